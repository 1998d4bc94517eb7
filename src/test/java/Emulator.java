import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless device (320x240, record stores in
 * memory) and reaches its classes, which the emulator's own class loader loads, by reflection.
 */
final class Emulator {
	private static ClassLoader loader;
	private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

	static void start() throws Exception {
		start("Game.jad");
	}

	/** Starts the MIDlet with the attributes of the given JAD file. */
	static synchronized void start(String jad) throws Exception {
		if (loader == null) {
			System.setErr(new PrintStream(new TeeStream(System.err, errors), true));
			org.microemu.app.Headless.main(new String[] { "--resizableDevice", "320", "240", "--propertiesjad",
					jad, "Game" });
			loader = midlet().getClass().getClassLoader();
		}
	}

	/**
	 * Starts the MIDlet with the given JAD, picks the first language and answers the sound question
	 * (menu 15) with the given soft key, which leads to the main menu.
	 */
	static void startToMainMenu(String jad, int soundKey) throws Exception {
		start(jad);
		waitForCurrent("LanguageMenu");
		key(-6);
		waitForCurrent("GameScreen");
		waitForSetup();
		waitForSplash();
		key(soundKey);
		frames(3);
	}

	/** The menu shown (currentMenu) and its highlighted item (menuSelection), as "menu/item". */
	static String menu() throws Exception {
		int m = (Integer) get("GameScreen", "currentMenu");
		return m < 0 ? "none" : m + "/" + ((int[]) get("GameScreen", "menuSelection"))[m];
	}

	/** Presses the keys one after another, a few frames apart. */
	static void keys(int... codes) throws Exception {
		for (int c : codes) {
			key(c);
			frames(3);
		}
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** What the program printed as errors (exceptions) since the emulator started. */
	static String errors() {
		return errors.toString().replaceAll("(?m)^.*(ChangeCallsClassVisitor|Loading MIDlet class).*\n", "");
	}

	static Displayable current() {
		return Display.getDisplay(midlet()).getCurrent();
	}

	static Displayable waitForCurrent(String className) throws InterruptedException {
		for (int i = 0; i < 400 && (current() == null || !current().getClass().getName().equals(className)); i++)
			Thread.sleep(50);
		if (!current().getClass().getName().equals(className))
			throw new AssertionError("not current: " + className + ", current is " + current());
		return current();
	}

	/** Waits until Game.run has done its one-time setup after loading (texts, menus, dictionary). */
	static void waitForSetup() throws Exception {
		for (int i = 0; i < 600 && (Boolean) get("GameScreen", "setupPending"); i++)
			Thread.sleep(50);
		if ((Boolean) get("GameScreen", "setupPending"))
			throw new AssertionError("loading did not finish");
	}

	/** Waits until the splash after loading has ended (about 3 s), then a few frames more. */
	static void waitForSplash() throws Exception {
		for (int i = 0; i < 100 && (Boolean) get("GameScreen", "showingSplash"); i++)
			frames(5);
		if ((Boolean) get("GameScreen", "showingSplash"))
			throw new AssertionError("the splash did not end");
		frames(5);
	}

	static Object get(String className, String field) throws Exception {
		return field(className, field).get(null);
	}

	static void set(String className, String field, Object value) throws Exception {
		field(className, field).set(null, value);
	}

	private static Field field(String className, String name) throws Exception {
		Field f = Class.forName(className, true, loader).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Calls a method of the program's own classes on the display's event thread and returns its result. */
	static Object call(final Object target, final String className, final String name, final Object... args)
			throws Exception {
		final Object[] result = new Object[2];
		onEventThread(new Runnable() {
			public void run() {
				try {
					for (Method m : Class.forName(className, true, loader).getDeclaredMethods()) {
						if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
							m.setAccessible(true);
							result[0] = m.invoke(target, args);
							return;
						}
					}
					throw new NoSuchMethodException(name);
				} catch (Throwable e) {
					result[1] = e;
				}
			}
		});
		if (result[1] != null)
			throw new AssertionError(name + " failed", (Throwable) result[1]);
		return result[0];
	}

	/** Runs r on the display's event thread, between frames, and waits for it. */
	static void onEventThread(Runnable r) throws InterruptedException {
		final boolean[] ran = new boolean[1];
		Display.getDisplay(midlet()).callSerially(() -> {
			try {
				r.run();
			} finally {
				synchronized (ran) {
					ran[0] = true;
					ran.notifyAll();
				}
			}
		});
		synchronized (ran) {
			for (int i = 0; i < 6 && !ran[0]; i++)
				ran.wait(10000);
		}
		if (!ran[0])
			throw new AssertionError("the event thread did not run the call within a minute");
	}

	/** Presses and releases a key on the current screen, through its own key handlers. */
	static void key(int keyCode) throws Exception {
		Displayable d = current();
		call(d, d.getClass().getName(), "keyPressed", keyCode);
		call(d, d.getClass().getName(), "keyReleased", keyCode);
	}

	/** Taps the current screen at x, y, through its own pointer handlers. */
	static void tap(int x, int y) throws Exception {
		Displayable d = current();
		call(d, d.getClass().getName(), "pointerPressed", x, y);
		call(d, d.getClass().getName(), "pointerReleased", x, y);
	}

	static void frames(int n) throws InterruptedException {
		Thread.sleep(70L * n);
	}

	private static final class TeeStream extends java.io.OutputStream {
		private final java.io.OutputStream a, b;

		TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}
	}
}
