import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements GameConstants, UiConstants {

    private static int screenWidth;
    private static int screenHeight;

    static boolean paused = false;
    static boolean running = false;

    private static String pendingText = null;

    private static int menuState;
    private static int tacticsOverlayToggled;
    private static String statusText;
    private static char[] charBuffer = new char[9];

    private static Image buttonFilled = null;
    private static Image buttonNormal = null;
    private static Image imgBlackBar = null;
    private static Image imgDropdown = null;
    private static Image imgTabUnselected = null;
    private static Image buttonHighlighted = null;
    private static Image imgTabArrow = null;
    private static Image imgTabSelected = null;
    private static Image imgPanelFrame = null;
    private static Image imgPanelFilled = null;
    private static Image dimOverlay = null;

    static boolean showSplash = true;

    static boolean firstFrame = true;
    static boolean savedPaused = false;
    private static long splashStartTime = 0L;
    static boolean splashTimerDone = false;

    private static int cellWidth = 0;
    private static int cellHeight = 0;
    private static int halfCellWidth = 0;
    private static int halfCellHeight = 0;

    private static Image leftBorderImage = null;
    private static Graphics leftBorderGraphics;
    private static Image topBarImage = null;
    private static Graphics topBarGraphics;
    private static Image rightBorderImage = null;
    private static Graphics rightBorderGraphics;
    private static Image bottomBarImage = null;
    private static Graphics bottomBarGraphics;
    private static Image swatchImage = null;
    private static Image bottomStripImage = null;
    private static Graphics bottomStripGraphics;
    private static Image smallFrameImage = null;
    private static Image wideFrameImage = null;
    private static Image tallFrameImage = null;

    private static Image[] columnImages = new Image[7];
    private static Graphics[] columnGraphics = new Graphics[7];

    private static Image[] fadeImages = new Image[4];

    private static int[] fadePixels = new int[529];

    private static int tallFrameWidth = 0;
    private static int tallFrameHeight = 0;
    private static int tallFrameOffsetX = 0;
    private static int tallFrameOffsetY = 0;

    private static boolean imagesReady = false;

    private static int wideFrameWidth = 0;

    private static int currentSequence = -1;

    private static Image splashLogo;
    private static int iconX;
    private static int iconY;

    private static Image[] iconImages;

    private static Image[] labelImages;

    private static Image splashText;

    static void initImages() {

        halfCellWidth = 11;
        halfCellHeight = 11;

        cellWidth = 23;
        cellHeight = 23;
        buttonFilled = buildButton(null, buttonFilled, cellWidth, cellHeight, "", 12953450, 0);
        buttonNormal = buildButton(null, buttonNormal, cellWidth, cellHeight, "", -1, 0);
        imgBlackBar = buildButton(null, imgBlackBar, cellWidth, cellHeight, "", -1, 0);
        imgDropdown = buildButton(null, imgDropdown, cellWidth, cellHeight, "", -1, 0);
        imgTabUnselected = buildButton(null, imgTabUnselected, cellWidth, cellHeight, "", 771083, 0);
        int i = cellWidth;
        int j = cellHeight;
        int k = i;
        Graphics g = null;
        int l = 0;

        int i1 = k * 7 + 2 * getImageWidth(265) - 2 * getImageWidth(99);
        topBarImage = Image.createImage(i1, getImageHeight(65));
        topBarGraphics = topBarImage.getGraphics();
        int j1 = getImageWidth(65);
        for (int k1 = i1 / j1; k1 > 0; k1--) {
            drawSprite(topBarGraphics, 65, l, 0, 20);
            l += j1;
        }

        i1 = k * 7 + 2 * getImageWidth(265);
        int l1 = getImageHeight(239);
        bottomBarImage = Image.createImage(i1, l1);
        bottomBarGraphics = bottomBarImage.getGraphics();
        bottomBarGraphics.setColor(0);
        bottomBarGraphics.fillRect(0, 0, i1, l1);

        int j2 = getImageWidth(239);
        j1 = getImageWidth(66);
        int l2 = (i1 - 2 * getImageWidth(239)) / j1;
        for (int n = l2; n > 0; n--) {
            drawSprite(bottomBarGraphics, 66, j2, l1, 36);
            j2 += j1;
        }

        j2 = l1 - getImageHeight(66);
        swatchImage = buildButton(g, swatchImage, k, halfCellHeight, "", 7882525, 0);
        drawImageAt(bottomBarGraphics, swatchImage, getImageWidth(266), j2, 36);
        int i3 = getImageWidth(266) + swatchImage.getWidth() + k;
        swatchImage = buildButton(g, swatchImage, k, halfCellHeight, "", 4472603, 0);
        drawImageAt(bottomBarGraphics, swatchImage, i3, j2, 36);
        i3 = i3 + swatchImage.getWidth() + k;
        swatchImage = buildButton(g, swatchImage, k, halfCellHeight, "", 7356692, 0);
        drawImageAt(bottomBarGraphics, swatchImage, i3, j2, 36);
        i3 = i3 + swatchImage.getWidth() + k;
        swatchImage = buildButton(g, swatchImage, k, halfCellHeight, "", 6506793, 0);
        drawImageAt(bottomBarGraphics, swatchImage, i3, j2, 36);

        int k3 = getImageWidth(239) + j1 * l2;
        drawSprite(bottomBarGraphics, 240, k3, 0, 20);
        drawSprite(bottomBarGraphics, 239, 0, 0, 20);


        i1 = k * 7 + 2 * getImageWidth(265) - 2 * getImageWidth(239);
        bottomStripGraphics = (bottomStripImage = Image.createImage(i1, getImageHeight(66))).getGraphics();
        int x = 0;
        j1 = getImageWidth(66);
        for (int i2 = i1 / j1; i2 > 0; i2--) {
            drawSprite(bottomStripGraphics, 66, x, 0, 20);
            x += j1;
        }


        l2 = getImageWidth(266);
        int k4 = j * 8 - bottomBarImage.getHeight() - topBarImage.getHeight();
        leftBorderGraphics = (leftBorderImage = Image.createImage(l2, k4)).getGraphics();
        rightBorderGraphics = (rightBorderImage = Image.createImage(l2, k4)).getGraphics();

        j2 = getImageHeight(266);
        int y = 0;
        for (l2 = k4 / j2; l2 > 0; l2--) {
            drawSprite(leftBorderGraphics, 265, 0, y, 20);
            drawSprite(rightBorderGraphics, 266, 0, y, 20);
            y += j2;
        }


        buttonHighlighted = buildButton(null, buttonHighlighted, cellWidth, cellHeight, "", 16439419, 0);
        imgTabArrow = buildButton(null, imgTabArrow, cellWidth, cellHeight, "", -1, 0);
        imgTabSelected = buildButton(null, imgTabSelected, cellWidth, cellHeight, "", -1, 0);
        imgPanelFrame = buildButton(null, imgPanelFrame, cellWidth, cellHeight, "", -1, 0);
        imgPanelFilled = buildButton(null, imgPanelFilled, cellWidth, cellHeight, "", 1371412, 0);

        smallFrameImage = buildButton(null, smallFrameImage, 42, 25, "", 7092234, 0);


        wideFrameWidth = getImageWidth(199) + 2 * getImageWidth(174);
        wideFrameImage = buildButton(null, wideFrameImage, wideFrameWidth, 22, "", 1378816, 0);

        tallFrameWidth = getImageWidth(274) << 1;
        tallFrameWidth += getImageWidth(139);
        tallFrameHeight = getImageHeight(274);
        tallFrameImage = buildButton(null, tallFrameImage, tallFrameWidth, tallFrameHeight, "", -1, 2);

        tallFrameOffsetX = getImageWidth(54) + tallFrameWidth;
        tallFrameOffsetY = getImageHeight(54) - 4;

        // red gradients whose alpha grows towards the top, one per fade step
        for (int k5 = 0; k5 < 4; k5++) {
            int k2a = (k5 * 20 / 4) << 24;
            for (int l3 = 0; l3 < 529; l3++) {
                int j2a = 23 - l3 / 23;
                fadePixels[l3] = k2a + 0xff0000 + (j2a * 3 << 24);
            }

            fadeImages[k5] = Image.createRGBImage(fadePixels, 23, 23, true);
        }

        for (int l5 = 0; l5 < 7; l5++)
            if (l5 % 2 == 0) {
                columnImages[l5] = Image.createImage(23, 161);
            } else {
                columnImages[l5] = Image.createImage(23, 184);
            }
        for (int j5 = 0; j5 < 7; j5++)
            columnGraphics[j5] = columnImages[j5].getGraphics();


        iconX = 30 + iconImages[1].getWidth() + 2;
        iconY = screenHeight - 32 - (iconImages[2].getHeight() + labelImages[0].getHeight()) / 2;


        // translucent black overlay of 42 x 25 pixels
        int[] ai = new int[1050];
        int k1a = Math.min(125, 255) << 24;
        for (int i2a = 0; i2a < 1050; i2a++) {
            ai[i2a] = k1a;
        }

        dimOverlay = Image.createRGBImage(ai, 42, 25, true);

        imagesReady = true;
    }

    static void update() {
    }

    // Builds a w x h frame image from the border sprites named by the characters of border.
    private static Image buildButton(Graphics g, Image buffer,
                                     int w, int h, String border, int fillColor, int style) {

        Image rBuffer = Image.createImage(w, h);
        Graphics graphics = rBuffer.getGraphics();


        if (fillColor != -1) {
            graphics.setColor(fillColor);
            graphics.fillRect(0, 0, w, h);
        }


        int imTopRight = 0;
        int imRightWidth = 0;

        int imBottomWidth = 0;
        int imLeftWidth = 0;

        int imTopLeft = 0;
        int imBottomLeft = 0;

        int imTopRightHeight = 0;
        int imBottomRightHeight = 0;
        if (style == 0) {
            imTopRight = getImageWidth(border.charAt(6));
            imRightWidth = getImageWidth(border.charAt(7));

            imBottomWidth = getImageWidth(border.charAt(4));
            imLeftWidth = getImageWidth(border.charAt(5));

            imTopLeft = getImageHeight(border.charAt(6));
            imBottomLeft = getImageHeight(border.charAt(7));

            imTopRightHeight = getImageHeight(border.charAt(4));
            imBottomRightHeight = getImageHeight(border.charAt(5));

            getImageWidth(border.charAt(2));
            getImageWidth(border.charAt(3));
            getImageHeight(border.charAt(0));
            getImageHeight(border.charAt(1));
        }


        int imTopWidth = getImageWidth(border.charAt(2));
        int imBottomHeight = getImageWidth(border.charAt(3));

        int imLeftHeight = getImageHeight(border.charAt(0));
        int imRightHeight = getImageHeight(border.charAt(1));


        int paddingLeft = imTopRight + imRightWidth;
        int paddingRight = imBottomWidth + imLeftWidth;

        int paddingTop = imTopLeft + imTopRightHeight;
        int paddingBottom = imBottomLeft + imBottomRightHeight;
        int drawWidth = w - paddingLeft;
        int drawHeight = w - paddingRight;


        int paddedHeight = h - paddingTop;
        int paddedWidth = h - paddingBottom;


        int drawWidth6 = drawWidth / imTopWidth;
        int drawHeight8 = drawHeight / imBottomHeight;
        int drawWidth8 = paddedHeight / imLeftHeight;
        int drawHeight6 = paddedWidth / imRightHeight;


        int offset_x = 0;
        int offset_y = 0;

        switch (style) {
            case 0:

                drawSprite(graphics, border.charAt(6), offset_x, offset_y, 0x14);
                drawSprite(graphics, border.charAt(7), w + offset_x, offset_y, 0x18);

                drawSprite(graphics, border.charAt(4), offset_x, h + offset_y, 0x24);
                drawSprite(graphics, border.charAt(5), w + offset_x, h + offset_y, 0x28);


                break;
        }


        // Top border
        for (int i = 0, cx = imTopRight; i < drawWidth6; i++) {
            drawSprite(graphics, border.charAt(2), offset_x + cx, 0, 0x14);
            cx += imTopWidth;
        }

        // Bottom border
        for (int i = 0, cx = imBottomWidth; i < drawHeight8; i++) {
            drawSprite(graphics, border.charAt(3), offset_y + cx, offset_y + h, 0x24);
            cx += imBottomHeight;
        }

        // Left border
        for (int i = 0, cy = imTopLeft; i < drawWidth8; i++) {
            drawSprite(graphics, border.charAt(0), offset_x, offset_y + cy, 0x14);
            cy += imLeftHeight;
        }

        // Right border
        for (int i = 0, cy = imBottomLeft; i < drawHeight6; i++) {
            drawSprite(graphics, border.charAt(1), offset_x + w, offset_y + cy, 0x18);
            cy += imRightHeight;
        }

        switch (style) {
            case 2:
                int offsetX = getImageWidth(border.charAt(0));
                int offsetY = getImageHeight(border.charAt(2));
                int bottomPadding = getImageHeight(border.charAt(3));
                int middleHeight = getImageHeight(border.charAt(4));

                int currentX = offsetX;
                int currentY = offsetY;

                int middleRepeatCount = (h - (bottomPadding + offsetY)) / middleHeight;
                for (int i = 0; i < middleRepeatCount; i++) {
                    drawSprite(graphics, border.charAt(4), currentX, currentY, 0x14);
                    currentY += middleHeight;
                }
                break;
            default:
                if (fillColor == -1) {
                    offset_x = getImageWidth(border.charAt(0));
                    offset_y = getImageHeight(border.charAt(2));
                    graphics.setClip(offset_x, offset_y, w - offset_x * 2, h - offset_y * 2);


                    drawSprite(graphics, border.charAt(8), w / 2, h / 2, 0x03);
                }


                break;
        }
        return rBuffer;
    }

    private static void paintSplash(Graphics g) {
        try {
            if (showSplash) {
                if (splashLogo == null) {
                    splashLogo = Image.createImage(
                            "");
                }
                if (splashText == null) {
                    splashText = Image.createImage("");
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (splashLogo != null) {
                    int logoHeight = splashLogo.getHeight();
                    int offsetY = logoHeight / 2;
                    drawImageAt(g, splashLogo, screenWidth / 2, offsetY,
                            17);
                    int centerY = offsetY + logoHeight + (screenHeight - offsetY - logoHeight) / 2;
                    drawImageAt(g, splashText, screenWidth / 2, centerY, 3);
                    if (firstFrame) {
                        setSequence(-1, 0);
                        splashStartTime = System.currentTimeMillis();
                        savedPaused = paused;
                        paused = false;
                    }
                    drawPiece(g, screenWidth / 2 - splashLogo.getWidth() / 2 - 10,
                            offsetY + splashLogo.getHeight());
                }
                firstFrame = false;

                if (!splashTimerDone && System.currentTimeMillis() - splashStartTime >= 1000L) {
                    setSequence(2, 0);
                    splashTimerDone = true;
                    splashStartTime = System.currentTimeMillis();
                    return;
                }
                if (splashTimerDone && currentSequence == -1) {
                    if (splashTimerDone && System.currentTimeMillis() - splashStartTime >= 2000L) {
                        firstFrame = true;
                        showSplash = false;
                    }
                    return;
                }
                updateFrame();
                return;
            } else if (firstFrame) {
                firstFrame = false;
                releaseTempImages();
                paused = savedPaused;
            }
        } catch (Exception e) {
        }
    }
}
