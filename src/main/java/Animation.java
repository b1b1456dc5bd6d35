/*
 * Plays a sequence of Frame images. addFrame appends frames and counts them, and each update()
 * while playing draws the current frame at drawX, drawY into graphics and then moves on. Moving on
 * wraps to the next frame, or holds in place after gotoFrameAndHold. At a frame flagged as a jump,
 * it instead returns to the frame whose label matches this animation's label. Nothing is drawn
 * until graphics is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Animation {

  public Graphics graphics = null;
  private boolean advancing = true;

  public int frameCount = 0;
  public int current = 0;
  public String label = null;
  public Vector frames = new Vector();
  public boolean playing = true;
  public int drawX = 0;
  public int drawY = 0;

    public final void addFrame(Frame frame) {
        this.frameCount += 1;
        this.frames.addElement(frame);
    }

    public final int getFrameWidth() {
        if (this.current >= this.frames.size()) {
            return 0;
        }
        return  ((Frame) this.frames.elementAt(this.current)).image.getWidth();
    }

    public final int getFrameHeight() {
        if (this.current >= this.frames.size()) {
            return 0;
        }
        return  ((Frame) this.frames.elementAt(this.current)).image.getHeight();
    }

    private void drawCurrent() {
        if (this.graphics != null) {
           ((Frame) this.frames.elementAt(this.current)).draw(this.graphics, this.drawX, this.drawY);
        }
    }

    /**
     * If current is past the last frame, for example after gotoFrameAndPlay(frameCount), it first
     * resets to the labelled frame and draws that instead. The jump frame itself is still drawn
     * once before control returns to the labelled frame.
     */
    private void advance() {
        if (this.current < this.frameCount) {
            drawCurrent();
            if (  ((Frame) this.frames.elementAt(this.current)).jump) {
                this.current = findLabel(this.label);
                return;
            }
            // When held, current stays put. Advancing wraps, so frame 4 of 5 goes to 0.
            if (this.advancing) {
                this.current += 1;
                this.current %= this.frameCount;
            }
        } else {
            this.current = findLabel(this.label);
            drawCurrent();
        }
    }

    public final void gotoFrameAndPlay(int index) {
        if ((index <= this.frameCount) && (index >= 0)) {
            this.advancing = true;
            this.current = index;
        }
    }

    public final void gotoFrameAndHold(int index) {
        if ((index <= this.frameCount) && (index >= 0)) {
            this.advancing = false;
            this.current = index;
        }
    }

    public final void update() {
        if (this.playing) {
            advance();
        }
    }

    /**
     * Scans frames from 0 upward and returns the first match. When no frame carries the name, it
     * prints a message and falls back to frame 0.
     */
    private int findLabel(String name) {
        for (int i = 0; i < this.frameCount; i++) {
            if (  ((Frame) this.frames.elementAt(i)).label == name) {
                return i;
            }
        }
        System.out.println(new StringBuffer("Error - Label isnt found!!!!!!.. Strng ").append(name).toString());
        return 0;
    }


}
