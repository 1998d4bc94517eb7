import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * From a fresh start (no record stores, nothing set by the test) the first game is the tutorial: its
 * board is text 173, it runs through its nine steps on the soft key, taps and key 0, and ends as the code ends it
 * (endTutorial): a normal game of the same mode follows. Help's first item (command 51) plays it again
 * and goes back to the Help menu.
 */
public class TutorialTest {

	@Test
	public void firstGameIsTheTutorialAndHelpReplaysIt() throws Exception {
		Play.toMainMenu(0);
		Play.key(Play.FIRE); // play menu
		Emulator.frames(4);
		Play.key(Play.FIRE); // command 28, mode 0
		Emulator.frames(20);
		assertEquals(7, Play.g("screenState"));
		assertEquals(0, Play.g("tutorialMode"));
		assertEquals("markerreefsfacecadginglamprigidbufferstriplelamacuts", Play.columns());
		Play.playTutorial();
		assertEquals(-1, Play.g("awaitedInput"));
		assertEquals(3, Play.g("screenState"));
		assertEquals(true, Play.g("tutorialSeen")); // tutorial seen
		assertEquals(0, Play.g("gameScore")); // the tutorial's word does not count
		assertFalse(Play.columns().equals("markerreefsfacecadginglamprigidbufferstriplelamacuts")); // dealt anew

		Emulator.keys(Play.RIGHT_SOFT, Play.FIRE); // in-game menu 14, command 38: back to the main menu
		assertEquals("0/0", Emulator.menu());
		Emulator.keys(Play.DOWN, Play.DOWN, Play.DOWN, Play.FIRE); // Help (menu 4)
		assertEquals("4/0", Emulator.menu());
		Emulator.keys(Play.FIRE); // command 51
		Emulator.frames(20);
		assertEquals(7, Play.g("screenState"));
		assertEquals("markerreefsfacecadginglamprigidbufferstriplelamacuts", Play.columns());
		Play.playTutorial();
		assertEquals("4/0", Emulator.menu());
		assertFalse(Emulator.errors(), Emulator.errors().contains("at GameScreen."));
	}
}
