import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AppPropertiesTest {

    @Test
    public void musicOffAndALanguageSkipTheListThePromptAndTheSoundOptions() throws Exception {
        final GameCanvas canvas = GameDriver.start("memory", "music: 0", "language: 2");
        GameDriver.waitForState(0);
        // No language list and no sound prompt: Italian straight to the title, no song.
        assertFalse(canvas.choosingLanguage);
        assertEquals(2, canvas.texts.languageIndex);
        assertEquals("GIOCATORE SINGOLO", canvas.texts.menuLines[0]);
        assertFalse(canvas.gameplay.soundOn);
        assertEquals(-1, GameDriver.startedSong());

        // With sound hidden and the language fixed, only About is left: the fourth title entry
        // opens it directly, and the in-game menu has no sound row.
        assertEquals("INFO", canvas.texts.menuLines[3]);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(6);
        assertEquals(2, canvas.texts.pauseMenuLabels.length);
    }
}
