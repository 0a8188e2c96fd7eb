/*
 * Checks plain static rules without the emulator: which side Car.sideOf reports for 20x40 boxes,
 * how Game_2.sqrt rounds, and the range Game_2.random covers.
 */
package Game;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    /**
     * Builds a car at x, y with a null first argument, sets its size to 20x40, and calls move()
     * once before sideOf is used.
     */
    private static Car box(int x, int y) {
        Car car = new Car(null, x, y, 0);
        car.width = 20;
        car.height = 40;
        car.move();
        return car;
    }

    @Test
    public void collisionSidesTellWhereTheOtherCarLies() {
        Car player = box(100, 100);
        // Around the player box at (100,100), sideOf returns 1 for overlap above-left, 2
        // above-right, 3 below-right and 4 below-left. A box at x 120, which is 100 plus the width
        // of 20, only touches and gives 0.
        assertEquals(1, player.sideOf(box(90, 70)));
        assertEquals(2, player.sideOf(box(110, 70)));
        assertEquals(3, player.sideOf(box(110, 130)));
        assertEquals(4, player.sideOf(box(90, 130)));
        // Boxes that only touch, or lie apart, do not collide.
        assertEquals(0, player.sideOf(box(120, 100)));
        assertEquals(0, player.sideOf(box(100, 140)));
        assertEquals(0, player.sideOf(box(40, 300)));
    }

    @Test
    public void integerSquareRootRoundsToTheNearestAndIsZeroBelowOne() {
        assertEquals(0, Game_2.sqrt(0));
        assertEquals(0, Game_2.sqrt(-9));
        // Rounds to the nearest integer: 12 gives 3 (about 3.46), 13 gives 4 (about 3.61) and 20
        // gives 4 (about 4.47), and 2147395600 is exactly 46340 squared.
        int[][] cases = {{1, 1}, {4, 2}, {12, 3}, {13, 4}, {20, 4}, {100, 10}, {200, 14}, {65536, 256},
                {1000000, 1000}, {2147395600, 46340}};
        for (int[] c : cases) {
            assertEquals("sqrt " + c[0], c[1], Game_2.sqrt(c[0]));
        }
    }

    @Test
    public void randomBoundCoversZeroToBoundAndThrowsOnZero() {
        int[] seen = new int[5];
        // In 20000 draws each value from 0 to 3 must turn up more than 4000 times, against an even
        // share of 5000.
        for (int draw = 0; draw < 20000; ++draw) {
            ++seen[Game_2.random(4)];
        }

        for (int value = 0; value < 4; ++value) {
            assertTrue(seen[value] > 4000);
        }

        try {
            Game_2.random(0);
            fail("a bound of 0 divides by zero");
        } catch (ArithmeticException expected) {
            // as documented
        }
    }
}
