/*
 * Draws shared screen chrome and popup lists: drawBar paints the top title bar and bottom soft key
 * bar with labels, a logo or title and an optional bracketed hint, and other canvases call it for
 * their frames. paintMenu fills the screen, draws the bars and a list box whose bottom sits on the
 * bottom bar, then flushes the GameCanvas buffer. Drawing a list records where its Settings row
 * ends, which paintSubmenu later uses to place the submenu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This class draws the option menu page.
 * The settings submenu is drawn by another method.
 */
public final class OptionMenu {

	private int padding;

	/**
	 * settingsY is set when a Settings row is drawn; listRightEdge is the width of the last list
	 * drawn with more than five items.
	 */
	private int w, h, settingsY, listRightEdge;

	private String[] items;

	private String[] itemHints;

	private int selected;

	private String rightSoftkeyTitle, leftSoftkeyTitle;

	/**
	 * Loaded once on first use and shared, so the first logo-drawing drawBar call fixes which file
	 * stays in use.
	 */
	private static Image logo;

	public static String colorLabel, levelLabel, randomLabel;

	public OptionMenu() {
		padding = 5;
	}

	public OptionMenu(String left, String right, String[] i, String[] hints) {
		this();
		items = i;
		rightSoftkeyTitle = right;
		leftSoftkeyTitle = left;
		itemHints = hints;
		w = PuzzleCanvas.getCanvasWidth();
		h = PuzzleCanvas.getCanvasHeight();
	}

	public final void paintMenu(GameCanvas gc, Graphics gfx, int index) {
		selected = index;
		gfx.setColor(0xEDF2FA);
		gfx.fillRect(0, 0, w, h);
		// drawBar returns the top of the bottom bar, which becomes the list's bottom edge.
		int y = drawBar(gfx, null);
		if (items != null) {
			drawOptions(gfx, 0, y);
		}
		// GameCanvas drawing goes to an off-screen buffer; flushing makes it visible.
		gc.flushGraphics();
	}

	public final int drawBar(Graphics gfx, String title) {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, PuzzleCanvas.getFontSize());
		boolean hasTitle = (title != null && title.length() > 0);
		String logoFile = null;

		// With no title the logo is shown, using the medium file on high-res screens.
		if (!hasTitle) {
			logoFile = "/logo.png";
			if (PuzzleCanvas.isHighRes()) {
				logoFile = "/logo_med.png";
			}
		}

		gfx.setFont(f);

		int barHeight = f.getHeight();

		gfx.setColor(0x99BEFF);
		gfx.fillRect(0, 0, w, barHeight + padding);
		// Bottom bar starts barHeight plus padding above the bottom edge.
		gfx.fillRect(0, h - barHeight - padding, w, h);

		gfx.setColor(0x0);
		gfx.drawRect(0, 0, w, barHeight + padding);
		gfx.drawRect(0, h - barHeight - padding, w, barHeight + padding);

		gfx.setColor(0x0);

		gfx.drawString(rightSoftkeyTitle, w - padding, h - padding, Graphics.RIGHT | Graphics.BOTTOM);
		gfx.drawString(leftSoftkeyTitle, padding, h - padding, Graphics.LEFT | Graphics.BOTTOM);

		if (!hasTitle) {
			try {
				if (logo == null) {
					logo = Image.createImage(logoFile);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			gfx.drawImage(logo, w / 2, 2 * padding, Graphics.VCENTER | Graphics.HCENTER);
		}
		else {
			gfx.drawString(title, w / 2, (barHeight + padding) - 2, Graphics.BOTTOM | Graphics.HCENTER);
		}

		gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, PuzzleCanvas.getFontSize()));

		if (itemHints != null) {
			String hint = "";
			// Needs itemHints to have an entry at the selected index; an empty entry shows no
			// hint.
			if (!"".equals(itemHints[selected])) {
				hint = "[" + itemHints[selected] + "]";
			}
			gfx.drawString(hint, w / 2, h - padding, Graphics.HCENTER | Graphics.BASELINE);
		}
		return (h - barHeight - padding);
	}

	private void drawOptions(Graphics gfx, int x, int y) {
		Font f = gfx.getFont();
		int lineHeight = f.getHeight();
		gfx.setColor(0xFFFFFF);
		int width = 0, rectHeight = 0;
		// Box width is the widest item plus padding on both sides, and height is lineHeight plus 2
		// per item, plus 2: three items with 14-pixel lines give 50, so the box spans y-50 to y.
		for (int i = 0; i < items.length; i++) {
			int newWidth = f.stringWidth(items[i]);
			if (newWidth > width) {
				width = newWidth;
			}
			rectHeight += lineHeight + 2;
		}
		rectHeight += 2;
		width = width + 2 * padding;
		int rectY = y - rectHeight;
		gfx.fillRect(x, rectY, width, rectHeight);
		gfx.setColor(0x000000);
		gfx.drawRect(x, rectY, width, rectHeight);

		// Remembered so the open submenu's shadow can extend across to that list's right edge.
		if (items.length > 5) {
			listRightEdge = width;
		}

		// Two-tone shadow down the right side, dark then light, plus along the bottom toward
		// listRightEdge when the settings submenu is open.
		gfx.setColor(0x808080);
		if (MenuCanvas.settingsOpen) {
			gfx.drawLine(x + width + 1, y + 1, listRightEdge + 1, y + 1);
		}
		gfx.drawLine(x + width + 1, rectY + 2, x + width + 1, (MenuCanvas.settingsOpen ? y + 1 : y - 1));
		gfx.setColor(0xC0C0C0);
		if (MenuCanvas.settingsOpen) {
			gfx.drawLine(x + width + 2, y + 2, listRightEdge + 1, y + 2);
		}
		gfx.drawLine(x + width + 1 + 1, rectY + 2 + 1, x + width + 1 + 1, (MenuCanvas.settingsOpen ? y + 1 : y - 1));

		int xx = x + padding, yy = rectY + padding;

		for (int i = 0; i < items.length; i++) {
			if (i != selected) {
				gfx.setColor(0x0);
			}
			else {
				gfx.setColor(0x0000FF);
				// The selected row gets a blue band with white text.
				gfx.fillRect(x + 1, yy - 4, width - 1, lineHeight + 3);
				gfx.setColor(0xFFFFFF);
			}
			gfx.drawString(items[i], xx, yy - 1, Graphics.TOP | Graphics.LEFT);
			if ("Settings".equals(items[i])) {
				// Records the y just below the Settings row, used as the submenu's bottom.
				settingsY = yy + 2 + lineHeight;
				int triH = lineHeight / 2;
				int nibHeight = 4;
				if (PuzzleCanvas.getCanvasHeight() > 208) {
					nibHeight = 6;
				}
				// Nib inside the list's right side made of vertical lines that lengthen by two
				// going left, so it points right: a 4-pixel nib yields heights 1, 3, 5, 7, and
				// canvases taller than 208 use 6.
				int baseX = width - nibHeight - 1;
				int startY = triH / 2, endY = startY;

				int x2 = baseX + nibHeight - 1;
				int baseY = yy + 1;
				while (x2 >= baseX) {
					gfx.drawLine(x2, baseY + startY, x2, baseY + endY);
					startY--;
					endY++;
					x2--;
				}
			}
			yy = yy + lineHeight + 2;
		}
	}

	/**
	 * Draws the submenu 10 pixels in with its bottom at settingsY, so a paintMenu showing Settings
	 * must run first; the screen is not cleared, so the main list stays visible beneath.
	 */
	public final void paintSubmenu(GameCanvas gc, Graphics gfx, int index) {
		selected = index;
		drawBar(gfx, null);
		drawOptions(gfx, 10, settingsY);
		gc.flushGraphics();
	}

	public final void setItems(String[] items) {
		this.items = items;
	}

	public final void setItemHints(String[] hints) {
		itemHints = hints;
	}
}
