import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{

	static GameScreen instance;

	private static int screenWidth;

	private static int screenHeight;

	private static int displayWidth;

	private static int displayHeight;

	static boolean softkeysShown = false;

	private static int softkeyMode = 1;

	private static int lastVolumeLevel = 0;

	static boolean suspended = false;

	private static boolean clearScreenPending = false;

	static boolean interrupted = false;

	private static String imagePathPrefix = "/i";

	static Image[] images = new Image[287];

	// per-image flag bits (mirroring, colour variant); all zero: every image is used as loaded
	private static final String imageFlags = new String(new char[287]);

	static String[] strings = new String[191];

	private static String stringTablePath = "/t";

	private static int scrollbarColor = 0xFFFFFF;

	private static StringBuffer textBuffer = new StringBuffer(2800);

	private static int[] textArgs = new int[10];

	private static int textLineCount;

	private static int scrollOffset;

	private static int visibleLineCount;

	private static int textBoxWidth;

	private static int widestLineWidth;

	private static int textBoxHeight;

	private static int textFont;

	private static int textFontHeight;

	private static int[] lineSpans = new int[256];

	private static boolean showScrollbar;

	private static int wrapWidth;

	private static int textLineSpacing;

	static int selectedLanguage = 0;

	private static int[] popupX = new int[4];

	private static int[] popupY = new int[4];

	private static int[] popupTicks = new int[4];

	private static int[] popupLife = new int[4];

	private static int[] popupAmount = new int[4];

	private static int[] popupAge = new int[4];

	private static String digitMetrics = null;

	private static int entryCountBits = 4;

	static int symbolBits = 6;

	private static String dictionaryPath = "";

	private static char[] decodedWord = new char[9];

	private static char[] mappedWord = new char[9];

	private static char[] previousWord = new char[9];

	private static char[] entrySymbols = new char[9];

	private static byte[] dataBlob = new byte[152709];

	private static int[] threeLetterCodes = new int[881];

	private static int[] fourLetterCodes = new int[3540];

	private static int[] fiveLetterCodes = new int[0];

	private static int[] fourLetterOffsets = new int[fourLetterCodes.length];

	private static int[] charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];

	private static String[] dictionarySuffixes = new String[5];

	private static String alphabetChars = "0123456789abcdefghijklmnopqrstuvwxyz";

	private static int[] fontSizeFlags = {
			Font.SIZE_SMALL,
			Font.SIZE_MEDIUM,
			Font.SIZE_LARGE
	};

	private static int[] fontStyleFlags = {
			Font.STYLE_PLAIN,
			Font.STYLE_BOLD,
			Font.STYLE_ITALIC,
			Font.STYLE_UNDERLINED
	};

	private static int[] fontFaceFlags = {
			Font.FACE_SYSTEM,
			Font.FACE_MONOSPACE,
			Font.FACE_PROPORTIONAL
	};

	private static Font defaultFont = Font.getDefaultFont();

	private static Font[] fonts;

	private static String[] glyphMetrics;

	private static String[] charRanges;

	private static int[] imageIndex;

	private static int[] glyphHeights;

	private static int[] glyphColors;

	private static boolean[] upperCaseOnly;

	private static int bitmapFontCount;

	private static int systemFontCount;

	private static int resultTicks;

	private static int heldFrames;

	private static int currentInput;

	private static int inputMode;

	private static int soundVolume = 2;

	private static int pressedKeys;

	private static int previousInput;

	private static int typedChar;

	static int screenState = -1;

	static int playMode = -1;

	private static int animTick;

	private static int turnTicks;

	private static int phase;

	private static int[] highScores = new int[6];

	private static int[] timedHighScores = new int[6];

	private static int[] highScoreLevels = new int[6];

	private static int[] timedHighScoreLevels = new int[6];

	private static char[][] listedNames = new char[5][40];

	private static int[][] listedNameLengths = {{7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}};

	private static int[] highScoreLimits = {
		200,
		200,
		200,
		200,
		200,
		200
	};

	private static char[][] rankedNames = new char[5][40];

	private static int[] rankedScores = {3000, 2500, 2000, 1500, 1000};

	private static int[][] rankedNameLengths = {{7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}, {7, 7, 6, 6, 6}};

	private static StringBuffer keyLetters = new StringBuffer(16);

	private static StringBuffer tokenBuffer = new StringBuffer(16);

	private static boolean canResumeTimed = false;

	private static boolean canResume = false;

	private static boolean tutorialSeen = false;

	private static boolean autoMode = true;

	private static boolean autoSave = true;

	private static boolean tutorialSeenInGame = false;

	private static boolean tutorialFromMenu = false;

	private static int finishDelay = 0;

	private static int keyPrevWord;

	private static int keyNextWord;

	private static int keyClear;

	private static int keySubmit;

	private static int resultPage;

	private static char[] randomWord = new char[9];

	private static boolean tutorialActive = false;

	private static boolean insertedInSaved;

	private static boolean insertedInTop;

	private static long boardMask = 0;

	// Letter code of each cell of the 7x8 grid
	private static int[] cellLetters = new int[56];

	private static int[] removedLetters = new int[56];

	// Groups of 9 entries: the length, then up to 8 cell indices
	private static int[] wordTable = new int[1800];

	private static StringBuffer wordGroups = new StringBuffer(200);

	private static int[][] groupCache = new int[200][8];

	private static long[] pathLetterMasks = new long[9];

	private static int wordCount;

	private static int bestGroup = 0;

	private static long activeMask = 0;

	private static int lastSelected = 0;

	// Cell masks over the grid, one per board
	private static long[] bitBoards = new long[17];

	private static long[] cellMarks = new long[17];

	private static int[] timerA = new int[56];

	private static int[] timerB = new int[56];

	private static int[] fallDistances = new int[56];

	private static int[] cellCountdowns = new int[56];

	private static long newGemMask = 0;

	private static int levelNumber = 0;

	static boolean levelComplete = false;

	private static int gameScore = 0;

	private static int levelProgress = 0;

	private static int shownProgress = 0;

	private static int levelGoal;

	private static int goalTotal;

	private static int bestScore = 0;

	private static int[] groupLetters = new int[9];

	private static int[] foundWord = new int[9];

	private static int letterSum;

	private static int letterMax;

	private static int burnWeightTotal;

	private static String letterFrequencies;

	private static int[] burnLetterWeights = new int["".length()];

	private static int[] letterCounts = new int["".length()];

	private static int lastLetter = 0;

	private static int burnCountdown;

	static boolean gameOver;

	private static int scrambleCount;

	private static long appearingCells;

	private static long pendingAppearCells;

	private static boolean resolvePending;

	private static char[] gameBestWord = new char[9];

	private static char[] gameLongestWord = new char[9];

	private static char[] levelBestWord = new char[9];

	private static char[] levelLongestWord = new char[9];

	private static char[] boardName = new char[9];

	private static int gameBestWordScore = 0;

	private static int gameBestWordLength = 0;

	private static int bestLength = 0;

	private static int bestLengthScore = 0;

	private static int levelBestWordScore = 0;

	private static int levelBestWordLength = 0;

	private static int levelLongestLength = 0;

	private static char[] initials = new char[5];

	private static int initialLength;

	private static int initialsProgress = 0;

	private static int[] tileKinds = new int[9];

	private static int[] tileFirst = new int["\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
			.length() / 2];

	private static int[] tileSecond = new int["\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
			.length() / 2];

	private static String packedTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";

	private static boolean hintShown = false;

	private static boolean levelChanged = false;

	private static Image plainTileImage = null;

	private static Image board4TileImage = null;

	private static Image board5TileImage = null;

	private static Image board3TileImage = null;

	private static Image board2TileImage = null;

	private static Image selectedTileImage = null;

	private static Image selectedBoard4TileImage = null;

	private static Image selectedBoard5TileImage = null;

	private static Image selectedBoard3TileImage = null;

	private static Image selectedBoard2TileImage = null;

	private static Image backdropImage = null;

	static boolean showingSplash = true;

	static boolean firstFrame = true;

	static boolean savedPaused = false;

	private static boolean splashActive = true;

	private static long splashStartTime = 0;

	static boolean splashTimerDone = false;

	static boolean setupPending = true;

	private static int cellWidth = 0;

	private static int cellHeight = 0;

	private static int cellOffsetX = 0;

	private static int cellOffsetY = 0;

	private static Graphics cachedGraphics = null;

	private static Image leftEdgeImage = null;

	private static Graphics leftEdgeGraphics;

	private static Image topStripImage = null;

	private static Graphics topStripGraphics;

	private static Image rightEdgeImage = null;

	private static Graphics rightEdgeGraphics;

	private static Image bottomStripImage = null;

	private static Graphics bottomStripGraphics;

	private static Image tempImage = null;

	private static Image footerImage = null;

	private static Graphics footerGraphics;

	private static Image unusedButtonImage = null;

	private static Image buttonAreaImage = null;

	private static Image topPanelImage = null;

	private static StringBuffer numberBuffer = new StringBuffer(32);

	private static int loadTimeout = 5000;

	private static int minLoadingMs = 5000;

	private static boolean fallDone = false;

	private static long dirtyMask = 0;

	private static Image[] layerImages = new Image[7];

	private static Graphics[] layers = new Graphics[7];

	private static Image[] glowImages = new Image[4];

	private static int[] pixelBuffer = new int[23 * 23];

	private static int backgroundFlag = 1;

	private static int cellsFlag = 2;

	private static int panelWidth = 0;

	private static int panelHeight = 0;

	private static int barX = 0;

	private static int barY = 0;

	private static int panelBorder = 0;

	private static int buttonAreaWidth = 0;

	private static boolean initialized = false;

	private static int[] cellAnimFrames = new int[56];

	private static int selectionFrame = 0;

	private static int glowFrame = 0;

	private static int score = 0;

	private static int markerFrame = 0;

	private static int animPhase = 0;

	private static boolean animating = false;

	private static int initialsArrowStep = 0;

	private static int initialsArrowTimer = 0;

	private static int fallOffset;

	private static int refillOffset;

	private static int messageWidth;

	private static int messageFont;

	private static int messageLines;

	private static int messageTextX;

	private static int messageTextY;

	private static boolean messageShown;

	private static int messageTicksLeft = 0;

	private static int talkTicks = 0;

	private static int sequenceId = -1;

	private static int sequenceFrame = 0;

	private static int sequenceTick = 0;

	private static int hintTimer = 0;

	private static int pathBlinkPhase = 0;

	private static int blinkLimit = 0;

	private static int arrowFrame = 0;

	private static int outgoingGroup = -1;

	private static int outgoingScore = 0;

	private static int savedTextX = 0;

	private static int savedTextWidth = 0;

	private static int slideSpeed = 0;

	private static int arrowLeftX = 0;

	private static int arrowGapWidth = 0;

	private static boolean slideWrapped = true;

	private static int dangerFlashTimer = 0;

	private static int flashCounter = 0;

	private static int phaseTimer = 0;

	private static int fillInterval = 0;

	private static int frameCounter = 0;

	private static int tutorialWaitTicks = 0;

	private static int pulseCount = 0;

	private static int animFrame = 0;

	private static boolean hasPending = false;

	private static int cursorCell = -1;

	private static long gameOverWordCells = 8053555200L;

	private static int particlesEndTimer = 0;

	private static boolean buildingPath = false;

	private static boolean cursorHalfRow = false;

	private static int turnWarnTick;

	private static int turnIgniteTick;

	private static int turnLength;

	private static boolean turnWarned;

	private static boolean turnIgnited;

	private static Image loadingTitleImage = null;

	private static String saveFileName = "save";

	private static int chunkSize = 4096;

	private static byte[] saveBuffer = new byte[4096];

	static int savedLanguage = 0;

	private static int gameDataOffset = 2048;

	static boolean persistent = false;

	private static int pressedFlags = 0;

	private static int pendingInput = 0;

	private static boolean digitKeysOnly = false;

	private static int pointerState = 0;

	private static int lastKey = 0;

	private static String[] menuLabels;

	private static int[] actionCodes;

	private static int[] actionSlots = new int[2];

	private static int fontLineHeight;

	private static int multiTapIndex = -1;

	private static int multiTapKey = 0;

	private static int multiTapTimer = -1;

	// Six ints per particle; the last of them holds the particle's kind
	private static int[] particleData = new int[43 * 7];

	private static int[] spawnCells = new int[56];

	private static int[] tileParticleColors = new int[8];

	private static int particleCount = 0;

	private static int tileParticleCount = 0;

	private static int sparkleCount = 0;

	private static boolean leaderArrived = false;

	private static int lastX = 0;

	private static int lastY = 0;

	private static int particleTargetX = 0;

	private static int particleTargetY = 0;

	private static int[] burstDirections = new int[16 * 2];

	private static int particleAccel = 0;

	private static int progress = -1;

	private static long lastRepaintTime = 0;

	private static long progressStart = 0;

	// set while the audio device is unavailable (DeviceListener)
	static boolean deviceUnavailable;

	// first-pause latch of Game.pauseApp; only pauseApp uses these five
	static boolean pauseLatched;

	static boolean pauseNotice;

	static boolean resumeReady;

	static int currentScreen;

	static int pauseScreen;

	private static boolean soundOn = true;

	private static Player player = null;

	private static String[] soundFiles = new String[3];

	private static Object[] soundData = new Object[3];

	private static String soundResource = "/s";

	private static final String[] mediaTypes = {
			"audio/midi",

			"",

			"",

			"audio/amr",

			"audio/wav",

			"",

			"audio/mp3"
	};

	private static boolean loopSound = false;

	private static int currentSound = -1;

	private static int previousSound = -1;

	private static VolumeControl volumeControl = null;

	private static int volumeIndex = 1;

	private static int[] volumeLevels = new int[]{ 0, 33, 66, 100 };

	static int failedOp = -1;

	static int failedSound = -1;

	static int failedFlags = -1;

	static int failedLoops = -1;

	private static int savedSound = -1;

	private static int pendingSound = -1;

	private static boolean soundSuspended = false;

	private static int touchX;

	private static int touchY;

	private static short pointerEvent = (short)-1;

	private static boolean pointerDragging = false;

	private static int selectedRect = -1;

	private static int anchorRect = -1;

	private static boolean pointerDown = false;

	private static int rectCount = 0;

	private static int[] rects;

	private static int[] touchCells = new int[]{0, 7, 14, 21, 28, 35, 42, 1, 8, 15, 22, 29, 36, 43, 50, 2, 9, 16, 23, 30, 37, 44, 3, 10, 17, 24, 31, 38, 45, 52, 4, 11, 18, 25, 32, 39, 46, 5, 12, 19, 26, 33, 40, 47, 54, 6, 13, 20, 27, 34, 41, 48};

	private static int dragStartY = -1;

	private static int dragStep = 0;

	private static int tutorialStep;

	private static int spellPos = -1;

	private static int tutorialMode = -1;

	private static StringBuffer spellBuffer = new StringBuffer(5);

	private static StringBuffer subtitleText = new StringBuffer(4);

	static int awaitedInput = -1;

	private static int tutorialCycles = 0;

	private static long queuedHints = 0;

	private static long shownHints = 0;

	private static long lastHint = 0;

	private static int confirmChoice = -1;

	private static int tutorialMistakes = 0;

	private static boolean soundAnswered = false;

	private static int stepSize = 0;

	private static int menuItemCount = 0;

	private static int menuAnimTick = 0;

	private static int menuBackdrop = 0;

	private static int drawnBackdrop = 0;

	private static int currentMenu = -1;

	private static int[] menuSelection = new int[4 * 7];

	private static int[] menuParents = new int[4 * 7];

	static final int[] actionSides = new int[]{0, 1, 1, 0, 0, 0, 1, 1, 0, 0};

	static final int[] actionLabelIds = new int[]{};

	private static int[] iconIds = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	private static int leftCommand = 0;

	private static int rightCommand = 0;

	private static boolean[] menuVisited = new boolean[4 * 7];

	private static int popupFocusFont = 2;

	private static int focusFontSize = 2;

	private static Image panelLeftImage = null;

	private static Image panelRightImage = null;

	private static int lineCount = 1;

	private static int panelInset = 0;

	private static int menuPanelWidth = 0;

	private static int boxHeight = 0;

	private static int panelX = 0;

	private static int boxY = 0;

	private static int maxTextWidth = 0;

	private static int minTextWidth = 0;

	private static int focusBlinkTick = 0;

	private static int focusBlinkPeriod = 8;

	private static int padding = 5;

	private static int lastTextWidth = 0;

	private static Image[] pieceImages = new Image[3];

	private static Image[] pieceFrames = new Image[3 + 1];

	private static Image logoImage = null;

	private static String imagePath = "/l1.png";

	private static Image backgroundImage = null;

	private static String[] pieceImagePaths = new String[]{
		"/l2.png",
		"/l3.png",
		"/l4.png"
	};

	private static String[] pieceFramePaths = new String[]{
		"/l5.png",
		"/l6.png",
		"/l7.png",
		"/l8.png"
	};

	private static int drawnLoadProgress = 0;

	private static int mascotState = 1;

	private static int mascotFrame = 0;

	private static int mascotSpot = 0;

	private static int mascotIdleTicks = 0;

	private static Random random = new Random();

	private static byte[] colorTable;

	private static short[] offsets;

	private static int showNotifyCount = 0;

	private static InputStream dataStream = null;

	private static DataInputStream dataInput = null;

	private static int crcTable[];

	private static byte[] decodeBuffer;

	private static int savedScrollOffset;

	private static byte[] chunkBuffer = null;

	private static int chunkIndex = 0;

	static boolean loadComplete = true;

	private static int loadMask = -1;

	private static boolean loadAll = false;

	private static int chunkLength = 0;

	private static void drawSprite( final Graphics g, final int i, final int tx, final int ty, final int pos )
	{
		// flag bits of the image pick mirror and rotation, combined into one transform
		final int flags = imageFlags.charAt( i );

		int transform = 0;

		if( ( flags & 1 ) != 0 )
		{

			transform = 2;
		}

		if( ( flags & 2 ) != 0 )
		{

			transform ^= 1;
		}

		if( ( flags & 8 ) != 0 )
		{

			transform ^= 5;
		}

		final int width = getImageWidth(i);

		final int height = getImageHeight(i);

		if( images[i] != null )
		{

			g.drawRegion( images[i], 0, 0, width, height, transform, tx, ty, pos );
		}
	}

	private static void drawImageAt( final Graphics g, final Image img, final int tx, final int ty, final int pos )
	{
		if( img != null )
		{
			g.drawImage( img, tx, ty, pos );
		}
	}

    // Loads a PNG into images[index]; variants may recolor the palette or mirror the pixels,
    // and identical variants already loaded are shared instead of decoded again.
    private static void loadImage(int index, byte[] data, int offset, int length) {
        int vmask = imageFlags
        .charAt(index) & 0xb;
        int key = imageFlags
        .charAt(index) ^ vmask;
        int i = index;
        while (imageFlags
        .charAt(i) != 0) {
            i--;
        }
        int cached = -1;
        while (true) {
            if (images[i] != null && ((key ^ imageFlags
                    .charAt(i)) & ~0xb) == 0) {
                cached = i;
                break;
            }
            if (++i >= imageFlags
            .length()) {
                break;
            }
            if (imageFlags
            .charAt(i) == 0) {
                break;
            }
        }
        if (cached == -1) {
            int arrOff = offset;
            if(key!=0){
                int outOff = 0;
                int endOff = arrOff + length - 8;
                if (decodeBuffer == null) {
                    decodeBuffer = new byte[7070];
                    System.arraycopy(data, arrOff, decodeBuffer, outOff, 8);
                }

                boolean flipX = (key & 1) != 0;
                boolean flipY = (key & 2) != 0;
                boolean colorSwapRequired = (key & 4) != 0;
                int flagsTableId = key >> 8;

                arrOff += 8;
                outOff += 8;

                int frw = 0;
                int frh = 0;
                byte bitDepth = 0;
                int mask = 0;
                int bytesPerLine = 0;
                int pixelsPerByte = 0;

                while (arrOff < endOff) {
                    if (!colorSwapRequired && !flipX && !flipY) {
                        System.arraycopy(data, arrOff, decodeBuffer, outOff, offset + length - arrOff);
                        break;
                    }

                    int dataLength = readInt(data, arrOff, 4);
                    int chunkType = readInt(data, arrOff + 4, 4);

                    System.arraycopy(data, arrOff, decodeBuffer, outOff, dataLength + 8 + 4);

                    // apply color swap
                    if (colorSwapRequired && chunkType == 0x504C5445) { // 'PLTE'
                        int tableStart = offsets[flagsTableId];
                        int colorCount = colorTable[tableStart] & 0xFF;
                        int colorIdx = tableStart + 1;

                        for (int k = 0; k < dataLength / 3; k++) {
                            byte r = decodeBuffer[outOff + 8 + k * 3];
                            byte g = decodeBuffer[outOff + 8 + k * 3 + 1];
                            byte b = decodeBuffer[outOff + 8 + k * 3 + 2];

                            int newColorIdx = -1;
                            for (int match = 0; match < colorCount; match++) {
                                if (r == colorTable[colorIdx + match * 6] &&
                                        g == colorTable[colorIdx + match * 6 + 1] &&
                                        b == colorTable[colorIdx + match * 6 + 2]) {
                                    newColorIdx = match;
                                    break;
                                }
                            }

                            if (newColorIdx != -1) {
                                System.arraycopy(
                                        colorTable,
                                        colorIdx + newColorIdx * 6 + 3,
                                        decodeBuffer,
                                        outOff + 8 + k * 3,
                                        3
                                );
                            }
                        }

                        int crc = computeHashCode(decodeBuffer, outOff + 4, dataLength + 4);
                        writeInt(decodeBuffer, crc, outOff + dataLength + 8, 4);
                        colorSwapRequired = false;
                    }

                    // handle flip for IHDR and IDAT
                    else if (flipX || flipY) {
                        if (chunkType == 0x49484452) { // 'IHDR'
                            frw = readInt(data, arrOff + 8, 4);
                            frh = readInt(data, arrOff + 12, 4);
                            bitDepth = data[arrOff + 16];
                            pixelsPerByte = 8 / bitDepth;
                            mask = (1 << bitDepth) - 1;

                            bytesPerLine = frw * bitDepth / 8 + 1;
                            if ((frw * bitDepth) % 8 != 0) {
                                bytesPerLine++;
                            }
                        } else if (chunkType == 0x49444154) { // 'IDAT'
                            int start = outOff + 15;

                            int w = frw;
                            int h = frh;

                            // only half of the pixels are visited; each one is swapped with its mirror
                            if (flipX) {
                                w = w / 2 + w % 2;
                            } else {
                                h = h / 2 + h % 2;
                            }

                            boolean smStart = flipX && flipY && frw % 2 != 0;

                            for (int k = 0; k < w; k++) {
                                int th = h;
                                if (smStart && k == w - 1) {
                                    th = th / 2;
                                }

                                for (int j = 0; j < th; j++) {
                                    if (smStart && k == w - 1 && j > (frh / 2)) continue;

                                    int xi = j * bytesPerLine + 1 + (k / pixelsPerByte);
                                    int xpi = k % pixelsPerByte;

                                    int yi, ypi;
                                    if (flipX & flipY) {
                                        yi = (frh - j - 1) * bytesPerLine + 1 + ((frw - k - 1) / pixelsPerByte);
                                        ypi = ((frw - k - 1) % pixelsPerByte);
                                    } else if (flipX) {
                                        yi = j * bytesPerLine + 1 + ((frw - k - 1) / pixelsPerByte);
                                        ypi = ((frw - k - 1) % pixelsPerByte);
                                    } else {
                                        yi = (frh - j - 1) * bytesPerLine + 1 + (k / pixelsPerByte);
                                        ypi = (k % pixelsPerByte);
                                    }

                                    int shiftx = (pixelsPerByte - xpi - 1) * bitDepth;
                                    int shifty = (pixelsPerByte - ypi - 1) * bitDepth;

                                    int x = start + xi;
                                    int y = start + yi;

                                    int vx = ((decodeBuffer[x] >> shiftx) & mask);
                                    int vy = ((decodeBuffer[y] >> shifty) & mask);

                                    decodeBuffer[x] &= ~(mask << shiftx);
                                    decodeBuffer[y] &= ~(mask << shifty);

                                    decodeBuffer[x] |= (vy << shiftx);
                                    decodeBuffer[y] |= (vx << shifty);
                                }
                            }

                            // recompute the zlib Adler-32 checksum of the modified data
                            int a1 = 1;
                            int a2 = 0;
                            final int modAdler = 65521;

                            int zipLen = dataLength - 11;

                            for (int k = 0; k < zipLen;) {
                                a1 = (a1 + (decodeBuffer[start + k] & 0xFF)) % modAdler;
                                ++k;
                                a2 = (a2 + a1) % modAdler;
                            }

                            int res = (a2 << 16) + a1;
                            writeInt(decodeBuffer, res, outOff + dataLength + 4, 4);
                            int crc = computeHashCode(decodeBuffer, outOff + 4, dataLength + 4);
                            writeInt(decodeBuffer, crc, outOff + dataLength + 8, 4);

                            flipX = false;
                            flipY = false;
                        }
                    }

                    arrOff += (dataLength + 12);
                    outOff += (dataLength + 12);
                }
                data=decodeBuffer;
                offset = 0;
            }
            images[index] = Image.createImage(data, offset, length);
            // earlier slots of the same group that are still empty share this image
            while (vmask != 0 && images[--index] == null) {
                images[index] = images[index + 1];
                vmask = imageFlags
                .charAt(index) & 0xb;
            }
        } else {
            images[index] = images[cached];
        }
    }

    private static int getImageWidth(int index) {
        if (images[index] != null) {
            return images[index].getWidth();
        }
        return 0;
    }

    private static int getImageHeight(int index) {
        if (images[index] != null) {
            return images[index].getHeight();
        }
        return 0;
    }

    public final void paint(Graphics graphics) {
        if (suspended) {
            showNotify();
        }
        if (clearScreenPending && !suspended) {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            System.out.println(new StringBuffer()
                .append("").append(screenWidth).append("").append(screenHeight).toString());
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            clearScreenPending = false;
        }
        if (progress < 0) {
            if (Game.started) {
                content: {
                    if (splashActive) {
                        paintSplash(graphics);
                        splashActive = showingSplash | firstFrame;
                        if (showingSplash || firstFrame) {
                            break content;
                        }
                    }
                    if (Game.started) {
                        try {
                            if (currentMenu == -1) {
                                if (initialized) {
                                    drawScreen(graphics);
                                }
                            } else {
                                int dirty = 0;
                                // blink cycle of the focus highlight
                                if (++focusBlinkTick < focusBlinkPeriod / 2) {
                                    popupFocusFont = 3;
                                    focusFontSize = 3;
                                } else if (focusBlinkTick <= focusBlinkPeriod) {
                                    popupFocusFont = 2;
                                    focusFontSize = 2;
                                    if (focusBlinkTick == focusBlinkPeriod) {
                                        focusBlinkTick = 0;
                                    }
                                }
                                if (menuBackdrop != drawnBackdrop) {
                                    dirty = menuBackdrop;
                                    drawnBackdrop = menuBackdrop;
                                }
                                if ((dirty & 0x20) != 0) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(0);
                                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                                }
                                if ((dirty & 0x40) != 0) {
                                    drawScreen(graphics);
                                }
                                if ((dirty & 1) != 0) {
                                    drawGradient(graphics, 0, 0, screenWidth, screenHeight - getImageHeight(94), 0, 0, 0, 256, 256, 0, true);
                                    drawSprite(graphics, 94, 0, screenHeight, 36);
                                    drawSprite(graphics, 209, 0, 0, 20);
                                    drawSprite(graphics, 12, screenWidth, 0, 24);
                                    int logoY = (screenHeight - getImageWidth(95)) / 2;
                                    drawSprite(graphics, 9, screenWidth / 2, logoY, 3);
                                }
                                if ((dirty & 4) != 0) {
                                    drawPopupMenu(graphics, 1);
                                }
                                if ((dirty & 8) != 0) {
                                    drawBackgroundAround(graphics, panelX, boxY, menuPanelWidth, boxHeight);
                                }
                                if (KeyTable.menuTypes[currentMenu] == 1) {
                                    drawPopupMenu(graphics, currentMenu);
                                    int baseX = screenWidth - getImageWidth(95) - 81;
                                    int baseY = screenHeight - getImageHeight(95) - 8;
                                    int frameWidth = getImageWidth(25) / 3;
                                    int frameHeight = getImageHeight(25);
                                    int spriteX = baseX + "\0\0\0\0\0\0\0\0\0\0".charAt(mascotSpot << 1) - frameWidth;
                                    int spriteY = baseY + "\0\0\0\0\0\0\0\0\0\0".charAt((mascotSpot << 1) + 1) - frameHeight;
                                    graphics.setClip(spriteX, spriteY, frameWidth, frameHeight);
                                    mascotIdleTicks++;
                                    if (mascotState == 1) {
                                        drawnBackdrop = 0;
                                        if (mascotIdleTicks > 50 && randomInt(50) == 1) {
                                            mascotState = 4;
                                            mascotSpot = randomInt(5);
                                            mascotFrame = -1;
                                            mascotIdleTicks = 0;
                                        }
                                    } else if (mascotState == 2) {
                                        int offset = frameWidth << 1;
                                        if (mascotSpot % 2 == 0) {
                                            drawSprite(graphics, 24, spriteX - offset, spriteY, 20);
                                        } else {
                                            drawSprite(graphics, 25, spriteX - offset + offset, spriteY, 20);
                                        }
                                        drawnBackdrop = 0;
                                        if (mascotIdleTicks > 15 && randomInt(10) == 1) {
                                            mascotState = 3;
                                            mascotFrame = 3;
                                            mascotIdleTicks = 0;
                                        }
                                    } else if (mascotState == 3) {
                                        mascotFrame--;
                                        int offset = frameWidth * mascotFrame;
                                        if (mascotSpot % 2 == 0) {
                                            drawSprite(graphics, 24, spriteX - offset, spriteY, 20);
                                        } else {
                                            drawSprite(graphics, 25, spriteX - (frameWidth << 1) + offset, spriteY, 20);
                                        }
                                        drawnBackdrop = 0;
                                        if (mascotFrame == 0) {
                                            mascotState = 1;
                                        }
                                    } else if (mascotState == 4) {
                                        mascotFrame++;
                                        int offset = frameWidth * mascotFrame;
                                        if (mascotSpot % 2 == 0) {
                                            drawSprite(graphics, 24, spriteX - offset, spriteY, 20);
                                        } else {
                                            drawSprite(graphics, 25, spriteX - (frameWidth << 1) + offset, spriteY, 20);
                                        }
                                        drawnBackdrop = 0;
                                        if (mascotFrame == 2) {
                                            mascotState = 2;
                                        }
                                    }
                                } else if (KeyTable.menuTypes[currentMenu] == 7) {
                                    drawMenuList(graphics, menuParents[currentMenu], currentMenu);
                                } else if (KeyTable.menuTypes[currentMenu] == 2 || KeyTable.menuTypes[currentMenu] == 8) {
                                    drawMenuList(graphics, currentMenu, -1);
                                } else if (KeyTable.menuTypes[currentMenu] == 3) {
                                    drawHighScores(graphics, currentMenu);
                                } else if (KeyTable.menuTypes[currentMenu] == 4) {
                                    drawLocalizedList(graphics, currentMenu);
                                } else if ((KeyTable.menuTypes[currentMenu] == 6 || KeyTable.menuTypes[currentMenu] == 5) && menuVisited[currentMenu]) {
                                    int region = currentMenu;
                                    drawGradient(graphics, 0, 0, screenWidth, screenHeight, 0, 0, 0, 0, 64, 128, true);
                                    graphics.setColor(0xFCCA1B);
                                    int textBottom = drawWrappedText(graphics, strings[KeyTable.menuTitles[region]], screenWidth / 2, padding, screenWidth - (padding << 1), 2, 2);
                                    int top = textBottom + getFontHeight(2);
                                    int left = (screenWidth - textBoxWidth) / 2 + 5;
                                    graphics.setClip(left, top, textBoxWidth, textBoxHeight);
                                    if (region == 9) {
                                        drawTextLines(graphics, left, top, 1, false);
                                    } else {
                                        drawTextLines(graphics, left, top, 2, false);
                                    }
                                } else if (KeyTable.menuTypes[currentMenu] == 9) {
                                    if (menuVisited[currentMenu]) {
                                        drawSplash(graphics, currentMenu);
                                    }
                                } else if (KeyTable.menuTypes[currentMenu] == 10) {
                                    int region = currentMenu;
                                    int left = (screenWidth - textBoxWidth) / 2;
                                    if (textLineCount == visibleLineCount) {
                                        left += 5;
                                    }
                                    int top = drawMenuTitlePanel(graphics, region, panelX, boxY, menuPanelWidth, boxHeight) + getFontHeight(2);
                                    graphics.setColor(0xFCB604);
                                    graphics.setClip(left, top, textBoxWidth, textBoxHeight);
                                    drawTextLines(graphics, left, top, 2, false);
                                } else if (KeyTable.menuTypes[currentMenu] == 11) {
                                    int region = currentMenu;
                                    int top = drawMenuTitlePanel(graphics, region, panelX, boxY, menuPanelWidth, boxHeight);
                                    int left = (screenWidth - textBoxWidth) / 2;
                                    graphics.setColor(0xFCB604);
                                    graphics.setClip(left, top, textBoxWidth, textBoxHeight);
                                    drawTextLines(graphics, left, top, 2, false);
                                }
                            }
                        } catch (Exception e) {
                            // a failed frame is skipped
                        }
                    }
                }
                if (softkeysShown) {
                    drawSoftkeys(graphics);
                }
            }
        } else {
            // loading screen
            if (progress >= 99) {
                setSequence(-1, 0);
            } else if (drawnLoadProgress < progress) {
                advanceSequence();
            }
            drawnLoadProgress = progress;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            int barHeight = pieceImages[2].getHeight() + pieceFrames[0].getHeight();
            int totalHeight;
            if (loadingTitleImage != null && backgroundImage != null) {
                totalHeight = loadingTitleImage.getHeight() + (backgroundImage.getHeight() << 1) + barHeight;
            } else {
                totalHeight = barHeight;
            }
            int top = Math.max((screenHeight - totalHeight) / 2, 0);
            int centerX = screenWidth / 2;
            int barY;
            if (loadingTitleImage != null) {
                drawImageAt(graphics, loadingTitleImage, centerX, top, 17);
                barY = top + (loadingTitleImage.getHeight() + barHeight / 2);
            } else {
                barY = top + barHeight / 2;
            }
            int offset = logoImage.getWidth() * progress / 100 - logoImage.getWidth() / 2;
            graphics.setClip(centerX + offset, barY - logoImage.getHeight() / 2, logoImage.getWidth(), logoImage.getHeight());
            drawImageAt(graphics, logoImage, centerX, barY, 3);
            int pieceX = centerX + (offset - pieceFrames[0].getWidth() / 2);
            int pieceY = barY + barHeight / 2;
            drawPiece(graphics, pieceX, pieceY);
            if (backgroundImage != null) {
                int bottomX = screenWidth / 2;
                int bottomY = Math.min(pieceY + backgroundImage.getHeight(), screenHeight - backgroundImage.getHeight());
                drawImageAt(graphics, backgroundImage, bottomX, bottomY, 17);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (getWidth() > screenWidth) {
            return;
        }
        if (!Game.keysLocked) {
            registerKey(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        if (getWidth() > screenWidth) {
            return;
        }
        if (!Game.keysLocked) {
            pressedFlags &= ~keyCodeToMask(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y) {
        try {
            touchX = x;
            touchY = y;
            pointerEvent = 0;
            updateSelection();
        } catch (Exception e) {
            return;
        }
    }

    protected final void pointerReleased(int x, int y) {
        touchX = x;
        touchY = y;
        pointerEvent = 1;
        updateSelection();
    }

    protected final void pointerDragged(int x, int y) {
        touchX = x;
        touchY = y;
        pointerEvent = 2;
        updateSelection();
    }

    public GameScreen() {
        super(false);
        instance = this;
        setFullScreenMode(true);
        displayWidth = 320;
        displayHeight = 240;
        computeViewport();
    }

    static void computeViewport() {
        screenWidth = displayWidth;
        screenHeight = displayHeight;
        if (softkeysShown && softkeyMode == 1) {
            screenHeight -= softkeysShown ? fontLineHeight + (pointerState << 1) : 0;
        }
    }

    protected final void hideNotify() {
        savedScrollOffset = scrollOffset;
        interrupted = true;
        suspended = true;
        Game.instance.pauseApp();
    }

    protected final void showNotify() {
        savedScrollOffset = scrollOffset;
        instance.setFullScreenMode(true);
        interrupted = false;
        int resume = 1;
        if (showNotifyCount >= 2) {
            Game.exitOnError();
            resume = 0;
        }
        showNotifyCount++;
        if (!interrupted) {
            if (resume != 0) {
                Game.instance.cleanup();
            }
            clearKeyFlags();
            suspended = false;
            clearScreenPending = true;
        }
    }

    static void loadStringTable() {
        switch (selectedLanguage) {
            case 1:
                stringTablePath = "/t1";
                break;
            case 2:
                stringTablePath = "/t2";
                break;
            case 3:
                stringTablePath = "/t3";
                break;
            case 4:
                stringTablePath = "/t4";
                break;
            case 5:
                stringTablePath = "/t5";
                break;
            default:
                break;
        }
        if (strings[0] == null) {
            loadStrings(stringTablePath, 10, strings.length);
        }
    }

    private static void loadStrings(String fileName, int startIndex, int endIndex) {
        try {
            InputStream inputStream = fileName.getClass().getResourceAsStream(fileName);
            DataInputStream input = new DataInputStream(inputStream);
            for (int i = startIndex; i < endIndex; i++) {
                strings[i] = input.readUTF();
            }
            input.close();
        } catch (Exception e) {
        }
    }

    // Fills in %d placeholders, wraps the string into lines of the given width and returns the visible line count.
    private static int layoutText(int textId, int width, int height, int font, boolean withScrollbar,
            int lineSpacing, boolean fitWidth, int argCount) {
        String text = strings[textId];
        int length = strings[textId].length();
        int start = 0;
        textBuffer.setLength(0);
        textBuffer.append(text);
        if (argCount > 0) {
            int arg = 0;
            for (int i = 0; i < textBuffer.length() && arg != argCount; i++) {
                if (textBuffer.charAt(i) == '%' && (textBuffer.charAt(i + 1) == 'd' || textBuffer.charAt(i + 1) == 'D')) {
                    textBuffer.delete(i, i + 2);
                    textBuffer.insert(i, textArgs[arg++]);
                }
            }
            length = textBuffer.length();
        }
        textBuffer.ensureCapacity(2800);
        // "@x" at the start names an extra line-break character
        char separator = '\0';
        if (textBuffer.charAt(0) == '@') {
            separator = textBuffer.charAt(1);
            start += 2;
            length -= 2;
        }
        textBoxWidth = width;
        textBoxHeight = height;
        textFont = font;
        textFontHeight = getFontHeight(font);
        textLineSpacing = lineSpacing;
        textLineCount = 0;
        scrollOffset = savedScrollOffset;
        visibleLineCount = textBoxHeight / (textFontHeight + textLineSpacing);
        wrapWidth = textBoxWidth;
        widestLineWidth = 0;
        showScrollbar = withScrollbar;
        if (withScrollbar) {
            wrapWidth -= 7;
        }
        int lineWidth = 0;
        int lineStart = start;
        int breakPos = start;
        int wordWidth = 0;
        int end = start + length;
        int wordEnd = start;
        int lastSpace = start;
        for (int i = start; i < end; i++) {
            char ch = textBuffer.charAt(i);
            if (ch != '\n' && ch != separator) {
                int charWidth = getCharWidth(ch, font, false);
                int newWidth = lineWidth + charWidth;
                if (isWhitespace(ch)) {
                    if (lastSpace < i - 1) {
                        wordEnd = i;
                    }
                    breakPos = i + 1;
                    wordWidth = 0;
                    lastSpace = i;
                    lineWidth = newWidth;
                } else if (newWidth > wrapWidth) {
                    if (breakPos > lineStart) {
                        // wrap at the last space
                        lineSpans[textLineCount++] = lineStart << 16 | wordEnd - lineStart;
                        lineStart = breakPos;
                        lineWidth = wordWidth + charWidth;
                        if (newWidth - wordWidth - charWidth > widestLineWidth) {
                            widestLineWidth = newWidth - wordWidth - charWidth;
                        }
                    } else {
                        // no space on this line: break inside the word
                        lineSpans[textLineCount++] = lineStart << 16 | i - lineStart;
                        lineStart = i;
                        lineWidth = charWidth;
                        breakPos = i;
                        wordWidth = charWidth;
                        if (newWidth - charWidth > widestLineWidth) {
                            widestLineWidth = newWidth - charWidth;
                        }
                    }
                } else {
                    lineWidth = newWidth;
                    wordWidth += charWidth;
                }
            } else {
                lineSpans[textLineCount++] = lineStart << 16 | i - lineStart;
                lineStart = i + 1;
                if (lineWidth > widestLineWidth) {
                    widestLineWidth = lineWidth;
                }
                lineWidth = 0;
                breakPos = i + 1;
                wordWidth = 0;
            }
        }
        if (lineWidth > 0) {
            lineSpans[textLineCount++] = lineStart << 16 | end - lineStart;
            if (widestLineWidth == 0 || lineWidth > widestLineWidth) {
                widestLineWidth = lineWidth;
            }
        }
        if (fitWidth) {
            wrapWidth = textBoxWidth = widestLineWidth;
        }
        if (textLineCount < visibleLineCount) {
            visibleLineCount = textLineCount;
        }
        return visibleLineCount;
    }

    private static boolean isWhitespace(char ch) {
        if (ch != ' ' && ch != '\t') {
            return false;
        }
        return true;
    }

    private static void drawTextLines(Graphics graphics, int x, int y, int align, boolean flag) {
        if (textLineCount <= 0)
            return;
        int lineY = y;
        int lineX = x;
        if (align == 2)
            lineX = x + wrapWidth / 2;
        else if (align == 3)
            lineX = x + wrapWidth;
        int line = scrollOffset;
        for (int last = scrollOffset + visibleLineCount; line < last; line++) {
            int start = lineSpans[line] >> 16 & 0xffff;
            int count;
            if ((count = lineSpans[line] & 0xffff) > 0) {
                int drawX = lineX;
                if (align == 2)
                    drawX -= getBufferSubWidth(textBuffer, start, count, textFont, false) / 2;
                else if (align == 3)
                    drawX -= getBufferSubWidth(textBuffer, start, count, textFont, false);
                drawStringBuffer(graphics, textBuffer, start, count, drawX, lineY, textFont, false);
            }
            lineY += textFontHeight + textLineSpacing;
        }

        if (showScrollbar && textLineCount > visibleLineCount) {
            graphics.setColor(scrollbarColor);
            int barX = x + wrapWidth + 1;
            // up and down arrows
            for (int row = 0; row < 5; row++) {
                graphics.drawLine(barX + 2 - row / 2, y + 1 + row, barX + 2 + row / 2, y + 1 + row);
                graphics.drawLine(barX + 2 - row / 2, (y + textBoxHeight) - 1 - row, barX + 2 + row / 2, (y + textBoxHeight) - 1 - row);
            }

            int track = textBoxHeight - 10 - 4;
            int thumb = Math.min(visibleLineCount * track / textLineCount, textBoxHeight);
            graphics.fillRect(barX, y + 5 + 2 + (scrollOffset * (track - thumb)) / (textLineCount - visibleLineCount), 5, thumb);
        }
    }

    private static void scrollBy(int delta) {
        if (delta < 0) {
            scrollOffset = Math.max(0, scrollOffset + delta);
            return;
        }
        scrollOffset = Math.min(textLineCount - visibleLineCount, scrollOffset + delta);
    }

    private static int drawNumber(Graphics graphics, int n, int x, int y, int font) {
        int w = 0;
        if (n < 0) {
            drawChar(graphics, '-', x, y, font, false);
            w += getCharWidth('-', font, false);
            n = -n;
        }
        if (n > 9)
            w += drawNumber(graphics, n / 10, x + w, y, font);
        char c = (char) (48 + n % 10);
        drawChar(graphics, c, x + w, y, font, false);
        w += getCharWidth(c, font, false);
        return w;
    }

    private static int numberWidth(int n, int font) {
        int w = 0;
        if (n < 0) {
            w += getCharWidth('-', font, false);
            n = -n;
        }
        if (n > 9)
            w += numberWidth(n / 10, font);
        w += getCharWidth((char) (48 + n % 10), font, false);
        return w;
    }

	private static void drawMessage(Graphics graphics, int stringIndex, int x, int y, int font, int anchor, boolean emphasized) {
		String text = strings[stringIndex];
		int length = text.length();
		// 2 centers the text on x, 3 aligns it to the right of x
		if(anchor == 2) {
			x -= getSubstringWidth(text, 0, length, font, false) / 2;
		} else if(anchor == 3) {
			x -= getSubstringWidth(text, 0, length, font, false);
		}

		drawStringSub(graphics, text, 0, length, x, y, font, false);
	}

	// Rounds a 10-bit fixed-point value to the nearest integer.
	private static int roundFixed(int value) {
		int fraction = value & 1023;
		if(value > 0) {
			if(fraction >= 512) {
				return (value >> 10) + 1;
			}
			return value >> 10;
		}

		if(fraction > 0) {
			fraction = 1024 - fraction;
		}

		if(fraction >= 512) {
			return -(-value >> 10) - 1;
		}
		return -(-value >> 10);
	}

	private static int fixedToInt(int value) {
		return value >= 0?value >> 10:-(-value >> 10);
	}

	private static int multiplyFixed(int a, int b) {
		return (int)((long)a * (long)b >> 10);
	}

	private static int divideFixed(int a, int b) {
		return (int)(((long)a << 20) / (long)b >> 10);
	}

	// Polynomial sine approximation; the angle is in radians scaled by 1024 (3216 is about pi).
	private static int sinFixed(int angle) {
		int sign = 1;
		if(angle < 0) {
			angle = -angle;
			sign = -1;
		}

		int quadrantSign = 1;
		if(angle > 1608 && angle <= 3216) {
			angle = 3216 - angle;
		} else if(angle > 3216 && angle <= 4824) {
			angle -= 3216;
			quadrantSign = -1;
		} else if(angle > 4824) {
			angle = 6432 - angle;
			quadrantSign = -1;
		}

		int square = multiplyFixed(angle, angle);
		int term = multiplyFixed(7, square);
		term -= 170;
		term = multiplyFixed(term, square);
		term += 1024;
		return sign * quadrantSign * multiplyFixed(term, angle);
	}

	private static void clearSlots(boolean all) {
		for(int i = 0; i < popupX.length; ++i) {
			if(all || popupX[i] != -1 && (popupLife[i] <= 0 || popupY[i] < 28)) {
				popupX[i] = -1;
			}
		}

	}

	static void loadDictionary(int language) {
		switch(language) {
		case 1:
			decodedWord = new char[9];
			mappedWord = new char[9];
			previousWord = new char[9];
			entrySymbols = new char[9];
			dataBlob = new byte[152710];
			threeLetterCodes = new int[882];
			fourLetterCodes = new int[3541];
			fiveLetterCodes = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
			alphabetChars = "0123456789abcdefghijklmnopqrstuvwxyz";
			break;
		case 2:
			decodedWord = new char[9];
			mappedWord = new char[9];
			previousWord = new char[9];
			entrySymbols = new char[9];
			dataBlob = new byte[126562];
			threeLetterCodes = new int[430];
			fourLetterCodes = new int[1680];
			fiveLetterCodes = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzàáâãäçèéêëîïôöùûü".length()];
			alphabetChars = "0123456789abcdefghijklmnopqrstuvwxyzàáâãäçèéêëîïôöùûü";
			break;
		case 3:
			decodedWord = new char[9];
			mappedWord = new char[9];
			previousWord = new char[9];
			entrySymbols = new char[9];
			dataBlob = new byte[155937];
			threeLetterCodes = new int[223];
			fourLetterCodes = new int[1636];
			fiveLetterCodes = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzàèéìíòù’".length()];
			alphabetChars = "0123456789abcdefghijklmnopqrstuvwxyzàèéìíòù’";
			break;
		case 4:
			decodedWord = new char[9];
			mappedWord = new char[9];
			previousWord = new char[9];
			entrySymbols = new char[9];
			dataBlob = new byte[102967];
			threeLetterCodes = new int[276];
			fourLetterCodes = new int[1322];
			fiveLetterCodes = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzäèéöü".length()];
			alphabetChars = "0123456789abcdefghijklmnopqrstuvwxyzäèéöü";
			break;
		case 5:
			decodedWord = new char[9];
			mappedWord = new char[9];
			previousWord = new char[9];
			entrySymbols = new char[9];
			dataBlob = new byte[158754];
			threeLetterCodes = new int[371];
			fourLetterCodes = new int[2131];
			fiveLetterCodes = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzàáâçèéíîñóúûü".length()];
			alphabetChars = "0123456789abcdefghijklmnopqrstuvwxyzàáâçèéíîñóúûü";
			break;
		default:
			break;
		}
		fourLetterOffsets = new int[fourLetterCodes.length];

		dictionarySuffixes[0] = "/d1";
		dictionarySuffixes[1] = "/d2";
		dictionarySuffixes[2] = "/d3";
		dictionarySuffixes[3] = "/d4";
		dictionarySuffixes[4] = "/d5";
		dictionaryPath = dictionaryPath + dictionarySuffixes[language - 1];

		for(int i = 0; i < charIndex.length; ++i) {
			switch(language) {
			case 1:
				charIndex[i] = "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43".charAt(i);
				break;
			case 2:
				charIndex[i] = "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53\54\55\56\57\60\61\62\63\64".charAt(i);
				break;
			case 3:
				charIndex[i] = "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53".charAt(i);
				break;
			case 4:
				charIndex[i] = "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50".charAt(i);
				break;
			case 5:
				charIndex[i] = "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53\54\55\56\57\60".charAt(i);
				break;
			default:
				break;
			}
		}

		try {
			InputStream stream = dictionaryPath.getClass().getResourceAsStream(dictionaryPath);
			new DataInputStream(stream);
			readFully(stream, dataBlob, 0, dataBlob.length);
			stream.close();
			decodeBlock(dataBlob, groupLetters, -1, -1, -1);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static boolean findWord(int[] word, int[] out, int length) {
		int code = word[0] << (symbolBits << 1) | word[1] << symbolBits | word[2];
		if(length == 3) {
			int index;
			if((index = searchCodes(code, threeLetterCodes, threeLetterCodes.length, 3)) != -1) {
				unpackWord(threeLetterCodes[index], out, length);
				return true;
			}
		} else if(length >= 4) {
			int fourLetterCode = code << symbolBits | word[3];
			if(length != 4) {
				// find the last four-letter entry not above the word's first four letters
				int low = 0;
				int high = fourLetterCodes.length - 1;
				int found;
				while(true) {
					if(low > high) {
						found = low - 1;
						break;
					}
					int mid = (low + high) / 2;
					int mapped = mapCodes(fourLetterCodes[mid], 4);
					if(fourLetterCode < mapped) {
						high = mid - 1;
						continue;
					}
					if(fourLetterCode <= mapped) {
						found = mid;
						break;
					}
					low = mid + 1;
				}

				int start = found;
				if(found == 0) {
					start = -1;
				}

				if(decodeBlock(dataBlob, word, length, start != 0?start:-1, -1)) {
					for(int i = 0; i < length; ++i) {
						out[i] = decodedWord[i];
					}

					return true;
				}
				return false;
			}

			int index;
			if((index = searchCodes(fourLetterCode, fourLetterCodes, fourLetterCodes.length, 4)) != -1) {
				unpackWord(fourLetterCodes[index], out, length);
				return true;
			}
		}

		return false;
	}

	private static void fillWord(char[] out, int length, boolean avoidQ) {
		int code = 0;
		if(length == 3) {
			code = threeLetterCodes[randomInt(threeLetterCodes.length)];
		} else if(length == 4) {
			code = fourLetterCodes[randomInt(fourLetterCodes.length)];
		} else if(length > 4) {
			code = fourLetterCodes[randomInt(fourLetterCodes.length)];

			try {
				if(!decodeBlock(dataBlob, groupLetters, 4, randomInt(fourLetterCodes.length - 1), length)) {
					decodeBlock(dataBlob, groupLetters, 4, 0, length);
				}
			} catch (Exception e) {
				fillWord(out, length, avoidQ);
			}
		}

		if(length <= 4) {
			for(int i = 0; i < length; ++i) {
				out[i] = localizedChar(code >> symbolBits * (length - 1 - i) & BitMask.symbolMask);
			}
		} else {
			for(int i = 0; i < length; ++i) {
				out[i] = localizedChar(decodedWord[i]);
			}
		}

		if(avoidQ) {
			for(int i = 0; i < length; ++i) {
				if(out[i] == 'q') {
					fillWord(out, length, avoidQ);
				}
			}
		}

	}

	private static int searchCodes(int code, int[] codes, int count, int letters) {
		int low = 0;
		int high = count - 1;

		while(low <= high) {
			int mid = (low + high) / 2;
			int mapped = mapCodes(codes[mid], letters);
			if(code < mapped) {
				high = mid - 1;
				continue;
			}
			if(code <= mapped) {
				return mid;
			}

			low = mid + 1;
		}

		return -1;
	}

	private static int mapCodes(int code, int letters) {
		int result = 0;

		for(int i = 0; i < letters; ++i) {
			int symbol = code >> i * symbolBits & (1 << symbolBits) - 1;
			result |= charIndex[symbol] << i * symbolBits;
		}

		return result;
	}

	private static void unpackWord(int code, int[] out, int length) {
		for(int i = 0; i < length; ++i) {
			out[length - 1 - i] = code >> i * symbolBits & (1 << symbolBits) - 1;
		}

	}

	private static boolean decodeBlock(byte[] data, int[] target, int targetLength, int startIndex, int wantedLength) {
		int length = data.length;
		int pos = 0;
		int bit = 0;
		int count = 0;
		int copiedLength = 0;
		int wordLength = 0;
		int readingPrefix = 0;
		int threeLetterCount = 0;
		int fourLetterCount = 0;
		if(startIndex != -1) {
			pos = fourLetterOffsets[startIndex] >> 4;
			bit = fourLetterOffsets[startIndex] & 15;
			wordLength = 4;
			previousWord[0] = (char)(fourLetterCodes[startIndex] >> 18 & 63);
			previousWord[1] = (char)(fourLetterCodes[startIndex] >> 12 & 63);
			previousWord[2] = (char)(fourLetterCodes[startIndex] >> 6 & 63);
			previousWord[3] = (char)(fourLetterCodes[startIndex] & 63);
		}

		char value = 'Z';
		while(pos < length - 1) {
			// number of symbols in the next entry
			if(bit + entryCountBits <= 8) {
				count = data[pos] >> bit & (1 << entryCountBits) - 1;
				if((bit += entryCountBits) == 8) {
					bit = 0;
					++pos;
				}
			} else if(bit + entryCountBits > 8) {
				int low = (data[pos] & 255) >> bit;
				bit = bit + entryCountBits - 8;
				++pos;
				count = low | (data[pos] & (1 << bit) - 1) << entryCountBits - bit;
			}

			int symbolCount = 0;
			for(int i = 0; i < count; ++i) {
				if(bit + symbolBits <= 8) {
					value = (char)(data[pos] >> bit & (1 << symbolBits) - 1);
					if((bit += symbolBits) == 8) {
						bit = 0;
						++pos;
					}
				} else if(bit + symbolBits > 8) {
					char low = (char)((data[pos] & 255) >> bit);
					bit = bit + symbolBits - 8;
					++pos;
					value = (char)(low | (data[pos] & (1 << bit) - 1) << symbolBits - bit);
				}

				entrySymbols[symbolCount++] = value;
			}

			int letterCount = 0;
			for(int i = 0; i < symbolCount; ++i) {
				char symbol;
				if((symbol = entrySymbols[i]) >= '\0' && symbol <= '\t') {
					// digits give the length of the prefix shared with the previous word
					if(readingPrefix == 0) {
						wordLength = 0;
						readingPrefix = 1;
					}

					wordLength = wordLength * 10 + symbol;
				} else {
					if(wordLength > 0 && copiedLength == 0) {
						for(int j = 0; j < wordLength; ++j) {
							decodedWord[j] = previousWord[j];
						}

						letterCount = wordLength;
						copiedLength = wordLength;
					}

					copiedLength++;
					decodedWord[letterCount++] = symbol;
				}
			}

			if(copiedLength > 0) {
				for(int i = 0; i < copiedLength; ++i) {
					previousWord[i] = decodedWord[i];
				}

				copiedLength = 0;
			}

			readingPrefix = 0;
			wordLength = letterCount;
			if(targetLength == -1) {
				if(wordLength == 3) {
					threeLetterCodes[threeLetterCount++] = decodedWord[0] << (symbolBits << 1) | decodedWord[1] << symbolBits | decodedWord[2];
					continue;
				}

				if(wordLength == 4) {
					fourLetterOffsets[fourLetterCount] = pos << 4;
					fourLetterOffsets[fourLetterCount] |= bit & 15;
					fourLetterCodes[fourLetterCount++] = decodedWord[0] << symbolBits * 3 | decodedWord[1] << (symbolBits << 1) | decodedWord[2] << symbolBits | decodedWord[3];
				}
				continue;
			}

			if(wantedLength != -1) {
				if(wordLength == wantedLength) {
					return true;
				}
				continue;
			}

			for(int i = 0; i < wordLength; ++i) {
				mappedWord[i] = (char)charIndex[decodedWord[i]];
			}

			for(int i = 0; i < wordLength && mappedWord[i] >= target[i] && wordLength <= targetLength; ++i) {
				if(mappedWord[i] == target[i] && i == targetLength - 1) {
					return true;
				}

				if(mappedWord[i] > target[i]) {
					return false;
				}
			}
		}

		return false;
	}

	private static char alphabetChar(int index) {
		return alphabetChars.charAt(cellLetters[index]);
	}

	private static char localizedChar(int index) {
		if(Game.language == 2) {
			return "0123456789abcdefghijklmnopqrstuvwxyzàáâãäçèéêëîïôöùûü".charAt(index);
		}
		if(Game.language == 3) {
			return "0123456789abcdefghijklmnopqrstuvwxyzàèéìíòù’".charAt(index);
		}
		if(Game.language == 4) {
			return "0123456789abcdefghijklmnopqrstuvwxyzäèéöü".charAt(index);
		}
		if(Game.language == 5) {
			return "0123456789abcdefghijklmnopqrstuvwxyzàáâçèéíîñóúûü".charAt(index);
		}
		return "0123456789abcdefghijklmnopqrstuvwxyz".charAt(index);
	}

    // Looks up the glyph code of a character in the table selected by Game.language.
    private static int getGlyphIndex(char ch) {
        switch (Game.language) {
            case 2: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e2\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u00f6\u00f9\u00fb\u00fc".indexOf(ch)) < 0) {
                    return -1;
                }
                return "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53\54\55\56\57\60\61\62\63\64".charAt(n);
            }
            case 3: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e8\u00e9\u00ec\u00ed\u00f2\u00f9\u2019".indexOf(ch)) < 0) {
                    return -1;
                }
                return "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53".charAt(n);
            }
            case 4: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e4\u00e8\u00e9\u00f6\u00fc".indexOf(ch)) < 0) {
                    return -1;
                }
                return "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50".charAt(n);
            }
            case 5: {
                int n;
                if ((n = "0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e2\u00e7\u00e8\u00e9\u00ed\u00ee\u00f1\u00f3\u00fa\u00fb\u00fc".indexOf(ch)) < 0) {
                    return -1;
                }
                return "\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53\54\55\56\57\60".charAt(n);
            }
            default:
                return -1;
        }
    }

    private static void copyString(int[] source, char[] output, int length) {
        for (int i = 0; i < length; ++i) {
            output[i] = alphabetChars.charAt(source[i]);
        }
    }

    private static long charsToMask(StringBuffer str, int length) {
        long bitMask = 0L;
        for (int i = 0; i < length; ++i) {
            for (int j = 0; j < alphabetChars.length(); ++j) {
                if (alphabetChars.charAt(j) == str.charAt(i)) {
                    bitMask |= 1L << j;
                    break;
                }
            }
        }
        return bitMask;
    }

    private static long charToMask(char ch) {
        long bitMask = 0L;
        for (int i = 0; i < alphabetChars.length(); ++i) {
            if (alphabetChars.charAt(i) == ch) {
                bitMask = 0L | 1L << i;
                break;
            }
        }
        return bitMask;
    }

    // Returns the offset of the character's metrics in glyphMetrics, or -1 if the bitmap font lacks it.
    private static int findGlyphOffset(char c, int sheet) {
        if (upperCaseOnly[sheet] && c != '\u00df') {
            c = Character.toUpperCase(c);
        }
        String map;
        int rangeLength = (map = charRanges[sheet]).length();
        int glyphsBefore = 0;
        for (int i = 0; i < rangeLength; i += 2) {
            final char first = map.charAt(i);
            final char last = map.charAt(i + 1);
            if (c >= first && c <= last) {
                return (glyphsBefore + (c - first)) * 3;
            }
            glyphsBefore += last - first + 1;
        }
        return -1;
    }

    private static int getFontHeight(int font) {
        if (font < bitmapFontCount) {
            return glyphHeights[font];
        }
        return fonts[font - bitmapFontCount].getHeight();
    }

    private static int getCharWidth(char character, int font, boolean expandQu) {
        if (Game.language == 4) {
            expandQu = false;
        }
        int width;
        if (font < bitmapFontCount) {
            final int glyphIndex;
            if ((glyphIndex = findGlyphOffset(character, font)) >= 0) {
                width = glyphMetrics[font].charAt(glyphIndex + 2);
            } else {
                width = defaultFont.charWidth(character);
            }
        } else {
            width = fonts[font - bitmapFontCount].charWidth(character);
        }
        if (expandQu && Character.toLowerCase(character) == 'q') {
            width += getCharWidth('u', font, expandQu);
        }
        if (Game.language == 4 && font == 4 && (character == 'q' || character == 'Q')) {
            width -= 19;
        }
        return width;
    }

    private static int getCharsWidth(char[] array, int start, int count, int font, boolean b) {
        int width = 0;
        for (int i = start, end = start + count; i < end; ++i) {
            width += getCharWidth(array[i], font, true);
        }
        return width;
    }

    private static int getStringWidth(String s, int font, boolean b) {
        int width = 0;
        for (int i = 0, length = s.length(); i < length; ++i) {
            width += getCharWidth(s.charAt(i), font, false);
        }
        return width;
    }

    private static int getBufferWidth(StringBuffer sb, int n, boolean b) {
        int width = 0;
        for (int i = 0, length = sb.length(); i < length; ++i) {
            width += getCharWidth(sb.charAt(i), 1, false);
        }
        return width;
    }

    private static int getSubstringWidth(String s, int start, int count, int font, boolean expandQu) {
        int width = 0;
        for (int i = start, end = start + count; i < end; ++i) {
            width += getCharWidth(s.charAt(i), font, expandQu);
        }
        return width;
    }

    private static int getBufferSubWidth(StringBuffer sb, int start, int count, int font, boolean expandQu) {
        int width = 0;
        for (int i = start, end = start + count; i < end; ++i) {
            width += getCharWidth(sb.charAt(i), font, expandQu);
        }
        return width;
    }

    private static int drawChar(Graphics graphics, char c, int x, int y, int fontId, boolean expandQu) {
        if (Game.language == 4) {
            expandQu = false;
        }
        int width;
        if (fontId < bitmapFontCount) {
            final int glyphIndex;
            if ((glyphIndex = findGlyphOffset(c, fontId)) >= 0) {
                width = glyphMetrics[fontId].charAt(glyphIndex + 2);
                final int clipX = graphics.getClipX();
                final int clipY = graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                // Clip to the glyph cell and draw the font sheet shifted so the glyph lands at (x, y)
                graphics.clipRect(x, y, width, glyphHeights[fontId]);
                drawSprite(graphics, imageIndex[fontId], x - glyphMetrics[fontId].charAt(glyphIndex), y - glyphMetrics[fontId].charAt(glyphIndex + 1), 20);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                graphics.setFont(defaultFont);
                graphics.drawChar(c, x, y, 20);
                width = defaultFont.charWidth(c);
            }
        } else {
            final int fontIndex = fontId - bitmapFontCount;
            final Font font = fonts[fontIndex];
            graphics.setFont(font);
            if (glyphColors[fontIndex] >= 0) {
                graphics.setColor(glyphColors[fontIndex]);
            }
            graphics.drawChar(c, x, y, 20);
            width = font.charWidth(c);
        }
        if (expandQu && Character.toLowerCase(c) == 'q') {
            width += drawChar(graphics, 'u', x + width, y, fontId, false);
        }
        return width;
    }

    private static int drawCharSub(Graphics g, char[] chs, int start, int count, int x, int y, int font, boolean dropQ) {
        int width = 0;
        for (int i = start, end = start + count; i < end; ++i) {
            int w = drawChar(g, chs[i], x + width, y, font, true);
            width += w;
        }
        return width;
    }

    private static int drawString(Graphics g, String s, int x, int y, int font, boolean dropQ) {
        return drawStringSub(g, s, 0, s.length(), x, y, font, false);
    }

    private static int drawStringSub(Graphics g, String s, int start, int count, int x, int y, int font, boolean expandQu) {
        int width = 0;
        for (int i = start, end = start + count; i < end; ++i) {
            int w = drawChar(g, s.charAt(i), x + width, y, font, expandQu);
            width += w;
        }
        return width;
    }

    private static int drawStringBuffer(Graphics g, StringBuffer s, int start, int count, int x, int y, int font, boolean expandQu) {
        int width = 0;
        for (int i = start, end = start + count; i < end; ++i) {
            int w = drawChar(g, s.charAt(i), x + width, y, font, expandQu);
            width += w;
        }
        return width;
    }

    static void initTables() {
        for (int i = 0; i < 56; ++i) {
            if ((1L << i & 0xaa000000000000L) == 0L) {
                boardMask |= 1L << i;
            }
        }
        int step = divideFixed(6432, 16384);
        int angle = 0;
        for (int i = 0; i < GameScreen.burstDirections.length; i += 2) {
            GameScreen.burstDirections[i] = sinFixed(1608 - angle);
            GameScreen.burstDirections[i + 1] = sinFixed(angle);
            angle += step;
        }
        GameScreen.particleAccel = divideFixed(1024, 102400);
        initScoreTables();
        GameScreen.keyPrevWord = 1024;
        GameScreen.keyNextWord = 2048;
        GameScreen.keyClear = 4194304;
        GameScreen.keySubmit = 1;
    }

    private static void initScoreTables() {
        int k = 0;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 5; ++j) {
                k = j << 3;
                if (rankedNameLengths[i][j] > 8) {
                    rankedNameLengths[i][j] = 8;
                }
                fillWord(randomWord, rankedNameLengths[i][j], true);
                for (int l = 0; l < rankedNameLengths[i][j]; ++l) {
                    rankedNames[i][k] = randomWord[l];
                    ++k;
                }
                if (listedNameLengths[i][j] > 8) {
                    listedNameLengths[i][j] = 8;
                }
                k = j << 3;
                fillWord(randomWord, listedNameLengths[i][j], true);
                for (int l = 0; l < listedNameLengths[i][j]; ++l) {
                    listedNames[i][k] = randomWord[l];
                    ++k;
                }
            }
        }
        rankedScores[0] = 3000;
        rankedScores[1] = 2500;
        rankedScores[2] = 2000;
        rankedScores[3] = 1500;
        rankedScores[4] = 1000;
        highScores[0] = 35000;
        highScores[1] = 25000;
        highScores[2] = 15000;
        highScores[3] = 5000;
        timedHighScores[0] = 20000;
        timedHighScores[1] = 15000;
        timedHighScores[2] = 10000;
        timedHighScores[3] = 5000;
        timedHighScoreLevels[0] = (highScoreLevels[0] = 8);
        highScoreLevels[1] = 7;
        timedHighScoreLevels[1] = 7;
        highScoreLevels[2] = 6;
        timedHighScoreLevels[2] = 6;
        highScoreLevels[3] = 5;
        timedHighScoreLevels[3] = 5;
        highScores[4] = 3000;
        highScores[5] = 2000;
        timedHighScores[4] = 3000;
        timedHighScores[5] = 2000;
        highScoreLevels[4] = 4;
        timedHighScoreLevels[4] = 4;
        highScoreLevels[5] = 3;
        timedHighScoreLevels[5] = 3;
    }

    private static void refresh(final boolean fromSave, final int mode) {
        final boolean startMode0 = !tutorialSeen && mode == 0 && levelNumber <= 1 && !tutorialSeenInGame;
        final boolean startMode1 = fromSave && !autoMode && mode == 1 && levelNumber == 2 && !autoSave;
        if (!startMode0 && !startMode1 && !tutorialFromMenu) {
            resumePlay();
            return;
        }
        resetAnimations();
        removeParticles(true);
        clearSlots(true);
        dealLetters(boardMask, 0, mode);
        startTutorial(mode);
    }

    static void processInput() {
        if (anchorRect <= 40 && pointerEvent == 1 && selectedRect != -1) {
            switch (selectedRect) {
                case 0:
                    registerKey((short) "\uFFFA\uFFF9".charAt(0));
                    break;
                case 8:
                    registerKey((short) "\uFFFA\uFFF9".charAt(1));
                    break;
                default:
                    break;
            }
        }
        if (currentMenu != -1) {
            if (selectedRect >= 40) {
                if (selectedRect >= 0) {
                    int option = rects[selectedRect + 6];
                    if (pointerEvent == 0 || pointerEvent == 2) {
                        menuSelection[currentMenu] = option;
                    }
                    if (pointerEvent == 1) {
                        handleAction(KeyTable.menuItemLinks[currentMenu][option]);
                    }
                }
            }
            if (anchorRect < 40 && selectedRect != -1) {
                switch (selectedRect / 8) {
                    case 2:
                        {
                            // dragging the slider
                            int delta = 0;
                            if (pointerEvent == 1) {
                                dragStartY = -1;
                                break;
                            }
                            if (pointerEvent != 0) {
                                if (pointerEvent != 2) {
                                    break;
                                }
                                if (dragStartY != -1) {
                                    delta = touchY - dragStartY;
                                }
                                dragStep = 0;
                                if (Math.abs(delta) > 0 && Math.abs(delta) < 4) {
                                    dragStep = 1;
                                } else if (Math.abs(delta) >= 4 && Math.abs(delta) < 20) {
                                    dragStep = 2;
                                } else if (Math.abs(delta) >= 20) {
                                    dragStep = 3;
                                }
                                if (delta > 0) {
                                    scrollBy(dragStep);
                                } else if (delta < 0) {
                                    scrollBy(-dragStep);
                                }
                            }
                            dragStartY = touchY;
                            break;
                        }
                    case 3:
                        if (pointerEvent == 1) {
                            scrollBy(stepSize);
                        }
                        break;
                    case 4:
                        if (pointerEvent == 1) {
                            scrollBy(-stepSize);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        int pending = pendingInput;
        pendingInput = 0;
        pressedKeys = pending;
        currentInput = pressedFlags;
        int typed = lastKey;
        lastKey = 0;
        int index = 0;
        int mapped;
        // keep the typed key only if it is a digit or a letter
        while (true) {
            if (index >= alphabetChars.length()) {
                mapped = 0;
                break;
            }
            if (typed == alphabetChars.charAt(index)) {
                mapped = typed;
                break;
            }
            index++;
        }
        typedChar = mapped;
        if (splashActive) {
            pressedKeys = 0;
            currentInput = 0;
            typedChar = 0;
        }
        if (currentInput != 0 && currentInput == previousInput) {
            heldFrames++;
        } else {
            heldFrames = 0;
        }
        previousInput = currentInput;
        int noRegion;
        if (currentMenu == -1) {
            noRegion = 1;
        } else {
            int keys;
            if ((keys = pressedKeys) != 0) {
                menuVisited[currentMenu] = true;
            }
            if ((keys & 0x800000) != 0) {
                if (KeyTable.menuTypes[currentMenu] == 7) {
                    handleAction(KeyTable.menuBackActions[menuParents[currentMenu]]);
                } else {
                    handleAction(KeyTable.menuBackActions[currentMenu]);
                }
            } else if ((keys & 0x400000) != 0) {
                if (KeyTable.menuTypes[currentMenu] == 7) {
                    handleAction(KeyTable.menuConfirmActions[menuParents[currentMenu]]);
                } else {
                    handleAction(KeyTable.menuConfirmActions[currentMenu]);
                }
            } else if (KeyTable.menuTypes[currentMenu] != 1 && KeyTable.menuTypes[currentMenu] != 2
                    && KeyTable.menuTypes[currentMenu] != 8) {
                if (KeyTable.menuTypes[currentMenu] == 7) {
                    if ((keys & 0x1000) != 0) {
                        menuSelection[currentMenu] = (menuSelection[currentMenu] + menuItemCount - 1) % menuItemCount;
                        handleAction(KeyTable.menuItemLinks[currentMenu][menuSelection[currentMenu]]);
                    } else if ((keys & 0x2000) == 0 && (keys & 0x10000) == 0) {
                        if ((keys & 0x4000) != 0) {
                            moveFocus(currentMenu, menuSelection[currentMenu], -1);
                        } else if ((keys & 0x8000) != 0) {
                            moveFocus(currentMenu, menuSelection[currentMenu], 1);
                        }
                    } else {
                        menuSelection[currentMenu] = (menuSelection[currentMenu] + 1) % menuItemCount;
                        handleAction(KeyTable.menuItemLinks[currentMenu][menuSelection[currentMenu]]);
                    }
                } else if ((keys & 0xa000) != 0) {
                    scrollBy(stepSize);
                } else if ((keys & 0x5000) != 0) {
                    scrollBy(-stepSize);
                }
            } else if ((keys & 0x10000) != 0) {
                handleAction(KeyTable.menuItemLinks[currentMenu][menuSelection[currentMenu]]);
            } else if ((keys & 0x8000) != 0) {
                moveFocus(currentMenu, menuSelection[currentMenu], 1);
            } else if ((keys & 0x4000) != 0) {
                moveFocus(currentMenu, menuSelection[currentMenu], -1);
            }
            noRegion = 0;
        }
        if (noRegion == 0) {
            pressedKeys = 0;
            currentInput = 0;
            typedChar = 0;
        } else if (screenState == 3) {
            int handled = 0;
            if ((pressedKeys & 0x400000) != 0 && pathLetterMasks[0] <= 0L) {
                isActionBound(0, 9);
                if ((levelNumber <= 1 && !autoMode || appearingCells != 0L || resolvePending || levelComplete ? 0 : 1) != 0
                        && finishDelay == 0 && !queueHint(8)) {
                    scrambleBoard(true);
                }
                handled = 1;
            }
            if ((pressedKeys & 0x800000) != 0) {
                if (screenState != 6 && gameOver && playMode == 0) {
                    setScreenState(6);
                }
                openMenu(14);
                handled = 1;
            }
            if (!levelComplete) {
                if ((pressedKeys & keyPrevWord) != 0) {
                    cycleWord(keyPrevWord);
                    handled = 1;
                }
                if ((pressedKeys & keyNextWord) != 0) {
                    cycleWord(keyNextWord);
                    handled = 1;
                }
                if ((pressedKeys & keyClear) != 0) {
                    if (inputMode == 1 && multiTapTimer > 0) {
                        resetMultiTap();
                    } else if (wordCount > 0) {
                        if (!buildingPath) {
                            dirtyMask = activeMask;
                            if (pathLetterMasks[0] > 0L) {
                                wordCount = 0;
                                bitBoards[1] = 0L;
                                activeMask = 0L;
                            }
                            // drop the last entered mask and rebuild the groups
                            int top = (int) pathLetterMasks[0];
                            pathLetterMasks[top] = -1L;
                            pathLetterMasks[0] = Math.max(0, top - 1);
                            if (pathLetterMasks[0] > 0L) {
                                for (int slot = 1; slot <= pathLetterMasks[0]; slot++) {
                                    findGroups(pathLetterMasks[slot], true);
                                }
                                scanGroups();
                            } else {
                                resetGroups();
                                tryFinishRound(9);
                                finishDelay = 1;
                            }
                        } else {
                            int last = wordTable[9 * bestGroup];
                            undoMove(wordTable[last]);
                        }
                    }
                    handled = 1;
                }
                if (selectedRect >= 0) {
                    int rectKey;
                    if (rects[selectedRect + 6] >= 0 && isValidKey(rectKey = rects[selectedRect + 6])
                            && (pointerEvent == 1 || pointerEvent == 2)) {
                        moveCursorAndSelect(touchCells[rectKey - 29]);
                    }
                } else if (inputMode == 2) {
                    if ((pressedKeys & 0x3cf000) != 0) {
                        int keys = pressedKeys;
                        int pos = cursorCell;
                        int start = cursorCell;
                        if ((keys & 0x2000) != 0) {
                            pos = seek(pos, 8192);
                        } else if ((keys & 0x1000) != 0) {
                            pos = seek(pos, 4096);
                        } else if ((keys & 0x4000) != 0) {
                            pos = seek(pos, 16384);
                        } else if ((keys & 0x8000) != 0) {
                            pos = seek(pos, 32768);
                        } else if ((keys & 0x40000) != 0) {
                            pos = seek(pos, 4096);
                            if (start != 50 && start != 52 && start != 54) {
                                pos = seek(pos, 16384);
                            }
                        } else if ((keys & 0x80000) != 0) {
                            pos = seek(pos, 8192);
                            if (start != 50 && start != 52 && start != 54) {
                                pos = seek(pos, 16384);
                            }
                        } else if ((keys & 0x200000) != 0) {
                            pos = seek(pos, 8192);
                            if (start != 1 && start != 3 && start != 5) {
                                pos = seek(pos, 32768);
                            }
                        } else if ((keys & 0x100000) != 0) {
                            pos = seek(pos, 4096);
                            if (start != 1 && start != 3 && start != 5) {
                                pos = seek(pos, 32768);
                            }
                        }
                        cursorCell = pos;
                        handled = 1;
                    }
                    if ((pressedKeys & 0x10000) != 0 && !cursorHalfRow) {
                        selectCell(cursorCell);
                        handled = 1;
                    }
                } else if ((pressedKeys & 0xf000) != 0) {
                    cursorCell = seek(cursorCell, pressedKeys);
                } else if ((pressedKeys & 0x10000) != 0 && !cursorHalfRow) {
                    selectCell(cursorCell);
                    handled = 1;
                }
                if (handled != 0 && hintTimer > 0) {
                    hintTimer = 0;
                }
                if (pressedKeys == keySubmit) {
                    if (pathLetterMasks[0] <= 2L) {
                        queueHint(18);
                    } else if (tryMatch()) {
                        setScreenState(5);
                    }
                }
            }
        } else if (screenState == 7) {
            int typedKey = typedChar;
            int pressed = pressedKeys;
            int active = messageShown && screenState != 4 && particleCount == 0 ? 1 : 0;
            if (awaitedInput != 5 && awaitedInput != 6 && (pressed & 0x800000) != 0) {
                openMenu(14);
            }
            int regionValue = 0;
            boolean validKey = false;
            int rectKey;
            if (selectedRect != -1 && (rectKey = rects[selectedRect + 6]) != -1 && pointerEvent == 1) {
                regionValue = touchCells[rectKey - 29];
                validKey = isValidKey(rectKey);
            }
            int mistake = 0;
            int wrongInput;
            tutorial: {
                if (awaitedInput == 1) {
                    int matched = 0;
                    if (active != 0 && typedKey != 0 && spellPos != -1) {
                        int labelCount = getKeyLetters(typedKey, keyLetters);
                        for (int pos = 0; pos < labelCount; pos++) {
                            if (spellBuffer.charAt(spellPos) == keyLetters.charAt(pos)) {
                                spellPos = Math.min(spellPos + 1, spellBuffer.length());
                                int digitKey = typedKey;
                                if (inputMode != 0 && screenState != 7) {
                                    if (digitKey != 48) {
                                        int canSpell;
                                        check: {
                                            int tokenCount;
                                            if ((tokenCount = getKeyLetters(digitKey, tokenBuffer)) != -1) {
                                                long letters = charsToMask(tokenBuffer, tokenCount);
                                                long cells = 0L;
                                                for (int cell = 0; cell < 56; cell++) {
                                                    if ((1L << cell & 0xaa000000000000L) == 0L
                                                            && (letters & 1L << cellLetters[cell]) != 0L) {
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
                                                        if ((neighborMask(wordTable[base + length]) & ~used & cells) != 0L) {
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
                                            if (multiTapKey != digitKey) {
                                                if (multiTapTimer > 0) {
                                                    commitTapLetter(keyLetters);
                                                }
                                                multiTapKey = digitKey;
                                                multiTapIndex = -1;
                                            }
                                            multiTapTimer = 15;
                                            multiTapIndex++;
                                            keyLetters.setLength(0);
                                            switch (multiTapKey) {
                                                case 50:
                                                    {
                                                        if (multiTapIndex >= strings[183].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[183].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 51:
                                                    {
                                                        if (multiTapIndex >= strings[184].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[184].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 52:
                                                    {
                                                        if (multiTapIndex >= strings[185].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[185].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 53:
                                                    {
                                                        if (multiTapIndex >= strings[186].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[186].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 54:
                                                    {
                                                        if (multiTapIndex >= strings[187].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[187].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 55:
                                                    {
                                                        if (multiTapIndex >= strings[188].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[188].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 56:
                                                    {
                                                        if (multiTapIndex >= strings[189].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[189].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                case 57:
                                                    {
                                                        if (multiTapIndex >= strings[190].length()) {
                                                            multiTapIndex = 0;
                                                        }
                                                        keyLetters.append(strings[190].charAt(multiTapIndex));
                                                        break;
                                                    }
                                                default:
                                                    multiTapIndex = -1;
                                                    multiTapTimer = -1;
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    int tokenCount;
                                    if ((tokenCount = getKeyLetters(digitKey, keyLetters)) != -1) {
                                        long letters = charsToMask(keyLetters, tokenCount);
                                        if (pathLetterMasks[0] == 8L) {
                                            queueHint(17);
                                        } else if (letters != 0L) {
                                            dirtyMask = activeMask;
                                            if (findGroups(letters, false)) {
                                                if (pathLetterMasks[0] < 8L && letters != -1L) {
                                                    int top = (int) (pathLetterMasks[0] += 1L);
                                                    pathLetterMasks[top] = letters;
                                                }
                                                if (pathLetterMasks[0] > 0L) {
                                                    finishDelay = 0;
                                                    bindAction(0);
                                                }
                                                scanGroups();
                                            }
                                        }
                                    }
                                }
                                nextTutorialStep();
                                matched = 1;
                                if (spellPos == spellBuffer.length()) {
                                    if (spellBuffer.toString().equals(strings[175].toLowerCase())) {
                                        awaitedInput = 3;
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
                if (awaitedInput == 2) {
                    if (active != 0 && validKey && spellPos != -1) {
                        int expected = strings[180].charAt(spellPos) - 48;
                        if (spellBuffer.charAt(spellPos) == alphabetChar(regionValue) && regionValue == expected) {
                            moveCursorAndSelect(regionValue);
                            spellPos = Math.min(spellPos + 1, spellBuffer.length());
                            nextTutorialStep();
                        } else {
                            mistake = 1;
                        }
                    }
                    if (active != 0 && (pressed & 1) != 0 && !cursorHalfRow && spellPos != -1) {
                        int expected = strings[180].charAt(spellPos) - 48;
                        if (spellBuffer.charAt(spellPos) == alphabetChar(cursorCell) && cursorCell == expected) {
                            selectCell(cursorCell);
                            spellPos = Math.min(spellPos + 1, spellBuffer.length());
                            nextTutorialStep();
                        } else {
                            mistake = 1;
                        }
                    } else if (active != 0 && (pressed & 0x10000) != 0) {
                        mistake = 1;
                    }
                } else if (awaitedInput == 3) {
                    if (active != 0) {
                        if ((pressed & keyPrevWord) != 0) {
                            tutorialCycles++;
                            cycleWord(keyPrevWord);
                        } else if ((pressed & keyNextWord) != 0) {
                            tutorialCycles++;
                            cycleWord(keyNextWord);
                        } else if (pressed != 0) {
                            tutorialMistakes++;
                            mistake = 1;
                        }
                        if (tutorialCycles == 2) {
                            tutorialCycles++;
                            nextTutorialStep();
                        }
                    }
                } else if (awaitedInput == 4) {
                    if (active != 0 && (pressed & 1) != 0) {
                        if (tutorialStep == "\204\205\206\207\210\211\212\213\214\215\216\217\220\221\222\223\224"
                                .length() - 1) {
                            nextTutorialStep();
                        } else if (tryMatch()) {
                            setScreenState(5);
                        }
                    } else if (active != 0 && validKey) {
                        long bit = 1L << regionValue;
                        if ((activeMask & bit) != 0L && (bitBoards[8] & bit) != 0L) {
                            if (tutorialStep == "\204\205\206\207\210\211\212\213\214\215\216\217\220\221\222\223\224"
                                    .length() - 1) {
                                nextTutorialStep();
                            } else if (tryMatch()) {
                                setScreenState(5);
                            }
                        }
                    }
                } else if (awaitedInput == 0) {
                    if (active != 0 && (pressed & 0x400000) != 0 && isActionBound(0, 4)) {
                        nextTutorialStep();
                    }
                } else if (awaitedInput == 5) {
                    if (active != 0 && (pressed & 0x400000) != 0 && !showNextHint()) {
                        resumePlay();
                    }
                } else if (awaitedInput == 6) {
                    if (active != 0 && (pressed & 0x400000) != 0) {
                        confirmChoice = 1;
                    } else if (active != 0 && (pressed & 0x800000) != 0) {
                        confirmChoice = 0;
                    }
                }
                wrongInput = mistake;
            }
            if (wrongInput != 0 && (pressedKeys & 0x800000) == 0) {}
        } else if (screenState == 2) {
            int confirm = (pressedKeys & 0x10000) == 0 && (pressedKeys & 0x400000) == 0 ? 0 : 1;
            if ((pressedKeys & 0x800000) != 0) {
                openMenu(14);
            } else if (resultTicks > 10 && confirm != 0 && ++resultPage == 3) {
                nextLevel(false, false);
                if (levelNumber == 2 && !autoMode) {
                    dealLetters(boardMask, 0, 1);
                    startTutorial(1);
                } else {
                    bindAction(7);
                    if (!tryFinishRound(8)) {
                        tryFinishRound(9);
                    }
                    setScreenState(3);
                }
            }
        } else if (screenState == 6) {
            if (phase == 3 && ((pressedKeys & 0x10000) != 0 || (pressedKeys & 0x400000) != 0)) {
                leaveOverlay(true);
            }
            if ((pressedKeys & 0x800000) != 0) {
                openMenu(14);
            }
        }
        selectedRect = -1;
        pointerEvent = -1;
        int idle = 1;
        menuAnimTick++;
        if (currentMenu != -1) {
            idle = 0;
        }
        if (idle != 0) {
            if (screenState == 3) {
                if (queuedHints != 0L) {
                    showNextHint();
                } else if (levelComplete && particleCount == 0 && sequenceId != 0) {
                    setScreenState(2);
                } else if (gameOver && particleCount == 0 && sequenceId != 0) {
                    // insert the final score into the matching high-score table
                    int bonus = levelNumber;
                    int newScore = gameScore;
                    int table = playMode;
                    int qualifies = 0;
                    int[] scores = highScores;
                    int[] counts = highScoreLevels;
                    if (table == 1) {
                        scores = timedHighScores;
                        counts = timedHighScoreLevels;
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
                    setScreenState(6);
                }
            } else if (screenState == 5) {
                computeFallDistances(bitBoards[13]);
                shiftColumns();
                finishPhase(true);
                setScreenState(4);
            } else if (screenState == 4) {
                if (fallDone) {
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
                        if (++phaseTimer % fillInterval == 0) {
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
                                dangerFlashTimer = 1;
                                fillInterval = Math.max(--fillInterval, 1);
                                phaseTimer = 0;
                            }
                            bitBoards[2] &= ~cleared;
                            bitBoards[3] &= ~cleared;
                            bitBoards[4] &= ~cleared;
                            bitBoards[5] &= ~cleared;
                            bitBoards[7] &= ~cleared;
                            for (int cell = findSetBitFrom(cleared, 0); cell != -1; cell = findSetBitFrom(cleared, cell + 1)) {
                                bitBoards[6] |= 1L << cell;
                                spawnCells[0] = cell;
                                spawnParticles(1, 5);
                            }
                        }
                        break;
                    case 1:
                        {
                            long candidates;
                            int done;
                            if ((candidates = bitBoards[6] & ~bitBoards[16] & ~gameOverWordCells) != 0L) {
                                int cell;
                                setCellAnimState(cell = findSetBitFrom(candidates, randomInt(getNumSetBits(candidates))), 16, 0);
                                bitBoards[6] &= ~(1L << cell);
                                cellLetters[cell] = 0;
                                done = 0;
                            } else {
                                done = 1;
                            }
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
                                int hidden = findSetBitFrom(gameOverWordCells, 0);
                                for (int count = 0; count < getNumSetBits(gameOverWordCells); count++) {
                                    if (cell == findSetBitFrom(gameOverWordCells, hidden)) {
                                        letterIndex = count;
                                        break;
                                    }
                                    hidden = findSetBitFrom(gameOverWordCells, hidden + 1);
                                }
                                setCellAnimState(cell, 16, 0);
                                bitBoards[6] &= ~(1L << cell);
                                cellLetters[cell] = 10 + strings[12].toUpperCase().charAt(letterIndex) - 65;
                                break;
                            }
                            phase = 3;
                            phaseTimer = 1;
                        }
                        break;
                    case 3:
                        if (phaseTimer > 0 && ++phaseTimer > 30) {
                            resetCounters();
                            phaseTimer = 0;
                            bindAction(4);
                            frameCounter = 0;
                        }
                        if (resultTicks >= 0) {
                            resultTicks++;
                            spawnRandomParticle(false);
                        }
                        break;
                    default:
                        System.out.println("");
                        break;
                }
            } else if (screenState == 2) {
                resultTicks++;
                spawnRandomParticle(true);
            } else if (screenState == 7 && awaitedInput == 6) {
                if (confirmChoice == 0) {
                    resumePlay();
                } else if (confirmChoice == 1) {
                    resumePlay();
                    scrambleBoard(true);
                    queueHint(9);
                }
            }
            if (resolvePending && appearingCells == 0L) {
                resolveTurn(false);
                resolvePending = false;
            }
            if (screenState == 3 && finishDelay > 0 && ++finishDelay > 30) {
                finishDelay = 0;
                if (!tryFinishRound(8)) {
                    tryFinishRound(9);
                }
            }
            if (!tryFinishRound(8) && (getNumSetBits(bitBoards[6]) >= 10 || appearingCells != 0L || resolvePending || (bitBoards[6] & 0x55540000000000L) != 0L || levelComplete)
                    && screenState == 3 && pathLetterMasks[0] <= 0L) {
                tryFinishRound(9);
            }
            if (wordCount > 0 && animTick % 2 == 0 && --selectionFrame < 0) {
                selectionFrame = 6;
            }
            if (animTick % 3 == 0 && ++glowFrame >= 6) {
                glowFrame = 0;
            }
            if (!animating && bitBoards[11] != 0L && ++markerFrame >= 6) {
                markerFrame = 1;
            }
            if (initialsArrowTimer >= 0) {
                if (++initialsArrowStep >= 8) {
                    initialsArrowStep = 0;
                }
                if (++initialsArrowTimer > 100 && lastHint != 12L) {
                    initialsArrowTimer = -1;
                    initialsArrowStep = 0;
                }
            }
            if (multiTapTimer > 0) {
                multiTapTimer--;
            }
            if (multiTapTimer == 0 && !commitTapLetter(keyLetters)) {
                multiTapIndex = -1;
            }
            if (messageShown) {
                if (--talkTicks == 0) {
                    setSequence(-1, 0);
                }
                if (messageTicksLeft > 0 && --messageTicksLeft == 0) {
                    messageShown = false;
                }
            }
            if (wordCount > 0 && activeMask != 0L && levelNumber >= 2 && animTick % 3 == 0 && ++animPhase >= 4) {
                animPhase = 0;
            } else if ((awaitedInput == 3 || awaitedInput == 1 || awaitedInput == 2 || awaitedInput == 4) && animTick % 3 == 0 && ++animPhase >= 4) {
                animPhase = 0;
            }
            if (hintTimer > 0 && ++hintTimer > 75 && awaitedInput == -1) {
                queueHint(5);
                hintTimer = 0;
            }
            if (blinkLimit > 0 && ++pathBlinkPhase >= blinkLimit) {
                pathBlinkPhase = 0;
            }
            if (wordGroups.length() >= 2 && pathLetterMasks[0] >= 3L) {
                if (animTick % 2 == 0 && ++arrowFrame >= 6) {
                    arrowFrame = 0;
                }
                if (slideSpeed != 0) {
                    arrowFrame = 3;
                }
            }
            if ((bitBoards[6] & 0x55540000000000L) != 0L && dangerFlashTimer == 0 && ++flashCounter > 25 && screenState != 6) {
                dangerFlashTimer = 1;
                flashCounter = 0;
            }
            if (dangerFlashTimer > 0 && ++dangerFlashTimer > 5) {
                dangerFlashTimer = 0;
            }
            if ((screenState == 7 || screenState == 2) && isActionBound(0, 4) && ++frameCounter >= 39) {
                frameCounter = 30;
            }
            if (cursorHalfRow) {
                animFrame = 4;
            } else if ((bitBoards[8] & 1L << cursorCell) != 0L) {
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
            if (awaitedInput == 2) {
                expectedKey = strings[180].charAt(spellPos) - 48;
            }
            if (screenState == 7 && (awaitedInput == 1 || awaitedInput == 3 || awaitedInput == 4 || awaitedInput == 2 && cursorCell == expectedKey)) {
                tutorialWaitTicks++;
            } else {
                tutorialWaitTicks = 0;
            }
            updateFrame();
            if (playMode == 1 && screenState == 3) {
                if (turnTicks == turnWarnTick && !turnWarned) {
                    long free;
                    if ((free = 0x7fL & ~(bitBoards[6] | bitBoards[13] | bitBoards[7] | bitBoards[2] | bitBoards[3] | bitBoards[4] | bitBoards[5])) > 0L) {
                        long chosenBit = 1L << findSetBitFrom(free, randomInt(getNumSetBits(free)));
                        bitBoards[7] |= chosenBit;
                        dirtyMask |= chosenBit;
                    }
                    turnWarned = true;
                } else if (turnTicks == turnIgniteTick && !turnIgnited) {
                    int cell;
                    if ((cell = findSetBitFrom(bitBoards[7], 0)) != -1) {
                        setCellAnimState(cell, 15, 0);
                        queueHint(6);
                        turnWarned = true;
                    }
                } else if (turnTicks >= turnLength) {
                    bitBoards[10] = 0L;
                    for (int cell = findSetBitFrom(bitBoards[6], 0); cell != -1; cell = findSetBitFrom(bitBoards[6], cell + 1)) {
                        int below = cell + 7;
                        if ((0x55540000000000L & 1L << cell) != 0L) {
                            gameOver = true;
                            restartCurrent();
                        } else if (!hasBits(1L << below, 6) && cellCountdowns[below] == 1) {
                            bitBoards[10] |= 1L << below;
                            cellCountdowns[below] = 0;
                        } else if (cellCountdowns[below] > 1) {
                            cellCountdowns[below]--;
                        }
                    }
                    if (bitBoards[10] > 0L) {
                        resolveTurn(true);
                    }
                    initTurn();
                }
                turnTicks++;
            }
            animTick++;
        }
    }

	private static boolean findGroups(long letterMask, boolean restart) {
		long cellMask = 0L;
		boolean found = false;
		int extraGroups = 0;
		if (pathLetterMasks[0] == 1L && restart) {
			cellMask = 0L;
			wordCount = 0;
			bitBoards[1] = 0L;
			activeMask = 0L;
			letterMask = pathLetterMasks[1];
		}

		// Cells whose letter is in the mask, leaving out cells 49, 51, 53 and 55
		for (int cell = 0; cell < 56; ++cell) {
			long cellBit;
			if (((cellBit = 1L << cell) & 0xaa000000000000L) == 0L && (letterMask & 1L << cellLetters[cell]) != 0L) {
				cellMask |= cellBit;
			}
		}

		if (wordCount == 0) {
			for (int cell = findSetBitFrom(cellMask, 0); cell != -1; cell = findSetBitFrom(cellMask, cell + 1)) {
				int base = wordCount * 9;
				wordTable[base] = 1;
				wordTable[base + 1] = cell;
				++wordCount;
			}

			if (wordCount > 0) {
				if (inputMode == 1) {
					bestGroup = 0;
					activeMask = 1L << wordTable[bestGroup * 9 + 1];
				}

				found = true;
			}

			bitBoards[1] |= cellMask;
		} else {
			int longest = 0;

			// Grow each group by the neighbouring cells of its last cell, forking a new group for every extra one
			for (int group = 0; group < wordCount; ++group) {
				long usedMask = 0L;
				int base = group * 9;
				int length = wordTable[base];
				long neighbours = neighborMask(wordTable[base + length]);

				for (int k = 0; k < length; ++k) {
					usedMask |= 1L << wordTable[base + k + 1];
				}

				long candidates;
				if ((candidates = neighbours & cellMask & ~usedMask) != 0L) {
					int cell = findSetBitFrom(candidates, 0);
					int count = 0;
					for (; cell != -1 && length <= 8; cell = findSetBitFrom(candidates, cell + 1)) {
						if (++count == 1) {
							++length;
						} else if (count > 1) {
							++extraGroups;
							if ((base = (wordCount + extraGroups - 1) * 9) + 9 > wordTable.length) {
								--extraGroups;
								break;
							}

							for (int k = 1; k < length; ++k) {
								wordTable[base + k] = wordTable[group * 9 + k];
							}
						}

						wordTable[base] = length;
						wordTable[base + length] = cell;
						longest = Math.max(longest, length);
					}
				}
			}

			if (longest > 0) {
				wordCount += extraGroups;
				bitBoards[1] = 0L;
				int removed = 0;

				// Keep only the longest groups
				for (int group = 0; group < wordCount; ++group) {
					int base = group * 9;
					int length;
					if ((length = wordTable[base]) >= 2) {
						loadGroup(tileKinds, group);
					}

					if (length < longest) {
						++removed;
					} else if (removed > 0) {
						int target = base - removed * 9;
						for (int k = 0; k <= length; ++k) {
							wordTable[target + k] = wordTable[base + k];
						}
					}
				}

				wordCount -= removed;
				activeMask = 0L;

				for (int group = 0; group < wordCount; ++group) {
					int base = group * 9;
					int length = wordTable[base];

					for (int k = 0; k < length; ++k) {
						if (group == 0 && length >= 3) {
							bestGroup = 0;
							activeMask |= 1L << wordTable[base + k + 1];
						}

						bitBoards[1] |= 1L << wordTable[base + k + 1];
					}
				}

				found = true;
			}
		}

		return found;
	}

	private static void resetGroups() {
		int group;
		for (group = 0; group < wordCount; ++group) {
			wordTable[group * 9] = 0;
		}

		wordTable[0] = 0;
		wordCount = 0;
		pathLetterMasks[0] = 0L;
		bitBoards[1] = 0;
		activeMask = 0;
		bestGroup = -1;
		bitBoards[8] = 0;
		resetMultiTap();
		bestScore = 0;
		buildingPath = false;
	}

	private static boolean tryMatch() {
		if (wordCount > 0 && activeMask != 0 && tileParticleCount == 0) {
			int length = loadGroup(groupLetters, bestGroup);
			int base = bestGroup * 9;
			if (findWord(groupLetters, foundWord, length) || screenState == 7) {
				bitBoards[13] = activeMask;
				long selection;
				if (length >= 3 && (levelNumber > 1 || autoMode)) {
					selection = activeMask;
					int kind = length >= 8 ? 5 : (length == 7 ? 4 : (length == 6 ? 3 : (length == 5 ? 2 : -1)));
					if (kind != -1) {
						addBonusGem(kind);
						if (screenState != 7) {
							queueHint(kind - 2);
						}
					}

					kind = -1;
					if (getNumSetBits(bitBoards[3] & selection) >= 2 && getNumSetBits(bitBoards[4] & selection) > 0) {
						kind = 5;
					} else if (getNumSetBits(bitBoards[4] & selection) >= 2) {
						kind = 5;
					} else if (getNumSetBits(bitBoards[2] & selection) >= 2 && getNumSetBits(bitBoards[3] & selection) > 0) {
						kind = 4;
					} else if (getNumSetBits(bitBoards[3] & selection) >= 2) {
						kind = 4;
					} else if (getNumSetBits(bitBoards[2] & selection) > 0 && getNumSetBits(bitBoards[3] & selection) > 0) {
						kind = 3;
					} else if (getNumSetBits(bitBoards[2] & selection) >= 2) {
						kind = 3;
					} else if (getNumSetBits(bitBoards[2] & selection) > 0 && getNumSetBits(bitBoards[4] & selection) > 0) {
						kind = 4;
					} else if (getNumSetBits(bitBoards[3] & selection) > 0 && getNumSetBits(bitBoards[4] & selection) > 0) {
						kind = 4;
					} else if (getNumSetBits(bitBoards[2] & selection) > 0 && getNumSetBits(bitBoards[5] & selection) > 0) {
						kind = 5;
					} else if (getNumSetBits(bitBoards[3] & selection) > 0 && getNumSetBits(bitBoards[5] & selection) > 0) {
						kind = 5;
					} else if (getNumSetBits(bitBoards[4] & selection) > 0 && getNumSetBits(bitBoards[5] & selection) > 0) {
						kind = 5;
					} else if (getNumSetBits(bitBoards[5] & selection) >= 2) {
						kind = 5;
					}

					if (kind != -1) {
						addBonusGem(kind);
					}
				}

				selection = bitBoards[13] | newGemMask;
				
				for (int cell = findSetBitFrom(selection, 0); cell != -1; cell = findSetBitFrom(selection, cell + 1)) {
					if ((bitBoards[13] & (1L << cell)) != 0L) {
						cellCountdowns[cell] = 1;
					} else if ((bitBoards[2] & (1L << cell)) != 0L) {
						cellCountdowns[cell] = 2;
					} else if ((bitBoards[3] & (1L << cell)) != 0L) {
						cellCountdowns[cell] = 3;
					} else if ((bitBoards[4] & (1L << cell)) != 0L) {
						cellCountdowns[cell] = 4;
					} else if ((bitBoards[5] & (1L << cell)) != 0L) {
						cellCountdowns[cell] = 5;
					}
				}

				newGemMask = 0L;
				advanceBurnCountdown(bitBoards[13]);
				scoreSelection(bestGroup, true);

				for (int k = 0; k < wordTable[base]; ++k) {
					spawnCells[k] = wordTable[base + 1 + k];
				}

				spawnParticles(wordTable[base], 0);
				resetGroups();
				if (playMode == 1) {
					selection = bitBoards[13];
					int penalty = length * 15;
					if (screenState == 3) {
						int count = getNumSetBits(bitBoards[6] & selection);
						boolean allBoard6Cleared = (bitBoards[6] & selection) != 0L && getNumSetBits(bitBoards[6]) == count;
						count = getNumSetBits(bitBoards[7] & selection);
						boolean allBoard7Cleared = (bitBoards[7] & selection) != 0L && getNumSetBits(bitBoards[7]) == count;
						if (allBoard7Cleared || allBoard6Cleared && getNumSetBits(bitBoards[7]) == 0) {
							initTurn();
						} else {
							turnTicks = Math.max(0, turnTicks - penalty);
						}
					}
				}

				if (screenState != 7 && !tryFinishRound(8)) {
					tryFinishRound(9);
				}

				return true;
			}
		}

		return false;
	}

	private static void rollInitials() {
		if (levelNumber >= 3) {
			if (hintShown) {
				++initialsProgress;
			}

			initialLength = Math.min(3 + initialsProgress / 5, 5);
			if (Game.language > 1) {
				boolean valid;
				do {
					valid = true;
					fillWord(initials, initialLength, true);

					for (int i = 0; i < initialLength; ++i) {
						if (initials[i] > 'z') {
							valid = false;
							break;
						}
					}
				} while (!valid);
			} else {
				fillWord(initials, initialLength, true);
			}

			initialsArrowTimer = 0;
		}
	}

	private static void addBonusGem(int board) {
		long belowBoard6 = bitBoards[6] << 7;
		long freeMask = boardMask & ~(belowBoard6 | bitBoards[6] | bitBoards[7] | bitBoards[13] | bitBoards[5]
				| bitBoards[3] | bitBoards[4] | bitBoards[2]);
		int cell;
		if ((cell = findSetBitFrom(freeMask, randomInt(52))) != -1) {
			newGemMask |= 1L << cell;
			bitBoards[board] |= 1L << cell;
			dirtyMask |= 1L << cell;
			setCellAnimState(cell, 16, 0);
			spawnCells[0] = cell;
			spawnParticles(16, 1);
		}
	}

	private static int loadGroup(int[] target, int group) {
		int base = group * 9;
		int length = wordTable[base];

		for (int k = 0; k < length; ++k) {
			target[k] = cellLetters[wordTable[base + k + 1]];
		}

		return length;
	}

	private static boolean selectGroup(int group, boolean force) {
		if (pathLetterMasks[0] >= 3L) {
			int length = loadGroup(groupLetters, group);
			int base = group * 9;
			long mask = 0L;

			for (int k = 1; k <= wordTable[base]; ++k) {
				mask |= 1L << wordTable[base + k];
			}

			if (findWord(groupLetters, foundWord, length)) {
				int score = scoreSelection(group, false);
				// Only while no group on board 6 is taken: a higher score, or a group touching board 6
				boolean better = !(score <= bestScore && ((bitBoards[6] & mask) == 0L || hintShown)
						|| lastSelected != -1);
				if (force || better) {
					bestScore = score;
					activeMask = mask;
					bestGroup = group;
					bitBoards[8] = activeMask;
					if ((bitBoards[6] & mask) != 0L) {
						lastSelected = group;
					}
				}

				return true;
			}
		} else {
			bestScore = 0;
		}

		return false;
	}

	private static void scanGroups() {
		bestScore = 0;
		wordGroups.setLength(0);
		boolean found = false;
		lastSelected = -1;
		hintShown = false;

		int group;
		for (group = 0; group < wordCount; ++group) {
			if (selectGroup(group, false)) {
				wordGroups.append((char) group);
				for (int k = 0; k < 8; ++k) {
					groupCache[group][k] = foundWord[k];
				}
				found = true;
			}
		}

		if (!found) {
			bitBoards[8] = 0L;
			if (pathLetterMasks[0] >= 3L && hintTimer == 0 && awaitedInput == -1) {
				hintTimer = 1;
			}
		}

		if (found) {
			if (pathLetterMasks[0] >= 5L) {
				int level = (int) pathLetterMasks[0];
				if (!messageShown && level >= 5) {
					level -= 5;
					showMessage("\u00a7\u00a8\u00a9\u00aa".charAt(Math.min(level, "\u00a7\u00a8\u00a9\u00aa".length() - 1)), 5, 15,
							true, 0);
				}
			}

			if (hintTimer > 0) {
				hintTimer = 0;
			}
		}

		blinkLimit = (getNumSetBits(activeMask) - 1) << 2;
		pathBlinkPhase = 0;
		dirtyMask |= activeMask;
		if (activeMask != 0) {
			int base = bestGroup * 9;
			cursorCell = wordTable[base + wordTable[base]];
			cursorHalfRow = false;
		}

	}

	private static boolean hasBits(long mask, int board) {
		if ((bitBoards[board] & mask) != 0L) {
			return true;
		}

		return false;
	}

	private static void dealLetters(long mask, int count, int mode) {
		int cell;
		if ((cell = findSetBitFrom(mask, 0)) != -1) {
			do {
				cellLetters[cell] = -1;
			} while ((cell = findSetBitFrom(mask, cell + 1)) != -1);
		}

		cell = -1;

		// Random cells of the first row, else of the second, go to board 6
		while (count > 0 && mask > 0L) {
			long candidates;
			if ((candidates = mask & (0x7fL & ~bitBoards[6])) == 0L) {
				candidates = mask & (0x3f80L & ~bitBoards[6]);
			}
			
			cell = findSetBitFrom(candidates, randomInt(getNumSetBits(candidates)));
			mask &= ~(1L << cell);
			long neighbours = buildNeighborMask(cellLetters, cell);
			cellLetters[cell] = nextLetter(true, neighbours);
			bitBoards[6] |= 1L << cell;
			--count;
		}

		int letter = 0;

		for (int column = 0; column < 7; ++column) {
			for (int row = 0; row < 8; ++row) {
				int target;
				if (((1L << (target = row * 7 + column)) & mask) != 0L) {
					long neighbours = buildNeighborMask(cellLetters, target);
					if (mode == 0) {
						cellLetters[target] = 10 + strings[173].toUpperCase().charAt(letter++) - 65;
					} else if (mode == 1) {
						cellLetters[target] = 10 + strings[172].toUpperCase().charAt(letter++) - 65;
					} else if (mode == 2) {
						cellLetters[target] = 10 + strings[175].toUpperCase().charAt(letter++) - 65;
					} else {
						cellLetters[target] = nextLetter(false, neighbours);
					}

					cellCountdowns[target] = 1;
				}
			}
		}

		if (getNumSetBits(bitBoards[2]) + getNumSetBits(bitBoards[3]) + getNumSetBits(bitBoards[4])
				+ getNumSetBits(bitBoards[5]) >= 2) {
			queueHint(4);
		}

		if (cell != -1) {
			queueHint(6);
		}

	}

	private static long buildNeighborMask(int[] letters, int cell) {
		long mask = 0L;
		int column = cell % 7;
		int row = cell / 7;

		for (int r = 0; r < 8; ++r) {
			int index;
			int k;
			if (column != 0) {
				index = r * 7 + column - 1;

				for (k = 0; k < tileFirst.length; ++k) {
					if (letters[index] == tileFirst[k]) {
						mask |= 1L << tileSecond[k];
					}

					if (letters[index] == tileSecond[k]) {
						mask |= 1L << tileFirst[k];
					}
				}
			}

			if (column != 6) {
				index = r * 7 + column + 1;

				for (k = 0; k < tileSecond.length; ++k) {
					if (letters[index] == tileSecond[k]) {
						mask |= 1L << tileFirst[k];
					}

					if (letters[index] == tileFirst[k]) {
						mask |= 1L << tileSecond[k];
					}
				}
			}

			if (row != r) {
				index = r * 7 + column;

				for (k = 0; k < tileSecond.length; ++k) {
					if (letters[index] == tileFirst[k]) {
						mask |= 1L << tileSecond[k];
					}

					if (letters[index] == tileSecond[k]) {
						mask |= 1L << tileFirst[k];
					}
				}
			}
		}

		return mask;
	}

	private static void shiftColumns() {
		for (int cell = 55; cell >= 0; --cell) {
			int steps;
			if ((steps = fallDistances[cell]) > 0) {
				for (int step = 0; step < steps; ++step) {
					int pos = cell + step * 7;
					long upperBit = 1L << pos;
					long lowerBit = 1L << pos + 7;
					int upper = cellLetters[pos];
					int lower = cellLetters[pos + 7];
					cellLetters[pos] = lower;
					cellLetters[pos + 7] = upper;
					if (pos < 49) {
						cellAnimFrames[pos + 7] += cellAnimFrames[pos];
						cellAnimFrames[pos] = cellAnimFrames[pos + 7] - cellAnimFrames[pos];
						cellAnimFrames[pos + 7] -= cellAnimFrames[pos];
						fallDistances[pos + 7] += fallDistances[pos];
						fallDistances[pos] = fallDistances[pos + 7] - fallDistances[pos];
						fallDistances[pos + 7] -= fallDistances[pos];
						cellCountdowns[pos + 7] += cellCountdowns[pos];
						cellCountdowns[pos] = cellCountdowns[pos + 7] - cellCountdowns[pos];
						cellCountdowns[pos + 7] -= cellCountdowns[pos];
					}

					for (int board = 0; board < 17; ++board) {
						if (board != 11) {
							long swapped = 0L;
							if ((bitBoards[board] & upperBit) != 0L) {
								swapped |= lowerBit;
							}

							if ((bitBoards[board] & lowerBit) != 0L) {
								swapped |= upperBit;
							}

							bitBoards[board] &= ~(upperBit | lowerBit);
							bitBoards[board] |= swapped;
						}
					}
				}
			}
		}

	}

	private static int nextLetter(boolean useAltTable, long excluded) {
		do {
			int[] weights = letterCounts;
			int total = letterSum;
			if (useAltTable) {
				total = burnWeightTotal;
				weights = burnLetterWeights;
			}

			int pick = randomInt(total);

			// Weighted pick of one of 26 letters, coded from 10
			int letter;
			for (letter = 0; letter < 26 && (pick -= weights[letter]) >= 0; ++letter) {
			}

			letter += 10;
			if (letter != lastLetter) {
				if ((excluded & 1L << letter) == 0L) {
					letterCounts[letter - 10] = letterFrequencies.charAt(letter - 10);
					lastLetter = letter;
					return letter;
				}

				letterCounts[letter - 10] += letterMax;
				letterSum = 0;

				for (int k = 0; k < 26; ++k) {
					letterCounts[k] = letterFrequencies.charAt(k);
					letterSum += letterCounts[k];
				}
			}
		} while (true);
	}

    static void initImages() {

        cellOffsetX = 11;
        cellOffsetY = 11;

        cellWidth = 23;
        cellHeight = 23;
        plainTileImage = buildFrameImage(null, plainTileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0", 12953450, 0);
        board4TileImage = buildFrameImage(null, board4TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0\0", -1, 0);
        board5TileImage = buildFrameImage(null, board5TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0\0", -1, 0);
        board3TileImage = buildFrameImage(null, board3TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0\0", -1, 0);
        board2TileImage = buildFrameImage(null, board2TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0", 771083, 0);
        int stripX = 0;

        int stripWidth = cellWidth * 7 + 2 * getImageWidth(265) - 2 * getImageWidth(99);
        topStripImage = Image.createImage(stripWidth, getImageHeight(65));
        topStripGraphics = topStripImage.getGraphics();
        int tileWidth = getImageWidth(65);
        for (int n = stripWidth / tileWidth; n > 0; n--) {
            drawSprite(topStripGraphics, 65, stripX, 0, 20);
            stripX += tileWidth;
        }

        stripWidth = cellWidth * 7 + 2 * getImageWidth(265);
        int bottomHeight = getImageHeight(239);
        bottomStripImage = Image.createImage(stripWidth, bottomHeight);
        bottomStripGraphics = bottomStripImage.getGraphics();
        bottomStripGraphics.setColor(0);
        bottomStripGraphics.fillRect(0, 0, stripWidth, bottomHeight);

        int tileX = getImageWidth(239);
        tileWidth = getImageWidth(66);
        int tileCount = (stripWidth - 2 * getImageWidth(239)) / tileWidth;
        for (int n = tileCount; n > 0; n--) {
            drawSprite(bottomStripGraphics, 66, tileX, bottomHeight, 36);
            tileX += tileWidth;
        }

        int buttonY = bottomHeight - getImageHeight(66);
        tempImage = buildFrameImage(null, tempImage, cellWidth, cellOffsetY, "\0\0\0\0\0\0\0\0", 7882525, 0);
        drawImageAt(bottomStripGraphics, tempImage, getImageWidth(266), buttonY, 36);
        int buttonX = getImageWidth(266) + tempImage.getWidth() + cellWidth;
        tempImage = buildFrameImage(null, tempImage, cellWidth, cellOffsetY, "\0\0\0\0\0\0\0\0", 4472603, 0);
        drawImageAt(bottomStripGraphics, tempImage, buttonX, buttonY, 36);
        buttonX = buttonX + tempImage.getWidth() + cellWidth;
        tempImage = buildFrameImage(null, tempImage, cellWidth, cellOffsetY, "\0\0\0\0\0\0\0\0", 7356692, 0);
        drawImageAt(bottomStripGraphics, tempImage, buttonX, buttonY, 36);
        buttonX = buttonX + tempImage.getWidth() + cellWidth;
        tempImage = buildFrameImage(null, tempImage, cellWidth, cellOffsetY, "\0\0\0\0\0\0\0\0", 6506793, 0);
        drawImageAt(bottomStripGraphics, tempImage, buttonX, buttonY, 36);

        int cornerX = getImageWidth(239) + tileWidth * tileCount;
        drawSprite(bottomStripGraphics, 240, cornerX, 0, 20);
        drawSprite(bottomStripGraphics, 239, 0, 0, 20);


        stripWidth = cellWidth * 7 + 2 * getImageWidth(265) - 2 * getImageWidth(239);
        footerGraphics = (footerImage = Image.createImage(stripWidth, getImageHeight(66))).getGraphics();
        int x = 0;
        tileWidth = getImageWidth(66);
        for (int n = stripWidth / tileWidth; n > 0; n--) {
            drawSprite(footerGraphics, 66, x, 0, 20);
            x += tileWidth;
        }


        int sideWidth = getImageWidth(266);
        int sideHeight = cellHeight * 8 - bottomStripImage.getHeight() - topStripImage.getHeight();
        leftEdgeGraphics = (leftEdgeImage = Image.createImage(sideWidth, sideHeight)).getGraphics();
        rightEdgeGraphics = (rightEdgeImage = Image.createImage(sideWidth, sideHeight)).getGraphics();

        int tileHeight = getImageHeight(266);
        int y = 0;
        for (int n = sideHeight / tileHeight; n > 0; n--) {
            drawSprite(leftEdgeGraphics, 265, 0, y, 20);
            drawSprite(rightEdgeGraphics, 266, 0, y, 20);
            y += tileHeight;
        }


        selectedTileImage = buildFrameImage(null, selectedTileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0", 16439419, 0);
        selectedBoard4TileImage = buildFrameImage(null, selectedBoard4TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0\0", -1, 0);
        selectedBoard5TileImage = buildFrameImage(null, selectedBoard5TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0\0", -1, 0);
        selectedBoard3TileImage = buildFrameImage(null, selectedBoard3TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0\0", -1, 0);
        selectedBoard2TileImage = buildFrameImage(null, selectedBoard2TileImage, cellWidth, cellHeight, "\0\0\0\0\0\0\0\0", 1371412, 0);

        unusedButtonImage = buildFrameImage(null, unusedButtonImage, 42, 25, "\0\0\0\0\0\0\0\0", 7092234, 0);


        buttonAreaWidth = getImageWidth(199) + 2 * getImageWidth(174);
        buttonAreaImage = buildFrameImage(null, buttonAreaImage, buttonAreaWidth, 22, "\0\0\0\0\0\0\0\0", 1378816, 0);

        panelWidth = getImageWidth(274) << 1;
        panelWidth += getImageWidth(139);
        panelHeight = getImageHeight(274);
        topPanelImage = buildFrameImage(null, topPanelImage, panelWidth, panelHeight, "\0\0\0\0\0", -1, 2);

        barX = getImageWidth(54) + panelWidth;
        barY = getImageHeight(54) - 4;

        // red gradients whose alpha grows towards the top, one per fade step
        for (int step = 0; step < 4; step++) {
            int baseAlpha = (step * 20 / 4) << 24;
            for (int p = 0; p < 529; p++) {
                int rowsToBottom = 23 - p / 23;
                pixelBuffer[p] = baseAlpha + 0xff0000 + (rowsToBottom * 3 << 24);
            }

            glowImages[step] = Image.createRGBImage(pixelBuffer, 23, 23, true);
        }

        for (int column = 0; column < 7; column++)
            if (column % 2 == 0) {
                layerImages[column] = Image.createImage(23, 161);
            } else {
                layerImages[column] = Image.createImage(23, 184);
            }
        for (int column = 0; column < 7; column++)
            layers[column] = layerImages[column].getGraphics();


        lineCount = 30 + pieceImages[1].getWidth() + 2;
        panelInset = screenHeight - 32 - (pieceImages[2].getHeight() + pieceFrames[0].getHeight()) / 2;


        // translucent black overlay of 42 x 25 pixels
        int[] pixels = new int[1050];
        int alpha = Math.min(125, 255) << 24;
        for (int p = 0; p < 1050; p++) {
            pixels[p] = alpha;
        }

        backdropImage = Image.createRGBImage(pixels, 42, 25, true);

        initialized = true;
    }

    static void update() {
    }

    // Builds a w x h frame image from the border sprites named by the characters of border.
    private static Image buildFrameImage(Graphics g, Image buffer,
                                     int w, int h, String border, int fillColor, int style) {

        Image rBuffer = Image.createImage(w, h);
        Graphics graphics = rBuffer.getGraphics();


        if (fillColor != -1) {
            graphics.setColor(fillColor);
            graphics.fillRect(0, 0, w, h);
        }


        int topLeftWidth = 0;
        int topRightWidth = 0;

        int bottomLeftWidth = 0;
        int bottomRightWidth = 0;

        int topLeftHeight = 0;
        int topRightHeight = 0;

        int bottomLeftHeight = 0;
        int bottomRightHeight = 0;
        if (style == 0) {
            topLeftWidth = getImageWidth(border.charAt(6));
            topRightWidth = getImageWidth(border.charAt(7));

            bottomLeftWidth = getImageWidth(border.charAt(4));
            bottomRightWidth = getImageWidth(border.charAt(5));

            topLeftHeight = getImageHeight(border.charAt(6));
            topRightHeight = getImageHeight(border.charAt(7));

            bottomLeftHeight = getImageHeight(border.charAt(4));
            bottomRightHeight = getImageHeight(border.charAt(5));

            getImageWidth(border.charAt(2));
            getImageWidth(border.charAt(3));
            getImageHeight(border.charAt(0));
            getImageHeight(border.charAt(1));
        }


        int topEdgeWidth = getImageWidth(border.charAt(2));
        int bottomEdgeWidth = getImageWidth(border.charAt(3));

        int leftEdgeHeight = getImageHeight(border.charAt(0));
        int rightEdgeHeight = getImageHeight(border.charAt(1));


        int topCornersWidth = topLeftWidth + topRightWidth;
        int bottomCornersWidth = bottomLeftWidth + bottomRightWidth;

        int leftCornersHeight = topLeftHeight + bottomLeftHeight;
        int rightCornersHeight = topRightHeight + bottomRightHeight;
        int topSpan = w - topCornersWidth;
        int bottomSpan = w - bottomCornersWidth;


        int leftSpan = h - leftCornersHeight;
        int rightSpan = h - rightCornersHeight;


        int topCount = topSpan / topEdgeWidth;
        int bottomCount = bottomSpan / bottomEdgeWidth;
        int leftCount = leftSpan / leftEdgeHeight;
        int rightCount = rightSpan / rightEdgeHeight;


        int offset_x = 0;
        int offset_y = 0;

        switch (style) {
            case 0:

                drawSprite(graphics, border.charAt(6), offset_x, offset_y, 0x14);
                drawSprite(graphics, border.charAt(7), w + offset_x, offset_y, 0x18);

                drawSprite(graphics, border.charAt(4), offset_x, h + offset_y, 0x24);
                drawSprite(graphics, border.charAt(5), w + offset_x, h + offset_y, 0x28);


                break;
        }


        // Top border
        for (int i = 0, cx = topLeftWidth; i < topCount; i++) {
            drawSprite(graphics, border.charAt(2), offset_x + cx, 0, 0x14);
            cx += topEdgeWidth;
        }

        // Bottom border
        for (int i = 0, cx = bottomLeftWidth; i < bottomCount; i++) {
            drawSprite(graphics, border.charAt(3), offset_y + cx, offset_y + h, 0x24);
            cx += bottomEdgeWidth;
        }

        // Left border
        for (int i = 0, cy = topLeftHeight; i < leftCount; i++) {
            drawSprite(graphics, border.charAt(0), offset_x, offset_y + cy, 0x14);
            cy += leftEdgeHeight;
        }

        // Right border
        for (int i = 0, cy = topRightHeight; i < rightCount; i++) {
            drawSprite(graphics, border.charAt(1), offset_x + w, offset_y + cy, 0x18);
            cy += rightEdgeHeight;
        }

        switch (style) {
            case 2:
                int offsetX = getImageWidth(border.charAt(0));
                int offsetY = getImageHeight(border.charAt(2));
                int bottomPadding = getImageHeight(border.charAt(3));
                int middleHeight = getImageHeight(border.charAt(4));

                int currentX = offsetX;
                int currentY = offsetY;

                int middleRepeatCount = (h - (bottomPadding + offsetY)) / middleHeight;
                for (int i = 0; i < middleRepeatCount; i++) {
                    drawSprite(graphics, border.charAt(4), currentX, currentY, 0x14);
                    currentY += middleHeight;
                }
                break;
            default:
                if (fillColor == -1) {
                    offset_x = getImageWidth(border.charAt(0));
                    offset_y = getImageHeight(border.charAt(2));
                    graphics.setClip(offset_x, offset_y, w - offset_x * 2, h - offset_y * 2);


                    drawSprite(graphics, border.charAt(8), w / 2, h / 2, 0x03);
                }


                break;
        }
        return rBuffer;
    }

    private static void paintSplash(Graphics g) {
        try {
            if (showingSplash) {
                if (panelLeftImage == null) {
                    panelLeftImage = Image.createImage(
                            "/p1.png");
                }
                if (logoImage == null) {
                    logoImage = Image.createImage("/p2.png");
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (panelLeftImage != null) {
                    int logoHeight = panelLeftImage.getHeight();
                    int offsetY = logoHeight / 2;
                    drawImageAt(g, panelLeftImage, screenWidth / 2, offsetY,
                            17);
                    int centerY = offsetY + logoHeight + (screenHeight - offsetY - logoHeight) / 2;
                    drawImageAt(g, logoImage, screenWidth / 2, centerY, 3);
                    if (firstFrame) {
                        setSequence(-1, 0);
                        splashStartTime = System.currentTimeMillis();
                        savedPaused = softkeysShown;
                        softkeysShown = false;
                    }
                    drawPiece(g, screenWidth / 2 - panelLeftImage.getWidth() / 2 - 10,
                            offsetY + panelLeftImage.getHeight());
                }
                firstFrame = false;

                if (!splashTimerDone && System.currentTimeMillis() - splashStartTime >= 1000L) {
                    setSequence(2, 0);
                    splashTimerDone = true;
                    splashStartTime = System.currentTimeMillis();
                    return;
                }
                if (splashTimerDone && progress == -1) {
                    if (splashTimerDone && System.currentTimeMillis() - splashStartTime >= 2000L) {
                        firstFrame = true;
                        showingSplash = false;
                    }
                    return;
                }
                updateFrame();
                return;
            } else if (firstFrame) {
                firstFrame = false;
                releaseLoadingImages();
                softkeysShown = savedPaused;
            }
        } catch (Exception e) {
        }
    }

	/**
	 * This paints a full frame. Later steps overlay earlier ones, so the order of sections sets
	 * what appears on top.
	 */
	private static void drawScreen(Graphics graphics)
	{
		// The whole screen is cleared to black first, so every section must redraw its content
		// each frame.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		// Only cells flagged dirty are redrawn into the per-column offscreen layers.
		if (dirtyMask != 0)
		{
			long savedDirty = dirtyMask;

			for (int layerIndex = 0; layerIndex < 7; layerIndex++)
			{
				layers[layerIndex].setColor(0xff);
				layers[layerIndex].setClip(0, 0, layerImages[layerIndex].getWidth(), layerImages[layerIndex].getHeight());

				// one bit for every cell of this column
				long columnBits = (567382630219905L << layerIndex) & boardMask;

				if ((savedDirty & columnBits) != 0)
				{
					// The index is stepped past the bit just drawn before searching again, and -1
					// ends the loop.
					for (int bitIndex = findSetBitFrom(columnBits, 0); bitIndex != -1; bitIndex++, bitIndex = findSetBitFrom(columnBits, bitIndex))
					{
						// Each layer image holds one column, so x is 0 and only the row offset
						// varies.
						int rowY = (bitIndex / 7) * cellHeight;
						drawCell(layers[layerIndex], bitIndex, 0, rowY, true, bitBoards);
					}
				}
			}

			// The dirty mask is cleared only after all 7 column layers have consumed it.
			dirtyMask = 0;
		}

		// Both column passes draw backgrounds for all columns before any cells, so cells overlay
		// neighbouring backgrounds.
		if (screenState == 4)
		{            
			drawHud(graphics, 80, 28);
	        
			drawColumns(graphics, fallDistances, backgroundFlag, true);
	        
			drawColumns(graphics, fallDistances, cellsFlag, false);
	        
			if (animating)
				animating = false;
	        
			if (screenState != 6)
				drawCursor(graphics);
		}
		else
		{
			drawHud(graphics, 80, 28);
	        
			graphics.setClip(0, 0, screenWidth, screenHeight);
	        
			for (int col = 0; col < 7; col++)
			{
				drawColumn(graphics, col, 0, 8, 0, backgroundFlag, -1);
			}
	        
			for (int col = 0; col < 7; col++)
			{
				drawColumn(graphics, col, 0, 8, 0, cellsFlag, -1);
			}
	        
			graphics.setClip(0, 0, screenWidth, screenHeight);
	        
			if (screenState != 6)
				drawCursor(graphics);
	        
			if (wordCount > 0 && activeMask != 0)
			{
				int blinkPhase = pathBlinkPhase;
				int originY = 28;
				int originX = 80;
	            
				int sheetId = 0x54;       //84
				int rowOffset = 0;
	            
				// Sprite sheet 0x54 is a grid of 6 tile columns by 4 tile rows. The column picks
				// the connector direction and the row picks the blink frame.
				int tileW = ((getImageWidth(0x54) / 6));
				int tileH = ((getImageHeight(0x54) / 4));
	            
				// wordTable holds 9 ints per group: a length followed by up to 8 cell indices. 200
				// groups times 9 gives its 1800 entries, matching groupCache[200].
				int groupBase = bestGroup * 9;
	            
				int wordLen;
	            
				// At least two cells are needed to draw a connector between consecutive cells.
				if ((wordLen = wordTable[groupBase]) > 1)
				{
					for (int pairIdx = 0; pairIdx < wordLen - 1; pairIdx++)
					{
						int dir = -1;
	                    
						int cellA = wordTable[groupBase + pairIdx + 1];
						int cellB = wordTable[groupBase + pairIdx + 2];
	                    
						// A cell index is row * 7 + column. For example, cell 23 is column 2, row
						// 3.
						int colA = cellA % 7;
						int rowA = cellA / 7;
						int colB = cellB % 7;
						int rowB = cellB / 7;
	                    
						// Once a cell of the path is set in bitBoards[8], the alternate sheet 0x53
						// stays selected for the rest of this path.
						if (hasBits(1L << cellA, 8))
							sheetId = 0x53;
	                    
						// The blink ripples along the path: pair i shows frame blinkPhase - i
						// while that is 0..3. For example, blinkPhase 5 gives pair 3 frame 2.
						// Outside that range rowOffset keeps the value from the previous pair.
						if (blinkPhase >= pairIdx && blinkPhase - pairIdx < 4)
							rowOffset = blinkPhase - pairIdx;
	                    
						// Even columns are drawn cellOffsetY lower (see below), so a diagonal
						// neighbour's row depends on column parity. From an odd column, the upper
						// diagonal neighbour is one row up; from an even column it is on the same
						// row. dir 0/1 is up/down, 2/4 is up-left/down-left and 3/5 is
						// up-right/down-right. Cells that are not adjacent leave dir at -1, and no
						// connector is drawn.
						if (colB == colA)
						{
							if (rowA == rowB + 1)
								dir = 0;
							else
								dir = 1;
						}
						else if (colB == colA - 1)
						{
							if (colA % 2 == 1)
							{
								if (rowA == rowB + 1)
									dir = 2;
								else
									dir = 4;
							}
							else if (colA % 2 == 0)
							{
								if (rowA == rowB)
									dir = 2;
								else
									dir = 4;
							}
						}
						else if (colB == colA + 1)
						{
							if (colA % 2 == 1)
							{
								if (rowA == rowB + 1)
									dir = 3;
								else
									dir = 5;
							}
							else if (colA % 2 == 0)
							{
								if (rowA == rowB)
									dir = 3;
								else
									dir = 5;
							}
						}
	                    
						int baseX = originX + colA * cellWidth;
						int baseY = originY + rowA * cellHeight;
	                    
						// Even columns are shifted down by cellOffsetY.
						if (colA % 2 == 0)
							baseY += cellOffsetY;
	                    
						switch (dir)
						{
							case 0:

								int drawX = baseX + (cellOffsetX - tileW / 2);
								int drawY = baseY - tileH / 2;

								graphics.setClip(drawX, drawY, tileW, tileH);
								// A one-tile clip, with the sheet shifted left by k tiles and up
								// by rowOffset tiles, exposes only tile (k, rowOffset). Anchor 20
								// is TOP|LEFT. Cases 0,3,5,1,4,2 use columns 0..5 in that order.
								drawSprite(graphics, sheetId, drawX - tileW * 0, drawY - rowOffset * tileH, 20);

								break;

							case 1:

								drawX = baseX + (cellOffsetX - tileW / 2);
								drawY = baseY + (cellHeight - tileH / 2);

								graphics.setClip(drawX, drawY, tileW, tileH);
								drawSprite(graphics, sheetId, drawX - tileW * 3, drawY - rowOffset * tileH, 20);

								break;

							case 2:

								drawX = baseX - tileW / 2;

								graphics.setClip(drawX, baseY, tileW, tileH);
								drawSprite(graphics, sheetId, drawX - tileW * 5, baseY - rowOffset * tileH, 20);
								break;

							case 3:

								drawX = baseX + (cellWidth - tileW / 2);

								graphics.setClip(drawX, baseY, tileW, tileH);
								drawSprite(graphics, sheetId, drawX - tileW * 1, baseY - rowOffset * tileH, 20);

								break;

							case 4:

								drawX = baseX - tileW / 2;
								drawY = baseY + cellOffsetY;

								graphics.setClip(drawX, drawY, tileW, tileH);
								drawSprite(graphics, sheetId, drawX - tileW * 4, drawY - rowOffset * tileH, 20);

								break;

							case 5:
							{
								drawX = baseX + (cellWidth - tileW / 2);
								drawY = baseY + cellOffsetY;

								graphics.setClip(drawX, drawY, tileW, tileH);
								drawSprite(graphics, sheetId, drawX - tileW * 2, drawY - rowOffset * tileH, 20);

								break;
							}
						}
					}
				}
			}
	        
			int group = bestGroup;
			int scoreVal = bestScore;
	        
			// A set outgoingGroup replaces the best group and score shown.
			if (outgoingGroup != -1)
			{
				group = outgoingGroup;
				scoreVal = outgoingScore;
			}
	        
			// Group -1 is clamped so it cannot index below the start of wordTable or groupCache.
			int maxGroup = Math.max(0, group);
			int textY = screenHeight - 21;
	        
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0x150a00);
			graphics.fillRect(110, textY, 100, getFontHeight(1));
	        
			int textX = 160;
	        
			int hintFlag = 0;
			int hasLetters = 0;
	        
			for (int idx = 0; idx < wordGroups.length(); idx++)
			{
				hasLetters = 1;
			}
	        
			// Words of 1 or 2 letters are masked with '*' (42) when more than one word exists. The
			// mask is shown on 4 of every 6 ticks.
			if (inputMode != 1 && (int)pathLetterMasks[0] <= 2 && (int)pathLetterMasks[0] > 0 && wordCount > 1)
				hintFlag = 1;
	        
			int revealFlag = inputMode == 1 && (int)pathLetterMasks[0] > 0 ? 1 : 0;
			int blinkFlag = (hintFlag != 0 && (animTick % 6) >= 2) ? 1 : 0;
	        
			if (activeMask != 0 || (activeMask == 0 && wordCount == 1) || blinkFlag != 0 || revealFlag != 0)
			{
				int base = maxGroup * 9;
				int count = (int)pathLetterMasks[0];
				int totalWidth = 0;
				int ci = 0;
	            
				// The first pass only measures, so the text can be centred on x = 160. For
				// example, a width of 60 starts at 130.
				while (ci < count)
				{
					char ch;
	                
					if (hintFlag != 0)
						ch = 42;
					else if (hasLetters == 0)
						ch = alphabetChar(wordTable[base + 1 + ci]);
					else
						ch = localizedChar(groupCache[maxGroup][ci]);
	                
					totalWidth += getCharWidth(ch, 1, true);
					ci++;
				}
	            
				// This reserves room for the two spaces, '+' and the score drawn after the
				// letters.
				if (hasLetters != 0 && scoreVal > 0)
					totalWidth += (getCharWidth(' ', 1, false) << 1) + getCharWidth('+', 1, false) + numberWidth(scoreVal, 1);
	            
				textX = 160 - totalWidth / 2;
	            
				// While slideSpeed is nonzero, the x saved when it was 0 is reused so the text
				// does not shift. Drawing is clipped to the gap between the arrows, and arrowLeftX
				// and arrowGapWidth still hold the values set further down on the previous frame.
				if (slideSpeed == 0)
				{
					savedTextX = textX;
					savedTextWidth = totalWidth;
				}
				else
				{
					textX = savedTextX;
					graphics.setClip(arrowLeftX, textY, arrowGapWidth, getFontHeight(1));
				}
	            
				ci = 0;
				while (ci < count)
				{
					char ch;
	                
					if (hintFlag != 0)
						ch = 42;
					else if (hasLetters == 0)
						ch = alphabetChar(wordTable[base + 1 + ci]);
					else if (Game.language > 1)
					{
						if (hintShown)
							ch = initials[ci];
						else
							ch = localizedChar(groupCache[maxGroup][ci]);
					}
					else
						ch = localizedChar(groupCache[maxGroup][ci]);
	                
					// In Game.language 2, 0xe7 (ç) is drawn as 'c' and 0xe9 (é) as 'e', the latter
					// only when awaitedInput is not -1.
					if (Game.language == 2)
					{
						if (ch == 0xe7)
							ch = 99;
						else if (awaitedInput != -1 && ch == 0xe9)
							ch = 101;
					}
	                
					drawChar(graphics, ch, textX, textY, 1, true);
					textX += getCharWidth(ch, 1, true);
					ci++;
				}
			}
	        
			if (inputMode == 1 && multiTapTimer > 0 && (animTick % 6) >= 2)
			{
				char pendingChar = keyLetters.charAt(0);
				drawChar(graphics, pendingChar, textX, textY, 1, true);
				textX += getCharWidth(pendingChar, 1, true);
			}
	        
			if (scoreVal > 0 && (inputMode != 1 || multiTapTimer <= 0))
			{
				drawChar(graphics, '+', textX, textY, 1, false);
				drawNumber(graphics, scoreVal, textX + getCharWidth('+', 1, false), textY, 1);
			}
	        
			// Arrows flank the text only for logs of 2 or more chars and words of 3 or more
			// letters. The caller's clip is restored afterwards.
			if (wordGroups.length() >= 2 && pathLetterMasks[0] >= 3)
			{
				int clipX = graphics.getClipX();
				int clipY = graphics.getClipY();
				int clipWidth = graphics.getClipWidth();
				int clipHeight = graphics.getClipHeight();
	            
				int arrowW = getImageWidth(0xe1);
				int arrowH = getImageHeight(0xe1) / 4;
				int yPos = screenHeight - 21 + arrowH / 2;
				int gap = getImageWidth(0xb0) + 6;
	            
				int leftX;
				// arrowLeftX is the right edge of the left arrow. arrowGapWidth (below) is the space
				// between the two arrows.
				arrowLeftX = (leftX = (screenWidth - buttonAreaWidth) / 2 + gap) + arrowW;
	            
				int arrowRow;
				// Ping-pong: arrowFrame 0..5 shows frames 0,1,2,3,2,1, staying within the 4 frames
				// of the sheet.
				if ((arrowRow = arrowFrame) >= 3)
					arrowRow = 6 - arrowRow;
				
				graphics.setClip(leftX, yPos, arrowW, arrowH);
				drawSprite(graphics, 0xe1, leftX, yPos - arrowRow * arrowH, 20);
				int rightX;
				arrowGapWidth = (rightX = (screenWidth + buttonAreaWidth) / 2 - gap - arrowW) - arrowLeftX;
	            
				graphics.setClip(rightX, yPos, arrowW, arrowH);
				drawSprite(graphics, 0xe2, rightX, yPos - arrowRow * arrowH, 20);
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
		
		// The initials are centred on x = 54.
		if (levelNumber >= 3)
		{
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();
			
			int fontH = getFontHeight(1);
			int textW = getCharsWidth(initials, 0, initialLength, 1, true);
			int textX = 54 - textW / 2;
			int textY = screenHeight - 222 - fontH;
			
			if (wordCount > 0 && activeMask != 0)
			{
				int wordBase = bestGroup * 9;
				int ci = 1;
				int typedW = 0;
	            
				// Every letter of the best word, up to the initials' length, must match the initials.
				// Any mismatch zeroes the width, and then no highlight box is drawn. In Game.language
				// above 1 the letters are compared by alphabet index rather than by char.
				while (ci <= wordTable[wordBase] && ci <= initialLength)
				{
					char typed = alphabetChar(wordTable[wordBase + ci]);
	                
					if (Game.language > 1)
					{
						if (cellLetters[wordTable[wordBase + ci]] != getGlyphIndex(initials[ci - 1]))
						{
							typedW = 0;
							break;
						}
						typedW += getCharWidth(typed, 1, true);
					}
					else
					{
						if (typed != initials[ci - 1])
						{
							typedW = 0;
							break;
						}
						typedW += getCharWidth(typed, 1, true);
					}
					ci++;
				}
	            
				if (typedW > 0)
				{
					int frameY = textY;
					int boxX = textX;
	                
					frameY += 1;
	                
					int boxClipX = graphics.getClipX();
					int boxClipY = graphics.getClipY();
					int boxClipWidth = graphics.getClipWidth();
					int boxClipHeight = graphics.getClipHeight();
	                
					int sideW = getImageWidth(0x21);
					int midW = getImageWidth(0x46);
					int boxH = getImageHeight(0x21) / 3;
	                
					int slotCount = 0;
					int tailW = 0;
	                
					// The box is a left cap (0x21), whole middle pieces (0x46), a partial middle
					// piece and a right cap (0x22). For example, with typedW 55, sideW 10 and midW 8:
					// extra is 45, 5 pieces, tailW 45 % 40 = 5. That makes endX boxX + 5 + 40 + 5
					// + 5 = boxX + 55.
					int extra = typedW - sideW;
					int endX = 0;
	                
					if (extra <= 0)
					{
						endX = boxX + typedW;
					}
					else if ((slotCount = extra / midW) > 0)
					{
						tailW = extra % (slotCount * midW);
					}
					else
					{
						tailW = extra;
					}
	                
					int anim;
					// animPhase 0..3 shows frames 0,1,2,1 of the 3-frame box sheet.
					if ((anim = animPhase) >= 2)
						anim = 4 - anim;
	                
					int boxTop = frameY - anim * boxH;
	                
					graphics.setClip(boxX - sideW / 2, frameY, sideW, boxH);
					// Anchor 17 is TOP|HCENTER, which centres the cap on boxX, as its clip does.
					drawSprite(graphics, 0x21, boxX, boxTop, 17);
	                
					int pieceX = boxX + sideW / 2;
	                
					if (slotCount > 0)
					{
						for (int s = 1; s <= slotCount; s++)
						{
							graphics.setClip(pieceX, frameY, midW, boxH);
							drawSprite(graphics, 0x46, pieceX, boxTop, 20);
							pieceX += midW;
						}
						endX = pieceX + sideW / 2;
					}
	                
					if (tailW > 0)
					{
						graphics.setClip(pieceX, frameY, tailW, boxH);
						drawSprite(graphics, 0x46, pieceX, boxTop, 20);
	                    
						endX = pieceX + tailW + sideW / 2;
					}
	                
					graphics.setClip(endX - sideW / 2, frameY, sideW, boxH);
					drawSprite(graphics, 0x22, endX, boxTop, 17);
					graphics.setClip(boxClipX, boxClipY, boxClipWidth, boxClipHeight);
				}
			}
	        
			System.out.println("-- - -X= "+textX);
			System.out.println("-- - -Y= "+textY);
			
			graphics.setClip(textX, textY, textW, fontH);
			drawCharSub(graphics, initials, 0, initialLength, textX, textY, 1, true);
	        
			if (initialsArrowTimer >= 0)
			{
				int animOff;
				// initialsArrowStep 0..7 gives offsets 0,1,2,3,4,3,2,1, so the arrows slide outward and
				// back.
				if ((animOff = initialsArrowStep) >= 4)
					animOff = 8 - animOff;
	            
				int arrowW = getImageWidth(0xe4);
				int arrowH = getImageHeight(0xe4);
	            
				textY += 2;
	            
				graphics.setClip(textX - arrowW - animOff, textY, arrowW, arrowH);
				// Anchor 24 is TOP|RIGHT, so the left arrow ends at textX - animOff, matching its
				// clip.
				drawSprite(graphics, 0xe4, textX - animOff, textY, 24);
	            
				graphics.setClip(textX + textW + animOff, textY, arrowW, arrowH);
				drawSprite(graphics, 0xe5, textX + textW + animOff, textY, 20);
			}
	        
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		
		if (tutorialWaitTicks > 30)
		{
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();
	        
			int fontH = getFontHeight(1);
			int baseY = screenHeight - 222 - fontH;
			char glyph = 0;
	        
			int totalW = getStringWidth(strings[181], 1, false) + getCharWidth(' ', 1, false);
			int digit = -1;
	        
			if (awaitedInput == 2)
				digit = strings[180].charAt(spellPos) - 48;
	        
			if (awaitedInput != 4 && digit == -1)
			{
				if (awaitedInput == 3)
				{
					totalW += getBufferWidth(subtitleText, 1, false);
				}
				else
				{
					glyph = subtitleText.charAt(spellPos);
					totalW += getCharWidth(glyph, 1, false);
				}
			}
			else
			{
				// 3 pixels stand in for the subtitle width when no subtitle text is measured.
				totalW += 3;
			}
	        
			int startX = 54 - totalW / 2;
	        
			graphics.setClip(startX, baseY, totalW, fontH);
	        
			if (awaitedInput != 4 && digit == -1)
			{
				drawString(graphics, strings[181], startX, baseY, 1, false);
			}
	        
			int afterX = startX + (getStringWidth(strings[181], 1, false) + getCharWidth(' ', 1, false));
	        
			if (awaitedInput != 4)
			{
				if (awaitedInput == 3)
				{
					drawStringBuffer(graphics, subtitleText, 0, subtitleText.length(), afterX, baseY, 1, false);
				}
				else
				{
					drawChar(graphics, glyph, afterX, baseY, 1, false);
				}
			}
	        
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		
		int fillW = 0;
	    
		int barW = getImageWidth(0xa4);
		int barH = getImageHeight(0xa4);
	    
		if (shownProgress > 0)
			fillW = barW * Math.min(shownProgress * 100 / levelGoal, 100) / 100;
	    
		graphics.setClip(barX, barY - barH, fillW, barH);
		// Anchor 36 is BOTTOM|LEFT. Shifting the image left by its width minus fillW shows its
		// rightmost fillW pixels inside the clip.
		drawSprite(graphics, 0xa4, barX - barW + fillW, barY, 36);
	    
		graphics.setClip(0, 0, screenWidth, screenHeight);
	    
		if (playMode == 1)
		{
			int pct = 0;
			int fillWidth = 0;
	        
			int fullW = getImageWidth(0x7e);
			int fullH = getImageHeight(0x7e);
	        
			if (turnTicks > 0)
			{
				pct = Math.min(turnTicks * 100 / turnLength, 100);
				fillWidth = fullW * pct / 100;
			}
	        
			graphics.setClip(barX, 1, fillWidth, fullH);
			drawSprite(graphics, 0x7e, barX, 1, 20);
			graphics.setClip(0, 0, screenWidth, screenHeight);
	        
			int shakeX = screenWidth;
			int shakeY = 1;
	        
			// From 80% the icon jitters in x when the random draw is 0, and from 90% in y when it
			// is 1. Only one value is drawn, so x and y never jitter on the same frame.
			if (pct >= 80)
			{
				int rnd;
				if ((rnd = randomInt(2)) == 0)
					shakeX += randomInt(3) - 1;
	            
				if (pct >= 90 && rnd == 1)
					shakeY = 1 + (randomInt(3) - 1);
			}
	        
			drawSprite(graphics, 0xfd, shakeX, shakeY, 24);
		}
		
		// This message shows only when nothing is found or active and no char timer runs.
		if (activeMask == 0 && wordCount == 0 && multiTapTimer <= 0)
		{
			int msgY = screenHeight - 21;
	        
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0x150a00);
	        
			int msgX = 160 - (getStringWidth(strings[76], 1, false) + getCharWidth(' ', 1, false) + numberWidth(levelNumber, 1)) / 2;
	        
			drawMessage(graphics, 76, msgX, msgY, 1, 1, false);
	        
			int afterSpace = msgX + getStringWidth(strings[76], 1, false) + getCharWidth(' ', 1, false);
			drawNumber(graphics, levelNumber, afterSpace, msgY, 1);
		}
		
		drawScore(graphics);
		drawPiece(graphics, 30, screenHeight - 32);
		drawParticles(graphics);
		drawPopups(graphics);
		
		if (screenState == 2 || (phase == 3 && resultTicks >= 0))
		{
			int hintMode = resultPage;
			
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			
			int clipHeight = graphics.getClipHeight();
			int centerX = panelX + menuPanelWidth / 2;
			int spaceW = getCharWidth(' ', 5, false);
			int lineH = getFontHeight(5);
		    
			graphics.setClip(0, 0, screenWidth, screenHeight);
			drawPanel(graphics, panelX, boxY, menuPanelWidth, boxHeight, true);
		    
			int textY = boxY + 5;
		    
			graphics.setColor(0xc0c0c0);
		    
			if (screenState == 6)
			{
				textY -= 30;
		        
				int lineX = centerX - (getStringWidth(strings[13], 2, false) + spaceW + getStringWidth(strings[14], 2, false)) / 2;
				drawMessage(graphics, 13, lineX, textY + 20, 2, 1, false);
				drawMessage(graphics, 14, lineX + (getStringWidth(strings[13], 2, false) + spaceW), textY + 20, 2, 1, false);
			}
			else
			{
				int numW = numberWidth(levelNumber, 2);
		        
				int lineX = centerX - (getStringWidth(strings[76], 2, false) + getStringWidth(strings[77], 2, false) + numW + (spaceW << 1)) / 2;
		        
				drawMessage(graphics, 76, lineX, textY, 2, 1, false);
		        
				int numberX;
				drawNumber(graphics, levelNumber, numberX = lineX + (getStringWidth(strings[76], 2, false) + spaceW), textY, 2);
				drawMessage(graphics, 77, numberX + (numberWidth(levelNumber, 2) + spaceW), textY, 2, 1, false);
			}
		    
			if (hintMode == 1)
			{
				textY += lineH + 4;
				int lineY = textY + (2 + 5);
		        
				graphics.setColor(0xc0c0c0);
				drawMessage(graphics, 118, centerX - getStringWidth(strings[118], 5, false) / 2, lineY, 5, 1, false);
			    
				graphics.setColor(0xff0000);
		        
				textY = lineY + lineH;
		        
				// levelNumber - 1 is clamped to the string's length so charAt stays in range. The
				// char code found there is used as an index into strings.
				int rankIndex = Math.min(Math.max(levelNumber - 1, 0), "NOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopq".length() - 1);
				int rankX = centerX - getStringWidth(strings["NOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopq".charAt(rankIndex)], 5, false) / 2;
		        
				drawMessage(graphics, "NOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopq".charAt(rankIndex), rankX, textY, 5, 1, false);
		        
				if (screenState != 6)
				{
					textY += 2;
					graphics.setColor(0xc0c0c0);
		            
					lineY = textY + (lineH + 4 + 5);
		            
					drawMessage(graphics, 119, centerX, lineY, 5, 2, false);
		            
					textY = lineY + lineH;
					graphics.setColor(0xff0000);
		            
					// For example, goalTotal 50, levelGoal 200 and levelNumber 2 give 50 + 200 + 1000 +
					// 3000 = 4250.
					int totalScore = goalTotal + levelGoal + 1000 + (levelNumber + 1) * 1000;
		            
					int scoreX = centerX - (numberWidth(totalScore, 5) + spaceW + getStringWidth(strings[115], 5, false)) / 2;
		            
					drawNumber(graphics, totalScore, scoreX, textY, 5);
					drawMessage(graphics, 115, scoreX + (numberWidth(totalScore, 5) + spaceW), textY, 5, 1, false);
				}
			}
			if (hintMode == 2 || screenState == 6)
			{
				int parenW = getCharWidth('(', 5, false);
		        	        
		        char[] bestWord;
				int bestWordLen;
		        
				int bestVal;
				char[] longWord;
				int longWordLen;
		        
				if (screenState == 6)
				{
					bestWord = gameBestWord;
					bestWordLen = gameBestWordLength;
					bestVal = gameBestWordScore;
					longWord = gameLongestWord;
					longWordLen = bestLength;
				}
				else
				{
					bestWord = levelBestWord;
					bestWordLen = levelBestWordLength;
					bestVal = levelBestWordScore;
					longWord = levelLongestWord;
					longWordLen = levelLongestLength;
				}
		        
				graphics.setColor(0xc0c0c0);
		        
				int wordTitleY = textY + (lineH + 4 + 2 + 5);
		        
				drawMessage(graphics, 114, centerX, wordTitleY, 5, 2, false);
		        
				// Capitalising is done in place, so the stored array itself is changed.
				bestWord[0] =  Character.toUpperCase(bestWord[0]);
		        
				int wordY = wordTitleY + lineH;
		        
				graphics.setColor(0xff0000);
		        
				int wordX = centerX - (spaceW + (parenW << 1) + getCharsWidth(bestWord, 0, bestWordLen, 5, true) + numberWidth(bestVal, 5)) / 2;
		        
				drawCharSub(graphics, bestWord, 0, bestWordLen, wordX, wordY, 5, true);
				int openX = wordX + (spaceW + getCharsWidth(bestWord, 0, bestWordLen, 5, true));
				drawChar(graphics, '(', openX, wordY, 5, false);
		        
				int valueX = openX + parenW;
		        
				drawNumber(graphics, bestVal, valueX, wordY, 5);
		        
				drawChar(graphics, ')', valueX + numberWidth(bestVal, 5), wordY, 5, false);
		        
				graphics.setColor(0xc0c0c0);
		        
				int lengthTitleY = wordY + (lineH + 4 + 2 + 5);
		        
				drawMessage(graphics, 116, centerX, lengthTitleY, 5, 2, false);
		        
				longWord[0] = Character.toUpperCase(longWord[0]);
		        
				int lengthY = lengthTitleY + lineH;
		        
				graphics.setColor(0xff0000);
		        
				int rowX = centerX - ((parenW << 1) + getCharsWidth(longWord, 0, longWordLen, 5, true) + getStringWidth(strings[117], 5, false) + numberWidth(longWordLen, 5) + (spaceW << 1)) / 2;
		        
				drawCharSub(graphics, longWord,  0, longWordLen, rowX, lengthY, 5, true);
		        
				// Game.language 4 puts the label before the number; other languages put the number
				// first.
				if (Game.language != 4)
				{
					int parenOpenX = rowX + (spaceW + getCharsWidth(longWord, 0, longWordLen, 5, true));
					drawChar(graphics, '(', parenOpenX, lengthY, 5, false);
					int innerX = parenOpenX + parenW;
		            
					drawNumber(graphics, longWordLen, innerX, lengthY, 5);
		            
					int labelX = innerX + (numberWidth(longWordLen, 5) + spaceW);
		            
					drawMessage(graphics, 117, labelX, lengthY, 5, 1, false);
		            
					drawChar(graphics, ')', labelX + getStringWidth(strings[117], 5, false), lengthY, 5, false);
				}
				else
				{
					int parenOpenX = rowX + (spaceW + getCharsWidth(longWord, 0, longWordLen, 5, true));
					drawChar(graphics, '(', parenOpenX, lengthY, 5, false);
					int innerX = parenOpenX + parenW;
		            
					drawMessage(graphics, 117, innerX, lengthY, 5, 1, false);
		            
					int afterLabelX = innerX + getStringWidth(strings[117], 5, false);
		            
					int numberX = afterLabelX + spaceW;
		            
					drawNumber(graphics, longWordLen, numberX, lengthY, 5);
		            
					drawChar(graphics, ')', numberX + numberWidth(longWordLen, 5), lengthY, 5, false);
				}
			}
		    
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		if (messageTicksLeft > 0 || (messageShown && screenState != 4 && tileParticleCount == 0))
		{
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();
		    
			int offY = 0;
			int offX = 0;
		    
			if (messageLines == 1)
				offY = getFontHeight(messageFont) / 2;
		    
			// Popups narrower than 40 are centred within 40 px. For example, width 30 gives 5,
			// which is applied horizontally.
			if (messageWidth < 40)
				offX = (40 - messageWidth) / 2;
		    
			drawDialog(graphics, Math.max(messageLines, 2), Math.max(40, widestLineWidth), 10);
			graphics.setColor(0);
		    
			graphics.setClip(messageTextX + offX, messageTextY + offY, messageWidth, 150);
			drawTextLines(graphics, messageTextX + offX, messageTextY + offY, 2, false);
		    
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	private static void drawCursor(Graphics graphics)
   {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      int column = Math.abs(cursorCell) % 7;
      int row = Math.abs(cursorCell) / 7;
      int x = 80 + (column * cellWidth) + cellOffsetX;
      int y = 28 + (row * cellHeight) + cellOffsetY;
      if ((column % 2) == 0)
      {
         y += cellOffsetY;
      }
      if (buildingPath)
      {
         y += cellOffsetY;
      }
      int pulse = animFrame;
      if ((bitBoards[8] & (1L << cursorCell)) != 0L)
      {
         if (pulse >= 2)
         {
            pulse = 4 - pulse;
         }
         pulse = Math.min(pulse, 2);
      }
      else if (pulse >= 4)
      {
         pulse = 8 - pulse;
      }
      graphics.setClip(0, 0, screenWidth, screenHeight);
      if (((bitBoards[8] & (1L << cursorCell)) != 0L) && (!buildingPath))
      {
            drawSprite(graphics, ("\u00c8\u00c8\u00c8\u00c8\u00c8").charAt(pulse), x, y, Graphics.HCENTER|Graphics.VCENTER);
      }
      else
      {
         {
            drawSprite(graphics, ("\u00c8\u00c8\u00c8\u00c8\u00c8").charAt(pulse), x, y, Graphics.HCENTER|Graphics.VCENTER);
         }
      }
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   private static void drawHud(Graphics graphics, int hudX, int hudY)
   {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int stripLeft = 80 - getImageWidth(89) -leftEdgeImage.getWidth();
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      int stripWidth;
      if (("\0").charAt(0) == ("\0").charAt(0))
      {
         stripWidth = getImageWidth(("\0").charAt(0)) / 2;
      }
      else
      {
         stripWidth = getImageWidth(("\0").charAt(0));
      }
      int stripY = screenHeight -getImageHeight(89)/2 - 8;
      int stripHeight = getImageHeight(("\0").charAt(0));
      graphics.setClip(0, 28, stripWidth, stripHeight);
      drawSprite(graphics, ("\0").charAt(0), stripLeft, stripY, Graphics.RIGHT|Graphics.VCENTER);
      graphics.setClip(screenWidth - stripLeft, 28, stripWidth, stripHeight);
      drawSprite(graphics, ("\0").charAt(0), screenWidth - stripLeft, stripY, Graphics.LEFT|Graphics.VCENTER);
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      int barY = screenHeight;
      int bottomY = screenHeight - getImageHeight(89);
      drawSprite(graphics, 104, 0, barY, Graphics.BOTTOM|Graphics.LEFT);
      drawSprite(graphics, 190, 0, bottomY, Graphics.TOP|Graphics.LEFT);
      drawSprite(graphics, 101, screenWidth, barY, Graphics.BOTTOM|Graphics.RIGHT);
      drawSprite(graphics, 187, screenWidth, bottomY, Graphics.TOP|Graphics.RIGHT);
      int sideW = 0;
      sideW += getImageWidth(101);
      drawSprite(graphics, 89, sideW, barY, Graphics.BOTTOM|Graphics.LEFT);
      drawSprite(graphics, 85, screenWidth - sideW, barY, Graphics.BOTTOM|Graphics.RIGHT);
      barY--;
      drawImageAt(graphics, buttonAreaImage, screenWidth/2, barY, Graphics.BOTTOM|Graphics.HCENTER);
      buttonAreaImage.getHeight();
      int panelTop = 28;
      int panelLeft = 80;
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int labelX = panelLeft - leftEdgeImage.getWidth();
      int labelY = panelTop - topStripImage.getHeight();
      drawSprite(graphics, 99, labelX, labelY, Graphics.TOP|Graphics.LEFT);
      int midX = labelX + getImageWidth(99);
      drawImageAt(graphics, topStripImage, midX, labelY, Graphics.TOP|Graphics.LEFT);
      drawSprite(graphics, 100, midX + topStripImage.getWidth(), labelY, Graphics.TOP|Graphics.LEFT);
      int iconY = labelY + getImageHeight(99);
      drawImageAt(graphics, leftEdgeImage, panelLeft, iconY, Graphics.TOP|Graphics.RIGHT);
      drawImageAt(graphics, rightEdgeImage, panelLeft + 7 * cellWidth, iconY, Graphics.TOP|Graphics.LEFT);
      int stripX = panelLeft - leftEdgeImage.getWidth();
      int bottomStripY = panelTop + 8 * cellHeight + topStripImage.getHeight();
      drawImageAt(graphics, bottomStripImage, stripX, bottomStripY, Graphics.BOTTOM|Graphics.LEFT);
      drawSprite(graphics, 54, 0, 0, Graphics.TOP|Graphics.LEFT);
      int extraX = getImageWidth(54);
      drawImageAt(graphics, topPanelImage, extraX, -1, Graphics.TOP|Graphics.LEFT);
      drawSprite(graphics, 55, extraX + topPanelImage.getWidth(), 0, Graphics.TOP|Graphics.LEFT);
   }

   private static void drawPiece(Graphics graphics, int pieceX, int pieceY)
   {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int frame = sequenceFrame;
      char cursorChar = 0;
      short rightDy = 0;
      short leftDy = 0;
      short glyphDy = 0;
      short leftDx = 0;
      short rightDx = 0;
      short glyphDx = 0;
            if (messageShown && (screenState != 4) && (tileParticleCount == 0) && (talkTicks > 0) && ((sequenceId != 0) && (sequenceId != 4)))
            {
               cursorChar = (("\u0079\u0079\u0079"))
                  .charAt(randomInt(3));
            }
            else
            {
            switch (sequenceId)
            {
               case 6: cursorChar = 0x00fc;
               break;
               case 2: cursorChar = 0x00aa;
               glyphDx = 8;
               break;
               case 4: { int index = ((frame*3)<< 1);
               rightDy = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index+1);
               leftDy = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 2+1);
               glyphDy = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 4+1);
               leftDx = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index);
               rightDx = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 2);
               glyphDx = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 4);
               }
               break;
               case 5: cursorChar = 0x0079;
               break;
               case 0: { int index = ((frame*3)<< 1);
               rightDy = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index+1);
               leftDy = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 2+1);
               glyphDy = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 4+1);
               leftDx = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index);
               rightDx = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 2);
               glyphDx = (short)(("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"))
			.charAt(index + 4);
               cursorChar = ("\uffff\uffff\uffff\uffff")
                           .charAt(frame);
               }
               break;
               case 1: 
               if (frame >= 3)
               {
                  frame = 6 - frame;
               }
               cursorChar = (("\u0079\u0079\u0079\u0079"))
                              .charAt(frame);
               glyphDx = (short)(("\0\0\0\0"))
			.charAt(frame);
               break;
               default: cursorChar = 0x0079;
               break;
            }
         }
         drawImageAt(graphics, pieceImages[1], pieceX + leftDx, pieceY + leftDy, Graphics.BOTTOM|Graphics.LEFT);
         drawImageAt(graphics, pieceImages[0], pieceX + 6 + rightDx, pieceY - 11 + rightDy, Graphics.BOTTOM|Graphics.RIGHT);
         int pieceRight = pieceX + pieceImages[1].getWidth();
         drawImageAt(graphics, pieceImages[2], pieceRight, pieceY, Graphics.BOTTOM|Graphics.LEFT);
         int glyphX = pieceRight - 22 + glyphDx;
         int glyphY = pieceY - pieceImages[2].getHeight() + glyphDy;
         if ((sequenceId == 0) || (sequenceId == 4))
         {
            drawImageAt(graphics, pieceFrames[frame], glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
         }
         else
         {
            drawSprite(graphics, cursorChar, glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
            if ((sequenceId == 2) && (sequenceTick == 0))
            {
               glyphX += 2;
               glyphY -= 35;
               drawSprite(graphics, 124, glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
               drawSprite(graphics, 125, glyphX + 21, glyphY, Graphics.BOTTOM|Graphics.LEFT);
            }
            else if ((sequenceId == 5) && (sequenceTick == 0))
            {
                  glyphX += 16;
                  glyphY -= 37;
                  drawSprite(graphics, 124, glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
            }
         }
   }

   private static void drawScore(Graphics graphics)
   {
      int total = 0;
      int digitHeight = getImageHeight(103) / 4;
      numberBuffer.setLength(0);
      numberBuffer.append(score);
      for (int length = numberBuffer.length(); length > 0; length--)
      {
         total += ("\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10").charAt(((numberBuffer.charAt(length - 1) - 48)<< 1) + 1);
      }
      int digitX = 160 + (total/2);
      for (int length = numberBuffer.length(); length > 0; length--)
      {
         int digit = numberBuffer.charAt(length - 1) - 48;
         char glyphWidth = ("\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10").charAt((digit << 1) + 1);
         char glyphOffset = ("\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10").charAt(digit << 1);
         digitX -= glyphWidth;
         graphics.setClip(digitX, 4, glyphWidth, digitHeight);
         drawSprite(graphics, 103, digitX - glyphOffset, 4, Graphics.TOP|Graphics.LEFT);
      }
   }

   private static void drawParticles(Graphics graphics)
   {
      if (particleCount > 0)
      {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int slot = 0;
        int colorIndex = 0;
        for (int i = 0; i < particleCount; i++)
        {
            int base = slot * 6;
            slot += 1;
            if (slot > particleCount)
            {
        	return;
            }
            if (particleData[base] != -1)
            {
        	int kind = particleData[base + 5];
        	int level = particleData[base];
        	if (kind == 0)
        	{
        	   int pixelX = roundFixed(particleData[base + 1]);
        	   int pixelY = roundFixed(particleData[base + 2]);
        	   int shade = Math.min(level, 12);
        	   int menuColor = tileParticleColors[colorIndex++];
        	   graphics.setClip(pixelX, pixelY, cellWidth - shade, cellHeight - shade);
                   int boost = shade << 2;
                   int red = Math.min(((menuColor >> 16) & 0xff) + boost, 255);
                   int green = Math.min(((menuColor >> 8) & 0xff) + boost, 255);
                   int blue = Math.min((menuColor & 0xff) + boost, 255);
                   graphics.setColor(red, green, blue);
                   graphics.fillRect(pixelX, pixelY, cellWidth - shade, cellHeight - shade);
                   graphics.setColor(Math.min(255, (red * 3) / 4), Math.min(255, (green * 3) / 4), Math.min(255, (blue * 3) / 4));
                   graphics.drawRect(pixelX, pixelY, (cellWidth - shade) - 1, (cellHeight - shade) - 1);
                   graphics.setColor(Math.min(255, red), Math.min(255, green + (green / 8)), Math.min(255, blue));
                   graphics.drawRect(pixelX + 1, pixelY + 1, (cellWidth - shade) - 3, (cellHeight - shade) - 3);
                   graphics.setColor(Math.min(255, (red * 7) / 8), Math.min(255, (green * 7) / 8), Math.min(255, (blue * 7) / 8));
                   graphics.drawRect(pixelX + 2, pixelY + 2, (cellWidth - shade) - 5, (cellHeight - shade) - 5);
                 }
                 else if ((kind == 1) || (kind == 2))
                 {
                   int pixelX = particleData[base + 1];
                   int pixelY = particleData[base + 2];
                   int slotW = getImageWidth(198) / 14;
                   int slotH = getImageHeight(198);
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   graphics.setClip(originX, originY, slotW, slotH);
                   drawSprite(graphics,198,originX - (level * slotW), originY,
                       Graphics.TOP |Graphics.LEFT);
                 }
                 else if (kind == 4)
                 {
                   int pixelX = particleData[base + 1];
                   int pixelY = particleData[base + 2];
                   int half = level / 2;
                   int slotW = getImageWidth(245) / 10;
                   int slotH = getImageHeight(245);
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   graphics.setClip(originX, originY, slotW, slotH);
                   // frames play forward, then backward
                   if (half >= 9)
                   {
                     half = 18 - half;
                   }
                   drawSprite(graphics,245,originX - (half * slotW), originY,
                        Graphics.TOP |Graphics.LEFT);
                 }
                 else if (kind == 5)
                 {
                   int pixelX = particleData[base + 1];
                   int pixelY = particleData[base + 2];
                   int slotW = getImageWidth(144);
                   int slotH = getImageHeight(144) / 7;
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   graphics.setClip(originX, originY, slotW, slotH);
                   drawSprite(graphics,144, originX, originY - (level * slotH),
                       Graphics.TOP |Graphics.LEFT);
                 }
                 else if (kind == 6)
                 {
                   int shift = particleData[base + 3];
                   int pixelX = particleData[base + 1];
                   int pixelY = particleData[base + 2];
                   int index = level / 2;
                   int slotW = getImageWidth(("\0\0").charAt(index)) / 4;
                   int slotH = getImageHeight(("\0\0").charAt(index));
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   graphics.setClip(originX, originY, slotW, slotH);
                  drawSprite(graphics, ("\0\0").charAt(index), originX - (shift * slotW), originY,
                       Graphics.TOP |Graphics.LEFT);
                 }
       }
      }
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
     }          /* if (particleCount > 0) */
   }

   private static void drawCell(Graphics graphics, int cell, int x, int y, boolean clipAboveHud, long[] bits)
   {
      if (clipAboveHud)
      {
         graphics.setClip(x, y, cellWidth, cellHeight);
      }
      else
      {
         graphics.setClip(x, Math.max(y, 28), cellWidth, cellHeight);
      }
      long mask = (1L << cell);
      int level = cellAnimFrames[cell];
      if (((bits[16] & mask) != 0L) || ((bits[15] & mask) != 0L))
      {
         int slotW = getImageWidth(114);
         int slotH = getImageHeight(114) / 7;
         if (level >= 0)
         {
            int offsetY = level * slotH;
            x -= (slotW - cellWidth)/2;
            y -= (slotH - cellHeight)/2;
            graphics.setClip(x, y, slotW, slotH);
            graphics.setColor(0);
            graphics.fillRect(x, y, slotW, slotH);
            drawSprite(graphics,114, x, y - offsetY,
                    Graphics.TOP |Graphics.LEFT);
         }
      }
      else if (((bits[1] & mask) != 0L) && ((activeMask & mask) != 0L))
      {
         if ((bits[3] & mask) != 0L)
         {
            drawImageAt(graphics, selectedBoard3TileImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[2] & mask) != 0L)
         {
            drawImageAt(graphics, selectedBoard2TileImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[4] & mask) != 0L)
         {
            drawImageAt(graphics, selectedBoard4TileImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[5] & mask) != 0L)
         {
            drawImageAt(graphics, selectedBoard5TileImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[6] & mask) == 0L)
         {
            drawImageAt(graphics, selectedTileImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
      }
      else if ((bits[3] & mask) != 0L)
      {
         drawImageAt(graphics, board3TileImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[2] & mask) != 0L)
      {
         drawImageAt(graphics, board2TileImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[4] & mask) != 0L)
      {
         drawImageAt(graphics, board4TileImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[5] & mask) != 0L)
      {
         drawImageAt(graphics, board5TileImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[6] & mask) == 0L)
      {
         drawImageAt(graphics, plainTileImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
      if ((bits[16] & mask) == 0L)
      {
         char symbol = '0';
         if (bits == bitBoards)
         {
            symbol = alphabetChar(cell);
         }
         else if (bits == cellMarks)
         {
            symbol = ("0123456789abcdefghijklmnopqrstuvwxyz").charAt(removedLetters[cell]);
         }
         int symbolX = x + (cellWidth/2) - (getCharWidth(symbol, 4, false)/2);
         int symbolY = y + (cellHeight/2) - (getFontHeight(4)/2);
         if (symbol != '0')
         {
            if (Game.language == 4)
            {
               if (symbol == 'q')
               {
                  graphics.setClip(symbolX - 5, symbolY, (getCharWidth(symbol, 4, false)/2) + 12, 20);
                  drawChar(graphics, 'Q', symbolX - 5, symbolY, 4, false);
               }
               else
               {
                  drawChar(graphics, symbol, symbolX, symbolY, 4, false);
               }
            }
            else
            {
               drawChar(graphics, symbol, symbolX, symbolY, 4, false);
            }
            drawCell(graphics, x, y, cell);
         }
      }
   }

    private static void drawCell(Graphics graphics, int x, int y, int cellIdx) {
        int color;
        char quality;
        if ((quality = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".charAt(cellLetters[cellIdx] - 10)) >= '\b') {
            color = 16766720;
        } else if (quality >= '\u0005') {
            color = 12632256;
        } else if (quality >= '\u0002') {
            color = 9132587;
        } else {
            color = -1;
        }
        if (color != -1) {
            int bx = x + 16;
            int by = y + 16;
            int offset = 0;
            int frameWidth = getImageWidth(67) / 3;
            if (color == 16766720) {
                offset = frameWidth << 1;
            } else if (color == 12632256) {
                offset = frameWidth;
            }
            graphics.setClip(bx, by, frameWidth, getImageHeight(67));
            drawSprite(graphics, 67, bx - offset, by, 20);
        }
    }

    private static void drawColumns(Graphics graphics, int[] columnLevels, int phase, boolean hasLiquid) {
        fallDone = true;
        int shift;
        if ((shift = multiplyFixed(2560, animTick << 10)) > 5120) {
            shift = 5120;
        }
        if (hasLiquid) {
            if (bitBoards[11] != 0L) {
                refillOffset += shift;
                fallOffset += 1024;
            } else {
                fallOffset += shift;
                refillOffset += shift;
            }
        }

        for (int col = 0; col < 7; col++) {
            int topRow = 8;
            if (col % 2 == 0) {
                --topRow;
            }

            int row = topRow - 1;
            int topLevel = columnLevels[row * 7 + col];

            int cellY = 212;
            if (col % 2 == 0) {
                cellY = 212 - cellOffsetY;
            }

            // Draw runs of equal-level cells from the bottom up
            int prevTopY;
            for (; row >= 0; --row) {
                int cellIdx = row * 7 + col;
                long cellMask = 1L << cellIdx;
                int neighborIdx = cellIdx - 7;
                if ((cellMask & bitBoards[9]) != 0L) {
                    break;
                }
                if (row == 0 || columnLevels[neighborIdx] != topLevel || (1L << neighborIdx & bitBoards[9]) != 0L || hasBits(cellMask, 11)) {
                    int clipH;
                    if ((clipH = topLevel * 23 - fixedToInt(fallOffset)) <= 0) {
                        clipH = 0;
                    } else {
                        fallDone = false;
                    }
                    if (hasBits(cellMask, 11) && phase == backgroundFlag) {
                        int markerY = cellY - 23;
                        int clipX = graphics.getClipX();
                        int clipY = graphics.getClipY();
                        int clipWidth = graphics.getClipWidth();
                        int clipHeight = graphics.getClipHeight();
                        if ((1L << cellIdx & bitBoards[11]) != 0L) {
                            int cellCol = cellIdx % 7;
                            int markerX = cellCol * cellWidth + 80;
                            graphics.setClip(markerX, markerY, cellWidth, cellHeight);
                            drawCell(graphics, cellIdx, markerX, markerY, false, cellMarks);
                            graphics.drawImage(glowImages[3], markerX, markerY, 20);
                        }
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                    }

                    cellY = drawColumn(graphics, col, row, topRow, clipH, phase, -1);

                    topRow = row;
                    if (row != 0) {
                        topLevel = columnLevels[cellIdx - 7];
                    }
                }
            }

            // Remaining cells above the blocking cell are drawn one by one
            int animY = 7 + (row + 1) * 23 - fixedToInt(refillOffset);
            if (col % 2 == 0) {
                animY += 11;
            }

            for (prevTopY = cellY; row >= 0; --row) {
                if (animY <= 0) {
                    prevTopY = drawColumn(graphics, col, row, row + 1, 0, phase, prevTopY);
                } else {
                    fallDone = false;
                    prevTopY = drawColumn(graphics, col, row, row + 1, animY, phase, prevTopY);
                }
                animY += 7;
            }
        }

    }

    private static void drawCellMarker(Graphics graphics, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int markerW = getImageWidth(98);
        int markerH = getImageHeight(98) / 6;
        int centerX = x + cellOffsetX;
        graphics.setClip(centerX - markerW / 2, y + cellHeight - markerH / 2, markerW, markerH);
        drawSprite(graphics, 98, centerX, y + (cellHeight - markerH / 2) - markerFrame * markerH, 17);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static int drawColumn(Graphics graphics, int col, int startRow, int endRow, int offsetY, int phase, int belowTopY) {
        int x = col * 23 + 80;
        int y = 28 - offsetY;

        if (col % 2 == 0) {
            y += cellOffsetY;
        }

        int limitY;
        int runTopY;

        // Keep this run from overlapping the one drawn below it
        if ((runTopY = Math.max(startRow * 23 + y, 28)) > (limitY = belowTopY - 23) && belowTopY != -1) {
            y -= runTopY - limitY;
            runTopY = Math.max(limitY, 28);
        }

        int runH;
        if ((runH = (endRow - startRow) * 23 - (runTopY - (startRow * 23 + y))) > 0 && (phase & backgroundFlag) != 0) {
            graphics.setClip(x, runTopY, 23, runH);
            graphics.drawImage(layerImages[col], x, y, 20);
        }

        if ((phase & cellsFlag) != 0) {
            int cellY = y + startRow * 23;

            for (int row = startRow; row < endRow; ++row) {
                int cellX = x;
                int idx = row * 7 + col;
                graphics.setClip(cellX, Math.max(cellY, 28), cellWidth, cellHeight);
                long mask = 1L << idx;
                int cellCol = idx % 7;
                int cellRow = idx / 7;
                boolean changingSequence = (pendingAppearCells & mask) != 0L && hasBits(mask, 16) && cellAnimFrames[idx] < 0;
                if (!hasBits(mask, 6) && !changingSequence) {
                    if (hasBits(mask, 7) || hasBits(mask, 15) || cellRow > 0 && (cellCol % 2 != 0 || cellRow != 7) && (cellCol % 2 != 1 || cellRow != 8) && hasBits(1L << idx - 7, 6)) {
                        int anim;
                        if ((anim = glowFrame) >= 3) {
                            anim = 6 - anim;
                        }
                        graphics.drawImage(glowImages[anim], cellX, cellY, 20);
                    }
                } else {
                    int anim;
                    if ((anim = glowFrame) >= 3) {
                        anim = 6 - anim;
                    }
                    if ((0x55540000000000L & mask) != 0L && screenState != 6) {
                        graphics.setColor(0);
                        graphics.setClip(cellX, Math.max(cellY, 28), cellWidth, cellHeight);
                        graphics.fillRect(cellX, Math.max(cellY, 28), cellWidth, cellHeight);
                        if (randomInt(2) == 0) {
                            cellX += randomInt(3) - 1;
                        }
                    }
                    int hiddenH = 0;
                    int visibleH = cellHeight;
                    if ((hiddenH = 28 - cellY) > 0) {
                        visibleH -= hiddenH;
                    }

                    if (visibleH > 0) {
                        graphics.setClip(cellX, Math.max(cellY, 28), cellWidth, visibleH);
                        drawSprite(graphics, 264, cellX, cellY - anim * cellHeight, 20);
                    }

                    char letter = alphabetChar(idx);
                    int textX = cellX + cellWidth / 2 - getCharWidth(letter, 4, false) / 2;
                    int textY = cellY + cellHeight / 2 - getFontHeight(4) / 2;
                    drawChar(graphics, letter, textX, textY, 4, false);
                    drawCell(graphics, cellX, cellY, idx);

                    if (bitBoards[11] != 0L && ((bitBoards[12] & mask) != 0L || animating)) {
                        if (cellCol % 2 == 1 && cellY < cellRow * 23 + 28) {
                            drawCellMarker(graphics, cellX, cellY);
                        } else if (cellCol % 2 == 0 && cellY < cellRow * 23 + 28 + cellOffsetY) {
                            drawCellMarker(graphics, cellX, cellY);
                        }
                    }
                }

                int edgeY;
                int edgeX;
                if (hasBits(mask, 1)) {
                    // Frame around a selected cell, animated while it is part of the active word
                    int highlighted = 0;
                    if (wordCount > 0 && (activeMask & mask) != 0L) {
                        highlighted = 1;
                        hasBits(mask, 8);
                    }

                    int frame = 1;
                    if (highlighted != 0 && (frame = selectionFrame) > 3) {
                        frame = 6 - frame;
                    }

                    int w = getImageWidth(23);
                    int h = getImageHeight(23) / 4;
                    edgeX = cellX;
                    edgeY = cellY;
                    graphics.setClip(edgeX, edgeY, w, h);
                    drawSprite(graphics, 23, edgeX, edgeY - frame * h, 20);
                    edgeX = cellX + (cellWidth - w);
                    graphics.setClip(edgeX, edgeY, w, h);
                    drawSprite(graphics, 18, edgeX, edgeY - frame * h, 20);
                    edgeY = cellY + (cellHeight - h);
                    graphics.setClip(edgeX, edgeY, w, h);
                    drawSprite(graphics, 140, edgeX, edgeY - frame * h, 20);
                    edgeX = cellX;
                    graphics.setClip(edgeX, edgeY, w, h);
                    drawSprite(graphics, 147, edgeX, edgeY - frame * h, 20);
                    int edgeW = Math.min(cellWidth - w * 2, getImageWidth(159));
                    int edgeH = getImageHeight(159) / 4;
                    edgeX = cellX + w;
                    edgeY = cellY;
                    graphics.setClip(edgeX, edgeY, edgeW, edgeH);
                    drawSprite(graphics, 159, edgeX, edgeY - frame * edgeH, 20);
                    edgeY = cellY + (cellHeight - edgeH);
                    graphics.setClip(edgeX, edgeY, edgeW, edgeH);
                    drawSprite(graphics, 90, edgeX, edgeY - frame * edgeH, 20);
                    int sideW = getImageWidth(76);
                    int sideFrameH = getImageHeight(76) / 4;
                    int sideH = Math.min(cellHeight - h * 2, sideFrameH);
                    edgeX = cellX;
                    edgeY = cellY + h;
                    graphics.setClip(edgeX, edgeY, sideW, sideH);
                    drawSprite(graphics, 76, edgeX, edgeY - frame * sideFrameH, 20);
                    edgeX = cellX + cellWidth - sideW;
                    graphics.setClip(edgeX, edgeY, sideW, sideH);
                    drawSprite(graphics, 105, edgeX, edgeY - frame * sideFrameH, 20);
                }

                cellY += 23;
            }
        }

        return runTopY;
    }

    private static void drawPopups(Graphics g) {

        int slot = 0;
        slot = 0;
        for (; slot < popupX.length; slot++) {
            if (popupX[slot] != -1) {
                int amount = popupAmount[slot];
                int x = popupX[slot];
                int y = popupY[slot];
                int type = popupTicks[slot];

                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                numberBuffer.setLength(0);
                numberBuffer.append(amount);
                numberBuffer.append('+');
                int length = numberBuffer.length();
                int imageId = 103;
                digitMetrics = "\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10\120\10";
                int h = getImageHeight(103) / 4;
                int a = 31;
                if (amount >= 1000) {
                    if ("".indexOf(type) != -1) {
                        imageId = 115;
                        digitMetrics = "\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10\120\10";
                        h = getImageHeight(115);
                    } else if ("".indexOf(type) != -1) {
                        imageId = 273;
                        digitMetrics = "\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10\120\10";
                        h = getImageHeight(273);
                    }
                    a = 41;
                } else if (amount >= 500) {
                    if ("".indexOf(type) != -1) {
                        imageId = 273;
                        digitMetrics = "\0\10\10\10\20\10\30\10\40\10\50\10\60\10\70\10\100\10\110\10\120\10";
                        h = getImageHeight(273);
                        a = 36;
                    }
                }
                int i = 0;
                int start = 0;
                int transformY = 0;
                i = 0;
                transformY = 0;
                if (type > a) {
                    i = type - a;
                    transformY = Math.max(1, Math.min(i, 3));
                }

                int width = 0;
                int j = length - 1;
                for (; j >= 0; --j) {
                    int digit;
                    if (numberBuffer.charAt(j) == '+') {
                        digit = 10;
                    } else {
                        digit = numberBuffer.charAt(j) - 48;
                    }
                    width += digitMetrics.charAt(1 + (digit << 1));
                }

                int cx = x + width / 2;
                j = length - 1;
                for (; j >= 0; --j) {
                    int digit;
                    if (numberBuffer.charAt(j) == '+') {
                        digit = 10;
                    } else {
                        digit = numberBuffer.charAt(j) - 48;
                    }
                    int charWidth = digitMetrics.charAt(1 + (digit << 1));
                    if (j != length - 1) {
                        cx -= charWidth;
                    }

                    int drawX = cx - digitMetrics.charAt(start + (digit << 1));

                    g.setClip(cx, y, charWidth, h);
                    drawSprite(g, imageId, drawX, y - transformY * h, 20);
                }
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
    }

    private static void drawDialog(Graphics graphics, int lines, int maxWidth, int margin) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setClip(0, 0, screenWidth, screenHeight);
        int baseY = screenHeight - 75;
        int cornerH = getImageHeight(256);
        int cornerW = getImageWidth(256);
        int sideH = getImageHeight(36);
        int sideW = getImageWidth(36);
        int bottomH = getImageHeight(46);
        int topH = getImageHeight(27);
        int bottomW = getImageWidth(46);
        int innerW = maxWidth - ((cornerW << 1) - 20);
        int hTiles = innerW / bottomW;
        int hRest = innerW % bottomW;
        int innerH = lines * (getFontHeight(messageFont) + textLineSpacing) - ((cornerH << 1) - 20);
        int vTiles = innerH / sideH;
        int vRest = innerH % sideH;
        graphics.setColor(16777215);
        drawSprite(graphics, 135, 85, baseY, 36);
        int tailY = baseY - (getImageHeight(135) - 8);
        drawSprite(graphics, 256, 85, tailY, 40);
        int fillH = cornerH - bottomH + sideH * vTiles + (cornerH - topH) + vRest;
        graphics.fillRect(85, tailY - fillH - bottomH, getImageWidth(46) * hTiles + hRest, fillH);

        // Left edge, drawn upwards
        int x = 85 - cornerW;
        int y = tailY - cornerH;
        for (int i = 0; i < vTiles; i++) {
            drawSprite(graphics, 36, x, y, 36);
            y -= sideH;
        }
        if (vRest > 0) {
            y -= vRest;
            graphics.setClip(x, y, sideW, vRest);
            drawSprite(graphics, 36, x, y, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        int fillX = x + sideW;
        int sideFillH = sideH * vTiles + vRest;
        int fillY = y;
        int sideFillW = cornerW - sideW;
        graphics.fillRect(fillX, fillY, sideFillW, sideFillH);
        graphics.fillRect(fillX + (sideFillW + bottomW * hTiles + hRest), fillY, sideFillW, sideFillH);

        drawSprite(graphics, 127, x, y, 36);

        messageTextX = x + 10;
        messageTextY = y - cornerH + 10;

        // Top edge, drawn rightwards
        int topX = x + getImageWidth(127);
        int topY = y - getImageHeight(127);
        for (int i = 0; i < hTiles; i++) {
            drawSprite(graphics, 27, topX, topY, 20);
            topX += bottomW;
        }
        if (hRest > 0) {
            graphics.setClip(topX, topY, hRest, topH);
            drawSprite(graphics, 27, topX, topY, 20);
            topX += hRest;
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        drawSprite(graphics, 128, topX, topY, 20);

        // Right edge, drawn downwards
        int rightX = topX + getImageWidth(128);
        int rightY = topY + getImageHeight(128);
        for (int i = 0; i < vTiles; i++) {
            drawSprite(graphics, 37, rightX, rightY, 24);
            rightY += sideH;
        }
        if (vRest > 0) {
            graphics.setClip(rightX - sideW, rightY, sideW, vRest);
            drawSprite(graphics, 37, rightX, rightY, 24);
            rightY += vRest;
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        drawSprite(graphics, 257, rightX, rightY, 24);

        // Bottom edge, drawn leftwards
        int bottomY = rightY + getImageHeight(257);
        int bottomX = rightX - getImageWidth(257);
        for (int i = 0; i < hTiles - 1; i++) {
            drawSprite(graphics, 46, bottomX, bottomY, 40);
            bottomX -= getImageWidth(46);
        }

        if (hRest > 0) {
            int restX = bottomX - hRest;
            int restY = bottomY - bottomH;
            graphics.setClip(restX, restY, hRest, bottomH);
            drawSprite(graphics, 46, restX, restY, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void resetAnimations() {
        sequenceId = -1;
        sequenceFrame = 0;
        sequenceTick = 0;
        for (int i = 0; i < cellAnimFrames.length; ++i) {
            cellAnimFrames[i] = 0;
        }
        if (Game.language == 2) {
            gameOverWordCells = 33823768576L;
        } else if (Game.language == 3) {
            gameOverWordCells = 16644947968L;
        } else if (Game.language == 4) {
            gameOverWordCells = 33823883264L;
        } else if (Game.language == 5) {
            gameOverWordCells = 34091794432L;
        } else {
            gameOverWordCells = 8053555200L;
        }
    }

    private static void showMessage(int textId, int pad, int comboX, boolean keepPos, int boxMode) {
        messageFont = 5;
        messageLines = layoutText(textId, 210, 150, messageFont, false, 2, true, boxMode);
        messageWidth = widestLineWidth;
        messageShown = true;
        messageTicksLeft = comboX;
        talkTicks = strings[textId].length() / 2;
        setSequence(3, talkTicks);
        if (!keepPos) {
            bindAction(4);
            frameCounter = 0;
        }
    }

    private static void updateFrame() {
        if (bitBoards[14] != boardMask) {
            long bits = 0L;
            for (int cell = 0; cell < 56; ++cell) {
                long bit;
                if (((bit = (1L << cell)) & 0xaa000000000000L) == 0L)
                    if ((bitBoards[16] & bit) != 0L) {
                        ++cellAnimFrames[cell];
                        if (cellAnimFrames[cell] >= 0) {
                            dirtyMask |= bit;
                            pendingAppearCells &= ~bit;
                        }
                        if (cellAnimFrames[cell] == 7) {
                            appearingCells &= ~bit;
                            cellAnimFrames[cell] = 0;
                            setCellAnimState(cell, 14, 0);
                        }
                    } else if ((bitBoards[15] & bit) != 0L) {
                        ++cellAnimFrames[cell];
                        if (cellAnimFrames[cell] >= 0)
                            dirtyMask |= bit;
                        if (cellAnimFrames[cell] == 7) {
                            cellAnimFrames[cell] = 0;
                            setCellAnimState(cell, 14, 0);
                            bitBoards[6] |= (1L << cell);
                            bitBoards[7] &= (1L << cell) ^ 0xFFFFFFFFFFFFFFFFL;
                        }
                    }
            }
        }
        clearSlots(false);
        for (int slot = 0; slot < popupX.length; ++slot) {
            if (popupX[slot] != -1) {
                --popupY[slot];
                ++popupTicks[slot];
                --popupLife[slot];
            }
        }
        if (particleCount > 0) {
            int variant = 0, index = 0, activeCount = 0;
            int spawnCount = 0;
            lastX = -1;
            lastY = -1;
            // each entry holds six ints: age, x, y, vx, vy, type
            for (int pass = 0; pass < particleCount; pass++) {
                int base = index * 6;
                if (index >= particleCount)
                    break;
                if (particleData[base] != -1) {
                    int ex = particleData[base + 1], ey = particleData[base + 2], vx = particleData[base + 3],
                            vy = particleData[base + 4], type, stepX, stepY, nx, ny;
                    if ((type = particleData[base + 5]) == 0) {
                        ++activeCount;
                        int dx = vx, dy = vy, prevX = lastX, prevY = lastY, order = activeCount,
                                buildingPath = 0;
                        if (prevX == -1 && !leaderArrived) {
                            int distX = Math.abs((particleTargetX << 10) - ex);
                            int dyFix;
                            if ((dyFix = ey - (particleTargetY << 10)) > 0) {
                                buildingPath = 1;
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
                            particleData[base + 4] = dy;
                            particleData[base + 3] = dx;
                            nx = particleData[base + 1] += moveX;
                            ny = ((buildingPath == 0) ? (particleData[base + 2] += dy)
                                    : (particleData[base + 2] -= dy));

                        } else {
                            if (leaderArrived && order == 1) {
                                prevX = (particleTargetX << 10);
                                prevY = (particleTargetY << 10);
                            }
                            stepX = Math.abs(multiplyFixed((prevX - ex), dx));
                            stepY = Math.abs(multiplyFixed((prevY - ey), dy));
                            if (leaderArrived && order == 1) {
                                if (roundFixed(ex) > particleTargetX) {
                                    if (Math.abs(roundFixed(prevY - ey)) <= (46)) {
                                        stepX = Math.max((5 << 10), (stepX));
                                    }
                                } else {
                                    stepX = 0;
                                    stepY = Math.max((5 << 10), stepY);
                                }
                            }
                            nx = ((ex < prevX) ? (ex + stepX)
                                    : (ex - stepX));
                            ny = ((ey < prevY) ? (ey + stepY)
                                    : (ey - stepY));
                            dx += particleAccel;
                            dy += particleAccel;
                            particleData[base + 4] = dy;
                            particleData[base + 3] = dx;
                            particleData[base + 2] = ny;
                            particleData[base + 1] = nx;
                        }
                        if ((roundFixed(nx) <= particleTargetX && roundFixed(ny) >= particleTargetY)
                                || roundFixed(nx) < (0) || roundFixed(nx) > screenWidth
                                || roundFixed(ny) < (0) || roundFixed(ny) > screenHeight) {
                            for (int m = 0; m < Math.min(tileParticleCount, (7)); m++) {
                                tileParticleColors[m] = tileParticleColors[m + 1];
                            }
                            if (--tileParticleCount == 0 && screenState != 6
                                    && !gameOver && screenState != 2) {
                                particlesEndTimer = 0;
                            }
                            if (order == 1) {
                                leaderArrived = true;
                                setSequence(0, 0);
                            }
                            particleData[base] = -1;
                        } else {
                            particleData[base]++;
                        }
                        lastX = nx;
                        lastY = ny;
                    } else if (type == 1) {
                        ++particleData[base];
                        int radius, frameId, idx = spawnCount % 16;
                        spawnCount++;
                        variant = 0;
                        if ((frameId = particleData[base + 3]) != -1) {
                            if (frameId == 2) {
                                variant = 4;
                            } else if (frameId == 3) {
                                variant = 3;
                            }
                            if (frameId == 4) {
                                variant = 2;
                            }
                            if (frameId == 5) {
                                variant = 1;
                            }
                        }
                        radius = divideFixed((1024 * (particleData[base] * 2)),
                                variant * 1024);
                        nx = ex + fixedToInt(multiplyFixed(burstDirections[(idx << 1)], radius));
                        ny = ey + fixedToInt(multiplyFixed(burstDirections[(idx << 1) + 1], radius));
                        particleData[base + 1] = nx;
                        particleData[base + 2] = ny;
                        if (particleData[base] >= 14 || nx < (0)
                                || nx > screenWidth || ny < (0) || ny > screenHeight)
                            particleData[base] = -1;
                    } else if (type == 2) {
                        ++particleData[base];
                        if (particleData[base] >= 14) {
                            --sparkleCount;
                            particleData[base] = -1;
                        }
                    } else if (type == 3) {
                        ++particleData[base];
                        int gvy = (divideFixed((particleData[base] << 10), (1024 * 3)));
                        particleData[base + 4] += gvy;
                        particleData[base + 1] += particleData[base + 3]; // x += vx
                        particleData[base + 2] += particleData[base + 4]; // y += vy
                        int sx = roundFixed(particleData[base + 1]),
                                sy = roundFixed(particleData[base + 2]);
                        if (particleData[base] >= 18 || sx < (0) || sx > screenWidth
                                || sy < (0) || sy > screenHeight) {
                            particleData[base] = -1;
                        }
                    } else if (type == 4) {
                        ++particleData[base];
                        particleData[base + 2] += particleData[base + 4];
                        if (particleData[base] / 2 >= 18 || particleData[base + 2] > screenHeight) {
                            particleData[base] = -1;
                        }
                    } else if (type == 5) {
                        ++particleData[base];
                        particleData[base + 2] += particleData[base + 4];
                        if (particleData[base] >= 7) {
                            particleData[base] = -1;
                        }
                    } else if (type == 6) {
                        ++particleData[base];
                        int vX = 0, vY = 0;
                        if ((variant = particleData[base + 3]) == 0) {
                            vX = 2;
                            vY = -1;
                        } else if (variant == 1) {
                            vX = 2;
                            vY = 1;
                        } else if (variant == 2) {
                            vX = 2;
                            vY = 2;
                        } else if (variant == 3) {
                            vX = 1;
                            vY = 3;
                        }
                        particleData[base + 1] += vX * particleData[base];
                        particleData[base + 2] += vY * particleData[base];
                        if (particleData[base] >= 3 || particleData[base + 1] < (0)
                                || particleData[base + 1] > screenWidth
                                || particleData[base + 2] > screenHeight) {
                            particleData[base] = -1;
                        }
                    }
                }
                index++;
            }
        }
        removeParticles(false);
        int drainStep = 0;
        if (getImageWidth(164) != 0) {
            drainStep = levelGoal / getImageWidth(164);
        }

        if (levelComplete) {
            shownProgress = Math.max(shownProgress - 3 * drainStep, 0);
        } else if (levelGoal > 0) {
            if (shownProgress >= levelGoal) {
                levelComplete = true;
                shownProgress = levelGoal;
            } else if (levelProgress > 0) {
                if (shownProgress < levelProgress) {
                    shownProgress += 2 * drainStep;
                    if (shownProgress > levelProgress) {
                        shownProgress = levelProgress;
                    }
                }
            }
        }

        if (gameScore - score > 3000) {
            score += 1500;
        } else if (gameScore - score > 1000) {
            score += 300;
        } else if (gameScore - score > 500) {
            score += 100;
        } else if (gameScore - score > 100) {
            score += 30;
        } else {
            score += 15;
        }
        if (score >= gameScore) {
            score = gameScore;
        }
        advanceSequence();
        if (slideSpeed != 0) {
            int step = Math.min((3 << 10), (15 << 10));
            if ((slideWrapped)) {
                if (slideSpeed > 0) {
                    slideSpeed = Math.max(slideSpeed - step, (3 << 10));
                } else {
                    slideSpeed = Math.min(slideSpeed + step, -(3 << 10));
                }
            } else {
                if (slideSpeed > 0) {
                    slideSpeed += step;
                } else {
                    slideSpeed -= step;
                }
            }
            int aDir = roundFixed(slideSpeed);
            if (!slideWrapped) {
                savedTextX += roundFixed(slideSpeed);
                if (aDir < 0) {
                    if (savedTextX + savedTextWidth < arrowLeftX) {
                        slideWrapped = true;
                        outgoingGroup = -1;
                        savedTextX = arrowLeftX + arrowGapWidth;
                    }
                } else {
                    if (aDir > 0) {
                        if (savedTextX > arrowLeftX + arrowGapWidth) {
                            slideWrapped = true;
                            outgoingGroup = -1;
                            savedTextX = arrowLeftX - savedTextWidth;
                        }
                    }
                }
            }
            // also runs right after the text has wrapped around above
            if ((slideWrapped)) {
                savedTextX += roundFixed(slideSpeed);
                if (aDir < 0) {
                    if (savedTextX + (savedTextWidth / 2) <= 160) {
                        slideSpeed = 0;
                    }
                } else {
                    if (aDir > 0) {
                        if (savedTextX + (savedTextWidth / 2) >= 160) {
                            slideSpeed = 0;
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
                if (soundKey != 0 && randomInt(soundKey) == 0
                        && cell != 42) {
                    spawnCells[0] = cell;
                    spawnParticles(1, 2);
                }
            }
        }
        if (tutorialWaitTicks > 30) {
            if ((awaitedInput == 2 || awaitedInput == 3
                    || awaitedInput == 4)) {
                if ((animTick % 3 == 0)) {
                    ++pulseCount;
                    if (pulseCount >= 2) {
                        pulseCount = 0;
                    }
                }
            }
        }
        if (particlesEndTimer >= 0) {
            ++particlesEndTimer;
            if (particlesEndTimer >= 4) {
                if (screenState == 2) {
                } else {
                }
                particlesEndTimer = -1;
            }
        }
    }

    private static void setCellAnimState(int cell, int board, int level) {
        long bit;
        if (((bit = 1L << cell) & 0xaa000000000000L) != 0L) {
            return;
        }
        for (int n = 14; n < 17; n++) {
            bitBoards[n] &= ~bit;
        }
        bitBoards[board] |= bit;
        cellAnimFrames[cell] = level;
        dirtyMask |= bit;
    }

    private static void setSequence(int phase, int start) {
        sequenceId = phase;
        sequenceFrame = 0;
        sequenceTick = 0;
        if (start > 0) {
            sequenceFrame = start;
        }
    }

    private static void advanceSequence() {
        if (sequenceId == 4 && ++sequenceTick == 1) {
            sequenceTick = 0;
            if (++sequenceFrame >= 4) {
                sequenceFrame = 0;
            }
        }
        if (sequenceId == 0 && ++sequenceTick == 1) {
            sequenceTick = 0;
            if (++sequenceFrame >= 4) {
                setSequence(-1, 0);
                return;
            }
        } else {
            if (sequenceId == 3 && messageShown) {
                int next;
                for (next = randomInt(3); next == sequenceFrame; next = randomInt(3)) {}
                sequenceFrame = next;
                return;
            }
            if (sequenceId == 1) {
                sequenceTick++;
                int n = 0;
                while (n < "\1\2\3\4\5\6".length()) {
                    if (sequenceTick != "\1\2\3\4\5\6".charAt(n)) {
                        n++;
                        continue;
                    }
                    if (++sequenceFrame >= 6) {
                        setSequence(-1, 0);
                        return;
                    }
                    break;
                }
                return;
            }
            if (sequenceId == 2) {
                sequenceTick++;
                if (randomInt(35) < 3) {
                    sequenceTick = 0;
                }
                if (++sequenceFrame >= 35) {
                    setSequence(-1, 0);
                    return;
                }
            } else if (sequenceId == 5) {
                sequenceTick++;
                if (randomInt(15) < 3) {
                    sequenceTick = 0;
                }
                if (++sequenceFrame >= 15) {
                    setSequence(-1, 0);
                    return;
                }
            } else if (sequenceId == 6) {
                if ((bitBoards[6] & 0x55540000000000L) == 0L) {
                    setSequence(-1, 0);
                    return;
                }
                if (randomInt(5) == 0) {
                    spawnParticles(1, 6);
                    return;
                }
            } else if (sequenceId == -1) {
                if ((bitBoards[6] & 0x55540000000000L) != 0L) {
                    setSequence(6, 0);
                    return;
                }
                if (++sequenceFrame == 45 && randomInt(2) == 0) {
                    setSequence(5, 0);
                    return;
                }
                if (sequenceFrame >= 180) {
                    if (randomInt(2) == 0) {
                        setSequence(1, 0);
                        return;
                    }
                    setSequence(2, 0);
                }
            }
        }
    }

    private static void resetCounters() {
        resultTicks = 0;
        resultPage = 1;
    }

    private static void spawnRandomParticle(boolean enabled) {
        if (enabled && randomInt(2) == 0) {
            spawnParticles(1, 4);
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
                undoMove(next);
                return;
            }
        }
        int inChain = (activeMask & bit) != 0L ? 1 : 0;
        int flagged = (bitBoards[8] & bit) != 0L ? 1 : 0;
        if (inChain != 0 && flagged != 0) {
            if (cell == lastCell && !pointerDragging && tryMatch()) {
                setScreenState(5);
                return;
            }
        } else {
            if ((activeMask & bit) != 0L && pathLetterMasks[0] <= 2L) {
                queueHint(18);
                return;
            }
            if (activeMask == 0L && wordCount >= 0 && pathLetterMasks[0] <= 2L && pathLetterMasks[0] > 0L) {
                for (int group = 0; group < wordCount; group++) {
                    int base = group * 9;
                    int length = wordTable[base];
                    long groupMask = 0L;
                    for (int n = 0; n < length; n++) {
                        groupMask |= 1L << wordTable[base + n + 1];
                    }
                    if (((neighborMask(wordTable[base + length]) & ~groupMask) & bit) != 0L) {
                        activeMask = groupMask;
                        bestGroup = group;
                        pushMove(cell);
                        return;
                    }
                }
                startPath(cell);
                return;
            }
            if ((reachable & bit) == 0L && wordCount > 0 && (activeMask & bit) == 0L) {
                startPath(cell);
                return;
            }
            if ((reachable & bit) != 0L || wordCount == 0) {
                if (pathLetterMasks[0] < 8L) {
                    pushMove(cell);
                    return;
                }
                if (pathLetterMasks[0] == 8L) {
                    queueHint(17);
                    return;
                }
            }
        }
    }

    /**
     * Appends a cell to the current path. pathLetterMasks[0] is the step count with one mask per step in
     * slots 1..8, so at most eight cells fit. wordTable is split into groups of nine ints:
     * slot group*9 holds the length and the cells follow it, and group 0 is the live path.
     */
    private static void pushMove(int cell) {
        int step;
        long bit;
        long mask;
        int length;
        bit = 1L << cell;
        mask = charToMask(alphabetChar(cell));
        pathLetterMasks[0] += 1L;
        step = (int) pathLetterMasks[0];
        pathLetterMasks[step] = mask;
        // dirtyMask takes the cells of bitBoards[1] outside the selection plus the new cell, so it
        // must be computed before the selection mask gains the new bit.
        dirtyMask = (bitBoards[1] & ~activeMask) | bit;
        activeMask |= bit;
        bitBoards[1] = activeMask;
        // When another group is chosen, its length and cells are first copied into group 0, so the
        // new cell extends that group's path.
        if (bestGroup != 0) {
            if (wordCount > 0) {
                int start = bestGroup * 9;
                int i = 0;
                while (i <= wordTable[start]) {
                    wordTable[i] = wordTable[start + i];
                    ++i;
                }
            }
        }
        bestGroup = 0;
        wordCount = 1;
        buildingPath = true;
        wordTable[0] += 1;
        length = wordTable[0];
        wordTable[length] = cell;
        finishDelay = 0;
        bindAction(0);
        scanGroups();
    }

    /**
     * Starts a path of exactly one cell: one mask, path length 1, a selection mask holding only
     * this cell, and bitBoards[8] and wordGroups cleared.
     */
    private static void startPath(int cell) {
        long mask;
        long bit;
        bit = 1L << cell;
        // dirtyMask is taken from bitBoards[1] before resetGroups runs and before bitBoards[1] is
        // replaced by the new selection.
        dirtyMask = (bitBoards[1] | bit);
        resetGroups();
        buildingPath = true;
        mask = charToMask(alphabetChar(cell));
        pathLetterMasks[0] = 1L;
        pathLetterMasks[1] = mask;
        activeMask = bit;
        bitBoards[1] = activeMask;
        bitBoards[8] = 0L;
        bestGroup = 0;
        wordCount = 1;
        wordTable[0] = 1;
        wordTable[1] = cell;

        wordGroups.setLength(0);
        finishDelay = 0;
        bindAction(0);
    }

    /**
     * Cuts the current path back to and including the given cell; if the cell is not in the path,
     * the whole path is removed. The loops expect pathLetterMasks[0] to equal the length of group
     * bestGroup.
     */
    private static void undoMove(int cell) {
        int removed;
        int last;
        int i;
        int base;

        removed = 0;
        // dirtyMask keeps the selection as it was before the cut.
        dirtyMask = activeMask;
        base = bestGroup * 9;
        last = wordTable[base] + base;
        i = 0;
        // count the entries from the end of the path back to the given cell
        while (i < wordTable[base]) {
            removed += 1;
            if (cell == wordTable[last - i]) {
                break;
            }
            ++i;
        }
        // Example: a five-cell path undone at its third cell gives removed = 3, leaving two masks and
        // two cells.
        last = (int) pathLetterMasks[0];
        i = 0;
        while (i < removed) {
            pathLetterMasks[last - i] = -1L;
            ++i;
        }
        pathLetterMasks[0] = Math.max(0L, pathLetterMasks[0] - removed);
        activeMask = 0L;
        i = 0;
        // Rebuilds group 0 from group bestGroup and recomputes the selection mask from the cells
        // that remain; slot 0 takes the new length.
        while (i <= last - removed) {
            if (i != 0) {
                wordTable[i] = wordTable[base + i];
                activeMask = activeMask | 1L << wordTable[i];
            } else {
                wordTable[0] = last - removed;
            }
            ++i;
        }
        bitBoards[1] = activeMask;
        bestGroup = 0;
        // An empty path runs tryFinishRound(9) and sets finishDelay to 1 instead of binding
        // action 0.
        if (pathLetterMasks[0] == 0L) {
            wordCount = 0;
            buildingPath = false;
            tryFinishRound(9);
            finishDelay = 1;
        } else {
            buildingPath = true;
            wordCount = 1;
            bindAction(0);
        }
        scanGroups();
    }

    // Moves the cursor on the hex grid in the direction of the given key code.
    private static int seek(int cell, int direction) {
        int row;
        int aux;
        int column;
        boolean halfRow;
        aux = 0;
        // Cell index is row * 7 + column, covering 56 cells as 8 rows (0..7) of 7 columns (0..6).
        column = Math.abs(cell % 7);
        row = Math.abs(cell / 7);
        // halfRow is a half-row flag kept between calls; horizontal steps may toggle it, vertical
        // steps clear it, and the result is written back only at the end.
        halfRow = cursorHalfRow;
        // 8192 moves to the next column, wrapping 6 to 0; from an odd column with the flag clear
        // the row drops by one, and row 0 keeps its row.
        if (direction == 8192) {
            if (column % 2 == 1 && !halfRow) {
                if (row != 0 && row != 7) {
                    row -= 1;
                } else if (row == 7) {
                    row -= 1;
                    aux = 1;
                } else {
                    aux = 1;
                }
            } else if (column % 2 == 0 && halfRow) {
                if (column < 6) {
                    if (row != 7) {
                        row += 1;
                    }
                }
            }
            // Wrapping past the last column, or a row held at 0 or 7, leaves the flag as it was;
            // every other horizontal step flips it.
            if (++column > 6) {
                column = 0;
            } else if (aux == 0) {
                halfRow = !halfRow;
            }
        } else if (direction == 4096) {
            if (column % 2 == 1 && !halfRow) {
                if (row != 0 && row != 7) {
                    row -= 1;
                } else if (row == 7) {
                    row -= 1;
                    aux = 1;
                } else {
                    aux = 1;
                }
            } else if (column % 2 == 0 && halfRow) {
                if (column > 0) {
                    if (row != 7) {
                        row += 1;
                    }
                }
            }
            if (--column < 0) {
                column = 6;
            } else if (aux == 0) {
                halfRow = !halfRow;
            }
        } else if (direction == 32768) {
            if (halfRow) {
                halfRow = false;
            }
            if (++row > 7) {
                row = 0;
            }
        } else if (direction == 16384) {
            if (halfRow) {
                halfRow = false;
            } else if (--row < 0) {
                row = 7;
            }
        }
        aux = row * 7 + column;
        // cells in this mask are skipped by moving on in the same direction
        if (column % 2 == 0) {
            // Bits 49, 51, 53 and 55 are row 7 in columns 0, 2, 4 and 6, so even columns have only
            // seven reachable cells and the last one is stepped over.
            if ((0xAA000000000000L & 1L << aux) != 0L) {
                aux = seek(aux, direction);
            }
        }
        cursorHalfRow = halfRow;
        return aux;
    }

    private static void initTurn() {
        if (playMode == 1) {
            turnTicks = -1;
            // turnLength is always a multiple of 15 and so of 3, which keeps turnIgniteTick exact.
            // For example, level 3 with two bits set in bitBoards[6] gives (18 + 2) * 15 = 300, so
            // the thirds are 100 and 200. From level 16 on, the base stays at 5.
            turnLength = (Math.max(21 - levelNumber, 5) + getNumSetBits(bitBoards[6])) * 15;
            turnWarnTick = turnLength / 3;
            turnIgniteTick = turnWarnTick * 2;
            turnWarned = false;
            turnIgnited = false;
            bitBoards[7] = 0L;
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
        int scale = 10000;
        if (vertical) {
            steps = height;
        } else {
            steps = width;
        }
        int stepR = scale * (r2 - r1) / steps;
        int stepG = scale * (g2 - g1) / steps;
        int stepB = scale * (b2 - b1) / steps;
        red = r1 * scale;
        green = g1 * scale;
        blue = b1 * scale;
        int i = 0;
        while (i < steps) {
            g.setColor(red / scale, green / scale, blue / scale);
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

    static void showSoftkeys(boolean mttc, int value, int mtsc) {
        softkeysShown = true;
        softkeyMode = 3;
        lastVolumeLevel = -1;
        computeViewport();
    }

    /**
     * With settingsOnly set, only settings, statistics and both score tables are written; otherwise
     * the game state follows them. Nothing happens while tutorialActive is set or storage is
     * unavailable, and any exception is swallowed without a sign.
     */
    static void saveGame(int mode, boolean settingsOnly) {
        try {
            byte[] data;
            int offset = 0,
                    idx, i, j;
            if (tutorialActive) {
                return;
            }
            if (!persistent) {
                return;
            }
            // The stored record is copied into saveBuffer first, so bytes not rewritten here, such as
            // the game section on a settings-only save, keep their stored values. saveBuffer must be
            // at least as long as the record.
            if ((data = loadRecord(saveFileName)) != null) {
                idx = 0;
                while (idx < data.length) {
                    saveBuffer[idx] = data[idx];
                    ++idx;
                }
            }
            // A fixed 20-byte header: inputMode 0-3, soundVolume 4-7, shownHints 8-15, then one byte
            // each for the four flags at 16-19. loadGame reads these at the same
            // fixed offsets.
            writeInt(saveBuffer, inputMode, offset, 4);
            offset = (offset + 4);
            writeInt(saveBuffer, soundVolume, offset, 4);
            offset += 4;
            writeLong(saveBuffer, shownHints, offset, 8);
            offset = (offset + 8);
            writeInt(saveBuffer, canResume ? 1 : 0, offset, 1);
            offset += 1;
            writeInt(saveBuffer, canResumeTimed ? 1 : 0, offset, 1);
            offset = (offset + 1);
            writeInt(saveBuffer, tutorialSeen ? 1 : 0, offset, 1);
            offset = (offset + 1);
            writeInt(saveBuffer, autoMode ? 1 : 0, offset, 1);
            offset = (offset + 1);
            idx = 0;
            while (idx < timedHighScores.length) {
                writeInt(saveBuffer, timedHighScores[idx], offset, 4);
                offset += 4;
                ++idx;
            }
            idx = 0;
            while (idx < highScores.length) {
                writeInt(saveBuffer, highScores[idx], offset, 4);
                offset = (offset + 4);
                ++idx;
            }
            // Streaks take two bytes each, so their values must fit in 16 bits.
            i = 0;
            while (i < timedHighScoreLevels.length) {
                writeInt(saveBuffer, timedHighScoreLevels[i], offset, 2);
                offset += 2;
                ++i;
            }
            i = 0;
            while (i < highScoreLevels.length) {
                writeInt(saveBuffer, highScoreLevels[i], offset, 2);
                offset = (offset + 2);
                ++i;
            }
            // Names use two bytes per char, low byte first, while numbers are big-endian; the
            // field order here must match loadGame exactly.
            i = 0;
            while (i < 5) {
                j = 0;
                while (j < rankedNames[i].length) {
                    writeChar(saveBuffer, rankedNames[i][j], offset);
                    offset = (offset + 2);
                    ++j;
                }
                ++i;
            }
            i = 0;
            while (i < 5) {
                j = 0;
                while (j < rankedNameLengths[i].length) {
                    writeInt(saveBuffer, rankedNameLengths[i][j], offset, 4);
                    offset += 4;
                    ++j;
                }
                ++i;
            }
            i = 0;
            while (i < rankedScores.length) {
                writeInt(saveBuffer, rankedScores[i], offset, 4);
                offset += 4;
                ++i;
            }
            i = 0;
            while (i < 5) {
                j = 0;
                while (j < listedNames[i].length) {
                    writeChar(saveBuffer, listedNames[i][j], offset);
                    offset = (offset + 2);
                    ++j;
                }
                ++i;
            }
            i = 0;
            while (i < 5) {
                j = 0;
                while (j < listedNameLengths[i].length) {
                    writeInt(saveBuffer, listedNameLengths[i][j], offset, 4);
                    offset += 4;
                    ++j;
                }
                ++i;
            }
            i = 0;
            while (i < highScoreLimits.length) {
                writeInt(saveBuffer, highScoreLimits[i], offset, 4);
                offset += 4;
                ++i;
            }

            // game in progress; left out when only the settings are saved
            if (!settingsOnly) {
                // After the alternate scores the offset is 1136 (20 + 24 + 24 + 12 + 12 + 400 +
                // 100 + 20 + 400 + 100 + 24). Mode 1 writes the game section at gameDataOffset
                // instead, and loadGame makes the same jump.
                if (mode == 1) {
                    offset = gameDataOffset;
                }
                i = 0;
                while (i < cellLetters.length) {
                    writeInt(saveBuffer, cellLetters[i], offset, 4);
                    offset += 4;
                    ++i;
                }
                i = 0;
                while (i < bitBoards.length) {
                    writeLong(saveBuffer, bitBoards[i], offset, 8);
                    offset += 8;
                    ++i;
                }
                writeInt(saveBuffer, levelNumber, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, gameScore, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, levelProgress, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, shownProgress, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, levelGoal, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, goalTotal, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, bestScore, offset, 4);
                offset = (offset + 4);
                i = 0;
                while (i < levelBestWord.length) {
                    writeChar(saveBuffer, levelBestWord[i], offset);
                    offset = (offset + 2);
                    ++i;
                }
                i = 0;
                while (i < levelLongestWord.length) {
                    writeChar(saveBuffer, levelLongestWord[i], offset);
                    offset = (offset + 2);
                    ++i;
                }
                i = 0;
                while (i < gameBestWord.length) {
                    writeChar(saveBuffer, gameBestWord[i], offset);
                    offset += 2;
                    ++i;
                }
                i = 0;
                while (i < gameLongestWord.length) {
                    writeChar(saveBuffer, gameLongestWord[i], offset);
                    offset += 2;
                    ++i;
                }
                i = 0;
                while (i < initials.length) {
                    writeChar(saveBuffer, initials[i], offset);
                    offset += 2;
                    ++i;
                }
                // Only one byte is stored here, so the value must fit in it; loadGame restores
                // this byte into savedLanguage.
                writeInt(saveBuffer, Game.language, offset, 1);
                offset += 1;
                writeInt(saveBuffer, initialsProgress, offset, 4);
                offset += 4;
                writeInt(saveBuffer, initialLength, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, levelBestWordLength, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, levelBestWordScore, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, levelLongestLength, offset, 4);
                offset += 4;
                writeInt(saveBuffer, gameBestWordLength, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, gameBestWordScore, offset, 4);
                offset += 4;
                writeInt(saveBuffer, bestLength, offset, 4);
                offset += 4;
                writeInt(saveBuffer, bestLengthScore, offset, 4);
                offset += 4;
                i = 0;
                while (i < timerA.length) {
                    writeInt(saveBuffer, timerA[i], offset, 4);
                    offset += 4;
                    ++i;
                }
                writeInt(saveBuffer, turnTicks, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, turnWarnTick, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, turnIgniteTick, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, turnLength, offset, 4);
                offset = (offset + 4);
                writeInt(saveBuffer, turnWarned ? 1 : 0, offset, 1);
                offset += 1;
                writeInt(saveBuffer, turnIgnited ? 1 : 0, offset, 1);
                offset = (offset + 1);
                writeInt(saveBuffer, tutorialSeenInGame ? 1 : 0, offset, 1);
                offset = (offset + 1);
                // The game section is 751 bytes, so it ends at byte 1887 when it starts at 1136.
                writeInt(saveBuffer, autoSave ? 1 : 0, offset, 1);
            }
            saveRecord(saveFileName, saveBuffer, 0, saveBuffer.length);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the layout that saveGame writes; with no record, every field stays unchanged. An
     * exception stops reading but keeps the fields already assigned, so a short record leaves a
     * partly loaded state.
     */
    static void loadGame(int mode) {
        try {
            byte[] data;
            int offset = 0,
                    idx, i, j;

            data = loadRecord(saveFileName);
            if (data != null) {
                // The header is read at fixed offsets, while offset is still advanced to 20 for
                // the sections after it.
                inputMode = readInt(data, 0, 4);
                offset += 4;
                soundVolume = readInt(data, 4, 4);
                offset += 4;
                shownHints = readLong(data, 8, 8);
                offset += 8;
                canResume = (readInt(data, 16, 1) != 0);
                offset += 1;
                canResumeTimed = (readInt(data, 17, 1) != 0);
                offset += 1;
                tutorialSeen = (readInt(data, 18, 1) != 0);
                offset += 1;
                autoMode = (readInt(data, 19, 1) != 0);
                offset += 1;
                if (inputMode == 2) {
                    digitKeysOnly = false;
                } else {
                    digitKeysOnly = true;
                }

                idx = 0;
                while (idx < timedHighScores.length) {
                    timedHighScores[idx] = readInt(data, offset, 4);
                    offset = offset + 4;
                    ++idx;
                }
                idx = 0;
                while (idx < highScores.length) {
                    highScores[idx] = readInt(data, offset, 4);
                    offset = (offset + 4);
                    ++idx;
                }

                i = 0;
                while (i < timedHighScoreLevels.length) {
                    timedHighScoreLevels[i] = readInt(data, offset, 2);
                    offset += 2;
                    ++i;
                }
                i = 0;
                while (i < highScoreLevels.length) {
                    highScoreLevels[i] = readInt(data, offset, 2);
                    offset += 2;
                    ++i;
                }
                i = 0;
                while (i < 5) {
                    j = 0;
                    while (j < rankedNames[i].length) {
                        rankedNames[i][j] = readChar(data, offset);
                        offset = (offset + 2);
                        ++j;
                    }
                    ++i;
                }
                i = 0;
                while (i < 5) {
                    j = 0;
                    while (j < rankedNameLengths[i].length) {
                        rankedNameLengths[i][j] = readInt(data, offset, 4);
                        offset += 4;
                        ++j;
                    }
                    ++i;
                }
                i = 0;
                while (i < rankedScores.length) {
                    rankedScores[i] = readInt(data, offset, 4);
                    offset += 4;
                    ++i;
                }
                i = 0;
                while (i < 5) {
                    j = 0;
                    while (j < listedNames[i].length) {
                        listedNames[i][j] = readChar(data, offset);
                        offset = (offset + 2);
                        ++j;
                    }
                    ++i;
                }
                i = 0;
                while (i < 5) {
                    j = 0;
                    while (j < listedNameLengths[i].length) {
                        listedNameLengths[i][j] = readInt(data, offset, 4);
                        offset += 4;
                        ++j;
                    }
                    ++i;
                }
                i = 0;
                while (i < highScoreLimits.length) {
                    highScoreLimits[i] = readInt(data, offset, 4);
                    offset += 4;
                    ++i;
                }

                // The game section is read on every load, even when the record was last saved
                // without it.
                if (mode == 1) {
                    offset = gameDataOffset;
                }
                i = 0;
                while (i < cellLetters.length) {
                    cellLetters[i] = readInt(data, offset, 4);
                    offset += 4;
                    ++i;
                }
                i = 0;
                while (i < bitBoards.length) {
                    bitBoards[i] = readLong(data, offset, 8);
                    offset += 8;
                    ++i;
                }
                levelNumber = readInt(data, offset, 4);
                offset = (offset + 4);
                gameScore = readInt(data, offset, 4);
                offset = (offset + 4);
                levelProgress = readInt(data, offset, 4);
                offset = (offset + 4);
                shownProgress = readInt(data, offset, 4);
                offset = (offset + 4);
                levelGoal = readInt(data, offset, 4);
                offset = (offset + 4);
                goalTotal = readInt(data, offset, 4);
                offset = (offset + 4);
                bestScore = readInt(data, offset, 4);
                offset = (offset + 4);
                i = 0;
                while (i < levelBestWord.length) {
                    levelBestWord[i] = readChar(data, offset);
                    offset = (offset + 2);
                    ++i;
                }
                i = 0;
                while (i < levelLongestWord.length) {
                    levelLongestWord[i] = readChar(data, offset);
                    offset = (offset + 2);
                    ++i;
                }
                i = 0;
                while (i < gameBestWord.length) {
                    gameBestWord[i] = readChar(data, offset);
                    offset += 2;
                    ++i;
                }
                i = 0;
                while (i < gameLongestWord.length) {
                    gameLongestWord[i] = readChar(data, offset);
                    offset += 2;
                    ++i;
                }
                i = 0;
                while (i < initials.length) {
                    initials[i] = readChar(data, offset);
                    offset += 2;
                    ++i;
                }
                // The byte saved from Game.language is restored into savedLanguage.
                savedLanguage = readInt(data, offset, 1);
                offset += 1;
                initialsProgress = readInt(data, offset, 4);
                offset = (offset + 4);
                initialLength = readInt(data, offset, 4);
                offset = (offset + 4);
                levelBestWordLength = readInt(data, offset, 4);
                offset = (offset + 4);
                levelBestWordScore = readInt(data, offset, 4);
                offset = (offset + 4);
                levelLongestLength = readInt(data, offset, 4);
                offset += 4;
                gameBestWordLength = readInt(data, offset, 4);
                offset = (offset + 4);
                gameBestWordScore = readInt(data, offset, 4);
                offset += 4;
                bestLength = readInt(data, offset, 4);
                offset += 4;
                bestLengthScore = readInt(data, offset, 4);
                offset += 4;
                i = 0;
                while (i < timerA.length) {
                    timerA[i] = readInt(data, offset, 4);
                    offset += 4;
                    ++i;
                }
                turnTicks = readInt(data, offset, 4);
                offset = (offset + 4);
                turnWarnTick = readInt(data, offset, 4);
                offset = (offset + 4);
                turnIgniteTick = readInt(data, offset, 4);
                offset = (offset + 4);
                turnLength = readInt(data, offset, 4);
                offset = (offset + 4);
                turnWarned = (readInt(data, offset, 1) != 0);
                offset += 1;
                turnIgnited = (readInt(data, offset, 1) != 0);
                offset += 1;
                tutorialSeenInGame = (readInt(data, offset, 1) != 0);
                offset += 1;
                autoSave = (readInt(data, offset, 1) != 0);
            }
        } catch (Exception e) {
        }
    }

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
            for (int i = 0; i < "\uFFFA\uFFF9".length(); i++)
            {
                if (keyCode != (short) "\uFFFA\uFFF9".charAt(i))
                {
                    continue;
                }
                mask |= 1 << "\26\27"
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

            int gameAction = 0;
            if (instance != null)
            {
                try
                {
                    gameAction = instance.getGameAction(keyCode);
                }
                catch (IllegalArgumentException illegalargumentexception) { }
            }
            if (!mapped && !skipGameAction)
            {
                switch (gameAction)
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
        if (menuLabels == null || menuLabels.length != nameIndices.length)
        {
            menuLabels = new String[nameIndices.length];
        }
        actionCodes = map;
        for (int i = 0; i < nameIndices.length; i++)
        {
            menuLabels[i] = strings[nameIndices[i]];
        }

        System.arraycopy(map, 0, actionCodes, 0, actionCodes.length);
    }

    private static void resetActionSlots()
    {
        for (int i = 0; i < actionSlots.length; i++)
        {
            actionSlots[i] = -1;
        }

    }

    private static void bindAction(int index)
    {
        if (actionCodes != null)
        {
            actionSlots[actionCodes[index]] = index;
        }
    }

    static void setPointerState(int event, int index)
    {
        pointerState = 2;
    }

    static void clearKeyFlags()
    {
        pressedFlags = 0;
        pendingInput = 0;
    }

    private static boolean isActionBound(int slot, int action)
    {
        if (actionSlots[slot] == action)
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

    private static void resetMultiTap()
    {
        multiTapKey = 0;
        multiTapKey = -1;
        multiTapIndex = -1;
        multiTapTimer = -1;
    }

    private static void spawnParticles(int count, int kind)
    {
        int start = particleCount * 6;
        int free;
        if ((free = (particleData.length - start) / 6) > 0)
        {
            int spawnCount = Math.min(count, free);
            particleCount += spawnCount;
            if (kind == 0)
            {
                tileParticleCount += spawnCount;
            }
            else if (kind == 2)
            {
                sparkleCount += spawnCount;
            }
            int x = 0;
            int y = 0;
            int frame = 0;
            int colorIndex = 0;
            if (kind == 0)
            {
                leaderArrived = false;
            }
            boolean first = true;
            int slot = start;
            for (int n = 0; n < spawnCount; n++)
            {
                if (kind != 0 && kind != 2 && (kind != 1 || n != 0) && (kind != 5 || n != 0))
                {
                    if (kind == 3)
                    {
                        x = particleAccel + particleTargetY / 4 + randomInt(particleTargetY / 2);
                        y = progress - getImageHeight(236) - 15;
                    }
                    else if (kind == 4)
                    {
                        x = randomInt(screenWidth - getImageWidth(245) / 10);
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
                    int row = spawnCells[n] / 7;
                    int column = spawnCells[n] % 7;
                    x = 80 + column * cellWidth;
                    y = 28 + row * cellHeight;
                    if (column % 2 == 0)
                    {
                        y += cellOffsetY;
                    }
                    if (kind == 1)
                    {
                        if ((bitBoards[2] & 1L << spawnCells[n]) != 0L)
                        {
                            frame = 2;
                        }
                        else if ((bitBoards[3] & 1L << spawnCells[n]) != 0L)
                        {
                            frame = 3;
                        }
                        else if ((bitBoards[4] & 1L << spawnCells[n]) != 0L)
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
                    int cell = spawnCells[n];
                    int colorSlot = colorIndex++;
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = x << 10;
                        }
                        else if (field == 2)
                        {
                            particleData[j] = y << 10;
                        }
                        else if (field == 3)
                        {
                            if (first)
                            {
                                particleData[j] = -divideFixed(Math.abs(particleTargetX - x) << 10, 20 << 10);
                            }
                            else
                            {
                                particleData[j] = particleAccel;
                            }
                        }
                        else if (field == 4)
                        {
                            if (first)
                            {
                                particleData[j] = divideFixed(Math.abs(particleTargetY - y) << 10, 20 << 10);
                            }
                            else
                            {
                                particleData[j] = particleAccel;
                            }
                        }
                        else if (field == 5)
                        {
                            particleData[j] = 0;
                        }
                    }

                    long bit = 1L << cell;
                    if ((bitBoards[2] & bit) != 0L)
                    {
                        tileParticleColors[colorSlot] = 771083;
                    }
                    else if ((bitBoards[3] & bit) != 0L)
                    {
                        tileParticleColors[colorSlot] = 16309786;
                    }
                    else if ((bitBoards[4] & bit) != 0L)
                    {
                        tileParticleColors[colorSlot] = 2614783;
                    }
                    else if ((bitBoards[5] & bit) != 0L)
                    {
                        tileParticleColors[colorSlot] = 10266544;
                    }
                    else if ((bitBoards[6] & bit) != 0L)
                    {
                        tileParticleColors[colorSlot] = 15357500;
                    }
                    else
                    {
                        tileParticleColors[colorSlot] = 12953450;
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
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = px;
                        }
                        else if (field == 2)
                        {
                            particleData[j] = py;
                        }
                        else if (field == 3)
                        {
                            particleData[j] = frame;
                        }
                        else if (field == 5)
                        {
                            particleData[j] = kind;
                        }
                    }
                }
                else if (kind == 2)
                {
                    int dx = 0;
                    int dy = 0;
                    int quarter = cellWidth / 4;
                    switch (randomInt(4))
                    {
                        case 0:
                            dx = randomInt(cellWidth);
                            dy = quarter;
                            break;

                        case 1:
                            dx = randomInt(cellWidth);
                            dy = quarter * 3 + randomInt(quarter);
                            break;

                        case 2:
                            dx = randomInt(quarter);
                            dy = randomInt(cellWidth);
                            break;

                        case 3:
                            dx = quarter * 3 + randomInt(quarter);
                            dy = randomInt(cellWidth);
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
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = px;
                        }
                        else if (field == 2)
                        {
                            particleData[j] = py;
                        }
                        else if (field == 5)
                        {
                            particleData[j] = kind;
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
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = x << 10;
                        }
                        else if (field == 2)
                        {
                            particleData[j] = y << 10;
                        }
                        else if (field == 3)
                        {
                            int speedX = randomInt(6);
                            if (randomInt(2) == 0)
                            {
                                speedX = -speedX;
                            }
                            particleData[j] = -(speedX << 10);
                        }
                        else if (field == 4)
                        {
                            int speedY = 2 + randomInt(2);
                            particleData[j] = -(speedY << 10);
                        }
                        else if (field == 5)
                        {
                            particleData[j] = 3;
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
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = x;
                        }
                        else if (field == 2)
                        {
                            particleData[j] = y;
                        }
                        else if (field == 4)
                        {
                            particleData[j] = 2 + randomInt(2);
                        }
                        else if (field == 5)
                        {
                            particleData[j] = 4;
                        }
                    }
                }
                else if (kind == 5)
                {
                    int px = x + randomInt(cellWidth);
                    int py = y + cellHeight;
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = px;
                        }
                        else if (field == 2)
                        {
                            particleData[j] = py;
                        }
                        else if (field == 4)
                        {
                            particleData[j] = -5;
                        }
                        else if (field == 5)
                        {
                            particleData[j] = 5;
                        }
                    }
                }
                else if (kind == 6)
                {
                    int variant = randomInt(4);
                    for (int j = slot; j < slot + 6; j++)
                    {
                        int field;
                        if ((field = j - slot) == 0)
                        {
                            particleData[j] = 0;
                        }
                        else if (field == 1)
                        {
                            particleData[j] = x + (short) "\0\0\0\0\0\0\0\0".charAt(variant << 1);
                        }
                        else if (field == 2)
                        {
                            particleData[j] = y + (short) "\0\0\0\0\0\0\0\0".charAt((variant << 1) + 1);
                        }
                        else if (field == 3)
                        {
                            particleData[j] = variant;
                        }
                        else if (field == 5)
                        {
                            particleData[j] = 6;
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
                if ((all || particleData[base] == -1) && (all || particleData[base] == -1))
                {
                    if (particleCount == 1 || all)
                    {
                        particleData[0] = -1;
                        particleCount = 0;
                        tileParticleCount = 0;
                        sparkleCount = 0;
                        return;
                    }
                    for (int j = base + 6; j < particleData.length && j < particleCount * 6; j++)
                    {
                        particleData[j - 6] = particleData[j];
                        particleData[j] = -1;
                    }

                    particleCount--;
                }
            }

        }
    }

    public static void loadResources()
    {
        int currentState = Game.language;
        try
        {
            switch (currentState)
            {
                case 1:
                    imagePath = "/l1.png";
                    break;

                case 2:
                    imagePath = "/l1.png";
                    break;

                case 3:
                    imagePath = "/l1.png";
                    break;

                case 4:
                    imagePath = "/l1.png";
                    break;

                case 5:
                    imagePath = "/l1.png";
                    break;

                default:
                    break;
            }
            Game.keysLocked = true;
            logoImage = Image.createImage(imagePath);
            backgroundImage = Image.createImage("/lb.png");
            for (int i = 0; i < pieceImages.length; i++)
            {
                pieceImages[i] = Image.createImage(pieceImagePaths[i]);
            }
            for (int i = 0; i < pieceFrames.length; i++)
            {
                pieceFrames[i] = Image.createImage(pieceFramePaths[i]);
            }
            setSequence(4, 0);
        }
        catch (Exception exception) { }
        try
        {
            loadingTitleImage = Image.createImage("/lt.png");
        }
        catch (Exception e) { }
        selectedLanguage = Game.language;
        try
        {
            Runtime.getRuntime().gc();
            InputStream resourceAsStream = "".getClass().getResourceAsStream("/f");
            DataInputStream stream;
            int bitmapCount;
            bitmapFontCount = bitmapCount = (stream = new DataInputStream(resourceAsStream)).readByte() & 0xff;
            if (bitmapCount > 0)
            {
                glyphMetrics = new String[bitmapCount];
                charRanges = new String[bitmapCount];
                glyphHeights = new int[bitmapCount];
                upperCaseOnly = new boolean[bitmapCount];
                imageIndex = new int[bitmapCount];
                for (int i = 0; i < bitmapCount; i++)
                {
                    imageIndex[i] = 0xffff & stream.readShort();
                    glyphHeights[i] = 0xff & stream.readByte();
                    upperCaseOnly[i] = (0xff & stream.readByte()) != 0;
                    glyphMetrics[i] = stream.readUTF();
                    charRanges[i] = stream.readUTF();
                }

            }
            int fontCount;
            systemFontCount = fontCount = stream.readByte() & 0xff;
            if (fontCount > 0)
            {
                fonts = new Font[fontCount];
                glyphColors = new int[systemFontCount];
                for (int fontIndex = 0; fontIndex < fontCount; fontIndex++)
                {
                    byte sizeBits = stream.readByte();
                    int size = 0;
                    for (int bit = 0; bit < fontSizeFlags.length; bit++)
                    {
                        if ((sizeBits & 1 << bit) != 0)
                        {
                            size = fontSizeFlags[bit];
                            break;
                        }
                    }

                    int style = 0;
                    byte styleBits = stream.readByte();
                    for (int bit = 0; bit < fontStyleFlags.length; bit++)
                    {
                        if ((styleBits & 1 << bit) != 0)
                        {
                            style |= fontStyleFlags[bit];
                        }
                    }

                    int face = 0;
                    byte faceBits = stream.readByte();
                    for (int bit = 0; bit < fontFaceFlags.length; bit++)
                    {
                        if ((faceBits & 1 << bit) != 0)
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
        catch (Exception e) { }
        loadSoundBank(1, true);
        loadColorTable();
        loadNextImage(0, true);
        fontLineHeight = getFontHeight(5);
        computeViewport();
    }

    public static void release()
    {
    }

    private static void setProgress(int value) {
        if (minLoadingMs > 0 && progress < 0 && value >= 0)
            progressStart = System.currentTimeMillis();

        if (value >= 0 && !suspended) {
            progress = value;

            long currentTimeMillis = System.currentTimeMillis();

            // Calculate how long we need to sleep to make the loading screen last at least the specified time.
            long delay;
            if (minLoadingMs > 0 && (delay = minLoadingMs * value / 100 - (currentTimeMillis - progressStart)) > 0) {
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                }
            }

            // If it's been more than 0.1 seconds since the last repaint, force a screen refresh.
            if (currentTimeMillis - lastRepaintTime > 100) {
                instance.repaint();

                // Force the actual repainting to happen before we continue execution.
                instance.serviceRepaints();

                lastRepaintTime = currentTimeMillis;
            }
        }

        // Force a repaint before signaling completion.
        if (value < 0) {
            progress = 100;
            instance.repaint();
            instance.serviceRepaints();
            progress = value;

            releaseLoadingImages();

            // No more back buffering.
            loadingTitleImage = null;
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
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception closing) {
                }
            }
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
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception closing) {
                }
            }
        }
        return data;
    }

    public static void onStart() {
    }

    public static void stopSound() {
        sendSoundOp(-1, 1, 0);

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
                int extraBytes = data.readUnsignedByte();

                // Read IDs
                for (int i = 0; i < sounds.length; i++) {
                    sounds[i] = data.readUnsignedByte();
                    data.skip(extraBytes);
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
        soundSuspended = true;

        sendSoundOp(-1, 1, 0);
    }

    public static void restoreSavedSound() {
        pendingSound = savedSound;
        savedSound = -1;
    }

    public static void playSound(int sound, int loops) {
        controlSound(sound, loops, 0x0, -1);
    }

    private static void sendSoundOp(int index, int op, int flags) {
        controlSound(index, op, flags, -1);
    }

    public static void controlSound(int index, int op, int flags, int loops) {
        switch (op) {
            // Start
            case 0x0:
                if (!soundOn || index < 0 || index >= soundData.length)
                    return;

                try {
                    char mediaType = "\4\4\4".charAt(index);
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

                        if (!soundSuspended) {
                            ByteArrayInputStream data = null;

                            // Create player
                            if (soundData[index] == null) {
                                player = Manager.createPlayer(soundFiles[index]);
                            } else {
                                player = Manager.createPlayer(data = new ByteArrayInputStream((byte[]) soundData[index]), mediaTypes[mediaType]);
                            }

                            if (player != null) {
                                player.addPlayerListener(new DeviceListener());
                                // Allocate resources
                                player.realize();
                                player.prefetch();

                                // Get volume control
                                if (volumeIndex != -1
                                        && (volumeControl = (VolumeControl) player.getControl("VolumeControl")) != null)
                                    volumeControl.setLevel(volumeLevels[volumeIndex]);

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
        volumeIndex = level;
        if (level == 0) {
            soundOn = false;
        } else if (level <= 1) {
            soundOn = true;
            if (player != null && (volumeControl = (VolumeControl) player
                    .getControl("VolumeControl")) != null)
                volumeControl.setLevel(volumeLevels[volumeIndex]);
        }
    }

    private static void moveCursorAndSelect(int mode) {
        cursorCell = mode;
        selectCell(mode);
    }

    private static boolean isValidKey(int key) {
        if ((key >= 29 && key <= 80) && awaitedInput != 4)
            return true;
        if ((key >= 51 && key <= 80) && awaitedInput == 4)
            return true;
        return false;
    }

    private static void layoutCellRects() {
        resetRects();

        // Add buttons
        int action = 29;
        int startX = 80;
        int startY = 28 + cellHeight / 2;

        for (int row = 0; row < 7; row++) {

            int cellY = 0, colCount = 0;
            if (row % 2 == 0) {
                cellY = startY;
                colCount = 7;
            } else {
                cellY = startY - cellHeight / 2;
                colCount = 8;
            }

            for (int col = 0; col < colCount; col++) {
                // Register button
                addRect(startX, cellY, cellWidth, cellHeight, action);

                cellY += cellHeight;
                action++;
            }

            startX += cellWidth;
        }
    }

    /**
     * Draw a menu button at the specified location.
     */
    private static int drawMenuItem(Graphics g, int index, int x, int y, int width, int lineGap, int font, int action) {
        String name = strings[index];
        getStringWidth(name, font, false);
        int nameHeight = getFontHeight(font);

        // Adjust text position for height
        if (g == null) {
            y -= nameHeight / 2;
        }

        // Register a touch area for the item, unless an identical one is already there
        int rectHeight = getFontHeight(font) + lineGap + 10;
        int rectWidth = width + 80;
        int i = 5;
        while (i < rectCount) {
            if (rects[(i << 3) + 2] == rectWidth && rects[(i << 3) + 3] == rectHeight && rects[(i << 3) + 7] == index) {
                break;
            }
            i++;
        }

        if (i == rectCount) {
            addRectEntry(x - 80, y, rectWidth, rectHeight, 0, index, action);
        }
        return drawWrappedText(g, strings[index], x, y, width, lineGap, font);
    }

    /**
     * Initialize the input bar.
     */
    static void initTouchRects() {
        // Allocate buffer
        rects = new int[60 * 8];

        // Clear selection
        selectedRect = -1;

        // Add the two bottom buttons
        addRect(0, screenHeight - 1 - 25, screenWidth / 4, 25, -1);
        addRect(240, screenHeight - 1 - 25, screenWidth / 4, 25, -1);
        rectCount = 5;
    }

    /**
     * Resets all rectangles.
     */
    private static void resetRects() {
        // Clear selection
        selectedRect = -1;
        pointerEvent = -1;
        if (rects == null) {
            return;
        }

        // Reset all rectangles
        for (int i = 2; i < rectCount; i++) {
            rects[i << 3] = -1;
            rects[(i << 3) + 1] = -1;
            rects[(i << 3) + 2] = -1;
            rects[(i << 3) + 3] = -1;
            rects[(i << 3) + 4] = -1;
            rects[(i << 3) + 5] = -1;
            rects[(i << 3) + 6] = -1;
            rects[(i << 3) + 7] = -1;
        }
        rectCount = 5;
    }

    private static void addRect(int x, int y, int width, int height, int tag) {
        addRectEntry(x, y, width, height, 0, -1, tag);
    }

    private static void addRectEntry(int x, int y, int width, int height, int extra, int group, int tag) {
        // Add rectangle, if it can be stored in the buffer
        if (rectCount > 59) {
            return;
        }
        int offset = rectCount << 3;
        rects[offset] = x;
        rects[offset + 1] = y;
        rects[offset + 2] = width;
        rects[offset + 3] = height;
        rects[offset + 4] = 0;
        rects[offset + 5] = 0;
        rects[offset + 6] = tag;
        rects[offset + 7] = group;

        // Update counter
        rectCount++;

    }

    /**
     * Select rectangles based on the current touch location.
     */
    private static void updateSelection() {
        // No pending action
        if (pointerEvent == -1) {
            return;
        }

        if (pointerEvent == 2) {
            pointerDragging = true;
        } else if(pointerEvent != -1){
            pointerDragging = false;
        }

        // Find the first rectangle that contains the location
        for (int i = 0; i < rectCount; i++) {
            // Rectangle contains location?
            boolean pastLeft = rects[(i << 3) + 0] < touchX;
            boolean pastTop = rects[(i << 3) + 1] < touchY;
            boolean beforeRight = rects[(i << 3) + 0] + rects[(i << 3) + 2] > touchX;
            boolean beforeBottom = rects[(i << 3) + 1] + rects[(i << 3) + 3] > touchY;

            // Check rectangle
            if (pastLeft && pastTop && beforeRight && beforeBottom) {
                selectedRect = i << 3;

                // Determine action
                if (pointerEvent == 0) {
                    anchorRect = selectedRect;
                } else if (pointerEvent == 1) {
                    System.out.println(selectedRect);
                }
                break;
            }
        }

        // Deselect if not located on the same button as the start location
        if (pointerEvent == 2 && anchorRect != selectedRect) {
            anchorRect = -1;
        }
    }

    private static void nextTutorialStep() {
        if (tutorialMode == 1) {
            tutorialStep++;
            if (tutorialStep >= ("\204\205\206\207\210\211\212\213\214\215\216\217\220\221\222\223\224").length()) {
                endTutorial();
                return;
            }
            showMessage(("\204\205\206\207\210\211\212\213\214\215\216\217\220\221\222\223\224").charAt(tutorialStep), 5, 0, false, 0);
            tutorialMistakes = 0;
            if (tutorialStep == 3) {
                spellBuffer.setLength(0);
                spellBuffer.append(strings[174]);
                subtitleText.setLength(0);
                subtitleText.append(strings[177]);
                spellPos = 0;
                awaitedInput = 1;
                actionSlots[0] = -1;
                return;
            }
            if (tutorialStep == 7 || tutorialStep == 9 || tutorialStep == 16) {
                awaitedInput = 0;
                return;
            }
            if (tutorialStep == 8 || tutorialStep == 15) {
            	awaitedInput = 4;
                actionSlots[0] = -1;
                return;
            }
            if (tutorialStep == 10) {
                spellBuffer.setLength(0);
                spellBuffer.append(strings[175]);
                subtitleText.setLength(0);
                subtitleText.append(strings[178]);
                spellPos = 0;
                awaitedInput = 1;
                actionSlots[0] = -1;
                return;
            }
            if (tutorialStep == 14) {
                subtitleText.setLength(0);
                subtitleText.append(strings[179]);
                actionSlots[0] = -1;
                return;
            }
            if (tutorialStep == 4 || tutorialStep == 5 || tutorialStep == 6 
                    || tutorialStep == 11 || tutorialStep == 12 || tutorialStep == 13) {
                actionSlots[0] = -1;
                return;
            }
        } else {
            tutorialStep++;
            if (tutorialStep >= ("\173\174\175\176\177\200\201\202\203").length()) {
                endTutorial();
                return;
            }
            showMessage(("\173\174\175\176\177\200\201\202\203").charAt(tutorialStep), 5, 0, false, 0);
            tutorialMistakes = 0;
            if (tutorialStep == 3) {
                spellBuffer.setLength(0);
                spellBuffer.append(strings[176]);
                subtitleText.setLength(0);
                subtitleText.append(strings[180]);
                spellPos = 0;
                awaitedInput = 2;
                actionSlots[0] = -1;
                return;
            }
            if (tutorialStep == 4 || tutorialStep == 5 || tutorialStep == 6) {
                actionSlots[0] = -1;
                return;
            }
            if (tutorialStep == 8) {
            	awaitedInput = 4;
                actionSlots[0] = -1;
                return;
            }
            awaitedInput = 0;
        }
    }

    private static boolean queueHint(int hint) {
        if (hint == 8) {
            if (maxPlacement() <= 0) {
                hint = 13;
            } else if ((bitBoards[6] & 0x55540000000000L) != 0) {
                hint = 16;
            }
        }
        if ((queuedHints & (1L << hint)) != 0 || (shownHints & (1L << hint)) != 0) {
            return false;
        }
        queuedHints |= (1L << hint);
        return true;
    }

    private static boolean showNextHint() {
        int hint;
        if ((hint = findSetBitFrom(queuedHints, 0)) != -1) {
            if (hint == 8) {
                awaitedInput = 6;
                bindAction(6);
                textArgs[0] = maxPlacement();
                if (textArgs[0] == 1 && scrambleCount == 0) {
                    showMessage(151, 5, 0, false, 1);
                } else {
                    showMessage(("\225\226\230\231\232\233\234\235\236\237\240\241\242\243\244\245\246\253\266").charAt(hint), 5, 0, false, 1);
                }
            } else if (hint == 17) {
                textArgs[0] = 8;
                showMessage(("\225\226\230\231\232\233\234\235\236\237\240\241\242\243\244\245\246\253\266").charAt(hint), 5, 0, false, 1);
                awaitedInput = 5;
            } else {
                showMessage(("\225\226\230\231\232\233\234\235\236\237\240\241\242\243\244\245\246\253\266").charAt(hint), 5, 0, false, 0);
                awaitedInput = 5;
            }
            queuedHints &= ~(1L << hint);
            if (hint != 13 && hint != 8 && hint != 16 && hint != 17 && hint != 14 && hint != 15) {
                shownHints |= (1L << hint);
            }
            lastHint = hint;
            setScreenState(7);
            bindAction(4);
            return true;
        }
        return false;
    }

    private static void startTutorial(int mode) {
        tutorialActive = true;
        resetActionSlots();
        bindAction(7);
        bindAction(4);
        digitKeysOnly = true;
        setScreenState(7);
        
        tutorialMode = mode;
        awaitedInput = 0;
        tutorialStep = 0;
        spellPos = 0;
        tutorialCycles = 0;
        tutorialMistakes = 0;
        spellBuffer.setLength(0);
        queuedHints = 0;
        
        if (tutorialMode == 1) {
            showMessage(("\204\205\206\207\210\211\212\213\214\215\216\217\220\221\222\223\224").charAt(tutorialStep), 5, 0, false, 0);
        } else {
            showMessage(("\173\174\175\176\177\200\201\202\203").charAt(tutorialStep), 5, 0, false, 0);
        }
        dirtyMask = boardMask;
        resetGroups();
        cursorCell = 0;
        buildingPath = false;
    }

    private static void resumePlay() {
        // Reset game state
        awaitedInput = -1;
        messageShown = false;
        confirmChoice = -1;

        setSequence(-1, 0);
        setScreenState(3);

        resetActionSlots();
        bindAction(7);
        if (pathLetterMasks[0] > 0) {
            bindAction(0);
        } else {
            tryFinishRound(9);
            finishDelay = 1;
        }

        lastHint = -1;
    }

    private static void endTutorial()
    {
        if (tutorialMode == 0)
        {
            tutorialActive = false;
            tutorialSeen = true;
            tutorialSeenInGame = true;
        }
        else if (tutorialMode == 1)
        {
            autoMode = true;
            autoSave = true;
            tutorialActive = false;
        }

        if (inputMode == 2)
        {
            tutorialActive = false;
            digitKeysOnly = false;
        }
        else
        {
            digitKeysOnly = true;
        }

        if (tutorialFromMenu)
        {
            tutorialActive = true;
            tutorialStep = 0;
            spellPos = 0;
            tutorialCycles = 0;
            tutorialMistakes = 0;
            resumePlay();
            handleAction(38);
            openMenu(4);
            menuParents[4] = 0;
            tutorialFromMenu = false;
        }
        else
        {
            if (playMode == 1)
            {
                canResumeTimed = true;
            }
            else
            {
                canResume = true;
            }

            scrambleBoard(false);
            nextLevel(true, false);

            if (tutorialMode == 0)
            {
                score = 0;
                gameScore = 0;
            }

            tutorialStep = 0;
            spellPos = 0;
            tutorialCycles = 0;
            tutorialMistakes = 0;
            resumePlay();
            restartTurnTimer();
        }

        tutorialMode = -1;
    }

    static void resetItemStates()
    {
        int i = 0;

        while (i < 28)
        {
            menuSelection[i] = 0;
            refreshMenu(i++, true);
        }

        openMenu(15);
        menuItemLinks[12] = menu12OnOffLinks;
        menuItemTexts[12] = menu12OnOffTexts;
        soundVolume = 1;
    }

    static void openMenu(int index)
    {
        if (index != currentMenu)
        {
            enterMenu(index, false);
        }
    }

    private static void enterMenu(int index, boolean flag)
    {
        if (index != 9 && index != 10 && index != 11 && index != 27)
        {
            savedScrollOffset = 0;
        }

        resetRects();

        if (index == -1)
        {
            layoutCellRects();
        }

        if (flag && index != -1)
        {
            setCurrentMenu(index, menuSelection[index], flag);
        }
        else
        {
            setCurrentMenu(index, 0, flag);
        }

        if (index == 14 || index == 27)
        {
            playSound(-1, 1);
        }

        if (index == 11 || index == 9 || index == 10)
        {
            int savedDrawMode = rectCount;
            rectCount = 2;
            addRect(0, 0, screenWidth, screenHeight, -1);
            rectCount = savedDrawMode;
        }
    }

    private static void startNewGame(int slot, boolean resume, int value)
    {
        setCurrentMenu(-1, 0, false);
        layoutCellRects();
        playSound(-1, 1);
        tutorialActive = false;
        tutorialFromMenu = resume;
        playMode = slot;

        if (!resume)
        {
            if (playMode == 1)
            {
                canResumeTimed = true;
                initTurn();
            }
            else
            {
                canResume = true;
            }
        }

        setScreenState(3);
        newGame(false);
        refresh(false, value);
        nextLevel(false, resume);
        controlSound(1, 0, 1, -1);
    }

    private static void continueSavedGame(int mode)
    {
        setCurrentMenu(-1, 0, false);
        layoutCellRects();
        playSound(-1, 1);
        controlSound(1, 0, 1, -1);
        tutorialActive = false;
        playMode = mode;
        setScreenState(3);
        newGame(true);
        loadGame(mode);
        refresh(true, levelNumber == 2 ? 1 : 0);
        nextLevel(true, false);
        loadLevel(levelNumber - 1);
        dirtyMask = boardMask;
        bitBoards[0] = boardMask;
        bitBoards[1] = 0L;
        shownProgress = levelProgress;
        score = gameScore;
        removeParticles(true);
    }

    private static void refreshMenu(int index, boolean flag)
    {
        if (index == 13)
        {
            if (inputMode == 0)
            {
                menuSelection[index] = 0;
            }
            else if (inputMode == 1)
            {
                menuSelection[index] = 1;
            }
            else if (inputMode == 2)
            {
                menuSelection[index] = 2;
            }
        }

        if (index == 12)
        {
            if (volumeIndex > 0)
            {
                menuSelection[index] = 1;
            }
            else
            {
                menuSelection[index] = 0;
            }
        }

        if (index == 15)
        {
            clearKeyFlags();
        }

        if (!flag
                && (menuTypes[index] == 10 || menuTypes[index] == 11))
        {
            layoutMenuText(index, false);
        }

        if (!flag && (menuTypes[index] == 6 || menuTypes[index] == 5))
        {
            layoutMenuText(index, true);
        }
    }

    private static void handleAction(int action)
    {
        boolean volumeChanged = false;
        boolean wasMuted = false;

        if (action < 28)
        {
            openMenu(action);
        }
        else if (action == 28)
        {
            if (!canResume)
            {
                startNewGame(0, false, 0);
            }
            else
            {
                openMenu(18);
            }
        }
        else if (action == 29)
        {
            if (!canResumeTimed)
            {
                startNewGame(1, false, 0);
            }
            else
            {
                openMenu(19);
            }
        }
        else if (action == 45)
        {
            continueSavedGame(0);
        }
        else if (action == 46)
        {
            continueSavedGame(1);
        }
        else if (action == 47)
        {
            startNewGame(0, false, 0);
        }
        else if (action == 48)
        {
            startNewGame(1, false, 0);
        }
        else if (action == 30)
        {
            Game.instance.destroyApp(true);
        }
        else if (action == 38)
        {
            setSequence(4, 0);
            playSound(-1, 1);

            if (tutorialFromMenu)
            {
                openMenu(0);
                tutorialFromMenu = false;
            }
            else
            {
                leaveOverlay(false);

                if (levelComplete)
                {
                    nextLevel(false, false);
                }
                else
                {
                    saveGame(playMode, false);
                }

                openMenu(0);
                menuParents[0] = -1;
            }

            controlSound(0, 0, 1, -1);
        }
        else if (action == 40)
        {
            saveGame(playMode, true);

            if (awaitedInput != -1 && awaitedInput != 5)
            {
                if (tutorialMode == 1)
                {
                    showMessage("\204\205\206\207\210\211\212\213\214\215\216\217\220\221\222\223\224".charAt(tutorialStep), 5, 0, false, 0);
                }
                else
                {
                    showMessage("\173\174\175\176\177\200\201\202\203".charAt(tutorialStep), 5, 0, false, 0);
                }
            }

            drawnBackdrop = 0;
            activateParent();
            applyCommands();
            if (!tryFinishRound(8)) tryFinishRound(9);
        }
        else if (action == 39)
        {
            activateParent();
        }
        else if (action == 54)
        {
            saveGame(playMode, true);
            activateParent();
        }
        else if (action == 41)
        {
            setVolumeLevel(soundVolume);
            controlSound(0, 0, 1, -1);
            openMenu(0);
            refreshMenu(12, false);
            soundAnswered = true;
        }
        else if (action == 42)
        {
            soundVolume = 1;
            saveGame(playMode, true);
            setVolumeLevel(0);
            openMenu(0);
            refreshMenu(12, false);
            soundAnswered = true;
        }
        else if (action == 43)
        {
            initScoreTables();
            saveGame(playMode, true);
            activateParent();
        }
        else if (action == 44)
        {
            tutorialSeen = false;
            shownHints = 0L;
            saveGame(playMode, true);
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
            if (volumeIndex == 0)
            {
                wasMuted = true;
            }

            volumeChanged = true;
            setVolumeLevel(1);
            soundVolume = 1;
        }
        else if (action == 33)
        {
            setVolumeLevel(2);
            volumeChanged = true;
            soundVolume = 2;
        }
        else if (action == 34)
        {
            if (volumeIndex == 0)
            {
                wasMuted = true;
            }

            volumeChanged = true;
            setVolumeLevel(3);
            soundVolume = 3;
        }
        else if (action == 50)
        {
            activateParent();
            applyCommands();
            leaveOverlay(false);
        }
        else if (action == 51)
        {
            startNewGame(0, true, 0);
        }
        else if (action == 52)
        {
            startNewGame(0, true, 1);
        }
        else if (action == 37)
        {
            Game.openMoreGames();
        }
        else if (action == 55)
        {
            activateParent();

            if (currentMenu == -1)
            {
                applyCommands();
            }

            Game.cleanup();
        }

        if (volumeChanged && menuTypes[menuParents[currentMenu]] == 8)
        {
            playSound(1, 0);
        }
        else if (wasMuted)
        {
            controlSound(0, 0, 1, -1);
        }
    }

    private static void layoutMenuText(int index, boolean flag)
    {
        int x = menuPanelWidth - ((padding + panelLeftImage.getWidth()) << 1);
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

        if (menuTypes[index] == 10 || menuTypes[index] == 11)
        {
            y += 25;
        }

        if (getStringWidth(strings[menuTitles[index]], 2, false) > screenWidth - (padding << 1))
        {
            y -= getFontHeight(2) + 2;
        }

        stepSize = y / (getFontHeight(5) + 4);

        if (menuTypes[index] == 10 || menuTypes[index] == 11)
        {
            layoutText(menuItemTexts[index][0], x, y, 5, true, 4, false, 0);
        }
        else
        {
            layoutText(menuItemTexts[index][0], x, y, 5, true, 4, false, 0);
        }
    }

    static void enableMoreGamesMenu()
    {
        menuItemTexts[0] = menu0TextsWithMoreGames;
        menuItemLinks[0] = menu0LinksWithMoreGames;
    }

    private static void setCurrentMenu(int region, int value, boolean flag)
    {
        if (region != -1 && !flag)
        {
            menuParents[region] = currentMenu;
        }

        currentMenu = region;

        if (region != -1)
        {
            menuSelection[currentMenu] = value;
            menuVisited[currentMenu] = true;

            if (menuItemTexts[region] != null)
            {
                menuItemCount = menuItemTexts[region].length;
            }

            menuBackdrop = menuBackdrops[region];
            drawnBackdrop = 0;

            // items flagged with 0x10 take their parent's type
            if ((menuBackdrop & 0x10) != 0)
            {
                menuBackdrop = menuBackdrops[menuParents[region]];
            }

            if (menuTypes[region] == 8 || menuTypes[region] == 2)
            {
                moveFocus(region, value, 0);
            }

            if (!flag && (menuTypes[region] == 8 && menuParents[region] == -1
                    || menuTypes[region] == 11
                    || region == 27 && menuParents[region] == -1))
            {
                leftCommand = actionSlots[0];
                rightCommand = actionSlots[1];
            }

            if (menuTypes[region] != 7)
            {
                resetActionSlots();
            }

            if (region == 0)
            {
                bindAction(2);
            }
            else if ((menuTypes[region] == 9 && region != 27)
                    || (menuTypes[region] == 10 && region != 26))
            {
                bindAction(6);
                bindAction(4);
            }
            else if (menuTypes[region] != 7)
            {
                bindAction(1);
            }

            refreshMenu(region, false);
        }
    }

    private static void moveFocus(int region, int value, int step)
    {
        boolean flag = false;

        if (step != 0 && menuTypes[region] == 7)
        {
            region = menuParents[region];
            value = menuSelection[region];
            flag = true;
        }

        int length = menuItemLinks[region].length;
        int newValue = (value + length + step) % length;
        menuSelection[region] = newValue;
        int next;

        if ((next = menuItemLinks[region][newValue]) < 28 && menuTypes[next] == 7)
        {
            currentMenu = region;
            setCurrentMenu(next, 0, false);
            return;
        }

        if (flag)
        {
            setCurrentMenu(region, newValue, true);
        }
        else
        {
            menuSelection[region] = newValue;
        }
    }

    private static void activateParent()
    {
        if (menuTypes[currentMenu] == 7)
        {
            int parent = menuParents[currentMenu];
            enterMenu(menuParents[parent], true);
        }
        else
        {
            enterMenu(menuParents[currentMenu], true);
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

    static void redrawMenu()
    {
        if (currentMenu != -1)
        {
            drawnBackdrop = 0;
            menuVisited[currentMenu] = true;
        }
    }

    static void initLayout()
    {
        menuPanelWidth = getImageWidth(50) + getImageWidth(236) + getImageWidth(51);
        System.out.println("");

        boxHeight = screenHeight - (getImageHeight(236) + (getImageHeight(9) << 1)) + 10;

        maxTextWidth = menuPanelWidth * 100 * 90 / 10000;
        minTextWidth = menuPanelWidth * 100 * 80 / 10000;
        panelX = (screenWidth - menuPanelWidth) / 2;
        boxY = (screenHeight - boxHeight) / 2 + getImageHeight(50) / 2 - 5;
        panelLeftImage = Image.createImage(getImageWidth(110), boxHeight);
        panelRightImage = Image.createImage(getImageWidth(111), boxHeight);
        panelInset = getImageWidth(111) << 1;

        for (int row = 0; row < boxHeight; row++)
        {
            drawSprite(panelLeftImage.getGraphics(), 110, 0, row, 20);
            drawSprite(panelRightImage.getGraphics(), 111, 0, row, 20);
        }

        scrollbarColor = 16566811;
    }

    private static void drawSplash(Graphics graphics, int index)
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(11040302);
        String text;
        int width = getStringWidth(
                text = strings[menuItemTexts[index][0]], 2, false);
        drawString(graphics, text,
                (screenWidth - width) / 2, (screenHeight - getFontHeight(2)) / 2, 2, false);

        if (Game.keysLocked && System.currentTimeMillis() - Game.startTime > 800L)
        {
            Game.keysLocked = false;

            try
            {
                Thread.sleep(50L);
            }
            catch (Exception e)
            {
            }
        }
    }

    private static void drawHighScores(Graphics graphics, int index)
    {
        int centerX = panelX + menuPanelWidth / 2;
        int bottom = drawMenuTitlePanel(graphics, index, panelX, boxY, menuPanelWidth, boxHeight);
        int remaining = boxHeight - (bottom - boxY) - 4;
        int i;
        int lineH = getFontHeight(5);
        int rowY = bottom + 4;
        remaining -= 4;
        graphics.setColor(16561668);

        if (index == 5)
        {
            int[] counts = highScores;
            int[] levels = highScoreLevels;
            int gap = (remaining - lineH * counts.length) / counts.length;
            for (i = 0; i < counts.length; i++)
            {
                drawRowPair(graphics, counts[i], levels[i], centerX, rowY);
                rowY += lineH + gap;
            }
        }

        if (index == 6)
        {
            int[] times = timedHighScores;
            int[] sizes = timedHighScoreLevels;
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
        int firstWidth = numberWidth(first, 5);
        int secondWidth = numberWidth(second, 5);
        int startX = centerX - (firstWidth + secondWidth + spacing) / 2;
        drawNumber(graphics, first, startX, y, 5);
        int midX = startX + firstWidth + getCharWidth(' ', 5, false);
        drawStringSub(graphics, strings[55], 0, strings[55].length() - 1,
                midX, y, 5, false);
        int secondX = midX + (spacing - getCharWidth(' ', 5, false));
        drawNumber(graphics, second, secondX, y, 5);
        drawStringSub(graphics, strings[55], strings[55].length() - 1, 1,
                secondX + secondWidth, y, 5, false);
    }

    private static void drawLocalizedList(Graphics graphics, int index)
    {
        char[] labels = listedNames[Game.language - 1];
        int[] numbers = listedNameLengths[Game.language - 1];

        if (index == 7)
        {
            labels = rankedNames[Game.language - 1];
            numbers = rankedScores;
        }

        int centerX = panelX + menuPanelWidth / 2;
        int bottom = drawMenuTitlePanel(graphics, index, panelX, boxY, menuPanelWidth, boxHeight);
        int remaining = boxHeight - (bottom - boxY) - 8;
        int lineH = getFontHeight(5);
        int gap = (remaining - lineH * 5) / 5;
        int rowY = bottom + gap;
        int row = 0;
        graphics.setColor(16561668);

        while (row < 5)
        {
            if (currentMenu == 7)
            {
                int rightEdge = panelX + menuPanelWidth / 2;
                int offset = row << 3;
                int labelWidth = getCharsWidth(labels, offset,
                        rankedNameLengths[Game.language - 1][row], 5, true);
                centerX = rightEdge - (labelWidth + numberWidth(numbers[row], 5) + 8) / 2;
                drawCharSub(graphics, labels, offset, rankedNameLengths[Game.language - 1][row],
                        centerX, rowY, 5, true);
                drawNumber(graphics, numbers[row], centerX + labelWidth + 8, rowY, 5);
                rowY += lineH + gap;
            }
            else
            {
                int offset = row << 3;
                int labelWidth = getCharsWidth(labels, offset,
                        listedNameLengths[Game.language - 1][row], 5, true);
                drawCharSub(graphics, labels, offset, listedNameLengths[Game.language - 1][row],
                        centerX - labelWidth / 2, rowY, 5, true);
                rowY += lineH + gap;
            }
            row++;
        }
    }

	// Draws the popup menu in the lower right corner with its items and the selection cursor
	private static void drawPopupMenu(Graphics graphics, int menu)
	{
		int left = screenWidth - getImageWidth(95) - 81;
		int top = screenHeight - getImageHeight(95) - 8;
		drawSprite(graphics, 95, left, top, 20);
		for (int item = 0; item < KeyTable.menuItemTexts[menu].length; ++item)
		{
			int textId = KeyTable.menuItemTexts[menu][item];
			int x = left + "\144\31\144\74\144\137\144\202\144\245".charAt(item << 1);
			int y = top + "\144\31\144\74\144\137\144\202\144\245".charAt((item << 1) + 1);
			if (textId != 21 && textId != 22)
			{
				int height = drawMenuItem(null, textId, x, y, "\264\264\264\264\264".charAt(item), 0, 3, item);
				if (item == menuSelection[currentMenu])
					drawMenuItem(graphics, textId, x, y - height / 2, "\264\264\264\264\264".charAt(item), 0, popupFocusFont, item);
				else
					drawWrappedText(graphics, strings[textId], x, y - height / 2, "\264\264\264\264\264".charAt(item), 0, 3);
			}
		}
		drawSprite(graphics, "\0\0\0\0\0".charAt(menuSelection[currentMenu]),
				left + "\144\31\144\74\144\137\144\202\144\245".charAt(menuSelection[currentMenu] << 1),
				top + "\144\31\144\74\144\137\144\202\144\245".charAt((menuSelection[currentMenu] << 1) + 1), 20);
	}

	// Tiles the background image over the screen except for the given rectangle
	private static void drawBackgroundAround(Graphics graphics, int x, int y, int width, int height)
	{
		int topX = 0;
		int topY = 0;
		graphics.setClip(0, 0, screenWidth, y);
		int topCols = screenWidth / backdropImage.getWidth() + 1;
		int topRows = y / backdropImage.getHeight() + 1;
		for (int row = 0; row < topRows; ++row)
		{
			for (int col = 0; col < topCols; ++col)
			{
				graphics.drawImage(backdropImage, topX, topY, 20);
				topX += backdropImage.getWidth();
			}
			topX = 0;
			topY += backdropImage.getHeight();
		}

		int leftX = 0;
		int leftY = y;
		graphics.setClip(0, y, x, screenHeight - y);
		int leftCols = x / backdropImage.getWidth() + 1;
		int leftRows = (screenHeight - y) / backdropImage.getHeight() + 1;
		for (int row = 0; row < leftRows; ++row)
		{
			for (int col = 0; col < leftCols; ++col)
			{
				graphics.drawImage(backdropImage, leftX, leftY, 20);
				leftX += backdropImage.getWidth();
			}
			leftX = 0;
			leftY += backdropImage.getHeight();
		}

		int rightX = x + width;
		int rightY = y;
		graphics.setClip(rightX, y, screenWidth - rightX, screenHeight - y);
		int rightCols = (screenWidth - rightX) / backdropImage.getWidth() + 1;
		int rightRows = (screenHeight - y) / backdropImage.getHeight() + 1;
		for (int row = 0; row < rightRows; ++row)
		{
			for (int col = 0; col < rightCols; ++col)
			{
				graphics.drawImage(backdropImage, rightX, rightY, 20);
				rightX += backdropImage.getWidth();
			}
			rightX = x + width;
			rightY += backdropImage.getHeight();
		}

		int bottomX = x;
		int bottomY = y + height;
		graphics.setClip(x, bottomY, width, screenHeight - bottomY);
		int bottomCols = (screenWidth - x) / backdropImage.getWidth() + 1;
		int bottomRows = (screenHeight - y) / backdropImage.getHeight() + 1;
		for (int row = 0; row < bottomRows; ++row)
		{
			for (int col = 0; col < bottomCols; ++col)
			{
				graphics.drawImage(backdropImage, bottomX, bottomY, 20);
				bottomX += backdropImage.getWidth();
			}
			bottomX = x;
			bottomY += backdropImage.getHeight();
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// Draws the items of a menu bottom-up inside the panel; option items show their current value
	private static void drawMenuList(Graphics graphics, int menu, int unusedArg)
	{
		drawPanel(graphics, panelX, boxY, menuPanelWidth, boxHeight, true);
		int subMenu = 0;
		int totalHeight = 7;
		int tallRowHeight = getImageHeight("\0\0\0".charAt(1)) - 7;
		int rowHeight = getImageHeight("\0\0\0".charAt(1)) - 7;
		for (int item = KeyTable.menuItemTexts[menu].length - 1; item >= 0; --item)
		{
			if (KeyTable.menuItemLinks[menu][item] < 28 && KeyTable.menuTypes[KeyTable.menuItemLinks[menu][item]] == 7)
				totalHeight += tallRowHeight;
			else if (getStringWidth(strings[KeyTable.menuItemTexts[menu][item]], 3, false) > maxTextWidth)
				totalHeight += tallRowHeight;
			else
				totalHeight += rowHeight;
		}
		int rowY = boxY + (boxHeight + totalHeight) / 2;
		int rowX = panelX + menuPanelWidth / 2;
		for (int item = KeyTable.menuItemTexts[menu].length - 1; item >= 0; --item)
		{
			boolean isOption = false;
			if (KeyTable.menuItemLinks[menu][item] < 28 && KeyTable.menuTypes[KeyTable.menuItemLinks[menu][item]] == 7)
			{
				isOption = true;
				subMenu = KeyTable.menuItemLinks[menu][item];
			}
			boolean selected = false;
			if (menuSelection[menu] == item)
				selected = true;

			int step;
			if (isOption)
			{
				int titleId = KeyTable.menuTitles[subMenu];
				int valueId = KeyTable.menuItemTexts[subMenu][menuSelection[subMenu]];
				boolean evenRow = true;
				if (item % 2 == 1)
					evenRow = false;

				int font = 3;
				if (selected)
					font = focusFontSize;

				String frame = getFrameTiles(evenRow, true, selected);
				int titleWidth = getStringWidth(strings[titleId], font, false);
				int barWidth = titleWidth + 16;
				int frameHeight = getImageHeight(frame.charAt(1));
				if (barWidth < minTextWidth)
					barWidth = minTextWidth + "\0\0\0\0\0".charAt(item);

				drawFrameRow(graphics, rowX - barWidth / 2, rowY - frameHeight, barWidth, frame);
				int textY = rowY - (frameHeight - 7) / 2 - (getFontHeight(font) + getFontHeight(5) + 2) / 2;
				drawString(graphics, strings[titleId], rowX - titleWidth / 2, textY, font, false);
				int valueY = textY + (getFontHeight(font) + 2);
				int valueWidth = getStringWidth(strings[valueId], 5, false);
				int valueX = rowX - valueWidth / 2;
				if (selected)
					graphics.setColor(16561668);
				else
					graphics.setColor(11040302);

				drawString(graphics, strings[valueId], valueX, valueY, 5, false);
				if (selected)
				{
					// arrows on both sides of the value swing back and forth
					int swing = menuAnimTick % 10;
					if (swing > 5)
						swing = 10 - swing;

					int arrowY = valueY + getFontHeight(5) / 2;
					drawSprite(graphics, 0, valueX - 4 - swing, arrowY, 10);
					drawSprite(graphics, 1, valueX + valueWidth + 4 + swing, arrowY, 6);
				}
				step = -getImageHeight(frame.charAt(1)) + 7;
			}
			else
			{
				int textId = KeyTable.menuItemTexts[menu][item];
				int font = 3;
				if (selected)
					font = focusFontSize;

				int textHeight = drawWrappedText(null, strings[textId], rowX, rowY, maxTextWidth, 2, font);
				int widestLine = lastTextWidth;
				boolean evenRow = true;
				if (item % 2 == 1)
					evenRow = false;

				boolean tall = false;
				if (textHeight >= getFontHeight(font) << 1)
					tall = true;

				String frame = getFrameTiles(evenRow, tall, selected);
				int barWidth = widestLine + 16;
				int frameHeight = getImageHeight(frame.charAt(1));
				if (barWidth < minTextWidth)
					barWidth = minTextWidth + "\0\0\0\0\0".charAt(item);

				drawFrameRow(graphics, rowX - barWidth / 2, rowY - frameHeight, barWidth, frame);
				drawMenuItem(graphics, textId, rowX, rowY - (frameHeight - 7) / 2 - textHeight / 2, maxTextWidth, 2, font, item);
				step = -getImageHeight(frame.charAt(1)) + 7;
			}
			rowY += step;
			rowX = panelX + menuPanelWidth / 2 + (short)"\0\0\0\0\0".charAt(item);
		}
	}

	// Draws a horizontal bar from a left cap, repeated middle tiles and a right cap
	private static void drawFrameRow(Graphics graphics, int x, int y, int width, String tiles)
	{
		int capWidth = getImageWidth(tiles.charAt(0));
		drawSprite(graphics, tiles.charAt(0), x, y, 20);
		int middleWidth = getImageWidth(tiles.charAt(1));
		for (int tileX = x + capWidth; tileX - x < width - capWidth; tileX += middleWidth)
			drawSprite(graphics, tiles.charAt(1), tileX, y, 20);

		drawSprite(graphics, tiles.charAt(2), x + width, y, 24);
	}

	private static void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean unusedFlag)
	{
		graphics.setColor(2758156);
		int fillTop = y - 8 - getImageHeight(50) / 2;
		graphics.fillRect(x + panelLeftImage.getWidth(), fillTop, width + 1 - (panelLeftImage.getWidth() << 1), y + height + 8 + 9 - fillTop);
		drawSprite(graphics, 50, x, y, 36);
		int headerX = x + getImageWidth(50);
		drawSprite(graphics, 236, headerX, y - 8, 36);
		drawSprite(graphics, 51, headerX + getImageWidth(236), y, 36);
		drawImageAt(graphics, panelLeftImage, x, y, 20);
		drawImageAt(graphics, panelRightImage, x + width, y, 24);
		int bottom = y + height;
		drawSprite(graphics, 53, x, bottom, 20);
		int footerX = x + getImageWidth(53);
		drawSprite(graphics, 267, footerX, bottom + 9, 20);
		int footerEndX = footerX + getImageWidth(267);
		drawSprite(graphics, 268, footerEndX, bottom + 9, 20);
		drawSprite(graphics, 52, footerEndX + getImageWidth(268) - 24, bottom, 20);
	}

	// Draws the panel with the menu's title and returns the y below the title
	private static int drawMenuTitlePanel(Graphics graphics, int menu, int x, int y, int width, int height)
	{
		drawPanel(graphics, x, y, width, height, true);
		int textY = y + 4;
		int centerX = x + width / 2;
		int maxWidth = width - (panelInset << 1);
		graphics.setColor(16777215);
		return textY + drawWrappedText(graphics, strings[KeyTable.menuTitles[menu]], centerX, textY, maxWidth, 2, 2);
	}

	// Draws centered text on at most two lines and returns its height; with null graphics it only measures
	private static int drawWrappedText(Graphics graphics, String text, int centerX, int y, int maxWidth, int lineGap, int font)
	{
		int width = getStringWidth(text, font, false);
		int breakAt = text.length();
		if (width > maxWidth)
		{
			for (int i = text.length() - 1; i > 0; --i)
			{
				if (isWhitespace(text.charAt(i)) && (width = getSubstringWidth(text, 0, i, font, false)) < maxWidth)
				{
					breakAt = i;
					break;
				}
			}
		}
		if (graphics != null)
			drawStringSub(graphics, text, 0, breakAt, centerX - width / 2, y, font, false);

		int height = getFontHeight(font) + lineGap;
		int firstWidth = width;
		lineCount = 1;
		if (breakAt != text.length())
		{
			lineCount = 2;
			++breakAt;
			width = getSubstringWidth(text, breakAt, text.length() - breakAt, font, false);
			if (graphics != null)
				drawStringSub(graphics, text, breakAt, text.length() - breakAt, centerX - width / 2, y + height, font, false);

			height += getFontHeight(font) + lineGap;
		}
		lastTextWidth = Math.max(width, firstWidth);
		return height;
	}

	// Returns the three tile ids (left cap, middle, right cap) of a menu row frame
	private static String getFrameTiles(boolean evenRow, boolean tall, boolean selected)
	{
		String tiles;
		if (tall)
		{
			if (selected)
			{
				if (evenRow)
					tiles = "\0\0\0";
				else
					tiles = "\0\0\0";
			}
			else if (evenRow)
				tiles = "\0\0\0";
			else
				tiles = "\0\0\0";
		}
		else if (selected)
		{
			if (evenRow)
				tiles = "\0\0\0";
			else
				tiles = "\0\0\0";
		}
		else if (evenRow)
			tiles = "\0\0\0";
		else
			tiles = "\0\0\0";

		return tiles;
	}

	private static void releaseLoadingImages()
	{
		loadingTitleImage = null;
		backgroundImage = null;
		logoImage = null;
	}

	private static void drawSoftkeys(Graphics graphics)
	{
		if (splashActive)
			return;

		if (initialized)
		{
			graphics.setClip(0, 0, screenWidth, screenHeight);
			int centerY = screenHeight - 1 - leftEdgeImage.getHeight() / 2;
			for (int slot = 0; slot < 2; ++slot)
			{
				int action = actionSlots[slot];
				// the left softkey blinks while no menu is open and the flag is set
				if (action != -1
						&& (slot == 1 || currentMenu != -1 || !(isActionBound(0, 4) && frameCounter >= 30 && (frameCounter - 30) % 9 < 3))
						&& (slot != 1 || awaitedInput != 5 || currentMenu == 27))
				{
					int halfWidth = leftEdgeImage.getWidth() / 2;
					int x;
					if (actionSides[action] == 0)
						x = halfWidth + 1;
					else
						x = screenWidth - 1 - halfWidth;

					drawSprite(graphics, iconIds[action], x, centerY, 3);
				}
			}
		}
	}

	// Reads up to length bytes into the start of the buffer; returns the count read or -1
	private static int readFully(InputStream stream, byte[] buffer, int offset, int length)
	{
		int total = 0;
		try
		{
			if (stream != null && buffer != null && length <= buffer.length)
			{
				int read;
				while (total < length && (read = stream.read(buffer, total, length - total)) > 0)
					total += read;
			}
		}
		catch (Exception exception)
		{
			// a failed read ends with what was read so far
		}
		if (total > 0)
			return total;

		return -1;
	}

	private static int randomInt(int bound)
	{
		return (random.nextInt() & 0x7fffffff) % bound;
	}

	// Loads one entry of the packed image file per call; loadComplete is set after the last one
	private static void loadNextImage(int mask, boolean all)
	{
		if (loadMask == -1)
		{
			loadMask = mask;
			loadAll = all;
		}
		if (dataStream == null)
			dataStream = imagePathPrefix.getClass().getResourceAsStream(imagePathPrefix);

		if (dataInput == null)
			dataInput = new DataInputStream(dataStream);

		if (chunkBuffer == null)
			chunkBuffer = new byte[7070];

		try
		{
			if (chunkIndex >= images.length)
			{
				loadComplete = true;
				chunkIndex = 0;
				chunkLength = 0;
				loadMask = -1;
				chunkBuffer = null;
				if (dataInput != null)
				{
					dataInput.close();
					dataInput = null;
					dataStream = null;
				}
				setProgress(-1);
				return;
			}
			loadComplete = false;
			int imageGroups = dataInput.readInt();
			boolean wanted = all || (imageGroups & mask) != 0;
			int length = dataInput.readUnsignedShort();
			if (length != 0)
			{
				int chunkGroups = dataInput.readInt();
				if (!wanted && (chunkGroups & mask) == 0)
					dataInput.skipBytes(length);
				else
				{
					chunkLength = length;
					readFully(dataInput, chunkBuffer, 0, length);
				}
			}
			if (wanted && images[chunkIndex] == null)
			{
				loadImage(chunkIndex, chunkBuffer, 0, chunkLength);
				setProgress(chunkIndex * 100 / images.length);
			}
			++chunkIndex;
		}
		catch (Exception exception)
		{
			// loading stops at a broken entry
		}
	}

	public static void loadStep()
	{
		if (loadMask != -1)
		{
			loadNextImage(loadMask, loadAll);
			return;
		}
		loadComplete = true;
	}

	// Reads the record table: a count byte, then records of an entry count and six bytes per entry
	private static void loadColorTable()
	{
		InputStream stream = imagePathPrefix.getClass().getResourceAsStream("/c");
		colorTable = new byte[303];
		readFully(stream, colorTable, 0, 303);
		byte count = colorTable[0];
		short offset = 1;
		offsets = new short[count];
		for (int i = 0; i < count; ++i)
		{
			byte entries = colorTable[offset];
			offsets[i] = offset;
			offset += 1 + entries * 6;
		}
	}

	public static void releaseColorTable()
	{
		colorTable = null;
		offsets = null;
	}

	private static int readInt(byte[] buf, int offset, int n)
	{
		int value = 0;
		int shift = n - 1 << 3;
		for (int i = 0; i < n; ++i)
			value |= (buf[offset + i] & 0xff) << shift - i * 8;

		return value;
	}

	private static void writeInt(byte[] buf, int value, int offset, int n)
	{
		int shift = n - 1 << 3;
		for (int i = 0; i < n; ++i)
			buf[offset + i] = (byte)(value >> shift - i * 8);

	}

	private static long readLong(byte[] buf, int offset, int n)
	{
		long value = 0L;
		for (int i = 0; i < 8; ++i)
			value |= (buf[offset + i] & 255L) << 56 - i * 8;

		return value;
	}

	private static void writeLong(byte[] buf, long value, int offset, int n)
	{
		for (int i = 0; i < 8; ++i)
			buf[offset + i] = (byte)(int)(value >> 56 - i * 8 & 255L);

	}

	private static char readChar(byte[] buf, int offset)
	{
		return (char)(buf[offset] & 255 | buf[offset + 1] << 8);
	}

	private static void writeChar(byte[] buf, char value, int offset)
	{
		buf[offset] = (byte)value;
		buf[offset + 1] = (byte)(value >> 8);
	}

	// CRC-32 of the given bytes
	private static int computeHashCode(byte[] data, int offset, int length)
	{
		if (crcTable == null)
		{
			crcTable = new int[256];
			for (int index = 0; index <= 255; ++index)
			{
				int entry = index;
				for (int bit = 8; bit > 0; --bit)
					entry = (entry & 1) == 1 ? entry >>> 1 ^ 0xedb88320 : entry >>> 1;

				crcTable[index] = entry;
			}
		}
		int crc = -1;
		int index = offset;
		while (length-- != 0)
			crc = crc >>> 8 ^ crcTable[(crc ^ data[index++]) & 255];

		return ~crc;
	}

	private static int getNumSetBits(long value)
	{
		int count = 0;
		if (value < 0L)
		{
			++count;
			value &= Long.MAX_VALUE;
		}
		while (value != 0L)
		{
			value = value - 1L & value;
			++count;
		}
		return count;
	}

	// Position of the lowest set bit at or above n, or -1
	private static int findSetBitFrom(long value, int n)
	{
		long shifted = value >> n;
		int i = 0;
		while (shifted != 0L)
		{
			if ((shifted & 1L) == 1L)
				return n + i;

			shifted >>= 1;
			++i;
		}
		return -1;
	}

	private static int numberOfSetBits(long value)
	{
		long x = value;
		x -= x >>> 1 & 0x5555555555555555L;
		x = (x & 0x3333333333333333L) + (x >>> 2 & 0x3333333333333333L);
		x = (x + (x >>> 4)) & 0xf0f0f0f0f0f0f0fL;
		return (int)(x * 72340172838076673L >>> 56);
	}

    private static boolean tryFinishRound(int action) {
        if (action == 8) {
            boolean canStart = levelNumber > 1 && autoMode && finishDelay == 0 && pathLetterMasks[0] <= 0L && screenState == 3
                    && awaitedInput == -1 && getNumSetBits(bitBoards[6]) < 10
                    && (bitBoards[6] & 0x55540000000000L) == 0L && appearingCells == 0L && !resolvePending && !levelComplete;
            if (canStart && levelNumber > 1) {
                bindAction(action);
                return true;
            }
            return false;
        }
        if (action == 9) {
            boolean canStart = !(levelNumber <= 1 && !autoMode);
            if (canStart && levelNumber > 1) {
                bindAction(action);
                return true;
            }
            actionSlots[0] = -1;
            return false;
        }
        return true;
    }

    private static void setScreenState(int state) {
        switch (state) {
            case 2:
                resetActionSlots();
                bindAction(4);
                bindAction(7);
                frameCounter = 0;
                resetCounters();
                initTurn();
                break;
            case 4:
                levelChanged = false;
                initialsArrowStep = 0;
                fallOffset = 0;
                break;
            case 5:
                {
                    break;
                }
            case 6:
                resetActionSlots();
                bindAction(7);
                phaseTimer = 0;
                fillInterval = 4;
                phase = 0;
                resetGroups();
                break;
            default:
                break;
        }
        screenState = state;
        animTick = -1;
    }

    private static void resolveTurn(boolean force) {
        if ((playMode == 1 && force || playMode == 0 && bitBoards[10] != 0L) && awaitedInput == -1) {
            long cleared = 0L;
            for (int cell = findSetBitFrom(bitBoards[10], 0); cell != -1; cell = findSetBitFrom(bitBoards[10], cell + 1)) {
                long bit = 1L << cell;
                bitBoards[13] |= 1L << cell;
                bitBoards[11] |= 1L << cell;
                bitBoards[12] |= 1L << cell - 7;
                removedLetters[cell] = cellLetters[cell];
                for (int layer = 0; layer < 17; layer++) {
                    if (hasBits(bit, layer)) {
                        cellMarks[layer] |= bit;
                    }
                }
                markerFrame = 0;
                animating = true;
            }
            bitBoards[10] = 0L;
            if (activeMask != 0L) {
                dirtyMask |= activeMask;
            }
            resetGroups();
            computeFallDistances(bitBoards[13]);
            shiftColumns();
            finishPhase(false);
            setScreenState(4);
            return;
        }
        if (insertedInSaved) {
            queueHint(14);
            insertedInSaved = false;
            return;
        }
        if (insertedInTop) {
            queueHint(15);
            insertedInTop = false;
            return;
        }
        if (awaitedInput != -1) {
            setScreenState(7);
            if (awaitedInput != 5 && awaitedInput != 6) {
                nextTutorialStep();
                return;
            }
        } else {
            for (int cell = findSetBitFrom(bitBoards[6], 0); cell != -1; cell = findSetBitFrom(bitBoards[6], cell + 1)) {
                int column = (cell + 7) % 7;
                int row;
                // columns are staggered: even and odd columns reach the bottom rows at different heights
                if ((row = (cell + 7) / 7) == 7 && column % 2 == 0 || row == 8 && column % 2 == 1) {
                    queueHint(11);
                } else if (row >= 3 && column % 2 == 0 || row >= 4 && column % 2 == 1) {
                    queueHint(10);
                }
            }
            if (bitBoards[11] != 0L) {
                for (int cell = findSetBitFrom(bitBoards[11], 0); cell != -1; cell = findSetBitFrom(bitBoards[11], cell + 1)) {
                    removedLetters[cell] = 48;
                }
                clearBits(bitBoards[11], cellMarks);
                bitBoards[11] = 0L;
                markerFrame = 0;
                animating = false;
            }
            setScreenState(3);
        }
    }

    private static void cycleWord(int key) {
        if ((inputMode != 1 || multiTapTimer <= 0) && wordCount >= 2 && pathLetterMasks[0] >= 3L) {
            dirtyMask = activeMask;
            activeMask = 0L;
            int previousGroup = bestGroup;
            int index = 0;
            while (index < wordGroups.length()) {
                if (bestGroup != wordGroups.charAt(index) || wordGroups.length() <= 0) {
                    index++;
                    continue;
                }
                if (key == keyPrevWord) {
                    if (--index < 0) {
                        index = wordGroups.length() - 1;
                    }
                } else {
                    index++;
                    if (index >= wordGroups.length()) {
                        index = 0;
                    }
                }
                bestGroup = wordGroups.charAt(index);
                break;
            }
            if (wordGroups.length() >= 2) {
                outgoingGroup = previousGroup;
                outgoingScore = scoreSelection(previousGroup, false);
                slideWrapped = false;
                if (slideSpeed == 0) {
                    slideSpeed = divideFixed(1024, 1024);
                    if (key == keyPrevWord) {
                        slideSpeed = -slideSpeed;
                    }
                }
            }
            int length = wordTable[bestGroup * 9];
            for (int i = 1; i <= length; i++) {
                activeMask |= 1L << wordTable[bestGroup * 9 + i];
                if (i == length) {
                    cursorCell = wordTable[bestGroup * 9 + i];
                    buildingPath = false;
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

    private static boolean commitTapLetter(StringBuffer buffer) {
        long mask = charsToMask(buffer, 1);
        multiTapTimer = -1;
        multiTapIndex = -1;
        if (pathLetterMasks[0] == 8L) {
            queueHint(17);
        } else if (mask != 0L) {
            dirtyMask = activeMask;
            if (findGroups(mask, false)) {
                if (pathLetterMasks[0] < 8L && mask != -1L) {
                    int slot = (int) (pathLetterMasks[0] += 1L);
                    pathLetterMasks[slot] = mask;
                }
                scanGroups();
                if (pathLetterMasks[0] > 0L) {
                    finishDelay = 0;
                    bindAction(0);
                }
                return true;
            }
        }
        return false;
    }

    private static void restartCurrent() {
        if (playMode == 0) {
            canResume = false;
        } else {
            canResumeTimed = false;
        }
        startRound(playMode, false);
    }

    static void leaveOverlay(boolean notify) {
        if (screenState == 6 || gameOver) {
            if (playMode == 0) {
                canResume = false;
            } else {
                canResumeTimed = false;
            }
            setScreenState(-1);
            gameOver = false;
            phase = -1;
            if (notify) {
                handleAction(38);
            }
        }
    }

    static void handleResume() {
        if (!Game.appStarted) {
            Game.appStarted = true;
            return;
        }
        int opened;
        if (soundSuspended) {
            soundSuspended = false;
            if (pendingSound != -1) {
                controlSound(pendingSound, 0, 1, -1);
                opened = 1;
            } else {
                opened = 0;
            }
        } else {
            opened = 0;
        }
        if (opened == 0 && currentMenu != 14 && currentMenu != 15 && (currentMenu == -1 || menuParents[currentMenu] != 14)) {
            if (currentMenu != -1 && currentMenu != 15) {
                System.out.println(new StringBuffer().append("").append(currentMenu).toString());
                controlSound(0, 0, 1, -1);
                return;
            }
            if (soundAnswered) {
                controlSound(1, 0, 1, -1);
            }
        }
    }

    static void loadTiles() {
        if (Game.language == 1) {
            letterFrequencies = "\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1";
            packedTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
        } else if (Game.language == 2) {
            letterFrequencies = "\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1";
            packedTable = "";
        } else if (Game.language == 3) {
            letterFrequencies = "\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1";
            packedTable = "";
        } else if (Game.language == 4) {
            letterFrequencies = "\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1";
            packedTable = "";
        } else if (Game.language == 5) {
            letterFrequencies = "\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1";
            packedTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
        }
        // the tile table holds pairs of characters
        tileFirst = new int[packedTable.length() / 2];
        tileSecond = new int[packedTable.length() / 2];
        burnLetterWeights = new int[letterFrequencies.length()];
        letterCounts = new int[letterFrequencies.length()];
        letterSum = 0;
        letterMax = letterCounts[0];
        for (int i = 0; i < 26; i++) {
            if (letterCounts[i] > letterMax) {
                letterMax = letterCounts[i];
            }
            letterSum += letterCounts[i];
        }
        for (int i = 0; i < tileFirst.length; i++) {
            tileFirst[i] = packedTable.charAt(i << 1);
            tileSecond[i] = packedTable.charAt((i << 1) + 1);
        }
    }

    private static void newGame(boolean keepProgress) {
        resetAnimations();
        levelNumber = 0;
        scrambleCount = 0;
        gameBestWordScore = 0;
        gameBestWordLength = 0;
        bestLength = 0;
        bestLengthScore = 0;
        initialLength = 0;
        gameScore = 0;
        levelProgress = 0;
        shownProgress = 0;
        levelGoal = 0;
        goalTotal = 0;
        bestScore = 0;
        queuedHints = 0L;
        if (!keepProgress) {
            resolvePending = false;
            appearingCells = 0L;
            pendingAppearCells = 0L;
            cursorCell = 0;
            buildingPath = false;
            resetTimers();
            removeParticles(true);
            clearSlots(true);
        }
        letterSum = 0;
        for (int i = 0; i < 26; i++) {
            letterCounts[i] = letterFrequencies.charAt(i);
            letterSum += letterCounts[i];
        }
        for (int i = 0; i < bitBoards.length; i++) {
            bitBoards[i] = 0L;
            cellMarks[i] = 0L;
        }
        // cells in this mask lie outside the board
        for (int i = 0; i < 56; i++) {
            if ((1L << i & 0xaa000000000000L) == 0L) {
                timerA[i] = 0;
            }
        }
        dirtyMask = boardMask;
        bitBoards[0] = boardMask;
        resetGroups();
        dealLetters(boardMask, 0, 3);
        resetActionSlots();
        bindAction(7);
        if (!tryFinishRound(8)) {
            tryFinishRound(9);
        }
        autoSave = false;
    }

    static void nextLevel(boolean retry, boolean keepRound) {
        if (savedLanguage != Game.language) {
            hintShown = true;
        } else {
            hintShown = false;
        }
        if (!retry) {
            levelNumber++;
            goalTotal += levelGoal;
            resetCountdown();
            levelBestWordLength = 0;
            levelBestWordScore = 0;
            levelLongestLength = 0;
            initTurn();
        }
        loadLevel(levelNumber - 1);
        if (levelComplete) {
            if (levelProgress > levelGoal) {
                levelProgress = Math.abs(levelProgress - levelGoal);
                shownProgress = 0;
            } else {
                levelProgress = 0;
                shownProgress = 0;
            }
        }
        levelGoal = 1000 + levelNumber * 1000;
        resetGroups();
        clearSlots(true);
        gameOver = false;
        finishDelay = 0;
        if (levelNumber == 3 && !retry || levelNumber >= 3 && hintShown && !levelComplete) {
            rollInitials();
            queueHint(12);
        }
        if (levelNumber == 4 && !retry) {
            queueHint(7);
        }
        levelComplete = false;
        resultTicks = -1;
        dirtyMask = boardMask;
        if (!keepRound) {
            startRound(playMode, false);
        }
    }

    private static void finishPhase(boolean award) {
        clearBits(bitBoards[13], bitBoards);
        if (awaitedInput != -1 && awaitedInput != 5 && awaitedInput != 6) {
            dealLetters(bitBoards[13], 0, 2);
        } else if (award && playMode == 0) {
            int count = 0;
            if (levelNumber > 1 || autoMode) {
                int level = 0;
                if (getNumSetBits(bitBoards[6]) < 10 && (playMode != 0 || levelNumber != 1)) {
                    if (burnCountdown < 0) {
                        level = 2;
                        resetCountdown();
                    } else if (burnCountdown == 0) {
                        level = 1;
                        resetCountdown();
                    }
                }
                count = level;
            }
            dealLetters(bitBoards[13], count, 3);
        } else {
            dealLetters(bitBoards[13], 0, 3);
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
        burnCountdown = Math.max(10 - levelNumber, 1);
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

    // Every board cell (less the fixed cells of gameOverWordCells when asked) restarts its appear
    // animation.
    private static void startRound(int flag, boolean skipPermanent) {
        long mask = boardMask & ~0xaa000000000000L;
        if (skipPermanent) {
            mask &= ~gameOverWordCells;
        }

        for (int cell = findSetBitFrom(mask, 0); cell != -1; cell = findSetBitFrom(mask, cell + 1)) {
            setCellAnimState(cell, 16, -1);
        }
    }

    // Called with bitBoards[13] right before shiftColumns(): for every
    // cell left on the board, the number of removed cells below it in its column, i.e. how many
    // rows it falls; shiftColumns() moves it by that many steps and drawColumns animates the fall.
    private static void computeFallDistances(long removed) {
        for (int cell = 0; cell < 56; cell++) {
            int count = 0;
            if ((removed & 1L << cell) == 0L && (0xaa000000000000L & 1L << cell) == 0L) {
                for (int below = cell + 7; below < 56; below += 7) {
                    if ((removed & 1L << below) != 0L) {
                        count++;
                    }
                }
            }
            fallDistances[cell] = count;
        }
    }

    // Called from tryMatch before scoring: the word's removed cells bring the next
    // burning tile nearer; finishPhase places one at 0 and two below 0, then resetCountdown.
    // Short words count most, long words do not move the countdown.
    private static void advanceBurnCountdown(long removed) {
        int length = getNumSetBits(removed);
        if (length <= 3) {
            burnCountdown -= 2;
        } else if (length == 4) {
            burnCountdown -= 1;
        }
    }

    // Score of word group `group` (cells in wordTable[group * 9 + 1 ..]).
    // Used unchanged for comparing groups (selectGroup, cycleWord); with commit the score is added
    // to the game score (gameScore) and to the level progress (levelProgress), the level and game
    // records shown by the level-end and game-over panels are updated, and a score popup starts.
    private static int scoreSelection(int group, boolean commit) {
        int base = group * 9;
        int length = wordTable[base];
        int score = length * length * 10;
        for (int i = 1; i <= length; i++) {
            int cell = wordTable[base + i];
            long bit = 1L << cell;
            for (int kind = 2; kind <= 5; kind++) {
                if ((bitBoards[kind] & bit) != 0L) {
                    score += score * (kind - 1) / 2;
                }
            }
        }

        if (commit) {
            gameScore += score;
            levelProgress += score;
            // level records: best word (levelBestWord, levelBestWordLength letters, levelBestWordScore points) and longest
            // word (levelLongestWord, levelLongestLength letters)
            if (score > levelBestWordScore) {
                levelBestWordScore = score;
                levelBestWordLength = length;
                for (int i = 0; i < length; i++) {
                    levelBestWord[i] = alphabetChar(wordTable[base + 1 + i]);
                }
            }
            if (length > levelLongestLength) {
                levelLongestLength = length;
                for (int i = 0; i < length; i++) {
                    levelLongestWord[i] = alphabetChar(wordTable[base + 1 + i]);
                }
            }
            // game records: best word (gameBestWord, gameBestWordLength, gameBestWordScore) and longest word (gameLongestWord,
            // bestLength, bestLengthScore breaks ties)
            if (score > gameBestWordScore) {
                gameBestWordScore = score;
                gameBestWordLength = length;
                for (int i = 0; i < length; i++) {
                    gameBestWord[i] = alphabetChar(wordTable[base + 1 + i]);
                }
            }
            if (length > bestLength || length == bestLength && score > bestLengthScore) {
                bestLength = length;
                bestLengthScore = score;
                for (int i = 0; i < length; i++) {
                    gameLongestWord[i] = alphabetChar(wordTable[base + 1 + i]);
                }
            }
            // popup "score+" over the last cell of the word; updateFrame moves it and clearSlots
            // ends it
            int last = wordTable[base + length];
            for (int slot = 0; slot < popupX.length; slot++) {
                if (popupX[slot] == -1) {
                    int col = last % 7;
                    int row = last / 7;
                    popupX[slot] = 80 + col * cellWidth;
                    popupY[slot] = 28 + row * 23 + (col % 2 == 0 ? 11 : 0);
                    popupTicks[slot] = 0;
                    popupLife[slot] = 30;
                    popupAmount[slot] = score;
                    break;
                }
            }
        }

        return score;
    }

    // Called by nextLevel and continueSavedGame with levelNumber - 1; sets the letter table that
    // nextLetter(true, ..) draws the letters of new burning tiles from: the level + 5 most
    // frequent letters of `letterFrequencies`, and burnWeightTotal, their total weight.
    private static void loadLevel(int level) {
        int keep = Math.min(Math.max(level, 0) + 5, 26);
        burnWeightTotal = 0;
        for (int k = 0; k < 26; k++) {
            burnLetterWeights[k] = 0;
        }

        for (int n = 0; n < keep; n++) {
            int best = -1;
            for (int k = 0; k < 26; k++) {
                if (burnLetterWeights[k] == 0 && letterFrequencies.charAt(k) > 0 && (best == -1 || letterFrequencies.charAt(k) > letterFrequencies.charAt(best))) {
                    best = k;
                }
            }
            if (best == -1) {
                break;
            }
            burnLetterWeights[best] = letterFrequencies.charAt(best);
            burnWeightTotal += burnLetterWeights[best];
        }
    }

    // How many burning tiles a scramble adds (queueHint(8) gives message 13 when <= 0;
    // showNextHint(8) shows it, with message 151 for 1 on the first scramble): one more
    // for each scramble already made (scrambleCount), no more than the room left below the limit of
    // 10 burning tiles that tryFinishRound(8) keeps.
    private static int maxPlacement() {
        return Math.min(scrambleCount + 1, 10 - getNumSetBits(bitBoards[6]));
    }

    // New letters for the board (scramble). With penalize (the scramble
    // key, or its confirmation) it costs maxPlacement() burning tiles and counts in scrambleCount;
    // without (end of the tutorial) the letters are just dealt anew. Burning and gem tiles stay.
    // The cells replay their appear animation; appearingCells/pendingAppearCells hold the cells still
    // animating (updateFrame clears them), and resolvePending makes update() run resolveTurn(false)
    // once they are done.
    private static void scrambleBoard(boolean penalize) {
        int count = 0;
        if (penalize) {
            count = Math.max(maxPlacement(), 0);
            scrambleCount++;
        }

        resetGroups();
        long cells = boardMask & ~0xaa000000000000L
                & ~(bitBoards[6] | bitBoards[2] | bitBoards[3] | bitBoards[4] | bitBoards[5]);
        dealLetters(cells, count, 3);
        for (int cell = findSetBitFrom(cells, 0); cell != -1; cell = findSetBitFrom(cells, cell + 1)) {
            setCellAnimState(cell, 16, -1);
        }

        appearingCells |= cells;
        pendingAppearCells |= cells;
        dirtyMask |= cells;
        resolvePending = true;
    }

    // Called by newGame without keepProgress, beside removeParticles(true) and
    // clearSlots(true): stops the per-cell and animation timers of a game.
    private static void resetTimers() {
        for (int cell = 0; cell < 56; cell++) {
            timerA[cell] = 0;
            timerB[cell] = 0;
        }

        markerFrame = 0;
        initialsArrowTimer = -1;
        initialsArrowStep = 0;
    }

    // Called by endTutorial at the end of a tutorial: the time-mode drop
    // cycle of processInput (turnTicks counts up to turnWarnTick, turnIgniteTick, turnLength) starts again.
    private static void restartTurnTimer() {
        if (playMode == 1) {
            turnTicks = 0;
            turnWarned = false;
            turnIgnited = false;
            initTurn();
        }
    }
}
