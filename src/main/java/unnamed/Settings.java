/*
 * Keeps three int settings in record 1 of the "settings" record store, written and read back in
 * order as DataOutputStream ints. Failures are printed and swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Settings {
    /**
     * [0] sound, 1 on or 0 off; [1] not read; [2] the highest level reached.
     */
    public int[] values = {1, 0, 0};

    public final void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // A new store has no records, so the defaults stay; a record under 12 bytes throws
            // mid-loop and keeps the values read so far.
            if (store.getNumRecords() > 0) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int idx = 0; idx < this.values.length; ++idx) {
                    this.values[idx] = stream.readInt();
                }
            }

            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Settings: " + ex);
        }
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);
            for (int idx = 0; idx < this.values.length; ++idx) {
                stream.writeInt(this.values[idx]);
            }

            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // The first record added to a new store gets id 1, which load and later saves address.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }

            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Settings: " + ex);
        }
    }
}
