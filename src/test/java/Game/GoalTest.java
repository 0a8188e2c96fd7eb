package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Every level won in turn, each leading to the next by fire, then the outro and the menu. Long
 * waits are skipped by setting a counter just short of its goal; the win comes from the race.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GoalTest {
    @BeforeClass
    public static void toLevel0() throws Exception {
        startToMenu();
        startLevel(0);
    }

    /** A plain car of the lane, whose gear is below the player's top gear. */
    private static Object laneCar(int lane) throws Exception {
        // Scans from index 0 with no end check, so the lane must hold such a car or elementAt
        // throws; gear under 5 keeps it below the player's top gear.
        Vector cars = ((Vector[]) get("lanes"))[lane];
        for (int idx = 0; ; ++idx) {
            Object car = cars.elementAt(idx);
            if (i(car, "mark") == -1 && !bool(car, "marked") && i(car, "gear") < 5) {
                return car;
            }
        }
    }

    /**
     * Ends the won run and checks the next intro: level holds the zero-based index, while
     * texts[10] starts with the one-based number.
     */
    private static void nextLevel(int level) throws Exception {
        fireAfterRun();
        until("the next intro", () -> i("state") == 111, 5000);
        assertEquals(level, i("level"));
        assertTrue(((String[]) get("texts"))[10].startsWith("Уровень " + (level + 1) + "."));
        key(SOFT_RIGHT);
    }

    @Test
    public void level0_distanceBeforeTheClock() throws Exception {
        toRace();
        shiftTo(5);
        set("distance", i("goalDistance") - 24);
        // Dialog 3 shows as an overlay while the car goes on.
        until("the closing overlay", () -> i("runState") == 1, 2000);
        assertEquals(3, i("dialog"));
        assertEquals(102, i("state"));
        nextLevel(1);
    }

    @Test
    public void level1_wreckTheMarkedCar() throws Exception {
        toRace();
        markedCarComes();
        until("the overlay", () -> i("dialog") == 4, 2000);
        // The overlay shows for 3 s while the race goes on.
        long shown = ((Number) get("overlayUntil")).longValue() - ((Number) get("now")).longValue();
        assertTrue(shown > 0 && shown <= 3000);
        assertEquals(102, i("state"));
        assertTrue(bool("raceOn"));
        Object marked = null;
        for (int lane = 0; lane < 2 && marked == null; ++lane) {
            Vector cars = ((Vector[]) get("lanes"))[lane];
            for (int idx = 0; idx < cars.size(); ++idx) {
                if (bool(cars.elementAt(idx), "marked")) {
                    marked = cars.elementAt(idx);
                }
            }
        }

        // Low health and a cleared safeUntil let the collision set up by placeAhead wreck it; mark
        // -1 leaves only the marked flag.
        shiftTo(5);
        set(marked, "health", 10);
        set(marked, "safeUntil", 0L);
        set(marked, "mark", -1);
        placeAhead(marked);
        until("the marked car is wrecked", () -> i("wrecks") == 1, 3000);
        assertEquals(6, i("dialog"));
        nextLevel(2);
    }

    @Test
    public void level2_distanceOverPotholes() throws Exception {
        toRace();
        // Level 2 has no lane traffic, only road objects.
        assertEquals(0, i("laneCount"));
        shiftTo(5);
        until("a pothole", () -> ((Vector) get("roadObjects")).size() > 0, 10000);
        set("distance", i("goalDistance") - 24);
        until("the end of the road", () -> i("runState") > 0, 2000);
        // Expects the road objects to be cleared when the run ends.
        assertEquals(0, ((Vector) get("roadObjects")).size());
        nextLevel(3);
    }

    @Test
    public void level3_tenMarkedCars() throws Exception {
        toRace();
        shiftTo(5);
        set("markedRams", 9);
        // With markedRams at 9, one ram of a car marked 2 reaches 10.
        Object car = laneCar(0);
        set(car, "mark", 2);
        placeAhead(car);
        until("the tenth car", () -> i("markedRams") == 10, 3000);
        until("the closing overlay", () -> i("runState") == 1, 2000);
        assertEquals(6, i("dialog"));
        nextLevel(4);
    }

    @Test
    public void level4_distanceOverGapsJumpingFromRamps() throws Exception {
        // The script forces a gap with a ramp under the player and top gear before it hands over.
        toRace();
        // The script has already set top gear and full throttle, so there is no shiftTo here;
        // health 100 after landing shows the jump cleared the gap.
        assertEquals(5, i("player.gear"));
        assertEquals(1, i("fullThrottle"));
        until("the jump", () -> airLeft() > 0, 5000);
        until("the landing", () -> airLeft() < 0, 5000);
        assertEquals(100, i("player.health"));
        set("distance", i("goalDistance") - 24);
        until("the closing overlay", () -> i("runState") == 1, 2000);
        assertEquals(2, i("dialog"));
        nextLevel(5);
    }

    @Test
    public void level5_tenTargetTrucks() throws Exception {
        toRace();
        shiftTo(5);
        set("wrecks", 9);
        Object car = laneCar(1);
        // setType(8, 1) gives the frames that Car.rollMark turns into a target on level 5, so the
        // mark is 3 without relying on a roll.
        call(car, "setType", 8, 1);
        call(car, "rollMark");
        assertEquals(3, i(car, "mark"));
        set(car, "health", 10);
        placeAhead(car);
        until("the tenth truck", () -> i("wrecks") == 10, 3000);
        nextLevel(6);
    }

    @Test
    public void level6_sevenMoneyTrucksThenTheOutroAndTheMenu() throws Exception {
        toRace();
        shiftTo(5);
        set("markedRams", 1);
        set("moneyTruckRams", 6);
        Object car = laneCar(1);
        // Frames from 32 are car type 8; with the counters set one short, the test expects
        // markedRams back at 0 after the seventh truck.
        call(car, "setType", 32, 1);
        placeAhead(car);
        until("the seventh truck", () -> i("moneyTruckRams") == 7, 3000);
        assertEquals(0, i("markedRams"));
        fireAfterRun();
        until("the outro", () -> i("state") == 111, 5000);
        assertTrue(((String[]) get("texts"))[11].startsWith("Конец."));
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
    }

    @Test
    public void progress_levelsReachedStayUnlockedAfterANewStart() throws Exception {
        Object settings = create("unnamed.Settings");
        call(settings, "load");
        // A fresh Settings reads 6, the last of levels 0 to 6, and the level list shows the same
        // value.
        assertEquals(6, ((int[]) get(settings, "values"))[2]);
        select(0);

        key(FIRE);
        until("the level list", () -> i("state") == 113, 2000);
        assertEquals(6, i("levelReached"));
    }
}
