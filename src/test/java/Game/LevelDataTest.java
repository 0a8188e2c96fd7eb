package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level 1 as k() and loadDialogs() read it, and the goals of x() on a stopped game. */
public class LevelDataTest {
    @BeforeClass
    public static void loadLevel1() throws Exception {
        startToMenu();
        ((int[]) get("a_2.a_4"))[2] = 1;
        startLevel(1);
        call(game, "f");
        Thread.sleep(300);
    }

    @Test
    public void scriptIsReadAsCodesWithTheSpacesBeforeThem() throws Exception {
        byte[] script = (byte[]) get("a_19");
        byte[] expected = {'^', 0, 'A', 1, 'B', 0, '+', 0, 'C', 20, 'D', 20, 0, 0};
        for (int idx = 0; idx < expected.length; ++idx) {
            assertEquals("byte " + idx, expected[idx], script[idx]);
        }
    }

    @Test
    public void dialogsSplitAtTagsAndJoinTheirLines() throws Exception {
        assertEquals(6, i("I"));
        Vector entries = (Vector) get("a_20");
        assertEquals("// - DIALOG", entries.elementAt(1));
        assertEquals("// BOSS", entries.elementAt(3));
        assertEquals("Кила сбежал с моими деньгами.\nНайди его машину и разбей.", entries.elementAt(4));
        assertEquals("// - END", entries.lastElement());
        call(game, "c", 0);
        assertEquals(0, i("H"));
        assertEquals(2, ((byte[][]) get("a_18")).length);
        assertTrue((Boolean) call(game, "a_3", 1));
        assertEquals(2, i("H"));
        assertTrue((Boolean) call(game, "a_3", 1));
        assertEquals(0, i("H"));
        assertFalse((Boolean) call(game, "a_3", 1));
        call(game, "c", 6);
        assertEquals("Босс", get("d_7"));
    }

    private static int goal(int level, String field, int below, int at) throws Exception {
        set("n", level);
        set("L", 1000);
        set("al", 0);
        set(field, below);
        call(game, "x");
        assertEquals("level " + level + " below its goal", 0, i("al"));
        set(field, at);
        call(game, "x");
        int al = i("al");
        // A run that has ended takes no second outcome.
        set("al", 2);
        set("C", -1);
        call(game, "x");
        assertEquals(-1, i("C"));
        return al;
    }

    @Test
    public void goalsEndTheRunOnlyOnceReached() throws Exception {
        assertEquals(1, goal(0, "J", 999, 1000));
        assertEquals(1, goal(1, "am", 0, 1));
        assertEquals(1, goal(2, "J", 999, 1000));
        assertEquals(1, goal(3, "R", 9, 10));
        assertEquals(1, goal(4, "J", 999, 1000));
        assertEquals(1, goal(5, "am", 9, 10));
        assertEquals(2, goal(6, "Q", 6, 7));
    }
}
