/*
 * Starts the MIDlet, picks French, waits for setup, then checks through GameScreen.findWord that
 * two French words are found and two letter strings that are not words are rejected.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The dictionary that the program loads for the chosen language finds its words and no others. */
public class DictionaryTest {

	private static boolean findWord(String word) throws Exception {
		String alphabet = (String) Emulator.get("GameScreen", "alphabetChars");
		// Nine slots cap the word at nine letters, and a letter missing from alphabetChars becomes
		// -1 through indexOf.
		int[] codes = new int[9];
		for (int i = 0; i < word.length(); i++)
			codes[i] = alphabet.indexOf(word.charAt(i));
		return (Boolean) Emulator.call(null, "GameScreen", "findWord", codes, new int[9], word.length());
	}

	@Test
	public void frenchDictionary() throws Exception {
		Emulator.start();
		Emulator.waitForCurrent("LanguageMenu");
		Emulator.key(-2); // FRANCAIS
		Emulator.key(-6);
		Emulator.waitForCurrent("GameScreen");
		Emulator.waitForSetup();
		assertTrue(findWord("accot"));
		assertTrue(findWord("abaissai"));
		assertFalse(findWord("accoz"));
		assertFalse(findWord("aaaaa"));
	}
}
