/*
 * Plays level 0 from its start through the emulator, with the methods run in name order and each
 * continuing from where the last stopped. They cover the intro and the script's first dialog,
 * stepping that dialog into the race, gears, gauge, steering and clock, a crash with a traffic
 * car, fire making a car change lanes, and the pause menu with continue. State 112 is a dialog,
 * 102 the race and 1 the menu.
 */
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
        assertTrue(((String[]) get("texts"))[10].startsWith("Уровень 1."));
        // The script's first code '_' sets the resting y; 'A' opens dialog 0 at the next row.
        until("dialog A", () -> i("state") == 112, 3000);
        // When dialog A opens, restY is already 235 and cars holds two entries, the first used
        // later as the rival. The player is still low on the screen, below y 300.
        assertEquals(235, i("restY"));
        assertEquals(0, i("dialog"));
        assertEquals(2, ((Vector) get("cars")).size());
        assertTrue(i("player.y") > 300);
    }

    @Test
    public void b_dialogShowsSpeakerScrollsStepsAndCloses() throws Exception {
        assertEquals(0, i("speaker"));
        assertEquals("Босс", get("speakerName"));
        assertEquals("// BOSS", get("dialogLine"));
        // Dialog 0 holds five lines. DOWN moves dialogScroll to -10 and UP brings it back to 0,
        // soft-left steps to speaker 2, and soft-right closes the dialog.
        assertEquals(5, ((byte[][]) get("dialogLines")).length);
        key(DOWN);
        assertEquals(-10, i("dialogScroll"));
        key(UP);
        assertEquals(0, i("dialogScroll"));
        key(SOFT_LEFT);
        assertEquals(2, i("speaker"));
        assertEquals("Димон", get("speakerName"));
        key(SOFT_RIGHT);
        // '+' follows at once: traffic fills both lanes and the controls come on.
        until("the race is on", () -> bool("raceOn"), 2000);
        // After the '+' code each of the two lanes holds 10 traffic cars.
        assertEquals(10, ((Vector[]) get("lanes"))[0].size());
        assertEquals(10, ((Vector[]) get("lanes"))[1].size());
        // The player and the rival roll up toward the resting y.
        Object rival = ((Vector) get("cars")).elementAt(0);
        until("both roll up", () -> i("player.y") < 300 && i(rival, "y") < 300, 3000);
    }

    @Test
    public void c_gearsGaugeSteeringRadarAndClock() throws Exception {
        // Six UP presses stop at gear 5, so 5 is the top gear. The gauge settles at 0 in gear 5
        // and at 3 in gear 4.
        for (int gear = 1; gear <= 6; ++gear) {
            key(UP);
        }

        assertEquals(5, i("player.gear"));
        until("the gauge follows", () -> i("gauge") == 0, 3000);
        key(DOWN);
        assertEquals(4, i("player.gear"));
        until("the gauge follows", () -> i("gauge") == 3, 3000);
        // UP returns to gear 5 before steering. Holding LEFT for 1.5 s leaves player.x at roadLeft
        // minus a third of the car's width, so steering stops that far past the left edge.
        key(UP);
        call(game, "keyPressed", LEFT);
        Thread.sleep(1500);
        call(game, "keyReleased", LEFT);
        assertEquals(i("roadLeft") - i("player.width") / 3, i("player.x"));
        // The clock counts down as minutes*60+seconds, while radarProgress only has to grow within
        // 15 s of racing.
        int clock = i("minutes") * 60 + i("seconds");
        int radar = i("radarProgress");
        until("the clock ticks", () -> i("minutes") * 60 + i("seconds") < clock, 2500);
        race("the radar moves", () -> i("radarProgress") > radar, 15000);
    }

    @Test
    public void d_collisionPushesAndDamagesBothCars() throws Exception {
        // Waits until no dialog is open so that the crash happens in the race itself.
        race("no dialog", () -> i("state") == 102, 5000);
        shiftTo(5);

        set("player.safeUntil", 0L);
        // Takes the first car in lane 0 whose mark is -1, so a marked car is never used for the
        // crash.
        Vector lane = ((Vector[]) get("lanes"))[0];
        Object plain = lane.elementAt(0);
        for (int idx = 0; i(plain, "mark") != -1; ++idx) {
            plain = lane.elementAt(idx);
        }

        Object car = plain;
        // A crash takes 10 health from each car, drops the player to one gear below the car's, and
        // leaves the car above the player's box (y+height < boxY).
        int health = i("player.health");
        placeAhead(car);
        until("the crash", () -> i(car, "health") < i(car, "maxHealth"), 2000);
        assertEquals(i(car, "maxHealth") - 10, i(car, "health"));
        assertEquals(health - 10, i("player.health"));
        // The player drops to a gear under the car's, and the car is set just above it.
        assertEquals(i(car, "gear") - 1, i("player.gear"));
        assertTrue(i(car, "y") + i(car, "height") < i("player.boxY"));
        // Behind a car in gear 0 there is no gear under it: the player drops to gear 0.
        set(car, "gear", 0);
        set("player.gear", 5);
        // With the car in gear 0 the player also drops to 0 rather than -1, and distance must
        // still grow afterward.
        placeAhead(car);
        race("the second crash", () -> i("player.gear") != 5, 2000);
        assertEquals(0, i("player.gear"));
        int distance = i("distance");
        race("the race goes on", () -> i("distance") > distance, 2000);
    }

    @Test
    public void e_fireMakesTheCarAheadAnswerAndMoveOver() throws Exception {
        race("no dialog", () -> i("state") == 102, 5000);
        Vector lane = ((Vector[]) get("lanes"))[0];
        // Fire makes exactly one car in lane 0 aim its centre at laneX[1], which means targetX =
        // laneX[1] - width/2. That car also shows a bubble until a time later than now.
        int target = ((int[]) get("laneX"))[1];
        key(FIRE);
        Object moved = null;
        for (int idx = 0; idx < lane.size(); ++idx) {
            Object car = lane.elementAt(idx);
            if (i(car, "targetX") == target - i(car, "width") / 2) {
                assertNull(moved);
                moved = car;
            }
        }

        assertNotNull(moved);
        assertTrue(((Number) get(moved, "bubbleUntil")).longValue() > ((Number) get("now")).longValue());
    }

    @Test
    public void f_pauseOpensTheMenuWithContinue() throws Exception {
        race("no dialog", () -> i("state") == 102, 5000);
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
        // Pausing a race gives seven menu items with continue, item 6, selected. distance stays
        // frozen for 300 ms, and fire returns to state 102 at once.
        assertEquals(7, i("menuItems"));
        assertEquals(6, i("menuItem"));
        int distance = i("distance");
        Thread.sleep(300);
        assertEquals(distance, i("distance"));
        until("the labels settle", () -> i("menuSlide") == 0, 2000);
        key(FIRE);
        assertEquals(102, i("state"));
        until("the race goes on", () -> i("distance") > distance, 2000);
    }
}
