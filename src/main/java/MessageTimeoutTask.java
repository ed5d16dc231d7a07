/*
 * Timer task that clears the status message each run; once the puzzle reports solved it shows the
 * text pickPuzzleFor returns, updates the score and cancels itself.
 */
import java.util.TimerTask;

final class MessageTimeoutTask extends TimerTask {

    private final PuzzleCanvas container;

    MessageTimeoutTask(PuzzleCanvas c) {
        container = c;
    }

    public final void run() {
        PuzzleCanvas.setStatusMessage(container, "");
        if (PuzzleCanvas.isSolvedNow(container)) {
            PuzzleCanvas.setStatusMessage(container, PuzzleCanvas.pickPuzzleFor(container));
            PuzzleCanvas.updateScoreFor(container);
            cancel();
        }
        container.repaint();
    }
}
