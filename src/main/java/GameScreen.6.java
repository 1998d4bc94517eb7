import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {
    private static int layoutLeft;
    private static int layoutTop;
    private static int layoutWidth;
    static boolean started = false;
    static boolean paused = false;
    private static String statusText = "";
    static String[] strings = new String[191];
    private static int textColor = 16777215;
    private static StringBuffer textBuffer = new StringBuffer(2800);
    private static int scrollOffset;
    private static int lineHeight;
    private static int textX;
    private static int textY;
    private static int scrollPosition = 0;
    private static String messageText = null;
    private static int itemsPerPage = 4;
    static int visibleRows = 6;
    private static char[] wordChars = new char[9];
    private static char[] guessChars = new char[9];
    private static char[] hintChars = new char[9];
    private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static Font font = Font.getDefaultFont();
    private static String[] menuLabels;
    private static int menuIndex;
    private static int flashTimer;
    private static int gameSpeed;
    private static int currentInput;
    private static int inputMode = 0;
    private static int heldInput;
    private static int prevHeldMask;
    private static int columnCount;
    static int screenState = -1;
    static int subState = -1;
    private static int animTick;
    private static int cellHeight;
    private static int phase;
    private static int[] highScores = new int[6];
    private static int[] bestTimes2 = new int[6];
    private static int[] levelCounts = new int[6];
    private static int[] levelSizes = new int[6];
    private static char[][] textLines = new char[5][40];
    private static StringBuffer charBuffer3 = new StringBuffer(16);
    private static StringBuffer tokenBuffer = new StringBuffer(16);
    private static boolean autoMode = true;
    private static int comboCount = 0;
    private static int keyFireB;
    private static int keyFireA;
    private static int keyFire;
    private static int keyFireTarget;
    private static int hintCount;
    private static char[] answerChars = new char[9];
    private static long gemMask = 0L;
    private static int[] alphabetOrder = new int[56];
    private static int[] wordTable = new int[1800];
    private static StringBuffer logBuffer = new StringBuffer(200);
    private static long[] bestTimes = new long[9];
    private static int wordCount;
    private static int bestGroup = 0;
    private static long activeMask = 0L;
    private static long[] bitBoards = new long[17];
    private static int[] timerA = new int[56];
    private static int[] timerB = new int[56];
    private static int[] cellFlags = new int[56];
    private static int bonusCount = 0;
    static boolean busy = false;
    private static int lastScore = 0;
    private static String currentWord;
    static boolean gameOver;
    private static long delayTimer;
    private static boolean gameOver3;
    private static char[] inputChars = new char[9];
    private static char[] targetChars = new char[9];
    private static Image offscreenImage = null;
    private static boolean resetPending = true;
    private static Graphics offscreenGraphics = null;
    private static boolean animating2 = false;
    private static long dirtyMask = 0L;
    private static Graphics[] layers = new Graphics[7];
    private static int blinkTimerJ = 0;
    private static int blinkTimerK = 0;
    private static int blinkTimerM = 0;
    private static int animPhase = 0;
    private static boolean blinkPaused = false;
    private static int animFrameO = 0;
    private static int animTimerP = 0;
    private static boolean comboActive;
    private static int comboTimerX = 0;
    private static int comboTimerY = 0;
    private static int phase2 = -1;
    private static int hintTimer = 0;
    private static int blinkPhaseD = 0;
    private static int blinkLimit = 0;
    private static int arrowFrame = 0;
    private static int anchorDelta = 0;
    private static int flashTimer2 = 0;
    private static int flashCounter = 0;
    private static int phaseTimer;
    private static int nextTicker = 0;
    private static int frameCounter;
    private static int elapsedSeconds;
    private static int animFrame = 0;
    private static long hiddenMask;
    private static int bestLayer;
    private static boolean resetPending2;
    private static boolean bumpPuzzle;
    private static int gridX;
    private static int gridY;
    private static int gridSize;
    private static boolean showHint;
    private static boolean keyRevealed;
    private static int pressedFlags;
    private static int pendingInput;
    private static int lastKey;
    private static int charIndexH;
    private static int charKindI;
    private static int charTimerJ;
    private static int[] menuOrder;
    private static int dialogState;
    private static int touchY;
    private static short navAction;
    private static int selectedRect;
    private static int anchorRect;
    private static int[] rects;
    private static int[] regionValues;
    private static int dragStartY;
    private static int dragStep;
    private static int spellIndex;
    private static int charIndex2;
    private static StringBuffer spellBuffer;
    static int tutorialStep;
    private static int comboStep;
    private static long lastEventTime;
    private static long eventCode;
    private static int confirmChoice;
    private static int cardFlag;
    private static int stepSize;
    private static int itemLength;
    private static int animTick2;
    private static int activeRegion;
    private static int[] itemStates;
    private static int[] itemParents;
    private static boolean[] itemChanged;

    static void processInput() {
        if (anchorRect <= 40 && navAction == 1 && selectedRect != -1) {
            switch (selectedRect) {
                case 0:
                    recordKey((short) "".charAt(0));
                    break;
                case 8:
                    recordKey((short) "".charAt(1));
                    break;
                default:
                    break;
            }
        }
        if (activeRegion != -1) {
            if (selectedRect >= 40) {
                int offset = 0;
                if (selectedRect >= 0) {
                    int option = rects[selectedRect + 6];
                    if (navAction == 0 || navAction == 2) {
                        itemStates[activeRegion] = option;
                    }
                    if (navAction == 1) {
                        handleAction(KeyTable.keyFireKeys[activeRegion][option]);
                    }
                }
            }
            if (anchorRect < 40 && selectedRect != -1) {
                switch (selectedRect / 8) {
                    case 2:
                        {
                            // dragging the slider
                            int delta = 0;
                            if (navAction == 1) {
                                dragStartY = -1;
                                break;
                            }
                            if (navAction != 0) {
                                if (navAction != 2) {
                                    break;
                                }
                                if (dragStartY != -1) {
                                    delta = touchY - dragStartY;
                                }
                                dragStep = 0;
                                if (Math.abs(delta) > 0 && Math.abs(delta) < 4) {
                                    dragStep = 1;
                                } else if (Math.abs(delta) > 4 && Math.abs(delta) < 20) {
                                    dragStep = 2;
                                } else if (Math.abs(delta) > 20) {
                                    dragStep = 3;
                                }
                                if (delta > 0) {
                                    nudge(dragStep);
                                } else if (delta < 0) {
                                    nudge(-dragStep);
                                }
                            }
                            dragStartY = touchY;
                            break;
                        }
                    case 3:
                        if (navAction == 1) {
                            nudge(stepSize);
                        }
                        break;
                    case 4:
                        if (navAction == 1) {
                            nudge(-stepSize);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        int pending = pendingInput;
        pendingInput = 0;
        heldInput = pending;
        currentInput = pressedFlags;
        int typed = lastKey;
        lastKey = 0;
        int typedCopy = typed;
        int candidate = typed;
        int index = 0;
        int mapped;
        // keep the typed key only if it is a digit or a letter
        while (true) {
            if (index >= digits.length()) {
                mapped = 0;
                break;
            }
            if (candidate == digits.charAt(index)) {
                mapped = candidate;
                break;
            }
            index++;
        }
        columnCount = mapped;
        if (resetPending) {
            heldInput = 0;
            currentInput = 0;
            columnCount = 0;
        }
        if (currentInput != 0 && currentInput == prevHeldMask) {
            gameSpeed++;
        } else {
            gameSpeed = 0;
        }
        prevHeldMask = currentInput;
        int noRegion;
        if (activeRegion == -1) {
            noRegion = 1;
        } else {
            int keys;
            if ((keys = heldInput) != 0) {
                itemChanged[activeRegion] = true;
            }
            if ((keys & 0x800000) != 0) {
                if (KeyTable.keyFireOwner[activeRegion] == 7) {
                    handleAction(KeyTable.keyFireKeys2[itemParents[activeRegion]]);
                } else {
                    handleAction(KeyTable.keyFireKeys2[activeRegion]);
                }
            } else if ((keys & 0x400000) != 0) {
                if (KeyTable.keyFireOwner[activeRegion] == 7) {
                    handleAction(KeyTable.keyIndexPrimary[itemParents[activeRegion]]);
                } else {
                    handleAction(KeyTable.keyIndexPrimary[activeRegion]);
                }
            } else if (KeyTable.keyFireOwner[activeRegion] != 1 && KeyTable.keyFireOwner[activeRegion] != 2
                    && KeyTable.keyFireOwner[activeRegion] != 8) {
                if (KeyTable.keyFireOwner[activeRegion] == 7) {
                    if ((keys & 0x1000) != 0) {
                        itemStates[activeRegion] = (itemStates[activeRegion] + itemLength - 1) % itemLength;
                        handleAction(KeyTable.keyFireKeys[activeRegion][itemStates[activeRegion]]);
                    } else if ((keys & 0x2000) == 0 && (keys & 0x10000) == 0) {
                        if ((keys & 0x4000) != 0) {
                            moveFocus(activeRegion, itemStates[activeRegion], -1);
                        } else if ((keys & 0x8000) != 0) {
                            moveFocus(activeRegion, itemStates[activeRegion], 1);
                        }
                    } else {
                        itemStates[activeRegion] = (itemStates[activeRegion] + 1) % itemLength;
                        handleAction(KeyTable.keyFireKeys[activeRegion][itemStates[activeRegion]]);
                    }
                } else if ((keys & 0xa000) != 0) {
                    nudge(stepSize);
                } else if ((keys & 0x5000) != 0) {
                    nudge(-stepSize);
                }
            } else if ((keys & 0x10000) != 0) {
                handleAction(KeyTable.keyFireKeys[activeRegion][itemStates[activeRegion]]);
            } else if ((keys & 0x8000) != 0) {
                moveFocus(activeRegion, itemStates[activeRegion], 1);
            } else if ((keys & 0x4000) != 0) {
                moveFocus(activeRegion, itemStates[activeRegion], -1);
            }
            noRegion = 0;
        }
        if (noRegion == 0) {
            heldInput = 0;
            currentInput = 0;
            columnCount = 0;
        } else if (screenState == 3) {
            int handled = 0;
            if ((heldInput & 0x400000) != 0 && bestTimes[0] <= 0L) {
                isActionSlotHeld(0, 9);
                int canAdvance;
                if ((canAdvance = bonusCount <= 1 && !autoMode || delayTimer != 0L || gameOver3 || busy ? 0 : 1) != 0
                        && comboCount == 0 && !acquireKey(8)) {
                    advanceTurn(true);
                }
                handled = 1;
            }
            if ((heldInput & 0x800000) != 0) {
                if (screenState != 6 && gameOver && subState == 0) {
                    changeScreen(6);
                }
                selectItem(14);
                handled = 1;
            }
            if (!busy) {
                if ((heldInput & keyFireB) != 0) {
                    cycleWord(keyFireB);
                    handled = 1;
                }
                if ((heldInput & keyFireA) != 0) {
                    cycleWord(keyFireA);
                    handled = 1;
                }
                if ((heldInput & keyFire) != 0) {
                    if (inputMode == 1 && charTimerJ > 0) {
                        resetSelection();
                    } else if (wordCount > 0) {
                        if (!resetPending2) {
                            dirtyMask = activeMask;
                            if (bestTimes[0] > 0L) {
                                wordCount = 0;
                                bitBoards[1] = 0L;
                                activeMask = 0L;
                            }
                            // drop the last entered mask and rebuild the groups
                            int top = (int) bestTimes[0];
                            bestTimes[top] = -1L;
                            bestTimes[0] = Math.max(0, top - 1);
                            if (bestTimes[0] > 0L) {
                                for (int slot = 1; slot <= bestTimes[0]; slot++) {
                                    findGroups(bestTimes[slot], true);
                                }
                                scanGroups();
                            } else {
                                resetState2();
                                tryFinishRound(9);
                                comboCount = 1;
                            }
                        } else {
                            int last = wordTable[9 * bestGroup];
                            undoMove(wordTable[last]);
                        }
                    }
                    handled = 1;
                }
                int chosen = 0;
                if (selectedRect >= 0) {
                    int rectKey;
                    if (rects[selectedRect + 6] >= 0 && isValidKey(rectKey = rects[selectedRect + 6])
                            && (navAction == 1 || navAction == 2)) {
                        int value;
                        setPhase(value = regionValues[rectKey - 29]);
                    }
                } else if (inputMode == 2) {
                    if ((heldInput & 0x3cf000) != 0) {
                        int layer = bestLayer;
                        int keys = heldInput;
                        int pos = layer;
                        int start = layer;
                        if ((keys & 0x2000) != 0) {
                            pos = moveCursor(pos, 8192);
                        } else if ((keys & 0x1000) != 0) {
                            pos = moveCursor(pos, 4096);
                        } else if ((keys & 0x4000) != 0) {
                            pos = moveCursor(pos, 16384);
                        } else if ((keys & 0x8000) != 0) {
                            pos = moveCursor(pos, 32768);
                        } else if ((keys & 0x40000) != 0) {
                            pos = moveCursor(pos, 4096);
                            if (start != 50 && start != 52 && start != 54) {
                                pos = moveCursor(pos, 16384);
                            }
                        } else if ((keys & 0x80000) != 0) {
                            pos = moveCursor(pos, 8192);
                            if (start != 50 && start != 52 && start != 54) {
                                pos = moveCursor(pos, 16384);
                            }
                        } else if ((keys & 0x200000) != 0) {
                            pos = moveCursor(pos, 8192);
                            if (start != 1 && start != 3 && start != 5) {
                                pos = moveCursor(pos, 32768);
                            }
                        } else if ((keys & 0x100000) != 0) {
                            pos = moveCursor(pos, 4096);
                            if (start != 1 && start != 3 && start != 5) {
                                pos = moveCursor(pos, 32768);
                            }
                        }
                        bestLayer = pos;
                        handled = 1;
                    }
                    if ((heldInput & 0x10000) != 0 && !bumpPuzzle) {
                        handleKeyPress(bestLayer);
                        handled = 1;
                    }
                } else if ((heldInput & 0xf000) != 0) {
                    bestLayer = moveCursor(bestLayer, heldInput);
                } else if ((heldInput & 0x10000) != 0 && !bumpPuzzle) {
                    handleKeyPress(bestLayer);
                    handled = 1;
                }
                if (handled != 0 && hintTimer > 0) {
                    hintTimer = 0;
                }
                if (heldInput == keyFireTarget) {
                    if (bestTimes[0] <= 2L) {
                        acquireKey(18);
                    } else if (tryMatch()) {
                        changeScreen(5);
                    }
                }
            }
        } else if (screenState == 7) {
            int keys = heldInput;
            int typedKey = columnCount;
            int pressed = keys;
            int active = comboActive && screenState != 4 && dialogState == 0 ? 1 : 0;
            if (tutorialStep != 5 && tutorialStep != 6 && (pressed & 0x800000) != 0) {
                selectItem(14);
            }
            int regionValue = 0;
            int spare = 0;
            boolean validKey = false;
            int rectKey;
            if (selectedRect != -1 && (rectKey = rects[selectedRect + 6]) != -1 && navAction == 1) {
                regionValue = regionValues[rectKey - 29];
                validKey = isValidKey(rectKey);
            }
            int mistake = 0;
            int wrongInput;
            tutorial: {
                if (tutorialStep == 1) {
                    int matched = 0;
                    if (active != 0 && typedKey != 0 && charIndex2 != -1) {
                        int labelCount = appendDigitLabel(typedKey, charBuffer3);
                        for (int pos = 0; pos < labelCount; pos++) {
                            if (spellBuffer.charAt(charIndex2) == charBuffer3.charAt(pos)) {
                                charIndex2 = Math.min(charIndex2 + 1, spellBuffer.length());
                                int digitKey = typedKey;
                                if (inputMode != 0 && screenState != 7) {
                                    if (digitKey != 48) {
                                        int keyCopy = digitKey;
                                        int canSpell;
                                        check: {
                                            int tokenCount;
                                            if ((tokenCount = appendDigitLabel(digitKey, tokenBuffer)) != -1) {
                                                long letters = charsToMask(tokenBuffer, tokenCount);
                                                long cells = 0L;
                                                for (int cell = 0; cell < 56; cell++) {
                                                    if ((1L << cell & 0xaa000000000000L) == 0L
                                                            && (letters & 1L << alphabetOrder[cell]) != 0L) {
                                                        cells |= 1L << cell;
                                                    }
                                                }
                                                if (wordCount == 0) {
                                                    canSpell = cells != 0L ? 1 : 0;
                                                } else {
                                                    for (int word = 0; word < wordCount; word++) {
                                                        int base = word * 9;
                                                        int length = wordTable[base];
                                                        long used = 0L;
                                                        for (int letter = 0; letter < length; letter++) {
                                                            used |= 1L << wordTable[base + letter + 1];
                                                        }
                                                        int lastCell;
                                                        long reachable;
                                                        if (((reachable = neighborMask(lastCell = wordTable[base + length]) & ~used) & cells) != 0L) {
                                                            canSpell = 1;
                                                            break check;
                                                        }
                                                    }
                                                    canSpell = 0;
                                                }
                                            } else {
                                                canSpell = 0;
                                            }
                                        }
                                        if (canSpell != 0) {
                                            // multi-tap: repeated presses of one key cycle through its letters
                                            StringBuffer buffer = charBuffer3;
                                            int kind = digitKey;
                                            if (charKindI != kind) {
                                                if (charTimerJ > 0) {
                                                    submitWord(buffer);
                                                }
                                                charKindI = kind;
                                                charIndexH = -1;
                                            }
                                            charTimerJ = 15;
                                            charIndexH++;
                                            buffer.setLength(0);
                                            switch (charKindI) {
                                                case 50:
                                                    {
                                                        if (charIndexH >= strings[183].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[183].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 51:
                                                    {
                                                        if (charIndexH >= strings[184].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[184].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 52:
                                                    {
                                                        if (charIndexH >= strings[185].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[185].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 53:
                                                    {
                                                        if (charIndexH >= strings[186].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[186].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 54:
                                                    {
                                                        if (charIndexH >= strings[187].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[187].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 55:
                                                    {
                                                        if (charIndexH >= strings[188].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[188].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 56:
                                                    {
                                                        if (charIndexH >= strings[189].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[189].charAt(charIndexH));
                                                        break;
                                                    }
                                                case 57:
                                                    {
                                                        if (charIndexH >= strings[190].length()) {
                                                            charIndexH = 0;
                                                        }
                                                        buffer.append(strings[190].charAt(charIndexH));
                                                        break;
                                                    }
                                                default:
                                                    charIndexH = -1;
                                                    charTimerJ = -1;
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    int tokenCount;
                                    if ((tokenCount = appendDigitLabel(digitKey, charBuffer3)) != -1) {
                                        long letters = charsToMask(charBuffer3, tokenCount);
                                        if (bestTimes[0] == 8L) {
                                            acquireKey(17);
                                            int accepted = 0;
                                        } else if (letters != 0L) {
                                            dirtyMask = activeMask;
                                            if (findGroups(letters, false)) {
                                                if (bestTimes[0] < 8L && letters != -1L) {
                                                    int top = (int) (bestTimes[0] += 1L);
                                                    bestTimes[top] = letters;
                                                }
                                                if (bestTimes[0] > 0L) {
                                                    comboCount = 0;
                                                    bindAction(0);
                                                }
                                                scanGroups();
                                                int accepted = 1;
                                            } else {
                                                int accepted = 0;
                                            }
                                        } else {
                                            int accepted = 0;
                                        }
                                    }
                                }
                                advanceStep();
                                matched = 1;
                                if (charIndex2 == spellBuffer.length()) {
                                    if (spellBuffer.toString().equals(strings[175].toLowerCase())) {
                                        tutorialStep = 3;
                                    }
                                    wrongInput = 0;
                                    break tutorial;
                                }
                            }
                        }
                    }
                    if (pressed != 0 && matched == 0) {
                        wrongInput = 1;
                        break tutorial;
                    }
                }
                if (tutorialStep == 2) {
                    if (active != 0 && validKey && charIndex2 != -1) {
                        int expected = strings[180].charAt(charIndex2) - 48;
                        if (spellBuffer.charAt(charIndex2) == alphabetChar(regionValue) && regionValue == expected) {
                            setPhase(regionValue);
                            charIndex2 = Math.min(charIndex2 + 1, spellBuffer.length());
                            advanceStep();
                        } else {
                            mistake = 1;
                        }
                    }
                    if (active != 0 && (pressed & 1) != 0 && !bumpPuzzle && charIndex2 != -1) {
                        int expected = strings[180].charAt(charIndex2) - 48;
                        if (spellBuffer.charAt(charIndex2) == alphabetChar(bestLayer) && bestLayer == expected) {
                            handleKeyPress(bestLayer);
                            charIndex2 = Math.min(charIndex2 + 1, spellBuffer.length());
                            advanceStep();
                        } else {
                            mistake = 1;
                        }
                    } else if (active != 0 && (pressed & 0x10000) != 0) {
                        mistake = 1;
                    }
                } else if (tutorialStep == 3) {
                    if (active != 0) {
                        if ((pressed & keyFireB) != 0) {
                            comboStep++;
                            cycleWord(keyFireB);
                        } else if ((pressed & keyFireA) != 0) {
                            comboStep++;
                            cycleWord(keyFireA);
                        } else if (pressed != 0) {
                            cardFlag++;
                            mistake = 1;
                        }
                        if (comboStep == 2) {
                            comboStep++;
                            advanceStep();
                        }
                    }
                } else if (tutorialStep == 4) {
                    if (active != 0 && (pressed & 1) != 0) {
                        if (spellIndex == ""
                                .length() - 1) {
                            advanceStep();
                        } else if (tryMatch()) {
                            changeScreen(5);
                        }
                    } else if (active != 0 && validKey) {
                        long bit = 1L << regionValue;
                        if ((activeMask & bit) != 0L && (bitBoards[8] & bit) != 0L) {
                            if (spellIndex == ""
                                    .length() - 1) {
                                advanceStep();
                            } else if (tryMatch()) {
                                changeScreen(5);
                            }
                        }
                    }
                } else if (tutorialStep == 0) {
                    if (active != 0 && (pressed & 0x400000) != 0 && isActionSlotHeld(0, 4)) {
                        advanceStep();
                    }
                } else if (tutorialStep == 5) {
                    if (active != 0 && (pressed & 0x400000) != 0 && !consumeKey()) {
                        resetGame();
                    }
                } else if (tutorialStep == 6) {
                    if (active != 0 && (pressed & 0x400000) != 0) {
                        confirmChoice = 1;
                    } else if (active != 0 && (pressed & 0x800000) != 0) {
                        confirmChoice = 0;
                    }
                }
                wrongInput = mistake;
            }
            if (wrongInput != 0 && (heldInput & 0x800000) == 0) {}
        } else if (screenState == 2) {
            int confirm = (heldInput & 0x10000) == 0 && (heldInput & 0x400000) == 0 ? 0 : 1;
            if ((heldInput & 0x800000) != 0) {
                selectItem(14);
            } else if (flashTimer > 10 && confirm != 0 && ++hintCount == 3) {
                nextRound(false, false);
                if (bonusCount == 2 && !autoMode) {
                    placeGems(gemMask, 0, 1);
                    startGame2(1);
                } else {
                    bindAction(7);
                    if (!tryFinishRound(8)) {
                        tryFinishRound(9);
                    }
                    changeScreen(3);
                }
            }
        } else if (screenState == 6) {
            if (phase == 3 && ((heldInput & 0x10000) != 0 || (heldInput & 0x400000) != 0)) {
                cancelPending(true);
            }
            if ((heldInput & 0x800000) != 0) {
                selectItem(14);
            }
        }
        selectedRect = -1;
        navAction = -1;
        int idle = 1;
        animTick2++;
        if (activeRegion != -1) {
            idle = 0;
        }
        if (idle != 0) {
            if (screenState == 3) {
                if (lastEventTime != 0L) {
                    consumeKey();
                } else if (busy && dialogState == 0 && phase2 != 0) {
                    changeScreen(2);
                } else if (gameOver && dialogState == 0 && phase2 != 0) {
                    // insert the final score into the matching high-score table
                    int mode = subState;
                    int score = lastScore;
                    int bonus = bonusCount;
                    int newScore = score;
                    int table = mode;
                    int qualifies = 0;
                    int[] scores = highScores;
                    int[] counts = levelCounts;
                    if (table == 1) {
                        scores = bestTimes2;
                        counts = levelSizes;
                    }
                    int rank;
                    for (rank = 0; rank < scores.length; rank++) {
                        if (newScore >= scores[rank]) {
                            qualifies = 1;
                            break;
                        }
                    }
                    if (qualifies != 0) {
                        for (int slot = scores.length - 1; slot > rank; slot--) {
                            scores[slot] = scores[slot - 1];
                            counts[slot] = counts[slot - 1];
                        }
                        scores[rank] = newScore;
                        counts[rank] = bonus;
                    }
                    changeScreen(6);
                }
            } else if (screenState == 5) {
                countNeighbors(bitBoards[13]);
                shiftColumns();
                finishPhase(true);
                changeScreen(4);
            } else if (screenState == 4) {
                if (animating2) {
                    for (int cell = 55; cell >= 0; cell--) {
                        if ((1L << cell & 0xaa000000000000L) == 0L) {
                            timerB[cell] = 0;
                            timerA[cell] = 0;
                        }
                    }
                    bitBoards[13] = 0L;
                    bitBoards[9] = 0L;
                    resolveTurn(false);
                }
            } else if (screenState == 6) {
                switch (phase) {
                    case 0:
                        if (++phaseTimer % nextTicker == 0) {
                            long cleared = 0L;
                            if ((bitBoards[6] & 0x55540000000000L) == 24017731997138944L) {
                                for (int row = 6; row >= 0; row--) {
                                    cleared = 127L << row * 7;
                                    if ((bitBoards[6] & cleared) != cleared) {
                                        break;
                                    }
                                    if (row == 0) {
                                        cleared = 0L;
                                        phase = 1;
                                    }
                                }
                            } else {
                                cleared = 24017731997138944L;
                            }
                            if (cleared != 0L) {
                                flashTimer2 = 1;
                                nextTicker = Math.max(--nextTicker, 1);
                                phaseTimer = 0;
                            }
                            bitBoards[2] &= ~cleared;
                            bitBoards[3] &= ~cleared;
                            bitBoards[4] &= ~cleared;
                            bitBoards[5] &= ~cleared;
                            bitBoards[7] &= ~cleared;
                            for (int cell = findSetBitFrom(cleared, 0); cell != -1; cell = findSetBitFrom(cleared, cell + 1)) {
                                int board = 6;
                                bitBoards[6] |= 1L << cell;
                                menuOrder[0] = cell;
                                layoutMenuItems(1, 5);
                            }
                        }
                        break;
                    case 1:
                        {
                            long candidates;
                            int done;
                            if ((candidates = bitBoards[6] & ~bitBoards[16] & ~hiddenMask) != 0L) {
                                int cell;
                                setKeyState(cell = findSetBitFrom(candidates, getRandom(countSetBits(candidates))), 16, 0);
                                bitBoards[6] &= ~(1L << cell);
                                alphabetOrder[cell] = 0;
                                done = 0;
                            } else {
                                done = 1;
                            }
                            int finished = done;
                            if (done != 0) {
                                phase = 2;
                            }
                            break;
                        }
                    case 2:
                        if (++phaseTimer % 3 == 0) {
                            long remaining;
                            if ((remaining = bitBoards[6]) != 0L) {
                                int cell = findSetBitFrom(remaining, 0);
                                int letterIndex = 0;
                                int hidden = findSetBitFrom(hiddenMask, 0);
                                for (int count = 0; count < bitCount(hiddenMask); count++) {
                                    if (cell == findSetBitFrom(hiddenMask, hidden)) {
                                        letterIndex = count;
                                        break;
                                    }
                                    hidden = findSetBitFrom(hiddenMask, hidden + 1);
                                }
                                setKeyState(cell, 16, 0);
                                bitBoards[6] &= ~(1L << cell);
                                alphabetOrder[cell] = 10 + strings[12].toUpperCase().charAt(letterIndex) - 65;
                                break;
                            }
                            phase = 3;
                            phaseTimer = 1;
                        }
                        break;
                    case 3:
                        if (phaseTimer > 0 && ++phaseTimer > 30) {
                            resetTurn();
                            phaseTimer = 0;
                            bindAction(4);
                            frameCounter = 0;
                        }
                        if (flashTimer >= 0) {
                            flashTimer++;
                            maybeTrigger(false);
                        }
                        break;
                    default:
                        System.out.println("");
                        break;
                }
            } else if (screenState == 2) {
                flashTimer++;
                maybeTrigger(true);
            } else if (screenState == 7 && tutorialStep == 6) {
                if (confirmChoice == 0) {
                    resetGame();
                } else if (confirmChoice == 1) {
                    resetGame();
                    advanceTurn(true);
                    acquireKey(9);
                }
            }
            if (gameOver3 && delayTimer == 0L) {
                resolveTurn(false);
                gameOver3 = false;
            } else {
                int screen = screenState;
            }
            if (screenState == 3 && comboCount > 0 && ++comboCount > 30) {
                comboCount = 0;
                if (!tryFinishRound(8)) {
                    tryFinishRound(9);
                }
            }
            if (!tryFinishRound(8) && (bitCount(bitBoards[6]) >= 10 || delayTimer != 0L || gameOver3 || (bitBoards[6] & 0x55540000000000L) != 0L || busy)
                    && screenState == 3 && bestTimes[0] <= 0L) {
                tryFinishRound(9);
            }
            if (wordCount > 0 && animTick % 2 == 0 && --blinkTimerJ < 0) {
                blinkTimerJ = 6;
            }
            if (animTick % 3 == 0 && ++blinkTimerK >= 6) {
                blinkTimerK = 0;
            }
            if (!blinkPaused && bitBoards[11] != 0L && ++blinkTimerM >= 6) {
                blinkTimerM = 1;
            }
            if (animTimerP >= 0) {
                if (++animFrameO >= 8) {
                    animFrameO = 0;
                }
                if (++animTimerP > 100 && eventCode != 12L) {
                    animTimerP = -1;
                    animFrameO = 0;
                }
            }
            if (charTimerJ > 0) {
                charTimerJ--;
            }
            if (charTimerJ == 0 && !submitWord(charBuffer3)) {
                charIndexH = -1;
            }
            if (comboActive) {
                if (--comboTimerY == 0) {
                    setSequence(-1, 0);
                }
                if (comboTimerX > 0 && --comboTimerX == 0) {
                    comboActive = false;
                }
            }
            if (wordCount > 0 && activeMask != 0L && bonusCount >= 2 && animTick % 3 == 0 && ++animPhase >= 4) {
                animPhase = 0;
            } else if ((tutorialStep == 3 || tutorialStep == 1 || tutorialStep == 2 || tutorialStep == 4) && animTick % 3 == 0 && ++animPhase >= 4) {
                animPhase = 0;
            }
            if (hintTimer > 0 && ++hintTimer > 75 && tutorialStep == -1) {
                acquireKey(5);
                hintTimer = 0;
            }
            if (blinkLimit > 0 && ++blinkPhaseD >= blinkLimit) {
                blinkPhaseD = 0;
            }
            if (logBuffer.length() >= 2 && bestTimes[0] >= 3L) {
                if (animTick % 2 == 0 && ++arrowFrame >= 6) {
                    arrowFrame = 0;
                }
                if (anchorDelta != 0) {
                    arrowFrame = 3;
                }
            }
            if ((bitBoards[6] & 0x55540000000000L) != 0L && flashTimer2 == 0 && ++flashCounter > 25 && screenState != 6) {
                flashTimer2 = 1;
                flashCounter = 0;
            }
            if (flashTimer2 > 0 && ++flashTimer2 > 5) {
                flashTimer2 = 0;
            }
            if ((screenState == 7 || screenState == 2) && isActionSlotHeld(0, 4) && ++frameCounter >= 39) {
                frameCounter = 30;
            }
            if (bumpPuzzle) {
                animFrame = 4;
            } else if ((bitBoards[8] & 1L << bestLayer) != 0L) {
                if (animTick % 2 == 0) {
                    animFrame++;
                }
                if (animFrame >= 4) {
                    animFrame = 0;
                }
            } else if (animTick % 2 == 0 && ++animFrame >= 8) {
                animFrame = 0;
            }
            int expectedKey = -1;
            if (tutorialStep == 2) {
                expectedKey = strings[180].charAt(charIndex2) - 48;
            }
            if (screenState == 7 && (tutorialStep == 1 || tutorialStep == 3 || tutorialStep == 4 || tutorialStep == 2 && bestLayer == expectedKey)) {
                elapsedSeconds++;
            } else {
                elapsedSeconds = 0;
            }
            updateFrame();
            if (subState == 1 && screenState == 3) {
                if (cellHeight == gridX && !showHint) {
                    long free;
                    if ((free = 0x7fL & ~(bitBoards[6] | bitBoards[13] | bitBoards[7] | bitBoards[2] | bitBoards[3] | bitBoards[4] | bitBoards[5])) > 0L) {
                        long chosenBit = 1L << findSetBitFrom(free, getRandom(countSetBits(free)));
                        bitBoards[7] |= chosenBit;
                        dirtyMask |= chosenBit;
                    }
                    showHint = true;
                } else if (cellHeight == gridY && !keyRevealed) {
                    int cell;
                    if ((cell = findSetBitFrom(bitBoards[7], 0)) != -1) {
                        setKeyState(cell, 15, 0);
                        acquireKey(6);
                        showHint = true;
                    }
                } else if (cellHeight >= gridSize) {
                    bitBoards[10] = 0L;
                    for (int cell = findSetBitFrom(bitBoards[6], 0); cell != -1; cell = findSetBitFrom(bitBoards[6], cell + 1)) {
                        int below = cell + 7;
                        if ((0x55540000000000L & 1L << cell) != 0L) {
                            gameOver = true;
                            resetSelection2();
                        } else if (!hasBits(1L << below, 6) && cellFlags[below] == 1) {
                            bitBoards[10] |= 1L << below;
                            cellFlags[below] = 0;
                        } else if (cellFlags[below] > 1) {
                            cellFlags[below]--;
                        }
                    }
                    if (bitBoards[10] > 0L) {
                        resolveTurn(true);
                    }
                    initTurn();
                }
                cellHeight++;
            }
            animTick++;
        }
    }
}
