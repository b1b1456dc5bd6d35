import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadsThenLanguageListThenSoundPromptThenTitle() throws Exception {
        // '4' on the language list loads /Text3.txt; the right soft key leaves sound off.
        GameDriver.startAtTitle('4', false);
        GameCanvas canvas = GameDriver.canvas;
        assertEquals("DEUTSCH", canvas.texts.languageNames[canvas.texts.languageIndex]);
        assertEquals("TON EINSCHALTEN?", canvas.texts.introLines[0]);
        assertTrue(canvas.scene.barsLoaded);
        // All 32 sprites loaded, 3 each, and the fading loading text was drawn on the way.
        assertEquals(96, canvas.scene.loadProgress);
        assertTrue(canvas.peak > 15);
        assertFalse(canvas.gameplay.soundOn);
        assertFalse(canvas.soundPromptPending);
        assertEquals(0, canvas.menu.state);

        // The five title entries scroll with up/down (and '2'/'8'), wrapping at both ends.
        MenuController menu = canvas.menu;
        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, menu.cursor);
        GameDriver.keys(GameDriver.UP, GameDriver.UP);
        assertEquals(4, menu.cursor);
        GameDriver.press('8');
        assertEquals(0, menu.cursor);
        // Fire ('5' too) and the left soft key select; the right soft key comes back.
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitForState(1);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
        GameDriver.keys('8', '5');
        GameDriver.waitForState(10);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
    }
}
