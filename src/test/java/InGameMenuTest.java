import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class InGameMenuTest {

    @Test
    public void leftSoftKeyPausesWithContinueSoundAndQuitToLevelSelect() throws Exception {
        final GameCanvas canvas = GameDriver.startAtTitle('1', false);
        GameDriver.newProfileToLevelSelect();
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(9);
        final Gameplay play = canvas.gameplay;
        GameDriver.waitFor("the first notes", new Callable<Boolean>() {
            public Boolean call() {
                return play.step > 1;
            }
        });

        // The menu stops the round: no note comes while it is open.
        GameDriver.press(GameDriver.LEFT_SOFT);
        final int step = play.step;
        Thread.sleep(1500);
        assertEquals(step, play.step);
        assertArrayEquals(new String[] {"CONTINUE", "SOUND OFF", "QUIT"}, canvas.texts.pauseMenuLabels);
        // Down to the sound line: fire turns sound on.
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        assertTrue(play.soundOn);
        assertEquals("SOUND ON", canvas.texts.pauseMenuLabels[1]);
        // Up to CONTINUE: the notes come again.
        GameDriver.keys(GameDriver.UP, GameDriver.FIRE);
        GameDriver.waitFor("the round to go on", new Callable<Boolean>() {
            public Boolean call() {
                return play.step > step;
            }
        });

        // QUIT (up from CONTINUE wraps to it) leaves the round for level select, recording nothing.
        GameDriver.keys(GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.FIRE);
        GameDriver.waitForState(8);
        assertEquals(0, canvas.highScores[0][0]);
        assertEquals(5, play.song);
    }
}
