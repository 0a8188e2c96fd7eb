/*
 * Drives the running game with emulated key presses and reads its fields to check the main menu,
 * the rules and about texts, the sound toggle kept in Settings, the level list, and a host pause
 * and resume. The methods run in name order on one game started once, and each returns to state 1
 * (the menu) so that the next can begin there. States 111 and 113 are the text screen and the
 * level list.
 */
package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu and what its items open; each test starts and ends in the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void toMenu() throws Exception {
        startToMenu();
    }

    @Test
    public void a_leftAndRightMoveThroughTheItemsSkippingItemTwoAndWrapping() throws Exception {
        // Five RIGHT presses and then five LEFT presses, waiting each time for menuSlide to reach
        // 0 so that menuItem is read after the slide ends.
        int[] seen = new int[10];
        for (int idx = 0; idx < 10; ++idx) {
            key(idx < 5 ? RIGHT : LEFT);
            until("the menu settles", () -> i("menuSlide") == 0, 2000);
            seen[idx] = i("menuItem");
        }

        // From item 0, RIGHT gives 1, 3, 4, 5 and wraps to 0, and LEFT retraces 5, 4, 3, 1, 0, so
        // item 2 is never landed on.
        assertArrayEquals(new int[]{1, 3, 4, 5, 0, 5, 4, 3, 1, 0}, seen);
    }

    @Test
    public void b_rulesScrollAndGoBack() throws Exception {
        select(1);
        key(FIRE);
        until("the rules", () -> i("state") == 111, 2000);
        // The rules are drawn with textAlign 0, against 1 for the centred about text below.
        assertEquals(0, i("textAlign"));
        String rules = ((String[]) get("texts"))[0];
        assertTrue(rules.startsWith("Управление"));
        assertTrue(((byte[][]) get("textLines")).length > 20);
        // DOWN must raise textScroll and UP must lower it again; the step size is left open.
        key(DOWN);
        int scrolled = i("textScroll");
        assertTrue(scrolled > 0);
        key(UP);
        assertTrue(i("textScroll") < scrolled);
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
    }

    @Test
    public void c_aboutIsCentredScrollsAndGoesBack() throws Exception {
        select(4);
        key(FIRE);
        until("the about text", () -> i("state") == 111, 2000);
        assertEquals(1, i("textAlign"));
        assertEquals(21, ((byte[][]) get("textLines")).length);
        // 21 lines in a box of 20 scroll by one line at most.
        key(DOWN);
        key(DOWN);
        assertEquals(1, i("textScroll"));
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
    }

    @Test
    public void d_soundTurnsOffAndOnAndIsSaved() throws Exception {
        select(3);
        key(FIRE);
        // soundOn flips at once on fire while the label changes to row 7 only after the slide. A
        // newly created Settings loaded from storage already holds 0, so the change is saved when
        // made.
        assertFalse(bool("soundOn"));
        until("the sound-off label", () -> i("menuRow") == 7, 2000);
        Object settings = create("unnamed.Settings");
        call(settings, "load");
        assertEquals(0, ((int[]) get(settings, "values"))[0]);
        key(FIRE);
        assertTrue(bool("soundOn"));
        until("the sound-on label", () -> i("menuRow") == 3, 2000);
        settings = create("unnamed.Settings");
        call(settings, "load");
        assertEquals(1, ((int[]) get(settings, "values"))[0]);
    }

    @Test
    public void e_levelListMovesStartsUnlockedLevelsOnlyAndGoesBack() throws Exception {
        select(0);
        key(FIRE);
        until("the level list", () -> i("state") == 113, 2000);
        // With levelReached 0 only level 0 is open. UP at cursor 0 stays at 0 rather than
        // wrapping, and DOWN moves to 1.
        assertEquals(0, i("levelReached"));
        key(UP);
        assertEquals(0, i("levelCursor"));
        key(DOWN);
        assertEquals(1, i("levelCursor"));
        // Level 1 is locked: neither fire nor the left soft key starts it, nor does a key
        // released there carry over to the unlocked level 0.
        key(FIRE);
        key(SOFT_LEFT);
        key(UP);
        // Waits 200 ms so that a level wrongly started by these keys would have changed state
        // before state is checked for 113.
        Thread.sleep(200);
        assertEquals(113, i("state"));
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
        key(FIRE);
        until("the level list", () -> i("state") == 113, 2000);
        // The UP press above left the cursor on level 0, which soft-left starts by showing its
        // intro text in texts[10].
        key(SOFT_LEFT);
        until("the intro", () -> i("state") == 111, 5000);
        assertEquals(0, i("level"));
        assertTrue(((String[]) get("texts"))[10].startsWith("Уровень 1."));
        // The intro leads into the race, whose pause opens the menu again.
        key(SOFT_RIGHT);
        // After the intro the game is either racing (102) or showing a script dialog (112). The
        // pause here leaves a race in progress for the next test.
        until("the race", () -> i("state") == 102 || i("state") == 112, 2000);
        toRace();
        key(SOFT_RIGHT);
        until("the menu", () -> i("state") == 1, 2000);
    }

    @Test
    public void f_hostPauseStopsTheGameThreadAndResumeRestoresTheState() throws Exception {
        // pauseApp must end the game thread within 2 s and keep the menu state in savedState.
        // startApp starts a new thread back in state 1. The earlier pause left the menu on item 6,
        // so a RIGHT press that moves it shows the new thread takes input.
        Thread before = (Thread) get("thread");
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        before.join(2000);
        assertFalse(before.isAlive());
        assertEquals(1, i("savedState"));
        MIDletBridge.getMIDletAccess(midlet).startApp();
        until("the menu again", () -> i("state") == 1, 2000);
        assertTrue(((Thread) get("thread")).isAlive());
        key(RIGHT);
        until("the menu moves", () -> i("menuItem") != 6 && i("menuSlide") == 0, 2000);
    }
}
