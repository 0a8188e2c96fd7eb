package Game;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    private static Game_2$1 box(int x, int y) {
        Game_2$1 car = new Game_2$1(null, x, y, 0);
        car.i = 20;
        car.j = 40;
        car.d();
        return car;
    }

    @Test
    public void collisionSidesTellWhereTheOtherCarLies() {
        Game_2$1 player = box(100, 100);
        assertEquals(1, player.a(box(90, 70)));
        assertEquals(2, player.a(box(110, 70)));
        assertEquals(3, player.a(box(110, 130)));
        assertEquals(4, player.a(box(90, 130)));
        // Boxes that only touch, or lie apart, do not collide.
        assertEquals(0, player.a(box(120, 100)));
        assertEquals(0, player.a(box(100, 140)));
        assertEquals(0, player.a(box(40, 300)));
    }

    @Test
    public void integerSquareRootRoundsToTheNearestAndIsZeroBelowOne() {
        assertEquals(0, Game_2.b_3(0));
        assertEquals(0, Game_2.b_3(-9));
        int[][] cases = {{1, 1}, {4, 2}, {12, 3}, {13, 4}, {20, 4}, {100, 10}, {200, 14}, {65536, 256},
                {1000000, 1000}, {2147395600, 46340}};
        for (int[] c : cases) {
            assertEquals("sqrt " + c[0], c[1], Game_2.b_3(c[0]));
        }
    }

    @Test
    public void randomBoundCoversZeroToBoundAndThrowsOnZero() {
        int[] seen = new int[5];
        for (int draw = 0; draw < 20000; ++draw) {
            ++seen[Game_2.a_2(4)];
        }

        for (int value = 0; value < 4; ++value) {
            assertTrue(seen[value] > 4000);
        }

        try {
            Game_2.a_2(0);
            fail("a bound of 0 divides by zero");
        } catch (ArithmeticException expected) {
            // as documented
        }
    }
}
