package Game;

import javax.microedition.lcdui.Graphics;

/**
 * A rain drop, on levels 5 and 6.
 */
public class Game_2$2 {
    private final Game_2 game;
    private final int x;
    private final int y;
    /** Falls by 50 a tick; Game_2 drops it at -250. */
    public int c = 0;

    public Game_2$2(Game_2 game) {
        this.game = game;
        this.x = Game_2.a_2(240);
        this.y = Game_2.a_2(320);
    }

    public final void a() {
        this.c -= 50;
    }

    public final void a(Graphics graphics) {
        graphics.drawImage(this.game.u_2, this.x, this.y - this.c / 10, 0);
    }
}
