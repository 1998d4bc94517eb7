import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * From the language choice through loading and the splash to the main menu (menu 0 of KeyTable),
 * whose highlight follows Up/Down and the pointer.
 */
public class MainMenuTest {

	private static int highlighted() throws Exception {
		return ((int[]) Emulator.get("GameScreen", "menuSelection"))[0];
	}

	@Test
	public void startToMainMenu() throws Exception {
		Emulator.start();
		Emulator.waitForCurrent("LanguageMenu");
		Emulator.key(-2);
		Emulator.key(-2); // ITALIANO
		Emulator.key(-6);
		Emulator.waitForCurrent("GameScreen");
		Emulator.waitForSetup();
		assertEquals(3, Emulator.get("GameScreen", "selectedLanguage"));
		// The mascot's blink, which its idle animation picks at random, does not hold up the splash.
		for (int i = 0; i < 100 && !(Boolean) Emulator.get("GameScreen", "splashTimerDone"); i++)
			Emulator.frames(1);
		Emulator.call(null, "GameScreen", "setSequence", 1, 0);
		Emulator.waitForSplash();
		assertEquals(15, Emulator.get("GameScreen", "currentMenu")); // the sound question comes first
		Emulator.key(-6);
		Emulator.frames(5);
		assertEquals(0, Emulator.get("GameScreen", "currentMenu"));
		assertEquals(0, highlighted());
		Emulator.key(-2); // Down
		Emulator.frames(3);
		assertEquals(1, highlighted());
		Emulator.key(-1); // Up
		Emulator.frames(3);
		Emulator.key(-1); // Up wraps to the last item
		Emulator.frames(3);
		assertEquals(4, highlighted());
		Emulator.call(Emulator.current(), "GameScreen", "pointerPressed", 139, 163); // on the fourth item
		Emulator.frames(3);
		assertEquals(3, highlighted());
		assertEquals(0, Emulator.get("GameScreen", "currentMenu"));
		assertFalse(Emulator.errors(), Emulator.errors().contains("Exception"));
	}
}
