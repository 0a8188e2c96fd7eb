package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class a {
    /**
     * [0] sound, 1 on or 0 off; [1] not read; [2] the highest level reached.
     */
    public int[] a_4 = {1, 0, 0};

    public final void a() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int idx = 0; idx < this.a_4.length; ++idx) {
                    this.a_4[idx] = stream.readInt();
                }
            }

            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Settings: " + ex);
        }
    }

    public final void b() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);
            for (int idx = 0; idx < this.a_4.length; ++idx) {
                stream.writeInt(this.a_4[idx]);
            }

            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("settings", true);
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
