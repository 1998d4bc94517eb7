import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {
    static boolean paused2 = false;

    private static int screenWidth;
    private static int screenHeight;

    static boolean ready = false;

    private static String imagePathPrefix = "";


    private static int dragOffset;
    private static int[] popupX = new int[4];
    private static int[] popupY = new int[4];
    private static int[] popupFrame = new int[4];
    private static int[] popupAmount = new int[4];

    private static String currentText = null;
    private static String labelText = "";
    private static int bitmapFontCount;

    static int screenState = -1;
    private static int animTick;



    private static int[] alphabetOrder = new int[56];
    private static int wordCount;




    private static long activeMask = 0L;
    private static long[] bitBoards = new long[17];

    private static long[] cellMarks = new long[17];

    private static String title;

    private static long deadline;

    private static Image cachedImage = null;
    private static int cellWidth = 0;
    private static int cellHeight2 = 0;
    private static int cellOffsetX = 0;
    private static int cellOffsetY = 0;

    private static StringBuffer numberBuffer = new StringBuffer(32);

    private static boolean dirty = false;

    private static Image[] frameImages = new Image[7];
    private static Image[] glowImages = new Image[4];
    private static int backgroundFlag = 1;

    private static int cellsFlag = 2;

    private static int[] cellLevels = new int[56];

    private static int blinkTimerJ = 0;
    private static int blinkTimerK = 0;
    private static int blinkTimerM = 0;

    private static boolean animating = false;

    private static int fadeIn;
    private static int fadeOut;

    private static int popupTextId;

    private static int menuX;
    private static int menuY;

    private static int phase2 = -1;
    private static int comboTimer = 0;
    private static int comboLevel = 0;

    private static long prevHeldMask;

    private static void drawCell(Graphics graphics, int x, int y, int cellIdx) {
        int color;
        char quality;
        if ((quality = "".charAt(alphabetOrder[cellIdx] - 10)) >= '\b') {
            color = 16766720;
        } else if (quality >= '\u0005') {
            color = 12632256;
        } else if (quality >= '\u0002') {
            color = 9132587;
        } else {
            color = -1;
        }
        if (color != -1) {
            int bx = x + 16;
            int by = y + 16;
            int offset = 0;
            int frameWidth = getImageWidth(67) / 3;
            if (color == 16766720) {
                offset = frameWidth << 1;
            } else if (color == 12632256) {
                offset = frameWidth;
            }
            graphics.setClip(bx, by, frameWidth, getImageHeight(67));
            drawSprite(graphics, 67, bx - offset, by, 20);
        }
    }

    private static void drawColumns(Graphics graphics, int[] columnLevels, int phase, boolean hasLiquid) {
        dirty = true;
        int shift;
        if ((shift = multiplyFixed(2560, animTick << 10)) > 5120) {
            shift = 5120;
        }
        if (hasLiquid) {
            if (bitBoards[11] != 0L) {
                fadeOut += shift;
                fadeIn += 1024;
            } else {
                fadeIn += shift;
                fadeOut += shift;
            }
        }

        for (int col = 0; col < 7; col++) {
            int topRow = 8;
            if (col % 2 == 0) {
                --topRow;
            }

            int row = topRow - 1;
            int topLevel = columnLevels[row * 7 + col];

            int cellY = 212;
            if (col % 2 == 0) {
                cellY = 212 - cellOffsetY;
            }

            // Draw runs of equal-level cells from the bottom up
            int highestDrawYQ;
            for (; row >= 0; --row) {
                int cellIdx = row * 7 + col;
                long cellMask = 1L << cellIdx;
                int neighborIdx = cellIdx - 7;
                if ((cellMask & bitBoards[9]) != 0L) {
                    break;
                }
                if (row == 0 || columnLevels[neighborIdx] != topLevel || (1L << neighborIdx & bitBoards[9]) != 0L || hasBits(cellMask, 11)) {
                    int clipH;
                    if ((clipH = topLevel * 23 - fixedToInt(fadeIn)) <= 0) {
                        clipH = 0;
                    } else {
                        dirty = false;
                    }
                    if (hasBits(cellMask, 11) && phase == backgroundFlag) {
                        int yRow = cellY - 23;
                        int ci = cellIdx;
                        Graphics gx = graphics;
                        boolean shouldRemove = false;
                        boolean hasLiquid2 = false;
                        int clipX3;
                        int clipY3 = gx.getClipX();
                        int clipY2 = gx.getClipY();
                        int clipX2 = gx.getClipWidth();
                        int clipY5 = gx.getClipHeight();
                        if ((1L << ci & bitBoards[11]) != 0L) {
                            int col2 = ci % 7;
                            int yRowOffset = 0;
                            clipX3 = col2 * cellWidth + 80;
                            int markerY = yRow + yRowOffset;
                            int markerH = cellHeight2;
                            gx.setClip(clipX3, markerY, cellWidth, markerH);
                            drawMarkedCell(gx, ci, clipX3, markerY, false, cellMarks);
                            gx.drawImage(glowImages[3], clipX3, markerY, 20);
                        }
                        gx.setClip(clipY3, clipY2, clipX2, clipY5);
                    }

                    cellY = drawColumn(graphics, col, row, topRow, clipH, phase, -1);

                    topRow = row;
                    if (row != 0) {
                        topLevel = columnLevels[cellIdx - 7];
                    }
                }
            }

            // Remaining cells above the blocking cell are drawn one by one
            int animY = 7 + (row + 1) * 23 - fixedToInt(fadeOut);
            if (col % 2 == 0) {
                animY += 11;
            }

            for (highestDrawYQ = cellY; row >= 0; --row) {
                if (animY <= 0) {
                    highestDrawYQ = drawColumn(graphics, col, row, row + 1, 0, phase, highestDrawYQ);
                } else {
                    dirty = false;
                    highestDrawYQ = drawColumn(graphics, col, row, row + 1, animY, phase, highestDrawYQ);
                }
                animY += 7;
            }
        }

    }


    private static void drawCellMarker(Graphics graphics, int x, int y) {
        int clipX;
        int clipY2 = graphics.getClipX();
        int clipY5 = graphics.getClipY();
        int clipX2 = graphics.getClipWidth();
        clipX = graphics.getClipHeight();
        int ww = getImageWidth(98);
        int hh = getImageHeight(98) / 6;
        int xx = x + cellOffsetX;
        graphics.setClip(xx - ww / 2, y + cellHeight2 - hh / 2, ww, hh);
        drawSprite(graphics, 98, xx, y + (cellHeight2 - hh / 2) - blinkTimerM * hh, 17);
        graphics.setClip(clipY2, clipY5, clipX2, clipX);
    }


    private static int drawColumn(Graphics graphics, int col, int startRow, int endRow, int offsetY, int phase, int lastIdx) {
        int x = col * 23 + 80;
        int y = 28 - offsetY;

        if (col % 2 == 0) {
            y += cellOffsetY;
        }

        int topY;
        int topRow;

        // Keep this run from overlapping the one drawn below it
        if ((topRow = Math.max(startRow * 23 + y, 28)) > (topY = lastIdx - 23) && lastIdx != -1) {
            y -= topRow - topY;
            topRow = Math.max(topY, 28);
        }

        int border;
        if ((border = (endRow - startRow) * 23 - (topRow - (startRow * 23 + y))) > 0 && (phase & backgroundFlag) != 0) {
            graphics.setClip(x, topRow, 23, border);
            graphics.drawImage(frameImages[col], x, y, 20);
        }

        if ((phase & cellsFlag) != 0) {
            int cellY = y + startRow * 23;

            for (int row = startRow; row < endRow; ++row) {
                int cellX;
                int cellY2 = cellY;
                int offsetX = 0;
                cellX = x + offsetX;
                int cellY3 = cellY2;
                int idx = row * 7 + col;
                Graphics g = graphics;
                int clipW = cellWidth;
                int clipH = cellHeight2;
                g.setClip(cellX, Math.max(cellY3, 28), clipW, clipH);
                long mask = 1L << idx;
                int r = idx % 7;
                int c = idx / 7;
                boolean changingSequence = (deadline & mask) != 0L && hasBits(mask, 16) && cellLevels[idx] < 0;
                if (!hasBits(mask, 6) && !changingSequence) {
                    if (hasBits(mask, 7) || hasBits(mask, 15) || c > 0 && (r % 2 != 0 || c != 7) && (r % 2 != 1 || c != 8) && hasBits(1L << idx - 7, 6)) {
                        int anim;
                        if ((anim = blinkTimerK) >= 3) {
                            anim = 6 - anim;
                        }
                        g.drawImage(glowImages[anim], cellX, cellY3, 20);
                    }
                } else {
                    int anim;
                    if ((anim = blinkTimerK) >= 3) {
                        anim = 6 - anim;
                    }
                    if ((0x55540000000000L & mask) != 0L && screenState != 6) {
                        g.setColor(0);
                        g.setClip(cellX, Math.max(cellY3, 28), cellWidth, cellHeight2);
                        g.fillRect(cellX, Math.max(cellY3, 28), cellWidth, cellHeight2);
                        int shake;
                        if ((shake = nextRandom(2)) == 0) {
                            cellX += nextRandom(3) - 1;
                        }
                    }
                    int clipY = 0;
                    int visibleH = cellHeight2;
                    if ((clipY = 28 - cellY3) > 0) {
                        visibleH -= clipY;
                    }

                    if (visibleH > 0) {
                        g.setClip(cellX, Math.max(cellY3, 28), cellWidth, visibleH);
                        drawSprite(g, 264, cellX, cellY3 - anim * cellHeight2, 20);
                    }

                    char letter = alphabetChar(idx);
                    int textX = cellX + cellWidth / 2 - getCharWidth(letter, 4, false) / 2;
                    int textY = cellY3 + cellHeight2 / 2 - getFontHeight(4) / 2;
                    drawChar(g, letter, textX, textY, 4, false);
                    drawCell(g, cellX, cellY3, idx);

                    if (bitBoards[11] != 0L && ((bitBoards[12] & mask) != 0L || animating)) {
                        if (r % 2 == 1 && cellY3 < c * 23 + 28) {
                            drawCellMarker(g, cellX, cellY3);
                        } else if (r % 2 == 0 && cellY3 < c * 23 + 28 + cellOffsetY) {
                            drawCellMarker(g, cellX, cellY3);
                        }
                    }
                }

                int yy20;
                int xx20;
                Graphics graphics22;
                if (hasBits(mask, 1)) {
                    // Frame around a selected cell, animated while it is part of the active word
                    int highlighted = 0;
                    if (wordCount > 0 && (activeMask & mask) != 0L) {
                        highlighted = 1;
                        hasBits(mask, 8);
                    }

                    int frame = 1;
                    if (highlighted != 0 && (frame = blinkTimerJ) > 3) {
                        frame = 6 - frame;
                    }

                    graphics22 = g;
                    int w = getImageWidth(23);
                    int h = getImageHeight(23) / 4;
                    xx20 = cellX;
                    yy20 = cellY3;
                    graphics22.setClip(xx20, yy20, w, h);
                    drawSprite(graphics22, 23, xx20, yy20 - frame * h, 20);
                    xx20 = cellX + (cellWidth - w);
                    graphics22.setClip(xx20, yy20, w, h);
                    drawSprite(graphics22, 18, xx20, yy20 - frame * h, 20);
                    yy20 = cellY3 + (cellHeight2 - h);
                    graphics22.setClip(xx20, yy20, w, h);
                    drawSprite(graphics22, 140, xx20, yy20 - frame * h, 20);
                    xx20 = cellX;
                    graphics22.setClip(xx20, yy20, w, h);
                    drawSprite(graphics22, 147, xx20, yy20 - frame * h, 20);
                    int edgeW = Math.min(cellWidth - w * 2, getImageWidth(159));
                    int edgeH = getImageHeight(159) / 4;
                    xx20 = cellX + w;
                    yy20 = cellY3;
                    graphics22.setClip(xx20, yy20, edgeW, edgeH);
                    drawSprite(graphics22, 159, xx20, yy20 - frame * edgeH, 20);
                    yy20 = cellY3 + (cellHeight2 - edgeH);
                    graphics22.setClip(xx20, yy20, edgeW, edgeH);
                    drawSprite(graphics22, 90, xx20, yy20 - frame * edgeH, 20);
                    int sideW = getImageWidth(76);
                    int sideFrameH = getImageHeight(76) / 4;
                    int sideH = Math.min(cellHeight2 - h * 2, sideFrameH);
                    xx20 = cellX;
                    yy20 = cellY3 + h;
                    graphics22.setClip(xx20, yy20, sideW, sideH);
                    drawSprite(graphics22, 76, xx20, yy20 - frame * sideFrameH, 20);
                    xx20 = cellX + cellWidth - sideW;
                    graphics22.setClip(xx20, yy20, sideW, sideH);
                    drawSprite(graphics22, 105, xx20, yy20 - frame * sideFrameH, 20);
                }

                cellY += 23;
            }
        }

        return topRow;
    }

    private static void drawPopups(Graphics g) {

        int i0 = 0;
        i0 = 0;
        for (; i0 < popupX.length; i0++) {
            if (popupX[i0] != -1) {
                int amount = popupAmount[i0];
                int x = popupX[i0];
                int y = popupY[i0];
                int type = popupFrame[i0];

                int clipY2 = g.getClipX();
                int clipY5 = g.getClipY();
                int clipX2 = g.getClipWidth();
                int clipX = g.getClipHeight();

                numberBuffer.setLength(0);
                numberBuffer.append(amount);
                numberBuffer.append('+');
                int length = numberBuffer.length();
                int imageId = 103;
                currentText = "";
                int h = getImageHeight(103) / 4;
                int a = 31;
                if (amount >= 1000) {
                    if ("".indexOf(type) != -1) {
                        imageId = 115;
                        currentText = "";
                        h = getImageHeight(115);
                    } else if ("".indexOf(type) != -1) {
                        imageId = 273;
                        currentText = "";
                        h = getImageHeight(273);
                    }
                    a = 41;
                } else if (amount >= 500) {
                    if ("".indexOf(type) != -1) {
                        imageId = 273;
                        currentText = "";
                        h = getImageHeight(273);
                        a = 36;
                    }
                }
                int i = 0;
                int start = 0;
                int transformY = 0;
                i = 0;
                transformY = 0;
                if (type > a) {
                    i = type - a;
                    transformY = Math.max(1, Math.min(i, 3));
                }

                int width = 0;
                int j = length - 1;
                for (; j >= 0; --j) {
                    int digit;
                    if (numberBuffer.charAt(j) == '+') {
                        digit = 10;
                    } else {
                        digit = numberBuffer.charAt(j) - 48;
                    }
                    width = currentText.charAt(1 + (digit << 1));
                }

                int cx = x + width / 2;
                j = length - 1;
                for (; j >= 0; --j) {
                    int digit;
                    if (numberBuffer.charAt(j) == '+') {
                        digit = 10;
                    } else {
                        digit = numberBuffer.charAt(j) - 48;
                    }
                    int charWidth = currentText.charAt(1 + (digit << 1));
                    if (j != length - 1) {
                        cx -= charWidth;
                    }

                    Graphics g2 = g;
                    int drawX = cx - currentText.charAt(start + (digit << 1));

                    g2.setClip(cx, y, charWidth, h);
                    drawSprite(g2, imageId, drawX, y - transformY * h, 20);
                }
                g.setClip(clipY2, clipY5, clipX2, clipX);
            }
        }
    }


    private static void drawDialog(Graphics graphics, int lines, int maxWidth, int margin) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setClip(0, 0, screenWidth, screenHeight);
        int baseY = screenHeight - 75;
        int cornerH = getImageHeight(256);
        int cornerW = getImageWidth(256);
        int sideH = getImageHeight(36);
        int sideW = getImageWidth(36);
        int bottomH = getImageHeight(46);
        int topH = getImageHeight(27);
        int bottomW = getImageWidth(46);
        int innerW = maxWidth - ((cornerW << 1) - 20);
        int hTiles = innerW / bottomW;
        int hRest = innerW % bottomW;
        int innerH = lines * (getFontHeight(popupTextId) + dragOffset) - ((cornerH << 1) - 20);
        int vTiles = innerH / sideH;
        int vRest = innerH % sideH;
        graphics.setColor(16777215);
        drawSprite(graphics, 135, 85, baseY, 36);
        int tailY = baseY - (getImageHeight(135) - 8);
        drawSprite(graphics, 256, 85, tailY, 40);
        int fillH = cornerH - bottomH + sideH * vTiles + (cornerH - topH) + vRest;
        graphics.fillRect(85, tailY - fillH - bottomH, getImageWidth(46) * hTiles + hRest, fillH);

        // Left edge, drawn upwards
        int x = 85 - cornerW;
        int y = tailY - cornerH;
        for (int i = 0; i < vTiles; i++) {
            drawSprite(graphics, 36, x, y, 36);
            y -= sideH;
        }
        if (vRest > 0) {
            y -= vRest;
            graphics.setClip(x, y, sideW, vRest);
            drawSprite(graphics, 36, x, y, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        int fillX = x + sideW;
        int sideFillH = sideH * vTiles + vRest;
        int fillY = y;
        int sideFillW = cornerW - sideW;
        graphics.fillRect(fillX, fillY, sideFillW, sideFillH);
        graphics.fillRect(fillX + (sideFillW + bottomW * hTiles + hRest), fillY, sideFillW, sideFillH);

        drawSprite(graphics, 127, x, y, 36);

        menuX = x + 10;
        menuY = y - cornerH + 10;

        // Top edge, drawn rightwards
        int topX = x + getImageWidth(127);
        int topY = y - getImageHeight(127);
        for (int i = 0; i < hTiles; i++) {
            drawSprite(graphics, 27, topX, topY, 20);
            topX += bottomW;
        }
        if (hRest > 0) {
            graphics.setClip(topX, topY, hRest, topH);
            drawSprite(graphics, 27, topX, topY, 20);
            topX += hRest;
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        drawSprite(graphics, 128, topX, topY, 20);

        // Right edge, drawn downwards
        int rightX = topX + getImageWidth(128);
        int rightY = topY + getImageHeight(128);
        for (int i = 0; i < vTiles; i++) {
            drawSprite(graphics, 37, rightX, rightY, 24);
            rightY += sideH;
        }
        if (vRest > 0) {
            graphics.setClip(rightX - sideW, rightY, sideW, vRest);
            drawSprite(graphics, 37, rightX, rightY, 24);
            rightY += vRest;
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        drawSprite(graphics, 257, rightX, rightY, 24);

        // Bottom edge, drawn leftwards
        int bottomY = rightY + getImageHeight(257);
        int bottomX = rightX - getImageWidth(257);
        for (int i = 0; i < hTiles - 1; i++) {
            drawSprite(graphics, 46, bottomX, bottomY, 40);
            bottomX -= getImageWidth(46);
        }

        if (hRest > 0) {
            int restX = bottomX - hRest;
            int restY = bottomY - bottomH;
            graphics.setClip(restX, restY, hRest, bottomH);
            drawSprite(graphics, 46, restX, restY, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void resetState() {
        phase2 = -1;
        comboTimer = 0;
        comboLevel = 0;
        for (int i = 0; i < cellLevels.length; ++i) {
            cellLevels[i] = 0;
        }
        if (Game.state == 2) {
            prevHeldMask = 33823768576L;
        } else if (Game.state == 3) {
            prevHeldMask = 16644947968L;
        } else if (Game.state == 4) {
            prevHeldMask = 33823883264L;
        } else if (Game.state == 5) {
            prevHeldMask = 34091794432L;
        } else {
            prevHeldMask = 8053555200L;
        }
    }
}
