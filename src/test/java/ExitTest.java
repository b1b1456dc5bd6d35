import static org.junit.Assert.assertArrayEquals;


import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ExitTest {

    @Test
    public void leftSoftKeyGoesBackRightSoftKeySavesSettingsAndEnds() throws Exception {
        GameDriver.startAtTitle('2', true);
        // EXIT is the last title entry: up from the first wraps to it.
        GameDriver.keys(GameDriver.UP, GameDriver.FIRE);
        GameDriver.waitForState(15);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitForState(0);
        GameDriver.exitFromTitle();
        RecordStore store = RecordStore.openRecordStore("TazDanceSetting", false);
        // Volume level 5 (no stored settings), sound 2 (prompt answered yes), language index 1 + 1.
        assertArrayEquals(new byte[] {5, 2, 2}, store.getRecord(1));
        store.closeRecordStore();
    }
}
