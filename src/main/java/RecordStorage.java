/*
 * Stores one array per named record store. Each save deletes the whole store, reopens it (creating
 * it) and adds one record per element, so record IDs run from 1 in element order. Each load opens
 * the store, copies record i into slot i - 1 of the caller's array and closes it again, leaving
 * unread slots unchanged. Store errors are caught and ignored, so a failed save or load shows only
 * as unchanged data, apart from loadRecord, which returns null.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStorage {	  //this class saves and loads data through the record store

    public final String storeName;
    private RecordStore store;

    public RecordStorage(String name) {
        this.store = null;
        this.storeName = name;
    }

    public final void saveInts(int[] arr) {			//saves int array
        this.delete();
        this.open();
        byte[] val = new byte[4];
        for (int i = 0; i < arr.length; i++) {
            // Writes each int as four bytes, lowest first: 258 is stored as 2, 1, 0, 0, and -1 as
            // four 0xff bytes.
            val[0] = (byte) (arr[i] & 0x000000ff);
            val[1] = (byte) ((arr[i] & 0x0000ff00) >> 8);
            val[2] = (byte) ((arr[i] & 0x00ff0000) >> 16);
            val[3] = (byte) ((arr[i] & 0xff000000) >> 24);
            try {
                this.store.addRecord(val, 0, val.length);
            } catch (Exception e) {
            }

        }
        this.close();
    }

    public final void saveStrings(String[] strs) {	 //saves string array  
        this.delete();
        this.open();
        for (int i = 0; i < strs.length; i++) {
            byte[] str = strs[i].getBytes();
            try {
                this.store.addRecord(str, 0, str.length);
            } catch (Exception e) {
            }

        }//for
        this.close();
    }

    public final void saveBytes(byte[] value) {								//saves byte array
        this.delete();
        this.open();
        try {
            this.store.addRecord(value, 0, value.length);
        } catch (Exception e) {
        }
        this.close();
    }

    public final void loadInts(int[] arr) {									//load int array
        this.open();
        try {
            byte[] value = new byte[4];
            // The caller's array needs a slot per record; an extra record throws, which ends the
            // loop quietly.
            for (int i = 1; i <= this.store.getNumRecords(); i++) {
                this.store.getRecord(i, value, 0);
                // Masks each byte with 0xff before shifting, so 2, 1, 0, 0 rebuild 258 and four
                // 0xff bytes rebuild -1.
                arr[i - 1] = (value[0] & 0xff) | ((value[1] & 0xff) << 8) | ((value[2] & 0xff) << 16) | ((value[3] & 0xff) << 24);
            }
        } catch (Exception e) {
        }

        this.close();
    }

    public final void loadStrings(String[] strs) {							//load string array   
        this.open();
        try {
            // Each string record is read into a 50-byte buffer and decoded with the platform's
            // default encoding; a longer record throws and ends the loading.
            byte[] str = new byte[50];
            for (int i = 1; i <= this.store.getNumRecords(); i++) {
                int length = this.store.getRecord(i, str, 0);
                strs[i - 1] = new String(str, 0, length);
            }
        } catch (Exception e) {
        }

        this.close();
    }

    public final byte[] loadRecord(int recordId) {							//load a single record, null on failure
        this.open();
        byte[] data = null;
        try {
            data = this.store.getRecord(recordId);
        } catch (Exception e) {
        }
        this.close();
        return data;

    }

    private void open() {														//open the record store
        try {
            this.store = RecordStore.openRecordStore(this.storeName, true);
        } catch (Exception eOpen) {
        }
    }

    private void close() {													//close the record store
        try {
            this.store.closeRecordStore();
        } catch (Exception eClose) {
        }
    }

    private void delete() {													//delete the record store
        // listRecordStores returns null when this MIDlet suite has no stores, so deletion is tried
        // only when some store exists.
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(this.storeName);
                return;
            } catch (Exception eDelete) {
                return;
            }
        }

    }

}
