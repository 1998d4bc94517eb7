import java.util.ArrayList;
import java.util.List;

/** Test helper: starts a game from the main menu and plays it through the program's own handlers. */
final class Play {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static void key(int code) throws Exception {
		Emulator.key(code);
	}

	static Object g(String f) throws Exception {
		return Emulator.get("GameScreen", f);
	}

	static Object call(String name, Object... args) throws Exception {
		return Emulator.call(null, "GameScreen", name, args);
	}

	/** Language picker (downs = how many items below ENGLISH), loading, splash, sound question (off), main menu. */
	static void toMainMenu(int downs) throws Exception {
		Emulator.start();
		Emulator.waitForCurrent("LanguageMenu");
		for (int i = 0; i < downs; i++)
			Emulator.key(DOWN);
		Emulator.key(LEFT_SOFT);
		Emulator.waitForCurrent("GameScreen");
		Emulator.waitForSetup();
		Emulator.waitForSplash();
		key(RIGHT_SOFT); // sound off
		Emulator.frames(5);
	}

	/**
	 * Main menu item 0 opens the play menu (1); its item 0 or 1 is command 28 or 29, a new game of mode 0 or 1.
	 * The saved settings say that the tutorial and the hints were seen (the tutorial's board and its messages are
	 * texts that the placeholder texts file does not hold).
	 */
	static void newGame(int mode) throws Exception {
		Emulator.set("GameScreen", "tutorialSeen", true);
		Emulator.set("GameScreen", "shownHints", -1L);
		key(FIRE);
		Emulator.frames(4);
		if (mode == 1) {
			key(DOWN);
			Emulator.frames(3);
		}
		key(FIRE);
		Emulator.frames(20);
	}

	/**
	 * Plays the tutorial that a new user's first game is, as it asks: the left soft key through its messages, taps
	 * on the cells that text 180 names (the cursor does not move in the tutorial), the left soft key, then key 0
	 * submits the word; waits until the normal game takes over.
	 */
	static void playTutorial() throws Exception {
		for (int i = 0; i < 3; i++) {
			key(LEFT_SOFT);
			Emulator.frames(3);
		}
		for (char c : ((String[]) g("strings"))[180].toCharArray()) {
			int cell = c - '0', column = cell % 7;
			Emulator.tap(80 + column * 23 + 11, 28 + cell / 7 * 23 + 11 + (column % 2 == 0 ? 11 : 0));
			Emulator.frames(4);
		}
		key(LEFT_SOFT);
		Emulator.frames(3);
		key('0');
		for (int i = 0; i < 100 && (Integer) g("tutorialMode") != -1; i++)
			Emulator.frames(2);
		Emulator.frames(10);
	}

	/** The board's letters column by column, as dealLetters spells a text onto it. */
	static String columns() throws Exception {
		int[] b = board();
		StringBuilder s = new StringBuilder();
		for (int column = 0; column < 7; column++)
			for (int cell = column; cell < 56; cell += 7)
				if ((0xaa000000000000L & 1L << cell) == 0)
					s.append((char) ('a' + b[cell] - 10));
		return s.toString();
	}

	static int[] board() throws Exception {
		return ((int[]) g("cellLetters")).clone();
	}

	/** Neighbours on the hex grid (cell = row * 7 + column; odd columns stand half a cell higher). */
	static long neighbors(int cell) {
		long mask = 0;
		int row = cell / 7, col = cell % 7;
		int[][] d = col % 2 == 1 ? new int[][] { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 }, { -1, -1 }, { -1, 1 } }
				: new int[][] { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 }, { 1, -1 }, { 1, 1 } };
		for (int[] x : d) {
			int r = row + x[0], c = col + x[1];
			if (r >= 0 && r < 8 && c >= 0 && c < 7)
				mask |= 1L << (r * 7 + c);
		}
		return mask & ~0xaa000000000000L;
	}

	static final String[] LISTS = { null, "en", "fr", "it", "de", "es" };
	static final String[] ALPHABETS = { null, "0123456789abcdefghijklmnopqrstuvwxyz",
			"0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e2\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u00f6\u00f9\u00fb\u00fc",
			"0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e8\u00e9\u00ec\u00ed\u00f2\u00f9\u2019",
			"0123456789abcdefghijklmnopqrstuvwxyz\u00e4\u00e8\u00e9\u00f6\u00fc",
			"0123456789abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e2\u00e7\u00e8\u00e9\u00ed\u00ee\u00f1\u00f3\u00fa\u00fb\u00fc" };
	private static java.util.Set<String> words;

	/** The language's word list, the text source of its dictionary (tools/words). */
	static java.util.Set<String> words() throws Exception {
		if (words == null)
			words = new java.util.HashSet<String>(java.nio.file.Files.readAllLines(
					java.nio.file.Paths.get("tools/words/" + LISTS[(Integer) Emulator.get("Game", "language")] + ".txt"),
					java.nio.charset.StandardCharsets.UTF_8));
		return words;
	}

	/** The letters of a path of cells, as the tiles show them. */
	static String letters(int[] path) throws Exception {
		StringBuilder s = new StringBuilder();
		int[] b = board();
		String alphabet = ALPHABETS[(Integer) Emulator.get("Game", "language")];
		for (int c : path)
			s.append(alphabet.charAt(b[c]));
		return s.toString();
	}

	/** A path of adjacent tiles that spells a word of the list (word) or a string that no list word is (!word). */
	static int[] findWord(int length, boolean word) throws Exception {
		int[] b = board();
		long mask = (Long) g("boardMask");
		long[] n = new long[56];
		for (int c = 0; c < 56; c++)
			n[c] = neighbors(c) & mask;
		for (int start = 0; start < 56; start++)
			if ((mask & 1L << start) != 0) {
				int[] r = dfs(b, n, new int[] { start }, length, word);
				if (r != null)
					return r;
			}
		return null;
	}

	private static int[] dfs(int[] b, long[] n, int[] path, int length, boolean word) throws Exception {
		if (path.length == length) {
			String s = letters(path);
			return s.indexOf('q') < 0 && words().contains(s) == word ? path : null;
		}
		long next = n[path[path.length - 1]];
		for (int c = 0; c < 56; c++)
			if ((next & 1L << c) != 0 && !contains(path, c)) {
				int[] p = java.util.Arrays.copyOf(path, path.length + 1);
				p[path.length] = c;
				int[] r = dfs(b, n, p, length, word);
				if (r != null)
					return r;
			}
		return null;
	}

	private static boolean contains(int[] a, int v) {
		for (int x : a)
			if (x == v)
				return true;
		return false;
	}

	/** Moves the board cursor (cursorCell) to the cell with the arrow keys, one key per frame. */
	static void moveTo(int cell) throws Exception {
		for (int step = 0; step < 40; step++) {
			int at = (Integer) g("cursorCell");
			boolean half = (Boolean) g("cursorHalfRow");
			if (at == cell && !half)
				return;
			int key;
			if (half)
				key = at / 7 < cell / 7 ? DOWN : UP;
			else if (at % 7 != cell % 7)
				key = at % 7 < cell % 7 ? RIGHT : LEFT;
			else
				key = at / 7 < cell / 7 ? DOWN : UP;
			key(key);
			Emulator.frames(2);
		}
		throw new AssertionError("cursor did not reach " + cell + ", at " + g("cursorCell"));
	}

	static void fire() throws Exception {
		key(FIRE);
		Emulator.frames(2);
	}

	/** Selects the cells of the path with the cursor and FIRE. */
	static void select(int[] path) throws Exception {
		for (int c : path) {
			moveTo(c);
			fire();
		}
	}

	static List<Integer> cells(long mask) {
		List<Integer> l = new ArrayList<Integer>();
		for (int c = 0; c < 64; c++)
			if ((mask & 1L << c) != 0)
				l.add(c);
		return l;
	}
}
