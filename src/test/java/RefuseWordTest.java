import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * In Italian, three adjacent tiles that the dictionary does not hold, and two tiles (too short), are not
 * taken: FIRE on the last tile leaves the chain and the score as they are; FIRE on an earlier tile of the chain
 * cuts it back.
 */
public class RefuseWordTest {

	@Test
	public void nonWordIsRefused() throws Exception {
		Play.toMainMenu(2); // ITALIANO
		assertEquals(3, Emulator.get("Game", "language"));
		Play.newGame(0);
		int[] path = Play.findWord(3, false);
		assertNotNull(path);
		Play.select(path);
		long chain = (1L << path[0]) | (1L << path[1]) | (1L << path[2]);
		assertEquals(chain, ((Long) Play.g("activeMask")).longValue());
		assertEquals(0L, ((long[]) Play.g("bitBoards"))[8]); // not a word
		Play.fire(); // FIRE on the last tile again: refused
		Emulator.frames(5);
		assertEquals(chain, ((Long) Play.g("activeMask")).longValue());
		assertEquals(0, Play.g("gameScore"));
		assertEquals(3, Play.g("screenState"));
		Play.moveTo(path[1]);
		Play.fire(); // FIRE on the middle tile removes the tiles after it
		long two = (1L << path[0]) | (1L << path[1]);
		assertEquals(two, ((Long) Play.g("activeMask")).longValue());
		Play.fire(); // two tiles: too short, refused
		Emulator.frames(5);
		assertEquals(two, ((Long) Play.g("activeMask")).longValue());
		assertEquals(0, Play.g("gameScore"));
		assertFalse(Emulator.errors(), Emulator.errors().matches("(?s).*at GameScreen\\.(processInput|tryMatch|selectCell).*"));
	}
}
