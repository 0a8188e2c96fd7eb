package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 0 from its start: the script, the dialogs, the race controls and the pause. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {
    @BeforeClass
    public static void toMenu() throws Exception {
        startToMenu();
    }

    @Test
    public void a_levelStartShowsTheIntroThenTheScriptRuns() throws Exception {
        startLevel(0);
        assertTrue(((String[]) get("a_6"))[10].startsWith("Уровень 1."));
        // The script's first code '_' sets the resting y; 'A' opens dialog 0 at the next row.
        until("dialog A", () -> i("j") == 112, 3000);
        assertEquals(235, i("u"));
        assertEquals(0, i("C"));
        assertEquals(2, ((Vector) get("c_8")).size());
        assertTrue(i("a_21.b") > 300);
    }

    @Test
    public void b_dialogShowsSpeakerScrollsStepsAndCloses() throws Exception {
        assertEquals(0, i("H"));
        assertEquals("Босс", get("d_7"));
        assertEquals("// BOSS", get("c_7"));
        assertEquals(5, ((byte[][]) get("a_18")).length);
        key(DOWN);
        assertEquals(-10, i("D"));
        key(UP);
        assertEquals(0, i("D"));
        key(SOFT_LEFT);
        assertEquals(2, i("H"));
        assertEquals("Димон", get("d_7"));
        key(SOFT_RIGHT);
        // '+' follows at once: traffic fills both lanes and the controls come on.
        until("the race is on", () -> bool("p_3"), 2000);
        assertEquals(10, ((Vector[]) get("a_22"))[0].size());
        assertEquals(10, ((Vector[]) get("a_22"))[1].size());
        // The player and the rival roll up toward the resting y.
        Object rival = ((Vector) get("c_8")).elementAt(0);
        until("both roll up", () -> i("a_21.b") < 300 && i(rival, "b") < 300, 3000);
    }

    @Test
    public void c_gearsGaugeSteeringRadarAndClock() throws Exception {
        for (int gear = 1; gear <= 6; ++gear) {
            key(UP);
        }

        assertEquals(5, i("a_21.d"));
        until("the gauge follows", () -> i("d") == 0, 3000);
        key(DOWN);
        assertEquals(4, i("a_21.d"));
        until("the gauge follows", () -> i("d") == 3, 3000);
        key(UP);
        call(game, "keyPressed", LEFT);
        Thread.sleep(1500);
        call(game, "keyReleased", LEFT);
        assertEquals(i("ao") - i("a_21.i") / 3, i("a_21.a_2"));
        int clock = i("O") * 60 + i("P");
        int radar = i("ab");
        until("the clock ticks", () -> i("O") * 60 + i("P") < clock, 2500);
        race("the radar moves", () -> i("ab") > radar, 15000);
    }

    @Test
    public void d_collisionPushesAndDamagesBothCars() throws Exception {
        race("no dialog", () -> i("j") == 102, 5000);
        shiftTo(5);

        set("a_21.a_3", 0L);
        Vector lane = ((Vector[]) get("a_22"))[0];
        Object plain = lane.elementAt(0);
        for (int idx = 0; i(plain, "o") != -1; ++idx) {
            plain = lane.elementAt(idx);
        }

        Object car = plain;
        int health = i("a_21.l");
        placeAhead(car);
        until("the crash", () -> i(car, "l") < i(car, "m"), 2000);
        assertEquals(i(car, "m") - 10, i(car, "l"));
        assertEquals(health - 10, i("a_21.l"));
        // The player drops to a gear under the car's, and the car is set just above it.
        assertEquals(i(car, "d") - 1, i("a_21.d"));
        assertTrue(i(car, "b") + i(car, "j") < i("a_21.h"));
        // Behind a car in gear 0 there is no gear under it: the player drops to gear 0.
        set(car, "d", 0);
        set("a_21.d", 5);
        placeAhead(car);
        race("the second crash", () -> i("a_21.d") != 5, 2000);
        assertEquals(0, i("a_21.d"));
        int distance = i("J");
        race("the race goes on", () -> i("J") > distance, 2000);
    }

    @Test
    public void e_fireMakesTheCarAheadAnswerAndMoveOver() throws Exception {
        race("no dialog", () -> i("j") == 102, 5000);
        Vector lane = ((Vector[]) get("a_22"))[0];
        int target = ((int[]) get("e_7"))[1];
        key(FIRE);
        Object moved = null;
        for (int idx = 0; idx < lane.size(); ++idx) {
            Object car = lane.elementAt(idx);
            if (i(car, "c") == target - i(car, "i") / 2) {
                assertNull(moved);
                moved = car;
            }
        }

        assertNotNull(moved);
        assertTrue(((Number) get(moved, "bubbleUntil")).longValue() > ((Number) get("c_2")).longValue());
    }

    @Test
    public void f_pauseOpensTheMenuWithContinue() throws Exception {
        race("no dialog", () -> i("j") == 102, 5000);
        key(SOFT_RIGHT);
        until("the menu", () -> i("j") == 1, 2000);
        assertEquals(7, i("q"));
        assertEquals(6, i("o"));
        int distance = i("J");
        Thread.sleep(300);
        assertEquals(distance, i("J"));
        until("the labels settle", () -> i("aA") == 0, 2000);
        key(FIRE);
        assertEquals(102, i("j"));
        until("the race goes on", () -> i("J") > distance, 2000);
    }
}
