import java.util.TimerTask;

final class BlinkTask extends TimerTask {
	
	public BlinkTask(int i, PuzzleCanvas c) {
		container = c;
	}

	public final void run() {
		final Object current = container.getDisplay().getCurrent();
		if (current.getClass().equals(container.getClass()) && !paused) {
			container.repaint(0,
					PuzzleCanvas.sizes[PuzzleCanvas.getSizeIndex()] * 7,
					(PuzzleCanvas.sizes[PuzzleCanvas.getSizeIndex()] << 1) + 1,
					PuzzleCanvas.getCanvasHeight());
			frames++;
		}
		totalTicks++;
	}

	private PuzzleCanvas container;

	long frames = 0;
	static long totalTicks = 0;
	boolean paused = false;
}
