import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest {

    static int laneOf(GameCanvas canvas, int x) {
        for (int lane = 0; lane < 4; lane++) {
            if (canvas.layout.laneXs[lane] == x) {
                return lane;
            }
        }
        return -1;
    }

    /**
     * Plays a whole round at USA (the fastest song) as a player would: left/right bring the light
     * to the lane of the next rising note just before it arrives. The second-last note is let go
     * (a miss) and the last one is caught late on its way down (1 point).
     */
    @Test
    public void notesComeToThePatternHitsScoreMissesResetTheStreakAndTheClearIsSaved() throws Exception {
        GameCanvas canvas = GameDriver.startAtTitle('1', false);
        // Taz's cells are clipped to their own sheet: Canada's pose steps through the idle sheet,
        // and nothing past that sheet's cell width is drawn.
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(176, 208);
        canvas.menu.painter.poseStep = 0;
        canvas.menu.painter.drawTaz(canvas, image.getGraphics(), canvas.gameplay.poses[0], 0, 0);
        int[] edge = new int[2];
        image.getRGB(edge, 0, 2, canvas.layout.cellX[2][0] + canvas.layout.cellWidth[2][0] - 1,
                canvas.layout.cellY[2][0] + 1, 2, 1);
        assertEquals(0x996633, edge[0] & 0xffffff);
        assertEquals(0xffffff, edge[1] & 0xffffff);

        GameDriver.newProfileToLevelSelect();
        GameDriver.keys(GameDriver.RIGHT, GameDriver.FIRE);
        GameDriver.waitForState(9);

        Gameplay play = canvas.gameplay;
        int[] pattern = canvas.tables.patterns[1];
        int[] noteOf = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        boolean[] seen = new boolean[pattern.length];
        boolean inPattern = true, perfect = false, great = false, late = false, bonus = false, missReset = false;
        int hits = 0, misses = 0, score = 0, meter = 0;
        long end = System.currentTimeMillis() + 90000;
        while (!play.resultShown) {
            assertTrue("the round ends", System.currentTimeMillis() < end);
            int target = -1, distance = Integer.MAX_VALUE;
            for (int i = 0; i < play.notes.length; i++) {
                int lane = laneOf(canvas, play.notes[i].startX);
                int y = play.notes[i].startY;
                if (!play.noteActive[i] || lane < 0) {
                    continue;
                }
                int top = canvas.layout.laneYs[play.laneLayout][lane];
                if (play.noteSpeeds[i] < 0 && y >= canvas.layout.screenHeight - 10 && y < canvas.layout.screenHeight) {
                    // Just spawned and moved once, so spawnNext has counted it: the note number is the pattern step it took.
                    noteOf[i] = play.step - 1;
                    seen[noteOf[i]] = true;
                    inPattern &= pattern[noteOf[i]] == lane;
                } else if (noteOf[i] < pattern.length - 2 && play.noteSpeeds[i] < 0 && y >= top) {
                    int d = y - top - canvas.layout.hitRanges[0];
                    if (d < distance) {
                        distance = d;
                        target = lane;
                    }
                } else if (noteOf[i] == pattern.length - 1 && (play.noteSpeeds[i] >= 0 || y < top)) {
                    // The last note has passed its lane going up: wait for it there.
                    target = lane;
                    distance = 0;
                }
            }
            int steps = target < 0 ? 0 : (target - play.cursor + 4) % 4;
            if (steps != 0 && play.pendingKey == -1 && distance <= (steps == 2 ? 15 : 10)) {
                canvas.keyPressed(steps <= 2 ? GameDriver.RIGHT : GameDriver.LEFT);
            }
            if (play.notesHit != hits) {
                Thread.sleep(15);
                int points = play.roundScores[0] - score;
                perfect |= points == 10 && play.lastResult == 0;
                great |= points == 5 && play.lastResult == 1;
                late |= points == 1 && play.lastResult == 3;
                // Every eighth hit in a row: a bonus (100 while no location is cleared) and a pose.
                bonus |= points > 100 && play.streak == 0 && play.pose == play.poses[5];
                hits = play.notesHit;
                score = play.roundScores[0];
                assertTrue("the meter fills", play.meter >= meter);
                meter = play.meter;
            }
            if (play.escaped != misses) {
                missReset |= play.streak == 0 && play.lastResult == 7;
                misses = play.escaped;
            }
            Thread.sleep(5);
        }
        for (boolean note : seen) {
            assertTrue("every note of the pattern came", note);
        }
        assertTrue("notes in their pattern lanes", inPattern);
        assertTrue("10 points, PERFECT!", perfect);
        assertTrue("5 points, GREAT!", great);
        assertTrue("1 point, OK", late);
        assertTrue("bonus every eighth hit", bonus);
        assertTrue("a miss resets the streak", missReset);
        assertEquals(1, play.escaped);
        assertTrue("the meter reached the level's mark", play.passed && play.meter >= play.meterMarks[0]);

        GameDriver.waitForState(8);
        assertEquals(score, canvas.highScores[0][1]);
        assertEquals(1, canvas.clearCounts[0][1]);
        assertEquals(1, canvas.stars[0]);
        String[] saved = ProfileTest.records("TazDanceS1");
        assertEquals(String.valueOf(score), saved[1]);
        assertEquals("1", saved[7]);
        assertEquals("1", saved[13]);
    }
}
