/*
 * Runs a word game on a 7-column by 8-row grid of letter cells, where each cell is one bit of a
 * long mask and each entry of bitBoards is one such set of cells. Letter values live in
 * cellValues. findChains grows candidate paths of adjacent matching cells into 9-int slots of
 * boardData. checkWords and evaluateChain test each path with decodeWord and select one.
 * tryPlayChain plays the selected path by moving its cells into bitBoards[13], and applyInput
 * later clears those cells and refills them through assignLetters. All state is static and shared,
 * so resetState must run between rounds or plays before findChains seeds again, and advanceRound
 * resets the per-round counters.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class WordCanvas extends GameCanvas implements GameListener, ActionHandler {
   /**
    * Set by the constructor so static code can reach the canvas object.
    */
   static WordCanvas instance;
   private static boolean hasBanner = false;
   private static boolean busy = false;
   static boolean ready = false;
   /**
    * Text table read by index; assignLetters takes fixed letter sequences from entries 175, 176
    * and 178.
    */
   static String[] strings = new String[193];
   private static StringBuffer textBuffer = new StringBuffer(2800);
   private static int fontSize;
   private static int clearRows;
   private static int cursorY3;
   static int charBits = 6;
   private static char[] cellCharsA = new char['\t'];
   private static byte[] data = new byte[152709];
   private static Font[] fonts;
   private static String[] labels2;
   private static boolean[] flags;
   private static int advanceTick;
   private static int frameCounter2;
   private static int mode = 0;
   private static int keyPressed;
   static int currentScreen = -1;
   static int mode2 = -1;
   private static int animOther;
   private static char[][] altTitles = new char[5]['('];
   private static boolean boardReady = false;
   private static int combo = 0;
   private static long bitMask = 0L;
   /**
    * Letter value of each of the 56 cells; assignLetters stores letter values as 10 plus the
    * offset from 'A', and -1 while a cell waits to be refilled.
    */
   private static int[] cellValues = new int[56];
   /**
    * Chain storage in 200 slots of 9 ints: slot[0] is the chain length and slot[1..8] are its
    * cells in path order.
    */
   private static int[] boardData = new int[1800];
   private static StringBuffer wordBuffer = new StringBuffer(200);
   /**
    * Per-chain copy of the eight ints decodeWord leaves in chainScratch2, indexed like the
    * boardData slots.
    */
   private static int[][] savedChains = new int[200][8];
   /**
    * Entry 0 is compared against thresholds 1, 3 and 5 to gate chain seeding, checking and hints;
    * when entry 0 is 1, entry 1 is used as the letter set.
    */
   private static long[] keyHistory = new long[9];
   private static int boardCount;
   private static int boardIndex = 0;
   private static long activeBits = 0L;
   private static int matchIndex = 0;
   /**
    * Cell masks: 1 holds the cells of all current chains, 2 to 5 the tier tiles, 6 and 7 other
    * marked cells, 8 the highlighted chain, 9 the last refilled cells, and 13 the cells awaiting
    * refill.
    */
   private static long[] bitBoards = new long[17];
   /**
    * Per-cell marker, set to 1 for refilled or cleared cells and to the tier number (2 to 5) for
    * tier tiles touched by a play.
    */
   private static int[] bestTimes = new int[56];
   private static long newlyPlaced = 0L;
   private static int comboCount = 0;
   static boolean gameOver = false;
   private static int captures = 0;
   private static int savedTop = 0;
   private static int ammo;
   private static int bonusBase;
   private static int bonusCount = 0;
   private static int[] chainScratch = new int[9];
   private static int[] chainScratch2 = new int[9];
   private static String title;
   private static int armor;
   static boolean dirty;
   private static char[] altGlyphs = new char[9];
   private static int fireRate = 0;
   private static int letterOffsetC = 0;
   private static int dropChance = 0;
   private static char[] initials = new char[5];
   private static int endY;
   private static int bonusValue = 0;
   private static int[] scratchInts = new int[9];
   private static boolean matched = false;
   private static boolean levelChanged = false;
   private static Graphics graphics = null;
   private static int timeLimitA = 5000;
   private static int timeLimitB = 5000;
   private static long dirtyMask = 0L;
   private static Graphics[] layerGraphics = new Graphics[7];
   private static int glyphIndex = 0;
   private static int fadeTimer = 0;
   private static boolean hintShown;
   private static int idleTimer = 0;
   private static int blinkPhase = 0;
   private static int blinkPeriod = 0;
   private static boolean titleDrawn = false;
   private static int cursor2 = 0;
   private static boolean pausedFlag = false;
   private static boolean flip = false;
   static int difficulty = 0;
   private static int[] cellIndices = new int[56];
   private static int activeEnemies;
   static int activeMenu;

   public WordCanvas() {
      super(false);
      instance = this;
   }

   /**
    * Moving forward only recomputes derived state. A non-forward call also counts a new round,
    * banks the current ammo into bonusBase and restores armor and timers.
    */
   static void advanceRound(boolean forward, boolean announce, boolean keepSelection) {
      if (difficulty != Game.difficulty) {
         levelChanged = true;
      } else {
         levelChanged = false;
      }

      int prevGlyphIndex = glyphIndex;
      int newGlyph;
      if (!forward) {
         newGlyph = comboCount % "".length();
      } else {
         newGlyph = (comboCount - 1) % "".length();
      }

      glyphIndex = newGlyph;
      if (announce) {
         int oldIndex = prevGlyphIndex;
         int newIndex = newGlyph;
         titleDrawn = true;
         timeLimitB = 0;
         timeLimitB = timeLimitA;
         titleDrawn = false;
      }

      if (!forward) {
         ++comboCount;
         bonusBase += ammo;
         computeLimit();
         letterOffsetC = 0;
         fireRate = 0;
         dropChance = 0;
         resetTimers();
      }

      keepLargest(comboCount - 1);
      if (gameOver) {
         // Runs before ammo is reassigned below, so captures is compared with the previous round's
         // ammo.
         if (captures > ammo) {
            captures = Math.abs(captures - ammo);
            savedTop = 0;
         } else {
            captures = 0;
            savedTop = 0;
         }
      }

      // Round 2 gives 1000 + 2 * 1000 = 3000.
      ammo = 1000 + comboCount * 1000;
      resetState();
      clearSlots(true);
      dirty = false;
      combo = 0;
      // Letters are reshuffled on entering round 3, or at round 3 or later after the difficulty
      // changed outside game over.
      if (comboCount == 3 && !forward || comboCount >= 3 && levelChanged && !gameOver) {
         shuffleLetters();
         queueEvent(12);
      }

      if (comboCount == 4 && !forward) {
         queueEvent(7);
      }

      gameOver = false;
      advanceTick = -1;
      // Marking every board cell dirty forces a full redraw of the new round.
      dirtyMask = bitMask;
      if (!keepSelection) {
         updateFlag(mode2, false);
      }

   }

   /**
    * Refills the cells queued in bitBoards[13], then records them in bitBoards[9] and empties the
    * queue so they are refilled only once.
    */
   private static void applyInput(boolean pressed) {
      // Strips the queued cells from every other board first, so refilled cells start with no tier
      // or mark.
      clearBits(bitBoards[13], bitBoards);
      if (activeMenu != -1 && activeMenu != 5 && activeMenu != 6) {
         assignLetters(bitBoards[13], 0, 2);
      } else if (pressed && mode2 == 0) {
         // Number of board-6 cells to place. It stays 0 unless armor has reached zero (1 cell) or
         // gone negative (2 cells), board 6 holds fewer than 10 cells and this is not round 1.
         int bonus = 0;
         if (comboCount > 1 || boardReady) {
            int flagged = 0;
            if (popCountLong(bitBoards[6]) < 10 && (mode2 != 0 || comboCount != 1)) {
               if (armor < 0) {
                  flagged = 2;
                  // Restoring armor after placing the cells keeps the next refill from placing
                  // more right away.
                  computeLimit();
               } else if (armor == 0) {
                  flagged = 1;
                  computeLimit();
               }
            }

            bonus = flagged;
         }

         assignLetters(bitBoards[13], bonus, 3);
      } else {
         if (pressed) {
            int ignored = mode2;
         }

         assignLetters(bitBoards[13], 0, 3);
      }

      dirtyMask |= bitBoards[13];
      bitBoards[9] = bitBoards[13];
      bitBoards[13] = 0L;
   }

   /**
    * Skips index 13 because the mask being removed is normally that board itself, which must stay
    * intact until applyInput empties it.
    */
   private static void clearBits(long mask, long[] boards) {
      for(int i = 0; i < 17; ++i) {
         if (i != 13) {
            boards[i] &= ~mask;
         }
      }

   }

   private static void computeLimit() {
      // Round 3 gives 7; from round 9 on the value stays at 1.
      armor = Math.max(10 - comboCount, 1);
   }

   // Adjacent cells on the 7x8 staggered grid; odd columns of the last row are not on the board.
   private static long neighbors(int cell) {
      long result = 0L;
      if ((0xaa000000000000L & 1L << cell) == 0L) {
         int row = cell / 7;
         int col;
         int left = Math.max((col = cell % 7) - 1, 0);
         int right = Math.min(col + 1, 6);
         int top = Math.max(row - 1, 0);
         int bottom = Math.min(row + 1, 7);

         for(int n = top * 7 + left; n <= bottom * 7 + right; ++n) {
            if (n % 7 <= right && n % 7 >= left && n != cell && (0xaa000000000000L & 1L << n) == 0L) {
               if (col % 2 == 1 && n != cell + 7 - 1 && n != cell + 7 + 1) {
                  result |= 1L << n;
               } else if (col % 2 == 0 && n != cell - 7 - 1 && n != cell - 7 + 1) {
                  result |= 1L << n;
               }
            }
         }
      }

      return result;
   }

   /**
    * Each call extends every stored chain by one step, so repeated calls build paths one letter at
    * a time; cells is a bit set over letter values, and a board cell matches when the bit of its
    * value is set. Returns true when chains were seeded or at least one chain grew.
    */
   private static boolean findChains(long cells, boolean fresh) {
      int count = 0;
      int lenA = 0;
      int lenB = 0;
      long unusedA = 0L;
      int unusedB = 0;
      long cellSet = 0L;
      long unusedC = 0L;
      boolean found = false;
      int extra = 0;
      // A fresh call while keyHistory[0] is 1 discards the old chains and starts over from the
      // letter set in keyHistory[1].
      if (keyHistory[0] == 1L && fresh) {
         cellSet = 0L;
         boardCount = 0;
         bitBoards[1] = 0L;
         activeBits = 0L;
         cells = keyHistory[1];
      }

      int k;
      long bit;
      for(k = 0; k < 56; ++k) {
         if (((bit = 1L << k) & 0xaa000000000000L) == 0L && (cells & 1L << cellValues[k]) != 0L) {
            cellSet |= bit;
         }
      }

      if (boardCount == 0) {
         // Every matching cell starts a chain of length one.
         for(int start = lowestSetBit(cellSet, 0); start != -1; start = lowestSetBit(cellSet, start + 1)) {
            int base = boardCount * 9;
            boardData[base] = 1;
            boardData[base + 1] = start;
            ++boardCount;
         }

         if (boardCount > 0) {
            if (mode == 1) {
               boardIndex = 0;
               // In mode 1 the single cell of the first seed is selected right away.
               activeBits = 1L << boardData[boardIndex * 9 + 1];
            }

            found = true;
         }

         bitBoards[1] |= cellSet;
      } else {
         long bit5 = 0L;
         int maxLen = 0;

         int len;
         // Extend each chain from its last cell; extra branches are copied into new slots.
         for(k = 0; k < boardCount; ++k) {
            long group = 0L;
            int slot = k * 9;
            len = boardData[slot];
            int last;
            long nb = neighbors(last = boardData[slot + len]);

            for(int j = 0; j < len; ++j) {
               group |= 1L << boardData[slot + j + 1];
            }

            long reach;
            long open;
            // Only neighbours of the chain's last cell that match and are not already in the chain
            // can extend it.
            if ((open = (reach = nb & cellSet) & ~group) != 0L) {
               int start = lowestSetBit(open, 0);
               int m = 0;

               for(; start != -1 && len <= 8; start = lowestSetBit(open, start + 1)) {
                  ++m;
                  if (m == 1) {
                     // The first open neighbour extends the chain in its own slot. Because len is
                     // raised here, later branches copy cells 1..len-1, the original path, into a
                     // new slot and add their own last cell.
                     ++len;
                  } else if (m > 1) {
                     ++extra;
                     // `extra` is shared by all chains, so branches take consecutive slots after
                     // the last chain; when the 200-slot array is full the branch is dropped.
                     if ((slot = (boardCount + extra - 1) * 9) + 9 > boardData.length) {
                        --extra;
                        break;
                     }

                     for(int j = 1; j < len; ++j) {
                        boardData[slot + j] = boardData[k * 9 + j];
                     }
                  }

                  boardData[slot] = len;
                  boardData[slot + len] = start;
                  maxLen = Math.max(maxLen, len);
               }
            }
         }

         if (maxLen > 0) {
            boardCount += extra;
            bitBoards[1] = 0L;
            k = 0;
            int spare = 0;

            // Keep only the longest chains, moving them to the front.
            for(int chain = 0; chain < boardCount; ++chain) {
               int base = chain * 9;
               if ((len = boardData[base]) >= 2) {
                  int letters = loadWordLetters(scratchInts, chain);
                  int[] lettersRef = scratchInts;
                  int letterCount = letters;
                  int[] buffer = lettersRef;
                  int bitsA = charBits;
                  int bitsB = charBits;
                  if (letterCount <= 2) {
                     int bitsC = charBits;
                  }
               }

               // A chain shorter than maxLen could not grow this step and is dropped; k counts the
               // drops so far, and each kept chain moves k slots down. Example: lengths 3, 2, 3
               // with maxLen 3 drop the middle chain and move the third into slot 1, leaving
               // boardCount 2.
               if (len < maxLen) {
                  ++k;
               } else if (k > 0) {
                  int from = base;
                  int to = base - k * 9;

                  for(int n = 0; n <= len; ++n) {
                     boardData[to + n] = boardData[from + n];
                  }
               }
            }

            boardCount -= k;
            activeBits = 0L;

            for(int chain = 0; chain < boardCount; ++chain) {
               int base = chain * 9;
               int size = boardData[base];

               for(int n = 0; n < size; ++n) {
                  // Only the first surviving chain, and only once it has at least 3 cells, becomes
                  // the active selection.
                  if (chain == 0 && size >= 3) {
                     boardIndex = 0;
                     activeBits |= 1L << boardData[base + n + 1];
                  }

                  bitBoards[1] |= 1L << boardData[base + n + 1];
               }
            }

            found = true;
         }
      }

      return found;
   }

   /**
    * Zeroes every chain length and clears the chain, selection and highlight masks. boardIndex
    * becomes -1, which callers must not use as a slot until a chain is selected again.
    */
   private static void resetState() {
      for(int i = 0; i < boardCount; ++i) {
         boardData[i * 9] = 0;
      }

      boardData[0] = 0;
      boardCount = 0;
      keyHistory[0] = 0L;
      bitBoards[1] = 0L;
      activeBits = 0L;
      boardIndex = -1;
      bitBoards[8] = 0L;
      resetSelection();
      bonusCount = 0;
      pausedFlag = false;
   }

   /**
    * Plays the selected chain only when one exists and no enemies are active. Screen 7 accepts it
    * without a valid word. Returns false and changes nothing otherwise.
    */
   private static boolean tryPlayChain() {
      if (boardCount > 0 && activeBits != 0L && activeEnemies == 0) {
         int len = loadWordLetters(chainScratch, boardIndex);
         int base = boardIndex * 9;
         if (decodeWord(chainScratch, chainScratch2, len) || currentScreen == 7) {
            bitBoards[13] = activeBits;
            if (len >= 3) {
               long bitsCopy = activeBits;
               int lenCopy = len;
               if (comboCount > 1 || boardReady) {
                  int tier = -1;
                  // Word length picks a tile tier: 5 letters give tier 2, 6 give 3, 7 give 4, and
                  // 8 give 5.
                  if (lenCopy >= 8) {
                     tier = 5;
                  } else if (lenCopy == 7) {
                     tier = 4;
                  } else if (lenCopy == 6) {
                     tier = 3;
                  } else if (lenCopy == 5) {
                     tier = 2;
                  }

                  if (tier != -1) {
                     placeRandomTile(tier);
                     if (currentScreen != 7) {
                        queueEvent(tier - 2);
                     }
                  }

                  int tier2 = -1;
                  // A second tile's tier comes from the tier tiles used inside the word, tested
                  // from the strongest combination down. Example: two tier-2 cells and no other
                  // tier cells match the two-tier-2 case, giving tier 3.
                  if (popCountLong(bitBoards[3] & bitsCopy) >= 2 && popCountLong(bitBoards[4] & bitsCopy) > 0) {
                     tier2 = 5;
                  } else if (popCountLong(bitBoards[4] & bitsCopy) >= 2) {
                     tier2 = 5;
                  } else if (popCountLong(bitBoards[2] & bitsCopy) >= 2 && popCountLong(bitBoards[3] & bitsCopy) > 0) {
                     tier2 = 4;
                  } else if (popCountLong(bitBoards[3] & bitsCopy) >= 2) {
                     tier2 = 4;
                  } else if (popCountLong(bitBoards[2] & bitsCopy) > 0 && popCountLong(bitBoards[3] & bitsCopy) > 0) {
                     tier2 = 3;
                  } else if (popCountLong(bitBoards[2] & bitsCopy) >= 2) {
                     tier2 = 3;
                  } else if (popCountLong(bitBoards[2] & bitsCopy) > 0 && popCountLong(bitBoards[4] & bitsCopy) > 0) {
                     tier2 = 4;
                  } else if (popCountLong(bitBoards[3] & bitsCopy) > 0 && popCountLong(bitBoards[4] & bitsCopy) > 0) {
                     tier2 = 4;
                  } else if (popCountLong(bitBoards[2] & bitsCopy) > 0 && popCountLong(bitBoards[5] & bitsCopy) > 0) {
                     tier2 = 5;
                  } else if (popCountLong(bitBoards[3] & bitsCopy) > 0 && popCountLong(bitBoards[5] & bitsCopy) > 0) {
                     tier2 = 5;
                  } else if (popCountLong(bitBoards[4] & bitsCopy) > 0 && popCountLong(bitBoards[5] & bitsCopy) > 0) {
                     tier2 = 5;
                  } else if (popCountLong(bitBoards[5] & bitsCopy) >= 2) {
                     tier2 = 5;
                  }

                  if (tier2 != -1) {
                     placeRandomTile(tier2);
                  }
               }
            }

            // Cells cleared by the word and tiles placed during this play are marked, cleared
            // cells taking precedence over tiers.
            long lit = bitBoards[13] | newlyPlaced;
            long unusedL = 0L;

            for(int cell = lowestSetBit(lit, 0); cell != -1; cell = lowestSetBit(lit, cell + 1)) {
               long cellBit = 1L << cell;
               if ((bitBoards[13] & cellBit) != 0L) {
                  bestTimes[cell] = 1;
               } else if ((bitBoards[2] & cellBit) != 0L) {
                  bestTimes[cell] = 2;
               } else if ((bitBoards[3] & cellBit) != 0L) {
                  bestTimes[cell] = 3;
               } else if ((bitBoards[4] & cellBit) != 0L) {
                  bestTimes[cell] = 4;
               } else if ((bitBoards[5] & cellBit) != 0L) {
                  bestTimes[cell] = 5;
               }
            }

            newlyPlaced = 0L;
            decayCounters(bitBoards[13]);
            recordScore(boardIndex, true);

            for(int i = 0; i < boardData[base]; ++i) {
               cellIndices[i] = boardData[base + 1 + i];
            }

            paintMenuItems(boardData[base], 0);
            // bitBoards[13] survives resetState, so the cleared cells are still available below
            // and to applyInput.
            resetState();
            if (mode2 == 1) {
               long cellsNow = bitBoards[13];
               // Example: a 4-letter word takes 60 from animOther, which never drops below 0.
               int penalty = len * 15;
               if (currentScreen == 3) {
                  int count6 = popCountLong(bitBoards[6] & cellsNow);
                  int count7 = popCountLong(bitBoards[7] & cellsNow);
                  int has6 = (bitBoards[6] & cellsNow) != 0L && popCountLong(bitBoards[6]) == count6 ? 1 : 0;
                  int has7;
                  // Timers reset when the word uses every board-7 cell, or every board-6 cell
                  // while board 7 is empty.
                  if ((has7 = (bitBoards[7] & cellsNow) != 0L && popCountLong(bitBoards[7]) == count7 ? 1 : 0) != 0 || has6 != 0 && popCountLong(bitBoards[7]) == 0) {
                     resetTimers();
                  } else {
                     animOther = Math.max(0, animOther - penalty);
                  }
               }
            }

            // Soft key 9 is tried only when soft key 8 reports it did nothing.
            if (currentScreen != 7 && !handleSoftKey(8)) {
               handleSoftKey(9);
            }

            return true;
         }
      }

      return false;
   }

   private static void shuffleLetters() {
      if (comboCount >= 3) {
         if (matched) {
            ++bonusValue;
         }

         // Example: bonusValue 7 gives 3 + 7 / 5 = 4 characters, and the count is capped at 5.
         endY = Math.min(3 + bonusValue / 5, 5);
         if (Game.difficulty > 1) {
            boolean ok;
            // Above difficulty 1 decoding repeats until no character exceeds 'z'.
            do {
               ok = true;
               decodeChars(initials, endY, true);

               for(int i = 0; i < endY; ++i) {
                  if (initials[i] > 'z') {
                     ok = false;
                     break;
                  }
               }
            } while(!ok);
         } else {
            decodeChars(initials, endY, true);
         }

         fadeTimer = 0;
      }

   }

   private static void placeRandomTile(int tier) {
      // Cells directly below board-6 cells (one row down is +7) are excluded along with every
      // marked or tier cell.
      long shifted = bitBoards[6] << 7;
      long free;
      int cell;
      // The search starts at a random cell index below 52; if no free cell is found, nothing is
      // placed.
      if ((cell = lowestSetBit(free = bitMask & ~(shifted | bitBoards[6] | bitBoards[7] | bitBoards[13] | bitBoards[5] | bitBoards[3] | bitBoards[4] | bitBoards[2]), nextRandom(52))) != -1) {
         newlyPlaced |= 1L << cell;
         bitBoards[tier] |= 1L << cell;
         dirtyMask |= 1L << cell;
         setCell(cell, 16, 0);
         cellIndices[0] = cell;
         paintMenuItems(16, 1);
      }

   }

   /**
    * Writes the letter values of chain `index` into out in path order and returns the chain
    * length.
    */
   private static int loadWordLetters(int[] out, int index) {
      int base = index * 9;
      int count = boardData[base];

      for(int i = 0; i < count; ++i) {
         out[i] = cellValues[boardData[base + i + 1]];
      }

      int total = count;
      return count;
   }

   /**
    * Returns true for every chain forming a valid word, but makes it the selection only when
    * commit is set or it scores better. Once a chain touching board 6 is recorded in matchIndex,
    * later chains cannot take over without commit.
    */
   private static boolean evaluateChain(int index, boolean commit) {
      if (keyHistory[0] >= 3L) {
         int len = loadWordLetters(chainScratch, index);
         int base = index * 9;
         long mask = 0L;

         for(int i = 1; i <= boardData[base]; ++i) {
            mask |= 1L << boardData[base + i];
         }

         if (decodeWord(chainScratch, chainScratch2, len)) {
            int newLen;
            // better is 0 when the score does not beat bonusCount while the chain avoids board 6
            // (or a match was already made), or when matchIndex is already set.
            int better = (newLen = recordScore(index, false)) <= bonusCount && ((bitBoards[6] & mask) == 0L || matched) || matchIndex != -1 ? 0 : 1;

            if (commit || better != 0) {
               bonusCount = newLen;
               activeBits = mask;
               boardIndex = index;
               bitBoards[8] = activeBits;
               if ((bitBoards[6] & mask) != 0L) {
                  matchIndex = index;
               }
            }

            return true;
         }
      } else {
         bonusCount = 0;
      }

      return false;
   }

   /**
    * Rebuilds the selection from scratch. wordBuffer collects the slot number of each valid chain
    * as a char, and savedChains keeps each one's decode output.
    */
   private static void checkWords(boolean flag) {
      bonusCount = 0;
      wordBuffer.setLength(0);
      int found = 0;
      matchIndex = -1;
      matched = false;

      int n;
      int i;
      for(i = 0; i < boardCount; ++i) {
         if (evaluateChain(i, false)) {
            wordBuffer.append((char)i);

            for(n = 0; n < 8; ++n) {
               savedChains[i][n] = chainScratch2[n];
            }

            found = 1;
         }
      }

      if (found == 0) {
         bitBoards[8] = 0L;
         if (keyHistory[0] >= 3L && idleTimer == 0 && activeMenu == -1) {
            idleTimer = 1;
         }
      }

      if (found != 0) {
         int k;
         if (keyHistory[0] >= 5L) {
            i = (int)keyHistory[0];
            // The hint character is picked by keyHistory[0] minus 5, capped at the last character.
            // Example: 6 picks index 1, and 9 or more picks the last one.
            if (!hintShown && i >= 5) {
               i -= 5;
               k = "\u00aa\u00ab\u00ac\u00ad".charAt(Math.min(i, "\u00aa\u00ab\u00ac\u00ad".length() - 1));
               n = 5;
               int y = 15;
               boolean animate = true;
               showCharMessage((char)k, n, y, animate, 0);
            }
         }

         if (idleTimer > 0) {
            idleTimer = 0;
         }
      }

      int k;
      // Blink period is four ticks per selected cell after the first, so 4 cells give 12.
      blinkPeriod = (k = popCountLong(activeBits) - 1) << 2;
      blinkPhase = 0;
      dirtyMask |= activeBits;
      if (activeBits != 0L) {
         i = boardIndex * 9;
         // cursor2 is placed on the last cell of the selected chain.
         cursor2 = boardData[i + boardData[i]];
         flip = false;
      }

      playBonus(boardData[0], matched, flag);
   }

   private static boolean hasBits(long mask, int board) {
      if ((bitBoards[board] & mask) != 0L) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Refills the given cells. The first `count` go into board 6, taken at random from the top row
    * (mask 127, cells 0 to 6) and, once that row is used, from the second row (cells 7 to 13). The
    * rest are filled column by column, top to bottom.
    */
   private static void assignLetters(long cells, int count, int kind) {
      int cell = lowestSetBit(cells, 0);

      while(cell != -1) {
         // Setting values to -1 first keeps the old letters out of the neighbour checks below.
         cellValues[cell] = -1;
         ++cell;
         cell = lowestSetBit(cells, cell);
      }

      long pool = 0L;
      int i = -1;

      long nbMask;
      for(; count > 0 && cells > 0L; --count) {
         if ((pool = cells & (127L & ~bitBoards[6])) == 0L) {
            pool = cells & (16256L & ~bitBoards[6]);
         }

         i = lowestSetBit(pool, nextRandom(countBits(pool)));
         cells &= ~(1L << i);
         nbMask = neighborMask(cellValues, i);
         cellValues[i] = pickIndex(true, nbMask);
         bitBoards[6] |= 1L << i;
      }

      int li = 0;

      for(int col = 0; col < 7; ++col) {
         for(int row = 0; row < 8; ++row) {
            cell = row * 7 + col;
            if ((1L << cell & cells) != 0L) {
               nbMask = neighborMask(cellValues, cell);
               if (kind == 0) {
                  // The fixed sequences map each letter to 10 plus its offset from 'A', so 'C'
                  // gives 12; li advances once per filled cell.
                  cellValues[cell] = 10 + strings[176].toUpperCase().charAt(li++) - 65;
               } else if (kind == 1) {
                  cellValues[cell] = 10 + strings[175].toUpperCase().charAt(li++) - 65;
               } else if (kind == 2) {
                  cellValues[cell] = 10 + strings[178].toUpperCase().charAt(li++) - 65;
               } else {
                  cellValues[cell] = pickIndex(false, nbMask);
               }

               bestTimes[cell] = 1;
            }
         }
      }

      // Queued when board 2 to 5 tiles together number at least 2.
      if (popCountLong(bitBoards[2]) + popCountLong(bitBoards[3]) + popCountLong(bitBoards[4]) + popCountLong(bitBoards[5]) >= 2) {
         queueEvent(4);
      }

      // i is set only when the first loop placed a board-6 cell.
      if (i != -1) {
         queueEvent(6);
      }

   }

   // Collects the partner values of paired letters found in the neighbouring columns and the same column.
   private static long neighborMask(int[] values, int cell) {
      long result = 0L;
      int col = cell % 7;
      int row = cell / 7;

      for(int r = 0; r < 8; ++r) {
         int k;
         if (col != 0) {
            int idx = r * 7 + col - 1;

            for(k = 0; k < pairFirst.length; ++k) {
               if (values[idx] == pairFirst[k]) {
                  result |= 1L << pairSecond[k];
               }

               if (values[idx] == pairSecond[k]) {
                  result |= 1L << pairFirst[k];
               }
            }
         }

         if (col != 6) {
            int idx = r * 7 + col + 1;

            for(k = 0; k < pairSecond.length; ++k) {
               if (values[idx] == pairSecond[k]) {
                  result |= 1L << pairFirst[k];
               }

               if (values[idx] == pairFirst[k]) {
                  result |= 1L << pairSecond[k];
               }
            }
         }

         if (row != r) {
            int idx = r * 7 + col;

            for(k = 0; k < pairSecond.length; ++k) {
               if (values[idx] == pairFirst[k]) {
                  result |= 1L << pairSecond[k];
               }

               if (values[idx] == pairSecond[k]) {
                  result |= 1L << pairFirst[k];
               }
            }
         }
      }

      return result;
   }
}
