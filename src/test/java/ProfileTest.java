import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ProfileTest {

    /** The records of a store as ints (4-byte records, low byte first) or text. */
    static String[] records(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        String[] out = new String[store.getNumRecords()];
        for (int i = 1; i <= out.length; i++) {
            byte[] b = store.getRecord(i);
            b = b == null ? new byte[0] : b;
            out[i - 1] = name.endsWith("Names") ? new String(b)
                    : String.valueOf((b[0] & 255) | (b[1] & 255) << 8 | (b[2] & 255) << 16 | (b[3] & 255) << 24);
        }
        store.closeRecordStore();
        return out;
    }

    @Test
    public void emptySlotTakesANameAndDifficultyThenSavesAndDeleteEmptiesIt() throws Exception {
        GameCanvas canvas = GameDriver.startAtTitle('1', false);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(1);
        // An empty slot opens name entry; right soft key cancels back to the slots.
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitForState(2);
        GameDriver.keys(GameDriver.FIRE, GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(1);
        assertEquals("", canvas.playerNames[0]);
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitForState(2);
        // An empty name is not taken: no slide starts.
        GameDriver.keys(GameDriver.LEFT_SOFT);
        assertFalse(canvas.menu.busy);
        // A, B, C, then D is refused (3 letters at most); up from C reaches the delete cell.
        GameDriver.keys(GameDriver.FIRE, GameDriver.RIGHT, GameDriver.FIRE, GameDriver.RIGHT, GameDriver.FIRE,
                GameDriver.RIGHT, GameDriver.FIRE);
        assertEquals("ABC", canvas.playerNames[0]);
        GameDriver.keys(GameDriver.UP, GameDriver.FIRE);
        assertEquals(40, canvas.menu.cursor);
        assertEquals("AB", canvas.playerNames[0]);
        GameDriver.keys(GameDriver.LEFT_SOFT);
        GameDriver.waitForState(-2);
        // Right soft key goes back to the name, with the name entry's own left soft key label.
        GameDriver.keys(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(2);
        assertEquals("AB", canvas.playerNames[0]);
        GameDriver.waitFor("DONE as the left soft key label", new Callable<Boolean>() {
            public Boolean call() {
                return GameDriver.drawnByOnePaint().contains("DONE");
            }
        });
        GameDriver.keys(GameDriver.LEFT_SOFT);
        GameDriver.waitForState(-2);
        // NORMAL, HARD, EASY: HARD is stored as difficulty 1.
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(8);
        assertEquals("AB", records("TazDanceNames")[0]);
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "1", "0"},
                records("TazDanceS1"));

        // The filled slot offers CONTINUE / DELETE; delete asks, then writes the slot back empty.
        GameDriver.keys(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(1);
        GameDriver.keys(GameDriver.FIRE);
        GameDriver.waitForState(16);
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(17);
        GameDriver.keys(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(1);
        assertEquals("", canvas.playerNames[0]);
        assertEquals("", records("TazDanceNames")[0]);
    }
}
