package Game;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of debris flying from a wrecked car.
 */
public class Debris {
    public int x;
    public int y;
    /** Set after ten steps, or when the piece hits a car. */
    public boolean done = false;
    /** The car it came from, which it cannot hit. */
    public Car source;
    private final int dx;
    private final int dy;
    private int steps = 0;

    public Debris(Game_2 game, int x, int y, int dx, int dy, Car source) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.source = source;
    }

    public final void draw(Graphics graphics) {
        this.x += this.dx * 6;
        this.y += this.dy * 6;
        if (++this.steps >= 10) {
            this.done = true;
        }

        graphics.setColor(128, 128, 128);
        graphics.fillRect(this.x - 2, this.y - 2, 4, 4);
    }
}
