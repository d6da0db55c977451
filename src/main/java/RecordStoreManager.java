import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Keeps one record store open at a time and reads and writes its records as Strings. Failures
 * are logged and leave the store as it was.
 */
public final class RecordStoreManager {
        private RecordStore recordStore;

        /** Opens the named store, creating it when it does not exist yet. */
        public final void openStore(String name) {
                try {
                        // true creates the store when it is missing.
                        this.recordStore = RecordStore.openRecordStore(name, true);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /** Every record of the open store as a String, in record id order. */
        public final Vector readRecords() {
                Vector records = new Vector();

                try {
                        // Record ids start at 1 and grow by one with each record added.
                        for (int id = 1; id < this.recordStore.getNextRecordID(); ++id) {
                                try {
                                        // new String and getBytes both use the platform's default
                                        // encoding, so a String read back equals the one added on
                                        // the same device.
                                        records.addElement(new String(this.recordStore.getRecord(id)));
                                } catch (InvalidRecordIDException deleted) {
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return records;
        }

        public final void addRecord(String record) {
                try {
                        byte[] data = record.getBytes();
                        this.recordStore.addRecord(data, 0, data.length);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public final void closeStore() {
                try {
                        if (this.recordStore != null) {
                                this.recordStore.closeRecordStore();
                                this.recordStore = null;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public final void deleteStore(String name) {
                try {
                        // deleteRecordStore throws while the store is open in this MIDlet, so
                        // closeStore comes first; a store that does not exist is only logged.
                        RecordStore.deleteRecordStore(name);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
}
