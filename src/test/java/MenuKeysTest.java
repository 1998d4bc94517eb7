import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Every menu of KeyTable opens from its item with FIRE, Up/Down move the highlight and
 * the right soft key goes back to the item it was opened from (processInput, handleAction,
 * activateParent); in a game the right soft key opens the pause menu (14).
 */
public class MenuKeysTest {
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT = -6, RIGHT = -7;

	static void select(int item) throws Exception {
		for (int i = 0; i < 6 && !Emulator.menu().endsWith("/" + item); i++)
			Emulator.keys(DOWN);
	}

	/** From the main menu: item, sub-item, the menu that this opens. */
	static final int[][] PATHS = { { 1, 0, 5 }, { 1, 1, 6 }, { 1, 2, 7 }, { 1, 3, 8 }, { 2, 0, 12 }, { 2, 1, 17 },
			{ 2, 2, 24 }, { 3, 1, 9 }, { 3, 2, 10 }, { 3, 3, 11 } };

	@Test
	public void menusOpenFromTheirItemsAndGoBack() throws Exception {
		Emulator.startToMainMenu("Game.jad", LEFT);
		Emulator.keys(UP);
		assertEquals("0/4", Emulator.menu()); // Up wraps to the last item
		for (int[] p : PATHS) {
			select(p[0]);
			Emulator.keys(FIRE);
			assertEquals(p[0] + 1 + "/0", Emulator.menu());
			select(p[1]);
			Emulator.keys(FIRE);
			assertEquals(p[2], Emulator.get("GameScreen", "currentMenu"));
			Emulator.keys(RIGHT);
			assertEquals(p[0] + 1 + "/" + p[1], Emulator.menu());
			Emulator.keys(RIGHT);
			assertEquals("0/" + p[0], Emulator.menu());
		}
		Emulator.keys(RIGHT); // the right soft key of the main menu asks before leaving
		assertEquals("16/0", Emulator.menu());
		Emulator.keys(FIRE, RIGHT);
		assertEquals("0/3", Emulator.menu());

		select(0); // play: classic game, pause menu, its sound item, back to the main menu
		Emulator.keys(FIRE, FIRE);
		Emulator.frames(10);
		assertEquals("none", Emulator.menu());
		Emulator.keys(RIGHT);
		assertEquals("14/0", Emulator.menu());
		Emulator.keys(DOWN, FIRE);
		assertEquals(12, Emulator.get("GameScreen", "currentMenu"));
		Emulator.keys(RIGHT, UP, FIRE);
		assertEquals("0/0", Emulator.menu());
		Emulator.keys(FIRE, FIRE); // a game to continue: menu 18, and its "new game" confirmation 20
		assertEquals("18/0", Emulator.menu());
		Emulator.keys(DOWN, FIRE);
		assertEquals("20/0", Emulator.menu());
		Emulator.keys(LEFT);
		Emulator.frames(10);
		assertEquals("none", Emulator.menu());
		assertEquals(7, Emulator.get("GameScreen", "screenState")); // the tutorial again: it was left unfinished
	}
}
