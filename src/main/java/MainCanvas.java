/*
 * Holds every piece of this canvas's state in static fields: screen size, image and string tables,
 * text buffers, four-slot popup arrays, 56-entry arrays with 64-bit long masks, sound and volume
 * settings, and input streams. It also provides two low-level drawing helpers. Field initializers
 * run first, in textual order, and then the static block assigns the rest, including the three
 * blank finals. All of this happens once, at class load, before any constructor runs. The
 * constructor publishes the new canvas through instance, and both helpers pull right- and
 * bottom-anchored draws one pixel inward.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Built on MIDP GameCanvas; the constructor passes false, so key events are not suppressed and
 * still reach the key callbacks.
 */
public final class MainCanvas extends GameCanvas implements GameListener, ActionHandler {

    /**
     * Static handle to the canvas, assigned in the constructor; if a second canvas were built, it
     * would overwrite this reference.
     */
    static MainCanvas instance;

    private static int screenWidth;
    private static int screenHeight;
    private static int baseWidth;
    private static int baseHeight;
    private static boolean hasBanner = false;

    /**
     * Starts at 1 while layoutState starts at 0; both are plain ints, so any other value has to be
     * set elsewhere.
     */
    private static int gameState = 1;
    private static int layoutState = 0;

    static boolean initialized = false;
    private static boolean busy = false;
    static boolean ready = false;

    private static String charSet = "";
    /**
     * Fixed table of 305 images indexed by drawSprite; an entry left null is skipped there, so an
     * unloaded slot draws nothing.
     */
    static Image[] images = new Image[305];
    /**
     * Fixed table of 193 strings; unfilled entries stay null until assigned.
     */
    static String[] strings = new String[193];

    private static String prefix = "";

    /**
     * 16777215 is 0xFFFFFF, which is white in the 0xRRGGBB form that Graphics.setColor accepts.
     */
    private static int textColor = 16777215;

    /**
     * The 2800 is only the initial capacity; a StringBuffer grows past it on append instead of
     * failing.
     */
    private static StringBuffer textBuffer = new StringBuffer(2800);

    /**
     * Ten integer slots, each starting at zero.
     */
    private static int[] formatArgs = new int[10];

    private static int cursorFrame;
    private static int scrollOffset;
    private static int timer;
    private static int score;
    private static int heldValue;
    private static int areaHeight;
    private static int fontSize;
    private static int clearRows;

    /**
     * Holds 256 ints, fixed in size; an index past 255 would throw ArrayIndexOutOfBoundsException.
     */
    private static int[] lineBreaks = new int[256];
    private static boolean hasScrollbar;
    private static int cursorY3;
    private static int boardOffset;

    private static int languageIndex = 0;

    /**
     * The six popup arrays are parallel and hold four entries each, so index i across popupX
     * through popupPhase describes one popup and at most four exist at once.
     */
    private static int[] popupX = new int[4];
    private static int[] popupY = new int[4];
    private static int[] popupTimer = new int[4];
    private static int[] popupSize = new int[4];
    private static int[] popupValue = new int[4];
    private static int[] popupPhase = new int[4];

    private static String pendingText = null;
    private static int clearAnimation = 4;

    static int charBits = 6;

    private static String dataPath = "";

    private static char[] cellCharsA = new char[9];

    private static char[] digitBuffer = new char[9];

    private static char[] cellChars = new char[9];
    private static char[] cellCharsC = new char[9];

    /**
     * Byte buffer of 152709 bytes, allocated when the class loads rather than on demand.
     */
    private static byte[] data = new byte[152709];

    private static int[] trigrams = new int[881];

    private static int[] quads = new int[3540];

    private static int[] extra = new int[0];

    /**
     * Sized from quads.length, which only works because quads is declared above it; moving this
     * line above quads would be an illegal forward reference and would not compile.
     */
    private static int[] offsets = new int[quads.length];

    /**
     * One int per character of the 36-character alphabet declared below it, so charIndex[i] can
     * line up with alphabet.charAt(i).
     */
    private static int[] charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];

    private static String[] labels = new String[5];

    private static String alphabet = "0123456789abcdefghijklmnopqrstuvwxyz";

    private static int[] bitShifts = { 8, 0, 16 };

    private static int[] flagBits = { 0, 1, 2, 4 };

    private static int[] offsetSteps = { 0, 32, 64 };

    /**
     * Fetched once at class load; Font.getDefaultFont returns the device's default font.
     */
    private static Font defaultFont = Font.getDefaultFont();
    private static Font[] fonts;
    private static String[] fontMetrics;
    private static String[] labels2;
    private static int[] fontIds;
    private static int[] glyphHeights;
    private static int[] fontColors;
    private static boolean[] flags;
    private static int builtinCount;
    private static int frameCounter;
    private static int advanceTick;
    private static int frameCounter2;
    private static int keyHeld;

    private static int mode = 0;
    private static int cursorMode = 2;

    private static int keyPressed;
    private static int hintIndex;

    private static int cursor;

    static int currentScreen = -1;
    static int mode2 = -1;
    private static int frameCounter3;
    private static int animOther;
    private static int animPhase;

    /**
     * These four arrays and bestPoints all have six entries, so a single index in the range 0 to 5
     * is valid in each of them.
     */
    private static int[] leftOptionIds = new int[6];
    private static int[] maxLevels = new int[6];
    private static int[] leftOptionValues = new int[6];
    private static int[] levelSizes = new int[6];

    /**
     * Five rows of 40 characters; altTitles below has the same shape.
     */
    private static char[][] bestNames = new char[5][40];
    /**
     * A zero-length array, so a row must be assigned before any index is read; altRows, cardWidths
     * and menuItems are likewise empty at start.
     */
    private static int[][] bestScores = {};
    private static int[] bestPoints = { 200, 200, 200, 200, 200, 200 };

    private static char[][] altTitles = new char[5][40];
    private static int[] altRows = {};
    private static int[][] cardWidths = {};

    private static StringBuffer textBuffer2 = new StringBuffer(16);
    private static StringBuffer wordScratch = new StringBuffer(16);

    private static boolean soundOn = false;
    private static boolean backRequested = false;
    private static boolean fullscreen = false;
    private static boolean boardReady = false;
    private static boolean cheatEnabled = false;
    private static boolean demoMode = false;
    private static boolean needsRedraw = false;

    private static int combo = 0;
    private static int pendingCount;
    private static int level;
    private static int fireKey;
    private static int backKey;
    private static int lastCharIndex;
    private static int selectedItem;

    private static char[] upperBuffer = new char[9];

    private static int[] sixLetterSlots = { 10, 11, 12, 13, 14, 15 };
    private static int[] threeLetterSlots = { 16, 17, 18 };
    private static int[] twoLetterSlots = { 19, 20 };

    /**
     * Maps an index from 0 to 10 onto values from 23 to 30, with indices 7 through 10 all giving
     * 30; for example, index 3 gives 26 and index 9 gives 30.
     */
    private static int[] lengthBonusTable = { 23, 24, 25, 26, 27, 28, 29, 30, 30, 30, 30 };

    private static boolean leftPending;
    private static boolean newBest;
    /**
     * A long holds 64 bits, so the 56-entry arrays below can each pair one index with one bit
     * position in a mask like this one or activeBits.
     */
    private static long bitMask = 0L;
    private static int[] cellValues = new int[56];
    private static int[] bitToKey = new int[56];
    private static int[] boardData = new int[1800];
    private static StringBuffer wordBuffer = new StringBuffer(200);
    /**
     * Allocated up front as 200 rows of 8 ints, which is 1600 ints, so no row allocation is needed
     * later.
     */
    private static int[][] savedChains = new int[200][8];

    private static long[] keyHistory = new long[9];
    private static int boardCount;
    private static int boardIndex = 0;
    private static long activeBits = 0L;
    private static int idleCount = 0;
    /**
     * bitBoards and boardMarks are parallel arrays of 17 longs each.
     */
    private static long[] bitBoards = new long[17];
    private static long[] boardMarks = new long[17];
    private static int[] cellTimersA = new int[56];
    private static int[] cellTimersB = new int[56];
    private static int[] cellCounts = new int[56];
    private static int[] bestTimes = new int[56];
    private static long newlyPlaced = 0L;
    private static int comboCount = 0;

    static boolean gameOver = false;

    private static int bombCount = 0;
    private static int captures = 0;
    private static int savedTop = 0;
    private static int ammo;
    private static int bonusBase;
    private static int bonusCount = 0;
    private static int[] chainScratch = new int[9];
    private static int[] chainScratch2 = new int[9];

    private static int letterSum;
    private static int letterMax;
    private static int letterTotal;
    private static String title;
    private static int[] letterCountsA = new int[""
            .length()];
    private static int[] letterCountsB = new int[""
            .length()];

    private static int lastLetter = 0;
    private static int armor;

    static boolean dirty;

    private static int extra2;
    private static long holdBits;
    private static long fixedMask;

    private static boolean isLocked;

    private static char[] keyCodesA = new char[9];
    private static char[] keyBuffer = new char[9];
    private static char[] colBuffer = new char[9];
    private static char[] altGlyphs = new char[9];
    private static char[] nameBufTemp = new char[9];

    private static int brushX = 0;
    private static int brushY = 0;
    private static int bonusCount2 = 0;
    private static int bonusLevel = 0;
    private static int fireRate = 0;
    private static int letterOffsetC = 0;
    private static int dropChance = 0;
    private static char[] initials = new char[5];
    private static int endY;
    private static int bonusValue = 0;
    private static int[] gridFlags = new int[9];

    private static int[] glyphCodes = new int["\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            .length() / 2];

    private static int[] insetTable = new int["\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            .length() / 2];

    private static String blankPad = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";

    private static boolean matched = false;

    private static boolean wrapEnabled = false;

    /**
     * The image fields from here on start as null; drawImage tolerates a null image, so drawing
     * one before it is assigned is a no-op.
     */
    private static Image backBuffer = null;
    private static Image buttonNormal = null;
    private static Image buttonHover = null;
    private static Image buttonPressed = null;
    private static Image barFill = null;
    private static Image tileGrey = null;
    private static Image tileDark = null;
    private static Image backgroundImage = null;
    private static Image iconOk = null;
    private static Image iconCancel = null;
    private static Image backgroundTile = null;

    static boolean visibleFlag = true;

    private static int cellWidth = 0;
    private static int cellHeight = 0;
    private static int offsetX = 0;
    private static int offsetY = 0;

    private static Graphics graphics = null;

    private static Image arrowLeft = null;
    private static Graphics leftStripGraphics;

    private static Image pointerCenter = null;
    private static Graphics topStripGraphics;

    private static Image markerA = null;
    private static Graphics rightStripGraphics;

    private static Image bottomStripImage = null;
    private static Graphics bottomStripGraphics;

    private static Image tabImage = null;

    private static Image footerImage = null;
    private static Graphics footerGraphics;

    private static Image arrowImage = null;
    private static Image borderBottom = null;
    private static Image borderCorner = null;

    private static Image borderTopLeft = null;
    private static Image borderTop = null;

    private static Image borderEdge = null;
    /**
     * Initial capacity of 32, which still grows on demand.
     */
    private static StringBuffer numberBuffer = new StringBuffer(32);
    private static int timeLimitA = 5000;
    private static int timeLimitB = 5000;
    private static boolean dirtyFlag = false;
    private static long dirtyMask = 0L;
    /**
     * frameImages and layerGraphics both have seven entries, so an index that is valid in one is
     * valid in the other.
     */
    private static Image[] frameImages = new Image[7];
    private static Graphics[] layerGraphics = new Graphics[7];
    private static Image[] glowImages = new Image[4];
    private static int[] glowPixels = new int[676];
    private static int drawBackFlag = 1;
    private static int drawFrontFlag = 2;
    private static int panelWidth = 0;
    private static int panelHeight = 0;
    private static int panelX = 0;
    private static int panelY = 0;

    private static int glyphIndex = 0;
    private static boolean arrowsVisible = false;
    private static int bannerInset = 0;
    private static int[] cellCounters = new int[56];

    private static int flickerA = 0;
    private static int animFrame = 0;
    private static int scoreValue = 0;
    private static int blinkCounter = 0;
    private static int animCounter = 0;
    private static boolean animating = false;
    private static int frameIndex = 0;
    private static int fadeTimer = 0;
    private static int cursorX;
    private static int cursorY;
    private static int popupWidth;
    private static int panelStyle;
    private static int panelWidth2;
    private static int hintX;
    private static int hintY;
    private static boolean active;
    private static int cooldownLeft = 0;
    private static int cooldownTimer = 0;
    private static int cursorStage = -1;
    private static int cursorPos2 = 0;
    private static int cursorEnd = 0;
    private static int idleTimer = 0;
    private static int blinkPhase = 0;
    private static int blinkPeriod = 0;
    private static int bannerFrame = 0;
    private static int direction = -1;
    private static int focusOffset = 0;
    private static int offset = 0;
    private static int textWidth = 0;
    private static int bonusFlag = 0;
    private static int clipLeft = 0;
    private static int clipWidth = 0;

    private static boolean focusReset = true;

    private static int hintTimer = 0;
    private static int hintDelay = 0;
    private static int dragX;
    private static int dragY = 0;
    private static long lastDragTime = 0L;
    private static int cursorX2;
    private static int cursorY2;
    private static int pauseTimer = 0;
    private static int messageTimer = 0;

    private static int[] menuItems = {};
    private static boolean titleDrawn = false;
    private static int fireCooldown = -1;
    private static long referenceTime = 8053555200L;
    private static int cursor2 = 0;

    private static boolean pausedFlag = false;
    private static boolean flip = false;
    private static int blink;
    private static int animStep;
    private static int animLimit;
    private static boolean done1;
    private static boolean done2;
    private static Image splashImage = null;
    private static String loadPath = "";
    /**
     * bufferSize matches the length of readBuffer, and chunkSize is half of it.
     */
    private static int bufferSize = 4096;
    private static byte[] readBuffer = new byte[4096];
    static int bytesRead = 0;
    private static int chunkSize = 2048;
    static boolean streamOpen = false;
    private static int readOffset = 0;
    private static int readLimit = 0;
    private static boolean skipAnimation = false;
    private static int waitFrames = 0;
    private static int waitTarget = 0;
    private static String[] menuLabels;
    private static int[] keyMap;
    private static int[] arrowCodes = new int[2];
    private static int keyCount;
    private static int lastKey;
    private static int keyRepeatCount;
    private static int repeatKey;
    private static int[] cells;
    private static int[] cellIndices;
    private static int[] colorTable;
    private static int cellCount;
    private static int activeEnemies;
    private static int countB;
    private static boolean isChasing;
    private static int lastTargetX;
    private static int lastTargetY;
    private static int targetX;
    private static int targetY;
    private static int[] pairTable;
    private static int baseValue;
    private static boolean enemiesMoved;
    private static int[] enemyTimers;

    private static int loadProgress;
    private static long startTime;

    private static long totalTime;

    public static boolean exitRequested;

    private static boolean soundEnabled;
    private static Player player;

    private static String[] soundNames;
    private static Object[] soundData;
    private static String dataPath2;
    /**
     * Declared final without an initializer, so the static block below must assign it exactly
     * once.
     */
    private static final String[] mimeTypes;
    private static boolean loopPlayback;
    private static int currentSound;
    private static int lastSound;
    private static VolumeControl volumeControl;
    private static int cursorPos;
    private static int[] volumeLevels;

    static int slotA;
    static int slotB;
    static int slotC;
    static int slotD;

    private static int queuedSound;
    private static int pendingSound;
    private static boolean commandQueued;

    private static int charIndex2;
    private static int charIndex3;
    private static int modeFlag;
    private static StringBuffer typedText;
    private static StringBuffer titleText;
    static int activeMenu;
    private static int hitCount;
    private static long startTicks;
    private static long idleTime;
    private static long stageIdTime;
    private static int stageId;
    private static int confirmFlag;
    private static int missCount;
    private static int stepSize;
    private static int itemCount;
    private static int pulseTick;
    private static int itemFlags;
    private static int activeSlot;
    private static int[] commandTable;
    private static int[] itemValues;

    /**
     * Blank finals, like mimeTypes, which the static block must assign exactly once.
     */
    static final int[] emptyIntsA;
    static final int[] emptyIntsB;

    private static int[] arrowFrames;

    private static int leftSoftKey;
    private static int rightSoftKey;

    private static boolean[] itemVisible;

    private static int animFrame2;
    private static int animFrameAlt;
    private static Image overlayImage;
    private static Image overlayMask;
    private static int lineCount;
    private static int menuLeft;
    private static int menuTop;
    private static int menuWidth;
    private static int menuHeight;
    private static int itemHeight;
    private static int visibleItems;
    private static int topItem;
    private static int animTick;
    private static int animPeriod;
    private static int margin;
    private static int lastTextWidth;

    private static Image[] cellImages;
    private static Image[] edgeImages;
    private static Image progressBarImage;
    private static String firstLevelPath;
    private static Image backImage;
    private static String[] midLevelPaths;
    private static String[] lateLevelPaths;
    private static int lastProgress;

    private static Random random;
    private static byte[] paletteData;
    private static short[] paletteOffsets;
    private static int showCount;
    private static InputStream dataStream;

    private static DataInputStream dataInputStream;
    private static byte[] chunkBuffer;

    private static int chunkLength;

    static boolean loadComplete;

    private static int pendingImageIndex;
    private static boolean pendingRedraw;

    private static int imageIndex;

    private static int[] crcTable;
    private static byte[] decodeBuffer;
    private static int savedScroll;

    static {
        // Gives starting values to the fields declared above without an initializer; it runs once,
        // after all field initializers above it, because static initialization follows source
        // order.
        int[] pair = { 2, 4 };
        // Several fields here start at -1, a value outside every array index, so it can never be
        // mistaken for a real slot.
        lastKey = -1;
        keyRepeatCount = 0;
        repeatKey = -1;
        cells = new int[301];
        cellIndices = new int[56];
        colorTable = new int[8];
        cellCount = 0;
        activeEnemies = 0;
        countB = 0;
        isChasing = false;
        lastTargetX = 0;
        lastTargetY = 0;
        targetX = 0;
        targetY = 0;
        pairTable = new int[32];
        baseValue = 0;
        enemiesMoved = true;
        enemyTimers = new int[8];
        loadProgress = -1;
        startTime = 0L;
        exitRequested = false;
        soundEnabled = true;
        player = null;
        soundNames = new String[34];
        soundData = new Object[34];
        dataPath2 = "";
        // Parallel to slot indices 0 through 6: slots 0, 3, 4 and 6 carry the standard MIME types
        // for MIDI, AMR, WAV and MP3, and the remaining slots are empty strings.
        mimeTypes = new String[] { "audio/midi", "", "", "audio/amr", "audio/wav", "", "audio/mp3" };
        currentSound = -1;
        lastSound = -1;
        cursorPos = 3;
        // Four levels on the 0 to 100 scale used by VolumeControl.setLevel, in even steps from
        // silent to full.
        volumeLevels = new int[] { 0, 33, 66, 100 };
        slotA = -1;
        slotB = -1;
        slotC = -1;
        slotD = -1;
        queuedSound = -1;
        pendingSound = -1;
        commandQueued = false;
        charIndex3 = -1;
        modeFlag = -1;
        typedText = new StringBuffer(5);
        titleText = new StringBuffer(4);
        activeMenu = -1;
        hitCount = 0;
        startTicks = 0L;
        idleTime = 0L;
        stageIdTime = 0L;
        stageId = -1;
        activeSlot = -1;
        commandTable = new int[28];
        itemValues = new int[28];
        emptyIntsA = new int[] {};
        emptyIntsB = new int[] {};
        arrowFrames = new int[] {};
        itemVisible = new boolean[28];
        animFrame2 = 2;
        animFrameAlt = 2;
        lineCount = 1;
        animTick = 0;
        animPeriod = 8;
        margin = 5;
        lastTextWidth = 0;
        cellImages = new Image[3];
        edgeImages = new Image[4];
        progressBarImage = null;
        // Eight image resource paths are split into one first path, three middle paths and four
        // late paths.
        firstLevelPath = "/l1.png";
        backImage = null;
        midLevelPaths = new String[] { "/l2.png", "/l3.png", "/l4.png" };
        lateLevelPaths = new String[] { "/l5.png", "/l6.png", "/l7.png", "/l8.png" };
        lastProgress = 0;
        // Created with the no-argument constructor, so each run gets a different sequence.
        random = new Random();
        showCount = 0;
        dataStream = null;
        dataInputStream = null;
        chunkBuffer = null;
        chunkLength = 0;
        // Starts true while dataStream and dataInputStream are null, so at startup nothing is
        // waiting to be read.
        loadComplete = true;
        pendingImageIndex = -1;
        pendingRedraw = false;
        imageIndex = 0;
    }

    /**
     * Passing false to GameCanvas keeps key events flowing to the key callbacks; the canvas then
     * stores itself in instance so static code can draw through it.
     */
    public MainCanvas() {
        super(false);
        instance = this;
    }

    /**
     * Draws images[index] in full through drawRegion, applying a Sprite transform built from the
     * image's flag bits; a null slot draws nothing, but the flag lookup still happens first.
     */
    private static void drawSprite(Graphics graphics, int index, int x, int y, int anchor) {
        int zero = 0;
        int anchorCopy = anchor;
        int yCopy = y;
        int xCopy = x;
        int indexCopy = index;
        Graphics graphicsCopy = graphics;

        int flags = zero ^ ""
                .charAt(indexCopy);

        // Per-image flag bits combine into a Sprite transform.
        int transform = 0;

        // Bit 1 sets the base transform, and bits 2 and 8 are XORed in. For example, bits 1 and 2
        // give TRANS_MIRROR (2) XOR TRANS_MIRROR_ROT180 (1), which is 3, TRANS_ROT180.
        if ((flags & 1) != 0) {
            transform = Sprite.TRANS_MIRROR;
        }

        if ((flags & 2) != 0) {
            transform ^= Sprite.TRANS_MIRROR_ROT180;
        }

        // XOR with TRANS_ROT90 (5): on its own this gives 5; with bits 1 and 2 already set it
        // gives 3 XOR 5, which is 6, TRANS_ROT270; with only bit 1 it gives 2 XOR 5, which is 7,
        // TRANS_MIRROR_ROT90.
        if ((flags & 8) != 0) {
            transform ^= Sprite.TRANS_ROT90;
        }

        // Width and height come from the source image, so the whole image is the region and the
        // transform acts on all of it.
        if (images[indexCopy] != null) {
            int width = images[indexCopy].getWidth();
            int height = images[indexCopy].getHeight();
            // Right/bottom anchors are shifted by one pixel.
            if ((anchorCopy & Graphics.RIGHT) != 0) {
                xCopy--;
            }
            if ((anchorCopy & Graphics.BOTTOM) != 0) {
                yCopy--;
            }
            // drawRegion applies the anchor to the transformed region, so for a 90 or 270 degree
            // transform the anchor sees the width and height swapped.
            graphicsCopy.drawRegion(images[indexCopy], 0, 0, width, height, transform,
                    xCopy, yCopy, anchorCopy);
        }
    }

    /**
     * Uses the same one-pixel pull for RIGHT and BOTTOM anchors as drawSprite but applies no
     * transform. For example, RIGHT|BOTTOM at (240, 320) anchors the image at (239, 319).
     */
    private static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= 1;
        }
        // The coordinate shift happens before this check, so a null image only changes local
        // values and draws nothing.
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }
}
