package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Each way of losing shows the failure box with its reason; fire then returns to the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoseTest {
    private static String[] reasons;

    @BeforeClass
    public static void toMenu() throws Exception {
        startToMenu();
        ((int[]) get("a_2.a_4"))[2] = 6;
        reasons = (String[]) field(game.getClass().getClassLoader().loadClass("unnamed.b"), "a").get(null);
    }

    private static void failsWith(int reason) throws Exception {
        until("the run ends", () -> i("al") == 2, 8000);
        assertTrue(bool("o_3") || i("a_21.l") == 0);
        assertEquals(reasons[reason], get("e_9"));
        key(FIRE);
        until("the menu", () -> i("j") == 1, 2000);
        until("the menu settles", () -> i("aA") == 0, 2000);
    }

    @Test
    public void a_theClockRunsOut() throws Exception {
        startLevel(0);
        toRace();
        // A run paused and then left for a new one has nothing to continue once the new one fails.
        key(SOFT_RIGHT);
        until("the menu", () -> i("j") == 1, 2000);
        startLevel(0);
        toRace();
        set("O", 0);
        set("P", 2);
        failsWith(2);
        assertEquals(6, i("q"));
    }

    @Test
    public void b_theCarIsWreckedOnPotholes() throws Exception {
        startLevel(2);
        toRace();
        set("a_21.l", 10);
        set("a_21.a_3", 0L);
        Object pothole = create("Game.Game_2$4", game);
        set(pothole, "a", i("a_21.a_2"));
        set(pothole, "b", i("a_21.b"));
        ((Vector) get("f_6")).addElement(pothole);
        failsWith(4);
    }

    @Test
    public void c_theMarkedCarGetsAway() throws Exception {
        startLevel(1);
        toRace();
        markedCarComes();
        // In first gear the traffic passes the player in turn, and the marked car with it.
        shiftTo(1);
        race("the marked car leaves by the bottom", () -> i("C") == 5, 30000);
        failsWith(3);
    }

    @Test
    public void d_aFallIntoABridgeGap() throws Exception {
        startLevel(4);
        toRace();
        until("the landing", () -> airLeft() < 0, 5000);
        Object gap = create("Game.Game_2$4", game);
        set(gap, "c", 1);
        set(gap, "b", i("a_21.b"));
        ((Vector) get("f_6")).addElement(gap);
        failsWith(4);
    }
}
