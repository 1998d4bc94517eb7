/*
 * Runs the MIDlet. On the first start it shows a language picker, and afterwards it builds the
 * GameScreen canvas and drives the game through run(), which requeues itself on the display with
 * callSerially. Each call to run() first advances loading by one step. When loading is done it
 * runs a one-time setup pass, and after that it plays frames paced to about 66 ms, or sleeps 500
 * ms per call while suspended. Static flags shared with GameScreen (started, setupPending,
 * suspended, loadComplete) decide which phase each call runs. The lifecycle callbacks pause sound
 * and show the pause screen, and save state on exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet implements BitMask, Runnable {
	static Game instance;
	private static Display display;
	public static int language = 0;
	private static long lastFrameTime = 0L;
	static boolean started = false;
	private static String moreGamesUrl = null;
	private static int frameCount = 0;
	private static int soundRetries = 0;
	static boolean retryFailedSound = false;
	private static boolean postLoadPending = true;
	static boolean appStarted = false;
	private LanguageMenu menuCanvas;
	public static boolean keysLocked;
	public static long startTime;

	public Game() {
		instance = this;
	}

	@Override
	protected void pauseApp() {
		GameScreen.interrupted = true;
		GameScreen.pauseSound();
		GameScreen.suspended = true;

		// pauseLatched makes the pause notice and the switch to pauseScreen happen once. Later
		// pauseApp calls only release resources and mark the game suspended again.
		if (!GameScreen.pauseLatched) {
			GameScreen.pauseNotice = true;
			GameScreen.pauseLatched = true;
			GameScreen.resumeReady = false;
			GameScreen.currentScreen = GameScreen.pauseScreen;
		}

		GameScreen.release();
		GameScreen.suspended = true;
		GameScreen.interrupted = true;
		GameScreen.playSound(-1, 1);
	}

	protected static void cleanup() {
		GameScreen.restoreSavedSound();
		GameScreen.handleResume();
		GameScreen.release();
	}
	
	static void exitOnError() {
		GameScreen.openMenu(27);
	}

	@Override
	protected void startApp() {
		// Language 0 means no language has been chosen yet. LanguageMenu sets the language and
		// then calls initGame itself.
		if (language == 0) {
			menuCanvas = new LanguageMenu(this);
			display = Display.getDisplay(this);
			display.setCurrent(menuCanvas);
			menuCanvas.repaint();
		} else {
			initGame();
		}
		appStarted = true;
	}

	final void initGame() {
		// The canvas is created only once. Later calls reuse it and only call showNotify on it.
		if (GameScreen.instance == null) {
			display = Display.getDisplay(this);
			GameScreen canvas = new GameScreen();
			display.setCurrent(canvas);
			started = true;
			GameScreen.loadResources();
			GameScreen.loadTiles();
			GameScreen.onStart();
			GameScreen.setPointerState(14, 2);
			GameScreen.showSoftkeys(true, 3, -1);
			GameScreen.setupPending = true;
			runOnDisplay();
		}
		// destroyApp clears started. In that case the callSerially loop is restarted here without
		// building a new canvas.
		if (!started) {
			started = true;
			runOnDisplay();
		}
		GameScreen.instance.showNotify();
	}

	private static void runOnDisplay() {
		display.callSerially(instance);
	}

	@Override
	protected void destroyApp(boolean unconditional) {
		// When screenState is 6 or the game is over, leaveOverlay(false) runs. Otherwise a
		// completed level is advanced first. The save below runs only when awaitedInput is -1 and
		// startApp has already run.
		if (GameScreen.screenState != 6 && !GameScreen.gameOver) {
			if (GameScreen.levelComplete)
				GameScreen.nextLevel(false, false);
		} else {
			GameScreen.leaveOverlay(false);
		}
		if (GameScreen.awaitedInput == -1 && appStarted)
			GameScreen.saveGame(GameScreen.playMode, false);
		GameScreen.onStop();
		GameScreen.stopSound();
		started = false;
		notifyDestroyed();
	}

	@Override
	public final void run() {
		// When loading is not yet complete, postLoadPending is set again, so the image setup below
		// runs after loading finishes.
		if (!postLoadPending && !GameScreen.loadComplete)
			postLoadPending = true;
		if (GameScreen.loadComplete) {
			if (postLoadPending && GameScreen.loadComplete) {
				GameScreen.releaseColorTable();
				GameScreen.initImages();
				// Cleared so releaseColorTable and initImages run only once.
				postLoadPending = false;
			}
		} else {
			// Runs one loading step per call and then returns, so setup and frames wait until
			// loadComplete is true.
			GameScreen.loadStep();
			display.callSerially(this);
			return;
		}
		// One-time setup after loading; it clears setupPending and requeues, so frames start on the
		// next call.
		if (GameScreen.setupPending) {
			GameScreen.loadDictionary(language);
			GameScreen.loadStringTable();
			GameScreen.setActions(GameScreen.actionLabelIds, GameScreen.actionSides);
			GameScreen.initLayout();
			GameScreen.initTouchRects();
			GameScreen.computeViewport();
			GameScreen.resetItemStates();
			GameScreen.initTables();
			GameScreen.loadGame(0);
			GameScreen.clearKeyFlags();
			started = true;
			GameScreen.persistent = true;
			StringBuffer buffer = new StringBuffer();
			// Appends the MIDlet-Version property to string 121. For example, text "v" and version
			// 2 give "v 2". This runs once because setupPending is cleared below.
			GameScreen.strings[121] = buffer.append(GameScreen.strings[121]).append(" ").append(getAppProperty("MIDlet-Version")).toString();
			// Builds url?params&operator, url?params or url?operator, e.g. base a, params b=1 and
			// operator c give a?b=1&c. With no base URL, enableMoreGamesMenu is not called.
			if ((moreGamesUrl = Game.instance.getAppProperty("More-Games-Url")) != null) {
				String params = Game.instance.getAppProperty("More-Games-Url-Params");
				if (params != null)
					moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("?").append(params).toString();
				String operator;
				if ((operator = Game.instance.getAppProperty("More-Games-Url-Operator")) != null) {
					if (params == null) {
						moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("?").toString();
					} else {
						moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("&").toString();
					}
					moreGamesUrl = new StringBuffer().append(moreGamesUrl).append(operator).toString();
				}
				GameScreen.enableMoreGamesMenu();
			}
			GameScreen.setupPending = false;
			startTime = System.currentTimeMillis();
			display.callSerially(this);
			return;
		}
		if (started) {
			// Frames are paced from the end of the previous frame. If 16 ms have passed, it sleeps
			// 50 ms. An elapsed time of 0, or of 66 ms or more, means no sleep.
			long frameMillis = 66L;
			if (!GameScreen.suspended) {
				try {
					GameScreen.update();
					GameScreen.processInput();
					long now = System.currentTimeMillis();
					long elapsed = now - lastFrameTime;
					if (elapsed != 0L && elapsed < frameMillis)
						Thread.sleep(frameMillis - elapsed);
					lastFrameTime = System.currentTimeMillis();
					frameCount++;
					// The sound check runs on every 31st frame, because the count must exceed 30
					// and is then reset to 0.
					if (frameCount > 30) {
						// Failed sound is dropped at the first check; once retryFailedSound is set it is
						// retried each check instead, and cleared after more than 10 checks in a
						// row.
						if (GameScreen.failedSound != -1 || GameScreen.failedOp != -1) {
							if (retryFailedSound) {
								soundRetries++;
								GameScreen.controlSound(GameScreen.failedSound, 0, GameScreen.failedFlags, GameScreen.failedLoops);
							} else {
								retryFailedSound = true;
								GameScreen.failedSound = -1;
								GameScreen.failedFlags = -1;
								GameScreen.failedLoops = -1;
								GameScreen.failedOp = -1;
								soundRetries = 0;
							}
						} else {
							soundRetries = 0;
						}
						frameCount = 0;
						// More than 10 retries in a row give up on the failed sound and clear all
						// four failed fields.
						if (soundRetries > 10) {
							GameScreen.failedSound = -1;
							GameScreen.failedFlags = -1;
							GameScreen.failedLoops = -1;
							GameScreen.failedOp = -1;
							soundRetries = 0;
						}
					}
					GameScreen.instance.repaint();
				} catch (Exception e) {
				}
			} else {
				// While suspended, each call sleeps 500 ms and then requeues, so the loop polls
				// without running update.
				try {
					Thread.sleep(500L);
				} catch (Exception ex) {
				}
			}
			// The loop requeues after every frame, and any exception thrown during a frame is
			// swallowed. It stops only when a call finds started false.
			display.callSerially(this);
		}
	}

	static void openMoreGames() {
		try {
			// On success the app exits after handing the URL to the platform. If the request
			// throws, menu 26 is opened instead.
			instance.platformRequest(moreGamesUrl);
			instance.destroyApp(true);
		} catch (Exception e) {
			GameScreen.openMenu(26);
		}
	}

	public static void doNothing() {

	}

	/**
	 * Called by DeviceListener when the audio device is available again after DEVICE_UNAVAILABLE
	 * (for example after a call); resumes as cleanup() does when the canvas is shown again.
	 */
	static void resumeGame() {
		cleanup();
	}
}
