import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{
    static GameScreen instance;

    private static int screenWidth;
    private static int screenHeight;
    private static int boardTop;
    private static int lastVolumeLevel = 0;
    static boolean paused2 = false;
    static boolean ready = false;
    static String[] strings = new String[191];
    private static int textColor = 16777215;
    private static int lineGap;
    private static int scrollOffset;
    private static int elapsedTicks;
    private static int colTotal;
    private static int cursorY;
    private static String currentText = null;
    private static char[] charBuffer2 = new char[9];
    private static String[] chunkSuffixes = new String[5];
    private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static Font defaultFont = Font.getDefaultFont();
    private static String[] glyphMetrics;
    private static int currentInput;
    private static int inputMode = 0;
    private static int inputMode2 = 2;
    private static int drawX;
    private static int columnCount;
    static int screenState = -1;
    static int subState = -1;
    private static int phase;
    private static int[] highScores = new int[6];
    private static int[] bestTimes2 = new int[6];
    private static int[] levelCounts = new int[6];
    private static int[] levelSizes = new int[6];
    private static char[][] boardRows = new char[5][40];
    private static int[][] highScores2 = {};
    private static char[][] cardText = new char[5][40];
    private static int[] cellTimes = {};
    private static int[][] cellCosts = {};
    private static boolean introDone = false;
    private static boolean canResume = false;
    private static boolean gameOver2 = false;
    private static boolean autoMode = true;
    private static boolean autoSave = true;
    private static boolean initialized2 = false;
    private static boolean dirty3 = false;
    private static int comboCount = 0;
    private static int pendingRound;
    private static int pendingMask;
    private static char[] keyBuffer = new char[9];

    private static boolean gameActive = false;
    private static long bitMask2 = 0L;
    private static long[] bitBoards = new long[17];
    private static int bonusCount = 0;
    static boolean busy = false;
    private static int lastScore = 0;
    private static int hintCount2 = 0;
    private static int savedSelect = 0;
    private static String title;
    private static char[] bufferG = new char[9];
    private static char[] cardsC = new char[9];
    private static long dirtyMask = 0L;
    private static int score = 0;
    private static boolean digitKeysOnly;
    private static int[] actionSlots;
    private static int selectedCount;
    private static int drawMode;
    private static int spellIndex;
    private static int charIndex2;
    private static int gameMode;
    static int difficulty2;
    private static int comboStep;
    private static long heldKeys;
    private static int cardFlag;

    private static boolean hasSelection;

    private static int stepSize;
    private static int itemLength;
    private static int itemType;
    private static int itemSlot;
    private static int activeRegion;
    private static int[] itemStates;
    private static int[] itemParents;
    private static int leftCommand;
    private static int rightCommand;
    private static boolean[] itemVisited;
    private static Image panelLeft;
    private static Image panelRight;
    private static int lineCount;
    private static int panelInset;
    private static int panelWidth2;
    private static int boxHeight;
    private static int panelX;
    private static int boxY;
    private static int maxTextWidth;
    private static int minTextWidth;
    private static int padding;
    private static int lastAction;

    private static void applyPendingTransition()
    {
        if (gameMode == 0)
        {
            gameActive = false;
            gameOver2 = true;
            initialized2 = true;
        }
        else if (gameMode == 1)
        {
            autoMode = true;
            autoSave = true;
            gameActive = false;
        }

        if (inputMode == 2)
        {
            gameActive = false;
            digitKeysOnly = false;
        }
        else
        {
            digitKeysOnly = true;
        }

        if (dirty3)
        {
            gameActive = true;
            spellIndex = 0;
            charIndex2 = 0;
            comboStep = 0;
            cardFlag = 0;
            resetGame();
            handleAction(38);
            selectItem(4);
            itemParents[4] = 0;
            dirty3 = false;
        }
        else
        {
            if (subState == 1)
            {
                introDone = true;
            }
            else
            {
                canResume = true;
            }

            advanceTurn(false);
            nextRound(true, false);

            if (gameMode == 0)
            {
                score = 0;
                lastScore = 0;
            }

            spellIndex = 0;
            charIndex2 = 0;
            comboStep = 0;
            cardFlag = 0;
            resetGame();
            updateDropDelay();
        }

        gameMode = -1;
    }

    static void resetItemStates()
    {
        int i = 0;

        while (i < 28)
        {
            itemStates[i] = 0;
            refreshItem(i++, true);
        }

        selectItem(15);
        keyGroupsSecondary[12] = keySetQ;
        keyGroupsPrimary[12] = keySetO;
        inputMode2 = 1;
    }

    static void selectItem(int index)
    {
        if (index != activeRegion)
        {
            activateItem(index, false);
        }
    }

    private static void activateItem(int index, boolean flag)
    {
        if (index != 9 && index != 10 && index != 11 && index != 27)
        {
            lastAction = 0;
        }

        layoutMenu();

        if (index == -1)
        {
            resetRects();
        }

        if (flag && index != -1)
        {
            setCurrentItem(index, itemStates[index], flag);
        }
        else
        {
            setCurrentItem(index, 0, flag);
        }

        if (index != -1 && keyTypesSecondary[index] != 2)
        {
            int[] types = keyTypesSecondary;
        }

        if (index == 14 || index == 27)
        {
            playSound(-1, 1);
        }

        if (index == 11 || index == 9 || index == 10)
        {
            int savedDrawMode = drawMode;
            drawMode = 2;
            repaintRegion(0, 0, screenWidth, screenHeight, -1);
            drawMode = savedDrawMode;
        }
    }

    private static void openScreen(int slot, boolean resume, int value)
    {
        setCurrentItem(-1, 0, false);
        playSound(-1, 1);
        gameActive = false;
        dirty3 = resume;
        subState = slot;

        if (!resume)
        {
            if (subState == 1)
            {
                introDone = true;
                initTurn();
            }
            else
            {
                canResume = true;
            }
        }

        setPhase(3);
        prepareGame(false);
        refresh(false, value);
        nextRound(false, resume);
        controlSound(1, 0, 1, -1);
    }

    private static void openSubScreen(int mode)
    {
        setCurrentItem(-1, 0, false);
        playSound(-1, 1);
        controlSound(1, 0, 1, -1);
        gameActive = false;
        subState = mode;
        setPhase(3);
        prepareGame(true);
        applyMode(mode);
        refresh(true, bonusCount == 2 ? 1 : 0);
        nextRound(true, false);
        sumLowest(bonusCount - 1);
        dirtyMask = bitMask2;
        bitBoards[0] = bitMask2;
        bitBoards[1] = 0L;
        savedSelect = hintCount2;
        score = lastScore;
        compactMenu(true);
    }

    private static void refreshItem(int index, boolean flag)
    {
        if (index == 13)
        {
            if (inputMode == 0)
            {
                itemStates[index] = 0;
            }
            else if (inputMode == 1)
            {
                itemStates[index] = 1;
            }
            else if (inputMode == 2)
            {
                itemStates[index] = 2;
            }
        }

        if (index == 12)
        {
            if (selectedCount > 0)
            {
                itemStates[index] = 1;
            }
            else
            {
                itemStates[index] = 0;
            }
        }

        if (index == 15)
        {
            clearKeyFlags();
        }

        if (!flag
                && (keyTypesSecondary[index] == 10 || keyTypesSecondary[index] == 11))
        {
            drawItemText(index, false);
        }

        if (!flag && (keyTypesSecondary[index] == 6 || keyTypesSecondary[index] == 5))
        {
            drawItemText(index, true);
        }
    }

    private static void handleAction(int action)
    {
        boolean flag = false;
        boolean flag2 = false;

        if (action < 28)
        {
            selectItem(action);
        }
        else if (action == 28)
        {
            if (!canResume)
            {
                openScreen(0, false, 0);
            }
            else
            {
                selectItem(18);
            }
        }
        else if (action == 29)
        {
            if (!introDone)
            {
                openScreen(1, false, 0);
            }
            else
            {
                selectItem(19);
            }
        }
        else if (action == 45)
        {
            openSubScreen(0);
        }
        else if (action == 46)
        {
            openSubScreen(1);
        }
        else if (action == 47)
        {
            openScreen(0, false, 0);
        }
        else if (action == 48)
        {
            openScreen(1, false, 0);
        }
        else if (action == 30)
        {
            Game.instance.destroyApp(true);
        }
        else if (action == 38)
        {
            setSequence(4, 0);
            playSound(-1, 1);

            if (dirty3)
            {
                selectItem(0);
                dirty3 = false;
            }
            else
            {
                cancelPending(false);

                if (busy)
                {
                    nextRound(false, false);
                }
                else
                {
                    saveGame(subState, false);
                }

                selectItem(0);
                itemParents[0] = -1;
            }

            controlSound(0, 0, 1, -1);
        }
        else if (action == 40)
        {
            saveGame(subState, true);

            if (difficulty2 != -1 && difficulty2 != 5)
            {
                if (gameMode == 1)
                {
                    showMessage("".charAt(spellIndex), 5, 0, false, 0);
                }
                else
                {
                    showMessage("".charAt(spellIndex), 5, 0, false, 0);
                }
            }

            itemSlot = 0;
            activateParent();
            applyCommands();
            tryFinishRound();
        }
        else if (action == 39)
        {
            activateParent();
        }
        else if (action == 54)
        {
            saveGame(subState, true);
            activateParent();
        }
        else if (action == 41)
        {
            setVolumeLevel(inputMode2);
            controlSound(0, 0, 1, -1);
            selectItem(0);
            refreshItem(12, false);
            hasSelection = true;
        }
        else if (action == 42)
        {
            inputMode2 = 1;
            saveGame(subState, true);
            setVolumeLevel(0);
            selectItem(0);
            refreshItem(12, false);
            hasSelection = true;
        }
        else if (action == 43)
        {
            resetCursor();
            saveGame(subState, true);
            activateParent();
        }
        else if (action == 44)
        {
            gameOver2 = false;
            heldKeys = 0L;
            saveGame(subState, true);
            activateParent();
        }
        else if (action == 35)
        {
            inputMode = 0;
            digitKeysOnly = true;
        }
        else if (action == 36)
        {
            inputMode = 1;
            digitKeysOnly = true;
        }
        else if (action == 53)
        {
            inputMode = 2;

            if (screenState != 7)
            {
                digitKeysOnly = false;
            }
        }
        else if (action == 31)
        {
            setVolumeLevel(0);
            playSound(-1, 1);
        }
        else if (action == 32)
        {
            if (selectedCount == 0)
            {
                flag2 = true;
            }

            flag = true;
            setVolumeLevel(1);
            inputMode2 = 1;
        }
        else if (action == 33)
        {
            setVolumeLevel(2);
            flag = true;
            inputMode2 = 2;
        }
        else if (action == 34)
        {
            if (selectedCount == 0)
            {
                flag2 = true;
            }

            flag = true;
            setVolumeLevel(3);
            inputMode2 = 3;
        }
        else if (action == 50)
        {
            activateParent();
            applyCommands();
            leaveMenu(false);
        }
        else if (action == 51)
        {
            openScreen(0, true, 0);
        }
        else if (action == 52)
        {
            openScreen(0, true, 1);
        }
        else if (action == 37)
        {
            Game.openMoreGames();
        }
        else if (action == 55)
        {
            activateParent();

            if (activeRegion == -1)
            {
                applyCommands();
            }

            Game.cleanup();
        }

        if (flag && keyTypesSecondary[itemParents[activeRegion]] == 8)
        {
            playSound(1, 0);
        }
        else if (flag2)
        {
            controlSound(0, 0, 1, -1);
        }
    }

    private static void drawItemText(int index, boolean flag)
    {
        int x = panelWidth2 - ((padding + panelLeft.getWidth()) << 1);
        int y;

        if (flag)
        {
            x = screenWidth - padding - 10;
            lineCount = 1;
            y = screenHeight - (padding << 1) - (getFontHeight(2) * lineCount) - 2 * lineCount - 8 - 25;
        }
        else
        {
            y = boxHeight - (padding << 1) - 8;
        }

        if (keyTypesSecondary[index] == 10 || keyTypesSecondary[index] == 11)
        {
            y += 25;
        }

        if (getStringWidth(strings[keyCodesPrimary[index]], 2, false) > screenWidth - (padding << 1))
        {
            y -= getFontHeight(2) + 2;
        }

        stepSize = y / (getFontHeight(5) + 4);

        if (keyTypesSecondary[index] == 10 || keyTypesSecondary[index] == 11)
        {
            layoutText(keyGroupsPrimary[index][0], x, y, 5, true, 4, false, 0);
        }
        else
        {
            layoutText(keyGroupsPrimary[index][0], x, y, 5, true, 4, false, 0);
        }
    }

    static void resetMainKeys()
    {
        keyGroupsPrimary[0] = keySetAL;
        keyGroupsSecondary[0] = keySetAM;
    }

    private static void setCurrentItem(int region, int value, boolean flag)
    {
        if (region != -1 && !flag)
        {
            itemParents[region] = activeRegion;
        }

        activeRegion = region;

        if (region != -1)
        {
            itemStates[activeRegion] = value;
            itemVisited[activeRegion] = true;

            if (keyGroupsPrimary[region] != null)
            {
                itemLength = keyGroupsPrimary[region].length;
            }

            itemType = keyTypesPrimary[region];
            itemSlot = 0;

            // items flagged with 0x10 take their parent's type
            if ((itemType & 0x10) != 0)
            {
                itemType = keyTypesPrimary[itemParents[region]];
            }

            if (keyTypesSecondary[region] == 8 || keyTypesSecondary[region] == 2)
            {
                moveFocus(region, value, 0);
            }

            boolean flag2 = flag;
            int index = region;

            if (!flag2 && (keyTypesSecondary[index] == 8 && itemParents[index] == -1
                    || keyTypesSecondary[index] == 11
                    || index == 27 && itemParents[index] == -1))
            {
                leftCommand = actionSlots[0];
                rightCommand = actionSlots[1];
            }

            if (keyTypesSecondary[index] != 7)
            {
                resetActionSlots();
            }

            if (index == 0)
            {
                bindAction(2);
            }
            else if ((keyTypesSecondary[index] == 9 && index != 27)
                    || (keyTypesSecondary[index] == 10 && index != 26))
            {
                bindAction(6);
                bindAction(4);
            }
            else if (keyTypesSecondary[index] != 7)
            {
                bindAction(1);
            }

            refreshItem(region, false);
        }
    }

    private static void moveFocus(int region, int value, int step)
    {
        boolean flag = false;

        if (step != 0 && keyTypesSecondary[region] == 7)
        {
            region = itemParents[region];
            value = itemStates[region];
            flag = true;
        }

        int length = keyGroupsSecondary[region].length;
        int newValue = (value + length + step) % length;
        itemStates[region] = newValue;
        int next;

        if ((next = keyGroupsSecondary[region][newValue]) < 28 && keyTypesSecondary[next] == 7)
        {
            activeRegion = region;
            setCurrentItem(next, 0, false);
            return;
        }

        if (flag)
        {
            setCurrentItem(region, newValue, true);
        }
        else
        {
            itemStates[region] = newValue;
        }
    }

    private static void activateParent()
    {
        if (keyTypesSecondary[activeRegion] == 7)
        {
            int parent = itemParents[activeRegion];
            activateItem(itemParents[parent], true);
        }
        else
        {
            activateItem(itemParents[activeRegion], true);
        }
    }

    private static void applyCommands()
    {
        resetActionSlots();

        if (leftCommand != -1)
        {
            bindAction(leftCommand);
        }

        if (rightCommand != -1)
        {
            bindAction(rightCommand);
        }
    }

    static void resetSelection()
    {
        if (activeRegion != -1)
        {
            itemSlot = 0;
            itemVisited[activeRegion] = true;
        }
    }

    static void initLayout()
    {
        panelWidth2 = getImageWidth(50) + getImageWidth(236) + getImageWidth(51);
        System.out.println("");

        boxHeight = screenHeight - (getImageHeight(236) + (getImageHeight(9) << 1)) + 10;

        maxTextWidth = panelWidth2 * 100 * 90 / 10000;
        minTextWidth = panelWidth2 * 100 * 80 / 10000;
        panelX = (screenWidth - panelWidth2) / 2;
        boxY = (screenHeight - boxHeight) / 2 + getImageHeight(50) / 2 - 5;
        panelLeft = Image.createImage(getImageWidth(110), boxHeight);
        panelRight = Image.createImage(getImageWidth(111), boxHeight);
        panelInset = getImageWidth(111) << 1;

        for (int row = 0; row < boxHeight; row++)
        {
            drawSprite(panelLeft.getGraphics(), 110, 0, row, 20);
            drawSprite(panelRight.getGraphics(), 111, 0, row, 20);
        }

        textColor = 16566811;
    }

    private static void drawSplash(Graphics graphics, int index)
    {
        boolean flag = Game.paused;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(11040302);
        String text;
        int width = getStringWidth(
                text = strings[keyGroupsPrimary[index][0]], 2, false);
        drawString(graphics, text,
                (screenWidth - width) / 2, (screenHeight - getFontHeight(2)) / 2, 2, false);

        if (Game.paused && System.currentTimeMillis() - Game.startTime > 800L)
        {
            Game.paused = false;

            try
            {
                Thread.sleep(50L);
            }
            catch (Exception e1)
            {
            }
        }
    }

    private static void drawKeyRows(Graphics graphics, int index)
    {
        int centerX = panelX + panelWidth2 / 2;
        int bottom = drawPanel(graphics, index, panelX, boxY, panelWidth2, boxHeight);
        int remaining = boxHeight - (bottom - boxY) - 4;
        int i;
        int lineH = getFontHeight(5);
        int rowY = bottom + 4;
        remaining -= 4;
        graphics.setColor(16561668);

        if (index == 5)
        {
            int[] counts = highScores;
            int[] levels = levelCounts;
            int gap = (remaining - lineH * counts.length) / counts.length;
            for (i = 0; i < counts.length; i++)
            {
                drawRowPair(graphics, counts[i], levels[i], centerX, rowY);
                rowY += lineH + gap;
            }
        }

        if (index == 6)
        {
            int[] times = bestTimes2;
            int[] sizes = levelSizes;
            int gap = (remaining - lineH * times.length) / times.length;
            for (i = 0; i < times.length; i++)
            {
                drawRowPair(graphics, times[i], sizes[i], centerX, rowY);
                rowY += lineH + gap;
            }
        }
    }

    private static void drawRowPair(Graphics graphics, int first, int second,
            int centerX, int y)
    {
        int spacing = getStringWidth(strings[55], 5, false) + getCharWidth(' ', 5, false);
        int firstWidth = getNumberWidth(first, 5);
        int secondWidth = getNumberWidth(second, 5);
        int startX = centerX - (firstWidth + secondWidth + spacing) / 2;
        drawIcon(graphics, first, startX, y, 5);
        int midX = startX + firstWidth + getCharWidth(' ', 5, false);
        drawStringRange(graphics, strings[55], 0, strings[55].length() - 1,
                midX, y, 5, false);
        int secondX = midX + (spacing - getCharWidth(' ', 5, false));
        drawIcon(graphics, second, secondX, y, 5);
        drawStringRange(graphics, strings[55], strings[55].length() - 1, 1,
                secondX + secondWidth, y, 5, false);
    }

    private static void drawLocalizedList(Graphics graphics, int index)
    {
        char[] labels = boardRows[Game.state - 1];
        int[] widths = highScores2[Game.state - 1];

        if (index == 7)
        {
            labels = cardText[Game.state - 1];
            widths = cellTimes;
        }

        int localX = panelX;
        int localY = boxY;
        int centerX = localX + panelWidth2 / 2;
        int bottom = drawPanel(graphics, index, localX, localY, panelWidth2, boxHeight);
        int remaining = boxHeight - (bottom - localY) - 8;
        int lineH = getFontHeight(5);
        int gap = (remaining - lineH * 5) / 5;
        int rowY = bottom + gap;
        int row = 0;
        graphics.setColor(16561668);

        while (row < 5)
        {
            if (activeRegion == 7)
            {
                int rightEdge = localX + panelWidth2 / 2;
                int offset = row << 3;
                int labelWidth = getSubstringWidth(labels, offset,
                        cellCosts[Game.state - 1][row], 5, true);
                centerX = rightEdge - (labelWidth + getNumberWidth(widths[row], 5) + 8) / 2;
                drawBuffer(graphics, labels, offset, cellCosts[Game.state - 1][row],
                        centerX, rowY, 5, true);
                drawIcon(graphics, widths[row], centerX + labelWidth + 8, rowY, 5);
                rowY += lineH + gap;
            }
            else
            {
                int offset = row << 3;
                int labelWidth = getSubstringWidth(labels, offset,
                        highScores2[Game.state - 1][row], 5, true);
                drawBuffer(graphics, labels, offset, highScores2[Game.state - 1][row],
                        centerX - labelWidth / 2, rowY, 5, true);
                rowY += lineH + gap;
            }
            row++;
        }
    }
}
