import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Leaving a game through the in-game menu (command 38) saves it with saveGame into the record store
 * "save"; with the game state wiped, choosing the mode again offers to continue (menu 18, command 45), and
 * continuing (continueSavedGame -> loadGame) restores board, score and level. Settings and best scores come back
 * through loadGame; a finished game leaves nothing to continue.
 */
public class SaveLoadTest {

	static Object gs(String field) throws Exception {
		return Emulator.get("GameScreen", field);
	}

	@Test
	public void saveThenContinue() throws Exception {
		PauseResumeTest.startGame();
		Emulator.set("GameScreen", "gameScore", 1234); // stand-in for words found: a score to keep
		int[] letters = ((int[]) gs("cellLetters")).clone();
		long[] boards = ((long[]) gs("bitBoards")).clone();
		int level = (Integer) gs("levelNumber");

		Emulator.key(-7); // in-game menu 14
		Emulator.frames(3);
		assertEquals(14, gs("currentMenu"));
		Emulator.key(-5); // item 0: command 38, back to the main menu
		Emulator.frames(3);
		assertEquals(0, gs("currentMenu"));
		assertEquals("save", gs("saveFileName"));
		assertTrue(Emulator.call(null, "GameScreen", "loadRecord", "save") != null);

		// The program's state afresh: a new board, no score, level 0, and the settings read back from the store.
		Emulator.call(null, "GameScreen", "newGame", false);
		Emulator.call(null, "GameScreen", "loadGame", 0);
		assertTrue((Boolean) gs("canResume"));
		Emulator.call(null, "GameScreen", "newGame", false);
		assertFalse(java.util.Arrays.equals(letters, (int[]) gs("cellLetters")));
		assertEquals(0, gs("gameScore"));

		Emulator.key(-5); // main menu item 0
		Emulator.frames(3);
		Emulator.key(-5); // mode 0: command 28 offers to continue
		Emulator.frames(3);
		assertEquals(18, gs("currentMenu"));
		Emulator.key(-5); // item 0: command 45, continue
		Emulator.frames(15); // the cells replay their appear animation (boards 14-16) first
		assertEquals(-1, gs("currentMenu"));
		assertArrayEquals(letters, (int[]) gs("cellLetters"));
		assertArrayEquals(boards, (long[]) gs("bitBoards"));
		assertEquals(level, gs("levelNumber"));
		assertEquals(1234, gs("gameScore"));
		assertEquals(1234, gs("score"));

		// Settings (the 35/36/53 choice) and best scores are written and read back.
		Emulator.call(null, "GameScreen", "handleAction", 36);
		((int[]) gs("highScores"))[0] = 99999;
		Emulator.call(null, "GameScreen", "saveGame", 0, true);
		Emulator.call(null, "GameScreen", "handleAction", 35);
		((int[]) gs("highScores"))[0] = 0;
		Emulator.call(null, "GameScreen", "loadGame", 0);
		assertEquals(1, gs("inputMode"));
		assertEquals(99999, ((int[]) gs("highScores"))[0]);

		// A finished game: leaving its end screen leaves no game to continue.
		Emulator.set("GameScreen", "gameOver", true);
		Emulator.call(null, "GameScreen", "leaveOverlay", true);
		Emulator.frames(2);
		assertEquals(0, gs("currentMenu"));
		Emulator.set("GameScreen", "canResume", true);
		Emulator.call(null, "GameScreen", "loadGame", 0);
		assertFalse((Boolean) gs("canResume"));
		Emulator.key(-5);
		Emulator.frames(3);
		Emulator.key(-5); // mode 0 now starts a new game at once
		Emulator.frames(3);
		assertEquals(-1, gs("currentMenu"));
		assertEquals(0, gs("gameScore"));
	}
}
