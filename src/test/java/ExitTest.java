import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Exit: the main menu's right soft key asks (menu 16); its left soft key (30) ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitEndsTheMidletThroughItsConfirmation() throws Exception {
		Emulator.startToMainMenu("Game.jad", -6);
		Emulator.keys(-2, -2, -2, -2, -5); // the last item also asks
		assertEquals("16/0", Emulator.menu());
		Emulator.call(Emulator.current(), "GameScreen", "keyPressed", -6); // no release: the display stops
		Emulator.frames(5);
		assertEquals(false, Emulator.get("Game", "started")); // destroyApp ran
		assertEquals("org.microemu.app.launcher.Launcher", Emulator.midlet().getClass().getName()); // Game is gone
	}
}
