package Game;

import static Game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoThenSplashThenLoadingThenMenu() throws Exception {
        start();
        until("the logo", () -> i("j") == 110, 5000);
        long logo = System.currentTimeMillis();
        // The logo gives way by itself after 4 s.
        until("the second splash", () -> i("j") == 150, 6000);
        assertTrue(System.currentTimeMillis() - logo > 3000);
        // A key skips the second splash into the loading bar, which ends in the menu.
        key(FIRE);
        until("the menu", () -> i("j") == 1, 10000);
        assertEquals(100, i("x"));
        assertNotNull(get("c_4"));
        assertEquals(0, i("o"));
    }
}
