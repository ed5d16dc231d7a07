/*
 * MIDlet entry point: starting shows a splash canvas, which later hands the display on; pausing
 * does nothing, and destroying reports exit to the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet class. Starts the SplashCanvas
 */
public class ChessMain extends MIDlet {

	public ChessMain() {
	}

	public void startApp() {
		SplashCanvas splash = new SplashCanvas(this);
		Display disp = Display.getDisplay(this);
		disp.setCurrent(splash);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
