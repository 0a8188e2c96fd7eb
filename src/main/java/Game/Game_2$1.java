package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A car on the road, or a bare position for the roadside trees.
 */
public class Game_2$1 {
    private final Game_2 game;
    /** Counted once on level 6. */
    public boolean a = false;
    public int a_2;
    public int b;
    /** The x it steers to. */
    public int c;
    /** The time (ms) until which it is in the air after a ramp. */
    public long c_2 = 0L;
    /** Gear, an index into g_5. */
    public int d = 0;
    /** Its first b_7 frame, 4 * type. */
    public int e = 0;
    public int f = 0;
    public int g;
    public int h;
    public int i = 0;
    public int j = 0;
    public int k;
    public int l;
    public int m;
    /** -1 plain, 0 repair, 2 level-3 pickup, 3 target. */
    public int o = -1;
    /** The time (ms) until which it takes no new damage. */
    public long a_3 = 0L;
    /** The marked car of level 1. */
    public boolean b_3 = false;
    private int bubble = 0;
    private long bubbleUntil = 0L;

    public Game_2$1(Game_2 game, int x, int y, int health) {
        this.game = game;
        this.a_2 = x;
        this.c = x;
        this.b = y;
        this.l = health;
        this.m = health;
    }

    public final void a(int type, int lane) {
        this.e = type;
        this.i = this.game.b_7[type].getWidth();
        this.j = this.game.b_7[type].getHeight();
        // Gears 1 to 4: the left lane is the faster.
        this.d = Math.max(1, 4 - lane - Game_2.a_2(2));
    }

    public final void a(int lane) {
        int type;
        do {
            type = Game_2.a_2(9);
        } while (type > 8 || this.game.a_23[this.game.n][type] != 1);

        this.a(4 * type, lane);
    }

    public final void b() {
        this.a_2 = this.c = this.game.e_7[this.f] - this.i / 2;
    }

    public final void a() {
        this.o = -1;
        if (this.game.n == 5) {
            if (this.e == 8) {
                this.o = 3;
            }
        } else if (Game_2.a_2(5) == 0) {
            this.o = this.game.n == 3 ? 2 : (this.game.n == 6 ? 3 : 0);
        }
    }

    public final void d() {
        if (this.a_2 < this.c) {
            this.a_2 += Math.min(2, this.c - this.a_2);
        } else if (this.a_2 > this.c) {
            this.a_2 -= Math.min(2, this.a_2 - this.c);
        }

        this.g = this.a_2;
        this.h = this.b;
        this.k = this.a_2 + this.i / 2;
    }

    /**
     * 0 where the boxes don't overlap; else where car lies, by centres: 1 above-left, 2
     * above-right, 3 below-right, 4 below-left.
     */
    public final int a(Game_2$1 car) {
        if (car.g >= this.g + this.i || car.g + car.i <= this.g || car.h >= this.h + this.j
                || car.h + car.j <= this.h) {
            return 0;
        }

        boolean left = car.g + car.i / 2 < this.g + this.i / 2;
        if (car.h + car.j / 2 < this.h + this.j / 2) {
            return left ? 1 : 2;
        }

        return left ? 4 : 3;
    }

    public final void b(int damage) {
        if (this.a_3 > this.game.c_2) {
            return;
        }

        this.a_3 = this.game.c_2 + 500L;
        this.l -= damage;
        if (this.l <= 0) {
            this.l = 0;
            this.game.a(this);
            this.game.a(this, this.f);
        }
    }

    public final void c() {
        this.bubble = 1 + Game_2.a_2(3) % 3;
        this.bubbleUntil = this.game.c_2 + 1000L;
        int lane = this.f + 1 < this.game.K ? this.f + 1 : this.f - 1;
        if (lane >= 0) {
            this.c = this.game.e_7[lane] - this.i / 2;
        }
    }

    public final void b(Graphics graphics) {
        if (this == this.game.a_21 && this.game.h_4 > this.game.c_2) {
            this.glow(graphics, this.game.c_6, 21, this.a_2 - 10, this.b + this.j - 10);
            this.glow(graphics, this.game.c_6, 21, this.a_2 + this.i - 11, this.b + this.j - 10);
        }

        if (this.game.n_3) {
            this.glow(graphics, this.game.d_6, 25, this.a_2 - 12, this.b - 12);
            this.glow(graphics, this.game.d_6, 25, this.a_2 + this.i - 13, this.b - 12);
        }
    }

    /** Draws the part of a square ARGB sprite that lies on the screen; drawRGB takes no more. */
    private void glow(Graphics graphics, int[] sprite, int size, int x, int y) {
        int left = Math.max(0, -x);
        int top = Math.max(0, -y);
        int width = Math.min(size, 240 - x) - left;
        int height = Math.min(size, 320 - y) - top;
        if (width > 0 && height > 0) {
            graphics.drawRGB(sprite, top * size + left, size, x + left, y + top, width, height, true);
        }
    }

    public final void a(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        if (this == this.game.a_21 && this.c_2 > this.game.c_2) {
            graphics.drawImage(this.game.s_2, this.k, this.b + this.j / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(this.game.b_7[this.e + this.game.aa], this.a_2, this.b, 0);
        }

        Image marker = null;
        if (this.o == 0) {
            marker = this.game.a_12[0];
        } else if (this.o == 2) {
            marker = this.game.a_12[2];
        } else if (this.o == 3 || this.b_3) {
            marker = this.game.g_3;
        }

        if (marker != null) {
            graphics.drawImage(marker, this.a_2 + this.i / 2, this.b + this.j / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        if (this.l < this.m) {
            graphics.setColor(0);
            graphics.fillRect(this.a_2, this.b - 5, this.i, 3);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(this.a_2, this.b - 5, this.i * this.l / this.m, 3);
        }

        if (this.bubbleUntil > this.game.c_2) {
            graphics.drawImage(this.game.e_6[0], this.a_2 + this.i, this.b, Graphics.LEFT | Graphics.BOTTOM);
            int bubbleWidth = this.game.e_6[0].getWidth();
            graphics.drawImage(this.game.e_6[this.bubble], this.a_2 + this.i + bubbleWidth / 2, this.b - this.game.e_6[0].getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
