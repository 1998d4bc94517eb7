/*
 * Shows a full-screen picker of five languages and, once one is chosen, hands control to the game.
 * The rows can be moved through with the UP and DOWN game actions or tapped. The left soft key or
 * the SELECT corner stores the 1-based `selected` row in `Game.language` and calls `initGame`,
 * while the right soft key or the EXIT corner calls `notifyDestroyed`. `paint` recomputes the
 * layout fields that `pointerPressed` uses for hit-testing, so taps on rows depend on a prior
 * paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class LanguageCanvas extends GameCanvas
{
	private int width;
	private int height;
	private int top;
	private boolean showSelection;

	private Game game;
	private int firstY;
	private int textX;
	private int rowHeight;

	private int selected;

	public LanguageCanvas(Game midlet)
	{
		super(false);
		getHeight();
		showSelection = true;
		rowHeight = 35;
		// Row indices run from 1 to 5, matching the value later written to `Game.language`, where
		// 0 means no language has been chosen yet.
		selected = 1;

		setFullScreenMode(true);
		game = midlet;
	}

	final public void paint(Graphics graphics)
	{
		width = getWidth();
		height = getHeight();
		// The highlight sits 4 pixels above its row's text. For example, with height 320 and row
		// 3: 160 - 89 + 2 * 35 = 141, while the text is at 75 + 70 = 145.
		top =  (height / 2 - 89) + ((selected - 1) * (rowHeight));
		firstY = (height / 2) - 85;
		textX = (width / 2) - 25;

		graphics.setClip(0, 0, width, height);

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, width, height);

		graphics.setColor(0xFFFFFF);


		if (showSelection)
		{
			graphics.drawRect(0, top, width - 2, 20);
		}

		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString("ENGLISH", textX, firstY, 20);
		graphics.drawString("FRANÇAIS", textX, firstY + rowHeight, 20);
		graphics.drawString("ITALIANO", textX, firstY + (rowHeight * 2), 20);
		graphics.drawString("DEUTSCH", textX, firstY + (rowHeight * 3), 20);
		graphics.drawString("ESPAÑOL", textX, firstY + (rowHeight * 4), 20);


		graphics.drawString("SELECT", 2, this.getHeight() - 20, 20);
		graphics.drawString("EXIT", this.getWidth() - 26, this.getHeight() - 20, 20);
	}


	protected final void keyPressed(int keyCode)
	{
		showSelection = true;

		// Keys are handled only until a language is stored, so presses made after choosing do
		// nothing here.
		if (Game.language == 0)
		{
			// left soft key codes
			if ((keyCode == -6) || (keyCode == -21))
			{
				Game.language = selected;
				Game.doNothing();
				game.initGame();
			}
			// right soft key codes
			else if ((keyCode == -7) || (keyCode == -22))
			{
				game.notifyDestroyed();
			}

			// This runs even after a soft key was handled, so one key can both pick a language and
			// move the selection.
			switch (getGameAction(keyCode))
			{
				case UP:
				{
					if(selected > 1)
					{
						selected--;
					}
					else
					{
						selected = 5;
					}
					break;
				}

				case DOWN:
				{
					if(selected < 5)
					{
						selected++;
					}
					else
					{
						selected = 1;
					}
					break;
				}
				default:
				{
						;
				}
			}

			// This is recorded only on the first input, so later moves don't overwrite
			// `GameScreen.selectedLanguage`.
			if (GameScreen.selectedLanguage == 0)
			{
				GameScreen.selectedLanguage = selected;
			}
			repaint();
		}
	}

	protected final void keyReleased(int keyCode)
	{

	}
	protected final void pointerPressed(int x, int y)
	{
		showSelection = true;

		if (Game.language == 0)
		{
			// Each row's tap band is `rowHeight` tall, starting at `firstY`. A tap left of `textX`
			// or below the fifth row leaves `selected` unchanged.
			if (x >= textX && x < width)
			{
				if (y >= firstY && y < firstY + rowHeight)
				{
					selected = 1;
				}
				else if (y >= firstY + rowHeight && y < firstY + (rowHeight * 2))
				{
					selected = 2;
				}
				else if (y >= firstY + (rowHeight * 2) && y < firstY + (rowHeight * 3))
				{
					selected = 3;
				}
				else if (y >= firstY + (rowHeight * 3) && y < firstY + (rowHeight * 4))
				{
					selected = 4;
				}
				else if (y >= firstY + (rowHeight * 4) && y < firstY + (rowHeight * 5))
				{
					selected = 5;
				}
			}
		}

		// The SELECT zone covers the left quarter of the bottom 20 pixels. Unlike row taps, it is
		// not gated on `Game.language`.
		if (x > 5 && x < getWidth() / 4 && y > this.getHeight()-20) //SELECT
		{
			Game.language = selected;
			Game.doNothing();
			game.initGame();
		}

		// The EXIT zone covers the right quarter of the bottom 20 pixels, mirroring SELECT.
		if ((x > getWidth() / 2 + getWidth() / 4)&& x < this.getWidth() - 5 && y > this.getHeight()-20) //EXIT
		{
			game.notifyDestroyed();
		}

		if (GameScreen.selectedLanguage == 0)
		{
			GameScreen.selectedLanguage = selected;
		}
		repaint();
	}

	protected final void pointerReleased(int x, int y)
	{
	}
}
