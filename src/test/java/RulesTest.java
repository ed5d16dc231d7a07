/*
 * Checks the chess rules the puzzles depend on by playing answers through the emulated game. These
 * rules are captures, promotion through a choice list, castling, telling two knights apart, a
 * board turned for Black, wrapping past the last position and replaying both sides of a Black line
 * in review. Each test starts from a fresh game and reaches its position with the skip, review and
 * level keys, then reads the board and status by reflection.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules the jobs rest on. Normal positions 3 to 7 hold a Black mate
 * (Rf7-h7), a pawn capture (fxg7), a promotion (a8=Q), castling (O-O) and
 * a knight move written with its file (Nde6).
 */
public class RulesTest extends Phone {

	@Test
	public void answersInEveryFormAreAccepted() throws Exception {
		PuzzleCanvas game = start();
		// Three skips lead to position 4, where f6 to g7 is the pawn capture.
		press('3', '3', '3');
		play(game, "f6", "g7");
		assertEquals("Solved!!", status(game));
		waitForNext(game, 4);

		// The game's own submit command is sent to the promotion list, acting as the player's
		// choice.
		Command submit = (Command) get(game, "submitCommand");
		play(game, "a7", "a8");
		List promote = waitFor(List.class);
		assertEquals("Promote to?", promote.getTitle());
		// Index 1 picks a piece other than the queen, so the answer a8=Q fails; index 0 picks the
		// queen, code 15.
		promote.setSelectedIndex(1, true);
		display().commandAction(submit, promote);
		assertEquals("Failed, Please try again", status(game));
		// The next attempt waits until the failure's message has cleared.
		settle(game);
		play(game, "a7", "a8");
		promote.setSelectedIndex(0, true);
		display().commandAction(submit, promote);
		assertEquals("Solved!!", status(game));
		assertEquals(15, piece(game, "a8"));
		waitForNext(game, 5);

		// Moving the king from e1 to g1 castles, so the rook goes from h1 to f1.
		play(game, "e1", "g1");
		assertEquals("Solved!!", status(game));
		assertEquals(14, piece(game, "f1"));
		assertEquals(0, piece(game, "h1"));
		waitForNext(game, 6);

		// Both knights can reach e6, but only the one on the d file matches Nde6.
		play(game, "g5", "e6");
		assertEquals("Failed, Please try again", status(game));
		settle(game);
		play(game, "d4", "e6");
		assertEquals("Solved!!", status(game));
	}

	@Test
	public void theBoardTurnsWhenBlackIsToMove() throws Exception {
		PuzzleCanvas game = start();
		press('3', '3');
		// With Black to move the board is turned, so h1 is the top left square, and row 6, column
		// 2 is f7, which holds the Black rook, code 24.
		assertEquals("Black", get(game, "sideToMove"));
		assertEquals("h1", ((String[][]) get(game, "squareNames"))[0][0]);
		assertEquals(24, ((byte[][]) get(game, "board"))[6][2]);
		play(game, "f7", "h7");
		assertEquals("Solved!!", status(game));
	}

	@Test
	public void sequentialOrderWrapsAfterPosition25AndReviewFollowsIt() throws Exception {
		PuzzleCanvas game = start();
		// Skipping from 1 reaches 24, and solving it moves on to 25, the last position at this
		// level.
		for (int i = 1; i < 24; i++) {
			press('3');
		}
		play(game, "f7", "g6");
		waitForNext(game, 24);
		Thread.sleep(100);
		assertEquals(25, index(game));
		assertEquals("Last position in pgn", status(game));
		// Skipping from 25 wraps to 1, and review from 1 goes to 25 and then 24.
		press('3');
		assertEquals(1, index(game));
		press('7');
		assertEquals(25, index(game));
		press('7');
		assertEquals(24, index(game));
		// After the level changes, the game starts again at 1; a skip to 2 and a review back to 1
		// show that review follows the new level.
		press('1', '3', '7');
		assertEquals(1, index(game));
	}

	@Test
	public void reviewPlaysBothSidesOfALineForBlack() throws Exception {
		// Advanced position 3: 1r6/8/8/3Q2q1/K7/8/7k/8 b, 31... Qxd5 32. Ka3 Qa8#
		PuzzleCanvas game = start();
		// Key 1 raises the level, three skips reach 4, and review goes back to 3.
		press('1', '3', '3', '3', '7');
		assertEquals(3, index(game));
		// a second queen on f1, off both lines of Qd5-a8 and found first
		((byte[][]) get(game, "board"))[0][2] = 25;
		// Two steps play Qxd5 and then Ka3, which moves the White king, code 16, off a4.
		press(RIGHT, RIGHT);
		assertEquals(25, piece(game, "d5"));
		assertEquals(16, piece(game, "a3"));
		assertEquals(0, piece(game, "a4"));
		press(RIGHT);
		assertEquals(25, piece(game, "a8"));
		press(RIGHT);
		assertEquals("End", status(game));
	}

	@Test
	public void menuAndPagesOpenAtAdvancedAndMaster() throws Exception {
		start();
		// Runs once at level 1 and once at level 2. Each pass raises the level and opens an info
		// screen, the scorecard and help, then must come back to the board at that level.
		for (int level = 1; level <= 2; level++) {
			press('1', LEFT_SOFT);
			waitFor(MenuCanvas.class);
			press(UP, UP, LEFT_SOFT);
			waitFor(InfoCanvas.class);
			press(LEFT_SOFT, '0');
			waitFor(InfoCanvas.class);
			press(LEFT_SOFT, LEFT_SOFT, UP, UP, UP, LEFT_SOFT);
			waitFor(HelpCanvas.class);
			press(FIRE, LEFT_SOFT);
			waitFor(PuzzleCanvas.class);
			assertEquals(level, PuzzleCanvas.getLevelIndex());
		}
	}

	/** Waits until the status message clears, 1.5 s after a move. */
	private static void settle(PuzzleCanvas game) throws Exception {
		// Polls up to 60 times at 50 ms, about 3 s, and returns even if the message has not
		// cleared.
		for (int i = 0; i < 60 && !"".equals(status(game)); i++) {
			Thread.sleep(50);
		}
	}
}
