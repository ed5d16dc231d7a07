/*
 * Timer task for the puzzle canvas: every run bumps the static tick total, and only while a canvas
 * of that class is on screen and paused is false does it repaint a strip of it and increment
 * seconds.
 */
import java.util.TimerTask;

final class ClockTask extends TimerTask {
	
	public ClockTask(int i, PuzzleCanvas c) {
		container = c;
	}

	public final void run() {
		final Object current = container.getDisplay().getCurrent();
		if (current.getClass().equals(container.getClass()) && !paused) {
			container.repaint(0,
					PuzzleCanvas.sizes[PuzzleCanvas.getSizeIndex()] * 7,
					(PuzzleCanvas.sizes[PuzzleCanvas.getSizeIndex()] << 1) + 1,
					PuzzleCanvas.getCanvasHeight());
			seconds++;
		}
		totalTicks++;
	}

	private PuzzleCanvas container;

	long seconds = 0;
	static long totalTicks = 0;
	boolean paused = false;
}
