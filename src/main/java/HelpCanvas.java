/*
 * Help screen with two states: a menu of topics and a paged, word-wrapped view of the chosen
 * topic's text. Key presses move the menu selection or the page, FIRE opens the selected topic,
 * the left soft key returns the display to the game and the right soft key goes back to the menu.
 * Paging relies on paint: each paint records in pageText the text it managed to fit, a DOWN press
 * advances the offset past it, and each page's start is kept in pageStarts so UP can go back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class presents the help main and sub menu pages.
 * It words wraps strings for display.
 */
public final class HelpCanvas extends Canvas {

	/**
	 * Pixel gap used for the left text edge, the space below the title bar and the up arrow's
	 * lift.
	 */
	private int margin;

	/**
	 * Character offset into currentText where each visited page begins; index 0 stays 0, and the
	 * array grows five slots at a time.
	 */
	private int[] pageStarts;

	/**
	 * Index of the page now shown; UP pages back only while it is above zero.
	 */
	private int pageIndex;

	/**
	 * offset is the character position where wrapping of the current page starts; lineY is the top
	 * of the next line while drawing.
	 */
	private int offset, lineY;

	private boolean inMainMenu;

	private PuzzleCanvas game;

	/**
	 * 0 draws the topic menu, 1 draws the help text.
	 */
	private int state;

	/**
	 * Text of the lines that fit on the page last painted; its length sets how far DOWN moves.
	 */
	private String pageText;

	private static String keyHelp = "0 - Scorecard\n1 - Change Level\n 2,4,6,8 - Up,Left,Right,Down\n 3 - Skip Position\n 5 - Select/Deselect Piece\n 7 - Review Previous Position\n 9 - Turn Random On|Off\n * - Change Board Color\n # - Exit";

	private static String reviewHelp = "Click <7> to review the previous position. In review mode, you can browse through the complete move variation, if present in the PGN file.\n Click <6> or <Joystick-RIGHT> to move forward. Click <Reset> to come back to the first move. Note there is no way to take back the moves other than to use the <Reset> option.\n iChess allows you to review the previous 25 positions.\n At any time, press <Skip Position> or <3> to start training again.";

	private static String scoreHelp = "Shows your current and total score.\n You earn 10 points for successfully solving a position, -5 for failure and -5 for using a Hint.\n 'Session Score' is your score since the last time you started iChess. It starts from 0 everytime you start iChess.\n 'Total Score' is your total score since you first started using iChess. iChess will remember your total score.";

	private static String hintHelp = "You can ask iChess for a hint for the current position. iChess will highlight only the destination square.\n -5 points will be deducted for the current position (only once per position).";

	private static String moveHelp = "Use <2,4,6,8> or <Joystick> to move the cursor Up,Left,Right,Down.\n Use <5> or <Joystick-Fire> to select a piece. Once selected, move cursor to destination square and press <5> or <Joystick-Fire> again to complete the move.\n To move faster, hold the <2,4,6,8> or Joystick.";

	private static String settingsHelp = "Board Color: You can choose any of the five board colors (Aqua, Blue, Brown, Gray, Green).\n\n Difficulty Level: You can choose the level of difficulty of the tactical positions. Click this option to change levels.\n\n Random On|Off: When Random is On, iChess will load random positions for the current difficulty level. When Random is Off, it will load the positions sequentially.\n The above settings take effect once the menu is closed.\n\n Restore Default Settings: iChess remembers the last settings used (viz. color, level, position, score etc) on exit. Use 'Restore Default Settings' option if you want to reset all settings back to the time of installation.";

	private static String pgnHelp = "You can load your own English notation PGN file in iChess.\n" +
			"On your PC, unzip iChess jar and replace the existing iChess PGN with your PGN (use same file name). Zip the contents with a .jar extension. Then re-install the jar file on your mobile. For detailed steps, see FAQs on my site.\n"+
			"This feature is not supported in the demo version.";

	private Graphics graphics;

	private static final String[] menuItems = {
			"Move Input",
			"Review Board",
			"Hint",
			"Scorecard",
			"Settings",
			"Load PGN",
			"Shortcuts"
	};

	private static String currentText;
	/**
	 * Same order as menuItems, so the selected menu index picks the text.
	 */
	private static final String[] helpTexts = {
			moveHelp,
			reviewHelp,
			hintHelp,
			scoreHelp,
			settingsHelp,
			pgnHelp,
			keyHelp
	};

	/**
	 * Highlighted menu index; UP and DOWN wrap it around at both ends.
	 */
	private int selected;

	public HelpCanvas(PuzzleCanvas g) {
		super();
		margin = 5;
		pageStarts = new int[5];
		inMainMenu = true;
		game = g;
		setFullScreenMode(true);
	}

	protected final void paint(Graphics graphics) {
		graphics.setColor(0xDCE9FF);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		this.graphics = graphics;

		String menuLabel = "";
		if (!inMainMenu) {
			menuLabel = "Back";
		}
		OptionMenu bar = new OptionMenu("Close", menuLabel, null, null);
		bar.drawBar(graphics, "Help");
		switch (state) {
			case 0: //draw main menu
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				Font f = graphics.getFont();
				int lineHeight = f.getHeight();
				// First row sits one line height plus two margins down, below the title bar.
				int y = lineHeight + (margin << 1);
				for (int i = 0; i < menuItems.length; i++) {
					if (i != selected) {
						graphics.setColor(0x0000FF);
					}
					else {
						graphics.setColor(0xFF0000);
					}
					graphics.drawString(menuItems[i], margin, y, Graphics.TOP | Graphics.LEFT);
					int width = f.stringWidth(menuItems[i]);
					// Underline one pixel below the baseline, spanning the item's width.
					graphics.drawLine(margin, y + 1 + f.getBaselinePosition(), margin + width - 1,
							y + 1 + f.getBaselinePosition());
					y += f.getHeight();
				}
				break;
			case 1: //draw help text
				// Reset so pageText holds only what this paint shows.
				pageText = "";
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				f = graphics.getFont();
				lineHeight = f.getHeight();
				lineY = lineHeight + (margin << 1);
				WrappedTextEnumeration wrapper = new WrappedTextEnumeration(f, currentText,
						(PuzzleCanvas.getCanvasWidth() - f.charWidth(' ')), offset);
				while (wrapper.hasMoreElements()) {
					String s = wrapper.nextElement().toString();
					// A line is drawn only if its bottom stays one line height above the canvas
					// bottom, clear of the soft key bar: with 13-pixel lines on a 208-pixel
					// canvas, a line at 182 fits (195 is not above 195) and one at 195 does not.
					// Later lines are still enumerated but not added to pageText.
					if (lineY + lineHeight <= PuzzleCanvas.getCanvasHeight() - lineHeight) {
						graphics.drawString(" " + s.trim(), 0, lineY, Graphics.TOP | Graphics.LEFT);
						pageText = pageText + s;
						lineY += graphics.getFont().getHeight();
					}
				}
				// Down arrow only when text remains beyond this page.
				if (offset + pageText.length() < currentText.length()) {
					drawArrow("DOWN");
				}
				if (pageIndex > 0) {
					drawArrow("UP");
				}
				break;
		}
	}

	/**
	 * Draws a small triangle near the bottom centre from horizontal lines, each two pixels shorter
	 * than the last: with a 12-pixel font arrowH is 6, so on a 176-wide canvas the rows span x 85
	 * to 91, 86 to 90, 87 to 89 and 88.
	 */
	private void drawArrow(String dir) {
		int deltaX = 0;
		Font font = graphics.getFont();
		int fontH = font.getHeight();
		int arrowH = fontH / 2;
		int arrowY = PuzzleCanvas.getCanvasHeight() - arrowH;
		int arrowX = PuzzleCanvas.getCanvasWidth() / 2 - arrowH / 2;
		int xFinal = (arrowX + arrowH);
		int incY = 1;
		// DOWN rows step downward from arrowY, so the point is at the bottom; UP starts margin
		// pixels higher and steps upward, putting its point on top and keeping it above the down
		// arrow.
		if ("UP".equals(dir)) {
			deltaX = -margin;
			incY = -1;
		}
		while (arrowX <= xFinal) {
			graphics.drawLine(arrowX, arrowY + deltaX, xFinal, arrowY + deltaX);
			deltaX += incY;
			arrowX++;
			xFinal--;
		}
	}

	/**
	 * Forwards held keys to keyPressed only on devices that report repeats, so holding UP or DOWN
	 * keeps scrolling or paging.
	 */
	protected final void keyRepeated(int keyCode) {
		if (hasRepeatEvents()) {
			keyPressed(keyCode);
		}
	}

	protected final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		if (gameAction == Canvas.UP) {
			if (inMainMenu) {
				selected--;
				if (selected < 0) {
					selected = menuItems.length - 1;
				}
				repaint();
			}
			else {
				if (pageIndex > 0) {
					// Restores the start offset recorded when that page was first reached.
					offset = pageStarts[--pageIndex];
					repaint();
				}
			}
		}
		else if (gameAction == Canvas.DOWN) {
			if (inMainMenu) {
				selected++;
				if (selected >= menuItems.length) {
					selected = 0;
				}
				repaint();
			}
			else {
				// Moves only while text remains past this page; the next page starts one character
				// after the last shown text.
				if (offset + pageText.length() + 1 < currentText.length()) {
					offset += pageText.length() + 1;
					// When the index reaches the array end, copy into an array five longer: the
					// fifth DOWN makes pageIndex 5 on a length-5 array, so it becomes length 10.
					if (++pageIndex == pageStarts.length) {
						int[] starts = new int[pageIndex + 5];
						System.arraycopy(pageStarts, 0, starts, 0, pageIndex);
						pageStarts = starts;
					}
					pageStarts[pageIndex] = offset;
					repaint();
				}
			}
		}
		else if (gameAction == Canvas.FIRE) {
			// FIRE also acts while reading, reselecting the same topic without changing the
			// offset.
			inMainMenu = false;
			currentText = helpTexts[selected];
			state = 1;
			repaint();
		}

		// Absolute value makes key codes reported as -6 or 6 (and -7 or 7) match alike.
		int key = Math.abs(keyCode);
		// left soft key: Close
		if (key == 6) {
			game.getDisplay().setCurrent(game);
		}
		// right soft key: Back
		else if (key == 7 && !inMainMenu) {
			// Back returns to the menu and clears paging so the next topic opens at its first
			// page.
			state = 0;
			inMainMenu = true;
			offset = 0;
			pageStarts = new int[5];
			pageIndex = 0;
			repaint();
		}
	}
}
