import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The pointer: a tap on a menu item (the touch rectangles that drawing the menu
 * registers, found by updateSelection) highlights and opens it, in the main menu (type 1) and
 * in the list menus (type 2); a tap on the right soft key's rectangle goes back.
 */
public class MenuPointerTest {

	/** Taps the centre of the touch rectangle that the menu drew for the given item. */
	static void tapItem(int item) throws Exception {
		Emulator.frames(3);
		int[] r = (int[]) Emulator.get("GameScreen", "rects");
		int n = (Integer) Emulator.get("GameScreen", "rectCount");
		for (int i = 5; i < n; i++)
			if (r[i * 8 + 6] == item) {
				Emulator.tap(r[i * 8] + r[i * 8 + 2] / 2, r[i * 8 + 1] + r[i * 8 + 3] / 2);
				Emulator.frames(3);
				return;
			}
		throw new AssertionError("no touch rectangle for item " + item + " of menu " + Emulator.menu());
	}

	@Test
	public void tapsOpenItemsAndGoBack() throws Exception {
		Emulator.startToMainMenu("Game.jad", -6);
		tapItem(1);
		assertEquals("2/0", Emulator.menu());
		tapItem(2); // list menu 2: records
		assertEquals("7/0", Emulator.menu());
		Emulator.tap(300, 230); // right soft key
		Emulator.frames(3);
		assertEquals("2/2", Emulator.menu());
	}
}
