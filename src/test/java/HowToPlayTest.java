import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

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
        assertEquals(0, menu.repeatCount);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, menu.repeatCount);
        GameDriver.press(GameDriver.UP);
        assertEquals(0, menu.repeatCount);
        // Down pages until the last line shows, then stops.
        for (int i = 0; i < 40 && !menu.buttonDown; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        assertTrue(menu.buttonDown);
        int last = menu.repeatCount;
        assertTrue(last > 1);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(last, menu.repeatCount);
        // Left and right move the demo cursor over the four lanes, wrapping, and light its lane.
        GameDriver.press(GameDriver.RIGHT);
        assertEquals(1, canvas.gameplay.cursor);
        GameDriver.keys(GameDriver.LEFT, GameDriver.LEFT);
        assertEquals(3, canvas.gameplay.cursor);
        assertTrue(canvas.gameplay.lit[3] && !canvas.gameplay.lit[1]);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
        assertTrue(canvas.gameplay.ready);
    }
}
