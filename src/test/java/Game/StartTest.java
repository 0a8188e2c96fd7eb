package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoThenSplashThenLoadingThenMenu() throws Exception {
        start();
        until("the logo", () -> i("state") == 110, 5000);
        long logo = System.currentTimeMillis();
        // The logo gives way by itself after 4 s.
        until("the second splash", () -> i("state") == 150, 6000);
        assertTrue(System.currentTimeMillis() - logo > 3000);
        // A key skips the second splash into the loading bar, which ends in the menu.
        key(FIRE);
        until("the menu", () -> i("state") == 1, 10000);
        assertEquals(100, i("progress"));
        assertNotNull(get("menuImage"));
        assertEquals(0, i("menuItem"));
    }
}
