package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A road object. Kinds c: 0 pothole, 1 bridge gap, 2 ramp, 3 pedestrian crossing, 4 roadside
 * pair, 5 repair kit.
 */
public class Game_2$4 {
    private final Game_2 game;
    public int a;
    public int b = -80;
    public int c = 0;

    public Game_2$4(Game_2 game) {
        this.game = game;
        this.a = game.ao + Game_2.a_2(game.ap - game.ao);
    }

    public final void a() {
        this.c = 2;
    }

    private Image image() {
        switch (this.c) {
            case 0:
                return this.game.o_2;
            case 1:
                return this.game.q_2;
            case 2:
                return this.game.r_2;
            case 3:
                return this.game.j_2;
            case 4:
                return this.game.k_2;
            default:
                return this.game.a_12[0];
        }
    }

    public final void b() {
        Game_2$1 player = this.game.a_21;
        this.b += this.game.g_5[player.d];
        if (this.c == 3 || this.c == 4 || player.c_2 > this.game.c_2) {
            return;
        }

        Image image = this.image();
        boolean across = this.b < player.h + player.j && this.b + image.getHeight() > player.h;
        if (!across || (this.c != 1 && (this.a >= player.g + player.i || this.a + image.getWidth() <= player.g))) {
            return;
        }

        switch (this.c) {
            case 0:
                player.b(10);
                break;
            case 1:
                player.a_3 = 0L;
                player.b(player.l);
                break;
            case 2:
                player.c_2 = this.game.c_2 + (200 / this.game.g_5[player.d]) * this.game.b_3;
                break;
            default:
                this.game.t();
                this.b = 321;
                break;
        }
    }

    public final void a(Graphics graphics) {
        switch (this.c) {
            case 1:
                graphics.drawImage(this.game.q_2, 120, this.b, Graphics.HCENTER | Graphics.TOP);
                break;
            case 3:
                graphics.drawImage(this.game.j_2, 0, this.b, 0);
                break;
            case 4:
                graphics.drawImage(this.game.k_2, this.game.ar, this.b, 0);
                graphics.drawImage(this.game.l_2, this.game.as, this.b, 0);
                break;
            default:
                graphics.drawImage(this.image(), this.a, this.b, 0);
                break;
        }
    }
}
