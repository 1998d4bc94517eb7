"""The five languages (Game.language 1..5) as GameScreen.loadDictionary sets them up."""

LANGS = {
    # code: alphabet string (symbols 0-9 are prefix digits, 10 and up letters),
    # table sizes of loadDictionary (dataBlob bytes, threeLetterCodes, fourLetterCodes), Debian source list
    'en': dict(state=1, alphabet='0123456789abcdefghijklmnopqrstuvwxyz',
               blob=152710, threeLetterCodes=882, fourLetterCodes=3541, qu=True, lower=False,
               source='/usr/share/dict/american-english'),
    'fr': dict(state=2, alphabet='0123456789abcdefghijklmnopqrstuvwxyz'
               '\u00e0\u00e1\u00e2\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u00f6\u00f9\u00fb\u00fc',
               blob=126562, threeLetterCodes=430, fourLetterCodes=1680, qu=True, lower=False,
               source='/usr/share/dict/french'),
    'it': dict(state=3, alphabet='0123456789abcdefghijklmnopqrstuvwxyz'
               '\u00e0\u00e8\u00e9\u00ec\u00ed\u00f2\u00f9\u2019',
               blob=155937, threeLetterCodes=223, fourLetterCodes=1636, qu=True, lower=False,
               source='/usr/share/dict/italian'),
    'de': dict(state=4, alphabet='0123456789abcdefghijklmnopqrstuvwxyz'
               '\u00e4\u00e8\u00e9\u00f6\u00fc',
               blob=102967, threeLetterCodes=276, fourLetterCodes=1322, qu=False, lower=True,
               source='/usr/share/dict/ngerman'),
    'es': dict(state=5, alphabet='0123456789abcdefghijklmnopqrstuvwxyz'
               '\u00e0\u00e1\u00e2\u00e7\u00e8\u00e9\u00ed\u00ee\u00f1\u00f3\u00fa\u00fb\u00fc',
               blob=158754, threeLetterCodes=371, fourLetterCodes=2131, qu=True, lower=False,
               source='/usr/share/dict/spanish'),
}


def tiles(code, word):
    """The word as tile letters ("qu" is one 'q' tile outside German), or None."""
    lang = LANGS[code]
    if lang['qu']:
        if 'q' in word.replace('qu', ''):
            return None
        word = word.replace('qu', 'q')
    alphabet = lang['alphabet']
    if any(alphabet.find(c) < 10 for c in word):
        return None
    return word


def symbols(code, word):
    """Symbol numbers of the tile letters: index in the alphabet string (10 and up)."""
    return [LANGS[code]['alphabet'].index(c) for c in tiles(code, word)]


def sort_key(code, word):
    # charIndex is the identity, so the code compares symbol numbers
    return symbols(code, word)
