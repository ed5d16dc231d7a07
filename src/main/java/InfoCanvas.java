/*
 * Full-screen info page: mode 3 shows an about list ending with usage time, mode 1 shows a
 * scorecard read from the game canvas, and any other mode draws only the background. Only the left
 * soft key is handled, returning the display to the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays the About and Scorecard information pages.
 */
public final class InfoCanvas extends Canvas {

	private int margin, textAnchor;

	private int mode;

	/**
	 * Rebuilt on each about paint so it carries the usage time.
	 */
	private static String[] aboutLines;

	private PuzzleCanvas game;

	private String usageTime;

	public InfoCanvas(PuzzleCanvas g, int c) {
		super();
		usageTime = "";
		textAnchor = Graphics.TOP | Graphics.LEFT;
		margin = 5;
		mode = c;
		game = g;
		setFullScreenMode(true);

		// Usage seconds are the game's total time plus the static tick count; e.g. 3725 splits
		// into 1 h with 125 s left, then 2 m 5 s, giving "1h 2m 5s", while 125 alone gives "2m
		// 5s".
		if (c == 3) {
			long s = game.getTotalTime() + ClockTask.totalTicks;
			long h = 0;
			if (s >= 3600) {
				h = s / 3600;
				s = s % 3600;
			}
			long m = s / 60;
			s = s % 60;

			if (h != 0) {
				usageTime = h + "h " + m + "m " + s + "s";
			}
			else {
				usageTime = m + "m " + s + "s";
			}
		}
	}

	protected final void paint(Graphics gfx) {
		gfx.setColor(0xDCE9FF);
		gfx.fillRect(0, 0, getWidth(), getHeight());
		OptionMenu bar = new OptionMenu("Close", "", null, null);
		switch (mode) {
			case 3:
				bar.drawBar(gfx, "About");
				aboutLines = new String[]{
						"iChess Demo",
						"\u00a9 2009 Sam Carter",
						"For the love of the game!",
						"",
						"sam.carter@mail.example",
						"http://samcarter.example",
						"",
						"Usage Time : " + usageTime
				};
				drawLines(gfx, aboutLines);
				break;
			case 1:
				bar.drawBar(gfx, "Scorecard");
				// Line height comes from the font current before the bold and plain fonts are set
				// below.
				Font f = gfx.getFont();
				int lineHeight = f.getHeight();
				int y = lineHeight + (margin << 1);
				int x = margin;

				gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				gfx.drawString("Your Current Score", x, y, textAnchor);
				gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

				y += lineHeight;
				gfx.drawString("Solved : " + game.getSolvedCount(), x, y, textAnchor);
				y += lineHeight;
				gfx.drawString("Failed : " + game.getFailCount(), x, y, textAnchor);
				y += lineHeight;
				gfx.drawString("Hints : " + game.getHintCount(), x, y, textAnchor);

				y += lineHeight;
				int currentScore = game.getScore();
				int maxCurrentScore = game.getBonus();
				// Totals add the saved values to this session's; the bonus figures are shown after
				// the slash as the maximum.
				int totalScore = currentScore + game.getSavedScore();
				int maxTotalScore = maxCurrentScore + game.getSavedBonus();
				long timePerPos;
				// Best time appears only when the total score is positive and getBestTime is not
				// 999999999; it is split into minutes and seconds, e.g. 135 gives "2m 15s".
				if (totalScore > 0 && (timePerPos = game.getBestTime()) != 999999999L) {
					long m = timePerPos / 60;
					long s = timePerPos % 60;
					gfx.drawString("Best Time : " + m + "m " + s + "s", x, y, textAnchor);
					y += lineHeight;
				}

				gfx.drawString("Session Score : " + currentScore + "/" + maxCurrentScore, x, y,
						textAnchor);
				y += lineHeight;

				gfx.drawString("Total Score : " + totalScore + "/" + maxTotalScore, x, y, textAnchor);
				y += lineHeight;

				if (totalScore > 0) {
					gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					// The integer percent of the maximum picks the rating, e.g. 70 of 100 is 70,
					// below 75, so "Good Club Player"; above 100 nothing is drawn.
					int percentScore = totalScore * 100 / maxTotalScore;

					if (percentScore < 50) {
						gfx.drawString("More Practice Needed", x, y, textAnchor);
					}
					else if (percentScore < 75) {
						gfx.drawString("Good Club Player", x, y, textAnchor);
					}
					else if (percentScore < 90) {
						gfx.drawString("Strong Master", x, y, textAnchor);
					}
					else if (percentScore < 100) {
						gfx.drawString("Hello Grandmaster!", x, y, textAnchor);
					}
					else if (percentScore == 100) {
						gfx.drawString("You must be Gary or Vishy!!", x, y, textAnchor);
					}
				}
				break;
		}
	}

	/**
	 * Draws the first entry in bold as a heading and the rest plain one line apart, skipping any
	 * line whose bottom would come within one line height of the canvas bottom.
	 */
	private void drawLines(Graphics gfx, String[] lineArray) {
		Font font = gfx.getFont();
		int lineHeight = font.getHeight();
		int y = lineHeight + (margin << 1);
		int x = margin;

		gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		gfx.drawString(lineArray[0], x, y, textAnchor);
		gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		for (int i = 1; i < lineArray.length; i++) {
			y += lineHeight;
			if (y + lineHeight <= PuzzleCanvas.getCanvasHeight() - lineHeight) {
				gfx.drawString(lineArray[i], x, y, textAnchor);
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		int key = Math.abs(keyCode);
		// left soft key: Close
		if (key == 6) {
			game.getDisplay().setCurrent(game);
		}
	}
}
