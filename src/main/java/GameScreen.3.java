import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas
        implements BitMask, KeyTable {
    static GameScreen instance;
    private static int screenWidth;
    private static int screenHeight;
    private static int boardLeft;
    private static int boardTop;
    static boolean paused = false;
    private static int phase3 = 1;
    private static int lastVolumeLevel = 0;
    static boolean paused2 = false;
    private static boolean needsRepaint = false;
    static boolean ready = false;
    private static String splashImagePrefix = "";
    static String[] strings = new String[191];
    private static String charBuffer = "";
    private static int textColor = 16777215;
    private static StringBuffer textBuffer = new StringBuffer(2800);
    private static int[] values = new int[10];
    private static int lineGap;
    private static int scrollOffset;
    private static int elapsedTicks;
    private static int menuY2;
    private static int frame;
    private static int colTotal;
    private static int cursorX;
    private static int cursorY;
    private static int[] lineSpans = new int[256];
    private static boolean showScrollbar;
    private static int cursorIndex;
    private static int dragOffset;
    private static int selectedIndex = 0;
    private static String currentText = null;
    private static int flashTimer;
    private static int inputMode2 = 2;
    private static int animTick;
    private static int bufferSize;
    private static int columnOffset;
    private static String title;
    private static char[] wordChars = new char[9];
    private static String packedTable = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    private static Image cachedImage = null;
    static boolean showingSplash = true;
    static boolean firstFrame = true;
    private static boolean resetPending = true;
    private static boolean initialized = false;
    private static Image backBuffer;
    private static int pressedFlags;
    private static int pointerState;
    private static int[] layoutTable;
    private static int cursorRow;
    private static int progress;
    private static int touchX;
    private static int touchY;
    private static short navAction;
    private static int itemType;
    private static int itemSlot;
    private static int activeRegion;
    private static int[] itemParents;
    private static boolean[] itemVisited;
    private static int textAnchor;
    private static int focusFontSize;
    private static int panelWidth2;
    private static int boxHeight;
    private static int panelX;
    private static int boxY;
    private static int blinkCounter;
    private static int blinkPeriod;
    private static int padding;
    private static Image[] digitImages;
    private static Image[] frameImages2;
    private static Image logoImage;
    private static Image backgroundImage;
    private static int previousProgress;
    private static int animPhase;
    private static int animStep;
    private static int animChoice;
    private static int animTimer;
    private static int showCount;
    private static int lastAction;

    public final void paint(Graphics graphics) {
        if (paused2) {
            showNotify();
        }
        if (needsRepaint && !paused2) {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            System.out.println(new StringBuffer()
                .append("").append(screenWidth).append("").append(screenHeight).toString());
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            needsRepaint = false;
        }
        if (progress < 0) {
            if (Game.started) {
                content: {
                    if (resetPending) {
                        paintSplash(graphics);
                        resetPending = showingSplash | firstFrame;
                        if (showingSplash || firstFrame) {
                            break content;
                        }
                    }
                    if (Game.started) {
                        try {
                            if (activeRegion == -1) {
                                if (initialized) {
                                    drawScreen(graphics);
                                }
                            } else {
                                int dirty = 0;
                                // blink cycle of the focus highlight
                                if (++blinkCounter < blinkPeriod / 2) {
                                    textAnchor = 3;
                                    focusFontSize = 3;
                                } else if (blinkCounter <= blinkPeriod) {
                                    textAnchor = 2;
                                    focusFontSize = 2;
                                    if (blinkCounter == blinkPeriod) {
                                        blinkCounter = 0;
                                    }
                                }
                                if (itemType != itemSlot) {
                                    dirty = itemType;
                                    itemSlot = itemType;
                                }
                                if ((dirty & 0x20) != 0) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(0);
                                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                                }
                                if ((dirty & 0x40) != 0) {
                                    drawScreen(graphics);
                                }
                                if ((dirty & 1) != 0) {
                                    drawGradient(graphics, 0, 0, screenWidth, screenHeight - getImageHeight(94), 0, 0, 0, 256, 256, 0, true);
                                    drawSprite(graphics, 94, 0, screenHeight, 36);
                                    drawSprite(graphics, 209, 0, 0, 20);
                                    drawSprite(graphics, 12, screenWidth, 0, 24);
                                    int logoY = (screenHeight - getImageWidth(95)) / 2;
                                    drawSprite(graphics, 9, screenWidth / 2, logoY, 3);
                                }
                                if ((dirty & 4) != 0) {
                                    drawItemList(graphics, 1);
                                }
                                if ((dirty & 8) != 0) {
                                    drawTiledBackground(graphics, panelX, boxY, panelWidth2, boxHeight);
                                }
                                if (KeyTable.keyTypesSecondary[activeRegion] == 1) {
                                    drawItemList(graphics, activeRegion);
                                    int baseX = screenWidth - getImageWidth(95) - 81;
                                    int baseY = screenHeight - getImageHeight(95) - 8;
                                    int frameWidth = getImageWidth(25) / 3;
                                    int frameHeight = getImageHeight(25);
                                    int spriteX = baseX + "".charAt(animChoice << 1) - frameWidth;
                                    int spriteY = baseY + "".charAt((animChoice << 1) + 1) - frameHeight;
                                    graphics.setClip(spriteX, spriteY, frameWidth, frameHeight);
                                    animTimer++;
                                    if (animPhase == 1) {
                                        itemSlot = 0;
                                        if (animTimer > 50 && nextRandom(50) == 1) {
                                            animPhase = 4;
                                            animChoice = nextRandom(5);
                                            animStep = -1;
                                            animTimer = 0;
                                        }
                                    } else if (animPhase == 2) {
                                        int offset = frameWidth << 1;
                                        if (animChoice % 2 == 0) {
                                            drawSprite(graphics, 24, spriteX - offset, spriteY, 20);
                                        } else {
                                            drawSprite(graphics, 25, spriteX - offset + offset, spriteY, 20);
                                        }
                                        itemSlot = 0;
                                        if (animTimer > 15 && nextRandom(10) == 1) {
                                            animPhase = 3;
                                            animStep = 3;
                                            animTimer = 0;
                                        }
                                    } else if (animPhase == 3) {
                                        animStep--;
                                        int offset = frameWidth * animStep;
                                        if (animChoice % 2 == 0) {
                                            drawSprite(graphics, 24, spriteX - offset, spriteY, 20);
                                        } else {
                                            drawSprite(graphics, 25, spriteX - (frameWidth << 1) + offset, spriteY, 20);
                                        }
                                        itemSlot = 0;
                                        if (animStep == 0) {
                                            animPhase = 1;
                                        }
                                    } else if (animPhase == 4) {
                                        animStep++;
                                        int offset = frameWidth * animStep;
                                        if (animChoice % 2 == 0) {
                                            drawSprite(graphics, 24, spriteX - offset, spriteY, 20);
                                        } else {
                                            drawSprite(graphics, 25, spriteX - (frameWidth << 1) + offset, spriteY, 20);
                                        }
                                        itemSlot = 0;
                                        if (animStep == 2) {
                                            animPhase = 2;
                                        }
                                    }
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 7) {
                                    drawTreeMenu(graphics, itemParents[activeRegion], activeRegion);
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 2 || KeyTable.keyTypesSecondary[activeRegion] == 8) {
                                    drawTreeMenu(graphics, activeRegion, -1);
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 3) {
                                    drawKeyRows(graphics, activeRegion);
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 4) {
                                    drawLocalizedList(graphics, activeRegion);
                                } else if ((KeyTable.keyTypesSecondary[activeRegion] == 6 || KeyTable.keyTypesSecondary[activeRegion] == 5) && itemVisited[activeRegion]) {
                                    int region = activeRegion;
                                    drawGradient(graphics, 0, 0, screenWidth, screenHeight, 0, 0, 0, 0, 64, 128, true);
                                    graphics.setColor(0xFCCA1B);
                                    int textBottom = drawWrappedText(graphics, strings[KeyTable.keyCodesPrimary[region]], screenWidth / 2, padding, screenWidth - (padding << 1), 2, 2);
                                    int top = textBottom + getFontHeight(2);
                                    int left = (screenWidth - menuY2) / 2 + 5;
                                    graphics.setClip(left, top, menuY2, colTotal);
                                    if (region == 9) {
                                        drawTextLines(graphics, left, top, 1, false);
                                    } else {
                                        drawTextLines(graphics, left, top, 2, false);
                                    }
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 9) {
                                    if (itemVisited[activeRegion]) {
                                        drawSplash(graphics, activeRegion);
                                    }
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 10) {
                                    int region = activeRegion;
                                    int left = (screenWidth - menuY2) / 2;
                                    if (lineGap == elapsedTicks) {
                                        left += 5;
                                    }
                                    int top = drawSlot(graphics, region, panelX, boxY, panelWidth2, boxHeight) + getFontHeight(2);
                                    graphics.setColor(0xFCB604);
                                    graphics.setClip(left, top, menuY2, colTotal);
                                    drawTextLines(graphics, left, top, 2, false);
                                } else if (KeyTable.keyTypesSecondary[activeRegion] == 11) {
                                    int region = activeRegion;
                                    int top = drawSlot(graphics, region, panelX, boxY, panelWidth2, boxHeight);
                                    int left = (screenWidth - menuY2) / 2;
                                    graphics.setColor(0xFCB604);
                                    graphics.setClip(left, top, menuY2, colTotal);
                                    drawTextLines(graphics, left, top, 2, false);
                                }
                            }
                        } catch (Exception e) {
                            // a failed frame is skipped
                        }
                    }
                }
                if (paused) {
                    drawBottomBar(graphics);
                }
            }
        } else {
            // loading screen
            if (progress >= 99) {
                finishLoading(-1, 0);
            } else if (previousProgress < progress) {
                advanceSequence();
            }
            previousProgress = progress;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            int barHeight = digitImages[2].getHeight() + frameImages2[0].getHeight();
            int totalHeight;
            if (backBuffer != null && backgroundImage != null) {
                totalHeight = backBuffer.getHeight() + (backgroundImage.getHeight() << 1) + barHeight;
            } else {
                totalHeight = barHeight;
            }
            int top = Math.max((screenHeight - totalHeight) / 2, 0);
            int centerX = screenWidth / 2;
            int barY;
            if (backBuffer != null) {
                drawImageAt(graphics, backBuffer, centerX, top, 17);
                barY = top + (backBuffer.getHeight() + barHeight / 2);
            } else {
                barY = top + barHeight / 2;
            }
            int offset = logoImage.getWidth() * progress / 100 - logoImage.getWidth() / 2;
            graphics.setClip(centerX + offset, barY - logoImage.getHeight() / 2, logoImage.getWidth(), logoImage.getHeight());
            drawImageAt(graphics, logoImage, centerX, barY, 3);
            int pieceX = centerX + (offset - frameImages2[0].getWidth() / 2);
            int pieceY = barY + barHeight / 2;
            drawPiece(graphics, pieceX, pieceY);
            if (backgroundImage != null) {
                int bottomX = screenWidth / 2;
                int bottomY = Math.min(pieceY + backgroundImage.getHeight(), screenHeight - backgroundImage.getHeight());
                drawImageAt(graphics, backgroundImage, bottomX, bottomY, 17);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (getWidth() > screenWidth) {
            return;
        }
        if (!Game.paused) {
            recordKey(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        if (getWidth() > screenWidth) {
            return;
        }
        if (!Game.paused) {
            pressedFlags &= ~keyCodeToMask(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y) {
        try {
            touchX = x;
            touchY = y;
            navAction = 0;
            updateSelection();
        } catch (Exception e) {
            return;
        }
    }

    protected final void pointerReleased(int x, int y) {
        touchX = x;
        touchY = y;
        navAction = 1;
        updateSelection();
    }

    protected final void pointerDragged(int x, int y) {
        touchX = x;
        touchY = y;
        navAction = 2;
        updateSelection();
    }

    public GameScreen() {
        super(false);
        instance = this;
        setFullScreenMode(true);
        boardLeft = 320;
        boardTop = 240;
        computeViewport();
    }

    private static void computeViewport() {
        screenWidth = boardLeft;
        screenHeight = boardTop;
        if (paused && phase3 == 1) {
            screenHeight -= paused ? cursorRow + (pointerState << 1) : 0;
        }
    }

    protected final void hideNotify() {
        lastAction = scrollOffset;
        ready = true;
        paused2 = true;
        Game.instance.pauseApp();
    }

    protected final void showNotify() {
        lastAction = scrollOffset;
        instance.setFullScreenMode(true);
        ready = false;
        int resume = 1;
        if (showCount >= 2) {
            Game.exitOnError();
            resume = 0;
        }
        showCount++;
        if (!ready) {
            if (resume != 0) {
                Game.instance.cleanup();
            }
            clearKeyFlags();
            paused2 = false;
            needsRepaint = true;
        }
    }

    static void loadStringTable() {
        switch (selectedIndex) {
            case 1:
                charBuffer = "";
                break;
            case 2:
                charBuffer = "";
                break;
            case 3:
                charBuffer = "";
                break;
            case 4:
                charBuffer = "";
                break;
            case 5:
                charBuffer = "";
                break;
            default:
                break;
        }
        String fileName = charBuffer;
        if (strings[0] == null) {
            loadStrings(fileName, 10, 191);
        }
    }

    private static void loadStrings(String fileName, int startIndex, int count) {
        try {
            InputStream inputStream = fileName.getClass().getResourceAsStream(fileName);
            DataInputStream input = new DataInputStream(inputStream);
            for (int i = 0; i < 191; i++) {
                strings[i + 10] = input.readUTF();
            }
            input.close();
        } catch (Exception e) {
        }
    }

    // Fills in %d placeholders, wraps the string into lines of the given width and returns the visible line count.
    private static int layoutText(int textId, int width, int height, int font, boolean withScrollbar,
            int lineSpacing, boolean fitWidth, int argCount) {
        String text = strings[textId];
        int length = strings[textId].length();
        int start = 0;
        textBuffer.setLength(0);
        textBuffer.append(text);
        if (argCount > 0) {
            int arg = 0;
            for (int i = 0; i < textBuffer.length() && arg != argCount; i++) {
                if (textBuffer.charAt(i) == '%' && (textBuffer.charAt(i + 1) == 'd' || textBuffer.charAt(i + 1) == 'D')) {
                    textBuffer.delete(i, i + 2);
                    textBuffer.insert(i, values[arg++]);
                }
            }
            length = textBuffer.length();
        }
        textBuffer.ensureCapacity(2800);
        // "@x" at the start names an extra line-break character
        char separator = '\0';
        if (textBuffer.charAt(0) == '@') {
            separator = textBuffer.charAt(1);
            start += 2;
            length -= 2;
        }
        menuY2 = width;
        colTotal = height;
        cursorX = font;
        cursorY = getFontHeight(font);
        dragOffset = lineSpacing;
        lineGap = 0;
        scrollOffset = lastAction;
        elapsedTicks = colTotal / (cursorY + dragOffset);
        cursorIndex = menuY2;
        frame = 0;
        showScrollbar = withScrollbar;
        if (withScrollbar) {
            cursorIndex -= 7;
        }
        int lineWidth = 0;
        int lineStart = start;
        int breakPos = start;
        int wordWidth = 0;
        int end = start + length;
        int wordEnd = start;
        int lastSpace = start;
        for (int i = start; i < end; i++) {
            char ch = textBuffer.charAt(i);
            if (ch != '\n' && ch != separator) {
                int charWidth = getCharWidth(ch, font, false);
                int newWidth = lineWidth + charWidth;
                if (isWhitespace(ch)) {
                    if (lastSpace < i - 1) {
                        wordEnd = i;
                    }
                    breakPos = i + 1;
                    wordWidth = 0;
                    lastSpace = i;
                    lineWidth = newWidth;
                } else if (newWidth > cursorIndex) {
                    if (breakPos > lineStart) {
                        // wrap at the last space
                        lineSpans[lineGap++] = lineStart << 16 | wordEnd - lineStart;
                        lineStart = breakPos;
                        lineWidth = wordWidth + charWidth;
                        if (newWidth - wordWidth - charWidth > frame) {
                            frame = newWidth - wordWidth - charWidth;
                        }
                    } else {
                        // no space on this line: break inside the word
                        lineSpans[lineGap++] = lineStart << 16 | i - lineStart;
                        lineStart = i;
                        lineWidth = charWidth;
                        breakPos = i;
                        wordWidth = charWidth;
                        if (newWidth - charWidth > frame) {
                            frame = newWidth - charWidth;
                        }
                    }
                } else {
                    lineWidth = newWidth;
                    wordWidth += charWidth;
                }
            } else {
                lineSpans[lineGap++] = lineStart << 16 | i - lineStart;
                lineStart = i + 1;
                if (lineWidth > frame) {
                    frame = lineWidth;
                }
                lineWidth = 0;
                breakPos = i + 1;
                wordWidth = 0;
            }
        }
        if (lineWidth > 0) {
            lineSpans[lineGap++] = lineStart << 16 | end - lineStart;
            if (frame == 0 || lineWidth > frame) {
                frame = lineWidth;
            }
        }
        if (fitWidth) {
            cursorIndex = menuY2 = frame;
        }
        if (lineGap < elapsedTicks) {
            elapsedTicks = lineGap;
        }
        return elapsedTicks;
    }

    private static boolean isWhitespace(char ch) {
        if (ch != ' ' && ch != '\t') {
            return false;
        }
        return true;
    }

    private static void drawTextLines(Graphics graphics, int x, int y, int align, boolean flag) {
        if (lineGap <= 0)
            return;
        int lineY = y;
        int lineX = x;
        if (align == 2)
            lineX = x + cursorIndex / 2;
        else if (align == 3)
            lineX = x + cursorIndex;
        int line = scrollOffset;
        for (int last = scrollOffset + elapsedTicks; line < last; line++) {
            int start = lineSpans[line] >> 16 & 0xffff;
            int count;
            if ((count = lineSpans[line] & 0xffff) > 0) {
                int drawX = lineX;
                if (align == 2)
                    drawX -= getBufferSubWidth(textBuffer, start, count, cursorX, false) / 2;
                else if (align == 3)
                    drawX -= getBufferSubWidth(textBuffer, start, count, cursorX, false);
                drawBuffer(graphics, textBuffer, start, count, drawX, lineY, cursorX, false);
            }
            lineY += cursorY + dragOffset;
        }

        if (showScrollbar && lineGap > elapsedTicks) {
            graphics.setColor(textColor);
            int barX = x + cursorIndex + 1;
            // up and down arrows
            for (int row = 0; row < 5; row++) {
                graphics.drawLine(barX + 2 - row / 2, y + 1 + row, barX + 2 + row / 2, y + 1 + row);
                graphics.drawLine(barX + 2 - row / 2, (y + colTotal) - 1 - row, barX + 2 + row / 2, (y + colTotal) - 1 - row);
            }

            int track = colTotal - 10 - 4;
            int thumb = Math.min(elapsedTicks * track / lineGap, colTotal);
            graphics.fillRect(barX, y + 5 + 2 + (scrollOffset * (track - thumb)) / (lineGap - elapsedTicks), 5, thumb);
        }
    }

    private static void scrollBy(int delta) {
        if (delta < 0) {
            scrollOffset = Math.max(0, scrollOffset + delta);
            return;
        }
        scrollOffset = Math.min(lineGap - elapsedTicks, scrollOffset + delta);
    }

    private static int drawNumber(Graphics graphics, int n, int x, int y, int font) {
        int w = 0;
        if (n < 0) {
            drawChar(graphics, '-', x, y, font, false);
            w += getCharWidth('-', font, false);
            n = -n;
        }
        if (n > 9)
            w += drawNumber(graphics, n / 10, x + w, y, font);
        char c = (char) (48 + n % 10);
        drawChar(graphics, c, x + w, y, font, false);
        w += getCharWidth(c, font, false);
        return w;
    }

    private static int numberWidth(int n, int font) {
        int w = 0;
        if (n < 0) {
            w += getCharWidth('-', font, false);
            n = -n;
        }
        if (n > 9)
            w += numberWidth(n / 10, font);
        w += getCharWidth((char) (48 + n % 10), font, false);
        return w;
    }
}
