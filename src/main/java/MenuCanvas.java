/*
 * Draws a full-screen options menu through OptionMenu and turns key presses into highlight moves,
 * a settings submenu, or commands sent to the PuzzleCanvas controller. The items array and
 * selected index describe whichever list is showing. settingsOpen tells the key handler which list
 * that is, and savedSelection keeps the main-list row while the submenu is open. Leaving the menu
 * hands the display back to the controller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Options menu system.
 */
final class MenuCanvas extends GameCanvas
{
	private PuzzleCanvas controller;
	private Graphics graphics;
	private OptionMenu menu;
	private String leftLabel;
	private String rightLabel;
	private String [] items;
	/**
	 * Passed to OptionMenu alongside the main list, one entry per item in the same order as the
	 * seven items built in showMainMenu.
	 */
	private static final String [] menuKeys = {"3", "7", "0", "", "", "", "#"};
	private static final String [] footerKeys = {"*", "1", "9", ""};
	private int selected;
	/**
	 * Static, so its value is shared with any other code reading MenuCanvas.settingsOpen.
	 */
	public static boolean settingsOpen;
	private int savedSelection;

	public MenuCanvas(PuzzleCanvas c)
	{
		super(false);
		controller = c;
		setFullScreenMode(true);
		graphics = getGraphics();
		leftLabel = "Select";
		rightLabel = "Close";
		// Builds the first OptionMenu; selected is still 0 here, so the first row starts
		// highlighted.
		showMainMenu(false);
	}

	@Override
	protected final void keyRepeated(int keyCode)
	{
		if (hasRepeatEvents())
		{
			keyPressed(keyCode);
		}
	}

	protected final void keyPressed(int key)
	{
		// A key code whose absolute value is 7 backs out and one of 6 selects; both return before
		// game actions are read, so these codes never move the highlight.
		int abs = Math.abs(key);
		if (abs == 7)
		{
			if (settingsOpen)
			{
				controller.resumeGame();
				selected = savedSelection;
				showMainMenu(false);
				return;
			}
			else
			{
				controller.getDisplay().setCurrent(controller);
				selected = 0;
				clearScreen();
				return;
			}
		}
		String cmd = items[selected];
		if (abs == 6)
		{
			if ("Settings".equals(items[selected]))
			{
				openSettings();
				return;
			}
			else
			{
				handleCommand(cmd);
				return;
			}
		}
		int action = getGameAction(key);
		if (action == GameCanvas.UP)
		{
			selected--;
			// Wraps to the last row, e.g. from row 0 of the seven-item main list to row 6.
			if (selected < 0)
				selected = items.length - 1;
			if (settingsOpen)
				menu.paintSubmenu(this, graphics, selected);
			else
				menu.paintMenu(this, graphics, selected);
		}
		else if (action == GameCanvas.DOWN)
		{
			selected++;
			if (selected >= items.length)
				selected = 0;
			if (settingsOpen)
				menu.paintSubmenu(this, graphics, selected);
			else
				menu.paintMenu(this, graphics, selected);
		}
		else if (action == GameCanvas.RIGHT)
		{
			if (!settingsOpen)
			{
				// Index 3 is "Settings" in the main list; showMainMenu redraws with it
				// highlighted, and openSettings then saves 3 so that backing out returns to it.
				selected = 3;
				showMainMenu(false);
				openSettings();
			}
		}
		else if (action == GameCanvas.LEFT)
		{
			if (settingsOpen)
			{
				controller.resumeGame();
				selected = savedSelection;
				showMainMenu(false);
				return;
			}
		}
		else if (action == GameCanvas.FIRE)
		{
			if ("Settings".equals(items[selected]))
			{
				openSettings();
			}
			else
			{
				handleCommand(cmd);
			}
		}
	}

	private void handleCommand(String cmd)
	{
		controller.handleCommand(cmd);
		// Changing a setting keeps the submenu open and repaints it at the same row; any other
		// command clears the menu and resets the highlight for the next time it is shown.
		if (cmd.startsWith("Board Color") || cmd.startsWith("Level") || cmd.startsWith("Random"))
			menu.paintSubmenu(this, graphics, selected);
		else
		{
			clearScreen();
			selected = 0;
		}
	}

	private void openSettings()
	{
		// Remembers the main-list row so the back key or LEFT can restore it.
		savedSelection = selected;
		selected = 0;
		settingsOpen = true;
		refreshSettings();
	}

	/**
	 * Labels are read from PuzzleCanvas's static state and stored in OptionMenu's static fields
	 * before drawing, so calling this after a setting changes shows the current values.
	 */
	public final void refreshSettings()
	{
		int index = PuzzleCanvas.getLevelIndex();
		OptionMenu.levelLabel = "Level : " + PuzzleCanvas.levelNames[index];
		OptionMenu.colorLabel = "Board Color : " + PuzzleCanvas.themeNames[PuzzleCanvas.getColorIndex()];
		String random = PuzzleCanvas.isRandomOrder() ? "On" : "Off";
		OptionMenu.randomLabel = "Random : " + random;
		items = new String [] {OptionMenu.colorLabel, OptionMenu.levelLabel, OptionMenu.randomLabel, "Restore Default Settings"};
		menu.setItems(items);
		menu.setItemHints(footerKeys);
		menu.paintSubmenu(this, graphics, selected);
	}

	public final void showMainMenu(boolean inGame)
	{
		settingsOpen = false;
		items = new String [] {"Skip Position", "Review", "Scorecard", "Settings", "Help", "About", "Exit"};
		// A new OptionMenu is built on each call, replacing any submenu items set by
		// refreshSettings.
		menu = new OptionMenu(leftLabel, rightLabel, items, menuKeys);
		menu.paintMenu(this, graphics, selected);
	}

	private void clearScreen()
	{
		graphics.setColor(0xEDF2FA);
		graphics.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Fills only a right-hand block: on a 240x320 screen it covers x 120 to 240 and y 106 to 266.
	 */
	public final void clearCorner()
	{
		graphics.setColor(0xEDF2FA);
		graphics.fillRect(getWidth() / 2, getHeight() / 3, getWidth() / 2, getHeight() / 2);
	}
}
