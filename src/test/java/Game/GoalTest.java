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
        Vector cars = ((Vector[]) get("a_22"))[lane];
        for (int idx = 0; ; ++idx) {
            Object car = cars.elementAt(idx);
            if (i(car, "o") == -1 && !bool(car, "b_3") && i(car, "d") < 5) {
                return car;
            }
        }
    }

    private static void nextLevel(int level) throws Exception {
        fireAfterRun();
        until("the next intro", () -> i("j") == 111, 5000);
        assertEquals(level, i("n"));
        assertTrue(((String[]) get("a_6"))[10].startsWith("Уровень " + (level + 1) + "."));
        key(SOFT_RIGHT);
    }

    @Test
    public void level0_distanceBeforeTheClock() throws Exception {
        toRace();
        shiftTo(5);
        set("J", i("L") - 24);
        // Dialog 3 shows as an overlay while the car goes on.
        until("the closing overlay", () -> i("al") == 1, 2000);
        assertEquals(3, i("C"));
        assertEquals(102, i("j"));
        nextLevel(1);
    }

    @Test
    public void level1_wreckTheMarkedCar() throws Exception {
        toRace();
        markedCarComes();
        until("the overlay", () -> i("C") == 4, 2000);
        // The overlay shows for 3 s while the race goes on.
        long shown = ((Number) get("a_4")).longValue() - ((Number) get("c_2")).longValue();
        assertTrue(shown > 0 && shown <= 3000);
        assertEquals(102, i("j"));
        assertTrue(bool("p_3"));
        Object marked = null;
        for (int lane = 0; lane < 2 && marked == null; ++lane) {
            Vector cars = ((Vector[]) get("a_22"))[lane];
            for (int idx = 0; idx < cars.size(); ++idx) {
                if (bool(cars.elementAt(idx), "b_3")) {
                    marked = cars.elementAt(idx);
                }
            }
        }

        shiftTo(5);
        set(marked, "l", 10);
        set(marked, "a_3", 0L);
        set(marked, "o", -1);
        placeAhead(marked);
        until("the marked car is wrecked", () -> i("am") == 1, 3000);
        assertEquals(6, i("C"));
        nextLevel(2);
    }

    @Test
    public void level2_distanceOverPotholes() throws Exception {
        toRace();
        assertEquals(0, i("K"));
        shiftTo(5);
        until("a pothole", () -> ((Vector) get("f_6")).size() > 0, 10000);
        set("J", i("L") - 24);
        until("the end of the road", () -> i("al") > 0, 2000);
        assertEquals(0, ((Vector) get("f_6")).size());
        nextLevel(3);
    }

    @Test
    public void level3_tenMarkedCars() throws Exception {
        toRace();
        shiftTo(5);
        set("R", 9);
        Object car = laneCar(0);
        set(car, "o", 2);
        placeAhead(car);
        until("the tenth car", () -> i("R") == 10, 3000);
        until("the closing overlay", () -> i("al") == 1, 2000);
        assertEquals(6, i("C"));
        nextLevel(4);
    }

    @Test
    public void level4_distanceOverGapsJumpingFromRamps() throws Exception {
        // The script forces a gap with a ramp under the player and top gear before it hands over.
        toRace();
        assertEquals(5, i("a_21.d"));
        assertEquals(1, i("az"));
        until("the jump", () -> airLeft() > 0, 5000);
        until("the landing", () -> airLeft() < 0, 5000);
        assertEquals(100, i("a_21.l"));
        set("J", i("L") - 24);
        until("the closing overlay", () -> i("al") == 1, 2000);
        assertEquals(2, i("C"));
        nextLevel(5);
    }

    @Test
    public void level5_tenTargetTrucks() throws Exception {
        toRace();
        shiftTo(5);
        set("am", 9);
        Object car = laneCar(1);
        call(car, "a", 8, 1);
        call(car, "a");
        assertEquals(3, i(car, "o"));
        set(car, "l", 10);
        placeAhead(car);
        until("the tenth truck", () -> i("am") == 10, 3000);
        nextLevel(6);
    }

    @Test
    public void level6_sevenMoneyTrucksThenTheOutroAndTheMenu() throws Exception {
        toRace();
        shiftTo(5);
        set("R", 1);
        set("Q", 6);
        Object car = laneCar(1);
        call(car, "a", 32, 1);
        placeAhead(car);
        until("the seventh truck", () -> i("Q") == 7, 3000);
        assertEquals(0, i("R"));
        fireAfterRun();
        until("the outro", () -> i("j") == 111, 5000);
        assertTrue(((String[]) get("a_6"))[11].startsWith("Конец."));
        key(SOFT_RIGHT);
        until("the menu", () -> i("j") == 1, 2000);
    }

    @Test
    public void progress_levelsReachedStayUnlockedAfterANewStart() throws Exception {
        Object settings = create("unnamed.a");
        call(settings, "a");
        assertEquals(6, ((int[]) get(settings, "a_4"))[2]);
        select(0);

        key(FIRE);
        until("the level list", () -> i("j") == 113, 2000);
        assertEquals(6, i("w"));
    }
}
