import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class MusicTest {

    @Test
    public void menuLevelSelectAndLevelPlayTheirSongsAtTheChosenVolume() throws Exception {
        final GameCanvas canvas = GameDriver.startAtTitle('1', true);
        // Sound on at the prompt: the menu song starts (no sound device here: the MIDI failure is
        // MicroEmulator's, the player still reports started and the game goes on).
        GameDriver.waitFor("the menu song", startedSong(0));

        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(3);
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitForState(4);
        // MicroEmulator's MIDI volume control keeps nothing, so the level the game gives the
        // current track's control is recorded here.
        final int[] given = {-1};
        Field tracks = Gameplay.class.getDeclaredField("tracks");
        tracks.setAccessible(true);
        Field control = DeviceAudio.class.getDeclaredField("volumeControl");
        control.setAccessible(true);
        control.set(((Object[]) tracks.get(canvas.gameplay))[0], Proxy.newProxyInstance(
                VolumeControl.class.getClassLoader(), new Class[] {VolumeControl.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setLevel")) {
                            given[0] = (Integer) args[0];
                        }
                        return method.getReturnType() == int.class ? 0 : null;
                    }
                }));
        GameDriver.keys(GameDriver.RIGHT, GameDriver.RIGHT);
        assertEquals(7, canvas.menu.volumeLevel);
        assertEquals(21, given[0]);

        // Sound off on the volume screen stops the song; on again starts it.
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        assertFalse(canvas.gameplay.soundOn);
        assertEquals(-1, GameDriver.startedSong());
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitFor("the menu song again", startedSong(0));

        GameDriver.keys(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(3);
        GameDriver.keys(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(0);
        GameDriver.newProfileToLevelSelect();
        GameDriver.waitFor("the level select song", startedSong(5));

        // The second location plays its own song, and the round goes on.
        GameDriver.keys(GameDriver.RIGHT, GameDriver.FIRE);
        GameDriver.waitFor("the second location's song", startedSong(1));
        GameDriver.waitFor("notes falling", new Callable<Boolean>() {
            public Boolean call() {
                return canvas.menu.state == 9 && canvas.gameplay.spawned > 2;
            }
        });
        // Sound off in the in-game menu stops it too.
        GameDriver.keys(GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.FIRE);
        assertEquals("SOUND OFF", canvas.texts.pauseMenuLabels[1]);
        assertEquals(-1, GameDriver.startedSong());
    }

    private static Callable<Boolean> startedSong(final int song) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return GameDriver.startedSong() == song;
            }
        };
    }
}
