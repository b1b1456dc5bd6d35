import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator headless, in this JVM, the way the host does, and drives its
 * canvas by key codes. MicroEmulator's state is static: one MIDlet per JVM, so each test class
 * runs in a JVM of its own and starts the game once.
 */
final class GameDriver {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Taz_Dance_World_Tour midlet;
    static GameCanvas canvas;

    /** Starts the game with the given JAD lines (app properties) and RMS kind, "memory" or "file". */
    static GameCanvas start(String rms, String... jadLines) throws Exception {
        List<String> args = new ArrayList<String>();
        args.add("--rms");
        args.add(rms);
        args.add("--appclassloader");
        args.add("system");
        if (jadLines.length > 0) {
            File jad = File.createTempFile("taz", ".jad");
            jad.deleteOnExit();
            FileWriter writer = new FileWriter(jad);
            for (String line : jadLines) {
                writer.write(line + "\n");
            }
            writer.close();
            args.add("--propertiesjad");
            args.add(jad.getPath());
        }
        args.add("Taz_Dance_World_Tour");
        Headless.main(args.toArray(new String[0]));
        waitFor("the MIDlet and its canvas", new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() instanceof Taz_Dance_World_Tour
                        && ((Taz_Dance_World_Tour) MIDletBridge.getCurrentMIDlet()).gameCanvas != null;
            }
        });
        midlet = (Taz_Dance_World_Tour) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
        return canvas;
    }

    /** Starts with no stored settings, picks the language by its digit and answers the sound prompt. */
    static GameCanvas startAtTitle(int languageKey, boolean sound) throws Exception {
        start("memory");
        toTitle(languageKey, sound);
        return canvas;
    }

    /** From the first start's language list: picks the language by its digit and answers the sound prompt. */
    static void toTitle(final int languageKey, boolean sound) throws Exception {
        waitFor("the language list", new Callable<Boolean>() {
            public Boolean call() {
                return canvas.choosingLanguage;
            }
        });
        // Keys are dropped until start-up has finished its last step, so the player presses again.
        waitFor("the language to be taken", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                press(languageKey);
                return !canvas.choosingLanguage;
            }
        });
        waitForState(18);
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitForState(0);
    }

    /** From the title: EXIT, the last entry, then the right soft key, which saves the settings and ends the MIDlet. */
    static void exitFromTitle() throws Exception {
        keys(UP, FIRE);
        waitForState(15);
        press(RIGHT_SOFT);
        waitFor("the MIDlet to end", new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }

    /** Presses a key once the menu takes keys again: no slide or list scroll running. */
    static void press(int key) throws Exception {
        waitFor("the menu to take keys", new Callable<Boolean>() {
            public Boolean call() {
                return !canvas.started || !(canvas.menu.busy || canvas.menu.scrolling);
            }
        });
        canvas.keyPressed(key);
        Thread.sleep(200);
    }

    /** Presses each key in turn. */
    static void keys(int... keys) throws Exception {
        for (int key : keys) {
            press(key);
        }
    }

    static void waitForState(final int state) throws Exception {
        waitFor("menu state " + state, new Callable<Boolean>() {
            public Boolean call() {
                return canvas.started && canvas.menu.state == state && !canvas.menu.busy;
            }
        });
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what
                        + (canvas != null && canvas.menu != null ? " (state " + canvas.menu.state + ")" : ""));
            }
            Thread.sleep(50);
        }
    }

    /**
     * The strings and images one paint of the canvas (not in play) draws, in order, through a
     * recording graphics. The game thread paints meanwhile through the same sprite and text
     * fields, so a caller waits for the paint it expects rather than trusting a single one.
     */
    static List<Object> drawnByOnePaint() {
        org.microemu.device.j2se.J2SEMutableImage image = new org.microemu.device.j2se.J2SEMutableImage(176, 208);
        java.awt.Graphics2D awt = ((java.awt.image.BufferedImage) image.getImage()).createGraphics();
        awt.setClip(0, 0, 176, 208);
        final List<Object> drawn = new ArrayList<Object>();
        canvas.paint(new org.microemu.device.j2se.J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
            }

            public void drawImage(javax.microedition.lcdui.Image img, int x, int y, int anchor) {
                drawn.add(img);
            }
        });
        return drawn;
    }

    /** From the title: single player, a new one-letter profile in slot 1, normal, to level select. */
    static void newProfileToLevelSelect() throws Exception {
        keys(FIRE);
        waitForState(1);
        keys(FIRE);
        waitForState(2);
        keys(FIRE, LEFT_SOFT);
        waitForState(-2);
        keys(FIRE);
        waitForState(8);
    }

    /**
     * The song (Gameplay track index) whose player PlayerManager holds started, -1 for none, -2 for
     * more than one. With no sound device MicroEmulator's MIDI player still reports started.
     */
    static int startedSong() throws Exception {
        java.lang.reflect.Field field = Gameplay.class.getDeclaredField("tracks");
        field.setAccessible(true);
        Object[] tracks = (Object[]) field.get(canvas.gameplay);
        int song = -1;
        for (Object o : PlayerManager.players.toArray()) {
            PlayerWrapper player = (PlayerWrapper) o;
            for (int i = 0; i < tracks.length; i++) {
                if (player.listener == tracks[i] && player.getState() == javax.microedition.media.Player.STARTED) {
                    song = song == -1 ? i : -2;
                }
            }
        }
        return song;
    }
}
