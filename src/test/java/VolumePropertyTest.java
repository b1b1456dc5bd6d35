/*
 * Starts the game with volume 0 and language 0, leaves the first screen (state 18) with the left
 * soft key, then goes down three title entries into options (state 3). With volume at 0, fire on
 * the first entry flips soundOn and its label while staying in the options list, stopping the menu
 * song at once or starting it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class VolumePropertyTest {

    @Test
    public void volumeOffTogglesSoundInPlaceInTheOptionsList() throws Exception {
        final GameCanvas canvas = GameDriver.start("memory", "volume: 0", "language: 0");
        GameDriver.waitForState(18);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitForState(0);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(3);
        assertEquals("SOUND ON", canvas.texts.optionLabels[0]);

        // SOUND toggles here, with no volume screen, and stops or restarts the menu song.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(3, canvas.menu.state);
        assertFalse(canvas.gameplay.soundOn);
        assertEquals("SOUND OFF", canvas.texts.optionLabels[0]);
        assertEquals(-1, GameDriver.startedSong());
        GameDriver.press(GameDriver.FIRE);
        assertTrue(canvas.gameplay.soundOn);
        assertEquals("SOUND ON", canvas.texts.optionLabels[0]);
        // The restarted song is polled for rather than checked at once, unlike the stop, so it may
        // begin after the key press returns.
        GameDriver.waitFor("the menu song", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return GameDriver.startedSong() == 0;
            }
        });
    }
}
