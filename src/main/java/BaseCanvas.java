import javax.microedition.lcdui.Canvas;

/**
 * The canvas GameCanvas draws on. The game paints its own soft-key labels and reads the soft
 * keys itself, so the canvas takes the whole screen.
 */
public abstract class BaseCanvas extends Canvas {

    public BaseCanvas() {
        setFullScreenMode(true);
    }
}
