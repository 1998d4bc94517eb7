import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From a fresh start the first game of mode 1 is the tutorial, then a normal game of mode 1: a word
 * scores, the burning tiles come down with the clock (tips are dismissed with the left soft key, as they ask) until
 * one reaches the bottom row; the game is over, text 12 is spelt on the board, the results are shown, and the
 * finished game leaves nothing to continue.
 */
public class GameOverTest {

	@Test
	public void burningTilesEndAGameOfMode1() throws Exception {
		Play.toMainMenu(0);
		Emulator.keys(Play.FIRE, Play.DOWN, Play.FIRE); // play menu, command 29: mode 1
		Emulator.frames(20);
		Play.playTutorial();
		assertEquals(1, Play.g("playMode"));
		assertEquals(3, Play.g("screenState"));
		// the first burning tile comes with a tip: after it, the next tip waits until a tile is low on the board
		for (int i = 0; i < 400 && (Integer) Play.g("screenState") != 7; i++)
			Emulator.frames(1);
		// the game's thread runs on while a word is found and selected: the tiles come down under the selection and a
		// tip cuts the chain short, so the word is found again until one scores
		for (int i = 0; i < 60 && (Integer) Play.g("gameScore") == 0; i++) {
			dismissTip();
			Emulator.frames(3);
			if ((Integer) Play.g("screenState") != 3)
				continue;
			for (int k = 0; k < 10 && (Long) Play.g("activeMask") != 0 && (Integer) Play.g("screenState") == 3; k++)
				Emulator.keys(Play.LEFT_SOFT); // the left soft key takes the last tile off the chain
			int[] word = Play.findWord(3, true);
			assertNotNull("no three-letter word on the board", word);
			String letters = Play.letters(word);
			try {
				Play.select(word);
			} catch (AssertionError tipCameUp) {
				continue; // the cursor stops while a tip is shown
			}
			long chain = 0;
			for (int c : word)
				chain |= 1L << c;
			if ((Long) Play.g("activeMask") == chain && ((long[]) Play.g("bitBoards"))[8] == chain
					&& letters.equals(Play.letters(word)))
				Play.key('0');
			for (int k = 0; k < 20 && (Integer) Play.g("gameScore") == 0; k++)
				Emulator.frames(1);
		}
		int score = (Integer) Play.g("gameScore");
		assertTrue("the word did not score", score > 0);

		for (int i = 0; i < 1500 && !((Integer) Play.g("screenState") == 6 && (Integer) Play.g("phase") == 3); i++) {
			dismissTip();
			Emulator.frames(2);
		}
		assertEquals(6, Play.g("screenState"));
		assertEquals(3, Play.g("phase"));
		StringBuilder spelt = new StringBuilder();
		for (int cell : Play.cells((Long) Play.g("gameOverWordCells")))
			spelt.append((char) ('a' + Play.board()[cell] - 10));
		assertEquals("bluemoon", spelt.toString()); // text 12
		Play.key(Play.FIRE); // leave the results
		Emulator.frames(10);
		assertEquals("0/0", Emulator.menu());
		Emulator.keys(Play.FIRE, Play.DOWN, Play.FIRE); // mode 1 again: nothing to continue (no menu 19), a new game
		for (int i = 0; i < 100 && (Integer) Play.g("screenState") != 3; i++)
			Emulator.frames(1);
		assertEquals("none", Emulator.menu());
		assertEquals(3, Play.g("screenState"));
		assertEquals(0, Play.g("gameScore"));
	}

	private static void dismissTip() throws Exception {
		if ((Integer) Play.g("screenState") == 7 && (Integer) Play.g("awaitedInput") == 5)
			Play.key(Play.LEFT_SOFT);
	}
}
