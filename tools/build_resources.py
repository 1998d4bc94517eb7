#!/usr/bin/env python3
"""Writes every binary resource of src/main/resources/ from the text sources in tools/.

    python3 tools/build_resources.py          (from the project root)

Standard library only; the output is the same byte for byte on every run.
Sources: images.txt (placeholder art), texts.txt (text placeholders),
fonts.txt (font table), words/<lang>.txt (dictionaries, from pick_words.py),
langs.py (alphabet strings and table sizes of GameScreen.loadDictionary).
Resource names (GameScreen.java must name the same ones):
  /i        packed images, 287 entries          loadNextImage
  /l1.png../l8.png, /lt.png, /lb.png, /p1.png, /p2.png   Image.createImage
  /t1../t5  texts per language (Game.language 1..5) loadStringTable/loadStrings
  /f        font table                           loadResources
  /c        palette (colour swap) table          loadColorTable
  /d1../d5  dictionary per language              loadDictionary/decodeBlock
  /s        sound bank                           loadSoundBank
"""
import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True
import langs  # noqa: E402

OUT = os.path.join(HERE, '..', 'src', 'main', 'resources')
IMAGE_COUNT = 287
TEXT_FILES = ['/t1', '/t2', '/t3', '/t4', '/t5']
DICT_FILES = {'en': '/d1', 'fr': '/d2', 'it': '/d3', 'de': '/d4', 'es': '/d5'}
COLOR_TABLE_SIZE = 303   # loadColorTable reads 303 bytes
SOUND_IDS = 3             # soundData = new Object[3]


def write(name, data):
    with open(os.path.join(OUT, name.lstrip('/')), 'wb') as f:
        f.write(data)


def lines(fname):
    with open(os.path.join(HERE, fname), encoding='utf-8') as f:
        for line in f:
            line = line.split('#', 1)[0].split()
            if line:
                yield line


# ---- images ---------------------------------------------------------------

# 3x5 pixel glyphs of the digits 0-9 and '+', for the digit strips (shape "digits")
GLYPHS = ['111101101101111', '010110010010111', '111001111100111', '111001111001111',
          '101101111001001', '111100111001111', '111100111101111', '111001001001001',
          '111101111101111', '111101111001111', '000010111010000']


def shape_pixel(shape, width, height, x, y):
    """Whether pixel x, y of a shaped placeholder takes the colour."""
    if shape == 'ring':    # a 2 px outline, e.g. the board cursor
        return min(x, y, width - 1 - x, height - 1 - y) < 2
    if shape == 'digits':  # glyphs 0-9 and '+' in 8 px columns, 2x scale, every frame of 12 px
        g, gx, gy = x // 8, (x % 8 - 1) // 2, (y % 12 - 1) // 2
        return (g < len(GLYPHS) and 0 <= gx < 3 and 0 <= gy < 5 and x % 8 >= 1 and y % 12 >= 1
                and GLYPHS[g][gy * 3 + gx] == '1')
    return True


def png(width, height, colour, shape=None):
    """A one-colour 8-bit palette PNG; colour None = fully transparent; a shape
    keeps the colour to its pixels and leaves the rest transparent."""
    def chunk(kind, body):
        return (struct.pack('>I', len(body)) + kind + body
                + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff))
    rgb = bytes.fromhex(colour) if colour else b'\0\0\0'
    if shape:
        raw = b''.join(b'\0' + bytes(int(shape_pixel(shape, width, height, x, y)) for x in range(width))
                       for y in range(height))
        palette, trns = b'\0\0\0' + rgb, b'\0'
    else:
        raw, palette, trns = (b'\0' + b'\0' * width) * height, rgb, None if colour else b'\0'
    out = b'\x89PNG\r\n\x1a\n'
    out += chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 3, 0, 0, 0))
    out += chunk(b'PLTE', palette)
    if trns:
        out += chunk(b'tRNS', trns)
    out += chunk(b'IDAT', zlib.compress(raw, 9))
    out += chunk(b'IEND', b'')
    return out


def build_images():
    spec = {}
    default = None
    for name, w, h, colour, *shape in lines('images.txt'):
        item = (int(w), int(h), None if colour == '-' else colour) + tuple(shape)
        if name == 'default':
            default = item
        else:
            spec[name] = item
    packed = b''
    for i in range(IMAGE_COUNT):
        data = png(*spec.get(str(i), default))
        assert len(data) <= 7070  # chunkBuffer size
        # image groups (all), length, chunk groups (all), PNG bytes
        packed += struct.pack('>iHi', -1, len(data), -1) + data
    write('/i', packed)
    for name, item in spec.items():
        if name.startswith('/'):
            write(name, png(*item))


# ---- texts, fonts, palette table, sounds -----------------------------------

def utf(s):
    b = s.encode('utf-8')  # ASCII only here, so the same as Java's modified UTF-8
    return struct.pack('>H', len(b)) + b


def build_texts():
    args, letters = {}, {}
    for line in lines('texts.txt'):
        if len(line) == 3:
            letters[line[0], int(line[1])] = line[2]
        else:
            args[line[0]] = line[1]
    first, last = int(args.pop('first')), int(args.pop('last'))
    for name, lang in zip(TEXT_FILES, ['en', 'fr', 'it', 'de', 'es']):
        def text(n):
            return letters.get((lang, n), letters.get(('all', n), 'T%d' % n + ' %d' * int(args.get(str(n), 0))))
        write(name, b''.join(utf(text(n)) for n in range(first, last + 1)))


def build_fonts():
    sizes = ['small', 'medium', 'large']                    # bits of fontSizeFlags
    styles = ['plain', 'bold', 'italic', 'underlined']      # bits of fontStyleFlags
    faces = ['system', 'monospace', 'proportional']         # bits of fontFaceFlags
    fonts = list(lines('fonts.txt'))
    data = bytes([0, len(fonts)])                           # no bitmap fonts
    for size, style, face, colour in fonts:
        sbits = 0
        for s in style.split('+'):
            sbits |= 1 << styles.index(s)
        data += bytes([1 << sizes.index(size), sbits, 1 << faces.index(face)])
        data += struct.pack('>i', int(colour))
    write('/f', data)


def build_record_table():
    write('/c', bytes(COLOR_TABLE_SIZE))  # count 0: no colour swaps


def wav_silence(samples=800, rate=8000):
    body = b'\x80' * samples  # 8-bit unsigned mono silence, 0.1 s
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate, 1, 8)
    return (b'RIFF' + struct.pack('<I', 4 + 8 + len(fmt) + 8 + len(body)) + b'WAVE'
            + b'fmt ' + struct.pack('<I', len(fmt)) + fmt
            + b'data' + struct.pack('<I', len(body)) + body)


def build_sounds():
    wav = wav_silence()
    # one section: an int, sound count, format (not 2: bytes follow), bytes
    # skipped after each id, the ids, then the data length and the data
    section = struct.pack('>iBBB', 0, SOUND_IDS, 0, 0) + bytes(range(SOUND_IDS))
    section += struct.pack('>H', len(wav)) + wav
    write('/s', struct.pack('>BH', 1, len(section)) + section)


# ---- dictionaries -----------------------------------------------------------

class Bits:
    """Bit writer in decodeBlock's order: low bits of each byte first."""
    def __init__(self):
        self.out = bytearray()
        self.nbits = 0

    def put(self, value, n):
        for k in range(n):
            if self.nbits % 8 == 0:
                self.out.append(0)
            if value >> k & 1:
                self.out[-1] |= 1 << (self.nbits % 8)
            self.nbits += 1


def spread(items, n):
    assert len(items) <= n
    return [items[j * len(items) // n] for j in range(n)]


def dictionary_words(code):
    """Sorted symbol lists; 3- and 4-tile words fill threeLetterCodes/fourLetterCodes but their last slot.

    loadDictionary sizes each table one above the field's own size (threeLetterCodes 881 ->
    882, fourLetterCodes 3540 -> 3541, dataBlob 152709 -> 152710), fillWord draws from
    fourLetterCodes.length - 1 entries, and fourLetterOffsets keeps the field's size
    fourLetterCodes.length = 3540: so the stream holds size - 1 words of each length
    and the last slot stays 0, which the binary searches never reach for a
    word inside the table's range."""
    lang = langs.LANGS[code]
    with open(os.path.join(HERE, 'words', code + '.txt'), encoding='utf-8') as f:
        words = sorted({tuple(langs.symbols(code, w.strip())) for w in f if w.strip()})
    short = {3: [w for w in words if len(w) == 3], 4: [w for w in words if len(w) == 4]}
    # too few distinct words for a table: repeat some, spread evenly, so that
    # the table has no empty (zero) slots that would break its binary search
    fill = {3: spread(short[3], lang['threeLetterCodes'] - 1), 4: spread(short[4], lang['fourLetterCodes'] - 1)}
    out = []
    for w in words:
        if len(w) in fill:
            out += [x for x in fill[len(w)] if x == w]
        else:
            out.append(w)
    return out


def encode(words):
    bits = Bits()
    prev = ()
    for w in words:
        p = 0
        while p < min(len(w) - 1, len(prev)) and w[p] == prev[p]:
            p += 1
        syms = [p] + list(w[p:])   # one digit: the shared prefix length
        bits.put(len(syms), 4)     # entryCountBits
        for s in syms:
            bits.put(s, 6)         # symbolBits (bits per symbol)
        prev = w
    return bytes(bits.out)


def build_dictionaries():
    for code, name in DICT_FILES.items():
        data = encode(dictionary_words(code))
        assert len(data) < langs.LANGS[code]['blob'], code
        write(name, data)


def main():
    os.makedirs(OUT, exist_ok=True)
    build_images()
    build_texts()
    build_fonts()
    build_record_table()
    build_sounds()
    build_dictionaries()


if __name__ == '__main__':
    main()
