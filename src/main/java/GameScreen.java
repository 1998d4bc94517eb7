import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{

	static GameScreen instance;

	private static int screenWidth;

	private static int screenHeight;

	private static int boardLeft;

	private static int boardTop;

	static boolean paused = false;

	private static int phase3 = 1;

	private static int lastVolumeLevel = 0;

	static boolean paused2 = false;

	private static boolean soundMuted = false;

	static boolean ready = false;

	private static String imagePathPrefix = "";

	static Image[] images = new Image[287];

	static String[] strings = new String[191];

	private static String charBuffer = "";

	private static int textColor = 0xFFFFFF;

	private static StringBuffer textBuffer = new StringBuffer(2800);

	private static int[] values = new int[10];

	private static int lineGap;

	private static int scrollOffset;

	private static int elapsedTicks;

	private static int menuY2;

	private static int frame;

	private static int colTotal;

	private static int cursorX;

	private static int cursorY;

	private static int[] charMap = new int[256];

	private static boolean pendingRedraw;

	private static int cursorIndex;

	private static int lastTouch;

	private static int selectedIndex = 0;

	private static int[] slotX = new int[4];

	private static int[] slotY = new int[4];

	private static int[] slotZ = new int[4];

	private static int[] popupFontSize = new int[4];

	private static int[] popupAmount = new int[4];

	private static int[] popupAge = new int[4];

	private static String currentText = null;

	private static int codeBits = 4;

	static int difficulty = 6;

	private static String labelText = "";

	private static char[] charBufferA = new char[9];

	private static char[] charBuffer2 = new char[9];

	private static char[] charBufferC = new char[9];

	private static char[] charBufferD = new char[9];

	private static byte[] dataBlob = new byte[152709];

	private static int[] codes3 = new int[881];

	private static int[] codes4 = new int[3540];

	private static int[] codes5 = new int[0];

	private static int[] offsets2 = new int[codes4.length];

	private static int[] charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];

	private static String[] chunkSuffixes = new String[5];

	private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";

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

	private static boolean[] cellFlags2;

	private static int bitmapFontCount;

	private static int chapter;

	private static int flashTimer;

	private static int gameSpeed;

	private static int currentInput;

	private static int inputMode;

	private static int inputMode2 = 2;

	private static int heldInput;

	private static int drawX;

	private static int columnCount;

	static int pendingKeyCode = -1;

	static int lastKeyCode = -1;

	private static int animTick;

	private static int cellHeight;

	private static int phase;

	private static int[] highScores = new int[6];

	private static int[] bestTimes2 = new int[6];

	private static int[] levelCounts = new int[6];

	private static int[] levelSizes = new int[6];

	private static char[][] boardRows = new char[5][40];

	private static int[][] highScores2 = {};

	private static int[] highScoreLimits = {
		200,
		200,
		200,
		200,
		200,
		200
	};

	private static char[][] cardText = new char[5][40];

	private static int[] cellTimes = {};

	private static int[][] cellCosts = {};

	private static StringBuffer charBuffer3 = new StringBuffer(16);

	private static StringBuffer tokenBuffer = new StringBuffer(16);

	private static boolean introDone = false;

	private static boolean canResume = false;

	private static boolean gameOver2 = false;

	private static boolean autoMode = true;

	private static boolean autoSave = true;

	private static boolean initialized2 = false;

	private static boolean dirty3 = false;

	private static int comboCount = 0;

	private static int roundIndex;

	private static int bufferSize;

	private static int keyFire;

	private static int columnOffset;

	private static int hintCount;

	private static char[] keyBuffer = new char[9];

	private static boolean gameActive = false;

	private static boolean insertedInSaved;

	private static boolean insertedInTop;

	private static long bitMask2 = 0;

	private static int[] alphabetOrder = new int[56];

	private static int[] cellKinds = new int[56];

	private static int[] wordTable = new int[1800];

	private static StringBuffer logBuffer = new StringBuffer(200);

	private static int[][] groupCache = new int[200][8];

	private static long[] bestTimes = new long[9];

	private static int wordCount;

	private static int bestGroup = 0;

	private static long activeMask = 0;

	private static int lastSelected = 0;

	private static long[] bitBoards = new long[17];

	private static long[] columnMasks = new long[17];

	private static int[] timerA = new int[56];

	private static int[] timerB = new int[56];

	private static int[] columnCounts = new int[56];

	private static int[] cellFlags = new int[56];

	private static long newGemMask = 0;

	private static int bonusCount = 0;

	static boolean busy = false;

	private static int lastScore = 0;

	private static int hintCount2 = 0;

	private static int savedSelect = 0;

	private static int bonus;

	private static int combo;

	private static int bestScore = 0;

	private static int[] rankTableA = new int[9];

	private static int[] rankTableB = new int[9];

	private static int letterSum;

	private static int letterMax;

	private static int checksum;

	private static String title;

	private static int[] letterCountsB = new int["".length()];

	private static int[] letterCounts = new int["".length()];

	private static int lastLetter = 0;

	private static int bonusPoints;

	static boolean gameOver;

	private static int bonusTotal;

	private static long delayTimer;

	private static long deadline;

	private static boolean gameOver3;

	private static char[] cardsA = new char[9];

	private static char[] bufferG = new char[9];

	private static char[] cardsC = new char[9];

	private static char[] bufferI = new char[9];

	private static char[] boardName = new char[9];

	private static int bestScore2 = 0;

	private static int bestCount = 0;

	private static int bestLength = 0;

	private static int bestLengthScore = 0;

	private static int maxStreak = 0;

	private static int bestStreak = 0;

	private static int secondHintLength = 0;

	private static char[] initials = new char[5];

	private static int initialLength;

	private static int bonusUnit = 0;

	private static int[] tileKinds = new int[9];

	private static int[] rowOffsets = new int["\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
			.length() / 2];

	private static int[] colOffsets = new int["\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
			.length() / 2];

	private static String packedTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";

	private static boolean hintShown = false;

	private static boolean levelChanged = false;

	private static Image background = null;

	private static Image buttonImage2 = null;

	private static Image buttonImage3 = null;

	private static Image buttonImage4 = null;

	private static Image highlightImage = null;

	private static Image cursorImage = null;

	private static Image arrowImage = null;

	private static Image cachedImage = null;

	private static Image arrowImageSmall = null;

	private static Image selectorImage = null;

	private static Image backdropImage = null;

	static boolean showingSplash = true;

	static boolean firstFrame = true;

	static boolean savedPaused = false;

	private static boolean resetPending = true;

	private static long splashStartTime = 0;

	static boolean splashTimerDone = false;

	static boolean needsRepaint = true;

	private static int cellWidth = 0;

	private static int cellHeight2 = 0;

	private static int cellOffsetX = 0;

	private static int cellOffsetY = 0;

	private static Graphics cachedGraphics = null;

	private static Image iconLeft = null;

	private static Graphics leftBufferGraphics;

	private static Image iconMid = null;

	private static Graphics topStripGraphics;

	private static Image iconRight = null;

	private static Graphics rightBufferGraphics;

	private static Image bottomStripImage = null;

	private static Graphics bottomStripGraphics;

	private static Image tempImage = null;

	private static Image footerImage = null;

	private static Graphics footerGraphics;

	private static Image cursorImage2 = null;

	private static Image iconTop = null;

	private static Image iconExtra = null;

	private static StringBuffer numberBuffer = new StringBuffer(32);

	private static int loadTimeout = 5000;

	private static int frameDelayMs = 5000;

	private static boolean dirty = false;

	private static long dirtyMask = 0;

	private static Image[] frameImages = new Image[7];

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

	private static int[] cellLevels = new int[56];

	private static int blinkTimerJ = 0;

	private static int blinkTimerK = 0;

	private static int score = 0;

	private static int blinkTimerM = 0;

	private static int animPhase = 0;

	private static boolean animating = false;

	private static int animFrameO = 0;

	private static int animTimerP = 0;

	private static int fadeIn;

	private static int fadeOut;

	private static int popupWidth;

	private static int popupTextId;

	private static int popupType;

	private static int menuX;

	private static int menuY;

	private static boolean comboActive;

	private static int comboTimerX = 0;

	private static int comboTimerY = 0;

	private static int phase2 = -1;

	private static int comboTimer = 0;

	private static int comboLevel = 0;

	private static int hintTimer = 0;

	private static int blinkPhaseD = 0;

	private static int blinkLimit = 0;

	private static int arrowFrame = 0;

	private static int anchorCell = -1;

	private static int anchorScore = 0;

	private static int savedTextX = 0;

	private static int savedTextWidth = 0;

	private static int anchorDelta = 0;

	private static int arrowLeftX = 0;

	private static int arrowWidth = 0;

	private static boolean firstRepaint = true;

	private static int flashTimer2 = 0;

	private static int flashCounter = 0;

	private static int phaseTimer = 0;

	private static int nextTicker = 0;

	private static int frameCounter = 0;

	private static int elapsedSeconds = 0;

	private static int pulseCount = 0;

	private static int animFrame = 0;

	private static boolean hasPending = false;

	private static int bestLayer = -1;

	private static long timestampMs = 8053555200L;

	private static int flashTimer3 = 0;

	private static boolean wasPressed = false;

	private static boolean keyReleased = false;

	private static int gridX;

	private static int gridY;

	private static int gridSize;

	private static boolean showHint;

	private static boolean animating2;

	private static Image backBuffer = null;

	private static String saveFileName = "";

	private static int chunkSize = 4096;

	private static byte[] saveBuffer = new byte[4096];

	static int levelId = 0;

	private static int savedPosition = 2048;

	static boolean persistent = false;

	private static int pressedFlags = 0;

	private static int pendingInput = 0;

	private static boolean digitKeysOnly = false;

	private static int pointerState = 0;

	private static int lastKey = 0;

	private static String[] menuLabels;

	private static int[] actionCodes;

	private static int[] actionSlots = new int[2];

	private static int actionIndex;

	private static int charIndexH = -1;

	private static int charKindI = 0;

	private static int charTimerJ = -1;

	private static int[] enemyData = new int[43 * 7];

	private static int[] menuOrder = new int[56];

	private static int[] menuColors = new int[8];

	private static int enemyCount = 0;

	private static int animTicks = 0;

	private static int menuActiveCount = 0;

	private static boolean menuDirty = false;

	private static int lastX = 0;

	private static int lastY = 0;

	private static int leftX = 0;

	private static int bottomY = 0;

	private static int[] lookupTable = new int[16 * 2];

	private static int defaultValue = 0;

	private static int progress = -1;

	private static long lastRepaintTime = 0;

	private static long progressStart = 0;

	private static boolean soundOn = true;

	private static Player player = null;

	private static String[] soundFiles = new String[3];

	private static Object[] soundData = new Object[3];

	private static String soundResource = "";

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

	private static int selectedCount = 1;

	private static int[] volumeLevels = new int[]{};

	static int failedOp = -1;

	static int failedSound = -1;

	static int failedFlags = -1;

	static int failedLoops = -1;

	private static int savedSound = -1;

	private static int pendingSound = -1;

	private static boolean queued = false;

	private static int touchX;

	private static int touchY;

	private static short navAction = (short)-1;

	private static boolean lockInput = false;

	private static int selectedRect = -1;

	private static int anchorRect = -1;

	private static boolean pointerDown = false;

	private static int drawMode = 0;

	private static int[] rects;

	private static int[] regionValues = new int[]{};

	private static int dragStartY = -1;

	private static int dragStep = 0;

	private static int spellIndex;

	private static int charIndex2 = -1;

	private static int gameMode = -1;

	private static StringBuffer spellBuffer = new StringBuffer(5);

	private static StringBuffer subtitleText = new StringBuffer(4);

	static int difficulty2 = -1;

	private static int comboStep = 0;

	private static long comboTimer2 = 0;

	private static long heldKeys = 0;

	private static long lastEventTime = 0;

	private static int confirmChoice = -1;

	private static int cardFlag = 0;

	private static boolean hasSelection = false;

	private static int stepSize = 0;

	private static int itemLength = 0;

	private static int animTick2 = 0;

	private static int itemType = 0;

	private static int itemSlot = 0;

	private static int activeRegion = -1;

	private static int[] itemStates = new int[4 * 7];

	private static int[] itemParents = new int[4 * 7];

	static final int[] rowMasks = new int[]{};

	static final int[] directionFlags = new int[]{};

	private static int[] iconIds = new int[]{};

	private static int leftCommand = 0;

	private static int rightCommand = 0;

	private static boolean[] itemVisited = new boolean[4 * 7];

	private static int textAnchor = 2;

	private static int focusFontSize = 2;

	private static Image helpImage = null;

	private static Image helpImage2 = null;

	private static int lineCount = 1;

	private static int panelInset = 0;

	private static int panelWidth2 = 0;

	private static int boxHeight = 0;

	private static int panelX = 0;

	private static int boxY = 0;

	private static int maxTextWidth = 0;

	private static int minTextWidth = 0;

	private static int viewRow = 0;

	private static int minCellSize = 8;

	private static int padding = 5;

	private static int lastTextWidth = 0;

	private static Image[] digitImages = new Image[3];

	private static Image[] frameImages2 = new Image[3 + 1];

	private static Image logoImage = null;

	private static String imagePath = "/l1.png";

	private static Image backgroundImage = null;

	private static String[] tileImagePaths = new String[]{
		"/l2.png",
		"/l3.png",
		"/l4.png"
	};

	private static String[] iconImagePaths = new String[]{
		"/l5.png",
		"/l6.png",
		"/l7.png",
		"/l8.png"
	};

	private static int menuState = 0;

	private static int loadStage = 1;

	private static int phaseCounter = 0;

	private static int cursorMoves = 0;

	private static int cursorJumps = 0;

	private static Random random = new Random();

	private static byte[] colorTable;

	private static short[] offsets;

	private static int bytesRead = 0;

	private static InputStream dataStream = null;

	private static DataInputStream dataInput = null;

	private static int crcTable[];

	private static byte[] decodeBuffer;

	private static int lastAction;

	private static byte[] chunkBuffer = null;

	private static int chunkIndex = 0;

	static boolean loadComplete = true;

	private static int pendingIndex = -1;

	private static boolean pendingFlag = false;

	private static int pendingLength = 0;

	// leftover initialisers with no effect on any field
	static
	{
		( new int[1] )[0] = 32;

		int[] defaultPair = { 2, 4 };

		int[] touchPoint = { touchX, touchY };
	}

	private static void drawSprite( final Graphics g, final int i, final int tx, final int ty, final int pos )
	{
		// flag bits of the image pick mirror and rotation, combined into one transform
		final int flags = 0 ^ "".charAt( i );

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

		final int width = images[i].getWidth();

		final int height = images[i].getHeight();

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
}
