/*
 * Checks Settings against the emulator's record store: a load with no record gives {1, 0, 0}, and
 * after two saves a new Settings loads only the last values, {0, 8, 6}.
 */
package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void defaultsWithoutARecordThenEveryEntryRoundTrips() throws Exception {
        start();
        Object fresh = create("unnamed.Settings");
        call(fresh, "load");
        assertArrayEquals(new int[]{1, 0, 0}, (int[]) get(fresh, "values"));
        set(fresh, "values", new int[]{0, 7, 5});
        call(fresh, "save");
        // A second save replaces the record rather than adding one.
        set(fresh, "values", new int[]{0, 8, 6});
        call(fresh, "save");
        Object read = create("unnamed.Settings");
        call(read, "load");
        assertArrayEquals(new int[]{0, 8, 6}, (int[]) get(read, "values"));
    }
}
