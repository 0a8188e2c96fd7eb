/*
 * Checks that choosing the last menu item ends the game thread and the MIDlet. It sets the highest
 * level in memory and reads it back through a new Settings to show it was saved.
 */
package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        startToMenu();
        // Taken before the exit so the thread can still be joined afterwards.
        Thread thread = (Thread) get("thread");
        // Sound off is saved only when the item is chosen; exit saves the rest.
        ((int[]) get("settings.values"))[2] = 4;
        select(5);

        key(FIRE);
        thread.join(2000);
        assertFalse(thread.isAlive());
        until("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
        Object settings = create("unnamed.Settings");
        call(settings, "load");
        assertEquals(4, ((int[]) get(settings, "values"))[2]);
    }
}
