import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * More games (37): with More-Games-Url, -Params and -Operator in the JAD the main menu's
 * last item is "more games", and choosing it hands url?params&operator to platformRequest, then
 * ends the MIDlet through destroyApp, which saves.
 */
public class MoreGamesTest {

	@Test
	public void moreGamesOpensTheAddressFromTheJad() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(); // the emulator reports the request here
		System.setOut(new java.io.PrintStream(out, true));
		Emulator.startToMainMenu("src/test/resources/MoreGames.jad", -6);
		assertEquals("http://example.com/games?a=1&op", Emulator.get("Game", "moreGamesUrl"));
		Emulator.keys(-1);
		assertEquals("0/4", Emulator.menu());
		assertEquals(37, ((int[][]) Emulator.get("KeyTable", "menuItemLinks"))[0][4]);
		assertNull(Emulator.call(null, "GameScreen", "loadRecord", "save")); // the sound answer (41) saves nothing
		Emulator.call(Emulator.current(), "GameScreen", "keyPressed", -5); // no release: the MIDlet ends
		Emulator.frames(5);
		assertTrue(out.toString(), out.toString().contains("handle the following URL: http://example.com/games?a=1&op"));
		assertEquals("org.microemu.app.launcher.Launcher", Emulator.midlet().getClass().getName());
		assertNotNull(Emulator.call(null, "GameScreen", "loadRecord", "save")); // it ended through destroyApp, which saves
	}
}
