/*
 * Draws a seven-column board and keeps its per-level cell state, all through static fields that
 * every method shares. A cell's index is row * 7 + col, and each cell is one bit in the 64-bit
 * masks held in bitBoards. drawRows walks each column from the bottom row up, works out how far
 * each run of cells is still rising or falling, and hands every run to drawColumn. drawColumn
 * paints the column background and then the tiles, glows, medals, selector and borders.
 * drawScores, drawFrame and drawBar draw score popups, a tiled text panel and a stretchable bar.
 * resetLevel, startLevel, setCell, clearCells and setCursor reset and update the cell and cursor
 * state that the drawing code later reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements GameConstants, ScreenConstants {

	/**
	 * Full screen size; drawFrame resets the clip to this rectangle between border pieces so tiles
	 * it draws are not cut by the caller's clip.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static int baseHeight;

	static boolean ready = false;
	private static String charSet = "";
	/**
	 * main text
	 */
	static String[] strings = new String[193];

	private static int heldValue;
	private static int gapWidth;
	private static int languageIndex = 0;

	private static int[] popupX = new int[4];
	private static int[] popupY = new int[4];

	private static int[] popupTimer = new int[4];

	private static int[] popupValue = new int[4];

	private static String pendingText = null;

	private static char[] cellChars = new char[9];
	static int currentScreen = -1;
	private static int fallFrames;

	/**
	 * clearCells visits every set bit of this mask, apart from the cells that setCell refuses to
	 * change.
	 */
	private static long bitMask = 0L;

	/**
	 * Per-cell value; drawSymbol subtracts 10 from it to pick a character whose code selects the
	 * medal.
	 */
	private static int[] cellValues = new int[56];

	private static int boardCount;

	private static long activeBits = 0L;

	/**
	 * Board masks with one bit per cell; setCell removes a cell from boards 14 to 16 before adding
	 * it to the target board.
	 */
	private static long[] bitBoards = new long[17];

	private static long[] boardMarks = new long[17];

	private static long fixedMask;

	private static char[] keyBuffer = new char[9];
	private static char[] altGlyphs = new char[9];

	private static int cellWidth = 0;
	private static int cellHeight = 0;

	private static int offsetX = 0;
	private static int offsetY = 0;

	private static StringBuffer numberBuffer = new StringBuffer(32);

	/** true while nothing on the board is still falling. */
	private static boolean dirtyFlag = false;
	/**
	 * setCell ORs each changed cell in here; no method shown clears it.
	 */
	private static long dirtyMask = 0L;

	/**
	 * One prebuilt background image per column, drawn by drawColumn when the back layer is
	 * requested.
	 */
	private static Image[] frameImages = new Image[7];

	private static Graphics[] layerGraphics = new Graphics[7];

	private static Image[] glowImages = new Image[4];

	/**
	 * Bit flags tested against the vp argument of drawColumn; passing both bits (3) draws
	 * background and foreground in one call.
	 */
	private static int drawBackFlag = 1;
	private static int drawFrontFlag = 2;

	/**
	 * Per-cell counter stored by setCell; clearCells writes -1, and drawColumn treats a negative
	 * value together with fixedMask and board 16 as a newly spawned tile.
	 */
	private static int[] cellCounters = new int[56];

	/**
	 * Pulse frame for cell borders; drawColumn folds values above 3 back down, so 4, 5 and 6
	 * become 2, 1 and 0.
	 */
	private static int flickerA = 0;

	private static int animFrame = 0;

	private static int blinkCounter = 0;

	private static int animCounter = 0;

	private static boolean animating = false;

	private static int cursorX;

	private static int cursorY;

	private static int popupWidth;

	private static int panelStyle;
	private static int panelWidth2;

	private static int hintX;

	private static int hintY;

	private static boolean active;

	private static int cooldownLeft = 0;

	private static int cooldownTimer = 0;

	private static int cursorStage = -1;

	private static int cursorPos2 = 0;

	private static int cursorEnd = 0;

	private static int pauseTimer;

	/**
	 * Per-level mask chosen by resetLevel; clearCells leaves these cells alone when skipPermanent
	 * is set.
	 */
	private static long attractMask = 8053555200L;

	private static void drawSymbol(Graphics g, int x, int y, int i) {
		char c = ""
				.charAt(cellValues[i] - 10);
		int color;
		// Character codes 8 and up give gold, 5 to 7 silver, 2 to 4 bronze, and anything lower
		// draws no medal.
		if (c >= 8)
			color = 16766720; // gold
		else if (c >= 5)
			color = 12632256; // silver
		else if (c >= 2)
			color = 9132587; // bronze
		else
			color = -1;
		if (color != -1) {
			int sx = x + 20;
			int sy = y + 19;
			int offset = 0;
			// the sprite holds three medals side by side
			int w = getImageWidth(67) / 3;
			if (color == 16766720)
				offset = w << 1;
			else if (color == 12632256)
				offset = w;
			// The clip is one medal wide, and the sprite is shifted left by the chosen medal's
			// offset so only that third shows; for gold the sprite is drawn at sx - 2w, which puts
			// its third frame at sx.
			g.setClip(sx, sy, w, getImageHeight(67));
			drawSprite(g, 67, sx - offset, sy, 20);
		}
	}

	private static void drawRows(Graphics g, int[] eDom, int vp, boolean c1) {
		// Assumed settled until some run or free-falling cell below still has a positive offset,
		// which clears the flag again.
		dirtyFlag = true;

		// fall distance in fixed point, capped
		int dy = fixedMul(2560, fallFrames << 10);
		// The per-frame step is clamped to 61440 before being added to the cursors.
		if (dy > 61440)
			dy = 61440;

		// With board 11 empty, both offsets grow by the same step; otherwise cursorX advances by a
		// fixed 5120 instead.
		if (c1) {
			if (bitBoards[11] == 0L) {
				cursorX += dy;
				cursorY += dy;
			} else {
				cursorY += dy;
				cursorX += 5120;
			}
		}

		// Columns are walked bottom-up; row1 is the exclusive lower end of the current run, so
		// even columns start with 7 rows and odd ones with 8.
		for (int col = 0; col < 7; col++) {
			// even columns are half a cell shorter
			int row1 = 8;
			if (col % 2 == 0)
				row1--;
			int row = row1 - 1;
			// Consecutive cells sharing this eDom value are drawn as a single run at one offset.
			int val = eDom[row * 7 + col];
			int y = 244;
			if (col % 2 == 0)
				y = 244 - offsetY;

			for (; row >= 0; row--) {
				int cell = row * 7 + col;
				long fr = 1L << cell;
				int above = cell - 7;
				// A cell on board 9 stops the run walk; that cell and everything above it are
				// drawn by the free-fall loop below.
				if ((fr & bitBoards[9]) != 0L)
					break;
				// A run ends at row 0, when the cell above has a different value, when the cell
				// above is on board 9, or when this cell is on board 11.
				if (row == 0 || eDom[above] != val || ((1L << above) & bitBoards[9]) != 0L || hasBits(fr, 11)) {
					// Remaining offset of the run in pixels: with val 2 and cursorX truncating to
					// 30, delta is 52 - 30 = 22, so the run is drawn 22 px higher; once cursorX
					// reaches 52 it is clamped to 0 and the run rests in place.
					int delta = val * 26 - fixedTruncate(cursorX);
					if (delta <= 0) {
						delta = 0;
					} else
						dirtyFlag = false;

					// Board-11 cells get their tile and a glow drawn one cell above y, only during
					// the back pass; the caller's clip is saved first and restored afterwards.
					if (hasBits(fr, 11) && vp == drawBackFlag) {
						int ty = y - 26;
						int clipX = g.getClipX();
						int clipY = g.getClipY();
						int clipWidth = g.getClipWidth();
						int clipHeight = g.getClipHeight();
						if (((1L << cell) & bitBoards[11]) != 0L) {
							int tx = (cell % 7) * cellWidth + 29;
							g.setClip(tx, ty, cellWidth, cellHeight);
							drawTile(g, cell, tx, ty, false, boardMarks);
							g.drawImage(glowImages[3], tx, ty, 20);
						}
						g.setClip(clipX, clipY, clipWidth, clipHeight);
					}

					// The returned top edge becomes y, which the next runs and the free-fall loop
					// use as the limit for what they draw.
					y = drawColumn(g, col, row, row1, delta, vp, -1);
					row1 = row;
					if (row != 0)
						val = eDom[cell - 7];
				}
			}

			// cells above the stopping point fall freely
			int top = (row + 1) * 26 + 8 - fixedTruncate(cursorY);
			if (col % 2 == 0)
				top += 13;

			for (; row >= 0; row--) {
				// A non-positive offset means the cell has landed and is drawn at rest; passing y
				// as the limit keeps it from overlapping the run below.
				if (top <= 0)
					y = drawColumn(g, col, row, row + 1, 0, vp, y);
				else {
					dirtyFlag = false;
					y = drawColumn(g, col, row, row + 1, top, vp, y);
				}
				top += 8;
			}
		}
	}

	private static void drawSelector(Graphics g, int x1, int y1) {
		int x = g.getClipX();
		int y = g.getClipY();
		int w = g.getClipWidth();
		int h = g.getClipHeight();
		int w1 = getImageWidth(101);
		// six frames stacked vertically
		int h1 = getImageHeight(101) / 6;
		int x2 = x1 + offsetX;
		// Frames are stacked vertically, and blinkCounter picks one by shifting the sprite up;
		// anchor 17 (HCENTER|TOP) centres the frame horizontally and its middle sits on the cell's
		// bottom edge.
		int y2 = y1 + cellHeight - h1 / 2;
		g.setClip(x2 - w1 / 2, y2, w1, h1);
		drawSprite(g, 101, x2, y2 - h1 * blinkCounter, 17);

		g.setClip(x, y, w, h);
	}

	private static int drawColumn(Graphics g, int col, int row, int row1, int delta, int vp, int limit) {
		// Nothing is drawn above y = 36; h is the clipped top of the run and is returned to the
		// caller as the next limit.
		int x = col * 26 + 29;
		int y = 36 - delta;
		int limitY = limit - 26;
		if (col % 2 == 0)
			y += offsetY;

		int h;
		// When a limit is given and the run would start below limit - 26, the run is moved up to
		// that point so it stays one cell above the run drawn before it.
		if ((h = Math.max(row * 26 + y, 36)) > limitY && limit != -1) {
			y -= h - limitY;
			h = Math.max(limitY, 36);
		}

		// Visible background height; for an odd column at row 3, delta 0, row1 5, h is 114 and h1
		// is 2 * 26 = 52.
		int h1 = (row1 - row) * 26 - (h - (row * 26 + y));
		// background first
		if ((vp & drawBackFlag) != 0 && h1 > 0) {
			g.setClip(x, h, 26, h1);
			g.drawImage(frameImages[col], x, y, 20);
		}

		if ((vp & drawFrontFlag) != 0) {
			int start = y + row * 26;
			for (int dis = row; dis < row1; dis++) {
				int cy = start;
				int cx = x;
				int cell = dis * 7 + col;
				g.setClip(cx, Math.max(cy, 36), cellWidth, cellHeight);
				long mask = 1L << cell;
				int x1 = cell % 7;
				int y2 = cell / 7;

				// Cells flagged this way get the tile branch below instead of a glow, even when
				// they are not on board 6.
				boolean newlySpawned = (fixedMask & mask) != 0L && hasBits(mask, 16) && cellCounters[cell] < 0;

				if (!hasBits(mask, 6) && !newlySpawned) {
					// Glow when the cell is on board 7 or 15, or when the cell above is on board
					// 6, except for row 7 of even columns and row 8 of odd columns.
					if (hasBits(mask, 7) || hasBits(mask, 15)
							|| y2 > 0 && (x1 % 2 != 0 || y2 != 7) && (x1 % 2 != 1 || y2 != 8)
									&& hasBits(1L << (cell - 7), 6)) {
						int index = animFrame;
						if (index >= 3)
							index = 6 - index;
						g.drawImage(glowImages[index], cx, cy, 20);
					}
				} else {
					int idx = animFrame;
					if (idx >= 3)
						idx = 6 - idx;
					// Cells in this fixed mask are blacked out first and drawn with a one-pixel
					// jitter, except on screen 6.
					if ((0x55540000000000L & mask) != 0L && currentScreen != 6) {
						g.setColor(0);
						g.setClip(cx, Math.max(cy, 36), cellWidth, cellHeight);
						g.fillRect(cx, Math.max(cy, 36), cellWidth, cellHeight);
						// shake the tile
						if (nextRandom(2) == 0)
							cx += nextRandom(3) - 1;
					}
					// Tiles that are partly above y 36 have their clip height reduced so they
					// never draw over the top area.
					int hidden = 36 - cy;
					int visibleHeight = cellHeight;
					if (hidden > 0)
						visibleHeight -= hidden;
					if (visibleHeight > 0) {
						g.setClip(cx, Math.max(cy, 36), cellWidth, visibleHeight);
						drawSprite(g, 275, cx, cy - idx * cellHeight, 20);
					}

					char finalTileChar = alphabetChar(cell);
					int finalTileX = cx + cellWidth / 2 - charWidth2(finalTileChar, 4, false) / 2;
					int finalTileY = cy + cellHeight / 2 - fontHeight(4) / 2;
					charWidth2Draw(g, finalTileChar, finalTileX, finalTileY, 4, false);

					drawSymbol(g, cx, cy, cell);

					// The selector shows only while board 11 is non-empty and the tile has not yet
					// reached its resting row; even columns allow offsetY extra.
					if (bitBoards[11] != 0L && ((bitBoards[12] & mask) != 0L || animating)) {
						if (x1 % 2 == 1 && cy < y2 * 26 + 36) {
							drawSelector(g, cx, cy);
						} else if (x1 % 2 == 0 && cy < y2 * 26 + 36 + offsetY) {
							drawSelector(g, cx, cy);
						}
					}
				}

				// border around the cell: corners, top/bottom and side edges
				if (hasBits(mask, 1)) {
					boolean pulsing = false;
					if (boardCount > 0 && (activeBits & mask) != 0L) {
						pulsing = true;
						hasBits(mask, 8);
					}
					// Borders use frame 1 unless the cell is pulsing, in which case the folded
					// flickerA frame is used; every border sprite holds four frames stacked
					// vertically.
					int index = 1;
					if (pulsing) {
						index = flickerA;
						if (index > 3)
							index = 6 - index;
					}

					int w_border = getImageWidth(27);
					int h_border = getImageHeight(27) / 4;
					g.setClip(cx, cy, w_border, h_border);
					drawSprite(g, 27, cx, cy - h_border * index, 20);

					int rightX = cx + cellWidth - w_border;
					g.setClip(rightX, cy, w_border, h_border);
					drawSprite(g, 22, rightX, cy - h_border * index, 20);

					int bottomY = cy + cellHeight - h_border;
					g.setClip(rightX, bottomY, w_border, h_border);
					drawSprite(g, 145, rightX, bottomY - h_border * index, 20);

					g.setClip(cx, bottomY, w_border, h_border);
					drawSprite(g, 152, cx, bottomY - h_border * index, 20);

					// Edge strips are clipped to the space between the two corners, so a cell
					// narrower than two corners plus one strip still lines up.
					int ww = Math.min(cellWidth - w_border * 2, getImageWidth(164));
					int wh = getImageHeight(164) / 4;
					int edgeX = cx + w_border;
					g.setClip(edgeX, cy, ww, wh);
					drawSprite(g, 164, edgeX, cy - wh * index, 20);

					int edgeY = cy + cellHeight - wh;
					g.setClip(edgeX, edgeY, ww, wh);
					drawSprite(g, 93, edgeX, edgeY - wh * index, 20);

					int sideW = getImageWidth(80);
					int sideH = getImageHeight(80) / 4;
					int sideClip = Math.min(cellHeight - h_border * 2, sideH);
					int sideY = cy + h_border;
					g.setClip(cx, sideY, sideW, sideClip);
					drawSprite(g, 80, cx, sideY - sideH * index, 20);

					int sideX = cx + cellWidth - sideW;
					g.setClip(sideX, sideY, sideW, sideClip);
					drawSprite(g, 106, sideX, sideY - sideH * index, 20);
				}
				start += 26;
			}
		}
		return h;
	}

	private static void drawScores(Graphics g) {
		for (int a = 0; a < popupX.length; a++) {

			// A popupX of -1 marks a free slot.
			if (popupX[a] != -1) {

				int score = popupValue[a];
				int x1 = popupX[a];
				int y1 = popupY[a];
				int i = popupTimer[a];

				int x = g.getClipX();
				int y = g.getClipY();
				int w = g.getClipWidth();
				int h = g.getClipHeight();

				numberBuffer.setLength(0);
				numberBuffer.append(score);
				// The text is the score followed by '+', and glyph 10 stands for '+'; pendingText
				// is read as pairs per glyph, sprite x offset at 2 * glyph and width at 2 * glyph
				// + 1.
				numberBuffer.append('+');
				int length = numberBuffer.length();

				pendingText = "";
				int sprite = 105;
				int h2 = getImageHeight(105) / 4;
				int index = 31;
				if (score >= 1000) {
					if ("".indexOf(i) != -1) {
						pendingText = "";
						sprite = 116;
						h2 = getImageHeight(116);
					} else if (""
							.indexOf(i) != -1) {
						pendingText = "";
						sprite = 289;
						h2 = getImageHeight(289);
					}
					index = 41;
				} else if (score >= 500 && ""
						.indexOf(i) != -1) {
					pendingText = "";
					sprite = 289;
					h2 = getImageHeight(289);
					index = 36;
				}

				int k2 = 0;
				// The sprite frame advances once the timer passes the threshold, capped at 3: with
				// threshold 31, timer 33 gives frame 2 and timer 40 gives frame 3.
				if (i > index) {
					k2 = Math.max(1, Math.min(i - index, 3));
				}

				// width of the first glyph, used to center the number
				char r = 0;
				for (int k = length - 1; k >= 0; k--) {
					int digit;
					if (numberBuffer.charAt(k) == '+')
						digit = 10;
					else
						digit = numberBuffer.charAt(k) - 48;
					r = pendingText.charAt((digit << 1) + 1);
				}

				int dx = x1 + r / 2;
				// Glyphs are placed right to left: the last character is drawn at dx, and each
				// earlier one is shifted left by its own width before it is drawn.
				for (int k = length - 1; k >= 0; k--) {
					int digit;
					if (numberBuffer.charAt(k) == '+')
						digit = 10;
					else
						digit = numberBuffer.charAt(k) - 48;
					char width = pendingText.charAt((digit << 1) + 1);
					if (k != length - 1)
						dx -= width;
					g.setClip(dx, y1, width, h2);
					drawSprite(g, sprite, dx - pendingText.charAt(digit << 1), y1 - k2 * h2, 20);
				}
				g.setClip(x, y, w, h);
			}
		}
	}

	/**
	 * Tiled panel anchored at x 50 with its bottom at screenHeight - 105; it is drawn bottom-left
	 * corner, fill, left edge upward, top edge, right edge downward, then bottom edge leftward,
	 * and the caller's clip is restored at the end.
	 */
	private static void drawFrame(Graphics g, int lines, int width, int mode) {
		int x = g.getClipX();
		int y = g.getClipY();
		int w = g.getClipWidth();
		int h = g.getClipHeight();
		g.setClip(0, 0, screenWidth, screenHeight);

		int y2 = screenHeight - 105;

		int a = getImageHeight(267);
		int a2 = getImageWidth(267);
		int h2 = getImageHeight(38);
		int w37 = getImageWidth(38);
		int a45 = getImageHeight(48);
		int a47 = getImageHeight(29);
		int a1 = getImageWidth(48);

		// Full tiles plus a clipped remainder: an inner width of 100 with 48 px tiles gives 2
		// tiles and 4 px.
		int innerWidth = width - ((a2 << 1) - 20);
		int numberIterations = innerWidth / a1;
		int deltaWidth = innerWidth % a1;

		int innerHeight = lines * (fontHeight(panelStyle) + gapWidth) - ((a << 1) - 20);
		int rows = innerHeight / h2;
		int deltaHeight = innerHeight % h2;

		// White fill for the panel interior; anchors 36, 40 and 24 are BOTTOM|LEFT, BOTTOM|RIGHT
		// and TOP|RIGHT.
		g.setColor(16777215);
		drawSprite(g, 140, 50, y2, 36);

		int x3 = y2 - (getImageHeight(140) - 8);
		drawSprite(g, 267, 50, x3, 40);

		// inner background
		int x4 = a - a45 + h2 * rows + (a - a47) + deltaHeight;
		g.fillRect(50, x3 - x4 - a45, getImageWidth(48) * numberIterations + deltaWidth, x4);

		// left border, bottom up
		int x5 = 50 - a2;
		int y5 = x3 - a;
		for (int i = 0; i < rows; i++) {
			drawSprite(g, 38, x5, y5, 36);
			y5 -= h2;
		}

		if (deltaHeight > 0) {
			y5 -= deltaHeight;
			g.setClip(x5, y5, w37, deltaHeight);
			drawSprite(g, 38, x5, y5, 20);
			g.setClip(0, 0, screenWidth, screenHeight);
		}

		int xa = x5 + w37;
		int ya = h2 * rows + deltaHeight;
		int h0q = a2 - w37;
		g.fillRect(xa, y5, h0q, ya);
		g.fillRect(xa + (h0q + a1 * numberIterations + deltaWidth), y5, h0q, ya);

		drawSprite(g, 128, x5, y5, 36);

		// Top-left of the panel inset by 10 px, stored for other drawing code to use.
		hintX = x5 + 10;
		hintY = y5 - a + 10;

		// top border
		int tx = x5 + getImageWidth(128);
		int ty = y5 - getImageHeight(128);
		for (int i = 0; i < numberIterations; i++) {
			drawSprite(g, 29, tx, ty, 20);
			tx += a1;
		}

		if (deltaWidth > 0) {
			g.setClip(tx, ty, deltaWidth, a47);
			drawSprite(g, 29, tx, ty, 20);
			tx += deltaWidth;
			g.setClip(0, 0, screenWidth, screenHeight);
		}

		drawSprite(g, 129, tx, ty, 20);

		// right border, top down
		int rx = tx + getImageWidth(129);
		int ry = ty + getImageHeight(129);
		for (int i = 0; i < rows; i++) {
			drawSprite(g, 39, rx, ry, 24);
			ry += h2;
		}

		if (deltaHeight > 0) {
			g.setClip(rx - w37, ry, w37, deltaHeight);
			drawSprite(g, 39, rx, ry, 24);
			ry += deltaHeight;
			g.setClip(0, 0, screenWidth, screenHeight);
		}

		drawSprite(g, 268, rx, ry, 24);

		// bottom border, right to left
		int by = ry + getImageHeight(268);
		int bx = rx - getImageWidth(268);
		for (int i = 0; i < numberIterations - 1; i++) {
			drawSprite(g, 48, bx, by, 40);
			bx -= getImageWidth(48);
		}

		if (deltaWidth > 0) {
			int cx = bx - deltaWidth;
			int cy = by - a45;
			g.setClip(cx, cy, deltaWidth, a45);
			drawSprite(g, 48, cx, cy, 20);
		}

		g.setClip(x, y, w, h);
	}

	private static void drawBar(Graphics g, int x1, int y1, int dstAnim) {

		int x = g.getClipX();
		int y = g.getClipY();
		int w = g.getClipWidth();
		int h = g.getClipHeight();

		int w0 = getImageWidth(35);
		int w01 = getImageWidth(74);
		int height = getImageHeight(35) / 3;
		int columns = 0;
		int width_cut = 0;
		// The bar is a left cap centred at x1, middle tiles, and a right cap; with caps 10 px
		// wide, tiles 8 px wide and dstAnim 35, rest is 25, giving 3 tiles and a 1 px cut.
		int rest = dstAnim - w0;
		int endX = 0;

		if (rest <= 0)
			endX = x1 + dstAnim;
		else if ((columns = rest / w01) > 0)
			width_cut = rest % (columns * w01);
		else
			width_cut = rest;

		// Three frames stacked vertically; animCounter 0 to 3 folds to 0, 1, 2, 1.
		int frame = animCounter;
		if (frame >= 2)
			frame = 4 - frame;
		int spriteY = y1 - frame * height;

		g.setClip(x1 - w0 / 2, y1, w0, height);
		drawSprite(g, 35, x1, spriteY, 17);
		int cx = x1 + w0 / 2;

		if (columns > 0) {
			for (int i = 1; i <= columns; i++) {
				g.setClip(cx, y1, w01, height);
				drawSprite(g, 74, cx, spriteY, 20);
				cx += w01;
			}
			endX = cx + w0 / 2;
		}

		if (width_cut > 0) {
			g.setClip(cx, y1, width_cut, height);
			drawSprite(g, 74, cx, spriteY, 20);
			endX = cx + width_cut + w0 / 2;
		}

		g.setClip(endX - w0 / 2, y1, w0, height);
		drawSprite(g, 36, endX, spriteY, 17);

		g.setClip(x, y, w, h);
	}

	/**
	 * Clears every cell counter and resets the cursor before the mask for the current level is
	 * chosen; levels other than 2 to 5 get the initial mask.
	 */
	private static void resetLevel() {
		cursorStage = -1;
		cursorPos2 = 0;
		cursorEnd = 0;
		for (int aux = 0; aux < cellCounters.length; aux++)
			cellCounters[aux] = 0;

		if (Game.level == 2)
			attractMask = 33823768576L;
		else if (Game.level == 3)
			attractMask = 16644947968L;
		else if (Game.level == 4)
			attractMask = 33823883264L;
		else if (Game.level == 5)
			attractMask = 34091794432L;
		else
			attractMask = 8053555200L;
	}

	/**
	 * Lays out strings[lev] in panel style 5, then starts cursor stage 3 with an increment of half
	 * the text length; when prev is false it also sets key state 4 and resets pauseTimer.
	 */
	private static void startLevel(int lev, int visible, int countChar, boolean prev, int delta) {
		panelStyle = 5;
		panelWidth2 = layoutText(lev, 185, 190, panelStyle, false, 2, true, delta);

		popupWidth = heldValue;
		active = true;

		cooldownLeft = countChar;
		cooldownTimer = strings[lev].length() / 2;
		setCursor(3, cooldownTimer);
		if (!prev) {
			mapKeyState(4);
			pauseTimer = 0;
		}
	}

	private static void setCell(int i, int i2, int i3) {
		long mask = 1L << i;

		// these cells are never changed
		if ((mask & 0xaa000000000000L) != 0L) {
			return;
		}

		// remove from every state board
		for (int board = 14; board < 17; board++)
			bitBoards[board] &= ~mask;

		// For example, setCell(5, 16, -1) clears bit 5 from boards 14 and 15, sets it on board 16,
		// stores counter -1 and marks cell 5 dirty.
		bitBoards[i2] |= mask;
		cellCounters[i] = i3;
		// force redrawing
		dirtyMask |= mask;
	}

	private static void clearCells(int flag, boolean skipPermanent) {
		long mask = bitMask & ~0xaa000000000000L;
		if (skipPermanent) {
			mask &= ~attractMask;
		}

		// Visits the set bits in ascending order and stops when lowestSetBit returns -1; each
		// visited cell goes to board 16 with counter -1.
		for (int k2 = lowestSetBit(mask, 0); k2 != -1; k2 = lowestSetBit(mask, k2 + 1)) {
			setCell(k2, 16, -1);
		}
	}

	private static void setCursor(int stat, int incr) {
		cursorStage = stat;
		cursorPos2 = 0;
		cursorEnd = 0;
		// A zero or negative increment leaves cursorPos2 at 0.
		if (incr > 0)
			cursorPos2 = incr;
	}

}
