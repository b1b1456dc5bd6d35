import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadsThenLanguageListThenSoundPromptThenTitle() throws Exception {
        GameDriver.startAtTitle('1', false);
        GameCanvas canvas = GameDriver.canvas;
        assertEquals("ENGLISH", canvas.texts.languageNames[canvas.texts.settingsValue]);
        assertTrue(canvas.scene.barsLoaded);
        assertEquals(0, canvas.menu.state);
    }
}
