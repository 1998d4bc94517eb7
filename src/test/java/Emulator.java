import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Test helper: runs the MIDlet in MicroEmulator's headless device and feeds it input. */
final class Emulator {
	private static boolean started;

	static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "320", "240",
					"--propertiesjad", "Game.jad", "Game" });
		}
	}

	static Displayable current() {
		return Game.instance == null ? null : Display.getDisplay(Game.instance).getCurrent();
	}

	static Displayable waitForCurrent(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (type.isInstance(d))
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("not current: " + type.getName() + ", current is " + current());
	}

	/** Runs r on the display's event thread, between frames, and waits for it. */
	static void onEventThread(Runnable r) throws InterruptedException {
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		Display.getDisplay(Game.instance).callSerially(() -> {
			try {
				r.run();
			} finally {
				synchronized (done) {
					ran[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			while (!ran[0])
				done.wait(5000);
		}
	}

	static void key(Displayable d, int keyCode) throws InterruptedException {
		onEventThread(() -> {
			if (d instanceof LanguageMenu) {
				((LanguageMenu) d).keyPressed(keyCode);
				((LanguageMenu) d).keyReleased(keyCode);
			} else {
				((GameScreen) d).keyPressed(keyCode);
				((GameScreen) d).keyReleased(keyCode);
			}
		});
	}
}
