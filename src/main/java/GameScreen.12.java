import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {
    private static int screenWidth;

    private static int screenHeight;

    private static int boardTop;

    static boolean paused2 = false;

    static boolean ready = false;

    static String[] strings = new String[191];

    private static int frame;

    private static int[] slotKeys = new int[4];

    private static int[] slotTimers = new int[4];

    private static int[] slotAges = new int[4];

    private static int[] slotCooldowns = new int[4];

    private static String currentText = null;

    static int difficulty = 6;

    private static String labelText = "";

    private static char[] charBufferA = new char[9];

    private static char[] charBufferC = new char[9];

    private static char[] charBufferD = new char[9];

    private static int chapter;

    private static int flashTimer;

    private static int gameSpeed;

    static int screenState = -1;

    private static int animTick;

    private static int hintCount;

    private static char[] keyBuffer = new char[9];

    private static long bitMask2 = 0L;

    private static int[] wordTable = new int[1800];

    private static long[] bestTimes = new long[9];

    private static int wordCount;

    private static int bestGroup = 0;

    private static long activeMask = 0L;

    private static long[] bitBoards = new long[17];

    static boolean busy = false;

    private static int lastScore = 0;

    private static int hintCount2 = 0;

    private static int savedSelect = 0;

    private static int bonus;

    private static String title;

    static boolean gameOver;

    private static long delayTimer;

    private static long deadline;

    private static char[] bufferG = new char[9];

    private static char[] bufferI = new char[9];

    private static char[] boardName = new char[9];

    private static Image cachedImage = null;

    private static long dirtyMask = 0L;

    private static Graphics[] layers = new Graphics[7];

    private static int[] cellLevels = new int[56];

    private static int score = 0;

    private static int popupWidth;

    private static int popupTextId;

    private static int popupType;

    private static boolean comboActive;

    private static int comboTimerX = 0;

    private static int comboTimerY = 0;

    private static int phase2 = -1;

    private static int comboTimer = 0;

    private static int comboLevel = 0;

    private static int anchorCell = -1;

    private static int savedTextX = 0;

    private static int savedTextWidth = 0;

    private static int anchorDelta = 0;

    private static int arrowLeftX = 0;

    private static int arrowWidth = 0;

    private static boolean dirty2 = true;

    private static int frameCounter;

    private static int elapsedSeconds;

    private static int pulseCount = 0;

    private static int flashTimer3;

    private static int[] enemyData;

    private static int[] menuOrder;

    private static int[] menuColors;

    private static int enemyCount;

    private static int animTicks;

    private static int menuActiveCount;

    private static boolean menuDirty;

    private static int lastX;

    private static int lastY;

    private static int leftX;

    private static int bottomY;

    private static int[] lookupTable;

    private static int defaultValue;

    private static boolean lockInput;

    static int difficulty2;

    private static void showMessage(int textId, int pad, int comboX, boolean keepPos, int boxMode) {
        popupTextId = 5;
        popupType = buildPopup(textId, 210, 150, popupTextId, false, 2, true, boxMode);
        popupWidth = frame;
        comboActive = true;
        comboTimerX = comboX;
        comboTimerY = strings[textId].length() / 2;
        setSequence(3, comboTimerY);
        if (!keepPos) {
            bindAction(4);
            frameCounter = 0;
        }
    }

    private static void updateFrame() {
        if (bitBoards[14] != bitMask2) {
            long bits = 0L;
            for (int cell = 0; cell < 56; ++cell) {
                long bit;
                if (((bit = (1L << cell)) & 0xaa000000000000L) == 0L)
                    if ((bitBoards[16] & bit) != 0L) {
                        ++cellLevels[cell];
                        if (cellLevels[cell] >= 0) {
                            dirtyMask |= bit;
                            deadline &= ~bit;
                        }
                        if (cellLevels[cell] == 7) {
                            delayTimer &= ~bit;
                            cellLevels[cell] = 0;
                            setKeyState(cell, 14, 0);
                        }
                    } else if ((bitBoards[15] & bit) != 0L) {
                        ++cellLevels[cell];
                        if (cellLevels[cell] >= 0)
                            dirtyMask |= bit;
                        if (cellLevels[cell] == 7) {
                            cellLevels[cell] = 0;
                            setKeyState(cell, 14, 0);
                            bitBoards[6] |= (1L << cell);
                            bitBoards[7] &= (1L << cell) ^ 0xFFFFFFFFFFFFFFFFL;
                        }
                    }
            }
        }
        clearSlots(false);
        for (int slot = 0; slot < slotKeys.length; ++slot) {
            if (slotKeys[slot] != -1) {
                --slotTimers[slot];
                ++slotAges[slot];
                --slotCooldowns[slot];
            }
        }
        if (enemyCount > 0) {
            int spare = 0, index = 0, activeCount = 0;
            int spawnCount = 0;
            lastX = -1;
            lastY = -1;
            // each entry holds six ints: age, x, y, vx, vy, type
            for (int pass = 0; pass < enemyCount; pass++) {
                int lp0 = index * 6;
                if (index >= enemyCount)
                    break;
                if (enemyData[lp0] != -1) {
                    int ex = enemyData[lp0 + 2 - 1], ey = enemyData[lp0 + 3 - 1], vx = enemyData[lp0 + 4
                            - 1], vy = enemyData[lp0 + 5 - 1], type, stepX, stepY, nx, ny;
                    if ((type = enemyData[lp0 + 6 - 1]) == 0) {
                        ++activeCount;
                        int dx = vx, dy = vy, ex0 = ex, ey0 = ey, prevX = lastX, prevY = lastY, order = activeCount,
                                baseIdx = lp0, stepX2 = 0, stepY2 = 0, flipped = 0;
                        if (prevX == -1 && !menuDirty) {
                            int distX = Math.abs((leftX << 10) - ex0);
                            int dyFix;
                            if ((dyFix = ey0 - (bottomY << 10)) > 0) {
                                flipped = 1;
                                dyFix = multiplyFixed(dyFix, (-1 << 10));
                            }
                            int ticks;
                            if (dy > 0) {
                                ticks = divideFixed(dyFix, dy);
                            } else {
                                ticks = 0;
                            }
                            int moveX;
                            if (roundFixed(ticks) != 0) {
                                moveX = divideFixed(distX, ticks);
                            } else {
                                moveX = multiplyFixed(distX, (-1 << 10));
                            }
                            enemyData[baseIdx + 5 - 1] = dy;
                            enemyData[baseIdx + 4 - 1] = dx;
                            nx = enemyData[baseIdx + 2 - 1] += moveX;
                            int dirY = dy;
                            ny = ((flipped == 0) ? (enemyData[baseIdx + 3 - 1] += dirY)
                                    : (enemyData[baseIdx + 3 - 1] -= dirY));

                        } else {
                            if (menuDirty && order == 1) {
                                prevX = (leftX << 10);
                                prevY = (bottomY << 10);
                            }
                            stepX = Math.abs(multiplyFixed((prevX - ex0), dx));
                            stepY = Math.abs(multiplyFixed((prevY - ey0), dy));
                            if (menuDirty && order == 1) {
                                if (roundFixed(ex0) > leftX) {
                                    if (Math.abs(roundFixed(prevY - ey0)) <= (46)) {
                                        stepX = Math.max((5 << 10), (stepX));
                                    }
                                } else {
                                    stepX = 0;
                                    stepY = Math.max((5 << 10), stepY);
                                }
                            }
                            nx = (ny = ((ex0 < prevX) ? (ex0 + stepX)
                                    : (ex0 - stepX))) + 0;
                            ny = ((ey0 < prevY) ? (ey0 + stepY)
                                    : (ey0 - stepY));
                            dx += defaultValue;
                            dy += defaultValue;
                            enemyData[baseIdx + 5 - 1] = dy;
                            enemyData[baseIdx + 4 - 1] = dx;
                            enemyData[baseIdx + 3 - 1] = ny;
                            enemyData[baseIdx + 2 - 1] = nx;
                        }
                        if ((roundFixed(nx) <= leftX && roundFixed(ny) >= bottomY)
                                || roundFixed(nx) < (0) || roundFixed(nx) > screenWidth
                                || roundFixed(ny) < (0) || roundFixed(ny) > screenHeight) {
                            for (int m = 0; m < Math.min(animTicks, (7)); m++) {
                                menuColors[m] = menuColors[m + 1];
                            }
                            if (--animTicks == 0 && screenState != 6
                                    && !gameOver && screenState != 2) {
                                flashTimer3 = 0;
                            }
                            if (order == 1) {
                                menuDirty = true;
                                setSequence(0, 0);
                            }
                            enemyData[lp0 + 1 - 1] = -1;
                        } else {
                            enemyData[lp0 + 1 - 1]++;
                        }
                        lastX = nx;
                        lastY = ny;
                    } else if (type == 1) {
                        ++enemyData[lp0 + 1 - 1];
                        int cr, ctheta, idx = spawnCount % 16;
                        spawnCount++;
                        spare = 0;
                        if ((ctheta = enemyData[lp0 + 4 - 1]) != -1) {
                            if (ctheta == 2) {
                                spare = 4;
                            } else if (ctheta == 3) {
                                spare = 3;
                            }
                            if (ctheta == 4) {
                                spare = 2;
                            }
                            if (ctheta == 5) {
                                spare = 1;
                            }
                        }
                        cr = divideFixed((1024 * (enemyData[lp0 + 1 - 1] * 2)),
                                spare * 1024);
                        nx = (ny = ex + fixedToInt(multiplyFixed(lookupTable[(idx << 1)], cr)));
                        ny = ey + fixedToInt(multiplyFixed(lookupTable[(idx << 1) + 1], cr));
                        enemyData[lp0 + 2 - 1] = nx;
                        enemyData[lp0 + 3 - 1] = ny;
                        if (enemyData[lp0 + 1 - 1] >= 14 || nx < (0)
                                || nx > screenWidth || ny < (0) || ny > screenHeight)
                            enemyData[lp0 + 1 - 1] = -1;
                    } else if (type == 2) {
                        ++enemyData[lp0 + 1 - 1];
                        if (enemyData[lp0 + 1 - 1] >= 14) {
                            --menuActiveCount;
                            enemyData[lp0 + 1 - 1] = -1;
                        }
                    } else if (type == 3) {
                        ++enemyData[lp0 + 1 - 1];
                        int gvy = (divideFixed((enemyData[lp0 + 1 - 1] << 10), (1024 * 3)));
                        enemyData[lp0 + 5 - 1] += gvy;
                        enemyData[lp0 + 2 - 1] += enemyData[lp0 + 4 - 1]; // x += vx
                        enemyData[lp0 + 3 - 1] += enemyData[lp0 + 5 - 1]; // y += vy
                        int sx = roundFixed(enemyData[lp0 + 2 - 1]),
                                sy = roundFixed(enemyData[lp0 + 3 - 1]);
                        if (enemyData[lp0 + 1 - 1] >= 18 || sx < (0) || sx > screenWidth
                                || sy > screenHeight || sy > screenHeight) {
                            enemyData[lp0 + 1 - 1] = -1;
                        }
                    } else if (type == 4) {
                        ++enemyData[lp0 + 1 - 1];
                        enemyData[lp0 + 3 - 1] += enemyData[lp0 + 5 - 1];
                        if (enemyData[lp0 + 1 - 1] / 2 >= 18 || enemyData[lp0 + 3 - 1] > screenHeight) {
                            enemyData[lp0 + 1 - 1] = -1;
                        }
                    } else if (type == 5) {
                        ++enemyData[lp0 + 1 - 1];
                        enemyData[lp0 + 3 - 1] += enemyData[lp0 + 5 - 1];
                        if (enemyData[lp0 + 1 - 1] >= 7) {
                            enemyData[lp0 + 1 - 1] = -1;
                        }
                    } else if (type == 6) {
                        ++enemyData[lp0 + 1 - 1];
                        int vX = 0, vY = 0;
                        if ((spare = enemyData[lp0 + 4 - 1]) == 0) {
                            vX = 2;
                            vY = -1;
                        } else if (spare == 1) {
                            vX = 2;
                            vY = 1;
                        } else if (spare == 2) {
                            vX = 2;
                            vY = 2;
                        } else if (spare == 3) {
                            vX = 1;
                            vY = 3;
                        }
                        enemyData[lp0 + 2 - 1] += vX * enemyData[lp0 + 1 - 1];
                        enemyData[lp0 + 3 - 1] += vY * enemyData[lp0 + 1 - 1];
                        if (enemyData[lp0 + 1 - 1] >= 3 || enemyData[lp0 + 2 - 1] < (0)
                                || enemyData[lp0 + 2 - 1] > screenWidth
                                || enemyData[lp0 + 3 - 1] > screenHeight) {
                            enemyData[lp0 + 1 - 1] = -1;
                        }
                    }
                }
                index++;
            }
        }
        compactMenu(false);
        int drainStep = 0;
        if (countMenuItems(164) != 0) {
            drainStep = bonus / countMenuItems(164);
        }

        if (busy) {
            savedSelect = Math.max(savedSelect - 3 * drainStep, 0);
        } else if (bonus > 0) {
            if (savedSelect >= bonus) {
                busy = true;
                savedSelect = bonus;
            } else if (hintCount2 > 0) {
                if (savedSelect < hintCount2) {
                    savedSelect += 2 * (bonus / countMenuItems(164));
                    if (savedSelect > hintCount2) {
                        savedSelect = hintCount2;
                    }
                }
            }
        }

        if (lastScore - score > 3000) {
            score += 1500;
        } else if (lastScore - score > 1000) {
            score += 300;
        } else if (lastScore - score > 500) {
            score += 100;
        } else if (lastScore - score > 100) {
            score += 30;
        } else {
            score += 15;
        }
        if (score >= lastScore) {
            score = lastScore;
        }
        advanceSequence();
        if (anchorDelta != 0) {
            int f = Math.min((3 << 10), (15 << 10));
            if ((dirty2)) {
                if (anchorDelta > 0) {
                    anchorDelta = Math.max(anchorDelta - f, (3 << 10));
                } else {
                    anchorDelta = Math.min(anchorDelta + f, -(3 << 10));
                }
            } else {
                if (anchorDelta > 0) {
                    anchorDelta += f;
                } else {
                    anchorDelta -= f;
                }
            }
            int aDir = roundFixed(anchorDelta);
            if (!dirty2) {
                savedTextX += roundFixed(anchorDelta);
                if (aDir < 0) {
                    if (savedTextX + savedTextWidth < arrowLeftX) {
                        dirty2 = true;
                        anchorCell = -1;
                        savedTextX = arrowLeftX + arrowWidth;
                    }
                } else {
                    if (aDir > 0) {
                        if (savedTextX > arrowLeftX + arrowWidth) {
                            dirty2 = true;
                            anchorCell = -1;
                            savedTextX = arrowLeftX - savedTextWidth;
                        }
                    }
                }
            }
            // also runs right after the text has wrapped around above
            if ((dirty2)) {
                savedTextX += roundFixed(anchorDelta);
                if (aDir < 0) {
                    if (savedTextX + (savedTextWidth / 2) <= 160) {
                        anchorDelta = 0;
                    }
                } else {
                    if (aDir > 0) {
                        if (savedTextX + (savedTextWidth / 2) >= 160) {
                            anchorDelta = 0;
                        }
                    }
                }
            }
        }
        {
            int soundKey = 0;
            long pressed = (~bitBoards[13]) & (bitBoards[5] | bitBoards[3] | bitBoards[4] | bitBoards[2]);
            for (int cell = findSetBitFrom(pressed, 0); cell != -1; cell = findSetBitFrom(pressed,
                    cell + 1)) {
                if ((bitBoards[5] & (1L << cell)) != 0L) {
                    soundKey = 40;
                } else if ((bitBoards[4] & (1L << cell)) != 0L) {
                    soundKey = 50;
                } else if ((bitBoards[3] & (1L << cell)) != 0L) {
                    soundKey = 60;
                } else if ((bitBoards[2] & (1L << cell)) != 0L) {
                    soundKey = 70;
                }
                if (soundKey != 0 && nextRandom(soundKey) == 0
                        && cell != 42) {
                    menuOrder[0] = cell;
                    layoutMenuItems(1, 2);
                }
            }
        }
        if (elapsedSeconds > 30) {
            if ((difficulty2 == 2 || difficulty2 == 3
                    || difficulty2 == 4)) {
                if ((animTick % 3 == 0)) {
                    ++pulseCount;
                    if (pulseCount >= 2) {
                        pulseCount = 0;
                    }
                }
            }
        }
        if (flashTimer3 >= 0) {
            ++flashTimer3;
            if (flashTimer3 >= 4) {
                if (screenState == 2) {
                } else {
                    boolean var = (busy);
                }
                flashTimer3 = -1;
            }
        }
    }

    private static void setKeyState(int cell, int board, int level) {
        long bit;
        if (((bit = 1L << cell) & 0xaa000000000000L) != 0L) {
            return;
        }
        for (int n = 14; n < 17; n++) {
            bitBoards[n] &= ~bit;
        }
        bitBoards[board] |= bit;
        cellLevels[cell] = level;
        dirtyMask |= bit;
    }

    private static void setSequence(int phase, int start) {
        phase2 = phase;
        comboTimer = 0;
        comboLevel = 0;
        if (start > 0) {
            comboTimer = start;
        }
    }

    private static void advanceSequence() {
        if (phase2 == 4 && ++comboLevel == 1) {
            comboLevel = 0;
            if (++comboTimer >= 4) {
                comboTimer = 0;
            }
        }
        if (phase2 == 0 && ++comboLevel == 1) {
            comboLevel = 0;
            if (++comboTimer >= 4) {
                setSequence(-1, 0);
                return;
            }
        } else {
            if (phase2 == 3 && comboActive) {
                int next;
                for (next = nextRandom(3); next == comboTimer; next = nextRandom(3)) {}
                comboTimer = next;
                return;
            }
            if (phase2 == 1) {
                comboLevel++;
                int n = 0;
                while (n < "".length()) {
                    if (comboLevel != "".charAt(n)) {
                        n++;
                        continue;
                    }
                    if (++comboTimer >= 6) {
                        setSequence(-1, 0);
                        return;
                    }
                    break;
                }
                return;
            }
            if (phase2 == 2) {
                comboLevel++;
                if (nextRandom(35) < 3) {
                    comboLevel = 0;
                }
                if (++comboTimer >= 35) {
                    setSequence(-1, 0);
                    return;
                }
            } else if (phase2 == 5) {
                comboLevel++;
                if (nextRandom(15) < 3) {
                    comboLevel = 0;
                }
                if (++comboTimer >= 15) {
                    setSequence(-1, 0);
                    return;
                }
            } else if (phase2 == 6) {
                if ((bitBoards[6] & 0x55540000000000L) == 0L) {
                    setSequence(-1, 0);
                    return;
                }
                if (nextRandom(5) == 0) {
                    layoutMenuItems(1, 6);
                    return;
                }
            } else if (phase2 == -1) {
                if ((bitBoards[6] & 0x55540000000000L) != 0L) {
                    setSequence(6, 0);
                    return;
                }
                if (++comboTimer == 45 && nextRandom(2) == 0) {
                    setSequence(5, 0);
                    return;
                }
                if (comboTimer >= 180) {
                    if (nextRandom(2) == 0) {
                        setSequence(1, 0);
                        return;
                    }
                    setSequence(2, 0);
                }
            }
        }
    }

    private static void resetCounters() {
        flashTimer = 0;
        hintCount = 1;
    }

    private static void randomMenuAction(boolean enabled) {
        if (enabled && nextRandom(2) == 0) {
            layoutMenuItems(1, 4);
        }
    }

    private static void selectCell(int cell) {
        long bit = 1L << cell;
        long reachable = 0L;
        int lastCell = 0;
        if (activeMask != 0L && wordCount > 0) {
            int base = bestGroup * 9;
            reachable = neighborMask(lastCell = wordTable[base + wordTable[base]]) & ~activeMask;
        }
        if (activeMask != 0L && (activeMask & bit) != 0L) {
            int base = bestGroup * 9;
            int length = wordTable[base];
            int next = -1;
            for (int n = length - 1; n >= 0 && cell != wordTable[base + n + 1]; n--) {
                next = wordTable[base + n + 1];
            }
            if (next != -1 && (activeMask & 1L << next) != 0L) {
                truncateChain(next);
                return;
            }
        }
        int inChain = (activeMask & bit) != 0L ? 1 : 0;
        int flagged = (bitBoards[8] & bit) != 0L ? 1 : 0;
        if (inChain != 0 && flagged != 0) {
            if (cell == lastCell && !lockInput && canConfirm()) {
                switchState(5);
                return;
            }
        } else {
            if ((activeMask & bit) != 0L && bestTimes[0] <= 2L) {
                showNotice(18);
                return;
            }
            if (activeMask == 0L && wordCount >= 0 && bestTimes[0] <= 2L && bestTimes[0] > 0L) {
                for (int group = 0; group < wordCount; group++) {
                    int base = group * 9;
                    int length = wordTable[base];
                    long groupMask = 0L;
                    for (int n = 0; n < length; n++) {
                        groupMask |= 1L << wordTable[base + n + 1];
                    }
                    int tail;
                    long open;
                    if (((open = neighborMask(tail = wordTable[base + length]) & ~groupMask) & bit) != 0L) {
                        activeMask = groupMask;
                        bestGroup = group;
                        extendChain(cell);
                        return;
                    }
                }
                startChain(cell);
                return;
            }
            if ((reachable & bit) == 0L && wordCount > 0 && (activeMask & bit) == 0L) {
                startChain(cell);
                return;
            }
            if ((reachable & bit) != 0L || wordCount == 0) {
                if (bestTimes[0] < 8L) {
                    extendChain(cell);
                    return;
                }
                if (bestTimes[0] == 8L) {
                    showNotice(17);
                    return;
                }
            }
        }
    }
}
