import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Statistics and records (menus 5 to 8) and the reset commands behind their
 * confirmations: 43 (menu 17) restores the score tables, 44 (menu 24) clears the tips seen;
 * the right soft key leaves the confirmation without clearing.
 */
public class StatsResetTest {

	@Test
	public void resetsClearThroughTheirConfirmations() throws Exception {
		Emulator.startToMainMenu("Game.jad", -6);
		int[] scores = (int[]) Emulator.get("GameScreen", "highScores");
		int[] times = (int[]) Emulator.get("GameScreen", "timedHighScores");
		scores[0] = 7;
		times[0] = 7;
		Emulator.keys(-2, -5, -5); // statistics page 5 (type 3) shows the table
		assertEquals("5/0", Emulator.menu());
		Emulator.keys(-7, -7, -2, -5, -2, -5); // options, reset scores: confirmation 17
		assertEquals("17/0", Emulator.menu());
		Emulator.keys(-7); // no
		assertEquals(7, scores[0]);
		Emulator.keys(-5, -6); // yes: 43
		assertEquals("3/1", Emulator.menu());
		assertEquals(35000, scores[0]);
		assertEquals(20000, times[0]);

		Emulator.set("GameScreen", "shownHints", 5L);
		Emulator.set("GameScreen", "tutorialSeen", true);
		Emulator.keys(-2, -5, -6); // reset tips: confirmation 24, yes: 44
		assertEquals("3/2", Emulator.menu());
		assertEquals(0L, Emulator.get("GameScreen", "shownHints"));
		assertEquals(false, Emulator.get("GameScreen", "tutorialSeen"));
	}
}
