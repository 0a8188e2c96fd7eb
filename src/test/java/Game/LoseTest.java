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
        ((int[]) get("settings.values"))[2] = 6;
        reasons = (String[]) field(game.getClass().getClassLoader().loadClass("unnamed.Strings"), "messages").get(null);
    }

    private static void failsWith(int reason) throws Exception {
        until("the run ends", () -> i("runState") == 2, 8000);
        assertTrue(bool("failed") || i("player.health") == 0);
        assertEquals(reasons[reason], get("failReason"));
        key(FIRE);
        until("the menu", () -> i("state") == 1, 2000);
        until("the menu settles", () -> i("menuSlide") == 0, 2000);
    }

    @Test
    public void a_theClockRunsOut() throws Exception {
        startLevel(0);
        toRace();
        // A run paused and then left for a new one has nothing to continue once the new one fails.
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
        startLevel(0);
        toRace();
        set("minutes", 0);
        set("seconds", 2);
        failsWith(2);
        assertEquals(6, i("menuItems"));
    }

    @Test
    public void b_theCarIsWreckedOnPotholes() throws Exception {
        startLevel(2);
        toRace();
        set("player.health", 10);
        set("player.safeUntil", 0L);
        Object pothole = create("Game.RoadObject", game);
        set(pothole, "x", i("player.x"));
        set(pothole, "y", i("player.y"));
        ((Vector) get("roadObjects")).addElement(pothole);
        failsWith(4);
    }

    @Test
    public void c_theMarkedCarGetsAway() throws Exception {
        startLevel(1);
        toRace();
        markedCarComes();
        // In first gear the traffic passes the player in turn, and the marked car with it.
        shiftTo(1);
        race("the marked car leaves by the bottom", () -> i("dialog") == 5, 30000);
        failsWith(3);
    }

    @Test
    public void d_aFallIntoABridgeGap() throws Exception {
        startLevel(4);
        toRace();
        until("the landing", () -> airLeft() < 0, 5000);
        Object gap = create("Game.RoadObject", game);
        set(gap, "kind", 1);
        set(gap, "y", i("player.y"));
        ((Vector) get("roadObjects")).addElement(gap);
        failsWith(4);
    }
}
