import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {
    private static int SCREEN_W;
    private static int SCREEN_H;
    private static int ANIM_MAX;
    static boolean screenSwitchPending = false;
    private static int screenMode = 1;
    private static int stateRendered = 0;
    static boolean running = false;
    private static String resourcePrefix = "/i";
    static String[] texts = new String[191];
    private static StringBuffer textBuffer = new StringBuffer(2800);
    private static int cursorX;
    private static int cursorY;
    private static int currRow = 0;
    private static char[] entry = new char[9];
    private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static int frameCount;
    private static int gameMode = 0;
    private static int volume = 2;
    static int state = -1;
    private static int selectedCell;
    private static int[] gamesWon = new int[6];
    private static int[] gamesPlayed = new int[6];
    private static int[] currentStreaks = new int[6];
    private static int[] bestStreaks = new int[6];
    private static char[][] altHighscoreNames = new char[5][40];
    private static int[][] altHighscoreDetails = {{7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}};
    private static int[] altHighscores = {200, 200, 200, 200, 200, 200};
    private static char[][] highscoreNames = new char[5][40];
    private static int[] highscores = {3000, 2500, 2000, 1500, 1000};
    private static int[][] highscoreDetails = {{7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}};
    private static boolean vibrationEnabled = false;
    private static boolean musicEnabled = false;
    private static boolean tutorialSeen = false;
    private static boolean soundEnabled = true;
    private static boolean autoSave = true;
    private static boolean hintsEnabled = false;
    private static int explodedCombo = 0;
    private static boolean saveBlocked = false;
    private static int[] boardCells = new int[56];
    private static int[] alternateView = new int[1800];
    private static StringBuffer analyzedString = new StringBuffer(200);
    private static long[] bestTimes = new long[9];
    private static int wordCount;
    private static int bestGroup = 0;
    private static long unknownHexMask = 0L;
    private static long[] cardText = new long[17];
    private static int[] finishLevelCombo = new int[56];
    private static int level = 0;
    private static int generatorCode = 0;
    private static int table2Render = 0;
    private static int table;
    private static int roundTotal;
    private static int tableYAcum;
    private static int tableYBase;
    private static char[] currentWord = new char[9];
    private static char[] bestWord = new char[9];
    private static char[] lastWord = new char[9];
    private static char[] longestWord = new char[9];
    private static char[] hintWord = new char[9];
    private static int rowMarkers = 0;
    private static int roundLetters = 0;
    private static int roundBonus = 0;
    private static int roundPenalty = 0;
    private static int levelWordCount = 0;
    private static int bestPosition = 0;
    private static int comboCount = 0;
    private static char[] nameEntry = new char[5];
    private static int bonusPoints;
    private static int roundScore = 0;
    private static Image backgroundImage = null;
    private static long charBuffer = 0L;
    private static boolean failed;
    private static boolean firstRow;
    private static int tilesThird;
    private static int tilesTwoThirds;
    private static int TILES_T;
    private static boolean newWord;
    private static boolean seekFlag;
    private static String saveFilePath;
    private static byte[] saveNow;
    static int levelId;
    private static int gameDataOffset;
    static boolean storageAvailable;
    private static boolean bitMask2;
    private static long totalPlayTime;

    /**
     * Appends a cell to the current path. bestTimes[0] is the step count with one mask per step in
     * slots 1..8, so at most eight cells fit. alternateView is split into groups of nine ints:
     * slot group*9 holds the length and the cells follow it, and group 0 is the live path.
     */
    private static void pushMove(int cell) {
        int aux;
        int n_2;
        long c2;
        long mask;
        int n_3;
        aux = 0;
        c2 = 1L << cell;
        mask = charToMask(alphabetChar(cell));
        bestTimes[0] += 1L;
        n_2 = (int) bestTimes[0];
        bestTimes[n_2] = mask;
        // charBuffer takes the cells of cardText[1] outside the selection plus the new cell, so it
        // must be computed before the selection mask gains the new bit.
        charBuffer = (cardText[1] & ~unknownHexMask) | c2;
        unknownHexMask |= c2;
        cardText[1] = unknownHexMask;
        // When another group is chosen, its length and cells are first copied into group 0, so the
        // new cell extends that group's path.
        if (bestGroup != 0) {
            if (wordCount > 0) {
                int start = bestGroup * 9;
                int mc = 0;
                while (mc <= alternateView[start]) {
                    alternateView[mc] = alternateView[start + mc];
                    ++mc;
                }
            }
        }
        bestGroup = 0;
        wordCount = 1;
        failed = true;
        alternateView[0] += 1;
        n_3 = alternateView[0];
        alternateView[n_3] = cell;
        explodedCombo = 0;
        bindAction(0);
        scanGroups();
    }

    /**
     * Starts a path of exactly one cell: one mask, path length 1, a selection mask holding only
     * this cell, and cardText[8] and analyzedString cleared.
     */
    private static void startGame(int cell) {
        long c;
        long c2;
        c2 = 1L << cell;
        // charBuffer is taken from cardText[1] before resetState2 runs and before cardText[1] is
        // replaced by the new selection.
        charBuffer = (cardText[1] | c2);
        resetState2();
        failed = true;
        c = charToMask(alphabetChar(cell));
        bestTimes[0] = 1L;
        bestTimes[1] = c;
        unknownHexMask = c2;
        cardText[1] = unknownHexMask;
        cardText[8] = 0L;
        bestGroup = 0;
        wordCount = 1;
        alternateView[0] = 1;
        alternateView[1] = cell;

        analyzedString.setLength(0);
        explodedCombo = 0;
        bindAction(0);
    }

    /**
     * Cuts the current path back to and including the given cell; if the cell is not in the path,
     * the whole path is removed. The loops expect bestTimes[0] to equal the length of group
     * bestGroup.
     */
    private static void undoMove(int cell) {
        int aux1;
        int aux2;
        int i;
        int n_1;

        aux1 = 0;
        // charBuffer keeps the selection as it was before the cut.
        charBuffer = unknownHexMask;
        n_1 = bestGroup * 9;
        aux2 = alternateView[n_1] + n_1;
        i = 0;
        // count the entries from the end of the path back to the given cell
        while (i < alternateView[n_1]) {
            aux1 += 1;
            if (cell == alternateView[aux2 - i]) {
                break;
            }
            ++i;
        }
        // Example: a five-cell path undone at its third cell gives aux1 = 3, leaving two masks and
        // two cells.
        aux2 = (int) bestTimes[0];
        i = 0;
        while (i < aux1) {
            bestTimes[aux2 - i] = -1L;
            ++i;
        }
        bestTimes[0] = Math.max(0L, bestTimes[0] - aux1);
        unknownHexMask = 0L;
        i = 0;
        // Rebuilds group 0 from group bestGroup and recomputes the selection mask from the cells
        // that remain; slot 0 takes the new length.
        while (i <= aux2 - aux1) {
            if (i != 0) {
                alternateView[i] = alternateView[n_1 + i];
                unknownHexMask = unknownHexMask | 1L << alternateView[i];
            } else {
                alternateView[0] = aux2 - aux1;
            }
            ++i;
        }
        cardText[1] = unknownHexMask;
        bestGroup = 0;
        // An empty path runs tryFinishRound(9) and sets explodedCombo to 1 instead of binding
        // action 0.
        if (bestTimes[0] == 0L) {
            wordCount = 0;
            failed = false;
            tryFinishRound(9);
            explodedCombo = 1;
        } else {
            failed = true;
            wordCount = 1;
            bindAction(0);
        }
        scanGroups();
    }

    // Moves the cursor on the hex grid in the direction of the given key code.
    private static int seek(int cell, int i) {
        int n_2;
        int aux;
        int n_3;
        boolean notLastRow;
        aux = 0;
        // Cell index is row * 7 + column, covering 56 cells as 8 rows (0..7) of 7 columns (0..6);
        // n_3 is the column and n_2 the row.
        n_3 = Math.abs(cell % 7);
        n_2 = Math.abs(cell / 7);
        // firstRow is a half-row flag kept between calls; horizontal steps may toggle it, vertical
        // steps clear it, and the result is written back only at the end.
        notLastRow = firstRow;
        // 8192 moves to the next column, wrapping 6 to 0; from an odd column with the flag clear
        // the row drops by one, and row 0 keeps its row.
        if (i == 8192) {
            if (n_3 % 2 == 1 && !notLastRow) {
                if (n_2 != 0 && n_2 != 7) {
                    n_2 -= 1;
                } else if (n_2 == 7) {
                    n_2 -= 1;
                    aux = 1;
                } else {
                    aux = 1;
                }
            } else if (n_3 % 2 == 0 && notLastRow) {
                if (n_3 < 6) {
                    if (n_2 != 7) {
                        n_2 += 1;
                    }
                }
            }
            // Wrapping past the last column, or a row held at 0 or 7, leaves the flag as it was;
            // every other horizontal step flips it.
            if (++n_3 > 6) {
                n_3 = 0;
            } else if (aux == 0) {
                notLastRow = !notLastRow;
            }
        } else if (i == 4096) {
            if (n_3 % 2 == 1 && !notLastRow) {
                if (n_2 != 0 && n_2 != 7) {
                    n_2 -= 1;
                } else if (n_2 == 7) {
                    n_2 -= 1;
                    aux = 1;
                } else {
                    aux = 1;
                }
            } else if (n_3 % 2 == 0 && notLastRow) {
                if (n_3 > 0) {
                    if (n_2 != 7) {
                        n_2 += 1;
                    }
                }
            }
            if (--n_3 < 0) {
                n_3 = 6;
            } else if (aux == 0) {
                notLastRow = !notLastRow;
            }
        } else if (i == 32768) {
            if (notLastRow) {
                notLastRow = false;
            }
            if (++n_2 > 7) {
                n_2 = 0;
            }
        } else if (i == 16384) {
            if (notLastRow) {
                notLastRow = false;
            } else if (--n_2 < 0) {
                n_2 = 7;
            }
        }
        aux = n_2 * 7 + n_3;
        // cells in this mask are skipped by moving on in the same direction
        if (n_3 % 2 == 0) {
            // Bits 49, 51, 53 and 55 are row 7 in columns 0, 2, 4 and 6, so even columns have only
            // seven reachable cells and the last one is stepped over.
            if ((0xAA000000000000L & 1L << aux) != 0L) {
                aux = seek(aux, i);
            }
        }
        firstRow = notLastRow;
        return aux;
    }

    private static void initTurn() {
        if (state == 1) {
            selectedCell = -1;
            // TILES_T is always a multiple of 15 and so of 3, which keeps tilesTwoThirds exact.
            // For example, level 3 with two bits set in cardText[6] gives (18 + 2) * 15 = 300, so
            // the thirds are 100 and 200. From level 16 on, the base stays at 5.
            TILES_T = (Math.max(21 - level, 5) + popCount(cardText[6])) * 15;
            tilesThird = TILES_T / 3;
            tilesTwoThirds = tilesThird * 2;
            newWord = false;
            seekFlag = false;
            cardText[7] = 0L;
        }
    }

    /**
     * Draws one line per pixel along the chosen axis, from r1,g1,b1 towards r2,g2,b2. The height
     * (vertical) or width must be non-zero, or the step division throws. The last line stops one
     * step short of the end colour.
     */
    private static void drawGradient(Graphics g, int x, int y, int width, int height, int r1, int g1, int b1, int r2, int g2, int b2, boolean vertical) {
        int steps;
        int red;
        int green;
        int blue;

        // Colours are kept scaled by 10000 so that fractional steps add up; for example, 0 to 255
        // over 100 lines steps by 25500, which is 2.55 per line.
        int val = 10000;
        if (vertical) {
            steps = height;
        } else {
            steps = width;
        }
        int stepR = val * (r2 - r1) / steps;
        int stepG = val * (g2 - g1) / steps;
        int stepB = val * (b2 - b1) / steps;
        red = r1 * val;
        green = g1 * val;
        blue = b1 * val;
        int i = 0;
        while (i < steps) {
            g.setColor(red / val, green / val, blue / val);
            if (vertical) {
                g.drawLine(x, y + i, x + width, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + height);
            }
            red += stepR;
            green += stepG;
            blue += stepB;
            ++i;
        }
    }

    static void setScreen(boolean mttc, int value, int mtsc) {
        screenSwitchPending = true;
        screenMode = 3;
        stateRendered = -1;
        resetView();
    }

    /**
     * With doConfirm set, only settings, statistics and both score tables are written; otherwise
     * the game state follows them. Nothing happens while saveBlocked is set or storage is
     * unavailable, and any exception is swallowed without a sign.
     */
    static void saveGame(int mtc, boolean doConfirm) {
        try {
            byte[] data;
            int offset = 0,
                    idx, mc, mc2;
            if (saveBlocked) {
                return;
            }
            if (!storageAvailable) {
                return;
            }
            // The stored record is copied into saveNow first, so bytes not rewritten here, such as
            // the game section on a settings-only save, keep their stored values. saveNow must be
            // at least as long as the record.
            if ((data = loadRecord(saveFilePath)) != null) {
                idx = 0;
                while (idx < data.length) {
                    saveNow[idx] = data[idx];
                    ++idx;
                }
            }
            // A fixed 20-byte header: gameMode 0-3, volume 4-7, play time 8-15, then one byte each
            // for music, vibration, tutorial and sound at 16-19. loadGame reads these at the same
            // fixed offsets.
            writeIntBE(saveNow, gameMode, offset, 4);
            offset = (offset + 4);
            writeIntBE(saveNow, volume, offset, 4);
            offset += 4;
            writeLongBE(saveNow, totalPlayTime, offset, 8);
            offset = (offset + 8);
            writeIntBE(saveNow, musicEnabled ? 1 : 0, offset, 1);
            offset += 1;
            writeIntBE(saveNow, vibrationEnabled ? 1 : 0, offset, 1);
            offset = (offset + 1);
            writeIntBE(saveNow, tutorialSeen ? 1 : 0, offset, 1);
            offset = (offset + 1);
            writeIntBE(saveNow, soundEnabled ? 1 : 0, offset, 1);
            offset = (offset + 1);
            idx = 0;
            while (idx < gamesPlayed.length) {
                writeIntBE(saveNow, gamesPlayed[idx], offset, 4);
                offset += 4;
                ++idx;
            }
            idx = 0;
            while (idx < gamesWon.length) {
                writeIntBE(saveNow, gamesWon[idx], offset, 4);
                offset = (offset + 4);
                ++idx;
            }
            // Streaks take two bytes each, so their values must fit in 16 bits.
            mc = 0;
            while (mc < bestStreaks.length) {
                writeIntBE(saveNow, bestStreaks[mc], offset, 2);
                offset += 2;
                ++mc;
            }
            mc = 0;
            while (mc < currentStreaks.length) {
                writeIntBE(saveNow, currentStreaks[mc], offset, 2);
                offset = (offset + 2);
                ++mc;
            }
            // Names use two bytes per char, low byte first, while numbers are big-endian; the
            // field order here must match loadGame exactly.
            mc = 0;
            while (mc < 5) {
                mc2 = 0;
                while (mc2 < highscoreNames[mc].length) {
                    writeCharLE(saveNow, highscoreNames[mc][mc2], offset);
                    offset = (offset + 2);
                    ++mc2;
                }
                ++mc;
            }
            mc = 0;
            while (mc < 5) {
                mc2 = 0;
                while (mc2 < highscoreDetails[mc].length) {
                    writeIntBE(saveNow, highscoreDetails[mc][mc2], offset, 4);
                    offset += 4;
                    ++mc2;
                }
                ++mc;
            }
            mc = 0;
            while (mc < highscores.length) {
                writeIntBE(saveNow, highscores[mc], offset, 4);
                offset += 4;
                ++mc;
            }
            mc = 0;
            while (mc < 5) {
                mc2 = 0;
                while (mc2 < altHighscoreNames[mc].length) {
                    writeCharLE(saveNow, altHighscoreNames[mc][mc2], offset);
                    offset = (offset + 2);
                    ++mc2;
                }
                ++mc;
            }
            mc = 0;
            while (mc < 5) {
                mc2 = 0;
                while (mc2 < altHighscoreDetails[mc].length) {
                    writeIntBE(saveNow, altHighscoreDetails[mc][mc2], offset, 4);
                    offset += 4;
                    ++mc2;
                }
                ++mc;
            }
            mc = 0;
            while (mc < altHighscores.length) {
                writeIntBE(saveNow, altHighscores[mc], offset, 4);
                offset += 4;
                ++mc;
            }

            // game in progress; left out when only the settings are saved
            if (!doConfirm) {
                // After the alternate scores the offset is 1136 (20 + 24 + 24 + 12 + 12 + 400 +
                // 100 + 20 + 400 + 100 + 24). Mode 1 writes the game section at gameDataOffset
                // instead, and loadGame makes the same jump.
                if (mtc == 1) {
                    offset = gameDataOffset;
                }
                mc = 0;
                while (mc < boardCells.length) {
                    writeIntBE(saveNow, boardCells[mc], offset, 4);
                    offset += 4;
                    ++mc;
                }
                mc = 0;
                while (mc < cardText.length) {
                    writeLongBE(saveNow, cardText[mc], offset, 8);
                    offset += 8;
                    ++mc;
                }
                writeIntBE(saveNow, level, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, generatorCode, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, table2Render, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, table, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, roundTotal, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, tableYAcum, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, tableYBase, offset, 4);
                offset = (offset + 4);
                mc = 0;
                while (mc < lastWord.length) {
                    writeCharLE(saveNow, lastWord[mc], offset);
                    offset = (offset + 2);
                    ++mc;
                }
                mc = 0;
                while (mc < longestWord.length) {
                    writeCharLE(saveNow, longestWord[mc], offset);
                    offset = (offset + 2);
                    ++mc;
                }
                mc = 0;
                while (mc < currentWord.length) {
                    writeCharLE(saveNow, currentWord[mc], offset);
                    offset += 2;
                    ++mc;
                }
                mc = 0;
                while (mc < bestWord.length) {
                    writeCharLE(saveNow, bestWord[mc], offset);
                    offset += 2;
                    ++mc;
                }
                mc = 0;
                while (mc < nameEntry.length) {
                    writeCharLE(saveNow, nameEntry[mc], offset);
                    offset += 2;
                    ++mc;
                }
                // Only one byte is stored here, so the value must fit in it; loadGame restores
                // this byte into levelId.
                writeIntBE(saveNow, Game.currentLevel, offset, 1);
                offset += 1;
                writeIntBE(saveNow, roundScore, offset, 4);
                offset += 4;
                writeIntBE(saveNow, bonusPoints, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, bestPosition, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, levelWordCount, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, comboCount, offset, 4);
                offset += 4;
                writeIntBE(saveNow, roundLetters, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, rowMarkers, offset, 4);
                offset += 4;
                writeIntBE(saveNow, roundBonus, offset, 4);
                offset += 4;
                writeIntBE(saveNow, roundPenalty, offset, 4);
                offset += 4;
                mc = 0;
                while (mc < finishLevelCombo.length) {
                    writeIntBE(saveNow, finishLevelCombo[mc], offset, 4);
                    offset += 4;
                    ++mc;
                }
                writeIntBE(saveNow, selectedCell, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, tilesThird, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, tilesTwoThirds, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, TILES_T, offset, 4);
                offset = (offset + 4);
                writeIntBE(saveNow, newWord ? 1 : 0, offset, 1);
                offset += 1;
                writeIntBE(saveNow, seekFlag ? 1 : 0, offset, 1);
                offset = (offset + 1);
                writeIntBE(saveNow, hintsEnabled ? 1 : 0, offset, 1);
                offset = (offset + 1);
                // The game section is 751 bytes, so it ends at byte 1887 when it starts at 1136.
                writeIntBE(saveNow, autoSave ? 1 : 0, offset, 1);
            }
            saveRecord(saveFilePath, saveNow, 0, saveNow.length);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the layout that saveGame writes; with no record, every field stays unchanged. An
     * exception stops reading but keeps the fields already assigned, so a short record leaves a
     * partly loaded state.
     */
    static void loadGame(int mtc) {
        try {
            byte[] data;
            int offset = 0,
                    n_1, m_c, m_c_2;

            data = loadRecord(saveFilePath);
            if (data != null) {
                // The header is read at fixed offsets, while offset is still advanced to 20 for
                // the sections after it.
                gameMode = readIntBE(data, 0, 4);
                offset += 4;
                volume = readIntBE(data, 4, 4);
                offset += 4;
                totalPlayTime = readLongBE(data, 8, 8);
                offset += 8;
                musicEnabled = (readIntBE(data, 16, 1) != 0);
                offset += 1;
                vibrationEnabled = (readIntBE(data, 17, 1) != 0);
                offset += 1;
                tutorialSeen = (readIntBE(data, 18, 1) != 0);
                offset += 1;
                soundEnabled = (readIntBE(data, 19, 1) != 0);
                offset += 1;
                if (gameMode == 2) {
                    bitMask2 = false;
                } else {
                    bitMask2 = true;
                }

                n_1 = 0;
                while (n_1 < gamesPlayed.length) {
                    gamesPlayed[n_1] = readIntBE(data, offset, 4);
                    offset = offset + 4;
                    ++n_1;
                }
                n_1 = 0;
                while (n_1 < gamesWon.length) {
                    gamesWon[n_1] = readIntBE(data, offset, 4);
                    offset = (offset + 4);
                    ++n_1;
                }

                m_c = 0;
                while (m_c < bestStreaks.length) {
                    bestStreaks[m_c] = readIntBE(data, offset, 2);
                    offset += 2;
                    ++m_c;
                }
                m_c = 0;
                while (m_c < currentStreaks.length) {
                    currentStreaks[m_c] = readIntBE(data, offset, 2);
                    offset += 2;
                    ++m_c;
                }
                m_c = 0;
                while (m_c < 5) {
                    m_c_2 = 0;
                    while (m_c_2 < highscoreNames[m_c].length) {
                        highscoreNames[m_c][m_c_2] = readCharLE(data, offset);
                        offset = (offset + 2);
                        ++m_c_2;
                    }
                    ++m_c;
                }
                m_c = 0;
                while (m_c < 5) {
                    m_c_2 = 0;
                    while (m_c_2 < highscoreDetails[m_c].length) {
                        highscoreDetails[m_c][m_c_2] = readIntBE(data, offset, 4);
                        offset += 4;
                        ++m_c_2;
                    }
                    ++m_c;
                }
                m_c = 0;
                while (m_c < highscores.length) {
                    highscores[m_c] = readIntBE(data, offset, 4);
                    offset += 4;
                    ++m_c;
                }
                m_c = 0;
                while (m_c < 5) {
                    m_c_2 = 0;
                    while (m_c_2 < altHighscoreNames[m_c].length) {
                        altHighscoreNames[m_c][m_c_2] = readCharLE(data, offset);
                        offset = (offset + 2);
                        ++m_c_2;
                    }
                    ++m_c;
                }
                m_c = 0;
                while (m_c < 5) {
                    m_c_2 = 0;
                    while (m_c_2 < altHighscoreDetails[m_c].length) {
                        altHighscoreDetails[m_c][m_c_2] = readIntBE(data, offset, 4);
                        offset += 4;
                        ++m_c_2;
                    }
                    ++m_c;
                }
                m_c = 0;
                while (m_c < altHighscores.length) {
                    altHighscores[m_c] = readIntBE(data, offset, 4);
                    offset += 4;
                    ++m_c;
                }

                // The game section is read on every load, even when the record was last saved
                // without it.
                if (mtc == 1) {
                    offset = gameDataOffset;
                }
                m_c = 0;
                while (m_c < boardCells.length) {
                    boardCells[m_c] = readIntBE(data, offset, 4);
                    offset += 4;
                    ++m_c;
                }
                m_c = 0;
                while (m_c < cardText.length) {
                    cardText[m_c] = readLongBE(data, offset, 8);
                    offset += 8;
                    ++m_c;
                }
                level = readIntBE(data, offset, 4);
                offset = (offset + 4);
                generatorCode = readIntBE(data, offset, 4);
                offset = (offset + 4);
                table2Render = readIntBE(data, offset, 4);
                offset = (offset + 4);
                table = readIntBE(data, offset, 4);
                offset = (offset + 4);
                roundTotal = readIntBE(data, offset, 4);
                offset = (offset + 4);
                tableYAcum = readIntBE(data, offset, 4);
                offset = (offset + 4);
                tableYBase = readIntBE(data, offset, 4);
                offset = (offset + 4);
                m_c = 0;
                while (m_c < lastWord.length) {
                    lastWord[m_c] = readCharLE(data, offset);
                    offset = (offset + 2);
                    ++m_c;
                }
                m_c = 0;
                while (m_c < longestWord.length) {
                    longestWord[m_c] = readCharLE(data, offset);
                    offset = (offset + 2);
                    ++m_c;
                }
                m_c = 0;
                while (m_c < currentWord.length) {
                    currentWord[m_c] = readCharLE(data, offset);
                    offset += 2;
                    ++m_c;
                }
                m_c = 0;
                while (m_c < bestWord.length) {
                    bestWord[m_c] = readCharLE(data, offset);
                    offset += 2;
                    ++m_c;
                }
                m_c = 0;
                while (m_c < nameEntry.length) {
                    nameEntry[m_c] = readCharLE(data, offset);
                    offset += 2;
                    ++m_c;
                }
                // The byte saved from Game.currentLevel is restored into levelId.
                levelId = readIntBE(data, offset, 1);
                offset += 1;
                roundScore = readIntBE(data, offset, 4);
                offset = (offset + 4);
                bonusPoints = readIntBE(data, offset, 4);
                offset = (offset + 4);
                bestPosition = readIntBE(data, offset, 4);
                offset = (offset + 4);
                levelWordCount = readIntBE(data, offset, 4);
                offset = (offset + 4);
                comboCount = readIntBE(data, offset, 4);
                offset += 4;
                roundLetters = readIntBE(data, offset, 4);
                offset = (offset + 4);
                rowMarkers = readIntBE(data, offset, 4);
                offset += 4;
                roundBonus = readIntBE(data, offset, 4);
                offset += 4;
                roundPenalty = readIntBE(data, offset, 4);
                offset += 4;
                m_c = 0;
                while (m_c < finishLevelCombo.length) {
                    finishLevelCombo[m_c] = readIntBE(data, offset, 4);
                    offset += 4;
                    ++m_c;
                }
                selectedCell = readIntBE(data, offset, 4);
                offset = (offset + 4);
                tilesThird = readIntBE(data, offset, 4);
                offset = (offset + 4);
                tilesTwoThirds = readIntBE(data, offset, 4);
                offset = (offset + 4);
                TILES_T = readIntBE(data, offset, 4);
                offset = (offset + 4);
                newWord = (readIntBE(data, offset, 1) != 0);
                offset += 1;
                seekFlag = (readIntBE(data, offset, 1) != 0);
                offset += 1;
                hintsEnabled = (readIntBE(data, offset, 1) != 0);
                offset += 1;
                autoSave = (readIntBE(data, offset, 1) != 0);
            }
        } catch (Exception e) {
        }
    }
}
