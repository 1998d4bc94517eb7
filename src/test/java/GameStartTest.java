import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The MIDlet starts in MicroEmulator on the language picker; choosing a language shows GameScreen. */
public class GameStartTest {

	@Test
	public void pickerThenGameScreen() throws Exception {
		Emulator.start();
		Displayable picker = Emulator.waitForCurrent("LanguageMenu");
		assertEquals(320, picker.getWidth());
		assertEquals(240, picker.getHeight());
		Emulator.key(-2); // Down: FRANCAIS
		Emulator.key(-1); // Up: back to ENGLISH
		Emulator.key(-6); // SELECT
		assertEquals(1, Emulator.get("Game", "language"));
		Emulator.waitForCurrent("GameScreen");
		Emulator.frames(30);
		assertFalse(Emulator.errors(), Emulator.errors().contains("Exception"));
	}
}
