/*
 * Loads level 1 once through the emulator after writing 1 into the third settings value, then
 * stops the game so that the tests can read and write its fields without the loop changing them.
 * One test checks the script bytes and another the dialog entries and speakers. The last sets
 * level, goalDistance and one counter directly and calls checkGoal to see when runState changes.
 */
package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level 1 as loadLevel() and loadDialogs() read it, and the goals of checkGoal() on a stopped game. */
public class LevelDataTest {
    @BeforeClass
    public static void loadLevel1() throws Exception {
        startToMenu();
        ((int[]) get("settings.values"))[2] = 1;
        startLevel(1);
        call(game, "stop");
        // The 300 ms pause after stop gives the stop time to take effect before any test reads a
        // field.
        Thread.sleep(300);
    }

    @Test
    public void scriptIsReadAsCodesWithTheSpacesBeforeThem() throws Exception {
        byte[] script = (byte[]) get("script");
        // The script reads as pairs of a code character and a number: ^/0, A/1, B/0, +/0, C/20,
        // D/20, then a closing 0/0.
        byte[] expected = {'^', 0, 'A', 1, 'B', 0, '+', 0, 'C', 20, 'D', 20, 0, 0};
        // Only these first 14 bytes are compared, so anything the script holds after them is not
        // checked.
        for (int idx = 0; idx < expected.length; ++idx) {
            assertEquals("byte " + idx, expected[idx], script[idx]);
        }
    }

    @Test
    public void dialogsSplitAtTagsAndJoinTheirLines() throws Exception {
        assertEquals(6, i("lastDialog"));
        Vector entries = (Vector) get("dialogEntries");
        assertEquals("// - DIALOG", entries.elementAt(1));
        assertEquals("// BOSS", entries.elementAt(3));
        assertEquals("Кила сбежал с моими деньгами.\nНайди его машину и разбей.", entries.elementAt(4));
        assertEquals("// - END", entries.lastElement());
        // Stepping dialog 0 moves through its speakers 0, 2, 0: each stepDialog(1) returns true
        // while a later line exists, and false once the dialog is used up.
        call(game, "openDialog", 0);
        assertEquals(0, i("speaker"));
        assertEquals(2, ((byte[][]) get("dialogLines")).length);
        assertTrue((Boolean) call(game, "stepDialog", 1));
        assertEquals(2, i("speaker"));
        assertTrue((Boolean) call(game, "stepDialog", 1));
        assertEquals(0, i("speaker"));
        assertFalse((Boolean) call(game, "stepDialog", 1));
        call(game, "openDialog", 6);
        assertEquals("Босс", get("speakerName"));
    }

    /**
     * Sets the counter one step short of the goal and requires runState to stay 0, then sets it at
     * the goal and keeps the resulting runState. Then, with runState 2 and dialog -1, a further
     * check must leave dialog alone. For example, in goal(1, "wrecks", 0, 1) no wreck keeps the
     * run going and one wreck ends it.
     */
    private static int goal(int level, String field, int below, int at) throws Exception {
        set("level", level);
        set("goalDistance", 1000);
        set("runState", 0);
        set(field, below);
        call(game, "checkGoal");
        assertEquals("level " + level + " below its goal", 0, i("runState"));
        set(field, at);
        call(game, "checkGoal");
        int outcome = i("runState");
        // A run that has ended takes no second outcome.
        set("runState", 2);
        set("dialog", -1);
        call(game, "checkGoal");
        assertEquals(-1, i("dialog"));
        return outcome;
    }

    @Test
    public void goalsEndTheRunOnlyOnceReached() throws Exception {
        // A distance goal is met at exactly goalDistance (1000, while 999 is not enough). Levels 0
        // to 5 end with runState 1, and level 6 ends with 2 on its seventh money-truck ram.
        assertEquals(1, goal(0, "distance", 999, 1000));
        assertEquals(1, goal(1, "wrecks", 0, 1));
        assertEquals(1, goal(2, "distance", 999, 1000));
        assertEquals(1, goal(3, "markedRams", 9, 10));
        assertEquals(1, goal(4, "distance", 999, 1000));
        assertEquals(1, goal(5, "wrecks", 9, 10));
        assertEquals(2, goal(6, "moneyTruckRams", 6, 7));
    }
}
