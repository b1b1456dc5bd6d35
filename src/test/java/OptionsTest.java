import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void volumeScreenLanguageListAndAboutWithVersion() throws Exception {
        final GameCanvas canvas = GameDriver.start("memory", "MIDlet-Version: 2.5.1");
        GameDriver.toTitle('1', true);
        MenuController menu = canvas.menu;

        // OPTIONS is the fourth title entry; with music on and no language property it lists
        // sound, language and about.
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(3);
        assertEquals(3, canvas.texts.optionLabels.length);

        // Sound: the volume screen, level 3..17 by left/right, the light bars follow it.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(4);
        assertEquals("SOUND ON", canvas.texts.volumeLabels[1]);
        assertEquals(5, menu.volumeLevel);
        GameDriver.keys(GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT);
        assertEquals(3, menu.volumeLevel);
        assertEquals(3, canvas.scene.maxBounce);
        for (int i = 0; i < 15; i++) {
            GameDriver.press(GameDriver.RIGHT);
        }
        assertEquals(17, menu.volumeLevel);
        assertEquals(17, canvas.scene.maxBounce);
        assertEquals(12, canvas.scene.minBounce);
        // The second row toggles sound; off drives the bars at 0.
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        assertFalse(canvas.gameplay.soundOn);
        assertEquals("SOUND OFF", canvas.texts.volumeLabels[1]);
        assertEquals(0, canvas.scene.maxBounce);
        GameDriver.press(GameDriver.FIRE);
        assertTrue(canvas.gameplay.soundOn);
        assertEquals("SOUND ON", canvas.texts.volumeLabels[1]);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(3);

        // Language: the six-entry list; DEUTSCH reloads every text from /Text3.txt.
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(14);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(3);
        assertEquals(3, canvas.texts.languageIndex);
        assertEquals("EIN SPIELER", canvas.texts.menuLines[0]);
        assertEquals("SPRACHE", canvas.texts.optionLabels[1]);

        // About: the scrolling text carries the MIDlet version.
        GameDriver.keys(GameDriver.UP, GameDriver.FIRE);
        GameDriver.waitForState(6);
        assertTrue(canvas.texts.aboutText, canvas.texts.aboutText.indexOf("VERSION 2.5.1") >= 0);
        final int start = menu.scrollY;
        GameDriver.waitFor("the about text to scroll", new Callable<Boolean>() {
            public Boolean call() {
                return canvas.menu.scrollY > start + 10;
            }
        });
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(3);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
    }
}
