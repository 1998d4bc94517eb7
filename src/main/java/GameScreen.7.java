import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{
	static boolean paused2 = false;
	
	static String[] strings = new String[191];
	
	private static StringBuffer textBuffer = new StringBuffer(2800);

	private static int cursorIndex;

	private static int dragOffset;

	private static int selectedIndex = 0;

	private static int codeBits = 4;

	static int difficulty = 6;
	private static char[] charBufferA = new char[9];
	private static char[] charBufferB = new char[9];
	private static char[] charBufferC = new char[9];

	private static byte[] dataBlob = new byte[152709];
	private static boolean[] cellFlags2;
	private static int currentInput;
	private static int inputMode = 0;
	private static int heldInput;
	static int screenState = -1;
	static int subState = -1;

	private static int cellHeight;
	private static boolean autoMode = true;
	private static long bitMask2 = 0;
	// Letter code of each cell of the 7x8 grid
	private static int[] alphabetOrder = new int[7 * 8];
	// Groups of 9 entries: the length, then up to 8 cell indices
	private static int[] wordTable = new int[200 * 9];

	private static StringBuffer logBuffer = new StringBuffer(200);

	private static int[][] groupCache = new int[200][8];
	private static long[] bestTimes = new long[9];
	private static int wordCount;
	private static int bestGroup = 0;
	private static long activeMask = 0;
	private static int lastSelected = 0;
	// Cell masks over the grid, one per board
	private static long[] bitBoards = new long[17];
	private static int[] columnCounts = new int[8 * 7];
	private static int[] cellFlags = new int[56];
	private static long newGemMask = 0;
	private static int bonusCount = 0;
	private static int bestScore = 0;
	private static int[] rankTableA = new int[9];
	private static int[] rankTableB = new int[9];

	private static int letterSum;
	private static int letterMax;
	private static int checksum;
	private static String title;
	private static int[] letterCountsB = new int["".length()];
	private static int[] letterCounts = new int["".length()];
	private static int lastLetter = 0;
	private static char[] bufferG = new char[9];
	private static char[] initials = new char[5];
	private static int initialLength;
	private static int bonusUnit = 0;
	private static int[] tileKinds = new int[9];
	private static boolean hintShown = false;
	private static Image cachedImage = null;
	private static Graphics cachedGraphics = null;
	private static long dirtyMask = 0;
	private static Graphics[] layers = new Graphics[7];
	private static int[] cellLevels = new int[56];
	private static int animTimerP = 0;

	private static boolean comboActive;
	private static int hintTimer = 0;
	private static int blinkPhaseD = 0;
	private static int blinkLimit = 0;

	private static int bestLayer;
	private static boolean boardDirty;
	private static boolean flipped;

	private static int[] menuOrder;
	private static int animTicks;

	static int difficulty2;

	private static boolean findGroups(long letterMask, boolean restart) {
		long cellMask = 0L;
		boolean found = false;
		int extraGroups = 0;
		if (bestTimes[0] == 1L && restart) {
			cellMask = 0L;
			wordCount = 0;
			bitBoards[1] = 0L;
			activeMask = 0L;
			letterMask = bestTimes[1];
		}

		// Cells whose letter is in the mask, leaving out cells 49, 51, 53 and 55
		for (int cell = 0; cell < 56; ++cell) {
			long cellBit;
			if (((cellBit = 1L << cell) & 0xaa000000000000L) == 0L && (letterMask & 1L << alphabetOrder[cell]) != 0L) {
				cellMask |= cellBit;
			}
		}

		if (wordCount == 0) {
			for (int cell = findSetBitFrom(cellMask, 0); cell != -1; cell = findSetBitFrom(cellMask, cell + 1)) {
				int base = wordCount * 9;
				wordTable[base] = 1;
				wordTable[base + 1] = cell;
				++wordCount;
			}

			if (wordCount > 0) {
				if (inputMode == 1) {
					bestGroup = 0;
					activeMask = 1L << wordTable[bestGroup * 9 + 1];
				}

				found = true;
			}

			bitBoards[1] |= cellMask;
		} else {
			int longest = 0;

			// Grow each group by the neighbouring cells of its last cell, forking a new group for every extra one
			for (int group = 0; group < wordCount; ++group) {
				long usedMask = 0L;
				int base = group * 9;
				int length = wordTable[base];
				long neighbours = neighborMask(wordTable[base + length]);

				for (int k = 0; k < length; ++k) {
					usedMask |= 1L << wordTable[base + k + 1];
				}

				long candidates;
				if ((candidates = neighbours & cellMask & ~usedMask) != 0L) {
					int cell = findSetBitFrom(candidates, 0);
					int count = 0;
					for (; cell != -1 && length <= 8; cell = findSetBitFrom(candidates, cell + 1)) {
						if (++count == 1) {
							++length;
						} else if (count > 1) {
							++extraGroups;
							if ((base = (wordCount + extraGroups - 1) * 9) + 9 > wordTable.length) {
								--extraGroups;
								break;
							}

							for (int k = 1; k < length; ++k) {
								wordTable[base + k] = wordTable[group * 9 + k];
							}
						}

						wordTable[base] = length;
						wordTable[base + length] = cell;
						longest = Math.max(longest, length);
					}
				}
			}

			if (longest > 0) {
				wordCount += extraGroups;
				bitBoards[1] = 0L;
				int removed = 0;

				// Keep only the longest groups
				for (int group = 0; group < wordCount; ++group) {
					int base = group * 9;
					int length;
					if ((length = wordTable[base]) >= 2) {
						loadGroup(tileKinds, group);
					}

					if (length < longest) {
						++removed;
					} else if (removed > 0) {
						int target = base - removed * 9;
						for (int k = 0; k <= length; ++k) {
							wordTable[target + k] = wordTable[base + k];
						}
					}
				}

				wordCount -= removed;
				activeMask = 0L;

				for (int group = 0; group < wordCount; ++group) {
					int base = group * 9;
					int length = wordTable[base];

					for (int k = 0; k < length; ++k) {
						if (group == 0 && length >= 3) {
							bestGroup = 0;
							activeMask |= 1L << wordTable[base + k + 1];
						}

						bitBoards[1] |= 1L << wordTable[base + k + 1];
					}
				}

				found = true;
			}
		}

		return found;
	}

	private static void resetState2() {
		int group;
		for (group = 0; group < wordCount; ++group) {
			wordTable[group * 9] = 0;
		}

		wordTable[0] = 0;
		wordCount = 0;
		bestTimes[0] = 0L;
		bitBoards[1] = 0;
		activeMask = 0;
		bestGroup = -1;
		bitBoards[8] = 0;
		resetSelection();
		bestScore = 0;
		boardDirty = false;
	}

	private static boolean tryMatch() {
		if (wordCount > 0 && activeMask != 0 && animTicks == 0) {
			int length = loadGroup(rankTableA, bestGroup);
			int base = bestGroup * 9;
			if (findWord(rankTableA, rankTableB, length) || screenState == 7) {
				bitBoards[13] = activeMask;
				long selection;
				if (length >= 3 && (bonusCount > 1 || autoMode)) {
					selection = activeMask;
					int kind = length >= 8 ? 5 : (length == 7 ? 4 : (length == 6 ? 3 : (length == 5 ? 2 : -1)));
					if (kind != -1) {
						addBonusGem(kind);
						if (screenState != 7) {
							acquireKey(kind - 2);
						}
					}

					kind = -1;
					if (popCount(bitBoards[3] & selection) >= 2 && popCount(bitBoards[4] & selection) > 0) {
						kind = 5;
					} else if (popCount(bitBoards[4] & selection) >= 2) {
						kind = 5;
					} else if (popCount(bitBoards[2] & selection) >= 2 && popCount(bitBoards[3] & selection) > 0) {
						kind = 4;
					} else if (popCount(bitBoards[3] & selection) >= 2) {
						kind = 4;
					} else if (popCount(bitBoards[2] & selection) > 0 && popCount(bitBoards[3] & selection) > 0) {
						kind = 3;
					} else if (popCount(bitBoards[2] & selection) >= 2) {
						kind = 3;
					} else if (popCount(bitBoards[2] & selection) > 0 && popCount(bitBoards[4] & selection) > 0) {
						kind = 4;
					} else if (popCount(bitBoards[3] & selection) > 0 && popCount(bitBoards[4] & selection) > 0) {
						kind = 4;
					} else if (popCount(bitBoards[2] & selection) > 0 && popCount(bitBoards[5] & selection) > 0) {
						kind = 5;
					} else if (popCount(bitBoards[3] & selection) > 0 && popCount(bitBoards[5] & selection) > 0) {
						kind = 5;
					} else if (popCount(bitBoards[4] & selection) > 0 && popCount(bitBoards[5] & selection) > 0) {
						kind = 5;
					} else if (popCount(bitBoards[5] & selection) >= 2) {
						kind = 5;
					}

					if (kind != -1) {
						addBonusGem(kind);
					}
				}

				selection = bitBoards[13] | newGemMask;
				
				for (int cell = findSetBitFrom(selection, 0); cell != -1; cell = findSetBitFrom(selection, cell + 1)) {
					if ((bitBoards[13] & (1L << cell)) != 0L) {
						cellFlags[cell] = 1;
					} else if ((bitBoards[2] & (1L << cell)) != 0L) {
						cellFlags[cell] = 2;
					} else if ((bitBoards[3] & (1L << cell)) != 0L) {
						cellFlags[cell] = 3;
					} else if ((bitBoards[4] & (1L << cell)) != 0L) {
						cellFlags[cell] = 4;
					} else if ((bitBoards[5] & (1L << cell)) != 0L) {
						cellFlags[cell] = 5;
					}
				}

				newGemMask = 0L;
				processLines(bitBoards[13]);
				scoreSelection(bestGroup, true);

				for (int k = 0; k < wordTable[base]; ++k) {
					menuOrder[k] = wordTable[base + 1 + k];
				}

				layoutMenuItems(wordTable[base], 0);
				resetState2();
				if (subState == 1) {
					selection = bitBoards[13];
					int penalty = length * 15;
					if (screenState == 3) {
						int count = popCount(bitBoards[6] & selection);
						boolean clearedA = (bitBoards[6] & selection) != 0L && popCount(bitBoards[6]) == count;
						count = popCount(bitBoards[7] & selection);
						boolean clearedB = (bitBoards[7] & selection) != 0L && popCount(bitBoards[7]) == count;
						if (clearedB || clearedA && popCount(bitBoards[7]) == 0) {
							initTurn();
						} else {
							cellHeight = Math.max(0, cellHeight - penalty);
						}
					}
				}

				if (screenState != 7 && !tryFinishRound(8)) {
					tryFinishRound(9);
				}

				return true;
			}
		}

		return false;
	}

	private static void rollInitials() {
		if (bonusCount >= 3) {
			if (hintShown) {
				++bonusUnit;
			}

			initialLength = Math.min(3 + bonusUnit / 5, 5);
			if (Game.state > 1) {
				boolean valid;
				do {
					valid = true;
					fillWord(initials, initialLength, true);

					for (int i = 0; i < initialLength; ++i) {
						if (initials[i] > 'z') {
							valid = false;
							break;
						}
					}
				} while (!valid);
			} else {
				fillWord(initials, initialLength, true);
			}

			animTimerP = 0;
		}
	}

	private static void addBonusGem(int board) {
		long belowBoard6 = bitBoards[6] << 7;
		long freeMask = bitMask2 & ~(belowBoard6 | bitBoards[6] | bitBoards[7] | bitBoards[13] | bitBoards[5]
				| bitBoards[3] | bitBoards[4] | bitBoards[2]);
		int cell;
		if ((cell = findSetBitFrom(freeMask, nextRandom(52))) != -1) {
			newGemMask |= 1L << cell;
			bitBoards[board] |= 1L << cell;
			dirtyMask |= 1L << cell;
			placeGems(cell, 16, 0);
			menuOrder[0] = cell;
			layoutMenuItems(16, 1);
		}
	}

	private static int loadGroup(int[] target, int group) {
		int base = group * 9;
		int length = wordTable[base];

		for (int k = 0; k < length; ++k) {
			target[k] = alphabetOrder[wordTable[base + k + 1]];
		}

		return length;
	}

	private static boolean selectGroup(int group, boolean force) {
		if (bestTimes[0] >= 3L) {
			int length = loadGroup(rankTableA, group);
			int base = group * 9;
			long mask = 0L;

			for (int k = 1; k <= wordTable[base]; ++k) {
				mask |= 1L << wordTable[base + k];
			}

			if (findWord(rankTableA, rankTableB, length)) {
				int score = scoreSelection(group, false);
				// Only while no group on board 6 is taken: a higher score, or a group touching board 6
				boolean better = !(score <= bestScore && ((bitBoards[6] & mask) == 0L || hintShown)
						|| lastSelected != -1);
				if (force || better) {
					bestScore = score;
					activeMask = mask;
					bestGroup = group;
					bitBoards[8] = activeMask;
					if ((bitBoards[6] & mask) != 0L) {
						lastSelected = group;
					}
				}

				return true;
			}
		} else {
			bestScore = 0;
		}

		return false;
	}

	private static void scanGroups() {
		bestScore = 0;
		logBuffer.setLength(0);
		boolean found = false;
		lastSelected = -1;
		hintShown = false;

		int group;
		for (group = 0; group < wordCount; ++group) {
			if (selectGroup(group, false)) {
				logBuffer.append((char) group);
				for (int k = 0; k < 8; ++k) {
					groupCache[group][k] = rankTableB[k];
				}
				found = true;
			}
		}

		if (!found) {
			bitBoards[8] = 0L;
			if (bestTimes[0] >= 3L && hintTimer == 0 && difficulty2 == -1) {
				hintTimer = 1;
			}
		}

		if (found) {
			if (bestTimes[0] >= 5L) {
				int level = (int) bestTimes[0];
				if (!comboActive && level >= 5) {
					level -= 5;
					showMessage("\u00a7\u00a8\u00a9\u00aa".charAt(Math.min(level, "\u00a7\u00a8\u00a9\u00aa".length() - 1)), 5, 15,
							true, 0);
				}
			}

			if (hintTimer > 0) {
				hintTimer = 0;
			}
		}

		blinkLimit = (popCount(activeMask) - 1) << 2;
		blinkPhaseD = 0;
		dirtyMask |= activeMask;
		if (activeMask != 0) {
			int base = bestGroup * 9;
			bestLayer = wordTable[base + wordTable[base]];
			flipped = false;
		}

	}

	private static boolean hasBits(long mask, int board) {
		if ((bitBoards[board] & mask) != 0L) {
			return true;
		}

		return false;
	}

	private static void placeGems(long mask, int count, int mode) {
		int cell;
		if ((cell = findSetBitFrom(mask, 0)) != -1) {
			do {
				alphabetOrder[cell] = -1;
			} while ((cell = findSetBitFrom(mask, cell + 1)) != -1);
		}

		cell = -1;

		// Random cells of the first row, else of the second, go to board 6
		while (count > 0 && mask > 0L) {
			long candidates;
			if ((candidates = mask & (0x7fL & ~bitBoards[6])) == 0L) {
				candidates = mask & (0x3f80L & ~bitBoards[6]);
			}
			
			cell = findSetBitFrom(candidates, nextRandom(countSetBits(candidates)));
			mask &= ~(1L << cell);
			long neighbours = buildNeighborMask(alphabetOrder, cell);
			alphabetOrder[cell] = nextLetter(true, neighbours);
			bitBoards[6] |= 1L << cell;
			--count;
		}

		int letter = 0;

		for (int column = 0; column < 7; ++column) {
			for (int row = 0; row < 8; ++row) {
				int target;
				if (((1L << (target = row * 7 + column)) & mask) != 0L) {
					long neighbours = buildNeighborMask(alphabetOrder, target);
					if (mode == 0) {
						alphabetOrder[target] = 10 + strings[173].toUpperCase().charAt(letter++) - 65;
					} else if (mode == 1) {
						alphabetOrder[target] = 10 + strings[172].toUpperCase().charAt(letter++) - 65;
					} else if (mode == 2) {
						alphabetOrder[target] = 10 + strings[175].toUpperCase().charAt(letter++) - 65;
					} else {
						alphabetOrder[target] = nextLetter(false, neighbours);
					}

					cellFlags[target] = 1;
				}
			}
		}

		if (popCount(bitBoards[2]) + popCount(bitBoards[3]) + popCount(bitBoards[4])
				+ popCount(bitBoards[5]) >= 2) {
			acquireKey(4);
		}

		if (cell != -1) {
			acquireKey(6);
		}

	}

	private static long buildNeighborMask(int[] letters, int cell) {
		long mask = 0L;
		int column = cell % 7;
		int row = cell / 7;

		for (int r = 0; r < 8; ++r) {
			int index;
			int k;
			if (column != 0) {
				index = r * 7 + column - 1;

				for (k = 0; k < pairFirst.length; ++k) {
					if (letters[index] == pairFirst[k]) {
						mask |= 1L << pairSecond[k];
					}

					if (letters[index] == pairSecond[k]) {
						mask |= 1L << pairFirst[k];
					}
				}
			}

			if (column != 6) {
				index = r * 7 + column + 1;

				for (k = 0; k < pairSecond.length; ++k) {
					if (letters[index] == pairSecond[k]) {
						mask |= 1L << pairFirst[k];
					}

					if (letters[index] == pairFirst[k]) {
						mask |= 1L << pairSecond[k];
					}
				}
			}

			if (row != r) {
				index = r * 7 + column;

				for (k = 0; k < pairSecond.length; ++k) {
					if (letters[index] == pairFirst[k]) {
						mask |= 1L << pairSecond[k];
					}

					if (letters[index] == pairSecond[k]) {
						mask |= 1L << pairFirst[k];
					}
				}
			}
		}

		return mask;
	}

	private static void shiftColumns() {
		for (int cell = 55; cell >= 0; --cell) {
			int steps;
			if ((steps = columnCounts[cell]) > 0) {
				for (int step = 0; step < steps; ++step) {
					int pos = cell + step * 7;
					long upperBit = 1L << pos;
					long lowerBit = 1L << pos + 7;
					int upper = alphabetOrder[pos];
					int lower = alphabetOrder[pos + 7];
					alphabetOrder[pos] = lower;
					alphabetOrder[pos + 7] = upper;
					if (pos < 49) {
						cellLevels[pos + 7] += cellLevels[pos];
						cellLevels[pos] = cellLevels[pos + 7] - cellLevels[pos];
						cellLevels[pos + 7] -= cellLevels[pos];
						columnCounts[pos + 7] += columnCounts[pos];
						columnCounts[pos] = columnCounts[pos + 7] - columnCounts[pos];
						columnCounts[pos + 7] -= columnCounts[pos];
						cellFlags[pos + 7] += cellFlags[pos];
						cellFlags[pos] = cellFlags[pos + 7] - cellFlags[pos];
						cellFlags[pos + 7] -= cellFlags[pos];
					}

					for (int board = 0; board < 17; ++board) {
						if (board != 11) {
							long swapped = 0L;
							if ((bitBoards[board] & upperBit) != 0L) {
								swapped |= lowerBit;
							}

							if ((bitBoards[board] & lowerBit) != 0L) {
								swapped |= upperBit;
							}

							bitBoards[board] &= ~(upperBit | lowerBit);
							bitBoards[board] |= swapped;
						}
					}
				}
			}
		}

	}

	private static int nextLetter(boolean useAltTable, long excluded) {
		do {
			int[] weights = letterCounts;
			int total = letterSum;
			if (useAltTable) {
				total = checksum;
				weights = letterCountsB;
			}

			int pick = nextRandom(total);

			// Weighted pick of one of 26 letters, coded from 10
			int letter;
			for (letter = 0; letter < 26 && (pick -= weights[letter]) >= 0; ++letter) {
			}

			letter += 10;
			if (letter != lastLetter) {
				if ((excluded & 1L << letter) == 0L) {
					letterCounts[letter - 10] = title.charAt(letter - 10);
					lastLetter = letter;
					return letter;
				}

				letterCounts[letter - 10] += letterMax;
				letterSum = 0;

				for (int k = 0; k < 26; ++k) {
					letterCounts[k] = title.charAt(k);
					letterSum += letterCounts[k];
				}
			}
		} while (true);
	}

}
