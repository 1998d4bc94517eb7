import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{
    static GameScreen instance;
    private static int screenWidth;
    private static int screenHeight;
    private static int halfWidth;
    private static int halfHeight;
    static boolean ready = false;
    static boolean active = false;
    static String[] strings = new String[191];
    private static int frameCounter;
    private static int selectedIndex = 0;
    private static String pendingText = null;
    private static char[] charBufferD = new char[9];
    private static int[] fontSizeFlags = {8, 0, 16};
    private static int[] fontStyleFlags = {0, 1, 2, 4};
    private static int[] fontFaceFlags = {0, 32, 64};
    private static Font[] fonts;
    private static String[] glyphMetrics;
    private static String[] charRanges;
    private static int[] imageIndex;
    private static int[] glyphHeights;
    private static int[] glyphColors;
    private static boolean[] cellFlags2;
    private static int bitmapFontCount;
    private static int chapter;
    private static int inputMode = 0;
    private static int inputSpeed = 2;
    private static int heldInput;
    private static int pendingKey;
    private static long bitMask2 = 0L;
    private static long[] bestTimes = new long[9];
    private static long[] bitBoards = new long[17];
    private static String statusText;
    private static char[] bufferG = new char[9];
    private static char[] cardsC = new char[9];
    private static char[] tempChars = new char[9];
    private static String blankText = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    private static Image cachedImage = null;
    private static int cellWidth = 0;
    private static int cellHeight2 = 0;
    private static int cellOffsetX = 0;
    private static int cellOffsetY = 0;
    private static Image backBuffer;
    private static int pressedFlags;
    private static int pendingInput;
    private static boolean digitKeysOnly;
    private static int lastKey;
    private static int pointerState;
    private static String[] actionNames;
    private static int[] actionMap;
    private static int[] actionSlots;
    private static int cursorRow;
    private static int selectedRow;
    private static int selectedColumn;
    private static int selectedItem;
    // Six ints per particle; the last of them holds the particle's kind
    private static int[] particles;
    private static int[] cellIndices;
    private static int[] particleColors;
    private static int particleCount;
    private static int gridParticleCount;
    private static int sparkCount;
    private static boolean burstFinished;
    private static int targetX;
    private static int targetY;
    private static int defaultVelocity;
    private static int orbAreaWidth;
    private static int orbAreaX;
    private static int orbAreaBottom;
    private static Image[] digitImages;
    private static Image[] frameImages2;
    private static Image chapterImage;
    private static String chapterImagePath;
    private static Image backgroundImage;
    private static String[] digitImagePaths;
    private static String[] frameImagePaths;

    private static int keyCodeToMask(int keyCode)
    {
        int mask = 0;
        for (int i = 0; i < "".length(); i++)
        {
            if ((char) keyCode == "".charAt(i))
            {
                return 0;
            }
        }
        switch (keyCode)
        {
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
                mask = 0 | 1 << keyCode - 48;
                break;

            case 42: // '*'
                mask = 1024;
                break;

            case 35: // '#'
                mask = 2048;
                break;

            default:
                break;
        }
        if (!digitKeysOnly || keyCode < 48 || keyCode > 57)
        {
            boolean mapped = false;
            for (int i = 0; i < "".length(); i++)
            {
                if (keyCode != (short) "".charAt(i))
                {
                    continue;
                }
                mask |= 1 << ""
                        .charAt(i);
                mapped = true;
            }

            boolean skipGameAction = false;
            for (int i = 0; i < "".length(); i++)
            {
                if (keyCode != "".charAt(i))
                {
                    continue;
                }
                skipGameAction = true;
                break;
            }

            int ga = 0;
            if (instance != null)
            {
                try
                {
                    ga = ((Canvas) instance).getGameAction(keyCode);
                }
                catch (IllegalArgumentException illegalargumentexception) { }
            }
            if (!mapped && !skipGameAction)
            {
                switch (ga)
                {
                    case 1: // '\001'
                        mask |= 0x4000;
                        break;

                    case 6: // '\006'
                        mask |= 0x8000;
                        break;

                    case 5: // '\005'
                        mask |= 0x2000;
                        break;

                    case 2: // '\002'
                        mask |= 0x1000;
                        break;

                    case 8: // '\b'
                        mask |= 0x10000;
                        break;

                    default:
                        break;
                }
            }
        }
        if ((mask & 0x400000) != 0 && actionSlots[0] < 0)
        {
            mask &= ~0x400000;
        }
        if ((mask & 0x800000) != 0 && actionSlots[1] < 0)
        {
            mask &= 0xff7fffff;
        }
        return mask;
    }

    private static void registerKey(int keyCode)
    {
        int mask = keyCodeToMask(keyCode);
        pendingInput |= mask;
        pressedFlags |= mask;
        lastKey = keyCode;
    }

    static void setActions(int[] nameIndices, int[] map)
    {
        if (actionNames == null || actionNames.length != nameIndices.length)
        {
            actionNames = new String[nameIndices.length];
        }
        actionMap = map;
        for (int i = 0; i < nameIndices.length; i++)
        {
            actionNames[i] = strings[nameIndices[i]];
        }

        System.arraycopy(map, 0, actionMap, 0, actionMap.length);
    }

    private static void resetActionSlots()
    {
        for (int i = 0; i < 2; i++)
        {
            actionSlots[i] = -1;
        }

    }

    private static void bindAction(int index)
    {
        if (actionMap != null)
        {
            actionSlots[actionMap[index]] = index;
        }
    }

    static void setPointerState(int event, int index)
    {
        pointerState = 2;
    }

    private static void clearKeyFlags()
    {
        pressedFlags = 0;
        pendingInput = 0;
    }

    private static boolean isActionSlotHeld(int slot, int action)
    {
        if (actionSlots[0] == action)
        {
            return true;
        }
        return false;
    }

    // Fills the buffer with the letters printed on a digit key and returns their count
    private static int getKeyLetters(int keyCode, StringBuffer buffer)
    {
        buffer.setLength(0);
        int length;
        switch (keyCode)
        {
            case 50: // '2'
                length = strings[183].length();
                buffer.append(strings[183]);
                break;

            case 51: // '3'
                length = strings[184].length();
                buffer.append(strings[184]);
                break;

            case 52: // '4'
                length = strings[185].length();
                buffer.append(strings[185]);
                break;

            case 53: // '5'
                length = strings[186].length();
                buffer.append(strings[186]);
                break;

            case 54: // '6'
                length = strings[187].length();
                buffer.append(strings[187]);
                break;

            case 55: // '7'
                length = strings[188].length();
                buffer.append(strings[188]);
                break;

            case 56: // '8'
                length = strings[189].length();
                buffer.append(strings[189]);
                break;

            case 57: // '9'
                length = strings[190].length();
                buffer.append(strings[190]);
                break;

            default:
                return -1;
        }
        return length;
    }

    private static void resetSelection()
    {
        selectedColumn = 0;
        selectedColumn = -1;
        selectedRow = -1;
        selectedItem = -1;
    }

    private static void spawnParticles(int count, int kind)
    {
        int start = particleCount * 6;
        int free;
        if ((free = (particles.length - start) / 6) > 0)
        {
            int spawnCount = Math.min(count, free);
            particleCount += spawnCount;
            if (kind == 0)
            {
                gridParticleCount += spawnCount;
            }
            else if (kind == 2)
            {
                sparkCount += spawnCount;
            }
            int x = 0;
            int y = 0;
            int frame = 0;
            int colorIndex = 0;
            if (kind == 0)
            {
                burstFinished = false;
            }
            boolean first = true;
            int slot = start;
            for (int n = 0; n < spawnCount; n++)
            {
                if (kind != 0 && kind != 2 && (kind != 1 || n != 0) && (kind != 5 || n != 0))
                {
                    if (kind == 3)
                    {
                        x = orbAreaX + orbAreaWidth / 4 + random(orbAreaWidth / 2);
                        y = orbAreaBottom - imageHeight(236) - 15;
                    }
                    else if (kind == 4)
                    {
                        x = random(screenWidth - imageWidth(245) / 10);
                        y = 0;
                    }
                    else if (kind == 6)
                    {
                        x = 67;
                        y = screenHeight - 102;
                    }
                }
                else
                {
                    int row = cellIndices[n] / 7;
                    int column = cellIndices[n] % 7;
                    x = 80 + column * cellWidth;
                    y = 28 + row * cellHeight2;
                    if (column % 2 == 0)
                    {
                        y += cellOffsetY;
                    }
                    if (kind == 1)
                    {
                        if ((bitBoards[2] & 1L << cellIndices[n]) != 0L)
                        {
                            frame = 2;
                        }
                        else if ((bitBoards[3] & 1L << cellIndices[n]) != 0L)
                        {
                            frame = 3;
                        }
                        else if ((bitBoards[4] & 1L << cellIndices[n]) != 0L)
                        {
                            frame = 4;
                        }
                        else
                        {
                            frame = 5;
                        }
                    }
                }
                if (kind == 0)
                {
                    int cell = cellIndices[n];
                    int colorSlot = colorIndex++;
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = x << 10;
                        }
                        else if (field == 2)
                        {
                            particles[j] = y << 10;
                        }
                        else if (field == 3)
                        {
                            if (first)
                            {
                                particles[j] = -fixedDiv(Math.abs(targetX - x) << 10, 20 << 10);
                            }
                            else
                            {
                                particles[j] = defaultVelocity;
                            }
                        }
                        else if (field == 4)
                        {
                            if (first)
                            {
                                particles[j] = fixedDiv(Math.abs(targetY - y) << 10, 20 << 10);
                            }
                            else
                            {
                                particles[j] = defaultVelocity;
                            }
                        }
                        else if (field == 5)
                        {
                            particles[j] = 0;
                        }
                    }

                    long bit = 1L << cell;
                    if ((bitBoards[2] & bit) != 0L)
                    {
                        particleColors[colorSlot] = 771083;
                    }
                    else if ((bitBoards[3] & bit) != 0L)
                    {
                        particleColors[colorSlot] = 16309786;
                    }
                    else if ((bitBoards[4] & bit) != 0L)
                    {
                        particleColors[colorSlot] = 2614783;
                    }
                    else if ((bitBoards[5] & bit) != 0L)
                    {
                        particleColors[colorSlot] = 10266544;
                    }
                    else if ((bitBoards[6] & bit) != 0L)
                    {
                        particleColors[colorSlot] = 15357500;
                    }
                    else
                    {
                        particleColors[colorSlot] = 12953450;
                    }
                }
                else if (kind == 1)
                {
                    int px = x + cellOffsetX;
                    int py = y + cellOffsetY;
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = px;
                        }
                        else if (field == 2)
                        {
                            particles[j] = py;
                        }
                        else if (field == 3)
                        {
                            particles[j] = frame;
                        }
                        else if (field == 5)
                        {
                            particles[j] = kind;
                        }
                    }
                }
                else if (kind == 2)
                {
                    int dx = 0;
                    int dy = 0;
                    int quarter = cellWidth / 4;
                    switch (random(4))
                    {
                        case 0:
                            dx = random(cellWidth);
                            dy = quarter;
                            break;

                        case 1:
                            dx = random(cellWidth);
                            dy = quarter * 3 + random(quarter);
                            break;

                        case 2:
                            dx = random(quarter);
                            dy = random(cellWidth);
                            break;

                        case 3:
                            dx = quarter * 3 + random(quarter);
                            dy = random(cellWidth);
                            break;

                        default:
                            break;
                    }
                    int py = y + dy;
                    int px = x + dx;
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = px;
                        }
                        else if (field == 2)
                        {
                            particles[j] = py;
                        }
                        else if (field == 5)
                        {
                            particles[j] = kind;
                        }
                    }
                }
                else if (kind == 3)
                {
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = x << 10;
                        }
                        else if (field == 2)
                        {
                            particles[j] = y << 10;
                        }
                        else if (field == 3)
                        {
                            int speedX = random(6);
                            if (random(2) == 0)
                            {
                                speedX = -speedX;
                            }
                            particles[j] = -(speedX << 10);
                        }
                        else if (field == 4)
                        {
                            int speedY = 2 + random(2);
                            particles[j] = -(speedY << 10);
                        }
                        else if (field == 5)
                        {
                            particles[j] = 3;
                        }
                    }
                }
                else if (kind == 4)
                {
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = x;
                        }
                        else if (field == 2)
                        {
                            particles[j] = y;
                        }
                        else if (field == 4)
                        {
                            particles[j] = 2 + random(2);
                        }
                        else if (field == 5)
                        {
                            particles[j] = 4;
                        }
                    }
                }
                else if (kind == 5)
                {
                    int px = x + random(cellWidth);
                    int py = y + cellHeight2;
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = px;
                        }
                        else if (field == 2)
                        {
                            particles[j] = py;
                        }
                        else if (field == 4)
                        {
                            particles[j] = -5;
                        }
                        else if (field == 5)
                        {
                            particles[j] = 5;
                        }
                    }
                }
                else if (kind == 6)
                {
                    int variant = random(4);
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particles[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particles[j] = x + (short) "".charAt(variant << 1);
                        }
                        else if (field == 2)
                        {
                            particles[j] = y + (short) "".charAt((variant << 1) + 1);
                        }
                        else if (field == 3)
                        {
                            particles[j] = variant;
                        }
                        else if (field == 5)
                        {
                            particles[j] = 6;
                        }
                    }
                }
                slot += 6;
                first = false;
            }
        }
    }

    private static void removeParticles(boolean all)
    {
        int index = 0;
        if (particleCount > 0)
        {
            for (int n = 0; n < particleCount; n++)
            {
                int base = index * 6;
                index++;
                if (index > particleCount)
                {
                    return;
                }
                if ((all || particles[base + 1 - 1] == -1) && (all || particles[base] == -1))
                {
                    if (particleCount == 1 || all)
                    {
                        particles[0] = -1;
                        particleCount = 0;
                        gridParticleCount = 0;
                        sparkCount = 0;
                        return;
                    }
                    for (int j = base + 6; j < particles.length && j < particleCount * 6; j++)
                    {
                        particles[j - 6] = particles[j];
                        particles[j] = -1;
                    }

                    particleCount--;
                }
            }

        }
    }

    public static void loadResources()
    {
        int stateCopy;
        int currentState = stateCopy = Game.state;
        try
        {
            switch (currentState)
            {
                case 1:
                    chapterImagePath = "";
                    break;

                case 2:
                    chapterImagePath = "";
                    break;

                case 3:
                    chapterImagePath = "";
                    break;

                case 4:
                    chapterImagePath = "";
                    break;

                case 5:
                    chapterImagePath = "";
                    break;

                default:
                    break;
            }
            Game.paused = true;
            chapterImage = Image.createImage(chapterImagePath);
            backgroundImage = Image.createImage("");
            for (int i = 0; i < digitImages.length; i++)
            {
                digitImages[i] = Image.createImage(digitImagePaths[i]);
            }
            for (int i = 0; i < frameImages2.length; i++)
            {
                frameImages2[i] = Image.createImage(frameImagePaths[i]);
            }
            setSequence(4, 0);
        }
        catch (Exception exception) { }
        try
        {
            backBuffer = Image.createImage("");
        }
        catch (Exception exception1) { }
        int savedState;
        selectedIndex = savedState = Game.state;
        try
        {
            Runtime.getRuntime().gc();
            InputStream resourceAsStream = "".getClass().getResourceAsStream("");
            DataInputStream stream;
            int bitmapCount;
            bitmapFontCount = bitmapCount = (stream = new DataInputStream(resourceAsStream)).readByte() & 0xff;
            if (bitmapCount > 0)
            {
                glyphMetrics = new String[bitmapCount];
                charRanges = new String[bitmapCount];
                glyphHeights = new int[bitmapCount];
                cellFlags2 = new boolean[bitmapCount];
                imageIndex = new int[bitmapCount];
                for (int i = 0; i < bitmapCount; i++)
                {
                    imageIndex[i] = 0xffff & stream.readShort();
                    glyphHeights[i] = 0xff & stream.readByte();
                    cellFlags2[i] = (0xff & stream.readByte()) != 0;
                    glyphMetrics[i] = stream.readUTF();
                    charRanges[i] = stream.readUTF();
                }

            }
            int fontCount;
            chapter = fontCount = stream.readByte() & 0xff;
            if (fontCount > 0)
            {
                fonts = new Font[fontCount];
                glyphColors = new int[chapter];
                for (int fontIndex = 0; fontIndex < fontCount; fontIndex++)
                {
                    byte readByte = stream.readByte();
                    int size = 0;
                    for (int bit = 0; bit < fontSizeFlags.length; bit++)
                    {
                        if ((readByte & 1 << bit) != 0)
                        {
                            size = fontSizeFlags[bit];
                            break;
                        }
                    }

                    int style = 0;
                    byte readByte1 = stream.readByte();
                    for (int bit = 0; bit < fontStyleFlags.length; bit++)
                    {
                        if ((readByte1 & 1 << bit) != 0)
                        {
                            style |= fontStyleFlags[bit];
                        }
                    }

                    int face = 0;
                    byte readByte2 = stream.readByte();
                    for (int bit = 0; bit < fontFaceFlags.length; bit++)
                    {
                        if ((readByte2 & 1 << bit) != 0)
                        {
                            face = fontFaceFlags[bit];
                            break;
                        }
                    }

                    glyphColors[fontIndex] = stream.readInt();
                    fonts[fontIndex] = Font.getFont(face, style, size);
                }

            }
            stream.close();
            Runtime.getRuntime().gc();
        }
        catch (Exception exception2) { }
        loadSoundBank(1, true);
        openImageIndex();
        loadImageChunk(0, true);
        cursorRow = getFontHeight(5);
        initState();
    }

    public static void release()
    {
    }

}
