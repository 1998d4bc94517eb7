import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class BoardCanvas extends GameCanvas implements BitMask, KeyTable {
    static BoardCanvas instance;
    private static int tickCount;
    static boolean menuVisible = false;
    static boolean soundOn = false;
    private static StringBuffer textBuffer = new StringBuffer(2800);
    private static int elapsedTicks;
    private static int cursorX;
    private static int cursorY;
    private static int scrollY;
    private static int scrollX;
    private static int selectedIndex = 0;
    private static int codeBits = 4;
    static int visibleLines = 6;
    private static char[] inputChars = new char[9];
    private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static boolean[] cellFlags;
    private static int drawX;
    private static int focusIndex;
    private static int gameSpeed;
    private static int cellHeight;
    private static int inputMode = 0;
    private static int lineCount;
    static int screenState = -1;
    static int subState = -1;
    private static int animTick;
    private static int offsetY;
    private static int phase;
    private static char[][] boardRows = new char[5][40];
    private static boolean introDone = false;
    private static boolean canResume = false;
    private static boolean autoMode = true;
    private static boolean roundActive = false;
    private static int comboCount = 0;
    private static int backward;
    private static char[] savedChars = new char[9];
    private static boolean insertedInSaved;
    private static boolean insertedInTop;
    private static long initialBoard = 0L;
    private static int[] alphabetOrder = new int[56];
    private static int[] cellKinds = new int[56];
    private static int[] wordTable = new int[1800];
    private static StringBuffer logBuffer = new StringBuffer(200);
    private static long[] bestTimes = new long[9];
    private static int wordCount;
    private static int bestGroup = 0;
    private static long activeMask = 0L;
    private static long[] bitBoards = new long[17];
    private static long[] cellMarks = new long[17];
    private static int[] cellBonus = new int[56];
    private static int bonusCount = 0;
    static boolean busy = false;
    private static int totalScore = 0;
    private static int carryScore = 0;
    private static int carryBonus = 0;
    private static int targetScore;
    private static int accumulatedTarget;
    private static int bestScore = 0;
    private static int letterSum;
    private static int letterMax;
    private static String letterFrequencies;
    private static int[] letterCounts = new int[""
            .length()];
    private static int[] letterWeights = new int[""
            .length()];
    private static int bonusCountdown;
    static boolean overlayActive;
    private static int wordsFound;
    private static long delayTimer;
    private static long deadline;
    private static boolean gameOver3;
    private static char[] previousChars = new char[9];
    private static char[] typedChars = new char[9];
    private static char[] hintChars = new char[9];
    private static int statWords = 0;
    private static int statLetters = 0;
    private static int statLongest = 0;
    private static int statBest = 0;
    private static int roundWords = 0;
    private static int roundLetters = 0;
    private static int roundBonus = 0;
    private static int statBonus = 0;
    private static String tileTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    private static boolean variantChanged = false;
    private static boolean ready = false;
    private static long dirtyMask = 0L;
    private static Graphics[] layerGraphics = new Graphics[7];
    private static int blinkTimerM = 0;
    private static boolean animating = false;
    private static int flashTimer;
    private static int fadeIn;
    private static int anchorCell = -1;
    private static int anchorScore = 0;
    private static int anchorDelta = 0;
    private static boolean dirty2 = true;
    private static int phaseTimer;
    private static int nextTicker = 0;
    private static int stepCounter;
    private static int bestLayer;
    private static boolean flipped;
    static int lastVariant;
    private static int[] actionSlots;
    private static int charIndexH;
    private static int charTimerJ;
    private static int pendingEntry;
    private static boolean entryPending;
    static int difficulty2;
    private static long roundTime;
    private static boolean showIntro;
    private static int currentItem;
    private static int[] itemTypes;

    private static boolean tryFinishRound(int action) {
        if (action == 8) {
            boolean canStart = bonusCount > 1 && autoMode && comboCount == 0 && bestTimes[0] <= 0L && screenState == 3
                    && difficulty2 == -1 && popCount(bitBoards[6]) < 10
                    && (bitBoards[6] & 0x55540000000000L) == 0L && delayTimer == 0L && !gameOver3 && !busy;
            if (canStart && bonusCount > 1) {
                bindAction(action);
                return true;
            }
            return false;
        }
        if (action == 9) {
            boolean canStart = !(bonusCount <= 1 && !autoMode);
            if (canStart && bonusCount > 1) {
                bindAction(action);
                return true;
            }
            int unused = 0;
            actionSlots[0] = -1;
            return false;
        }
        return true;
    }

    private static void setPhase(int state) {
        switch (state) {
            case 2:
                resetActionSlots();
                bindAction(4);
                bindAction(7);
                stepCounter = 0;
                resetTurn();
                initTurn();
                break;
            case 4:
                ready = false;
                flashTimer = 0;
                fadeIn = 0;
                break;
            case 5:
                {
                    long[] boards = bitBoards;
                    break;
                }
            case 6:
                resetActionSlots();
                bindAction(7);
                phaseTimer = 0;
                nextTicker = 4;
                phase = 0;
                resetState2();
                break;
            default:
                break;
        }
        screenState = state;
        animTick = -1;
    }

    private static void resolveTurn(boolean force) {
        if ((subState == 1 && force || subState == 0 && bitBoards[10] != 0L) && difficulty2 == -1) {
            long cleared = 0L;
            for (int cell = findSetBitFrom(bitBoards[10], 0); cell != -1; cell = findSetBitFrom(bitBoards[10], cell + 1)) {
                long bit = 1L << cell;
                bitBoards[13] |= 1L << cell;
                bitBoards[11] |= 1L << cell;
                bitBoards[12] |= 1L << cell - 7;
                cellKinds[cell] = alphabetOrder[cell];
                for (int layer = 0; layer < 17; layer++) {
                    if (hasBits(bit, layer)) {
                        cellMarks[layer] |= bit;
                    }
                }
                blinkTimerM = 0;
                animating = true;
            }
            bitBoards[10] = 0L;
            if (activeMask != 0L) {
                dirtyMask |= activeMask;
            }
            resetState2();
            countNeighbors(bitBoards[13]);
            shiftColumns();
            finishPhase(false);
            setPhase(4);
            return;
        }
        if (insertedInSaved) {
            acquireKey(14);
            insertedInSaved = false;
            return;
        }
        if (insertedInTop) {
            acquireKey(15);
            insertedInTop = false;
            return;
        }
        if (difficulty2 != -1) {
            setPhase(7);
            if (difficulty2 != 5 && difficulty2 != 6) {
                advanceStep();
                return;
            }
        } else {
            int found = 0;
            for (int cell = findSetBitFrom(bitBoards[6], 0); cell != -1; cell = findSetBitFrom(bitBoards[6], cell + 1)) {
                int column = (cell + 7) % 7;
                int row;
                // columns are staggered: even and odd columns reach the bottom rows at different heights
                if ((row = (cell + 7) / 7) == 7 && column % 2 == 0 || row == 8 && column % 2 == 1) {
                    if (acquireKey(11)) {
                        int added = 1;
                    }
                } else if ((row >= 3 && column % 2 == 0 || row >= 4 && column % 2 == 1) && acquireKey(10)) {
                    int added = 1;
                }
            }
            if (bitBoards[11] != 0L) {
                for (int cell = findSetBitFrom(bitBoards[11], 0); cell != -1; cell = findSetBitFrom(bitBoards[11], cell + 1)) {
                    cellKinds[cell] = 48;
                }
                clearBits(bitBoards[11], cellMarks);
                bitBoards[11] = 0L;
                blinkTimerM = 0;
                animating = false;
            }
            setPhase(3);
        }
    }

    private static void cycleWord(int key) {
        if ((inputMode != 1 || charTimerJ <= 0) && wordCount >= 2 && bestTimes[0] >= 3L) {
            dirtyMask = activeMask;
            activeMask = 0L;
            int previousGroup = bestGroup;
            int index = 0;
            while (index < logBuffer.length()) {
                if (bestGroup != logBuffer.charAt(index) || logBuffer.length() <= 0) {
                    index++;
                    continue;
                }
                if (key == backward) {
                    if (--index < 0) {
                        index = logBuffer.length() - 1;
                    }
                } else {
                    index++;
                    if (index >= logBuffer.length()) {
                        index = 0;
                    }
                }
                bestGroup = logBuffer.charAt(index);
                break;
            }
            if (logBuffer.length() >= 2) {
                int anchor = previousGroup;
                int direction = key;
                anchorCell = anchor;
                anchorScore = scoreSelection(anchor, false);
                dirty2 = false;
                if (anchorDelta == 0) {
                    anchorDelta = divideFixed(1024, 1024);
                    if (direction == backward) {
                        anchorDelta = -anchorDelta;
                    }
                }
            }
            int length = wordTable[bestGroup * 9];
            for (int i = 1; i <= length; i++) {
                activeMask |= 1L << wordTable[bestGroup * 9 + i];
                if (i == length) {
                    bestLayer = wordTable[bestGroup * 9 + i];
                    flipped = false;
                }
            }
            bestScore = 0;
            if (!selectGroup(bestGroup, true)) {
                bitBoards[8] = 0L;
            }
            dirtyMask |= activeMask;
            return;
        }
    }

    private static boolean submitWord(StringBuffer buffer) {
        long mask = charsToMask(buffer, 1);
        charTimerJ = -1;
        charIndexH = -1;
        if (bestTimes[0] == 8L) {
            acquireKey(17);
        } else if (mask != 0L) {
            dirtyMask = activeMask;
            if (findGroups(mask, false)) {
                if (bestTimes[0] < 8L && mask != -1L) {
                    int slot = (int) (bestTimes[0] += 1L);
                    bestTimes[slot] = mask;
                }
                scanGroups();
                if (bestTimes[0] > 0L) {
                    comboCount = 0;
                    bindAction(0);
                }
                return true;
            }
        }
        return false;
    }

    private static void restartCurrent() {
        if (subState == 0) {
            canResume = false;
        } else {
            introDone = false;
        }
        startRound(subState, false);
    }

    static void leaveOverlay(boolean notify) {
        if (screenState == 6 || overlayActive) {
            if (subState == 0) {
                canResume = false;
            } else {
                introDone = false;
            }
            setPhase(-1);
            overlayActive = false;
            phase = -1;
            if (notify) {
                queueEvent(38);
            }
        }
    }

    static void handleResume() {
        if (!Game.initialized) {
            Game.initialized = true;
            return;
        }
        int opened;
        if (entryPending) {
            entryPending = false;
            if (pendingEntry != -1) {
                int entry = pendingEntry;
                int flag = 1;
                int offset = 0;
                int target = entry;
                openEntry(entry, offset, flag, -1);
                opened = 1;
            } else {
                opened = 0;
            }
        } else {
            opened = 0;
        }
        if (opened == 0 && currentItem != 14 && currentItem != 15 && (currentItem == -1 || itemTypes[currentItem] != 14)) {
            if (currentItem != -1 && currentItem != 15) {
                System.out.println(new StringBuffer().append("").append(currentItem).toString());
                int flag = 1;
                int offset = 0;
                int target = 0;
                openEntry(0, offset, flag, -1);
                return;
            }
            if (showIntro) {
                int flag = 1;
                int offset = 0;
                int target = 1;
                openEntry(1, offset, flag, -1);
            }
        }
    }

    static void loadTiles() {
        if (Game.variant == 1) {
            letterFrequencies = "";
            tileTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
        } else if (Game.variant == 2) {
            letterFrequencies = "";
            tileTable = "";
        } else if (Game.variant == 3) {
            letterFrequencies = "";
            tileTable = "";
        } else if (Game.variant == 4) {
            letterFrequencies = "";
            tileTable = "";
        } else if (Game.variant == 5) {
            letterFrequencies = "";
            tileTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
        }
        // the tile table holds pairs of characters
        tileFirst = new int[tileTable.length() / 2];
        tileSecond = new int[tileTable.length() / 2];
        letterCounts = new int[letterFrequencies.length()];
        letterWeights = new int[letterFrequencies.length()];
        letterSum = 0;
        letterMax = letterWeights[0];
        for (int i = 0; i < 26; i++) {
            if (letterWeights[i] > letterMax) {
                letterMax = letterWeights[i];
            }
            letterSum += letterWeights[i];
        }
        for (int i = 0; i < tileFirst.length; i++) {
            tileFirst[i] = tileTable.charAt(i << 1);
            tileSecond[i] = tileTable.charAt((i << 1) + 1);
        }
    }

    private static void newGame(boolean keepProgress) {
        resetBoard();
        bonusCount = 0;
        wordsFound = 0;
        statWords = 0;
        statLetters = 0;
        statLongest = 0;
        statBest = 0;
        statBonus = 0;
        totalScore = 0;
        carryScore = 0;
        carryBonus = 0;
        targetScore = 0;
        accumulatedTarget = 0;
        bestScore = 0;
        roundTime = 0L;
        if (!keepProgress) {
            gameOver3 = false;
            delayTimer = 0L;
            deadline = 0L;
            bestLayer = 0;
            flipped = false;
            resetTimers();
            resetHints(true);
            refreshBoard(true);
        }
        letterSum = 0;
        for (int i = 0; i < 26; i++) {
            letterWeights[i] = letterFrequencies.charAt(i);
            letterSum += letterWeights[i];
        }
        for (int i = 0; i < bitBoards.length; i++) {
            bitBoards[i] = 0L;
            cellMarks[i] = 0L;
        }
        // cells in this mask lie outside the board
        for (int i = 0; i < 56; i++) {
            if ((1L << i & 0xaa000000000000L) == 0L) {
                cellBonus[i] = 0;
            }
        }
        dirtyMask = initialBoard;
        bitBoards[0] = initialBoard;
        resetState2();
        placeTiles(initialBoard, 0, 3);
        resetActionSlots();
        bindAction(7);
        if (!tryFinishRound(8)) {
            tryFinishRound(9);
        }
        roundActive = false;
    }

    static void nextLevel(boolean retry, boolean keepRound) {
        if (lastVariant != Game.variant) {
            variantChanged = true;
        } else {
            variantChanged = false;
        }
        if (!retry) {
            bonusCount++;
            accumulatedTarget += targetScore;
            resetCountdown();
            roundLetters = 0;
            roundWords = 0;
            roundBonus = 0;
            initTurn();
        }
        loadLevel(bonusCount - 1);
        if (busy) {
            if (carryScore > targetScore) {
                carryScore = Math.abs(carryScore - targetScore);
                carryBonus = 0;
            } else {
                carryScore = 0;
                carryBonus = 0;
            }
        }
        targetScore = 1000 + bonusCount * 1000;
        resetState2();
        refreshBoard(true);
        overlayActive = false;
        comboCount = 0;
        if (bonusCount == 3 && !retry || bonusCount >= 3 && variantChanged && !busy) {
            unlockBonus();
            acquireKey(12);
        }
        if (bonusCount == 4 && !retry) {
            acquireKey(7);
        }
        busy = false;
        focusIndex = -1;
        dirtyMask = initialBoard;
        if (!keepRound) {
            startRound(subState, false);
        }
    }

    private static void finishPhase(boolean award) {
        clearBits(bitBoards[13], bitBoards);
        if (difficulty2 != -1 && difficulty2 != 5 && difficulty2 != 6) {
            placeTiles(bitBoards[13], 0, 2);
        } else if (award && subState == 0) {
            int bonus = 0;
            if (bonusCount > 1 || autoMode) {
                int level = 0;
                if (popCount(bitBoards[6]) < 10 && (subState != 0 || bonusCount != 1)) {
                    if (bonusCountdown < 0) {
                        level = 2;
                        resetCountdown();
                    } else if (bonusCountdown == 0) {
                        level = 1;
                        resetCountdown();
                    }
                }
                bonus = level;
            }
            placeTiles(bitBoards[13], bonus, 3);
        } else {
            if (award) {
                int side = subState;
            }
            placeTiles(bitBoards[13], 0, 3);
        }
        dirtyMask |= bitBoards[13];
        bitBoards[9] = bitBoards[13];
        bitBoards[13] = 0L;
    }

    private static void clearBits(long mask, long[] boards) {
        for (int i = 0; i < 17; i++) {
            if (i != 13) {
                boards[i] &= ~mask;
            }
        }
    }

    private static void resetCountdown() {
        bonusCountdown = Math.max(10 - bonusCount, 1);
    }

    private static long neighborMask(int cell) {
        long mask = 0L;
        // cells in this mask lie outside the board
        if ((0xaa000000000000L & 1L << cell) == 0L) {
            int row = cell / 7;
            int column;
            int minColumn = Math.max((column = cell % 7) - 1, 0);
            int maxColumn = Math.min(column + 1, 6);
            int minRow = Math.max(row - 1, 0);
            int maxRow = Math.min(row + 1, 7);
            for (int other = minRow * 7 + minColumn; other <= maxRow * 7 + maxColumn; other++) {
                if (other % 7 <= maxColumn && other % 7 >= minColumn && other != cell && (0xaa000000000000L & 1L << other) == 0L) {
                    // staggered columns: odd columns have no lower diagonals, even ones no upper diagonals
                    if (column % 2 == 1 && other != cell + 7 - 1 && other != cell + 7 + 1) {
                        mask |= 1L << other;
                    } else if (column % 2 == 0 && other != cell - 7 - 1 && other != cell - 7 + 1) {
                        mask |= 1L << other;
                    }
                }
            }
        }
        return mask;
    }
}
