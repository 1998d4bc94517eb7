import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {
    private static int cardHeight;
    static boolean paused2 = false;
    static boolean ready = false;
    static Image[] images = new Image[287];
    static String[] strings = new String[191];
    private static int lineGap;
    private static int colTotal;
    private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static Font defaultFont = Font.getDefaultFont();
    private static Font[] fonts;
    private static String[] glyphMetrics;
    private static String[] charRanges;
    private static int[] imageIndex;
    private static int[] glyphHeights;
    private static int[] glyphColors;
    private static boolean[] cellFlags2;
    private static int bitmapFontCount;
    private static int phase;
    private static int[] timeRemaining2 = new int[6];
    private static int[] bestTimes2 = new int[6];
    private static int[] itemW = new int[6];
    private static int[] cellIds = new int[6];
    private static char[][] boardRows = new char[5][40];
    private static int[][] highScores2 = {};
    private static char[][] cardText = new char[5][40];
    private static int[] cellTimes = {};
    private static int[][] cellCosts = {};
    private static boolean gameOver2 = false;
    private static boolean winD = true;
    private static boolean won2 = true;
    private static boolean initialized2 = false;
    private static boolean dirty3 = false;
    private static int xOff;
    private static int yOff;
    private static int xSize;
    private static int ySize;
    private static char[] keyBuffer = new char[9];
    private static long bitMask2 = 0L;
    private static int eventCount2 = 0;
    private static String title;
    private static char[] buf = new char[9];
    private static int[] lookupTable;
    private static int defaultValue;

    // Looks up the glyph code of a character in the table selected by Game.state.
    private static int getGlyphIndex(char ch) {
        switch (Game.state) {
            case 2: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e2\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u00f6\u00f9\u00fb\u00fc".indexOf(ch)) < 0) {
                    return -1;
                }
                return "".charAt(n);
            }
            case 3: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e8\u00e9\u00ec\u00ed\u00f2\u00f9\u2019".indexOf(ch)) < 0) {
                    return -1;
                }
                return "".charAt(n);
            }
            case 4: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e4\u00e8\u00e9\u00f6\u00fc".indexOf(ch)) < 0) {
                    return -1;
                }
                return "".charAt(n);
            }
            case 5: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e2\u00e7\u00e8\u00e9\u00ed\u00ee\u00f1\u00f3\u00fa\u00fb\u00fc".indexOf(ch)) < 0) {
                    return -1;
                }
                return "".charAt(n);
            }
            default:
                return -1;
        }
    }

    private static void copyString(int[] source, char[] output, int length) {
        for (int i = 0; i < length; ++i) {
            output[i] = digits.charAt(source[i]);
        }
    }

    private static long charsToLong(StringBuffer str, int length) {
        long bitMask = 0L;
        for (int i = 0; i < length; ++i) {
            for (int j = 0; j < digits.length(); ++j) {
                if (digits.charAt(j) == str.charAt(i)) {
                    bitMask |= 1L << j;
                    break;
                }
            }
        }
        return bitMask;
    }

    private static long stringToLong(char ch) {
        long bitMask = 0L;
        for (int i = 0; i < digits.length(); ++i) {
            if (digits.charAt(i) == ch) {
                bitMask = 0L | 1L << i;
                break;
            }
        }
        return bitMask;
    }

    // Returns the offset of the character's metrics in glyphMetrics, or -1 if the bitmap font lacks it.
    private static int findCharacterWidth(char c, int sheet) {
        if (cellFlags2[sheet] && c != '\u00df') {
            c = Character.toUpperCase(c);
        }
        String map;
        int n = (map = charRanges[sheet]).length();
        int n2 = 0;
        for (int i = 0; i < n; i += 2) {
            final char char1 = map.charAt(i);
            final char char2 = map.charAt(i + 1);
            if (c >= char1 && c <= char2) {
                return (n2 + (c - char1)) * 3;
            }
            n2 += char2 - char1 + 1;
        }
        return -1;
    }

    private static int getSizeY(int n) {
        if (n < bitmapFontCount) {
            return glyphHeights[n];
        }
        return fonts[n - bitmapFontCount].getHeight();
    }

    private static int getCharWidth(char character, int n, boolean b) {
        if (Game.state == 4) {
            b = false;
        }
        int n2;
        if (n < bitmapFontCount) {
            final int glyphIndex;
            if ((glyphIndex = findCharacterWidth(character, n)) >= 0) {
                n2 = glyphMetrics[n].charAt(glyphIndex + 2);
            } else {
                n2 = defaultFont.charWidth(character);
            }
        } else {
            n2 = fonts[n - bitmapFontCount].charWidth(character);
        }
        if (b && Character.toLowerCase(character) == 'q') {
            n2 += getCharWidth('u', n, b);
        }
        if (Game.state == 4 && n == 4 && (character == 'q' || character == 'Q')) {
            n2 -= 19;
        }
        return n2;
    }

    private static int getCharsWidth(char[] array, int n, int n2, int n3, boolean b) {
        int n4 = 0;
        for (int i = n, n5 = n + n2; i < n5; ++i) {
            n4 += getCharWidth(array[i], n3, true);
        }
        return n4;
    }

    private static int getStringWidth(String s, int n, boolean b) {
        int n2 = 0;
        for (int i = 0, length = s.length(); i < length; ++i) {
            n2 += getCharWidth(s.charAt(i), n, false);
        }
        return n2;
    }

    private static int getBufferWidth(StringBuffer sb, int n, boolean b) {
        int n2 = 0;
        for (int i = 0, length = sb.length(); i < length; ++i) {
            n2 += getCharWidth(sb.charAt(i), 1, false);
        }
        return n2;
    }

    private static int getSubstringWidth(String s, int n, int n2, int n3, boolean b) {
        int n4 = 0;
        for (int i = n, n5 = n + n2; i < n5; ++i) {
            n4 += getCharWidth(s.charAt(i), n3, b);
        }
        return n4;
    }

    private static int drawBufferSub(StringBuffer sb, int n, int n2, int n3, boolean b) {
        int n4 = 0;
        for (int i = n, n5 = n + n2; i < n5; ++i) {
            n4 += getCharWidth(sb.charAt(i), n3, b);
        }
        return n4;
    }

    private static int drawChar(Graphics graphics, char c, int n, int n2, int n3, boolean b) {
        if (Game.state == 4) {
            b = false;
        }
        int n4;
        if (n3 < bitmapFontCount) {
            final int glyphIndex;
            if ((glyphIndex = findCharacterWidth(c, n3)) >= 0) {
                n4 = glyphMetrics[n3].charAt(glyphIndex + 2);
                final int clipX = graphics.getClipX();
                final int clipY = graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                // Clip to the glyph cell and draw the font sheet shifted so the glyph lands at (n, n2)
                graphics.clipRect(n, n2, n4, glyphHeights[n3]);
                drawSprite(graphics, imageIndex[n3], n - glyphMetrics[n3].charAt(glyphIndex), n2 - glyphMetrics[n3].charAt(glyphIndex + 1), 20);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                graphics.setFont(defaultFont);
                graphics.drawChar(c, n, n2, 20);
                n4 = defaultFont.charWidth(c);
            }
        } else {
            final int fontIndex = n3 - bitmapFontCount;
            final Font font = fonts[fontIndex];
            graphics.setFont(font);
            if (glyphColors[fontIndex] >= 0) {
                graphics.setColor(glyphColors[fontIndex]);
            }
            graphics.drawChar(c, n, n2, 20);
            n4 = font.charWidth(c);
        }
        if (b && Character.toLowerCase(c) == 'q') {
            n4 += drawChar(graphics, 'u', n + n4, n2, n3, false);
        }
        return n4;
    }

    private static int drawCharSub(Graphics g, char[] chs, int s, int n, int x, int y, int font, boolean dropQ) {
        int xx = 0;
        for (int i = s, end = s + n; i < end; ++i) {
            int w = drawChar(g, chs[i], x + xx, y, font, true);
            xx += w;
        }
        return xx;
    }

    private static int drawString(Graphics g, String s, int x, int y, int font, boolean dropQ) {
        return drawStringSub(g, s, 0, s.length(), x, y, font, false);
    }

    private static int drawStringSub(Graphics g, String s, int s2, int n, int x, int y, int font, boolean dropQ) {
        int xx = 0;
        for (int i = s2, end = s2 + n; i < end; ++i) {
            int w = drawChar(g, s.charAt(i), x + xx, y, font, dropQ);
            xx += w;
        }
        return xx;
    }

    private static int drawStringBuffer(Graphics g, StringBuffer s, int s2, int n, int x, int y, int font, boolean dropQ) {
        int xx = 0;
        for (int i = s2, end = s2 + n; i < end; ++i) {
            int w = drawChar(g, s.charAt(i), x + xx, y, font, dropQ);
            xx += w;
        }
        return xx;
    }

    static void initTables() {
        for (int i = 0; i < 56; ++i) {
            if ((1L << i & 0xaa000000000000L) == 0L) {
                bitMask2 |= 1L << i;
            }
        }
        int nn1 = divideFixed(6432, 16384);
        int n = 0;
        for (int i2 = 0; i2 < GameScreen.lookupTable.length; i2 += 2) {
            GameScreen.lookupTable[i2] = sinFixed(1608 - n);
            GameScreen.lookupTable[i2 + 1] = sinFixed(n);
            n += nn1;
        }
        GameScreen.defaultValue = divideFixed(1024, 102400);
        final int n2 = GameScreen.cardHeight;
        initLevelTables();
        GameScreen.xOff = 1024;
        GameScreen.yOff = 2048;
        GameScreen.xSize = 4194304;
        GameScreen.ySize = 1;
    }

    private static void initLevelTables() {
        int k = 0;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 5; ++j) {
                k = j << 3;
                if (cellCosts[i][j] > 8) {
                    cellCosts[i][j] = 8;
                }
                fillWord(keyBuffer, cellCosts[i][j], true);
                for (int l = 0; l < cellCosts[i][j]; ++l) {
                    cardText[i][k] = keyBuffer[l];
                    ++k;
                }
                if (highScores2[i][j] > 8) {
                    highScores2[i][j] = 8;
                }
                k = j << 3;
                fillWord(keyBuffer, highScores2[i][j], true);
                for (int l = 0; l < highScores2[i][j]; ++l) {
                    boardRows[i][k] = keyBuffer[l];
                    ++k;
                }
            }
        }
        cellTimes[0] = 3000;
        cellTimes[1] = 2500;
        cellTimes[2] = 2000;
        cellTimes[3] = 1500;
        cellTimes[4] = 1000;
        timeRemaining2[0] = 35000;
        timeRemaining2[1] = 25000;
        timeRemaining2[2] = 15000;
        timeRemaining2[3] = 5000;
        bestTimes2[0] = 20000;
        bestTimes2[1] = 15000;
        bestTimes2[2] = 10000;
        bestTimes2[3] = 5000;
        cellIds[0] = (itemW[0] = 8);
        itemW[1] = 7;
        cellIds[1] = 7;
        itemW[2] = 6;
        cellIds[2] = 6;
        itemW[3] = 5;
        cellIds[3] = 5;
        timeRemaining2[4] = 3000;
        timeRemaining2[5] = 2000;
        bestTimes2[4] = 3000;
        bestTimes2[5] = 2000;
        itemW[4] = 4;
        cellIds[4] = 4;
        itemW[5] = 3;
        cellIds[5] = 3;
    }

    private static void refresh(final boolean b, final int n) {
        final boolean b2 = !gameOver2 && n == 0 && eventCount2 <= 1 && !initialized2;
        final boolean b3 = b && !winD && n == 1 && eventCount2 == 2 && !won2;
        if (!b2 && !b3 && !dirty3) {
            resetGame();
            return;
        }
        resetState();
        compactMenu(true);
        clearSlots(true);
        placeGems(bitMask2, 0, n);
        startGame2(n);
    }
}
