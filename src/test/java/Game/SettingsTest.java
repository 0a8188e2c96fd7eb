package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void defaultsWithoutARecordThenEveryEntryRoundTrips() throws Exception {
        start();
        Object fresh = create("unnamed.a");
        call(fresh, "a");
        assertArrayEquals(new int[]{1, 0, 0}, (int[]) get(fresh, "a_4"));
        set(fresh, "a_4", new int[]{0, 7, 5});
        call(fresh, "b");
        // A second save replaces the record rather than adding one.
        set(fresh, "a_4", new int[]{0, 8, 6});
        call(fresh, "b");
        Object read = create("unnamed.a");
        call(read, "a");
        assertArrayEquals(new int[]{0, 8, 6}, (int[]) get(read, "a_4"));
    }
}
