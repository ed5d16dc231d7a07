/*
 * Drives the puzzle game through its key codes in a headless emulator, with one test for each job
 * a player can reach: solving, failing, hints, skipping, review, level, random order, board color,
 * the info and help screens, restoring defaults and saving on exit. Each test starts a fresh game
 * with the settings held in statics reset. It then presses keys and reads private fields by
 * reflection to check the board, the position number, the score and the status text. A solved
 * position moves on by itself after a delay, so the tests wait before checking the next position.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job of the game, run through ChessMain in MicroEmulator.
 * Normal position 1 is "8/8/7R/1R6/4K3/k7/8/4N3 w", answer Rh6-a6 mate.
 */
public class GameTest extends Phone {

	/**
	 * Piece codes as the board stores them are 10 plus the kind for White and 20 plus the kind for
	 * Black, so a rook is kind 4, a queen 5 and a king 6.
	 */
	static final int WHITE_ROOK = 14, WHITE_QUEEN = 15, BLACK_KING = 26;

	@Test
	public void startShowsTheSplashThenTheFirstPositionWithTheClockRunning() throws Exception {
		launch();
		PuzzleCanvas game = waitFor(PuzzleCanvas.class);
		// Position numbers count from 1, while the level index counts from 0.
		assertEquals(1, index(game));
		assertEquals(0, PuzzleCanvas.getLevelIndex());
		assertEquals(WHITE_ROOK, piece(game, "h6"));
		assertEquals(BLACK_KING, piece(game, "a3"));
		// The clock is read twice, more than a second apart, so the second count is higher only if
		// the clock task is running.
		long seconds = ((ClockTask) get(game, "clockTask")).seconds;
		Thread.sleep(1200);
		assertTrue(((ClockTask) get(game, "clockTask")).seconds > seconds);
	}

	@Test
	public void solvingScoresAndTheNextPositionComesUp() throws Exception {
		PuzzleCanvas game = start();
		play(game, "h6", "a6");
		assertEquals("Solved!!", status(game));
		assertEquals(WHITE_ROOK, piece(game, "a6"));
		// A solve with no failure and no hint scores 10, and the bonus holds the same 10.
		assertEquals(10, game.getScore());
		assertEquals(10, game.getBonus());
		waitForNext(game, 1);
		assertEquals(2, index(game));
		// The score carries over unchanged to the next position.
		assertEquals(10, game.getScore());
	}

	@Test
	public void aWrongMoveFailsAndOnlyOwnPiecesMove() throws Exception {
		PuzzleCanvas game = start();
		fireAt(game, "a3");
		// Firing at the Black king on a3 selects nothing, since White is to move.
		assertFalse((Boolean) get(game, "selecting"));
		// b5 holds the other White rook, so firing there with h6 selected changes the selection
		// instead of making a move: no failure is counted and h6 keeps its rook.
		play(game, "h6", "b5");
		assertEquals(0, game.getFailCount());
		assertEquals(WHITE_ROOK, piece(game, "h6"));
		// A legal move that is not the answer fails, costs 5 and keeps the same position.
		play(game, "b5", "b6");
		assertEquals("Failed, Please try again", status(game));
		assertEquals(-5, game.getScore());
		assertEquals(1, index(game));
		// solved before the failure's message is gone: only the next position comes up
		play(game, "h6", "a6");
		assertEquals("Solved!!", status(game));
		waitForNext(game, 1);
		// This wait runs past the 1.5 s after which a failure's message clears, so a second
		// advance caused by the earlier failure would show here.
		Thread.sleep(1600);
		assertEquals(2, index(game));
	}

	@Test
	public void hintMarksTheTargetSquareAndCostsOncePerPosition() throws Exception {
		PuzzleCanvas game = start();
		press(RIGHT_SOFT);
		assertTrue((Boolean) get(game, "showHint"));
		// With White to move, row 0 is the eighth rank, so a6 is row 2, column 0.
		assertEquals(2, get(game, "targetRow"));
		assertEquals(0, get(game, "targetCol"));
		assertEquals(-5, game.getScore());
		// A second press neither raises the hint count above 1 nor takes another 5.
		press(RIGHT_SOFT);
		assertEquals(1, game.getHintCount());
		assertEquals(-5, game.getScore());
	}

	@Test
	public void skipFromTheKeyAndFromTheMenu() throws Exception {
		PuzzleCanvas game = start();
		press('3');
		assertEquals(2, index(game));
		// The left soft key opens the menu, and its first item also skips, then returns to the
		// board.
		press(LEFT_SOFT);
		waitFor(MenuCanvas.class);
		press(LEFT_SOFT);
		assertEquals(3, index(game));
		waitFor(PuzzleCanvas.class);
	}

	@Test
	public void reviewShowsPreviousPositionsAndPlaysTheirLines() throws Exception {
		PuzzleCanvas game = start();
		// There is no position before the first, so review has nothing to show.
		press('7');
		assertEquals("No more positions", status(game));
		press('3', '3', '7');
		assertTrue((Boolean) get(game, "reviewing"));
		assertEquals(2, index(game));
		// The second menu item reviews, going back one more position, to 1.
		press(LEFT_SOFT, DOWN, LEFT_SOFT);
		waitFor(PuzzleCanvas.class);
		assertEquals(1, index(game));
		// Right plays the next move of the answer. After the last move it shows End, and the right
		// soft key puts the start position back.
		press(RIGHT);
		assertEquals(WHITE_ROOK, piece(game, "a6"));
		assertEquals(0, piece(game, "h6"));
		press(RIGHT);
		assertEquals("End", status(game));
		press(RIGHT_SOFT);
		assertEquals(WHITE_ROOK, piece(game, "h6"));
		assertEquals(0, piece(game, "a6"));
		press('7');
		assertEquals("No more positions", status(game));
	}

	@Test
	public void levelChangesFromTheKeyAndFromSettings() throws Exception {
		PuzzleCanvas game = start();
		// Key 1 moves to the next level and starts it at its first position, which has a White
		// queen on g1.
		press('1');
		assertEquals(1, PuzzleCanvas.getLevelIndex());
		assertEquals(1, index(game));
		assertEquals(WHITE_QUEEN, piece(game, "g1"));
		// In settings the second item is the level, so fire moves it on again, to Master.
		press(LEFT_SOFT, RIGHT, DOWN, FIRE);
		assertEquals(2, PuzzleCanvas.getLevelIndex());
		// The first right soft key closes settings and the second closes the menu.
		press(RIGHT_SOFT, RIGHT_SOFT);
		waitFor(PuzzleCanvas.class);
		assertEquals(WHITE_ROOK, piece(game, "a4"));
		assertEquals("Level : Master", OptionMenu.levelLabel);
	}

	@Test
	public void randomOrderFromTheKeyAndFromSettingsPicksExistingPositions() throws Exception {
		PuzzleCanvas game = start();
		press('9');
		assertTrue(PuzzleCanvas.isRandomOrder());
		assertEquals("Random : On", status(game));
		// the first pick is position 1, the one on the board, the second is the last position
		set(game, "random", new java.util.Random() {
			int calls;
			public int nextInt() {
				return ++calls == 1 ? 0 : 48;
			}
		});
		press('3');
		assertEquals(25, index(game));
		// The third settings item turns random order back off.
		press(LEFT_SOFT, RIGHT, DOWN, DOWN, FIRE);
		assertFalse(PuzzleCanvas.isRandomOrder());
	}

	@Test
	public void boardColorChangesFromTheKeyAndFromSettings() throws Exception {
		start();
		// Key * and the first settings item each move the board color on by one, from 0 to 1 to 2.
		press('*');
		assertEquals(1, PuzzleCanvas.getColorIndex());
		press(LEFT_SOFT, RIGHT, FIRE);
		assertEquals(2, PuzzleCanvas.getColorIndex());
		assertEquals("Board Color : Brown", OptionMenu.colorLabel);
	}

	@Test
	public void scorecardAboutAndHelpOpenAndClose() throws Exception {
		start();
		// Key 0 opens the scorecard, and the left soft key closes it.
		press('0');
		waitFor(InfoCanvas.class);
		press(LEFT_SOFT);
		waitFor(PuzzleCanvas.class);
		press(LEFT_SOFT, DOWN, DOWN, LEFT_SOFT);
		waitFor(InfoCanvas.class);
		press(LEFT_SOFT);
		// Pressing up twice from the first menu item wraps round to an item whose info screen runs
		// in mode 3.
		press(LEFT_SOFT, UP, UP, LEFT_SOFT);
		assertEquals(3, get(waitFor(InfoCanvas.class), "mode"));
		press(LEFT_SOFT);
		// The fifth menu item opens help.
		press(LEFT_SOFT, DOWN, DOWN, DOWN, DOWN, LEFT_SOFT);
		HelpCanvas help = waitFor(HelpCanvas.class);
		// on a 128 x 110 screen Settings takes more than five pages
		set(PuzzleCanvas.class, "canvasWidth", 128);
		set(PuzzleCanvas.class, "canvasHeight", 110);
		// Fire opens the topic three places above the first, wrapping round. State 1 shows its
		// pages, and the right soft key later goes back to state 0.
		press(UP, UP, UP, FIRE);
		assertEquals(1, get(help, "state"));
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(5, get(help, "pageIndex"));
		int offset = (Integer) get(help, "offset");
		// Pressing up and then down must return to the same offset.
		press(UP, DOWN);
		assertEquals(offset, get(help, "offset"));
		// a last character left alone is still a line
		assertTrue(new WrappedTextEnumeration(Font.getDefaultFont(), "Help.", 100, 4).hasMoreElements());
		press(RIGHT_SOFT);
		assertEquals(0, get(help, "state"));
		press(LEFT_SOFT);
		waitFor(PuzzleCanvas.class);
	}

	@Test
	public void optionsMenuMovesOpensSettingsAndRestoresDefaults() throws Exception {
		PuzzleCanvas game = start();
		// Level, color, random order, 25 skips and a hint are changed first, so that restoring the
		// defaults has each of them to undo.
		press('1', '*', '9');
		for (int i = 0; i < 25; i++) {
			press('3');
		}
		press(RIGHT_SOFT, LEFT_SOFT);
		MenuCanvas menu = waitFor(MenuCanvas.class);
		press(DOWN);
		assertEquals(1, get(menu, "selected"));
		press(RIGHT);
		assertTrue(MenuCanvas.settingsOpen);
		press(RIGHT_SOFT);
		assertFalse(MenuCanvas.settingsOpen);
		press(RIGHT_SOFT);
		waitFor(PuzzleCanvas.class);
		// Pressing up from the first settings item wraps to the last item, which restores the
		// defaults. The level, color, random order, score and position all go back, and so does
		// the review history, as the later key 7 shows.
		press(LEFT_SOFT, RIGHT, UP, FIRE);
		assertEquals(0, PuzzleCanvas.getLevelIndex());
		assertEquals(0, PuzzleCanvas.getColorIndex());
		assertFalse(PuzzleCanvas.isRandomOrder());
		assertEquals(0, game.getScore());
		assertEquals(1, index(game));
		assertEquals(WHITE_ROOK, piece(game, "h6"));
		waitFor(PuzzleCanvas.class);
		press('7');
		assertEquals("No more positions", status(game));
		assertEquals(1, index(game));
	}

	@Test
	public void exitSavesSettingsAndScoreThatANewGameReadsBack() throws Exception {
		PuzzleCanvas game = start();
		Display display = game.getDisplay();
		ChessMain midlet = (ChessMain) get(game, "midlet");
		// Level up, skip to position 2, color on, random order on and a hint costing 5 set the
		// values the save must hold.
		press('1', '3', '*', '9', RIGHT_SOFT);
		// Key # is only pressed, with no wait on the screen; saved() does the waiting, until the
		// game is no longer the current MIDlet.
		display().keyPressed('#');
		String saved = saved().load();
		// The record packs the level, color and size indexes, then R for random order, the
		// position number, s with the score, and t with the total time.
		assertEquals("11" + PuzzleCanvas.getSizeIndex() + "R2s-5/0t" + game.getTotalTime(), saved);
		// The statics are reset first, so the new canvas can only get these values from the store.
		defaults();
		PuzzleCanvas next = new PuzzleCanvas(display, midlet);
		assertEquals(1, PuzzleCanvas.getLevelIndex());
		assertEquals(1, PuzzleCanvas.getColorIndex());
		assertTrue(PuzzleCanvas.isRandomOrder());
		assertEquals(2, index(next));
		assertEquals(-5, next.getSavedScore());

		start();
		// Pressing up once from the first menu item wraps to the item above it, and the left soft
		// key takes that item, so the game saves a second time.
		press(LEFT_SOFT, UP);
		display().keyPressed(LEFT_SOFT);
		// The second save still leaves only one record in the store.
		assertEquals(1, saved().getStore().getNumRecords());
	}

	/** The game's record store, once the game has written it on exit. */
	private static StringRecordStore saved() throws Exception {
		// Polls up to 100 times at 50 ms, about 5 s, while the game is still the current MIDlet,
		// then opens the store whether or not the game has gone.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof ChessMain; i++) {
			Thread.sleep(50);
		}
		return new StringRecordStore();
	}
}
