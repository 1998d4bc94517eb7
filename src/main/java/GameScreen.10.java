import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable
{
	static GameScreen             instance;              // singleton instance
	private static int            screenWidth;           // screen width
	private static int            screenHeight;          // screen height
	static boolean                paused2= false;
	static boolean                ready = false;
	private static String         imagePathPrefix = "";
	private static String         digits = "0123456789abcdefghijklmnopqrstuvwxyz"; // digit characters
	static int                    screenState = -1;      // screen state
	private static int[]          cellKinds = new int[56];
	private static long           activeMask = 0L;
	private static long[]         bitBoards = new long[17]; // bit masks per cell (one bit per cell)
	private static long[]         cellMarks = new long[17]; // bit masks per cell (2nd board)
	private static String         title;
	private static Image          background = null;
	private static Image          buttonImage2 = null;
	private static Image          buttonImage3 = null;
	private static Image          buttonImage4 = null;
	private static Image          highlightImage = null;
	private static Image          cursorImage = null;
	private static Image          arrowImage = null;
	private static Image          cachedImage = null;
	private static Image          arrowImageSmall = null;
	private static Image          selectorImage = null;
	private static int            cellWidth = 0;
	private static int            cellHeight2 = 0;
	private static int            cellOffsetX = 0;
	private static int            cellOffsetY = 0;
	private static Image          iconLeft = null;
	private static Image          iconMid = null;
	private static Image          iconRight = null;
	private static Image          bottomStripImage = null;
	private static Image          iconTop = null;
	private static Image          iconExtra = null;
	private static StringBuffer   numberBuffer = new StringBuffer(32);
	private static int[]          cellLevels = new int[56];    // cell levels
	private static int            score = 0;             //                  current score
	private static boolean        comboActive;
	private static int            comboTimerY = 0;
	private static int            phase2 = -1;
	private static int            comboTimer = 0;
	private static int            comboLevel = 0;
	private static int            animFrame = 0;         //                  animation frame
	private static int            bestLayer;
	private static boolean        flipped;
	private static int[]          enemyData;           // entries of 6 ints each
	private static int[]          menuColors;          // fill colors for entries of kind 0
	private static int            enemyCount;          // number of entries in enemyData
	private static int            animTicks;
	private static Image[]        digitImages;
	private static Image[]        frameImages2;

	private static void drawCursor(Graphics graphics)
   {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      int column = Math.abs(bestLayer) % 7;
      int row = Math.abs(bestLayer) / 7;
      int x = 80 + (column * cellWidth) + cellOffsetX;
      int y = 28 + (row * cellHeight2) + cellOffsetY;
      if ((column % 2) == 0)
      {
         y += cellOffsetY;
      }
      if (flipped)
      {
         y += cellOffsetY;
      }
      int pulse = animFrame;
      if ((bitBoards[8] & (1L << bestLayer)) != 0L)
      {
         if (pulse >= 2)
         {
            pulse = 4 - pulse;
         }
         pulse = Math.min(pulse, 2);
      }
      else if (pulse >= 4)
      {
         pulse = 8 - pulse;
      }
      graphics.setClip(0, 0, screenWidth, screenHeight);
      if (((bitBoards[8] & (1L << bestLayer)) != 0L) && (!flipped))
      {
            drawSprite(graphics, ("").charAt(pulse), x, y, Graphics.HCENTER|Graphics.VCENTER);
      }
      else
      {
         {
            drawSprite(graphics, ("").charAt(pulse), x, y, Graphics.HCENTER|Graphics.VCENTER);
         }
      }
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }
   private static void drawHud(Graphics graphics, int hudX, int hudY)
   {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int leftX = 80 - getImageWidth(89) -iconLeft.getWidth();
      int topY = 28;
      int stripLeft = leftX;
      Graphics pen = graphics;
      int clipX = graphics.getClipX();
      int clipY = pen.getClipY();
      int clipWidth = pen.getClipWidth();
      int clipHeight = pen.getClipHeight();
      int stripWidth;
      if (("").charAt(0) == ("").charAt(0))
      {
         stripWidth = getImageWidth(("").charAt(0)) / 2;
      }
      else
      {
         stripWidth = getImageWidth(("").charAt(0));
      }
      int stripY = screenHeight -getImageHeight(89)/2 - 8;
      int stripHeight = getImageHeight(("").charAt(0));
      pen.setClip(0, 28, stripWidth, stripHeight);
      drawSprite(pen, ("").charAt(0), stripLeft, stripY, Graphics.RIGHT|Graphics.VCENTER);
      pen.setClip(screenWidth - stripLeft, 28, stripWidth, stripHeight);
      drawSprite(pen, ("").charAt(0), screenWidth - stripLeft, stripY, Graphics.LEFT|Graphics.VCENTER);
      pen.setClip(clipX, clipY, clipWidth, clipHeight);
      int barY = screenHeight;
      int bottomY = screenHeight - getImageHeight(89);
      drawSprite(graphics, 104, 0, barY, Graphics.BOTTOM|Graphics.LEFT);
      drawSprite(graphics, 190, 0, bottomY, Graphics.TOP|Graphics.LEFT);
      drawSprite(graphics, 101, screenWidth, barY, Graphics.BOTTOM|Graphics.RIGHT);
      drawSprite(graphics, 187, screenWidth, bottomY, Graphics.TOP|Graphics.RIGHT);
      int sideW = 0;
      sideW += getImageWidth(101);
      drawSprite(graphics, 89, sideW, barY, Graphics.BOTTOM|Graphics.LEFT);
      drawSprite(graphics, 85, screenWidth - sideW, barY, Graphics.BOTTOM|Graphics.RIGHT);
      barY--;
      drawImageAt(graphics, iconTop, screenWidth/2, barY, Graphics.BOTTOM|Graphics.HCENTER);
      iconTop.getHeight();
      int unusedA = 0;
      int unusedB = 1;
      int panelTop = 28;
      int panelLeft = 80;
      Graphics pen2 = graphics;
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int labelX = panelLeft - iconLeft.getWidth();
      int labelY = panelTop - iconMid.getHeight();
      drawSprite(pen2, 99, labelX, labelY, Graphics.TOP|Graphics.LEFT);
      int midX = labelX + getImageWidth(99);
      drawImageAt(pen2, iconMid, midX, labelY, Graphics.TOP|Graphics.LEFT);
      drawSprite(pen2, 100, midX + iconMid.getWidth(), labelY, Graphics.TOP|Graphics.LEFT);
      int iconY = labelY + getImageHeight(99);
      drawImageAt(pen2, iconLeft, panelLeft, iconY, Graphics.TOP|Graphics.RIGHT);
      drawImageAt(pen2, iconRight, panelLeft + 7 * cellWidth, iconY, Graphics.TOP|Graphics.LEFT);
      int stripX = panelLeft - iconLeft.getWidth();
      int bottomStripY = panelTop + 8 * cellHeight2 + iconMid.getHeight();
      drawImageAt(pen2, bottomStripImage, stripX, bottomStripY, Graphics.BOTTOM|Graphics.LEFT);
      drawSprite(graphics, 54, 0, 0, Graphics.TOP|Graphics.LEFT);
      int extraX = 0 + getImageWidth(54);
      drawImageAt(graphics, iconExtra, extraX, -1, Graphics.TOP|Graphics.LEFT);
      drawSprite(graphics, 55, extraX + iconExtra.getWidth(), 0, Graphics.TOP|Graphics.LEFT);
   }
   private static void drawPiece(Graphics graphics, int pieceX0, int pieceY0)
   {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      int frame = comboTimer;
      char cursorChar = 0;
      short offA = 0;
      short offB = 0;
      short offC = 0;
      short offD = 0;
      short offE = 0;
      short offF = 0;
            if (comboActive && (screenState != 4) && (animTicks == 0) && (comboTimerY > 0) && ((phase2 != 0) && (phase2 != 4)))
            {
               cursorChar = ((""))
                  .charAt(nextRandom(3));
            }
            else
            {
            switch (phase2)
            {
               case 6: cursorChar = 0x00fc;
               break;
               case 2: cursorChar = 0x00aa;
               offF = 8;
               break;
               case 4: { int index = ((frame*3)<< 1);
               offA = (short)((""))
			.charAt(index+1);
               offB = (short)((""))
			.charAt(index + 2+1);
               offC = (short)((""))
			.charAt(index + 4+1);
               offD = (short)((""))
			.charAt(index);
               offE = (short)((""))
			.charAt(index + 2);
               offF = (short)((""))
			.charAt(index + 4);
               }
               break;
               case 5: cursorChar = 0x0079;
               break;
               case 0: { int index = ((frame*3)<< 1);
               offA = (short)((""))
			.charAt(index+1);
               offB = (short)((""))
			.charAt(index + 2+1);
               offC = (short)((""))
			.charAt(index + 4+1);
               offD = (short)((""))
			.charAt(index);
               offE = (short)((""))
			.charAt(index + 2);
               offF = (short)((""))
			.charAt(index + 4);
               cursorChar = ("\uffff\uffff\uffff\uffff")
                           .charAt(frame);
               }
               break;
               case 1: 
               if (frame >= 3)
               {
                  frame = 6 - frame;
               }
               cursorChar = ((""))
                              .charAt(frame);
               offF = (short)((""))
			.charAt(frame);
               break;
               default: cursorChar = 0x0079;
               break;
            }
         }
         drawImageAt(graphics, digitImages[1], pieceX0 + offD, pieceY0 + offB, Graphics.BOTTOM|Graphics.LEFT);
         drawImageAt(graphics, digitImages[0], pieceX0 + 6 + offE, pieceY0 - 11 + offA, Graphics.BOTTOM|Graphics.RIGHT);
         int pieceRight = pieceX0 + digitImages[1].getWidth();
         drawImageAt(graphics, digitImages[2], pieceRight, pieceY0, Graphics.BOTTOM|Graphics.LEFT);
         int glyphX = pieceRight - 22 + offF;
         int glyphY = pieceY0 - digitImages[2].getHeight() + offC;
         if ((phase2 == 0) || (phase2 == 4))
         {
            drawImageAt(graphics, frameImages2[frame], glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
         }
         else
         {
            drawSprite(graphics, cursorChar, glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
            if ((phase2 == 2) && (comboLevel == 0))
            {
               glyphX += 2;
               glyphY -= 35;
               drawSprite(graphics, 124, glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
               drawSprite(graphics, 125, glyphX + 21, glyphY, Graphics.BOTTOM|Graphics.LEFT);
            }
            else if ((phase2 == 5) && (comboLevel == 0))
            {
                  glyphX += 16;
                  glyphY -= 37;
                  drawSprite(graphics, 124, glyphX, glyphY, Graphics.BOTTOM|Graphics.LEFT);
            }
         }
   }
   private static void drawScore(Graphics graphics)
   {
      int total = 0;
      int spare1 = 0;
      int spare2 = 0;
      int spare3 = 0;
      int digitHeight = getImageHeight(103) / 4;
      numberBuffer.setLength(0);
      numberBuffer.append(score);
      for (int length = numberBuffer.length(); length > 0; length--)
      {
         total += ("").charAt(((numberBuffer.charAt(length - 1) - 48)<< 1) + 1);
      }
      int digitX = 160 + (total/2);
      for (int length = numberBuffer.length(); length > 0; length--)
      {
         int digit = numberBuffer.charAt(length - 1) - 48;
         char glyphWidth = ("").charAt((digit << 1) + 1);
         char glyphOffset = ("").charAt(digit << 1);
         digitX -= glyphWidth;
         graphics.setClip(digitX, 4, glyphWidth, digitHeight);
         drawSprite(graphics, 103, digitX - glyphOffset, 4, Graphics.TOP|Graphics.LEFT);
      }
   }
   private static void drawSprites(Graphics graphics)
   {
      if (enemyCount > 0)
      {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int spare1 = 0;
        int spare2 = 0;
        int spare3 = 0;
        int spare4 = 0;
        int spare5 = 0;
        int spare6 = 0;
        int colorIndex = 0;
        for (int i = 0; i < enemyCount; i++)
        {
            int base = spare6 * 6;
            spare6 += 1;
            if (spare6 > enemyCount)
            {
        	return;
            }
            if (enemyData[base] != -1)
            {
        	int kind = (int)enemyData[(base + 6) - 1];
        	int level = (int)enemyData[(base + 1) - 1];
        	if (kind == 0)
        	{
        	   int cellX = roundFixed((int)enemyData[(base + 2) - 1]);
        	   int cellY = roundFixed((int)enemyData[(base + 3) - 1]);
        	   int size = Math.min((int)level, 12);
        	   int menuColor = menuColors[colorIndex++];
        	   int shade = size;
        	   int pixelY = cellY;
        	   int pixelX = cellX;
                   Graphics pen = graphics;
        	   graphics.setClip(pixelX, pixelY, cellWidth - shade, cellHeight2 - shade);
                   int boost = shade << 2;
                   int red = Math.min(((menuColor >> 16) & 0xff) + boost, 255);
                   int green = Math.min(((menuColor >> 8) & 0xff) + boost, 255);
                   int blue = Math.min((menuColor & 0xff) + boost, 255);
                   pen.setColor(red, green, blue);
                   pen.fillRect(pixelX, pixelY, cellWidth - shade, cellHeight2 - shade);
                   pen.setColor(Math.min(255, (red * 3) / 4), Math.min(255, (green * 3) / 4), Math.min(255, (blue * 3) / 4));
                   pen.drawRect(pixelX, pixelY, (cellWidth - shade) - 1, (cellHeight2 - shade) - 1);
                   pen.setColor(Math.min(255, red), Math.min(255, green + (green / 8)), Math.min(255, blue));
                   pen.drawRect(pixelX + 1, pixelY + 1, (cellWidth - shade) - 3, (cellHeight2 - shade) - 3);
                   pen.setColor(Math.min(255, (red * 7) / 8), Math.min(255, (green * 7) / 8), Math.min(255, (blue * 7) / 8));
                   pen.drawRect(pixelX + 2, pixelY + 2, (cellWidth - shade) - 5, (cellHeight2 - shade) - 5);
                 }
                 else if ((kind == 1) || (kind == 2))
                 {
                   int rawX = enemyData[(base + 2) - 1];
                   int rawY = enemyData[(base + 3) - 1];
                   int count = level;
                   int pixelY = rawY;
                   int pixelX = rawX;
                   Graphics pen = graphics;
                   int slotW = getImageWidth(198) / 14;
                   int slotH = getImageHeight(198);
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   pen.setClip(originX, originY, slotW, slotH);
                   drawSprite(pen,198,originX - (count * slotW), originY,
                       Graphics.TOP |Graphics.LEFT);
                 }
                 else if (kind == 4)
                 {
                   int rawX = enemyData[(base + 2) - 1];
                   int rawY = enemyData[(base + 3) - 1];
                   int half = level / 2;
                   int pixelY = rawY;
                   int pixelX = rawX;
                   Graphics pen = graphics;
                   int slotW = getImageWidth(245) / 10;
                   int slotH = getImageHeight(245);
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   pen.setClip(originX, originY, slotW, slotH);
                   // frames play forward, then backward
                   if (half >= 9)
                   {
                     half = 18 - half;
                   }
                   drawSprite(pen,245,originX - (half * slotH), originY,
                        Graphics.TOP |Graphics.LEFT);
                 }
                 else if (kind == 5)
                 {
                   int rawX = enemyData[(base + 2) - 1];
                   int rawY = enemyData[(base + 3) - 1];
                   int count = level;
                   int pixelY = rawY;
                   int pixelX = rawX;
                   Graphics pen = graphics;
                   int slotW = getImageWidth(144);
                   int slotH = getImageHeight(144) / 7;
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   pen.setClip(originX, originY, slotW, slotH);
                   drawSprite(pen,144, originX, originY - (count * slotH),
                       Graphics.TOP |Graphics.LEFT);
                 }
                 else if (kind == 6)
                 {
                   int rawX = enemyData[(base + 4) - 1];
                   int rawY = enemyData[(base + 2) - 1];
                   int rawZ = enemyData[(base + 3) - 1];
                   int half = level / 2;
                   int shift = rawX;
                   int index = half;
                   int pixelY = rawZ;
                   int pixelX = rawY;
                   Graphics pen = graphics;
                   int slotW = getImageWidth(("").charAt(index)) / 4;
                   int slotH = getImageHeight(("").charAt(index));
                   int originX = pixelX - (slotW / 2);
                   int originY = pixelY - (slotH / 2);
                   pen.setClip(originX, originY, slotW, slotH);
                  drawSprite(pen, ("").charAt(index), originX - (shift * slotW), originY,
                       Graphics.TOP |Graphics.LEFT);
                 }
       }
      }
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
     }          /* if (count > 0) */
   }
   private static void drawCell(Graphics graphics, int cell, int x, int y, boolean clipAboveHud, long[] bits)
   {
      if (clipAboveHud)
      {
         graphics.setClip(x, y, cellWidth, cellHeight2);
      }
      else
      {
         graphics.setClip(x, Math.max(y, 28), cellWidth, cellHeight2);
      }
      long mask = (1L << cell);
      int level = cellLevels[cell];
      if (((bits[16] & mask) != 0L) || ((bits[15] & mask) != 0L))
      {
         int slotW = getImageWidth(114);
         int slotH = getImageHeight(114) / 7;
         if (level >= 0)
         {
            int offsetY = level * slotH;
            x -= (slotW - cellWidth)/2;
            y -= (slotH - cellHeight2)/2;
            graphics.setClip(x, y, slotW, slotH);
            graphics.setColor(0);
            graphics.fillRect(x, y, slotW, slotH);
            drawSprite(graphics,114, x, y - offsetY,
                    Graphics.TOP |Graphics.LEFT);
         }
      }
      else if (((bits[1] & mask) != 0L) && ((activeMask & mask) != 0L))
      {
         if ((bits[3] & mask) != 0L)
         {
            drawImageAt(graphics, arrowImageSmall, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[2] & mask) != 0L)
         {
            drawImageAt(graphics, selectorImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[4] & mask) != 0L)
         {
            drawImageAt(graphics, arrowImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[5] & mask) != 0L)
         {
            drawImageAt(graphics, cachedImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
         else if ((bits[6] & mask) == 0L)
         {
            drawImageAt(graphics, cursorImage, x, y, Graphics.TOP|Graphics.LEFT);
         }
      }
      else if ((bits[3] & mask) != 0L)
      {
         drawImageAt(graphics, buttonImage4, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[2] & mask) != 0L)
      {
         drawImageAt(graphics, highlightImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[4] & mask) != 0L)
      {
         drawImageAt(graphics, buttonImage2, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[5] & mask) != 0L)
      {
         drawImageAt(graphics, buttonImage3, x, y, Graphics.TOP|Graphics.LEFT);
      }
      else if ((bits[6] & mask) == 0L)
      {
         drawImageAt(graphics, background, x, y, Graphics.TOP|Graphics.LEFT);
      }
      if ((bits[16] & mask) == 0L)
      {
         char symbol = '0';
         if (bits == bitBoards)
         {
            symbol = alphabetChar(cell);
         }
         else if (bits == cellMarks)
         {
            symbol = ("0123456789abcdefghijklmnopqrstuvwxyz").charAt(cellKinds[cell]);
         }
         int symbolX = x + (cellWidth/2) - (getCharWidth(symbol, 4, false)/2);
         int symbolY = y + (cellHeight2/2) - (getFontHeight(4)/2);
         if (symbol != '0')
         {
            if (Game.state == 4)
            {
               if (symbol == 'q')
               {
                  graphics.setClip(symbolX - 5, symbolY, (getCharWidth(symbol, 4, false)/2) + 12, 20);
                  drawChar(graphics, 'Q', symbolX - 5, symbolY, 4, false);
               }
               else
               {
                  drawChar(graphics, symbol, symbolX, symbolY, 4, false);
               }
            }
            else
            {
               drawChar(graphics, symbol, symbolX, symbolY, 4, false);
            }
            drawCellOverlay(graphics, x, y, cell);
         }
      }
   }
}
