import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class HowToPlayTest {

    @Test
    public void demoNotesRunTextPagesCursorMovesRightSoftKeyBack() throws Exception {
        final GameCanvas canvas = GameDriver.startAtTitle('1', false);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(13);
        // The demo board runs its notes: they spawn, fly and some leave the board unhit.
        GameDriver.waitFor("a note to leave the demo board", new Callable<Boolean>() {
            public Boolean call() {
                return canvas.gameplay.spawned > 1 && canvas.gameplay.escaped > 0;
            }
        });
        MenuController menu = canvas.menu;
        GameDriver.press(GameDriver.UP);
        assertEquals(0, menu.helpPage);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, menu.helpPage);
        GameDriver.press(GameDriver.UP);
        assertEquals(0, menu.helpPage);
        // Down pages until the last line shows, then stops.
        for (int i = 0; i < 40 && !menu.helpEnded; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        assertTrue(menu.helpEnded);
        int last = menu.helpPage;
        assertTrue(last > 1);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(last, menu.helpPage);
        // Left and right move the demo cursor over the four lanes, wrapping, and light its lane.
        GameDriver.press(GameDriver.RIGHT);
        assertEquals(1, canvas.gameplay.cursor);
        GameDriver.keys(GameDriver.LEFT, GameDriver.LEFT);
        assertEquals(3, canvas.gameplay.cursor);
        assertTrue(canvas.gameplay.lit[3] && !canvas.gameplay.lit[1]);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
        assertTrue(canvas.gameplay.showValues);

        // The text box's wrapping: a word wider than the box is broken into lines that fit, also
        // where it ends the text, and a word exactly as wide as the box keeps its line.
        WrappedText box = canvas.scene.plainText;
        String longWord = "DANCE MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";
        String joined = "";
        for (String line : wrap(canvas, longWord, 128)) {
            assertTrue(line, box.measureWidth(line) <= 128);
            joined += line;
        }
        assertEquals(longWord, joined);
        int width = box.measureWidth("MMMM");
        assertEquals(Arrays.asList("MMMM", "M"), wrap(canvas, "MMMMM", width));
        assertEquals(Arrays.asList("MMMM", "MM"), wrap(canvas, "MMMM MM", width));
    }

    /** The lines that layoutText draws for the text, in the text box's font. */
    private static List<String> wrap(GameCanvas canvas, String text, int maxWidth) {
        J2SEMutableImage image = new J2SEMutableImage(176, 208);
        final List<String> lines = new ArrayList<String>();
        new WrappedText(text, 0, 0, 0xffffff, canvas.scene.plainText.font).layoutText(
                new J2SEDisplayGraphics(((BufferedImage) image.getImage()).createGraphics(), image) {
                    public void drawString(String s, int x, int y, int anchor) {
                        lines.add(s);
                    }
                }, maxWidth, 208, 0);
        return lines;
    }
}
