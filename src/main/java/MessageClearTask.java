/*
 * Timer task that blanks the puzzle canvas status message and repaints it.
 */
import java.util.TimerTask;

final class MessageClearTask extends TimerTask {

    private final PuzzleCanvas container;

    MessageClearTask(PuzzleCanvas c) {
        container = c;
    }

    public final void run() {
        PuzzleCanvas.setStatusMessage(container, "");
        container.repaint();
    }
}
