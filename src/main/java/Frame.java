/*
 * Holds one image with an optional label and jump flag, which Animation uses to find targets and
 * to decide when to return to one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frame {

   public Image image;


    public String label = null;
    public boolean jump = false;

    public Frame(Image atlas) {
        this.image = atlas;
    }

    /**
     * (x, y) is the top-left corner.
     */
    public final void draw(Graphics g, int x, int y) {
        g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

}
