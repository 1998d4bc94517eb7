import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {
    static GameScreen instance;
    private static int screenWidth;
    private static int screenHeight;
    private static int boardLeft;
    private static int boardTop;
    private static int screen = 1;
    private static int OldScreen = 0;
    static boolean paused2 = false;
    static String[] strings = new String[191];
    private static int textColor = 0xFFFFFF;
    private static StringBuffer textBuffer = new StringBuffer(2800);
    private static int[] values = new int[10];
    private static int lineGap;
    private static int cursorIndex;
    private static String oldBestTime = null;
    private static char[] charBufferC = new char[9];
    private static String[] chunkSuffixes = new String[5];
    private static Font[] fonts;
    private static int inputMode = 0;
    private static int drawX;
    private static int columnCount;
    private static int animTick;
    private static int phase;
    private static int rowCount;
    private static char[][] cardText = new char[5][40];
    private static StringBuffer BestBuffer = new StringBuffer(16);
    private static int comboCount = 0;
    private static int keyFire;
    private static char[] keyBuffer = new char[9];
    private static boolean gameActive = false;
    private static long bitMask2 = 0L;
    private static long[] bestTimes = new long[9];
    private static long[] bitBoards = new long[17];
    private static String title;
    private static int bonusTotal;
    private static char[] bufferI = new char[9];
    private static char[] boardName = new char[9];
    private static int cellWidth = 0;
    private static int cellHeight = 0;
    private static int frameDelayMs = 5000;
    private static long dirtyMask = 0L;
    private static Graphics[] layers = new Graphics[7];
    private static boolean boardSize;
    private static int bestLayer;
    private static boolean flipped;
    private static Image backBuffer;
    private static boolean digitKeysOnly;
    private static int[] actionSlots;
    private static int progress;
    private static long lastRepaint;
    private static long progressStart;
    private static boolean soundOn;
    private static Player player;
    private static String[] soundFiles;
    private static Object[] soundData;
    private static String soundResource;
    private static final String[] mediaTypes;
    private static boolean loopSound;
    private static int currentSound;
    private static int previousSound;
    private static VolumeControl volumeControl;
    private static int selectedCount;
    private static int[] volumeLevels;
    static int failedOp;
    static int failedSound;
    static int failedFlags;
    static int failedLoops;
    private static int savedSound;
    private static int pendingSound;
    private static boolean queued;
    private static int touchX;
    private static int touchY;
    private static short navAction;
    private static boolean lockInput;
    private static int selectedRect;
    private static int anchorRect;
    private static int drawMode;
    private static int[] rects;
    private static int spellIndex;
    private static int charIndex2;
    private static int gameMode;
    private static StringBuffer spellBuffer;
    private static StringBuffer subtitleText;
    static int difficulty2;
    private static int comboStep;
    private static long comboTimer2;
    private static long heldKeys;
    private static long lastEventTime;
    private static int confirmChoice;
    private static int cardFlag;

    private static void setProgress(int value) {
        if (frameDelayMs > 0 && progress < 0 && value >= 0)
            progressStart = System.currentTimeMillis();

        if (value >= 0 && !paused2) {
            progress = value;

            long currentTimeMillis = System.currentTimeMillis();

            // Calculate how long we need to sleep to make the loading screen last at least the specified time.
            long delay;
            if (frameDelayMs > 0 && (delay = frameDelayMs * value / 100 - (currentTimeMillis - progressStart)) > 0) {
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                }
            }

            // If it's been more than 0.1 seconds since the last repaint, force a screen refresh.
            if (currentTimeMillis - lastRepaint > 100) {
                instance.repaint();

                // Force the actual repainting to happen before we continue execution.
                instance.serviceRepaints();

                lastRepaint = currentTimeMillis;
            }
        }

        // Force a repaint before signaling completion.
        if (value < 0) {
            progress = 100;
            instance.repaint();
            instance.serviceRepaints();
            progress = value;

            releaseTempImages();

            // No more back buffering.
            backBuffer = null;
        }
    }


    private static boolean saveRecord(String name, byte[] data, int offset, int length) {
        boolean saved = false;
        RecordStore store = null;
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        try {
            // open record store
            store = RecordStore.openRecordStore(name, true);

            // write record
            store.addRecord(data, 0, length);

            // close record store
            store.closeRecordStore();

            saved = true;
        } catch (Exception e) {
        }

        return saved;
    }


    private static byte[] loadRecord(String name) {
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return data;
    }

    public static void onStart() {
    }

    public static void stopSound() {
        playSoundLoop(-1, 1, 0);

        if (player != null) {
            player.close();
            player = null;
        }
    }

    private static void loadSoundBank(int bank, boolean release) {
        try {
            DataInputStream data = new DataInputStream(soundResource.getClass().getResourceAsStream(soundResource));

            int sections = data.readUnsignedByte();
            data.readUnsignedShort(); // size

            // Read sections
            for (int s = 0; s < sections; s++) {
                data.readInt();
                int[] sounds = new int[data.readUnsignedByte()];
                int format = data.readUnsignedByte();
                int bargainBinSize = data.readUnsignedByte();

                // Read IDs
                for (int i = 0; i < sounds.length; i++) {
                    sounds[i] = data.readUnsignedByte();
                    data.skip(bargainBinSize);
                }

                // Read sound data
                byte[] sound = null;
                if (format == 0x02) {
                    String sndStr = data.readUTF();
                    for (int i = 0; i < sounds.length; i++) {
                        soundFiles[sounds[i]] = sndStr;
                    }
                } else {
                    int soundFileSize = data.readUnsignedShort();
                    sound = new byte[soundFileSize];
                    readFully(data, sound, 0, soundFileSize);
                }

                // Store sound
                for (int i = 0; i < sounds.length; i++) {
                    soundData[sounds[i]] = sound;
                }

            }

            data.close();
        } catch (Exception e) {
        }
    }

    public static void onStop() {
    }

    public static void pauseSound() {
        if (progress < 0 && savedSound < 0)
            savedSound = pendingSound;
        queued = true;

        playSoundLoop(-1, 1, 0);
    }

    public static void saveSoundPosition() {
        pendingSound = savedSound;
        savedSound = -1;
    }


    public static void playSound(int sound, int loops) {
        controlSound(sound, loops, 0x0, -1);
    }

    private static void playSoundLoop(int index, int op, int flags) {
        controlSound(index, op, flags, -1);
    }

    public static void controlSound(int index, int op, int flags, int loops) {
        switch (op) {
            // Start
            case 0x0:
                if (!soundOn || index < 0 || index >= soundData.length)
                    return;

                try {
                    char mediaType = "".charAt(index);
                    if (mediaType != -1) {
                        // Stop the current sound
                        playSound(-1, 1);

                        // Loop?
                        loopSound = (flags & 0x1) != 0;
                        if (loopSound)
                            if (loops == -1)
                                pendingSound = index;
                            else
                                pendingSound = -1;

                        if (!queued) {
                            ByteArrayInputStream data = null;

                            // Create player
                            if (soundData[index] == null) {
                                player = Manager.createPlayer(soundFiles[index]);
                            } else {
                                player = Manager.createPlayer(data = new ByteArrayInputStream((byte[]) soundData[index]), mediaTypes[mediaType]);
                            }

                            if (player != null) {
                                // Allocate resources
                                player.realize();
                                player.prefetch();

                                // Get volume control
                                if (selectedCount != -1
                                        && (volumeControl = (VolumeControl) ((Controllable) player).getControl("")) != null)
                                    volumeControl.setLevel(volumeLevels[selectedCount]);

                                // Start
                                if (loopSound)
                                    player.setLoopCount(loops);
                                else {
                                    pendingSound = -1;
                                    player.setLoopCount(1);
                                }
                                player.start();
                            }

                            if (data != null)
                                data.close();
                        }
                    }

                    currentSound = index;

                    failedSound = -1;
                    failedFlags = -1;
                    failedOp = -1;
                    failedLoops = -1;
                } catch (Exception ex) {
                    failedOp = op;
                    failedSound = index;
                    failedFlags = flags;
                    failedLoops = loops;
                }
                break;

            // Stop
            case 0x1:
                currentSound = pendingSound = -1;

            case 0x2:
                try {
                    // Dispose of player
                    if (player != null) {
                        // Stop
                        player.stop();
                        player.deallocate();
                        player.close();

                        player = null;
                    }

                    // Clear current sound index
                    if (loopSound)
                        previousSound = currentSound;
                    currentSound = -1;

                    failedSound = -1;
                    failedFlags = -1;
                    failedOp = -1;
                    failedLoops = -1;
                } catch (Exception ex) {
                    failedOp = op;
                    failedSound = index;
                    failedFlags = flags;
                    failedLoops = loops;
                }
                break;

            // Resume the previous looping sound, or stop when sound is off
            case 0x3:
                if (soundOn) {
                    if (previousSound != -1) {
                        if (loopSound)
                            controlSound(previousSound, 0x0, 0x1, -1);

                        // Clear previous sound index
                        previousSound = -1;
                    }
                } else {
                    playSound(-1, 1);
                }
                break;
        }
    }

    private static void setVolumeLevel(int level) {
        selectedCount = level;
        if (level == 0) {
            soundOn = false;
        } else if (level <= 1) {
            soundOn = true;
            if (player != null && (volumeControl = (VolumeControl) ((Controllable) player)
                    .getControl("")) != null)
                volumeControl.setLevel(volumeLevels[selectedCount]);
        }
    }

    private static void setViewMode(int mode) {
        bestLayer = mode;
        handleKeyPress(mode);
    }


    private static boolean isValidKey(int key) {
        if ((key >= 29 && key <= 80) && difficulty2 != 4)
            return true;
        if ((key >= 51 && key <= 80) && difficulty2 == 4)
            return true;
        return false;
    }

    private static void layoutMenu() {
        resetRects();

        // Add buttons
        int action = 29;
        int startX = 80;
        int startY = 28 + cellHeight / 2;

        for (int row = 0; row < 7; row++) {

            int startY2 = 0, colCount = 0;
            if (row % 2 == 0) {
                startY2 = startY;
                colCount = 7;
            } else {
                startY2 = startY - cellHeight / 2;
                colCount = 8;
            }

            for (int col = 0; col < colCount; col++) {
                // Register button
                addRect(startX, startY2, cellWidth, cellHeight, action);

                startY2 += cellHeight;
                action++;
            }

            startX += cellWidth;
        }
    }


    /**
     * Draw a menu button at the specified location.
     */
    private static int drawMenuItem(Graphics g, int index, int x, int y, int width, int height, int anchor, int action) {
        String name = strings[index];
        getStringWidth(name, anchor, false);
        int nameHeight = getFontHeight(anchor);

        // Adjust text position for height
        if (g == null) {
            y -= nameHeight / 2;
        }

        // Register a touch area for the item, unless an identical one is already there
        int rectHeight = getFontHeight(anchor) + height + 10;
        int rectWidth = width + 80;
        int i = 5;
        while (i < drawMode) {
            if (rects[(i << 3) + 2] == rectWidth && rects[(i << 3) + 3] == rectHeight && rects[(i << 3) + 7] == index) {
                break;
            }
            i++;
        }

        if (i == drawMode) {
            addRectEntry(x - 80, y, rectWidth, rectHeight, 0, index, action);
        }
        return drawWrappedText(g, strings[index], x, y, width, height, anchor);
    }

    /**
     * Initialize the input bar.
     */
    static void initBoard() {
        // Allocate buffer
        rects = new int[60 * 8];

        // Clear selection
        selectedRect = -1;

        // Add the two bottom buttons
        addRect(0, screenHeight - 1 - 25, screenWidth / 4, 25, -1);
        addRect(240, screenHeight - 1 - 25, screenWidth / 4, 25, -1);
        drawMode = 5;
    }


    /**
     * Resets all rectangles.
     */
    private static void resetRects() {
        // Clear selection
        selectedRect = -1;
        navAction = -1;
        if (rects == null) {
            return;
        }

        // Reset all rectangles
        for (int i = 2; i < drawMode; i++) {
            rects[i << 3] = -1;
            rects[(i << 3) + 1] = -1;
            rects[(i << 3) + 2] = -1;
            rects[(i << 3) + 3] = -1;
            rects[(i << 3) + 4] = -1;
            rects[(i << 3) + 5] = -1;
            rects[(i << 3) + 6] = -1;
            rects[(i << 3) + 7] = -1;
        }
        drawMode = 5;
    }


    private static void addRect(int x, int y, int width, int height, int tag) {
        addRectEntry(x, y, width, height, 0, -1, tag);
    }

    private static void addRectEntry(int x, int y, int width, int height, int extra, int group, int tag) {
        // Add rectangle, if it can be stored in the buffer
        if (drawMode > 59) {
            return;
        }
        int offset = drawMode << 3;
        rects[offset] = x;
        rects[offset + 1] = y;
        rects[offset + 2] = width;
        rects[offset + 3] = height;
        rects[offset + 4] = 0;
        rects[offset + 5] = 0;
        rects[offset + 6] = tag;
        rects[offset + 7] = group;

        // Update counter
        drawMode++;

    }


    /**
     * Select rectangles based on the current touch location.
     */
    private static void updateSelection() {
        // No pending action
        if (navAction == -1) {
            return;
        }

        if (navAction == 2) {
            lockInput = true;
        } else if(navAction != -1){
            lockInput = false;
        }

        // Find the first rectangle that contains the location
        for (int i = 0; i < drawMode; i++) {
            // Rectangle contains location?
            boolean containsX = rects[(i << 3) + 0] < touchX;
            boolean containsY = rects[(i << 3) + 1] < touchY;
            boolean containsX2 = rects[(i << 3) + 0] + rects[(i << 3) + 2] > touchX;
            boolean containsY2 = rects[(i << 3) + 1] + rects[(i << 3) + 3] > touchY;

            // Check rectangle
            if (containsX && containsY && containsX2 && containsY2) {
                selectedRect = i << 3;

                // Determine action
                if (navAction == 0) {
                    anchorRect = selectedRect;
                } else if (navAction == 1) {
                    System.out.println(selectedRect);
                }
                break;
            }
        }

        // Deselect if not located on the same button as the start location
        if (navAction == 2 && anchorRect != selectedRect) {
            anchorRect = -1;
        }
    }

    private static void advanceStep() {
        if (gameMode == 1) {
            spellIndex++;
            if (spellIndex >= ("").length()) {
                applyPendingTransition();
                return;
            }
            showMessage(("").charAt(spellIndex), 5, 0, false, 0);
            cardFlag = 0;
            if (spellIndex == 3) {
                spellBuffer.setLength(0);
                spellBuffer.append(strings[174]);
                subtitleText.setLength(0);
                subtitleText.append(strings[177]);
                charIndex2 = 0;
                difficulty2 = 1;
                actionSlots[0] = -1;
                return;
            }
            if (spellIndex == 7 || spellIndex == 9 || spellIndex == 16) {
                difficulty2 = 0;
                return;
            }
            if (spellIndex == 8 || spellIndex == 15) {
            	difficulty2 = 4;
                actionSlots[0] = -1;
                return;
            }
            if (spellIndex == 10) {
                spellBuffer.setLength(0);
                spellBuffer.append(strings[175]);
                subtitleText.setLength(0);
                subtitleText.append(strings[178]);
                charIndex2 = 0;
                difficulty2 = 1;
                actionSlots[0] = -1;
                return;
            }
            if (spellIndex == 14) {
                subtitleText.setLength(0);
                subtitleText.append(strings[179]);
                actionSlots[0] = -1;
                return;
            }
            if (spellIndex == 4 || spellIndex == 5 || spellIndex == 6 
                    || spellIndex == 11 || spellIndex == 12 || spellIndex == 13) {
                actionSlots[0] = -1;
                return;
            }
        } else {
            spellIndex++;
            if (spellIndex >= ("").length()) {
                applyPendingTransition();
                return;
            }
            showMessage(("").charAt(spellIndex), 5, 0, false, 0);
            cardFlag = 0;
            if (spellIndex == 3) {
                spellBuffer.setLength(0);
                spellBuffer.append(strings[176]);
                subtitleText.setLength(0);
                subtitleText.append(strings[180]);
                charIndex2 = 0;
                difficulty2 = 2;
                actionSlots[0] = -1;
                return;
            }
            if (spellIndex == 4 || spellIndex == 5 || spellIndex == 6) {
                actionSlots[0] = -1;
                return;
            }
            if (spellIndex == 8) {
            	difficulty2 = 4;
                actionSlots[0] = -1;
                return;
            }
            difficulty2 = 0;
        }
    }

    private static boolean acquireKey(int key) {
        if (key == 8) {
            if (maxPlacement() <= 0) {
                key = 13;
            } else if ((bitBoards[6] & 0x55540000000000L) != 0) {
                key = 16;
            }
        }
        if ((comboTimer2 & (1L << key)) != 0 || (heldKeys & (1L << key)) != 0) {
            return false;
        }
        comboTimer2 |= (1L << key);
        return true;
    }

    private static boolean consumeKey() {
        int key;
        if ((key = findSetBitFrom(comboTimer2, 0)) != -1) {
            if (key == 8) {
                difficulty2 = 6;
                bindAction(6);
                values[0] = maxPlacement();
                if (values[0] == 1 && bonusTotal == 0) {
                    showMessage(151, 5, 0, false, 1);
                } else {
                    showMessage(("").charAt(key), 5, 0, false, 1);
                }
            } else if (key == 17) {
                values[0] = 8;
                showMessage(("").charAt(key), 5, 0, false, 1);
                difficulty2 = 5;
            } else {
                showMessage(("").charAt(key), 5, 0, false, 0);
                difficulty2 = 5;
            }
            comboTimer2 &= ~(1L << key);
            if (key != 13 && key != 8 && key != 16 && key != 17 && key != 14 && key != 15) {
                heldKeys |= (1L << key);
            }
            lastEventTime = key;
            setPhase(7);
            bindAction(4);
            return true;
        }
        return false;
    }

    private static void startGame2(int mode) {
        gameActive = true;
        resetActionSlots();
        bindAction(7);
        bindAction(4);
        digitKeysOnly = true;
        setPhase(7);
        
        gameMode = mode;
        difficulty2 = 0;
        spellIndex = 0;
        charIndex2 = 0;
        comboStep = 0;
        cardFlag = 0;
        spellBuffer.setLength(0);
        comboTimer2 = 0;
        
        if (gameMode == 1) {
            showMessage(("").charAt(spellIndex), 5, 0, false, 0);
        } else {
            showMessage(("").charAt(spellIndex), 5, 0, false, 0);
        }
        dirtyMask = bitMask2;
        resetState2();
        bestLayer = 0;
        flipped = false;
    }


    private static void resetGame() {
        // Reset game state
        difficulty2 = -1;
        boardSize = false;
        confirmChoice = -1;

        setSequence(-1, 0);
        setPhase(3);

        resetActionSlots();
        bindAction(7);
        if (bestTimes[0] > 0) {
            bindAction(0);
        } else {
            tryFinishRound(9);
            comboCount = 1;
        }

        lastEventTime = -1;
    }
}
