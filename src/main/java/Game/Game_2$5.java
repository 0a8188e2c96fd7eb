package Game;

import javax.microedition.lcdui.Graphics;

/**
 * An animation: frames c_5[first] to c_5[first + count - 1], centred on x, y.
 */
public class Game_2$5 {
    private final Game_2 game;
    private final int x;
    private final int y;
    private final int first;
    private final int count;
    private final int ms;
    private int frame = 0;
    private long next;
    /** Set after the last frame. */
    public boolean a_2 = false;

    public Game_2$5(Game_2 game, int x, int y, int first, int count, int ms) {
        this.game = game;
        this.x = x;
        this.y = y;
        this.first = first;
        this.count = count;
        this.ms = ms;
        this.next = game.c_2 + ms;
    }

    public final void a() {
        if (this.game.c_2 >= this.next) {
            this.next = this.game.c_2 + this.ms;
            if (++this.frame >= this.count) {
                this.frame = this.count - 1;
                this.a_2 = true;
            }
        }
    }

    public final void a(Graphics graphics) {
        graphics.drawImage(this.game.c_5[this.first + this.frame], this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
