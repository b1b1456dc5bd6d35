/*
 * Checks that settings kept in file record stores are read again on the next start. The test runs
 * this class's main in a child JVM whose user.home is a new temporary directory. That run picks
 * ITALIANO, turns sound on, raises the volume from 5 to 8 and leaves by EXIT, which saves the
 * settings. The test then points its own user.home at the same directory and starts the game. It
 * expects no language list, no sound prompt, volume 8, sound on and Italian texts. A second JVM is
 * used because MicroEmulator holds one MIDlet per JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class KeptSettingsTest {

    /**
     * The first start, in a child JVM with file record stores under its user.home: ITALIANO,
     * sound on, volume raised to 8 on the volume screen, then EXIT.
     */
    public static void main(String[] args) throws Exception {
        try {
            firstStart();
        } finally {
            // Exit code 0 only if the MIDlet started and is no longer the current one, so EXIT
            // ended it; an exception still reaches here through finally and gives 1.
            System.exit(GameDriver.midlet != null && MIDletBridge.getCurrentMIDlet() != GameDriver.midlet ? 0 : 1);
        }
    }

    private static void firstStart() throws Exception {
        GameDriver.start("file");
        GameDriver.toTitle('3', true);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(3);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(4);
        // Each RIGHT raises the volume by one, 5 to 8; the right soft key goes back to the options
        // list (state 3).
        GameDriver.keys(GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(3);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
        GameDriver.exitFromTitle();
    }

    @Test
    public void nextStartUsesStoredVolumeSoundAndLanguage() throws Exception {
        File home = Files.createTempDirectory("taz-home").toFile();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + home.getPath(),
                "-cp", System.getProperty("java.class.path"), "KeptSettingsTest")
                .inheritIO().start();
        // The wait is bounded: a child that hangs is killed, so the assertion fails instead of
        // blocking the build.
        boolean ended = first.waitFor(90, TimeUnit.SECONDS);
        if (!ended) {
            first.destroyForcibly();
        }
        assertTrue("the first start ended by EXIT", ended && first.exitValue() == 0);

        // The game's file record stores sit under user.home, so this start reads what the child
        // saved.
        System.setProperty("user.home", home.getPath());
        final GameCanvas canvas = GameDriver.start("file");
        // No language list and no sound prompt: start-up goes straight to the title.
        GameDriver.waitFor("the title", new Callable<Boolean>() {
            public Boolean call() {
                // Waits only until the menu leaves state -1, so the two flags are checked before
                // the title (state 0) is awaited.
                return canvas.started && canvas.menu.state != -1;
            }
        });
        assertFalse(canvas.choosingLanguage);
        assertFalse(canvas.soundPromptPending);
        GameDriver.waitForState(0);
        assertEquals(8, canvas.menu.volumeLevel);
        assertTrue(canvas.gameplay.soundOn);
        assertEquals(2, canvas.texts.languageIndex);
        assertEquals("GIOCATORE SINGOLO", canvas.texts.menuLines[0]);
    }
}
