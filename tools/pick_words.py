#!/usr/bin/env python3
"""Picks the small word lists in tools/words/ from Debian's word lists.

Run once from the project root (needs Debian packages wamerican, wfrench,
witalian, wngerman, wspanish):   python3 tools/pick_words.py
The lists it writes are committed; build_resources.py reads only them.

A word is kept when all its letters, lowercased, are in that language's
alphabet string of GameScreen.loadDictionary and it spans 3 to 8 tiles.  German
nouns are capitalised in ngerman, so there words are lowercased and those with
two or more capitals (abbreviations) left out; the other lists keep only words
that are already lowercase.  Outside German a 'q' tile is drawn as "Qu"
(GameScreen.drawChar), so "qu" takes one tile and a word with a 'q' not
followed by 'u' is left out.  Per language it keeps up to as many 3- and
4-tile words as the code's tables threeLetterCodes/fourLetterCodes hold (their size less one: see
build_resources.py) and LONG words of each length 5 to 8, evenly spread over
the sorted list.
"""
import os
import sys

sys.dont_write_bytecode = True
import langs  # noqa: E402

LONG = 300
HERE = os.path.dirname(os.path.abspath(__file__))


def spread(words, n):
    if len(words) <= n:
        return list(words)
    return [words[i * len(words) // n] for i in range(n)]


def main():
    for code, lang in langs.LANGS.items():
        seen = set()
        by_len = {}
        with open(lang['source'], encoding='utf-8') as f:
            for line in f:
                w = line.strip()
                if not w:
                    continue
                if lang['lower']:
                    if sum(c.isupper() for c in w) > 1:
                        continue  # abbreviations such as "LCD"
                    w = w.lower()
                elif w != w.lower():
                    continue
                if w in seen:
                    continue
                tiles = langs.tiles(code, w)
                if tiles is None or not 3 <= len(tiles) <= 8:
                    continue
                seen.add(w)
                by_len.setdefault(len(tiles), []).append(w)
        keep = []
        for n in range(3, 9):
            ws = sorted(by_len.get(n, []), key=lambda w: langs.sort_key(code, w))
            want = {3: lang['threeLetterCodes'] - 1, 4: lang['fourLetterCodes'] - 1}.get(n, LONG)
            keep += spread(ws, want)
        keep.sort(key=lambda w: langs.sort_key(code, w))
        with open(os.path.join(HERE, 'words', code + '.txt'), 'w', encoding='utf-8') as f:
            f.write(''.join(w + '\n' for w in keep))
        print(code, len(keep), {n: min(len(by_len.get(n, [])), {3: lang['threeLetterCodes'] - 1, 4: lang['fourLetterCodes'] - 1}.get(n, LONG)) for n in range(3, 9)})


if __name__ == '__main__':
    main()
