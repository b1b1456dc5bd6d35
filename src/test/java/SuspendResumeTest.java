/*
 * Plays a round with sound on until notes are falling, then puts another screen on the display, as
 * a call would, and checks that the song stops and no more notes spawn. When the canvas is shown
 * again, the game stays paused with no music until a key. That key only ends the pause and starts
 * an interlude, after which play goes on with the song restarted. Judging by the asserts,
 * startedSong gives 0 while the song plays and -1 when none does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SuspendResumeTest {

    @Test
    public void hidingStopsMusicAndPlayThenPauseScreenWaitsForAKey() throws Exception {
        final GameCanvas canvas = GameDriver.startAtTitle('1', true);
        GameDriver.newProfileToLevelSelect();
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitFor("notes falling", new Callable<Boolean>() {
            public Boolean call() {
                // Requiring the intro to be over and a few notes spawned means the round is really
                // moving, so a later unchanged spawned count shows a real freeze.
                return canvas.menu.state == 9 && !canvas.gameplay.intro && canvas.gameplay.spawned > 2;
            }
        });
        assertEquals(0, GameDriver.startedSong());

        // Another screen takes the display, as an incoming call does: hideNotify.
        Display display = Display.getDisplay(GameDriver.midlet);
        display.setCurrent(new Form("call"));
        GameDriver.waitFor("hideNotify", new Callable<Boolean>() {
            public Boolean call() {
                return canvas.hidden;
            }
        });
        assertEquals(-1, GameDriver.startedSong());
        // The spawn count is snapshotted here; if it is still equal a second later, the round
        // stopped while the canvas was hidden.
        final int spawned = canvas.gameplay.spawned;
        Thread.sleep(1000);
        assertEquals(spawned, canvas.gameplay.spawned);

        // Shown again: the pause screen waits, nothing moves and no music, until a key.
        display.setCurrent(canvas);
        GameDriver.waitFor("showNotify", new Callable<Boolean>() {
            public Boolean call() {
                // The suspended flag clearing shows showNotify ran, yet hidden stays true because
                // the pause screen still waits for a key.
                return !Taz_Dance_World_Tour.suspended;
            }
        });
        Thread.sleep(1000);
        assertTrue(canvas.hidden);
        assertEquals(spawned, canvas.gameplay.spawned);
        assertEquals(-1, GameDriver.startedSong());

        // LEFT would normally move the light, so pendingKey staying -1 shows the pause took the
        // key.
        canvas.keyPressed(GameDriver.LEFT);
        assertTrue(canvas.interlude);
        assertFalse(canvas.hidden);
        // The key only ends the pause: the cursor stays.
        assertEquals(-1, canvas.gameplay.pendingKey);
        GameDriver.waitFor("the interlude, then play to go on", new Callable<Boolean>() {
            public Boolean call() {
                // Play only goes on once the interlude ends; a spawn count above the snapshot
                // shows notes moving again.
                return !canvas.interlude && canvas.gameplay.spawned > spawned;
            }
        });
        assertEquals(9, canvas.menu.state);
        assertEquals(0, GameDriver.startedSong());
    }
}
