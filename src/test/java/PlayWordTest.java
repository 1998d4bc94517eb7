import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * A new game of mode 0 from the main menu (English); the tiles of a word of the dictionary are chosen
 * with the cursor keys and FIRE, FIRE on its last tile submits it: it scores, its tiles leave and new letters
 * come in.
 */
public class PlayWordTest {

	@Test
	public void playAWord() throws Exception {
		Play.toMainMenu(0);
		Play.newGame(0);
		assertEquals(3, Play.g("screenState"));
		assertEquals(0, Play.g("playMode"));
		int[] word = Play.findWord(3, true);
		assertNotNull("no three-letter word on the board", word);
		int[] before = Play.board();
		Play.select(word);
		long chain = 0;
		for (int c : word)
			chain |= 1L << c;
		assertEquals(chain, ((Long) Play.g("activeMask")).longValue());
		assertEquals(chain, ((long[]) Play.g("bitBoards"))[8]); // the dictionary holds it
		Play.fire(); // FIRE on the last tile submits
		Emulator.frames(10);
		assertEquals(90, Play.g("gameScore")); // scoreSelection: 3 * 3 * 10, no gems
		assertEquals(0L, ((Long) Play.g("activeMask")).longValue());
		int[] after = Play.board();
		boolean changed = false;
		for (int i = 0; i < 56; i++)
			changed |= before[i] != after[i];
		assertFalse("the board did not change", !changed);
		assertFalse(Emulator.errors(), Emulator.errors().matches("(?s).*at GameScreen\\.(processInput|tryMatch|selectCell).*"));
	}
}
