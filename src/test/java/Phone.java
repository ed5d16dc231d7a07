import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts ChessMain in MicroEmulator without a window, presses keys on the
 * current screen and reads the game's state.
 */
abstract class Phone {

	/**
	 * Negative codes for the soft keys and the navigation pad; number keys, '*' and '#' go as
	 * their characters.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	/** Starts the game as on a new phone and waits for the splash to be current. */
	static void launch() throws Exception {
		// Statics live on between tests in one JVM, so they are reset first.
		defaults();
		// One class loader for game and test: otherwise casts, isInstance and static fields would
		// see other copies of the game's classes.
		Headless.main(new String[] {"--usesystemclassloader", "ChessMain"});
		waitFor(SplashCanvas.class);
	}

	/** A phone runs each start in a new VM: the settings held in statics begin at their defaults. */
	static void defaults() throws Exception {
		set(PuzzleCanvas.class, "levelIndex", 0);
		set(PuzzleCanvas.class, "colorIndex", 0);
		set(PuzzleCanvas.class, "randomOrder", false);
	}

	/** Starts the game and waits for the board. */
	static PuzzleCanvas start() throws Exception {
		launch();
		waitFor(PuzzleCanvas.class);
		// each paint of the splash queues a new board: let those queued go first
		sync();
		return waitFor(PuzzleCanvas.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static <T> T waitFor(Class<T> screen) throws InterruptedException {
		// Polls up to 100 x 50 ms, that is 5 s.
		for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		assertTrue(screen + " expected, " + current() + " is shown", screen.isInstance(current()));
		return screen.cast(current());
	}

	/** Presses and releases each key, and waits until the screen has handled it. */
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
			// The key is handled on the event thread. Waiting for it, then for repaints, makes
			// state set while painting visible too.
			sync();
			display().serviceRepaints();
		}
	}

	/** Waits until the screen has handled all that is queued. */
	static void sync() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after all that is already queued, so the latch opens only once that
		// work is done.
		display().getDisplay().callSerially(done::countDown);
		assertTrue("the screen stopped answering keys", done.await(5, TimeUnit.SECONDS));
	}

	/** Moves the cursor to the named square and presses fire. */
	static void fireAt(PuzzleCanvas game, String square) throws Exception {
		int[] at = find(game, square);
		// Only DOWN and RIGHT are pressed. A square above or left of the cursor is reached only if
		// the cursor wraps at the edge.
		while ((Integer) get(game, "cursorRow") != at[0]) {
			press(DOWN);
		}
		while ((Integer) get(game, "cursorCol") != at[1]) {
			press(RIGHT);
		}
		press(FIRE);
	}

	/** Plays a move with the cursor, from one square to another. */
	static void play(PuzzleCanvas game, String from, String to) throws Exception {
		fireAt(game, from);
		fireAt(game, to);
	}

	/** The piece code on a named square: 10 + kind for White, 20 + kind for Black. */
	static int piece(PuzzleCanvas game, String square) throws Exception {
		int[] at = find(game, square);
		return ((byte[][]) get(game, "board"))[at[0]][at[1]];
	}

	/** The row and column of a named square, as the board is turned. */
	private static int[] find(PuzzleCanvas game, String square) throws Exception {
		// Names follow the turned board, so row and column depend on the side to move.
		String[][] names = (String[][]) get(game, "squareNames");
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (names[row][col].equals(square)) {
					return new int[] {row, col};
				}
			}
		}
		throw new IllegalArgumentException(square);
	}

	static String status(PuzzleCanvas game) throws Exception {
		return (String) get(game, "statusMessage");
	}

	static int index(PuzzleCanvas game) throws Exception {
		return (Integer) get(game, "puzzleIndex");
	}

	/** Waits until the game shows another position than the given one. */
	static void waitForNext(PuzzleCanvas game, int index) throws Exception {
		// Gives up silently after 5 s; the caller's asserts catch a position that never changed.
		for (int i = 0; i < 100 && index(game) == index; i++) {
			Thread.sleep(50);
		}
	}

	static Object get(Object owner, String name) throws Exception {
		// A Class owner means a static field, read with no instance.
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		// Only fields declared on that exact class are found, not inherited ones.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
