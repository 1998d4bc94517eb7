import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{
	static GameScreen instance;
	private static int screenWidth, screenHeight;
	
	static boolean paused2 = false;
	static boolean ready = false;
	
	private static String imagePathPrefix = "/i";
	static Image[] images = new Image[287];
	
	static String[] strings = new String[191];
	
	private static String charBuffer = "/t";
	
	private static int frame;
	private static String digitChars = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static int flashTimer;
	
	private static int inputMode = 0;
	static int screenState = -1, subState = -1;
	private static int animTick, timerValue, phase;
	
	private static StringBuffer charBuffer3 = new StringBuffer(16);
	private static int hintCount;
	
	private static long bitMask2 = 0L;
	private static int[] alphabetOrder = new int[56];
	
	private static int[] wordTable = new int[1800];
	private static StringBuffer logBuffer = new StringBuffer(200);
	private static int[][] groupCache = new int[200][8];
	
	private static long[] bestTimes = new long[9];
	private static int wordCount;
	private static int bestGroup = 0;
	private static long activeMask = 0L;
	private static long[] bitBoards = new long[17];
	private static int[] columnCounts = new int[56];
	
	private static int bonusCount = 0, savedSelect = 0;
	private static int bonus, combo;
	private static int bestScore = 0;
	
	private static String title;
	
	private static char[] cardsA = new char[9];
	private static char[] bufferG = new char[9];
	private static char[] cardsC = new char[9];
	private static char[] bufferI = new char[9];
	
	private static int bestScore2 = 0, bestCount = 0, bestLength = 0, maxStreak = 0, bestStreak = 0, secondHintLength = 0;
	private static char[] initials = new char[5];
	private static int initialLength;
	private static boolean hintShown = false;
	
	private static Image cachedImage = null;
	private static int cellWidth = 0, cellHeight = 0, cellOffsetX = 0, cellOffsetY = 0;
	private static long dirtyMask = 0L;
	private static Image[] frameImages = new Image[7];
	private static Graphics[] layers = new Graphics[7];
	
	private static int backgroundFlag = 1, cellsFlag = 2;
	
	private static int barX = 0, barY = 0, buttonAreaWidth = 0;
	
	private static int animPhase = 0;
	private static boolean animating = false;
	private static int animFrameO = 0, animTimerP = 0;
	
	private static int popupWidth, popupTextId, popupType, menuX, menuY;
	private static boolean helpVisible;
	
	private static int comboTimerX = 0, blinkPhaseD = 0, arrowFrame = 0, anchorCell = -1, anchorScore = 0, savedTextX = 0, savedTextWidth = 0, anchorDelta = 0, arrowLeftX = 0, arrowWidth = 0;
	
	private static int elapsedSeconds, gridSize, charTimerJ, animTicks, charIndex2;
	
	private static StringBuffer subtitleText;
	static int difficulty2;
	private static int panelWidth2, boxHeight, panelX, boxY;
	
	/**
	 * This paints a full frame. Later steps overlay earlier ones, so the order of sections sets
	 * what appears on top.
	 */
	private static void drawScreen(Graphics graphics)
	{
		// The whole screen is cleared to black first, so every section must redraw its content
		// each frame.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		// Only cells flagged dirty are redrawn into the per-column offscreen layers.
		if (dirtyMask != 0)
		{
			long savedDirty = dirtyMask;

			for (int layerIndex = 0; layerIndex < 7; layerIndex++)
			{
				layers[layerIndex].setColor(0xff);
				layers[layerIndex].setClip(0, 0, frameImages[layerIndex].getWidth(), frameImages[layerIndex].getHeight());

				// one bit for every cell of this column
				long columnBits = (567382630219905L << layerIndex) & bitMask2;

				if ((savedDirty & columnBits) != 0)
				{
					// The index is stepped past the bit just drawn before searching again, and -1
					// ends the loop.
					for (int bitIndex = findSetBitFrom(columnBits, 0); bitIndex != -1; bitIndex++, bitIndex = findSetBitFrom(columnBits, bitIndex))
					{
						// Each layer image holds one column, so x is 0 and only the row offset
						// varies.
						int rowY = (bitIndex / 7) * cellHeight;
						drawCell(layers[layerIndex], bitIndex, 0, rowY, true, bitBoards);
					}
				}
			}

			// The dirty mask is cleared only after all 7 column layers have consumed it.
			dirtyMask = 0;
		}

		// Both column passes draw backgrounds for all columns before any cells, so cells overlay
		// neighbouring backgrounds.
		if (screenState == 4)
		{            
			drawHud(graphics, 80, 28);
	        
			int tick = animTick;
	        
			drawColumns(graphics, columnCounts, backgroundFlag, true);
	        
			int tickCopy = animTick;
	        
			drawColumns(graphics, columnCounts, cellsFlag, false);
	        
			if (animating)
				animating = false;
	        
			if (screenState != 6)
				drawCursor(graphics);
		}
		else
		{
			drawHud(graphics, 80, 28);
	        
			Graphics target = graphics;
	        
			graphics.setClip(0, 0, screenWidth, screenHeight);
	        
			for (int col = 0; col < 7; col++)
			{
				drawColumn(target, col, 0, 8, 0, backgroundFlag, -1);
			}
	        
			for (int col = 0; col < 7; col++)
			{
				drawColumn(target, col, 0, 8, 0, cellsFlag, -1);
			}
	        
			target.setClip(0, 0, screenWidth, screenHeight);
	        
			if (screenState != 6)
				drawCursor(graphics);
	        
			if (wordCount > 0 && activeMask != 0)
			{
				int blinkPhase = blinkPhaseD;
				int originY = 28;
				int originX = 80;
	            
				Graphics gfx = graphics;
	            
				int spare3 = 0;
				int spare4 = 0;
				int spare5 = 0;
				int spare6 = 0;
				int spare7 = 0;
				int spare8 = 0;
				int spare9 = 0;
				int spare10 = 0;
	            
				int tileIndex = 0x54;       //84
				int rowOffset = 0;
	            
				// Sprite sheet 0x54 is a grid of 6 tile columns by 4 tile rows. The column picks
				// the connector direction and the row picks the blink frame.
				int tileW = ((getImageWidth(0x54) / 6));
				int tileH = ((getImageHeight(0x54) / 4));
	            
				// wordTable holds 9 ints per group: a length followed by up to 8 cell indices. 200
				// groups times 9 gives its 1800 entries, matching groupCache[200].
				int groupBase = bestGroup * 9;
	            
				int wordLen;
	            
				// At least two cells are needed to draw a connector between consecutive cells.
				if ((wordLen = wordTable[groupBase]) > 1)
				{
					for (int pairIdx = 0; pairIdx < wordLen - 1; pairIdx++)
					{
						int dir = -1;
	                    
						int cellA = wordTable[groupBase + pairIdx + 1];
						int cellB = wordTable[groupBase + pairIdx + 2];
	                    
						// A cell index is row * 7 + column. For example, cell 23 is column 2, row
						// 3.
						int colA = cellA % 7;
						int rowA = cellA / 7;
						int colB = cellB % 7;
						int rowB = cellB / 7;
	                    
						// Once a cell of the path is set in bitBoards[8], the alternate sheet 0x53
						// stays selected for the rest of this path.
						if (hasBits(1L << cellA, 8))
							tileIndex = 0x53;
	                    
						// The blink ripples along the path: pair i shows frame blinkPhase - i
						// while that is 0..3. For example, blinkPhase 5 gives pair 3 frame 2.
						// Outside that range rowOffset keeps the value from the previous pair.
						if (blinkPhase >= pairIdx && blinkPhase - pairIdx < 4)
							rowOffset = blinkPhase - pairIdx;
	                    
						// Even columns are drawn cellOffsetY lower (see below), so a diagonal
						// neighbour's row depends on column parity. From an odd column, the upper
						// diagonal neighbour is one row up; from an even column it is on the same
						// row. dir 0/1 is up/down, 2/4 is up-left/down-left and 3/5 is
						// up-right/down-right. Cells that are not adjacent leave dir at -1, and no
						// connector is drawn.
						if (colB == colA)
						{
							if (rowA == rowB + 1)
								dir = 0;
							else
								dir = 1;
						}
						else if (colB == colA - 1)
						{
							if (colA % 2 == 1)
							{
								if (rowA == rowB + 1)
									dir = 2;
								else
									dir = 4;
							}
							else if (colA % 2 == 0)
							{
								if (rowA == rowB)
									dir = 2;
								else
									dir = 4;
							}
						}
						else if (colB == colA + 1)
						{
							if (colA % 2 == 1)
							{
								if (rowA == rowB + 1)
									dir = 3;
								else
									dir = 5;
							}
							else if (colA % 2 == 0)
							{
								if (rowA == rowB)
									dir = 3;
								else
									dir = 5;
							}
						}
	                    
						int baseX = originX + colA * cellWidth;
						int baseY = originY + rowA * cellHeight;
	                    
						// Even columns are shifted down by cellOffsetY.
						if (colA % 2 == 0)
							baseY += cellOffsetY;
	                    
						switch (dir)
						{
							case 0:

								int drawX = baseX + (cellOffsetX - tileW / 2);
								int drawY = baseY - tileH / 2;

								gfx.setClip(drawX, drawY, tileW, tileH);
								// A one-tile clip, with the sheet shifted left by k tiles and up
								// by rowOffset tiles, exposes only tile (k, rowOffset). Anchor 20
								// is TOP|LEFT. Cases 0,3,5,1,4,2 use columns 0..5 in that order.
								drawSprite(gfx, tileIndex, drawX - tileW * 0, drawY - rowOffset * tileH, 20);

								break;

							case 1:

								drawX = baseX + (cellOffsetX - tileW / 2);
								drawY = baseY + (cellHeight - tileH / 2);

								gfx.setClip(drawX, drawY, tileW, tileH);
								drawSprite(gfx, tileIndex, drawX - tileW * 3, drawY - rowOffset * tileH, 20);

								break;

							case 2:

								drawX = baseX - tileW / 2;

								gfx.setClip(drawX, baseY, tileW, tileH);
								drawSprite(gfx, tileIndex, drawX - tileW * 5, baseY - rowOffset * tileH, 20);
								break;

							case 3:

								drawX = baseX + (cellWidth - tileW / 2);

								gfx.setClip(drawX, baseY, tileW, tileH);
								drawSprite(gfx, tileIndex, drawX - tileW * 1, baseY - rowOffset * tileH, 20);

								break;

							case 4:

								drawX = baseX - tileW / 2;
								drawY = baseY + cellOffsetY;

								gfx.setClip(drawX, drawY, tileW, tileH);
								drawSprite(gfx, tileIndex, drawX - tileW * 4, drawY - rowOffset * tileH, 20);

								break;

							case 5:
							{
								drawX = baseX + (cellWidth - tileW / 2);
								drawY = baseY + cellOffsetY;

								gfx.setClip(drawX, drawY, tileW, tileH);
								drawSprite(gfx, tileIndex, drawX - tileW * 2, drawY - rowOffset * tileH, 20);

								break;
							}
						}
					}
				}
			}
	        
			Graphics gfx = graphics;
	        
			int group = bestGroup;
			int scoreVal = bestScore;
	        
			// A set anchorCell replaces the best group and score shown.
			if (anchorCell != -1)
			{
				group = anchorCell;
				scoreVal = anchorScore;
			}
	        
			// Group -1 is clamped so it cannot index below the start of wordTable or groupCache.
			int maxGroup = Math.max(0, group);
			int textY = screenHeight - 21;
	        
			gfx.setClip(0, 0, screenWidth, screenHeight);
			gfx.setColor(0x150a00);
			gfx.fillRect(110, textY, 100, getFontHeight(1));
	        
			int spare3 = 0;
			int spare4 = 0;
	        
			int textX = 160;
	        
			int hintFlag = 0;
			int hasLetters = 0;
	        
			for (int idx = 0; idx < logBuffer.length(); idx++)
			{
				hasLetters = 1;
			}
	        
			// Words of 1 or 2 letters are masked with '*' (42) when more than one word exists. The
			// mask is shown on 4 of every 6 ticks.
			if (inputMode != 1 && (int)bestTimes[0] <= 2 && (int)bestTimes[0] > 0 && wordCount > 1)
				hintFlag = 1;
	        
			int revealFlag = inputMode == 1 && (int)bestTimes[0] > 0 ? 1 : 0;
			int blinkFlag = (hintFlag != 0 && (animTick % 6) >= 2) ? 1 : 0;
	        
			if (activeMask != 0 || (activeMask == 0 && wordCount == 1) || blinkFlag != 0 || revealFlag != 0)
			{
				int base = maxGroup * 9;
				int count = (int)bestTimes[0];
				int totalWidth = 0;
				int ci = 0;
	            
				// The first pass only measures, so the text can be centred on x = 160. For
				// example, a width of 60 starts at 130.
				while (ci < count)
				{
					char ch;
	                
					if (hintFlag != 0)
						ch = 42;
					else if (hasLetters == 0)
						ch = alphabetChar(wordTable[base + 1 + ci]);
					else
						ch = localizedChar(groupCache[maxGroup][ci]);
	                
					totalWidth += getCharWidth(ch, 1, true);
					ci++;
				}
	            
				// This reserves room for the two spaces, '+' and the score drawn after the
				// letters.
				if (hasLetters != 0 && scoreVal > 0)
					totalWidth += (getCharWidth(' ', 1, false) << 1) + getCharWidth('+', 1, false) + getNumberWidth(scoreVal, 1);
	            
				textX = 160 - totalWidth / 2;
	            
				// While anchorDelta is nonzero, the x saved when it was 0 is reused so the text
				// does not shift. Drawing is clipped to the gap between the arrows, and arrowLeftX
				// and arrowWidth still hold the values set further down on the previous frame.
				if (anchorDelta == 0)
				{
					savedTextX = textX;
					savedTextWidth = totalWidth;
				}
				else
				{
					textX = savedTextX;
					gfx.setClip(arrowLeftX, textY, arrowWidth, getFontHeight(1));
				}
	            
				ci = 0;
				while (ci < count)
				{
					char ch;
	                
					if (hintFlag != 0)
						ch = 42;
					else if (hasLetters == 0)
						ch = alphabetChar(wordTable[base + 1 + ci]);
					else if (Game.state > 1)
					{
						if (hintShown)
							ch = initials[ci];
						else
							ch = localizedChar(groupCache[maxGroup][ci]);
					}
					else
						ch = localizedChar(groupCache[maxGroup][ci]);
	                
					// In Game.state 2, 0xe7 (ç) is drawn as 'c' and 0xe9 (é) as 'e', the latter
					// only when difficulty2 is not -1.
					if (Game.state == 2)
					{
						if (ch == 0xe7)
							ch = 99;
						else if (difficulty2 != -1 && ch == 0xe9)
							ch = 101;
					}
	                
					drawChar(gfx, ch, textX, textY, 1, true);
					textX += getCharWidth(ch, 1, true);
					ci++;
				}
			}
	        
			if (inputMode == 1 && charTimerJ > 0 && (animTick % 6) >= 2)
			{
				char charAt = charBuffer3.charAt(0);
				drawChar(gfx, charAt, textX, textY, 1, true);
				textX += getCharWidth(charAt, 1, true);
			}
	        
			if (scoreVal > 0 && (inputMode != 1 || charTimerJ <= 0))
			{
				drawChar(gfx, '+', textX, textY, 1, false);
				drawNumber(gfx, scoreVal, textX + getCharWidth('+', 1, false), textY, 1);
			}
	        
			Graphics gfxB = graphics;
	        
			// Arrows flank the text only for logs of 2 or more chars and words of 3 or more
			// letters. The caller's clip is restored afterwards.
			if (logBuffer.length() >= 2 && bestTimes[0] >= 3)
			{
				int clipX = gfxB.getClipX();
				int clipY = gfxB.getClipY();
				int clipWidth = gfxB.getClipWidth();
				int clipHeight = gfxB.getClipHeight();
	            
				int w225 = getImageWidth(0xe1);
				int cellH = getImageHeight(0xe1) / 4;
				int yPos = 0 + screenHeight - 21 + cellH / 2;
				int gap = getImageWidth(0xb0) + 6;
				int fullW = screenWidth;
				int btnArea = buttonAreaWidth;
	            
				int leftX;
				// arrowLeftX is the right edge of the left arrow. arrowWidth (below) is the space
				// between the two arrows.
				arrowLeftX = (leftX = (screenWidth - buttonAreaWidth) / 2 + gap) + w225;
	            
				int frame;
				// Ping-pong: arrowFrame 0..5 shows frames 0,1,2,3,2,1, staying within the 4 frames
				// of the sheet.
				if ((frame = arrowFrame) >= 3)
					frame = 6 - frame;
				
				gfxB.setClip(leftX, yPos, w225, cellH);
				drawSprite(gfxB, 0xe1, leftX, yPos - frame * cellH, 20);
				int rightX;
				arrowWidth = (rightX = (screenWidth + buttonAreaWidth) / 2 - gap - w225) - arrowLeftX;
	            
				gfxB.setClip(rightX, yPos, w225, cellH);
				drawSprite(gfxB, 0xe2, rightX, yPos - frame * cellH, 20);
				gfxB.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
		
		Graphics gfxA = graphics;
		
		// The initials are centred on x = 54.
		if (bonusCount >= 3)
		{
			int clipX = gfxA.getClipX();
			int clipY = gfxA.getClipY();
			int clipWidth = gfxA.getClipWidth();
			int clipHeight = gfxA.getClipHeight();
			
			int fontH = getFontHeight(1);
			int textW = getCharsWidth(initials, 0, initialLength, 1, true);
			int textX = 54 - textW / 2;
			int textY = screenHeight - 222 - fontH;
			
			if (wordCount > 0 && activeMask != 0)
			{
				int typedLen = bestGroup * 9;
				int ci = 1;
				int typedW = 0;
				int spareB = 0;
	            
				// Every letter of the best word must match the initials. Any mismatch zeroes the
				// width, and then no highlight box is drawn. In Game.state above 1 the letters are
				// compared by alphabet index rather than by char.
				while (ci <= wordTable[typedLen])
				{
					char typed = alphabetChar(wordTable[typedLen + ci]);
	                
					if (Game.state > 1)
					{
						if (alphabetOrder[wordTable[typedLen + ci]] != charIndex(initials[ci - 1]))
						{
							typedW = 0;
							break;
						}
						typedW += getCharWidth(typed, 1, true);
					}
					else
					{
						if (typed != initials[ci - 1])
						{
							typedW = 0;
							break;
						}
						typedW += getCharWidth(typed, 1, true);
					}
					ci++;
				}
	            
				if (typedW > 0)
				{
					int wdW = typedW;
	                
					int boxY2 = textY;
					int boxX = textX;
					Graphics gfxD = gfxA;
	                
					boxY2 += 1;
	                
					int clipX1 = gfxD.getClipX();
					int clipY1 = gfxD.getClipY();
					int clipWidth1 = gfxD.getClipWidth();
					int clipHeight1 = gfxD.getClipHeight();
	                
					int sideW = getImageWidth(0x21);
					int midW = getImageWidth(0x46);
					int boxH = getImageHeight(0x21) / 3;
	                
					int slotCount = 0;
					int tailW = 0;
	                
					// The box is a left cap (0x21), whole middle pieces (0x46), a partial middle
					// piece and a right cap (0x22). For example, with wdW 55, sideW 10 and midW 8:
					// extra is 45, 5 pieces, tailW 45 % 40 = 5. That makes endX boxX + 5 + 40 + 5
					// + 5 = boxX + 55.
					int extra = wdW - sideW;
					int endX = 0;
	                
					if (extra <= 0)
					{
						endX = boxX + wdW;
					}
					else if ((slotCount = extra / midW) > 0)
					{
						tailW = extra % (slotCount * midW);
					}
					else
					{
						tailW = extra;
					}
	                
					int anim;
					// animPhase 0..3 shows frames 0,1,2,1 of the 3-frame box sheet.
					if ((anim = animPhase) >= 2)
						anim = 4 - anim;
	                
					int boxTop = boxY2 - anim * boxH;
	                
					gfxD.setClip(boxX - sideW / 2, boxY2, sideW, boxH);
					// Anchor 17 is TOP|HCENTER, which centres the cap on boxX, as its clip does.
					drawSprite(gfxD, 0x21, boxX, boxTop, 17);
	                
					int cursorX = boxX + sideW / 2;
	                
					if (slotCount > 0)
					{
						for (int s = 1; s <= slotCount; s++)
						{
							gfxD.setClip(cursorX, boxY2, midW, boxH);
							drawSprite(gfxD, 0x46, cursorX, boxTop, 20);
							cursorX += midW;
						}
						endX = cursorX;
					}
	                
					if (tailW > 0)
					{
						gfxD.setClip(cursorX, boxY2, tailW, boxH);
						drawSprite(gfxD, 0x46, cursorX, boxTop, 20);
	                    
						int tailEnd;
						endX = (tailEnd = cursorX + tailW) + sideW / 2;
					}
	                
					gfxD.setClip(endX - sideW / 2, boxY2, sideW, boxH);
					drawSprite(gfxD, 0x22, endX, boxTop, 17);
					gfxD.setClip(clipX1, clipY1, clipWidth1, clipHeight1);
				}
			}
	        
			System.out.println("-- - -X= "+textX);
			System.out.println("-- - -Y= "+textY);
			
			gfxA.setClip(textX, textY, textW, fontH);
			drawChars(gfxA, initials, 0, initialLength, textX, textY, 1, true);
	        
			if (animTimerP >= 0)
			{
				int animOff;
				// animFrameO 0..7 gives offsets 0,1,2,3,4,3,2,1, so the arrows slide outward and
				// back.
				if ((animOff = animFrameO) >= 4)
					animOff = 8 - animOff;
	            
				int arrowW = getImageWidth(0xe4);
				int arrowH = getImageHeight(0xe4);
	            
				textY += 2;
	            
				gfxA.setClip(textX - arrowW - animOff, textY, arrowW, arrowH);
				// Anchor 24 is TOP|RIGHT, so the left arrow ends at textX - animOff, matching its
				// clip.
				drawSprite(gfxA, 0xe4, textX - animOff, textY, 24);
	            
				gfxA.setClip(textX + textW + animOff, textY, arrowW, arrowH);
				drawSprite(gfxA, 0xe5, textX + textW + animOff, textY, 20);
			}
	        
			gfxA.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		
		if (elapsedSeconds > 30)
		{
			Graphics gfxE = graphics;
			
			int clipX = graphics.getClipX();
			int clipY = gfxE.getClipY();
			int clipWidth = gfxE.getClipWidth();
			int clipHeight = gfxE.getClipHeight();
	        
			int fontH = getFontHeight(1);
			int baseY = screenHeight - 222 - fontH;
			char glyph = 0;
	        
			int totalW = getStringWidth(strings[181], 1, false) + getCharWidth(' ', 1, false);
			int jIndex = -1;
	        
			if (difficulty2 == 2)
				jIndex = strings[180].charAt(charIndex2) - 48;
	        
			if (difficulty2 != 4 && jIndex == -1)
			{
				if (difficulty2 == 3)
				{
					totalW += getBufferWidth(subtitleText, 1, false);
				}
				else
				{
					glyph = subtitleText.charAt(charIndex2);
					totalW += getCharWidth(glyph, 1, false);
				}
			}
			else
			{
				// 3 pixels stand in for the subtitle width when no subtitle text is measured.
				totalW += 3;
			}
	        
			int startX = 54 - totalW / 2;
	        
			gfxE.setClip(startX, baseY, totalW, fontH);
	        
			if (difficulty2 != 4 && jIndex == -1)
			{
				drawString(gfxE, strings[181], startX, baseY, 1, false);
			}
	        
			int afterX = startX + (getStringWidth(strings[181], 1, false) + getCharWidth(' ', 1, false));
	        
			if (difficulty2 != 4)
			{
				if (difficulty2 == 3)
				{
					drawBuffer(gfxE, subtitleText, 0, subtitleText.length(), afterX, baseY, 1, false);
				}
				else
				{
					drawChar(gfxE, glyph, afterX, baseY, 1, false);
				}
			}
	        
			gfxE.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		
		Graphics gfxF = graphics;
		
		int spanA = 0;
		int fillW = 0;
	    
		int barW = getImageWidth(0xa4);
		int barH = getImageHeight(0xa4);
	    
		if (savedSelect > 0)
			fillW = barW * Math.min(savedSelect * 100 / bonus, 100) / 100;
	    
		int barYLocal = barY;
	    
		gfxF.setClip(barX, barYLocal - barH, fillW, barH);
		// Anchor 36 is BOTTOM|LEFT. Shifting the image left by its width minus fillW shows its
		// rightmost fillW pixels inside the clip.
		drawSprite(gfxF, 0xa4, barX - getImageWidth(0xa4) + fillW, barYLocal, 36);
	    
		gfxF.setClip(0, 0, screenWidth, screenHeight);
	    
		if (subState == 1)
		{
			Graphics gfxG = graphics;
	        
			int pct = 0;
			int fillWidth = 0;
	        
			int fullW2 = getImageWidth(0x7e);
			int fullH = getImageHeight(0x7e);
	        
			if (timerValue > 0)
			{
				pct = Math.min(timerValue * 100 / gridSize, 100);
				fillWidth = fullW2 * pct / 100;
			}
	        
			int barXLocal = barX;
			gfxG.setClip(barX, 1, fillWidth, fullH);
			drawSprite(gfxG, 0x7e, barXLocal, 1, 20);
			gfxG.setClip(0, 0, screenWidth, screenHeight);
	        
			int shakeX = screenWidth;
			int shakeY = 1;
	        
			// From 80% the icon jitters in x when the random draw is 0, and from 90% in y when it
			// is 1. Only one value is drawn, so x and y never jitter on the same frame.
			if (pct >= 80)
			{
				int rnd;
				if ((rnd = nextRandom(2)) == 0)
					shakeX += nextRandom(3) - 1;
	            
				if (pct >= 90 && rnd == 1)
					shakeY = 1 + (nextRandom(3) - 1);
			}
	        
			drawSprite(gfxG, 0xfd, shakeX, shakeY, 24);
		}
		
		Graphics gfxG2 = graphics;
		
		// This message shows only when nothing is found or active and no char timer runs.
		if (activeMask == 0 && wordCount == 0 && charTimerJ <= 0)
		{
			int msgY = screenHeight - 21;
	        
			gfxG2.setClip(0, 0, screenWidth, screenHeight);
			gfxG2.setColor(0x150a00);
	        
			int msgX = 160 - (getStringWidth(strings[76], 1, false) + getCharWidth(' ', 1, false) + getNumberWidth(bonusCount, 1)) / 2;
	        
			drawMessage(gfxG2, 76, msgX, msgY, 1, 1, false);
	        
			int afterLabel;
			int afterSpace = (afterLabel = msgX + getStringWidth(strings[76], 1, false)) + getCharWidth(' ', 1, false);
			drawNumber(gfxG2, bonusCount, afterSpace, msgY, 1);
		}
		
		drawScore(graphics);
		drawPiece(graphics, 30, screenHeight - 32);
		drawSprites(graphics);
		drawPopups(graphics);
		
		if (screenState == 2 || (phase == 3 && flashTimer >= 0))
		{
			int vCopy = hintCount;
			
			Graphics gfxH = graphics;
			
			int clipX = graphics.getClipX();
			int clipY = gfxH.getClipY();
			int clipWidth = gfxH.getClipWidth();
			
			int clipHeight = gfxH.getClipHeight();
			int centerX = panelX + panelWidth2 / 2;
			int spaceW = getCharWidth(' ', 5, false);
			int lineH = getFontHeight(5);
		    
			gfxH.setClip(0, 0, screenWidth, screenHeight);
			drawPanel(gfxH, panelX, boxY, panelWidth2, boxHeight, true);
		    
			int panelXLocal = panelX;
		    
			int zero5 = 0;
			int textY2 = boxY + 5;
		    
			gfxH.setColor(0xc0c0c0);
		    
			if (screenState == 6)
			{
				textY2 -= 30;
		        
				int x7 = centerX - (getStringWidth(strings[13], 2, false) + spaceW + getStringWidth(strings[14], 2, false)) / 2;
				drawMessage(gfxH, 13, x7, textY2 + 20, 2, 1, false);
				drawMessage(gfxH, 14, x7 + (getStringWidth(strings[13], 2, false) + spaceW), textY2 + 20, 2, 1, false);
			}
			else
			{
				int numW = getNumberWidth(bonusCount, 2);
		        
				int x7 = centerX - (getStringWidth(strings[76], 2, false) + getStringWidth(strings[77], 2, false) + numW + (spaceW << 1)) / 2;
		        
				drawMessage(gfxH, 76, x7, textY2, 2, 1, false);
		        
				int x8;
				drawNumber(gfxH, bonusCount, x8 = x7 + (getStringWidth(strings[76], 2, false) + spaceW), textY2, 2);
				drawMessage(gfxH, 77, x8 + (getNumberWidth(bonusCount, 2) + spaceW), textY2, 2, 1, false);
			}
		    
			if (vCopy == 1)
			{
				int screenCopy = screenState;
		        
				textY2 += lineH + 4;
				int y7 = textY2 + (2 + 5);
		        
				gfxH.setColor(0xc0c0c0);
				drawMessage(gfxH, 118, centerX - getStringWidth(strings[118], 5, false) / 2, y7, 5, 1, false);
			    
				gfxH.setColor(0xff0000);
		        
				textY2 = y7 + lineH;
		        
				// bonusCount - 1 is clamped to the string's length so charAt stays in range. The
				// char code found there is used as an index into strings.
				int min = Math.min(Math.max(bonusCount - 1, 0), "NOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopq".length() - 1);
				int x8 = centerX - getStringWidth(strings["NOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopq".charAt(min)], 5, false) / 2;
		        
				drawMessage(gfxH, "NOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopq".charAt(min), x8, textY2, 5, 1, false);
		        
				if (screenState != 6)
				{
					textY2 += 2;
					gfxH.setColor(0xc0c0c0);
		            
					y7 = textY2 + (lineH + 4 + 5);
		            
					drawMessage(gfxH, 119, centerX, y7, 5, 2, false);
		            
					textY2 = y7 + lineH;
					gfxH.setColor(0xff0000);
		            
					// For example, combo 50, bonus 200 and bonusCount 2 give 50 + 200 + 1000 +
					// 3000 = 4250.
					int score10 = combo + bonus + 1000 + (bonusCount + 1) * 1000;
		            
					int x11 = centerX - (getNumberWidth(score10, 5) + spaceW + getStringWidth(strings[115], 5, false)) / 2;
		            
					drawNumber(gfxH, score10, x11, textY2, 5);
					drawMessage(gfxH, 115, x11 + (getNumberWidth(score10, 5) + spaceW), textY2, 5, 1, false);
				}
			}
			if (vCopy == 2 || screenState == 6)
			{
				int parenW = getCharWidth('(', 5, false);
		        	        
		        char[] cards;
				int cardCount;
		        
				int bestVal;
				char[] cards2;
				int cardCount2;
		        
				if (screenState == 6)
				{
					cards = cardsA;
					cardCount = bestCount;
					bestVal = bestScore2;
					cards2 = bufferG;
					cardCount2 = bestLength;
				}
				else
				{
					cards = cardsC;
					cardCount = bestStreak;
					bestVal = maxStreak;
					cards2 = bufferI;
					cardCount2 = secondHintLength;
				}
		        
				gfxH.setColor(0xc0c0c0);
		        
				int screenCopy2 = screenState;
		        
				int y7 = textY2 + (lineH + 4 + 2 + 5);
		        
				drawMessage(gfxH, 114, centerX, y7, 5, 2, false);
		        
				// Capitalising is done in place, so the stored array itself is changed.
				cards[0] =  Character.toUpperCase(cards[0]);
		        
				int y8 = y7 + lineH;
		        
				gfxH.setColor(0xff0000);
		        
				int x9 = centerX - (spaceW + (parenW << 1) + getCharsWidth(cards, 0, cardCount, 5, true) + getNumberWidth(bestVal, 5)) / 2;
		        
				drawChars(gfxH, cards, 0, cardCount, x9, y8, 5, true);
				int x10 = x9 + (spaceW + getCharsWidth(cards, 0, cardCount, 5, true));
				drawChar(gfxH, '(', x10, y8, 5, false);
		        
				int x11 = x10 + parenW;
		        
				drawNumber(gfxH, bestVal, x11, y8, 5);
		        
				drawChar(gfxH, ')', x11 + getNumberWidth(bestVal, 5), y8, 5, false);
		        
				gfxH.setColor(0xc0c0c0);
		        
				int screenCopy3 = screenState;
		        
				int y12 = y8 + (lineH + 4 + 2 + 5);
		        
				drawMessage(gfxH, 116, centerX, y12, 5, 2, false);
		        
				cards2[0] = Character.toUpperCase(cards2[0]);
		        
				int y13 = y12 + lineH;
		        
				gfxH.setColor(0xff0000);
		        
				int x14 = centerX - ((parenW << 1) + getCharsWidth(cards2, 0, cardCount2, 5, true) + getStringWidth(strings[117], 5, false) + getNumberWidth(cardCount2, 5) + (spaceW << 1)) / 2;
		        
				drawChars(gfxH, cards2,  0, cardCount2, x14, y13, 5, true);
		        
				// Game.state 4 puts the label before the number; other states put the number
				// first.
				if (Game.state != 4)
				{
					int x15 = x14 + (spaceW + getCharsWidth(cards2, 0, cardCount2, 5, true));
					drawChar(gfxH, '(', x15, y13, 5, false);
					int x16 = x15 + parenW;
		            
					drawNumber(gfxH, cardCount2, x16, y13, 5);
		            
					int x17 = x16 + (getNumberWidth(cardCount2, 5) + spaceW);
		            
					drawMessage(gfxH, 117, x17, y13, 5, 1, false);
		            
					drawChar(gfxH, ')', x17 + getStringWidth(strings[117], 5, false), y13, 5, false);
				}
				else
				{
					int x15 = x14 + (spaceW + getCharsWidth(cards2, 0, cardCount2, 5, true));
					drawChar(gfxH, '(', x15, y13, 5, false);
					int x16 = x15 + parenW;
		            
					drawMessage(gfxH, 117, x16, y13, 5, 1, false);
		            
					int x17 = x16 + getStringWidth(strings[117], 5, false);
		            
					int x18 = x17 + spaceW;
		            
					drawNumber(gfxH, cardCount2, x18, y13, 5);
		            
					drawChar(gfxH, ')', x18 + getNumberWidth(cardCount2, 5), y13, 5, false);
				}
			}
		    
			gfxH.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		if (comboTimerX > 0 || (helpVisible && screenState != 4 && animTicks == 0))
		{
			Graphics gfxI = graphics;
		    
			int clipX = graphics.getClipX();
			int clipY = gfxI.getClipY();
			int clipWidth = gfxI.getClipWidth();
			int clipHeight = gfxI.getClipHeight();
		    
			int offX = 0;
			int offY = 0;
		    
			if (popupType == 1)
				offX = getFontHeight(popupTextId) / 2;
		    
			// Popups narrower than 40 are centred within 40 px. For example, width 30 gives 5,
			// which is applied horizontally.
			if (popupWidth < 40)
				offY = (40 - popupWidth) / 2;
		    
			drawPopupFrame(gfxI, Math.max(popupType, 2), Math.max(40, frame), 10);
			gfxI.setColor(0);
		    
			gfxI.setClip(menuX + offY, menuY + offX, popupWidth, 150);
			drawPopupText(gfxI, menuX + offY, menuY + offX, 2, false);
		    
			gfxI.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}
}
