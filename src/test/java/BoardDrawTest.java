import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * A new game's board (French) holds only letters of the language's alphabet, and the game screen draws
 * whole frames of it: the tiles with their letters, the HUD, a chain being built, the score popup after a word,
 * and the initials of a later level.
 * drawScreen is what paint draws the board with (paint itself skips a frame that throws).
 */
public class BoardDrawTest {

	@Test
	public void newGameBoardDraws() throws Exception {
		Play.toMainMenu(1);
		Play.newGame(0);
		long cells = (Long) Play.g("boardMask");
		int[] board = Play.board();
		for (int cell : Play.cells(cells))
			assertTrue("cell " + cell + " holds " + board[cell], board[cell] >= 10 && board[cell] <= 35);
		Image screen = Image.createImage(320, 240);
		draw(screen);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 82, 41, 1, 1); // inside cell 0's tile, above its letter
		assertEquals(12953450, pixel[0] & 0xFFFFFF); // the tile colour of initImages' background button

		int[] word = Play.findWord(3, true);
		assertNotNull("no three-letter word on the board", word);
		Play.select(word);
		draw(screen); // chain connectors and the word under the board
		Play.key('0');
		Emulator.frames(2);
		draw(screen); // the score popup and the digits of the score
		assertTrue((Integer) Play.g("gameScore") > 0);

		// From level 3 on, initials are shown and boxed as far as the chain's letters match them: a chain of six
		// that starts with all five initials
		int[] chain = Play.findWord(6, false);
		Play.select(chain);
		Emulator.set("GameScreen", "levelNumber", 3);
		Emulator.set("GameScreen", "initialLength", 5);
		Play.letters(chain).getChars(0, 5, (char[]) Play.g("initials"), 0);
		draw(screen);
	}

	private static void draw(Image screen) throws Exception {
		Emulator.call(null, "GameScreen", "drawScreen", screen.getGraphics());
	}
}
