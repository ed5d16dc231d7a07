/*
 * Splash screen: painting draws a logo, icon and caption, then queues itself with callSerially so
 * run executes after the paint. run waits a second and replaces the display with a new
 * PuzzleCanvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays the logo and loading image.
 */
final class SplashCanvas extends Canvas implements Runnable {

    private ChessMain midlet;

    public SplashCanvas(ChessMain m) {
        midlet = m;
    }

    public final void run() {

        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Start the real thing
        final Display disp = Display.getDisplay(midlet);
        disp.setCurrent(new PuzzleCanvas(disp, midlet));
    }

    protected final void paint(Graphics gfx) {
        int w = getWidth();
        int h = getHeight();
        // opt for high res graphics when available
        if (h > 208) {
            PuzzleCanvas.resetFontSize(0);
            PuzzleCanvas.enableHighRes(true);
        }

        gfx.setColor(0xDCE9FF);
        gfx.fillRect(0, 0, getWidth(), getHeight());
        Image logo = null, icon = null;
        try {
            logo = Image.createImage("/logo_large.png");
            icon = Image.createImage("/icon.png");
        } catch (IOException ioe) {
            new PuzzleCanvas().showAlert("Error", "Error Loading Logo", 3000, AlertType.ERROR);
        }

        // Layout: logo centred at a third of the height, icon one icon height lower, caption
        // baseline another icon height down and the notice 5 pixels below that.
        int y = h / 3;
        gfx.drawImage(logo, w / 2, y, Graphics.VCENTER | Graphics.HCENTER);
        y += icon.getHeight();
        gfx.drawImage(icon, w / 2, y, Graphics.VCENTER | Graphics.HCENTER);
        gfx.setColor(0);
        gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        y += icon.getHeight();
        gfx.drawString("Demo", w / 2, y, Graphics.BASELINE | Graphics.HCENTER);
        y += 5;
        gfx.drawString("(c) Sam Carter", w / 2, y, Graphics.TOP | Graphics.HCENTER);
        // callSerially runs this object's run after the pending paint completes, on the event
        // thread.
        Display.getDisplay(midlet).callSerially(this);
    }
}
