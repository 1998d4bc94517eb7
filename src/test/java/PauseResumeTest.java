import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

/**
 * A running game is paused by the system (Game.pauseApp / startApp) and by hiding the canvas
 * (hideNotify / showNotify); the code's own pause screen (menu 27) shows, and its right soft key (command 55,
 * Game.cleanup) brings the game back as it was, with its music. The audio device going away and coming back
 * (DeviceListener, Game.resumeGame) restarts the music; Game.run's 31-frame check drops, then retries, a failed
 * sound start (GameScreen.failedSound/failedOp/failedFlags/failedLoops).
 */
public class PauseResumeTest {

	static Object gs(String field) throws Exception {
		return Emulator.get("GameScreen", field);
	}

	/** Board letters, board bit masks, level and score of the running game. */
	static Object[] game() throws Exception {
		return new Object[] { ((int[]) gs("cellLetters")).clone(), ((long[]) gs("bitBoards")).clone(), gs("levelNumber"),
				gs("gameScore"), gs("screenState"), gs("playMode") };
	}

	static void waitFor(String field, Object value) throws Exception {
		for (int i = 0; i < 200 && !value.equals(gs(field)); i++)
			Emulator.frames(1);
		assertEquals(field, value, gs(field));
	}

	/** Language, sound question (yes), main menu item 0, mode menu item 0: a game of mode 0 runs. */
	static void startGame() throws Exception {
		Emulator.startToMainMenu("Game.jad", -6); // sound: yes
		Play.newGame(0); // main menu item 0, mode 0 (command 28), past the cells' appear animation
		assertEquals(-1, gs("currentMenu"));
		assertEquals(3, gs("screenState"));
	}

	static void assertGameAsBefore(Object[] before) throws Exception {
		Object[] now = game();
		assertArrayEquals((int[]) before[0], (int[]) now[0]);
		assertArrayEquals((long[]) before[1], (long[]) now[1]);
		for (int i = 2; i < before.length; i++)
			assertEquals(before[i], now[i]);
	}

	/** The pause screen is up and the game music held; the right soft key resumes the game and its music. */
	static void resumeFromPauseScreen(Object[] before) throws Exception {
		assertEquals(27, gs("currentMenu"));
		assertTrue((Boolean) gs("soundSuspended"));
		assertEquals(1, gs("savedSound"));
		Emulator.frames(20);
		assertGameAsBefore(before);
		Emulator.key(-7); // command 55 -> Game.cleanup
		Emulator.frames(3);
		assertEquals(-1, gs("currentMenu"));
		assertFalse((Boolean) gs("soundSuspended"));
		assertEquals(1, gs("pendingSound")); // the game's loop is playing again
		assertGameAsBefore(before);
	}

	@Test
	public void pauseAndResume() throws Exception {
		startGame();
		assertEquals(1, gs("pendingSound"));
		Object[] before = game();

		// (a) the system pauses and resumes the MIDlet
		Emulator.call(Emulator.midlet(), "Game", "pauseApp");
		Emulator.call(Emulator.midlet(), "Game", "startApp");
		Emulator.frames(2);
		resumeFromPauseScreen(before);

		// (b) the canvas is hidden and shown again
		Displayable canvas = Emulator.current();
		Emulator.call(canvas, "GameScreen", "hideNotify");
		Emulator.call(canvas, "GameScreen", "showNotify");
		Emulator.frames(2);
		resumeFromPauseScreen(before);

		// (c) the audio device goes away (the system stops the sound) and comes back
		Constructor<?> make = Class.forName("DeviceListener", true, canvas.getClass().getClassLoader())
				.getDeclaredConstructor();
		make.setAccessible(true);
		Object listener = make.newInstance();
		Method update = listener.getClass().getMethod("playerUpdate", Player.class, String.class, Object.class);
		update.setAccessible(true);
		update.invoke(listener, null, PlayerListener.DEVICE_UNAVAILABLE, null);
		assertTrue((Boolean) gs("deviceUnavailable"));
		Emulator.call(null, "GameScreen", "playSound", -1, 1);
		assertEquals(-1, gs("pendingSound"));
		update.invoke(listener, null, PlayerListener.DEVICE_AVAILABLE, null);
		assertFalse((Boolean) gs("deviceUnavailable"));
		assertEquals(1, gs("pendingSound")); // Game.resumeGame restarted the game music
		assertEquals(1, gs("currentSound"));
		assertGameAsBefore(before);

		// (d) a failed sound start: dropped at the first 31-frame check, retried at later ones
		Emulator.call(null, "GameScreen", "playSound", -1, 1);
		Emulator.set("Game", "retryFailedSound", false);
		Emulator.set("GameScreen", "failedOp", 0);
		Emulator.set("GameScreen", "failedFlags", 1);
		Emulator.set("GameScreen", "failedLoops", -1);
		Emulator.set("GameScreen", "failedSound", 1);
		waitFor("failedSound", -1);
		assertEquals(-1, gs("failedOp"));
		assertEquals(-1, gs("currentSound")); // dropped, not retried
		assertTrue((Boolean) Emulator.get("Game", "retryFailedSound"));
		Emulator.set("GameScreen", "failedOp", 0);
		Emulator.set("GameScreen", "failedFlags", 1);
		Emulator.set("GameScreen", "failedLoops", -1);
		Emulator.set("GameScreen", "failedSound", 1);
		waitFor("currentSound", 1); // retried through controlSound(failedSound, 0, failedFlags, failedLoops)
		assertEquals(-1, gs("failedSound"));
		assertEquals(1, gs("pendingSound"));
		assertGameAsBefore(before);

		// (c) the DeviceListener is registered on the player that controlSound creates. MicroEmulator makes no
		// player for "audio/wav", so a tiny MIDI file stands in for sound 1 (test data only).
		byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF,
				0x2F, 0 };
		((Object[]) gs("soundData"))[1] = midi;
		((String[]) gs("mediaTypes"))[4] = "audio/midi";
		final Class<?> screen = canvas.getClass();
		final Object[] player = new Object[1];
		Emulator.onEventThread(() -> { // read the player before a later frame's retry replaces it
			try {
				Method start = screen.getDeclaredMethod("controlSound", int.class, int.class, int.class, int.class);
				start.setAccessible(true);
				start.invoke(null, 1, 0, 1, -1);
				Field f = screen.getDeclaredField("player");
				f.setAccessible(true);
				player[0] = f.get(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Field listeners = player[0].getClass().getDeclaredField("vListeners");
		listeners.setAccessible(true);
		Vector<?> registered = (Vector<?>) listeners.get(player[0]);
		assertEquals(1, registered.size());
		assertEquals("DeviceListener", registered.get(0).getClass().getName());
	}
}
