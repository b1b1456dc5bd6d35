/*
 * Checks the cheat keys that the "cheat: 1" app property turns on: after '#', the next key acts
 * once, with '1' ending the round unpassed, '2' ending it passed with the meter at its first mark,
 * and '3' adding 100 points. Music off and a fixed language skip the start-up prompts, a new
 * profile reaches level select, and two rounds at the first location are played. After each round,
 * state 8 returns and the clear count and best score are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class CheatTest {

    @Test
    public void poundArmsOneKeyThatEndsTheRoundOrEndsItPassedOrAddsPoints() throws Exception {
        final GameCanvas canvas = GameDriver.start("memory", "cheat: 1", "music: 0", "language: 0");
        GameDriver.waitForState(0);
        GameDriver.newProfileToLevelSelect();

        // '#' then '1': the round ends at once, short of the meter.
        playUntilNotesFall(canvas);
        // 35 is the key code of '#'; the '1' after it ends the round before the meter is reached.
        GameDriver.keys(35, '1');
        assertTrue(canvas.gameplay.resultShown);
        assertFalse(canvas.gameplay.passed);
        GameDriver.waitForState(8);
        // The unpassed round leaves the first location's clear count at zero.
        assertEquals(0, canvas.clearCounts[0][0]);

        // '#' then '3' adds 100 points; a plain '3' after it only moves the cursor; '#' then '2'
        // ends the round with the meter at its target, so the location counts as cleared.
        playUntilNotesFall(canvas);
        int score = canvas.gameplay.roundScores[0];
        GameDriver.keys(35, '3');
        assertTrue(canvas.gameplay.roundScores[0] >= score + 100);
        score = canvas.gameplay.roundScores[0];
        GameDriver.keys('3');
        // Without a '#' before it, '3' only moves the cursor, so the score grows by less than 100.
        assertTrue(canvas.gameplay.roundScores[0] < score + 100);
        GameDriver.keys(35, '2');
        assertTrue(canvas.gameplay.resultShown);
        assertTrue(canvas.gameplay.passed);
        assertEquals(canvas.gameplay.meterMarks[0], canvas.gameplay.meter);
        GameDriver.waitForState(8);
        assertEquals(1, canvas.clearCounts[0][0]);
        assertTrue(canvas.highScores[0][0] >= 100);
    }

    /**
     * Presses fire at level select and waits for state 9 with the intro over and a note spawned,
     * so the cheat keys act on a running round.
     */
    private static void playUntilNotesFall(final GameCanvas canvas) throws Exception {
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitFor("notes falling", new Callable<Boolean>() {
            public Boolean call() {
                return canvas.menu.state == 9 && !canvas.gameplay.intro && canvas.gameplay.spawned > 0;
            }
        });
    }
}
