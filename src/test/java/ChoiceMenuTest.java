import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Choice menus: the input choice (menu 13: 35, 36, 53 set inputMode) and the sound
 * choice (menu 12) open with the current choice as their highlighted item. No item of KeyTable
 * links menu 13 (the options menu 3 links 12, 17, 24), so it is opened here as an item would.
 */
public class ChoiceMenuTest {

	@Test
	public void choiceMenusShowTheCurrentChoice() throws Exception {
		Emulator.startToMainMenu("Game.jad", -6);
		Emulator.call(null, "GameScreen", "handleAction", 13);
		assertEquals("13/0", Emulator.menu());
		Emulator.keys(-2, -5); // 36
		assertEquals(1, Emulator.get("GameScreen", "inputMode"));
		Emulator.keys(-2, -5); // 53
		assertEquals(2, Emulator.get("GameScreen", "inputMode"));
		Emulator.keys(-7);
		assertEquals("0/0", Emulator.menu());
		Emulator.call(null, "GameScreen", "handleAction", 13);
		assertEquals("13/2", Emulator.menu());
		Emulator.keys(-2, -5, -7); // 35
		assertEquals(0, Emulator.get("GameScreen", "inputMode"));
		Emulator.keys(-2, -2, -5, -5); // options, sound: on
		assertEquals("12/1", Emulator.menu());
	}
}
