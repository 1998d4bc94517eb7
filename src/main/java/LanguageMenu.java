/*
 * Full-screen canvas that lists five language names. The arrow keys or a tap choose a row, and the
 * left softkey or the SELECT area stores the row number in Game.language and calls initGame. The
 * right softkey or the EXIT area ends the MIDlet. paint recomputes the layout from the canvas size
 * on every call, and pointerPressed hit-tests against the x and y stored by the last paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Language picker; the selected row, 1 to 5 from top to bottom, becomes Game.language.
 */
public final class LanguageMenu extends GameCanvas {
	private Game game;
	private static boolean fullScreen = false;
	private int w;
	private int h;
	private int highlightY;
	private boolean showHighlight;
	private int y;
	private int x;
	private int lineSpacing;
	private int selected;

	public LanguageMenu(Game game) {
		super(false);
		getHeight();
		this.showHighlight = true;
		this.lineSpacing = 35;
		this.selected = 1;
		setFullScreenMode(true);
		this.game = game;
	}

	protected final void hideNotify() {
	}

	protected final void showNotify() {
	}

	public final void paint(Graphics g) {
		this.w = getWidth();
		this.h = getHeight();
		fullScreen = false;

		// For example, with height 320 and row 3 selected, the box top is 160 - 89 + 70 = 141. Row
		// 3's text starts at 75 + 70 = 145, so the 35-pixel box begins 4 px above its text.
		highlightY = h / 2 - 89 + (selected - 1) * lineSpacing;
		y = h / 2 - 85;
		x = w / 2 - 25;

		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(16777215);
		if (showHighlight) {
			g.drawRect(0, highlightY, w - 2, 35);
		}

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Anchor 20 is Graphics.TOP | Graphics.LEFT. The rows sit lineSpacing apart starting at y.
		g.drawString("ENGLISH", x, y, 20);
		g.drawString("FRANÇAIS", x, y + lineSpacing, 20);
		g.drawString("ITALIANO", x, y + (lineSpacing << 1), 20);
		g.drawString("DEUTSCH", x, y + lineSpacing * 3, 20);
		g.drawString("ESPAÑOL", x, y + (lineSpacing << 2), 20);
		g.drawString("SELECT", 2, getHeight() - 20, 20);
		g.drawString("EXIT", getWidth() - 35, getHeight() - 20, 20);
	}

	protected final void keyPressed(int key) {
		// The letter keys p, r, f, v, u, m, t and b are ignored
		if (key != 112 && key != 114 && key != 102 && key != 118 && key != 117 && key != 109 && key != 116 && key != 98) {
			showHighlight = true;
			if (Game.language == 0) {
				// These codes are treated as the left (SELECT) softkey and the next pair as the
				// right (EXIT) softkey.
				if (key == -6 || key == -21) {
					Game.language = selected; // set "language" to 1 = English, 2 = Français etc..
					Game.doNothing();
					game.initGame();
				} else if (key == -7 || key == -22) {
					game.notifyDestroyed();
				}
				int action = getGameAction(key);
				// UP and DOWN wrap between rows 1 and 5. For example, UP on row 1 selects row 5.
				switch (action) {
					case Canvas.UP:
						if (selected > 1) {
							--selected;
						} else {
							selected = 5;
						}
						break;
					case Canvas.DOWN:
						if (selected < 5) {
							++selected;
						} else {
							selected = 1;
						}
						break;
					default:
						break;
				}

				// Only the first key while GameScreen.selectedLanguage is still 0 sets it; later ones leave it.
				if (GameScreen.selectedLanguage == 0) {
					GameScreen.selectedLanguage = selected;
				}
				repaint();
			}
		}
	}

	protected final void keyReleased(int key) {
	}

	protected final void pointerPressed(int x, int y) {
		showHighlight = true;
		if (Game.language == 0) {
			// A row is hit when the tap lies between the text's x and the right edge and inside
			// that row's lineSpacing band. For example, with y = 75 a tap at 120 falls in [110,
			// 145) and selects row 2. Taps outside all five bands leave the selection unchanged.
			if (x >= this.x && x < w) {
				if (y >= this.y && y < this.y + lineSpacing) {
					selected = 1;
				} else if (y >= this.y + lineSpacing && y < this.y + (lineSpacing << 1)) {
					selected = 2;
				} else if (y >= this.y + (lineSpacing << 1) && y < this.y + lineSpacing * 3) {
					selected = 3;
				} else if (y >= this.y + lineSpacing * 3 && y < this.y + (lineSpacing << 2)) {
					selected = 4;
				} else if (y >= this.y + (lineSpacing << 2) && y < this.y + lineSpacing * 5) {
					selected = 5;
				}

			}
		}

		// Left quarter of the bottom 20 px confirms, even when Game.language is not 0.
		if (x > 5 && x < getWidth() / 4 && y > getHeight() - 20) {
			Game.language = selected; // set "language" to 1 = English, 2 = Français etc..
			Game.doNothing();
			game.initGame();
		}

		// A tap in the right quarter of the bottom 20 px, short of the last 5 px, ends the MIDlet.
		if (x > getWidth() / 2 + getWidth() / 4 && x < getWidth() - 5 && y > getHeight() - 20) {
			game.notifyDestroyed();
		}

		if (GameScreen.selectedLanguage == 0) {
			GameScreen.selectedLanguage = selected;
		}
		repaint();
	}

	protected final void pointerReleased(int x, int y) {
	}
}
