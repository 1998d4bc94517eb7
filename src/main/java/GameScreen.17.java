import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{
	private static int screenWidth;
	private static int screenHeight;
	private static int currentGameState = 1;
	static boolean paused = false;
	static boolean needsFullRedraw = false;
	private static String resourcePath = "";
	static Image[] images = new Image[287];
	static String[] gameStrings = new String[191];
	private static int tickCount;
	private static int keyState;
	private static int selectedIndex;
	private static int scrollOffset;
	private static int pendingAction;
	private static long[] bestTimes = new long[9];
	private static long lastTickTime = 0L;
	private static String title;
	private static char[] inputChars = new char[9];
	private static Image logoImage = null;
	private static Image splashImage = null;
	private static Image backgroundTile = null;
	private static boolean softkeysHidden = true;
	private static Graphics offscreenGraphics = null;
	private static Image softkeyFrame = null;
	private static Graphics[] layerGraphics = new Graphics[7];
	private static boolean softkeysVisible = false;
	private static int softkeyBlinkTimer;
	private static Image menuImage;
	private static int[] softkeyActions;
	static int screenId;
	private static int animationTick;
	private static int activeMenu;
	private static int[] selectedItems;
	static final int[] softkeySides;
	private static int[] softkeyIcons;
	private static int selectedFont;
	private static int highlightFont;
	private static Image panelLeftImage;
	private static Image panelRightImage;
	private static int textLineCount;
	private static int panelMargin;
	private static int panelWidth;
	private static int panelHeight;
	private static int panelX;
	private static int panelY;
	private static int menuTextWidth;
	private static int minItemWidth;
	private static int lastTextWidth;
	private static Image menuBackImage;
	private static Image menuFrontImage;
	private static Random random;
	private static byte[] recordData;
	private static short[] recordOffsets;
	private static InputStream fileInputStream;
	private static DataInputStream dataInputStream;
	private static byte[] chunkBuffer;
	private static int imagesLoaded;
	static boolean loadingDone;
	private static int loadMask;
	private static boolean loadAll;
	private static int chunkLength;
	private static int[] crcTable;

	// Draws the popup menu in the lower right corner with its items and the selection cursor
	private static void drawPopupMenu(Graphics graphics, int menu)
	{
		int left = screenWidth - imageWidth(95) - 81;
		int top = screenHeight - imageHeight(95) - 8;
		drawImage(graphics, 95, left, top, 20);
		for (int item = 0; item < KeyTable.menuItems[menu].length; ++item)
		{
			int textId = KeyTable.menuItems[menu][item];
			int x = left + "".charAt(item << 1);
			int y = top + "".charAt((item << 1) + 1);
			if (textId != 21 && textId != 22)
			{
				int height = drawMenuItem(null, textId, x, y, "".charAt(item), 0, 3, item);
				if (item == selectedItems[activeMenu])
					drawMenuItem(graphics, textId, x, y - height / 2, "".charAt(item), 0, selectedFont, item);
				else
					drawWrappedText(graphics, gameStrings[textId], x, y - height / 2, "".charAt(item), 0, 3);
			}
		}
		drawImage(graphics, "".charAt(selectedItems[activeMenu]),
				left + "".charAt(selectedItems[activeMenu] << 1),
				top + "".charAt((selectedItems[activeMenu] << 1) + 1), 20);
	}

	// Tiles the background image over the screen except for the given rectangle
	private static void drawBackgroundAround(Graphics graphics, int x, int y, int width, int height)
	{
		int topX = 0;
		int topY = 0;
		graphics.setClip(0, 0, screenWidth, y);
		int topCols = screenWidth / backgroundTile.getWidth() + 1;
		int topRows = y / backgroundTile.getHeight() + 1;
		for (int row = 0; row < topRows; ++row)
		{
			for (int col = 0; col < topCols; ++col)
			{
				graphics.drawImage(backgroundTile, topX, topY, 20);
				topX += backgroundTile.getWidth();
			}
			topX = 0;
			topY += backgroundTile.getHeight();
		}

		int leftX = 0;
		int leftY = y;
		graphics.setClip(0, y, x, screenHeight - y);
		int leftCols = x / backgroundTile.getWidth() + 1;
		int leftRows = (screenHeight - y) / backgroundTile.getHeight() + 1;
		for (int row = 0; row < leftRows; ++row)
		{
			for (int col = 0; col < leftCols; ++col)
			{
				graphics.drawImage(backgroundTile, leftX, leftY, 20);
				leftX += backgroundTile.getWidth();
			}
			leftX = 0;
			leftY += backgroundTile.getHeight();
		}

		int rightX = x + width;
		int rightY = y;
		graphics.setClip(rightX, y, screenWidth - rightX, screenHeight - y);
		int rightCols = (screenWidth - rightX) / backgroundTile.getWidth() + 1;
		int rightRows = (screenHeight - y) / backgroundTile.getHeight() + 1;
		for (int row = 0; row < rightRows; ++row)
		{
			for (int col = 0; col < rightCols; ++col)
			{
				graphics.drawImage(backgroundTile, rightX, rightY, 20);
				rightX += backgroundTile.getWidth();
			}
			rightX = x + width;
			rightY += backgroundTile.getHeight();
		}

		int bottomX = x;
		int bottomY = y + height;
		graphics.setClip(x, bottomY, width, screenHeight - bottomY);
		int bottomCols = (screenWidth - x) / backgroundTile.getWidth() + 1;
		int bottomRows = (screenHeight - y) / backgroundTile.getHeight() + 1;
		for (int row = 0; row < bottomRows; ++row)
		{
			for (int col = 0; col < bottomCols; ++col)
			{
				graphics.drawImage(backgroundTile, bottomX, bottomY, 20);
				bottomX += backgroundTile.getWidth();
			}
			bottomX = x;
			bottomY += backgroundTile.getHeight();
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// Draws the items of a menu bottom-up inside the panel; option items show their current value
	private static void drawMenuList(Graphics graphics, int menu, int unusedArg)
	{
		drawPanel(graphics, panelX, panelY, panelWidth, panelHeight, true);
		int subMenu = 0;
		int totalHeight = 7;
		int tallRowHeight = imageHeight("".charAt(1)) - 7;
		int rowHeight = imageHeight("".charAt(1)) - 7;
		for (int item = KeyTable.menuItems[menu].length - 1; item >= 0; --item)
		{
			if (KeyTable.menuLinks[menu][item] < 28 && KeyTable.menuTypes[KeyTable.menuLinks[menu][item]] == 7)
				totalHeight += tallRowHeight;
			else if (textWidth(gameStrings[KeyTable.menuItems[menu][item]], 3, false) > menuTextWidth)
				totalHeight += tallRowHeight;
			else
				totalHeight += rowHeight;
		}
		int rowY = panelY + (panelHeight + totalHeight) / 2;
		int rowX = panelX + panelWidth / 2;
		for (int item = KeyTable.menuItems[menu].length - 1; item >= 0; --item)
		{
			boolean isOption = false;
			if (KeyTable.menuLinks[menu][item] < 28 && KeyTable.menuTypes[KeyTable.menuLinks[menu][item]] == 7)
			{
				isOption = true;
				subMenu = KeyTable.menuLinks[menu][item];
			}
			boolean selected = false;
			if (selectedItems[menu] == item)
				selected = true;

			int step;
			if (isOption)
			{
				int titleId = KeyTable.menuTitles[subMenu];
				int valueId = KeyTable.menuItems[subMenu][selectedItems[subMenu]];
				boolean evenRow = true;
				if (item % 2 == 1)
					evenRow = false;

				int font = 3;
				if (selected)
					font = highlightFont;

				String frame = getFrameTiles(evenRow, true, selected);
				int titleWidth = textWidth(gameStrings[titleId], font, false);
				int barWidth = titleWidth + 16;
				int frameHeight = imageHeight(frame.charAt(1));
				if (barWidth < minItemWidth)
					barWidth = minItemWidth + "".charAt(item);

				drawFrameRow(graphics, rowX - barWidth / 2, rowY - frameHeight, barWidth, frame);
				int textY = rowY - (frameHeight - 7) / 2 - (fontHeight(font) + fontHeight(5) + 2) / 2;
				drawText(graphics, gameStrings[titleId], rowX - titleWidth / 2, textY, font, false);
				int valueY = textY + (fontHeight(font) + 2);
				int valueWidth = textWidth(gameStrings[valueId], 5, false);
				int valueX = rowX - valueWidth / 2;
				if (selected)
					graphics.setColor(16561668);
				else
					graphics.setColor(11040302);

				drawText(graphics, gameStrings[valueId], valueX, valueY, 5, false);
				if (selected)
				{
					// arrows on both sides of the value swing back and forth
					int swing = animationTick % 10;
					if (swing > 5)
						swing = 10 - swing;

					int arrowY = valueY + fontHeight(5) / 2;
					drawImage(graphics, 0, valueX - 4 - swing, arrowY, 10);
					drawImage(graphics, 1, valueX + valueWidth + 4 + swing, arrowY, 6);
				}
				step = -imageHeight(frame.charAt(1)) + 7;
			}
			else
			{
				int textId = KeyTable.menuItems[menu][item];
				int font = 3;
				if (selected)
					font = highlightFont;

				int textHeight = drawWrappedText(null, gameStrings[textId], rowX, rowY, menuTextWidth, 2, font);
				int widestLine = lastTextWidth;
				boolean evenRow = true;
				if (item % 2 == 1)
					evenRow = false;

				boolean tall = false;
				if (textHeight >= fontHeight(font) << 1)
					tall = true;

				String frame = getFrameTiles(evenRow, tall, selected);
				int barWidth = widestLine + 16;
				int frameHeight = imageHeight(frame.charAt(1));
				if (barWidth < minItemWidth)
					barWidth = minItemWidth + "".charAt(item);

				drawFrameRow(graphics, rowX - barWidth / 2, rowY - frameHeight, barWidth, frame);
				drawMenuItem(graphics, textId, rowX, rowY - (frameHeight - 7) / 2 - textHeight / 2, menuTextWidth, 2, font, item);
				step = -imageHeight(frame.charAt(1)) + 7;
			}
			rowY += step;
			rowX = panelX + panelWidth / 2 + (short)"".charAt(item);
		}
	}

	// Draws a horizontal bar from a left cap, repeated middle tiles and a right cap
	private static void drawFrameRow(Graphics graphics, int x, int y, int width, String tiles)
	{
		int capWidth = imageWidth(tiles.charAt(0));
		drawImage(graphics, tiles.charAt(0), x, y, 20);
		int middleWidth = imageWidth(tiles.charAt(1));
		for (int tileX = x + capWidth; tileX - x < width - capWidth; tileX += middleWidth)
			drawImage(graphics, tiles.charAt(1), tileX, y, 20);

		drawImage(graphics, tiles.charAt(2), x + width, y, 24);
	}

	private static void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean unusedFlag)
	{
		graphics.setColor(2758156);
		int fillTop = y - 8 - imageHeight(50) / 2;
		graphics.fillRect(x + panelLeftImage.getWidth(), fillTop, width + 1 - (panelLeftImage.getWidth() << 1), y + height + 8 + 9 - fillTop);
		drawImage(graphics, 50, x, y, 36);
		int headerX = x + imageWidth(50);
		drawImage(graphics, 236, headerX, y - 8, 36);
		drawImage(graphics, 51, headerX + imageWidth(236), y, 36);
		drawImage(graphics, panelLeftImage, x, y, 20);
		drawImage(graphics, panelRightImage, x + width, y, 24);
		int bottom = y + height;
		drawImage(graphics, 53, x, bottom, 20);
		int footerX = x + imageWidth(53);
		drawImage(graphics, 267, footerX, bottom + 9, 20);
		int footerEndX = footerX + imageWidth(267);
		drawImage(graphics, 268, footerEndX, bottom + 9, 20);
		drawImage(graphics, 52, footerEndX + imageWidth(268) - 24, bottom, 20);
	}

	// Draws the panel with the menu's title and returns the y below the title
	private static int drawMenuTitlePanel(Graphics graphics, int menu, int x, int y, int width, int height)
	{
		drawPanel(graphics, x, y, width, height, true);
		int textY = y + 4;
		int centerX = x + width / 2;
		int maxWidth = width - (panelMargin << 1);
		graphics.setColor(16777215);
		return textY + drawWrappedText(graphics, gameStrings[KeyTable.menuTitles[menu]], centerX, textY, maxWidth, 2, 2);
	}

	// Draws centered text on at most two lines and returns its height; with null graphics it only measures
	private static int drawWrappedText(Graphics graphics, String text, int centerX, int y, int maxWidth, int lineGap, int font)
	{
		int width = textWidth(text, font, false);
		int breakAt = text.length();
		if (width > maxWidth)
		{
			for (int i = text.length() - 1; i > 0; --i)
			{
				if (isBreakChar(text.charAt(i)) && (width = textWidth(text, 0, i, font, false)) < maxWidth)
				{
					breakAt = i;
					break;
				}
			}
		}
		if (graphics != null)
			drawText(graphics, text, 0, breakAt, centerX - width / 2, y, font, false);

		int height = fontHeight(font) + lineGap;
		int firstWidth = width;
		textLineCount = 1;
		if (breakAt != text.length())
		{
			textLineCount = 2;
			++breakAt;
			width = textWidth(text, breakAt, text.length() - breakAt, font, false);
			if (graphics != null)
				drawText(graphics, text, breakAt, text.length() - breakAt, centerX - width / 2, y + height, font, false);

			height += fontHeight(font) + lineGap;
		}
		lastTextWidth = Math.max(width, firstWidth);
		return height;
	}

	// Returns the three tile ids (left cap, middle, right cap) of a menu row frame
	private static String getFrameTiles(boolean evenRow, boolean tall, boolean selected)
	{
		String tiles;
		if (tall)
		{
			if (selected)
			{
				if (evenRow)
					tiles = "";
				else
					tiles = "";
			}
			else if (evenRow)
				tiles = "";
			else
				tiles = "";
		}
		else if (selected)
		{
			if (evenRow)
				tiles = "";
			else
				tiles = "";
		}
		else if (evenRow)
			tiles = "";
		else
			tiles = "";

		return tiles;
	}

	private static void releaseMenuImages()
	{
		menuImage = null;
		menuFrontImage = null;
		menuBackImage = null;
	}

	private static void drawSoftkeys(Graphics graphics)
	{
		if (softkeysHidden)
			return;

		if (softkeysVisible)
		{
			graphics.setClip(0, 0, screenWidth, screenHeight);
			int centerY = screenHeight - 1 - softkeyFrame.getHeight() / 2;
			for (int slot = 0; slot < 2; ++slot)
			{
				int action = softkeyActions[slot];
				// the left softkey blinks while no menu is open and the flag is set
				if (action != -1
						&& (slot == 1 || activeMenu != -1 || !(testFlag(0, 4) && softkeyBlinkTimer >= 30 && (softkeyBlinkTimer - 30) % 9 < 3))
						&& (slot != 1 || screenId != 5 || activeMenu == 27))
				{
					int halfWidth = softkeyFrame.getWidth() / 2;
					int x;
					if (softkeySides[action] == 0)
						x = halfWidth + 1;
					else
						x = screenWidth - 1 - halfWidth;

					drawImage(graphics, softkeyIcons[action], x, centerY, 3);
				}
			}
		}
	}

	// Reads up to length bytes into the start of the buffer; returns the count read or -1
	private static int readFully(InputStream stream, byte[] buffer, int offset, int length)
	{
		int total = 0;
		try
		{
			if (stream != null && buffer != null && length <= buffer.length)
			{
				int read;
				while (total < length && (read = stream.read(buffer, total, length - total)) > 0)
					total += read;
			}
		}
		catch (Exception exception)
		{
			// a failed read ends with what was read so far
		}
		if (total > 0)
			return total;

		return -1;
	}

	private static int randomInt(int bound)
	{
		return (random.nextInt() & 0x7fffffff) % bound;
	}

	// Loads one entry of the packed image file per call; loadingDone is set after the last one
	private static void loadNextImage(int mask, boolean all)
	{
		if (loadMask == -1)
		{
			loadMask = mask;
			loadAll = all;
		}
		if (fileInputStream == null)
			fileInputStream = resourcePath.getClass().getResourceAsStream(resourcePath);

		if (dataInputStream == null)
			dataInputStream = new DataInputStream(fileInputStream);

		if (chunkBuffer == null)
			chunkBuffer = new byte[7070];

		try
		{
			if (imagesLoaded >= 287)
			{
				loadingDone = true;
				imagesLoaded = 0;
				chunkLength = 0;
				loadMask = -1;
				chunkBuffer = null;
				if (dataInputStream != null)
				{
					dataInputStream.close();
					dataInputStream = null;
					fileInputStream = null;
				}
				updateLoadProgress(-1);
				return;
			}
			loadingDone = false;
			int imageGroups = dataInputStream.readInt();
			boolean wanted = all || (imageGroups & mask) != 0;
			int length = dataInputStream.readUnsignedShort();
			if (length != 0)
			{
				int chunkGroups = dataInputStream.readInt();
				if (!wanted && (chunkGroups & mask) == 0)
					dataInputStream.skipBytes(length);
				else
				{
					chunkLength = length;
					readFully(dataInputStream, chunkBuffer, 0, length);
				}
			}
			if (wanted && images[imagesLoaded] == null)
			{
				loadImage(imagesLoaded, chunkBuffer, 0, chunkLength);
				updateLoadProgress(imagesLoaded * 100 / 287);
			}
			++imagesLoaded;
		}
		catch (Exception exception)
		{
			// loading stops at a broken entry
		}
	}

	public static void loadStep()
	{
		if (loadMask != -1)
		{
			loadNextImage(loadMask, loadAll);
			return;
		}
		loadingDone = true;
	}

	// Reads the record table: a count byte, then records of an entry count and six bytes per entry
	private static void loadRecordTable()
	{
		InputStream stream = resourcePath.getClass().getResourceAsStream("");
		recordData = new byte[303];
		readFully(stream, recordData, 0, 303);
		byte count = recordData[0];
		short offset = 1;
		recordOffsets = new short[count];
		for (int i = 0; i < count; ++i)
		{
			byte entries = recordData[offset];
			recordOffsets[i] = offset;
			offset += 1 + entries * 6;
		}
	}

	public static void releaseRecordTable()
	{
		recordData = null;
		recordOffsets = null;
	}

	private static int readInt(byte[] buf, int offset, int n)
	{
		int value = 0;
		int shift = n - 1 << 3;
		for (int i = 0; i < n; ++i)
			value |= (buf[offset + i] & 0xff) << shift - i * 8;

		return value;
	}

	private static void writeInt(byte[] buf, int value, int offset, int n)
	{
		int shift = n - 1 << 3;
		for (int i = 0; i < n; ++i)
			buf[offset + i] = (byte)(value >> shift - i * 8);

	}

	private static long readLong(byte[] buf, int offset, int n)
	{
		long counter = 0L;
		for (int i = 0; i < 8; ++i)
			counter |= (buf[offset + i] & 255L) << 56 - i * 8;

		return counter;
	}

	private static void writeLong(byte[] buf, long value, int offset, int n)
	{
		for (int i = 0; i < 8; ++i)
			buf[offset + i] = (byte)(int)(value >> 56 - i * 8 & 255L);

	}

	private static char readChar(byte[] buf, int offset)
	{
		return (char)(buf[offset] & 255 | buf[offset + 1] << 8);
	}

	private static void writeChar(byte[] buf, char value, int offset)
	{
		buf[offset] = (byte)value;
		buf[offset + 1] = (byte)(value >> 8);
	}

	// CRC-32 of the given bytes
	private static int computeHashCode(byte[] rc, int offset, int length)
	{
		if (crcTable == null)
		{
			crcTable = new int[256];
			for (int index = 0; index <= 255; ++index)
			{
				int memory = index;
				for (int counter = 8; counter > 0; --counter)
					memory = (memory & 1) == 1 ? memory >>> 1 ^ 0xedb88320 : memory >>> 1;

				crcTable[index] = memory;
			}
		}
		int counter = -1;
		int index = offset;
		while (length-- != 0)
			counter = counter >>> 8 ^ crcTable[(counter ^ rc[index++]) & 255];

		return ~counter;
	}

	private static int getNumSetBits(long value)
	{
		int count = 0;
		if (value < 0L)
		{
			++count;
			value &= Long.MAX_VALUE;
		}
		while (value != 0L)
		{
			value = value - 1L & value;
			++count;
		}
		return count;
	}

	// Position of the lowest set bit at or above n, or -1
	private static int findSetBitFrom(long value, int n)
	{
		long value2 = value >> n;
		int i = 0;
		while (value2 != 0L)
		{
			if ((value2 & 1L) == 1L)
				return n + i;

			value2 >>= 1;
			++i;
		}
		return -1;
	}

	private static int numberOfSetBits(long value)
	{
		long x = value;
		x -= x >>> 1 & 0x5555555555555555L;
		x = (x & 0x3333333333333333L) + (x >>> 2 & 0x3333333333333333L);
		x = (x + (x >>> 4)) & 0xf0f0f0f0f0f0f0fL;
		return (int)(x * 72340172838076673L >>> 56);
	}
}
