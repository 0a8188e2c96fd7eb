package Game;

import javax.microedition.lcdui.Graphics;

/**
 * A rain drop, on levels 5 and 6.
 */
public class Drop {
    private final Game_2 game;
    private final int x;
    private final int y;
    /** Falls by 50 a tick; Game_2 drops it at -250. */
    public int fall = 0;

    public Drop(Game_2 game) {
        this.game = game;
        this.x = Game_2.random(240);
        this.y = Game_2.random(320);
    }

    public final void step() {
        this.fall -= 50;
    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(this.game.dropImage, this.x, this.y - this.fall / 10, 0);
    }
}
