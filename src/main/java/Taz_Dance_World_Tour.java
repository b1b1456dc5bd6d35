/*
 * Starts the game as a MIDlet. The first startApp creates the GameCanvas, shows it and runs it on
 * a new thread; the started flag turns any later startApp into a no-op. destroyApp saves settings
 * through the canvas's scene when both exist.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Taz_Dance_World_Tour extends MIDlet {
	public boolean started;
	public GameCanvas gameCanvas;
	public static boolean suspended = true;

	public Taz_Dance_World_Tour() {
		started = false;
	}

	public final void launch() throws MIDletStateChangeException {
		if (started)
			return;
		started = true;
		Display display = Display.getDisplay(this);
		// The canvas is created only once, so a second launch would reuse it.
		if (gameCanvas == null) {
			System.out.println("making FC");
			gameCanvas = new GameCanvas(this);
			ResourceLoader.collectGarbage();
		}
		display.setCurrent(gameCanvas);
		(new Thread(gameCanvas)).start();
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		if (gameCanvas != null && gameCanvas.scene != null) {
			gameCanvas.scene.saveSettings(gameCanvas);
		}
	}

	public final void startApp() throws MIDletStateChangeException {
		launch();
	}

}
