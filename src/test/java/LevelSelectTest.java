import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelSelectTest {

    static GameCanvas canvas;

    static Image image(int flagSprite) {
        return ((Frame) canvas.scene.flagSprites[flagSprite].sprite.frames.elementAt(0)).image;
    }

    /**
     * Waits for a paint showing the location name, best score and total, the question mark (or,
     * once cleared, the flag on the map) and the number of stars. The game thread paints the same panel meanwhile, so a paint is
     * retried until it is whole.
     */
    static void waitShown(final String name, final int best, final int total, final boolean questionMark,
            final int stars) throws Exception {
        GameDriver.waitFor(name + " BEST: " + best + " TOTAL: " + total + " ?" + questionMark + " stars " + stars,
                new Callable<Boolean>() {
                    public Boolean call() {
                        List<Object> drawn = GameDriver.drawnByOnePaint();
                        return drawn.contains(name) && drawn.contains("BEST: " + best)
                                && drawn.contains("TOTAL: " + total) && drawn.contains(image(6)) == questionMark
                                && drawn.contains(image(canvas.levelSelect.selectedIndex)) != questionMark
                                && Collections.frequency(drawn, image(12)) == stars;
                    }
                });
    }

    @Test
    public void leftRightCycleSixLocationsShowingTheirRecordsFireStartsRightSoftKeyGoesBack() throws Exception {
        canvas = GameDriver.start("memory", "cheat: 1");
        GameDriver.toTitle('1', false);
        GameDriver.newProfileToLevelSelect();

        GameDriver.press(GameDriver.LEFT);
        assertEquals(5, canvas.levelSelect.selectedIndex);
        GameDriver.keys(GameDriver.RIGHT, GameDriver.RIGHT);
        assertEquals(1, canvas.levelSelect.selectedIndex);
        waitShown("USA", 0, 0, true, 6);

        // A round at USA, ended by the cheat keys with 200 points and the meter it needs.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(9);
        assertEquals(1, canvas.gameplay.paletteIndex);
        GameDriver.waitFor("the round intro to end", new Callable<Boolean>() {
            public Boolean call() {
                return !canvas.gameplay.intro;
            }
        });
        GameDriver.keys('#', '3', '#', '3', '#', '2');
        assertTrue(canvas.gameplay.resultShown);
        GameDriver.waitForState(8);
        waitShown("USA", 200, 200, false, 6);
        GameDriver.press(GameDriver.LEFT);
        waitShown("CANADA", 0, 200, true, 1);

        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(1);
    }
}
