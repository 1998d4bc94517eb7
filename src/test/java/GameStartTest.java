import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the MIDlet in MicroEmulator (headless device, 320x240) and chooses a language. */
public class GameStartTest {

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void pickerThenGameScreen() throws Exception {
		Displayable picker = Emulator.waitForCurrent(LanguageMenu.class);
		assertEquals(320, picker.getWidth());
		assertEquals(240, picker.getHeight());
		Emulator.key(picker, -2); // Down: second row
		Emulator.key(picker, -1); // Up: back to the first row
		Emulator.key(picker, -6); // SELECT
		assertEquals(1, Game.state);
		assertTrue(Emulator.waitForCurrent(GameScreen.class) instanceof GameScreen);
	}
}
