/*
 * Plays a one-shot sprite animation from the game's blast frames. step advances one frame each
 * time game.now reaches the next deadline, and draw shows the current frame centred on the fixed
 * point.
 */
package Game;

import javax.microedition.lcdui.Graphics;

/**
 * An animation: frames blastImages[first] to blastImages[first + count - 1], centred on x, y.
 */
public class Animation {
    private final Game_2 game;
    private final int x;
    private final int y;
    private final int first;
    private final int count;
    private final int ms;
    private int frame = 0;
    private long next;
    /** Set after the last frame. */
    public boolean done = false;

    public Animation(Game_2 game, int x, int y, int first, int count, int ms) {
        this.game = game;
        this.x = x;
        this.y = y;
        this.first = first;
        this.count = count;
        this.ms = ms;
        this.next = game.now + ms;
    }

    public final void step() {
        if (this.game.now >= this.next) {
            this.next = this.game.now + this.ms;
            // After the last frame it holds on count - 1 and sets done; with count 3 and ms 100,
            // frames 0, 1 and 2 each show for about 100 ms.
            if (++this.frame >= this.count) {
                this.frame = this.count - 1;
                this.done = true;
            }
        }
    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(this.game.blastImages[this.first + this.frame], this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
