import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Text pages (menu types 5, 6, 10, 11): each lays out its placeholder text, text 121
 * ends with the JAD's MIDlet-Version, and a text longer than the page scrolls with Down/Up.
 */
public class TextPagesTest {

	static String page() throws Exception {
		return Emulator.get("GameScreen", "textBuffer").toString();
	}

	@Test
	public void textPagesShowTheirTextsAndScroll() throws Exception {
		Emulator.startToMainMenu("Game.jad", -6);
		Emulator.keys(-1, -1, -5, -2, -5); // menu 4, item 1: menu 9 (type 5)
		assertEquals("9/0", Emulator.menu());
		assertEquals("T122", page());
		Emulator.keys(-7, -2, -5);
		assertEquals("T120", page()); // menu 10 (type 6)
		Emulator.keys(-7, -2, -5);
		assertEquals("T121 1.0.0", page()); // menu 11: version from Game.jad
		Emulator.keys(-7, -7, -7); // dialog 16 (type 10) lays out its text too
		assertEquals("16/0", Emulator.menu());
		assertEquals("T45", page());

		String[] texts = (String[]) Emulator.get("GameScreen", "strings");
		texts[122] = "T122\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20\n21\n22\n23";
		Emulator.keys(-7, -5, -2, -5);
		assertEquals("9/0", Emulator.menu());
		int visible = (Integer) Emulator.get("GameScreen", "visibleLineCount");
		assertTrue(visible < 25);
		Emulator.keys(-2);
		assertEquals(Math.min(25 - visible, (Integer) Emulator.get("GameScreen", "stepSize")),
				Emulator.get("GameScreen", "scrollOffset"));
		Emulator.keys(-1);
		assertEquals(0, Emulator.get("GameScreen", "scrollOffset"));
	}
}
