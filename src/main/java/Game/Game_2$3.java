package Game;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of debris flying from a wrecked car.
 */
public class Game_2$3 {
    public int a;
    public int b;
    /** Set after ten steps, or when the piece hits a car. */
    public boolean a_2 = false;
    /** The car it came from, which it cannot hit. */
    public Game_2$1 a_3;
    private final int dx;
    private final int dy;
    private int steps = 0;

    public Game_2$3(Game_2 game, int x, int y, int dx, int dy, Game_2$1 source) {
        this.a = x;
        this.b = y;
        this.dx = dx;
        this.dy = dy;
        this.a_3 = source;
    }

    public final void a(Graphics graphics) {
        this.a += this.dx * 6;
        this.b += this.dy * 6;
        if (++this.steps >= 10) {
            this.a_2 = true;
        }

        graphics.setColor(128, 128, 128);
        graphics.fillRect(this.a - 2, this.b - 2, 4, 4);
    }
}
