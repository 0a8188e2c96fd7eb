package Game;

import Container.GameMIDlet;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.a;
import unnamed.b;
import unnamed.e;

public class Game_2 extends GameCanvas implements Runnable {
    public GameMIDlet a = null;
    public a a_2;
    public int a_3 = 0;
    public int b_2 = 0;
    public long a_4 = 0L;
    public final e a_5 = new e();
    public String[] a_6 = new String[20];
    public int c = 0;
    public int d = 0;
    public int e_2 = 133;
    public int f = 184;
    public int g = 3;
    public int h = 40;
    public int i = 130;
    public int j = 100;
    public int k = 100;
    public boolean a_7 = true;
    public Thread a_8 = null;
    public static Random a_9 = new Random(System.currentTimeMillis());
    public int l = 5;
    public long b_3;
    public long c_2 = 0L;
    public long d_2 = 0L;
    public long e_3 = 0L;
    public long f_2;
    public int m = 0;
    public boolean b_4 = false;
    public boolean c_3 = false;
    public boolean d_3 = false;
    public boolean e_4 = false;
    public boolean f_3 = false;
    public boolean g_2 = false;
    public boolean h_2 = false;
    public boolean i_2 = false;
    public Image a_10;
    public int n;
    public int o = 0;
    public int p = 0;
    public int q;
    public int r = 0;
    public int s = 0;
    public int t = 0;
    public int u;
    public int[] a_11 = new int[15];
    /**
     * Maximum health per car type, indexed by e/4: 9 types for the 36 frames of b_7.
     */
    public int[] b_5 = {100, 100, 40, 50, 30, 35, 20, 50, 50};
    public int v = 0;
    public Image b_6;
    public Image c_4;
    public Image d_4;
    public Image e_5;
    public Image f_4;
    public Image g_3;
    public Image[] a_12 = new Image[4];
    public Image[] b_7 = new Image[36];
    public Image[] c_5 = new Image[7];
    public Image h_3 = null;
    public Image i_3 = null;
    public Image j_2 = null;
    public Image k_2 = null;
    public Image l_2 = null;
    public Image m_2 = null;
    public Image n_2 = null;
    public Image o_2 = null;
    public Image p_2 = null;
    public Image q_2 = null;
    public Image r_2 = null;
    public Image[] d_5 = new Image[3];
    public Image s_2 = null;
    public Image t_2 = null;
    public Image[] e_6 = new Image[4];
    public Image u_2;
    public String a_13 = "";
    public int[] c_6 = new int[441];
    public int[] d_6 = new int[625];
    public Graphics a_14;
    public int w;
    public Font a_15;
    public int x;
    public VolumeControl[] a_16 = new VolumeControl[10];
    public int y = 50;
    public Player[] a_17 = new Player[10];
    public long g_4 = 0L;
    public long h_4 = 0L;
    public boolean j_3 = false;
    public int z = 0;
    public int A = 0;
    public String b_8;
    public int B = 0;
    public String c_7 = "";
    public int C = -1;
    public int D;
    public int E = 0;
    public byte[][] a_18;
    public int F = 0;
    public int G = 0;
    public int H = 0;
    public String d_7 = "";
    public byte[] a_19;
    public Vector a_20 = new Vector();
    public int I = 0;
    public Game_2$1 a_21;
    public int J;
    public int K;
    public int L;
    public int M;
    public boolean k_3;
    public int[] e_7 = new int[3];
    public Vector[] a_22 = new Vector[3];
    public int N;
    public int O = 0;
    public int P = 0;
    public boolean l_3 = false;
    public int Q = 0;
    /**
     * Row n covers level n. Columns 2 to 8 say whether l() loads b_7 frames 4*col .. 4*col+3.
     * Frames 0..7 always load, and columns 0 and 1 are not read here.
     */
    public int[][] a_23 = {{0, 1, 1, 0, 1, 0, 1, 1, 0}, {0, 1, 1, 0, 1, 1, 1, 1, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 1, 1, 0, 1, 0, 1, 1, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 1, 1, 1, 1, 1, 1, 1},
            {0, 1, 1, 1, 1, 1, 1, 1, 1}};
    public int R = 0;
    public byte[][] b_9;
    public int S = 0;
    public int T = 0;
    public int U = 0;
    public int V = 0;
    public int W = 0;
    public int X = 0;
    public int Y;
    public int Z;
    public Vector b_10 = new Vector();
    public long i_4;
    public Vector c_8 = new Vector();
    public int aa = 0;
    public Vector d_8 = new Vector();
    public Vector e_8 = new Vector();
    public int ab;
    public int ac;
    public int[] f_5 = new int[3];
    public boolean m_3;
    public int ad;
    public boolean n_3 = false;
    public int ae = 0;
    public int af = 0;
    public byte a_24 = 5;
    public int ag = 0;
    public int ah = 0;
    public int ai = 0;
    public String e_9 = "";
    public int aj = 45;
    public int ak = 10;
    public boolean o_3 = false;
    public int al;
    public int am = 0;
    public Game_2$5 a_25;
    /**
     * Pixels scrolled per tick for gear d, which runs 0..5. The last entry also sets the level
     * goals.
     */
    public int[] g_5 = {2, 4, 6, 8, 10, 12};
    public int an;
    public int ao;
    public int ap;
    public int aq;
    public int ar;
    public int as;
    public int at;
    public int au;
    public long j_4;
    public int av;
    public int aw;
    public int ax;
    public int ay;
    public Vector f_6;
    public boolean p_3;
    public int az;
    public int aA;
    public int aB;
    public int aC;
    public boolean q_3;
    public boolean r_3;
    public Vector g_6;
    public Vector h_5;

    public final void a(int newState) {
        this.v = this.j;
        // v keeps the previous state so that D() case 111 can return to it. The key flags are
        // cleared so a press does not carry into the new state.
        this.j = newState;
        if (this.j == 113) {
            this.w = this.a_2.a_4[2];
        }

        this.g_2 = false;
        this.h_2 = false;
        this.i_2 = false;
        this.d_3 = false;
        this.e_4 = false;
        this.c_3 = false;
        this.f_3 = false;
    }

    public Game_2(GameMIDlet midlet) {
        super(false);
        int[] unusedTableA = {2, 13, 11, 10, 20, 7, 29, 4, 38, 1};
        int[] unusedTableB = {6, 5, 6, 8, 6, 11, 6, 14, 6, 17};
        this.an = 4;
        this.ao = 30;
        this.ap = 117;
        this.aq = 0;
        this.ar = 0;
        this.as = 0;
        this.at = 5;
        this.au = 1;
        this.j_4 = 0L;
        this.av = 0;
        this.aw = 0;
        this.ax = 0;
        this.ay = 0;
        this.f_6 = new Vector();
        this.p_3 = true;
        this.aA = 0;
        this.aB = -180;
        this.aC = 0;
        this.g_6 = new Vector();
        this.h_5 = new Vector();
        this.setFullScreenMode(true);
        this.a_14 = this.getGraphics();
        this.a_15 = Font.getDefaultFont();

        // Radial glow sprites (ARGB), alpha fading from the centre outwards.
        for (int col = 0; col < 21; ++col) {
            for (int row = 0; row < 21; ++row) {
                int dist = b_3(Math.abs(col - 10) * Math.abs(col - 10) + Math.abs(row - 10) * Math.abs(row - 10));
                if (dist <= 10) {
                    // Alpha is 200 at the centre, 100 at distance 5 and 0 at distance 10. Pixels
                    // past the radius are fully transparent. The shift puts alpha in the top byte;
                    // the int goes negative but keeps the bits. b_3 rounds, so pixels a little
                    // beyond 10 still count.
                    this.c_6[row * 21 + col] = ((200 - 200 * dist / 10) << 24) + 16711680;
                } else {
                    this.c_6[row * 21 + col] = 0;
                }
            }
        }

        for (int col = 0; col < 25; ++col) {
            for (int row = 0; row < 25; ++row) {
                int dist = b_3(Math.abs(col - 12) * Math.abs(col - 12) + Math.abs(row - 12) * Math.abs(row - 12));
                if (dist <= 12) {
                    // Same fade on a 25x25 grid with radius 12; adding 0xFF00 also fills the green
                    // byte.
                    this.d_6[row * 25 + col] = ((200 - 200 * dist / 12) << 24) + 16711680 + 65280;
                } else {
                    this.d_6[row * 25 + col] = 0;
                }
            }
        }

        this.a_2 = new a();
        this.a_2.a();
        this.a_7 = this.a_2.a_4[0] != 0;
        this.a_13 = "/res/";
        this.a = midlet;
        this.b_4 = false;
        this.b_3 = 66L;
        g();
        this.a.setGame(this);
        this.a_5.a("font1");
        this.r();

        try {
            this.b_6 = Image.createImage(this.a_13 + "zast.png");
            this.d_4 = Image.createImage(this.a_13 + "logo.png");
            this.e_5 = Image.createImage(this.a_13 + "moff.png");
        } catch (Exception ex) {
            System.out.println("Error: " + ex);
        }

        for (int lane = 0; lane < 3; ++lane) {
            this.a_22[lane] = new Vector();
        }

        this.setFullScreenMode(true);
    }

    public final void a() {
        this.a(this.a_14);
        this.flushGraphics();
    }

    public final void b() {
        System.gc();
        this.a(109);
        this.d();

        try {
            if (this.a_7) {
                this.a(0, 1);
            }
        } catch (Exception ex) {
        }

        this.a(1);
    }

    public final void b(int progress) {
        this.x = progress;
        this.a();
    }

    public final void a(int index, int loops) {
        try {
            this.a_17[index].prefetch();
            this.a_17[index].setLoopCount(loops);
            this.a_17[index].start();
        } catch (Exception ex) {
            System.out.println("MIDI: " + ex);
        }
    }

    public final void c() {
        for (int idx = 0; idx < this.a_17.length; ++idx) {
            if (this.a_17[idx] != null) {
                try {
                    this.a_17[idx].stop();
                } catch (Exception ex) {
                }
            }
        }
    }

    public final void a(String path, int index) {
        try {
            // Players are kept by index in a_17, with their volume controls in a_16.
            this.a_17[index] = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
            this.a_17[index].realize();
            this.a_16[index] = (VolumeControl) this.a_17[index].getControl("javax.microedition.media.control.VolumeControl");
            this.a_16[index].setLevel(this.y);
        } catch (Exception ex) {
            System.out.println("Load MIDI: " + ex);
        }
    }

    public final void d() {
        try {
            this.a(this.a_13 + "main.mid", 0);
            this.b(0);
            this.c_4 = Image.createImage(this.a_13 + "menu.png");
            this.b(4);
            this.b(15);
            this.h_3 = Image.createImage(this.a_13 + "speed.png");
            this.f_4 = Image.createImage(this.a_13 + "radar.png");

            for (int idx = 0; idx < 4; ++idx) {
                this.c_5[idx] = Image.createImage(this.a_13 + "expl_" + idx + ".png");
            }

            this.c_5[4] = Image.createImage(this.a_13 + "boom3.png");
            this.c_5[5] = Image.createImage(this.a_13 + "boom2.png");
            this.c_5[6] = Image.createImage(this.a_13 + "boom1.png");
            this.b(50);
            this.t_2 = Image.createImage(this.a_13 + "Heroes/faces.png");
            this.b(60);
            this.g_3 = Image.createImage(this.a_13 + "target.png");
            this.b(80);
            this.e_6[0] = Image.createImage(this.a_13 + "emo/buble.png");
            this.e_6[1] = Image.createImage(this.a_13 + "emo/hey.png");
            this.e_6[2] = Image.createImage(this.a_13 + "emo/say.png");
            this.e_6[3] = Image.createImage(this.a_13 + "emo/fuck.png");
            this.a_12[0] = Image.createImage(this.a_13 + "bonus/1.png");
            this.a_12[2] = Image.createImage(this.a_13 + "bonus/3.png");
            this.a_12[3] = Image.createImage(this.a_13 + "bonus/4.png");
            this.a_10 = Image.createImage(this.a_13 + "backicon.png");
            this.b(100);
        } catch (Exception ex) {
            System.out.println("" + ex);
        }
    }

    public final void e() {
        this.a_8 = new Thread(this);
        this.j_3 = false;
        this.a(110);
        this.f_2 = System.currentTimeMillis() + 4000L;
        this.a_8.start();
        this.q = 6;
    }

    public final void f() {
        this.j_3 = true;
        // Setting j_3 and clearing a_8 end run() at its next check.
        this.a_8 = null;
        this.j = 100;
    }

    public static void g() {
        a_9.setSeed(System.currentTimeMillis());
    }

    public static int a_2(int bound) {
        // Returns 0..bound-1 about evenly, and bound itself only for the extreme nextInt values.
        // For bound 4 the divisor is 536870911, and MAX_VALUE gives 4. Both signs fold onto the
        // same values through abs. A bound of 0 throws ArithmeticException.
        return Math.abs(a_9.nextInt() / (Integer.MAX_VALUE / bound));
    }

    public void run() {
        Thread current = Thread.currentThread();

        while (current == this.a_8 && !this.j_3) {
            // Ticks at most once every b_3 ms (66 ms, about 15 per second), and between ticks the
            // loop polls without sleeping. Input (D) is handled before the state step and the
            // paint.
            this.c_2 = System.currentTimeMillis();
            if (this.c_2 >= this.d_2) {
                this.D();
                this.d_2 = this.c_2 + this.b_3;
                switch (this.j) {
                    case 5:
                        this.n();
                        break;
                    case 102:
                        if (this.b_4) {
                            ++this.m;
                        }

                        // A is the gauge's target offset, and f() moves z toward it 2 px per
                        // frame. So -12 raises the gauge in 6 frames, and state 112 (A = 0) lowers
                        // it again.
                        this.A = -12;
                        this.B();
                        break;
                    case 104:
                        this.j = this.k;
                        break;
                    case 105:
                        this.i();
                        break;
                    // The splash goes 110 to 150 after 4 s, and 150 to b() after 4 s more. A key
                    // press skips each step.
                    case 110:
                        if (this.c_2 > this.f_2) {
                            this.a(150);
                            this.f_2 = System.currentTimeMillis() + 4000L;
                        }
                        break;
                    case 112:
                        this.A = 0;
                        break;
                    case 150:
                        if (this.c_2 > this.f_2) {
                            // b() loads on this thread. b(progress) paints each step directly, so
                            // the bar advances during loading.
                            this.b();
                        }
                        break;
                    default:
                        break;
                }

                if (!this.j_3) {
                    this.a();

                    try {
                        Thread.sleep(this.l);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    public final void a(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        e.a(graphics);
        switch (this.j) {
            case 101:
                this.f(graphics);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(54, 136, 132, 48);
                graphics.setColor(100, 100, 100);
                graphics.drawRect(55, 137, 129, 45);
                this.a_5.a(this.a_5.a_3(b.a[5]), 120, 152, 17);
                break;
            case 102:
                this.f(graphics);
                if (this.c_2 > this.e_3) {
                    this.e_3 = this.c_2 + 1000L;
                    // m restarts every second; run() raises it per tick in state 102, but only
                    // when b_4 is set.
                    this.m = 0;
                    if (this.l_3 && this.p_3) {
                        // Once a second (e_3), seconds P count down and borrow from minutes O.
                        // Example: 2:00 becomes 1:59. The 0:00 test below fires on the same second
                        // P reaches 0 with O at 0. The clock lives in the paint path, so it stops
                        // whenever the state is not 102.
                        --this.P;
                        if (this.P < 0) {
                            --this.O;
                            if (this.O >= 0) {
                                this.P = 59;
                            }
                        }

                        this.b_8 = "" + this.P;
                        if (this.b_8.length() == 1) {
                            this.b_8 = "0" + this.b_8;
                        }

                        if (this.P <= 0 && this.O <= 0 && !this.o_3 && this.al == 0) {
                            if (this.n == 3) {
                                this.d(7);
                            }

                            this.o_3 = true;
                            this.al = 2;
                            this.e_9 = b.a[2];
                        }
                    }
                }

                if (this.l_3 && this.p_3) {
                    this.a_5.a("" + this.O + ":" + this.b_8, this.f, 307, 17);
                }
                break;
            case 112:
                this.f(graphics);
                graphics.setClip(0, 0, 240, 320);
                this.drawDialogBar(graphics);
                this.a_5.a(this.a_5.a_3("<<"), 1, 320 - this.a_5.a() - 3, 20);
                break;
            default:
                this.e(graphics);
        }
    }

    public final void c(int dialog) {
        this.d_3 = false;
        this.e_4 = false;
        this.h_2 = false;
        this.i_2 = false;
        // Opens the dialog as modal state 112. B() skips A() while in it, so the race stops until
        // the dialog closes, and so does the clock, which only ticks while 102 is drawn.
        this.C = dialog;
        this.a(112);
        this.D = 0;
        int found = 0;

        for (int idx = 0; idx < this.a_20.size(); ++idx) {
            String entry = (String) this.a_20.elementAt(idx);
            if (entry.startsWith("// -")) {
                if (dialog == found) {
                    // idx is the dialog's '// -' line. B skips that line's trailing text and lands
                    // on the first speaker tag, which a_3(0) shows. Every '// -' line counts here,
                    // while loadDialogs counts only '// - DIALOG' lines into I.
                    this.B = idx + 2;
                    break;
                }

                ++found;
            }
        }

        this.a_3(0);
    }

    private void drawDialogBar(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 50);
        graphics.setColor(100, 100, 102);
        graphics.drawRect(1, 1, 237, 47);
        this.a_5.a(this.a_18, 40, 3 + this.E, 50, this.D, 20, true);
        if (this.G > 0) {
            graphics.setColor(232, 138, 3);
            graphics.drawLine(235, 5, 235, 5 + 3 * this.a_5.a());
            this.a_5.a("-", 235, this.F * this.G / 100, 17);
        }

        graphics.setColor(65280);
        graphics.setColor(15239683);
        graphics.setClip(3, 3, 34, 34);
        // Clip to the 34x34 box, then shift the strip left by 34*H so that frame H shows; H = 2
        // draws at x = -65.
        graphics.drawImage(this.t_2, 3 - 34 * this.H, 3, 0);
        this.a_5.a(this.a_5.a_3(this.d_7), 20, 35, 17);
        // The back icon shows only in the modal state, not in the timed overlay.
        if (this.j == 112) {
            this.b(graphics);
        }

        graphics.setClip(0, 0, 240, 320);
    }

    public final boolean a_3(int step) {
        this.B += 2 * step;
        // A step lands on the next tag, and a '// -' tag ends the current dialog. Each dialog
        // block must be followed by another '// -' line, or stepping past its last entry reads
        // beyond a_20.
        String entry = (String) this.a_20.elementAt(this.B);
        if (entry.startsWith("// -")) {
            return false;
        } else {
            // Entries alternate as loadDialogs stored them: the tag at B and its text at B + 1.
            this.c_7 = (String) this.a_20.elementAt(this.B + 1);
            this.a_18 = this.a_5.a_4(this.c_7, 194);
            this.G = this.a_18.length - 3;
            this.F = 0;
            // G is the marker step per scrolled line, in hundredths of a pixel. Five lines of
            // height 10 give 3000 / 2 = 1500, so after F = 2 steps the mark is 30 px down, the
            // length of the 3-line track in drawDialogBar.
            this.G = this.G > 0 ? 3 * this.a_5.a() * 100 / this.G : 0;
            this.c_7 = (String) this.a_20.elementAt(this.B);
            // An unknown tag keeps the previous H and name.
            if (this.c_7.startsWith("// BOSS")) {
                this.H = 0;
                this.d_7 = "Босс";
            }

            if (this.c_7.startsWith("// MENT")) {
                this.H = 1;
                this.d_7 = "Мент";
            }

            if (this.c_7.startsWith("// DIMON")) {
                this.H = 2;
                this.d_7 = "Димон";
            }

            if (this.c_7.startsWith("// KILLA")) {
                this.H = 3;
                this.d_7 = "Кила";
            }

            if (this.c_7.startsWith("// KOT")) {
                this.H = 4;
                this.d_7 = "Кот";
            }

            if (this.c_7.startsWith("// RAMA")) {
                this.H = 5;
                this.d_7 = "Рама";
            }

            return true;
        }
    }

    public final void h() {
        // j is set to 5 first so that a(111) saves 5 as the return state. Leaving the text screen
        // then reaches state 5, whose tick in run() calls n() to start the race.
        this.j = 5;
        this.a(111);
        this.V = 0;
        this.b_9 = this.a_5.a_4(this.a_6[10], 200);
        this.S = 0;
    }

    public final void i() {
        this.a_3 = 0;
        this.b_2 = 0;
        this.j();
    }

    public final void j() {
        if (this.n == 7) {
            this.a("/res/levels/outro.utf", 11, 1);
            // Level 7 loads the outro into a_6[11] and shows it with the menu as the return state.
            this.j = 1;
            this.a(111);
            this.V = 0;
            this.b_9 = this.a_5.a_4(this.a_6[11], 200);
            this.S = 0;
            return;
        }

        if (this.n > this.a_2.a_4[2]) {
            this.a_2.a_4[2] = this.n;
            this.a_2.b();
        }

        this.s = this.n;
        this.k();
        this.h();
        this.j_4 = 0L;
    }

    public final void k() {
        // The level text goes into a_6[10], which h() shows.
        this.a("/res/levels/level" + (this.s + 1) + ".utf", 10, 1);

        DataInputStream stream = null;

        try {
            this.a_19 = new byte[240];
            String path = "/res/levels/" + this.s + ".lvl";
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            // Each non-space byte is an event code, stored with the count of spaces preceding it.
            byte gap = 0;
            int count = 0;

            // The count guard is not what ends this loop. It leaves through the exception at end
            // of stream, or when a 121st code would overrun the 240-byte table, and the catch
            // below keeps what was read. Entries are (code, gap) pairs, so at most 120 codes fit.
            while (count != 10000) {
                byte code;
                if ((code = stream.readByte()) == 32) {
                    ++gap;
                } else {
                    this.a_19[count * 2] = code;
                    this.a_19[count * 2 + 1] = gap;
                    gap = 0;
                    ++count;
                }
            }
        } catch (Exception ex) {
            System.out.println("LoadLevel: " + ex);
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }

        this.m();
        this.l();
        this.loadDialogs();
    }

    public final void l() {
        try {
            if (this.n < 3) {
                this.m_2 = Image.createImage(this.a_13 + "Terrains/Forest/forest_road.png");
                this.n_2 = Image.createImage(this.a_13 + "Terrains/Forest/tree_1.png");
                if (this.n == 2) {
                    this.o_2 = Image.createImage(this.a_13 + "Terrains/brokenroad.png");
                }
            }

            if (this.n >= 3 && this.n < 5) {
                this.p_2 = Image.createImage(this.a_13 + "Terrains/Bridge/bridge_road.png");
                // ag is the number of 16-px water columns per side. A 128-px road gives
                // (240-128)/2 = 56, 56/16 = 3, plus 1 for the partial column, so 4.
                this.ag = (240 - this.p_2.getWidth()) / 2;
                this.ag /= 16;
                ++this.ag;
                this.d_5[0] = Image.createImage(this.a_13 + "Terrains/Bridge/water_1.png");
                this.d_5[1] = Image.createImage(this.a_13 + "Terrains/Bridge/water_2.png");
                this.d_5[2] = Image.createImage(this.a_13 + "Terrains/Bridge/water_3.png");
                if (this.n == 4) {
                    this.q_2 = Image.createImage(this.a_13 + "Terrains/Bridge/broken.png");
                    this.r_2 = Image.createImage(this.a_13 + "Terrains/Bridge/ramp.png");
                    this.s_2 = Image.createImage(this.a_13 + "Cars/hicar.png");
                }
            }

            if (this.n >= 5) {
                this.i_3 = Image.createImage(this.a_13 + "Terrains/City/road.png");
                this.j_2 = Image.createImage(this.a_13 + "Terrains/City/perehod.png");
                this.k_2 = Image.createImage(this.a_13 + "Terrains/City/fon1.png");
                this.l_2 = Image.createImage(this.a_13 + "Terrains/City/fon2.png");
                this.u_2 = Image.createImage(this.a_13 + "drop.png");
            }

            this.b_7[0] = Image.createImage(this.a_13 + "Cars/0/BMW_1.png");
            this.b_7[1] = Image.createImage(this.a_13 + "Cars/0/BMW_2.png");
            this.b_7[2] = Image.createImage(this.a_13 + "Cars/0/BMW_3.png");
            this.b_7[3] = Image.createImage(this.a_13 + "Cars/0/BMW_4.png");
            this.b_7[4] = Image.createImage(this.a_13 + "Cars/0/mersedes_S_1.png");
            this.b_7[5] = Image.createImage(this.a_13 + "Cars/0/mersedes_S_2.png");
            this.b_7[6] = Image.createImage(this.a_13 + "Cars/0/mersedes_S_3.png");
            this.b_7[7] = Image.createImage(this.a_13 + "Cars/0/mersedes_S_4.png");
            // A set whose flag is 0 stays null after m(), so traffic on that level must not use
            // that type.
            if (this.a_23[this.n][2] == 1) {
                this.b_7[8] = Image.createImage(this.a_13 + "Cars/1/small_truck_1.png");
                this.b_7[9] = Image.createImage(this.a_13 + "Cars/1/small_truck_2.png");
                this.b_7[10] = Image.createImage(this.a_13 + "Cars/1/small_truck_3.png");
                this.b_7[11] = Image.createImage(this.a_13 + "Cars/1/small_truck_4.png");
            }

            if (this.a_23[this.n][3] == 1) {
                this.b_7[12] = Image.createImage(this.a_13 + "Cars/2/track_1.png");
                this.b_7[13] = Image.createImage(this.a_13 + "Cars/2/track_2.png");
                this.b_7[14] = Image.createImage(this.a_13 + "Cars/2/track_3.png");
                this.b_7[15] = Image.createImage(this.a_13 + "Cars/2/track_4.png");
            }

            if (this.a_23[this.n][4] == 1) {
                this.b_7[16] = Image.createImage(this.a_13 + "Cars/3/viper_1.png");
                this.b_7[17] = Image.createImage(this.a_13 + "Cars/3/viper_2.png");
                this.b_7[18] = Image.createImage(this.a_13 + "Cars/3/viper_3.png");
                this.b_7[19] = Image.createImage(this.a_13 + "Cars/3/viper_4.png");
            }

            if (this.a_23[this.n][5] == 1) {
                this.b_7[20] = Image.createImage(this.a_13 + "Cars/4/DPS_1.png");
                this.b_7[21] = Image.createImage(this.a_13 + "Cars/4/DPS_2.png");
                this.b_7[22] = Image.createImage(this.a_13 + "Cars/4/DPS_3.png");
                this.b_7[23] = Image.createImage(this.a_13 + "Cars/4/DPS_4.png");
            }

            if (this.a_23[this.n][6] == 1) {
                this.b_7[24] = Image.createImage(this.a_13 + "Cars/5/Honda_civic_1.png");
                this.b_7[25] = Image.createImage(this.a_13 + "Cars/5/Honda_civic_2.png");
                this.b_7[26] = Image.createImage(this.a_13 + "Cars/5/Honda_civic_3.png");
                this.b_7[27] = Image.createImage(this.a_13 + "Cars/5/Honda_civic_4.png");
            }

            if (this.a_23[this.n][7] == 1) {
                this.b_7[28] = Image.createImage(this.a_13 + "Cars/6/BMW_X5_1.png");
                this.b_7[29] = Image.createImage(this.a_13 + "Cars/6/BMW_X5_2.png");
                this.b_7[30] = Image.createImage(this.a_13 + "Cars/6/BMW_X5_3.png");
                this.b_7[31] = Image.createImage(this.a_13 + "Cars/6/BMW_X5_4.png");
            }

            if (this.a_23[this.n][8] == 1) {
                this.b_7[32] = Image.createImage(this.a_13 + "Cars/7/Money_track_1.png");
                this.b_7[33] = Image.createImage(this.a_13 + "Cars/7/Money_track_2.png");
                this.b_7[34] = Image.createImage(this.a_13 + "Cars/7/Money_track_3.png");
                this.b_7[35] = Image.createImage(this.a_13 + "Cars/7/Money_track_4.png");
            }
        } catch (Exception ex) {
        }
    }

    public final void m() {
        // Frees the previous level's art and objects before l() reloads them. The logo and splash
        // images go for good.
        this.d_4 = null;
        this.e_5 = null;
        this.m_2 = null;
        this.n_2 = null;
        this.o_2 = null;
        this.p_2 = null;
        this.q_2 = null;
        this.r_2 = null;
        this.s_2 = null;
        this.d_5[0] = null;
        this.d_5[1] = null;
        this.d_5[2] = null;
        this.i_3 = null;
        this.j_2 = null;
        this.k_2 = null;
        this.l_2 = null;
        this.u_2 = null;
        this.b_7[8] = null;
        this.b_7[9] = null;
        this.b_7[10] = null;
        this.b_7[11] = null;
        this.b_7[12] = null;
        this.b_7[13] = null;
        this.b_7[14] = null;
        this.b_7[15] = null;
        this.b_7[16] = null;
        this.b_7[17] = null;
        this.b_7[18] = null;
        this.b_7[19] = null;
        this.b_7[20] = null;
        this.b_7[21] = null;
        this.b_7[22] = null;
        this.b_7[23] = null;
        this.b_7[24] = null;
        this.b_7[25] = null;
        this.b_7[26] = null;
        this.b_7[27] = null;
        this.b_7[28] = null;
        this.b_7[29] = null;
        this.b_7[30] = null;
        this.b_7[31] = null;
        this.b_7[32] = null;
        this.b_7[33] = null;
        this.b_7[34] = null;
        this.b_7[35] = null;
        this.b_10.removeAllElements();

        for (int lane = 0; lane < 3; ++lane) {
            this.a_22[lane].removeAllElements();
        }

        this.c_8.removeAllElements();
        this.d_8.removeAllElements();
        this.e_8.removeAllElements();
        this.f_6.removeAllElements();
        this.g_6.removeAllElements();
        this.h_5.removeAllElements();
        System.gc();
    }

    private void loadDialogs() {
        this.I = -1;
        this.a_20.removeAllElements();
        String path = "/res/levels/" + this.s + ".utf";
        DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));

        try {
            String pending = "";

            // Reads until end of stream; entries are stored as (text, tag line) pairs.
            while (true) {
                String text = pending;
                String line;
                if ((line = stream.readUTF()).startsWith("// - DIALOG")) {
                    ++this.I;
                }

                // Any line starting with '//' closes the text gathered so far. The stored pair is
                // (text before this tag, tag), so a tag's own text ends up right after it. Text
                // after the final tag is dropped, because the loop leaves through the
                // end-of-stream exception.
                if (line.startsWith("//")) {
                    this.a_20.addElement(text);
                    this.a_20.addElement(line);
                    pending = "";
                } else {
                    if (text.length() > 0) {
                        text = text + '\n';
                    }

                    pending = text + line;
                }
            }
        } catch (Exception ex) {
            System.out.println("Dialogs " + ex);
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }
    }

    public final void n() {
        // A new run drops the menu's "continue" item that a paused run added.
        this.q = 6;
        this.az = 0;
        this.al = 0;
        this.r = 0;
        this.o_3 = false;
        this.K = 0;
        this.t = 0;
        System.currentTimeMillis();
        this.J = 0;
        this.Y = 0;
        this.Z = 0;
        // Set directly rather than through a(), so v and the held-key flags stay as they are.
        this.j = 102;
        if (this.n < 5) {
            // Below level 5 a second car joins c_8 as element 0. B() moves it toward u together
            // with the player while p_3 is off.
            Game_2$1 rival = new Game_2$1(this, 133, 320, 100);
            rival.a(4, 0);
            rival.d = 0;
            this.c_8.addElement(rival);
        }

        this.a_21 = new Game_2$1(this, 74, 320, 100);
        this.a_21.a(0, 0);
        this.a_21.d = 0;
        this.c = 0;
        this.d = 0;
        this.p_3 = false;
        this.c_8.addElement(this.a_21);
        this.p();
    }

    public final void o() {
        int best = 1000;
        int nearestLane = 0;

        for (int lane = 0; lane < this.K; ++lane) {
            int diff;
            if ((diff = this.e_7[lane] - this.a_21.k) < 0) {
                diff = -diff;
            }

            if (diff < best) {
                best = diff;
                nearestLane = lane;
            }
        }

        Game_2$1 ahead = null;
        Game_2$1 car;

        // The lanes are sorted top-down, so the last car whose bottom is above the player's top is
        // the nearest one ahead. With K = 0 lane 0 is empty, so nothing happens.
        for (int idx = 0; idx < this.a_22[nearestLane].size()
                && (car = (Game_2$1) this.a_22[nearestLane].elementAt(idx)).h + car.j < this.a_21.h; ++idx) {
            ahead = car;
        }

        if (ahead != null) {
            ahead.c();
        }
    }

    /**
     * The lane needs at least one car, because lastElement and elementAt(0) throw on an empty
     * Vector. Side 0 adds the new car behind the last one; any other side adds it before the
     * first.
     */
    public final void b(int lane, int side) {
        Game_2$1 car = new Game_2$1(this, 0, 0, 30);
        int posY;
        if (side == 0) {
            posY = ((Game_2$1) this.a_22[lane].lastElement()).b + (a_2(this.h) * 10 + this.i);
            this.a_22[lane].addElement(car);
        } else {
            posY = ((Game_2$1) this.a_22[lane].elementAt(0)).b - (a_2(this.h) * 10 + this.i);
            this.a_22[lane].insertElementAt(car, 0);
        }

        car.b = posY;
        if (this.n == 3) {
        }

        car.a(lane);
        car.f = lane;
        car.b();
        // e/4 picks the type row of b_5; e = 9 gives b_5[2] = 40.
        car.m = this.b_5[car.e / 4];
        car.l = car.m;
    }

    public final void p() {
        this.h = 20;
        this.i = 130;
        this.l_3 = false;
        this.am = 0;
        this.n_3 = false;
        switch (this.n) {
            case 0:
                this.N = 1;
                this.h = 40;
                this.k_3 = false;
                // The distance goal L is in scroll pixels: 900 * 12 = 10800, about 900 ticks at
                // top speed, or roughly a minute at 66 ms per tick. M = 10000000 keeps the flagged
                // car from appearing.
                this.L = 900 * this.g_5[this.g_5.length - 1];
                this.M = 10000000;
                this.l_3 = true;
                // Level 0 starts the clock at 2:00; levels 3, 5 and 6 start it at 10:00.
                this.O = 2;
                this.P = 0;
                break;
            case 1:
                this.N = 1;
                this.k_3 = false;
                this.L = 4500 * this.g_5[this.g_5.length - 1];
                // Level 1 has L = 54000, and M = 5400 is a tenth of the way.
                this.M = this.L / 10;
                break;
            case 2:
                this.N = 1;
                this.L = 1800 * this.g_5[this.g_5.length - 1];
                break;
            case 3:
                this.R = 0;
                this.N = 0;
                this.M = 10000000;
                this.l_3 = true;
                this.O = 10;
                this.P = 0;
                break;
            case 4:
                this.N = 0;
                this.M = 10000000;
                this.L = 900 * this.g_5[this.g_5.length - 1];
                break;
            case 5:
            case 6:
                this.R = 0;
                if (this.n == 6) {
                    this.Q = 0;
                }

                this.n_3 = true;
                this.N = 2;
                this.n_3 = true;
                this.M = 10000000;
                this.l_3 = true;
                this.O = 10;
                this.P = 0;
                this.L = 2700 * this.g_5[this.g_5.length - 1];
                break;
            default:
                break;
        }

        switch (this.N) {
            case 0:
                this.e_7[0] = 98;
                this.e_7[1] = 141;
                this.ao = 80;
                this.ap = 159;
                this.aq = 42;
                this.af = 148;
                break;
            case 1:
                this.e_7[0] = 93;
                this.e_7[1] = 150;
                this.ao = 64;
                this.ap = 175;
                this.aq = 57;
                this.af = 114;
                break;
            case 2:
                this.e_7[0] = 77;
                this.e_7[1] = 119;
                this.e_7[2] = 162;
                this.ao = 58;
                this.ap = 181;
                this.aq = 40;
                this.ar = 38;
                this.as = 156;
                this.af = 114;
                break;
            default:
                break;
        }
    }

    public final void q() {
        // There are at most 3 lanes, to fit e_7, f_5 and a_22. Levels 2 and 4 have no lane
        // traffic.
        switch (this.n) {
            case 0:
                this.K = 2;
                break;
            case 1:
                this.K = 2;
                break;
            case 2:
                this.K = 0;
                break;
            case 3:
                this.K = 2;
                break;
            case 4:
                this.K = 0;
                break;
            case 5:
                this.K = 3;
                break;
            case 6:
                this.K = 3;
                break;
            default:
                break;
        }

        // Each lane gets five cars stacked upward from y = -40 and five downward from 320.
        // Inserting at 0 above and appending below keeps the lane sorted by b, which o(), f_5 and
        // the recycling rely on. Calling q() again adds ten more per lane without clearing.
        for (int lane = 0; lane < this.K; ++lane) {
            int posY = -40;

            for (int count = 0; count < 5; ++count) {
                Game_2$1 car = new Game_2$1(this, 0, posY, 30);
                if (this.n == 3) {
                }

                car.a(lane);
                car.f = lane;
                car.b();
                car.m = this.b_5[car.e / 4];
                car.l = car.m;
                posY -= a_2(this.h) * 10 + this.i;
                this.a_22[lane].insertElementAt(car, 0);
            }

            posY = 320;

            for (int count = 0; count < 5; ++count) {
                Game_2$1 car = new Game_2$1(this, 0, posY, 30);
                if (this.n == 3) {
                }

                car.a(lane);
                car.f = lane;
                car.b();
                posY += a_2(this.h) * 10 + this.i;
                car.m = this.b_5[car.e / 4];
                car.l = car.m;
                this.a_22[lane].addElement(car);
            }
        }
    }

    public final void a(String path, int index, int lines) {
        try {
            DataInputStream stream = e.a(this.getClass().getResourceAsStream(path));
            // Appends `lines` UTF strings, each followed by '\n'. A short stream leaves the part
            // already read.
            this.a_6[index] = "";

            for (int line = 0; line < lines; ++line) {
                this.a_6[index] = this.a_6[index] + stream.readUTF() + '\n';
            }

            stream.close();
        } catch (Exception ex) {
            System.out.println("Error in " + path + ": " + ex);
        }
    }

    public final void r() {
        this.a("/res/rulesStr.utf", 0, 4);
        this.a("/res/aboutStr.utf", 1, 20);
    }

    public final void s() {
        int newState;
        switch (this.o) {
            case 0:
                newState = 113;
                break;
            case 1:
                this.a(111);
                this.V = 0;
                this.b_9 = this.a_5.a_4(this.a_6[0], 200);
                this.S = 0;
                return;
            case 3:
                // The sound choice is kept in a_2.a_4[0], which the constructor reads back into
                // a_7.
                this.a_7 = !this.a_7;
                if (!this.a_7) {
                    this.c();
                    this.a_2.a_4[0] = 0;
                    this.a_2.b();
                    return;
                }

                this.a(0, 1);
                this.a_2.a_4[0] = 1;
                this.a_2.b();
                return;
            case 4:
                this.a(111);
                this.V = 0;
                this.b_9 = this.a_5.a_4(this.a_6[1], 200);
                this.S = 1;
                return;
            case 5:
                this.f();
                this.a_2.b();
                this.a.quit();
                return;
            case 6:
                this.q = 6;
                newState = 102;
                break;
            default:
                return;
        }

        this.a(newState);
    }

    public final void b(Graphics graphics) {
        // The clip shows the icon's columns 15..29 at x 220; c() shows columns 0..14 at x 5.
        graphics.setClip(220, 303, 15, 15);
        graphics.drawImage(this.a_10, 205, 303, 0);
    }

    public final void c(Graphics graphics) {
        graphics.setClip(5, 303, 15, 15);
        graphics.drawImage(this.a_10, 5, 303, 0);
    }

    public final void d(Graphics graphics) {
        e.a(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.b_6, 0, 0, 0);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(5, 66, 230, 210);
        graphics.setColor(100, 100, 100);
        graphics.drawRect(7, 68, 225, 205);
        this.a_5.a(this.a_5.a_3("Выбор уровня:"), 120, 76, 1);

        for (int level = 0; level < 7; ++level) {
            if (level <= this.w) {
                this.a_5.a(b.b[level], 120, 126 + level * 13, 1);
            } else {
                this.a_5.a("-", 120, 126 + level * 13, 1);
            }
        }

        graphics.drawRect(60, 126 + this.X * 13, 119, 13);
    }

    public final void a(Graphics graphics, byte[][] lines) {
        e.a(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.b_6, 0, 0, 0);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(5, 66, 230, 210);
        graphics.setColor(100, 100, 100);
        graphics.drawRect(7, 68, 225, 205);
        this.W = 200 / this.a_5.a();
        if (this.S == 0) {
            this.a_5.a(lines, 20, 74, 200, -this.V * this.a_5.a(), 68, true);
        } else {
            this.a_5.a(lines, 118, 74, 200, -this.V * this.a_5.a(), 1, true);
        }

        this.r_3 = false;
        if (this.V > 0) {
            this.r_3 = true;
        }

        this.q_3 = false;
        if (this.V + this.W < lines.length) {
            this.q_3 = true;
        }

        if (lines.length > this.W) {
            // 18500 is the track length of 185 px (76 to 261) times 100. With 30 lines and W = 20,
            // G = 1850, so at V = 10 the marker is at 71 + 185.
            this.G = 18500 / (lines.length - this.W);
            this.F = this.V;
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(232, 138, 3);
            graphics.drawLine(227, 76, 227, 261);
            this.a_5.a("-", 227, 71 + this.F * this.G / 100, 65);
        }
    }

    public final void e(Graphics graphics) {
        switch (this.j) {
            case 1:
                graphics.setClip(0, 0, 240, 320);
                graphics.setFont(this.a_15);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(this.b_6, 0, 0, 0);
                this.T = this.o;
                if (this.T == 3 && !this.a_7) {
                    this.T = 7;
                }

                this.U = this.p;
                if (this.U == 3 && !this.a_7) {
                    this.U = 7;
                }

                // Menu labels are 9-px rows of menu.png: row T, or row 7 for item 3 while sound is
                // off. aA and aB slide the labels in from ±180 by 20 per frame, and D() ignores
                // menu keys until aA is 0.
                graphics.setClip(0, 307, 240, 9);
                graphics.drawImage(this.c_4, 120 + this.aA, 307 - 9 * this.T, 17);
                graphics.drawImage(this.c_4, 120 + this.aB, 307 - 9 * this.U, 17);
                if (this.aA > 0) {
                    this.aA -= 20;
                    this.aB -= 20;
                }

                if (this.aA < 0) {
                    this.aA += 20;
                    this.aB += 20;
                }

                if (this.aC == 2) {
                    this.p = this.o;
                    --this.o;
                    // Item 2 is skipped both ways, and left from 0 wraps to q-1. The menu has 6
                    // items, or 7 during a paused race, where item 6 resumes it.
                    if (this.o == 2) {
                        this.o = 1;
                    }

                    if (this.o < 0) {
                        this.o = this.q - 1;
                    }

                    this.aA = -180;
                    this.aB = 0;
                    this.aC = 0;
                }

                if (this.aC == 5) {
                    this.p = this.o;
                    ++this.o;
                    if (this.o == 2) {
                        this.o = 3;
                    }

                    if (this.o >= this.q) {
                        this.o = 0;
                    }

                    this.aA = 180;
                    this.aB = 0;
                    this.aC = 0;
                }
                break;
            case 109:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(this.b_6, 0, 0, 0);
                graphics.setColor(254, 221, 0);
                graphics.fillRect(6, 312, 228 * this.x / 100, 6);
                graphics.setColor(251, 107, 0);
                graphics.drawRect(6, 312, 228, 6);
                graphics.setColor(0);
                break;
            case 110:
                try {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.d_4, 120, 160, 3);
                } catch (Exception ex) {
                }
                break;
            case 111:
                this.a(graphics, this.b_9);
                this.b(graphics);
                break;
            case 113:
                this.d(graphics);
                this.b(graphics);
                this.c(graphics);
                break;
            case 150:
                try {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.e_5, 120, 160, 3);
                } catch (Exception ex) {
                    System.out.println("e " + ex);
                }
                break;
            default:
                break;
        }
    }

    public final void a(Game_2$1 car, int lane) {
        if (car.b_3) {
            this.y();
        }

        // Level 5 counts cars with e == 8 and o == 3 destroyed while the run has not failed; ten
        // win.
        if (this.n == 5 && car.e == 8 && !this.o_3 && car.o == 3) {
            ++this.am;
        }

        this.c(car.a_2 + car.i / 2, car.b);
        this.c(car.a_2 + car.i / 2, car.b + car.j);
        if (car != this.a_21) {
            this.b(lane, 0);
        } else {
            this.v();
            if (this.n == 3 && !this.o_3 && this.al == 0) {
                this.d(4);
                this.o_3 = true;
                this.al = 2;
                this.e_9 = b.a[1];
                this.p_3 = false;
            }
        }
    }

    public final void a(Game_2$1 car) {
        // Four pieces fly from the car's centre, one per direction. A() lets them hit only c_8
        // cars other than their source.
        this.h_5.addElement(new Game_2$3(this, car.a_2 + car.i / 2, car.b + car.j / 2, -1, 0, car));
        this.h_5.addElement(new Game_2$3(this, car.a_2 + car.i / 2, car.b + car.j / 2, 1, 0, car));
        this.h_5.addElement(new Game_2$3(this, car.a_2 + car.i / 2, car.b + car.j / 2, 0, -1, car));
        this.h_5.addElement(new Game_2$3(this, car.a_2 + car.i / 2, car.b + car.j / 2, 0, 1, car));
    }

    public final void f(Graphics graphics) {
        switch (this.N) {
            case 0:
                graphics.setClip(0, 0, 64, 320);

                for (int col = 0; col < this.ag; ++col) {
                    for (int row = 0; row < 21; ++row) {
                        // Water frames run along diagonals: (ah/100 + col + row) % 3. ah rises 25
                        // per tick and wraps at 300, so the pattern shifts every 4 ticks.
                        this.ai = this.ah / 100;
                        this.ai += col;
                        this.ai %= 3;
                        this.ai += row;
                        this.ai %= 3;
                        graphics.drawImage(this.d_5[this.ai], col * 16, row * 16, 0);
                    }
                }

                graphics.setClip(176, 0, 64, 320);

                for (int col = 0; col < this.ag; ++col) {
                    for (int row = 0; row < 21; ++row) {
                        this.ai = this.ah / 100;
                        this.ai += col;
                        this.ai %= 3;
                        this.ai += row;
                        this.ai %= 3;
                        graphics.drawImage(this.d_5[this.ai], 224 - col * 16, row * 16, 0);
                    }
                }

                graphics.setClip(0, 0, 240, 320);

                // Five rows of height af cover 570 px or more, enough for the screen while Y stays
                // in (-af, 0].
                for (int row = 0; row < this.a_24; ++row) {
                    graphics.drawImage(this.p_2, 120, row * this.af + this.Y, 17);
                }
                break;
            case 1:
                for (int row = 0; row < this.a_24; ++row) {
                    graphics.drawImage(this.m_2, 0, row * this.af + this.Y, 0);
                }
                break;
            case 2:
                for (int row = 0; row < this.a_24; ++row) {
                    graphics.drawImage(this.i_3, 0, row * this.af + this.Y, 0);
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.f_6.size(); ++idx) {
            Game_2$4 obj;
            if ((obj = (Game_2$4) this.f_6.elementAt(idx)).c != 4) {
                obj.a(graphics);
            }
        }

        for (int idx = 0; idx < this.h_5.size(); ++idx) {
            ((Game_2$3) this.h_5.elementAt(idx)).a(graphics);
        }

        // Every car draws its b() layer before any car draws its a() layer.
        for (int idx = 0; idx < this.c_8.size(); ++idx) {
            ((Game_2$1) this.c_8.elementAt(idx)).b(graphics);
        }

        for (int lane = 0; lane < this.K; ++lane) {
            this.f_5[lane] = -1;

            for (int idx = 0; idx < this.a_22[lane].size(); ++idx) {
                ((Game_2$1) this.a_22[lane].elementAt(idx)).b(graphics);
            }
        }

        for (int idx = 0; idx < this.c_8.size(); ++idx) {
            ((Game_2$1) this.c_8.elementAt(idx)).a(graphics);
        }

        for (int lane = 0; lane < this.K; ++lane) {
            for (int idx = 0; idx < this.a_22[lane].size(); ++idx) {
                ((Game_2$1) this.a_22[lane].elementAt(idx)).a(graphics);
            }
        }

        switch (this.N) {
            case 1:
                for (int idx = 0; idx < this.b_10.size(); ++idx) {
                    Game_2$1 treePos = (Game_2$1) this.b_10.elementAt(idx);
                    // Anchor 36 is BOTTOM|LEFT, so b is the tree's base.
                    graphics.drawImage(this.n_2, treePos.a_2, treePos.b, 36);
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.e_8.size(); ++idx) {
            this.a_25 = (Game_2$5) this.e_8.elementAt(idx);
            this.a_25.a(graphics);
        }

        for (int idx = 0; idx < this.f_6.size(); ++idx) {
            Game_2$4 obj;
            if ((obj = (Game_2$4) this.f_6.elementAt(idx)).c == 4) {
                obj.a(graphics);
            }
        }

        for (int idx = 0; idx < this.g_6.size(); ++idx) {
            ((Game_2$2) this.g_6.elementAt(idx)).a(graphics);
        }

        if (this.z < this.A) {
            this.z += 2;
        }

        if (this.z > this.A) {
            this.z -= 2;
        }

        if (this.p_3) {
            graphics.drawImage(this.h_3, 0, 320 + this.z, 0);

            for (int bar = 0; bar < this.d; ++bar) {
                graphics.setColor(117, 117, 117);
                graphics.fillRect(this.e_2 - bar * 4, 320 + this.z + 3, 2, 7);
            }

            if (this.s == 3) {
                graphics.drawImage(this.a_12[2], 3, 3, 0);
                this.a_5.a("" + this.R, 13, 21, 1);
            }

            if (this.s == 5) {
                graphics.drawImage(this.a_12[3], 3, 3, 0);
                this.a_5.a("" + this.am, 11, 21, 1);
            }

            if (this.s == 6) {
                graphics.drawImage(this.a_12[3], 3, 3, 0);
                this.a_5.a("" + this.R, 23, 1, 1);
                this.a_5.a("" + this.Q, 23, 11, 1);
            }
        }

        if (this.n == 0 || this.n == 1 || this.n == 2 || this.n == 4) {
            graphics.drawImage(this.f_4, this.aj, 2, 0);
            if (this.ab < 15) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(this.aj + 1 + this.ak * this.ab, 3, this.ak - 1, 4);
            }

            if (this.r > this.ab && this.r < 15) {
                graphics.setColor(0, 160, 0);
                graphics.fillRect(this.aj + 1 + this.ak * this.r, 3, this.ak - 1, 4);
            }

            if (this.n == 1) {
                for (int seg = 0; seg < 15; ++seg) {
                    if (this.a_11[seg] > 80) {
                        graphics.setColor(0, this.a_11[seg], 0);
                        graphics.fillRect(this.aj + this.ak * seg + 2, 3, this.ak - 1, 4);
                    }
                }
            }
        }

        if (this.a_4 > this.c_2) {
            this.drawDialogBar(graphics);
        }

        if (this.al == 2) {
            if (this.a_21.l != 0 && !this.o_3) {
                if (this.a_21.b < -this.a_21.i) {
                    graphics.setColor(0);
                    graphics.fillRect(54, 136, 132, 48);
                    graphics.setColor(100, 100, 100);
                    graphics.drawRect(55, 137, 129, 45);
                    this.a_5.a(this.a_5.a_3(b.a[0]), 120, 152, 17);
                }
            } else {
                graphics.setColor(0);
                graphics.fillRect(54, 136, 132, 48);
                graphics.setColor(100, 100, 100);
                graphics.drawRect(55, 137, 129, 45);
                this.a_5.a(this.a_5.a_3(b.a[8]), 120, 144, 17);
                this.a_5.a(this.e_9, 120, 160, 17);
            }
        }

        // One white frame after a collision, since A() clears m_3 each tick.
        if (this.m_3 && this.al == 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, 240, 320);
        }
    }

    public final void t() {
        this.a_21.l += 20;
        if (this.a_21.l > this.a_21.m) {
            this.a_21.l = this.a_21.m;
        }

        this.a_21.a_3 = 100L;
    }

    public final void a(Game_2$1 car, int playerDamage, int carDamage) {
        // o = -1 is a plain car, and ramming one hurts both sides. Otherwise 0 heals the player, 2
        // adds one to R, and 3 takes carDamage, except on level 6 where it counts into R. Setting
        // o to -1 makes a pickup count once.
        if (car.o != -1) {
            if (car.o == 0) {
                car.o = -1;
                this.t();
            }

            if (car.o == 2) {
                ++this.R;
                car.o = -1;
            }

            if (car.o == 3 && this.n != 6) {
                car.b(carDamage);
            }

            if (car.o == 3 && this.n == 6) {
                ++this.R;
                car.o = -1;
            }
        } else {
            this.a_21.b(playerDamage);
            car.b(carDamage);
            // Each ram of a car with e == 32 while R > 0 moves one from R to Q. car.a limits this
            // to once per car until it is recycled, and level 6 is won at Q >= 7.
            if (car.e == 32 && !car.a && this.R > 0) {
                --this.R;
                ++this.Q;
                car.a = true;
            }
        }
    }

    public final void d(int dialog) {
        // Opens the dialog, then returns straight to 102. The bar then becomes a 3-second overlay
        // that f() draws while play goes on, not a modal pause.
        this.c(dialog);
        this.a(102);
        this.a_4 = this.c_2 + 3000L;
    }

    public final void u() {
        // Only the first failure counts. al = 1 lets dialog 5 run its 3 s before the run ends.
        if (!this.o_3) {
            this.d(5);
            this.al = 1;
            this.o_3 = true;
            this.e_9 = b.a[3];
            this.p_3 = false;
        }
    }

    public final void v() {
        if (this.al == 0) {
            if (this.n == 3) {
                this.d(6);
            }

            this.al = 2;
            this.a_21.l = 0;
            this.o_3 = true;
            this.e_9 = b.a[4];
            this.a_21.l = 0;
            this.p_3 = false;
        }
    }

    public final void w() {
        this.c(4);
        this.a(102);
        this.a_4 = this.c_2 + 3000L;
    }

    public final void x() {
        if (this.al == 0) {
            switch (this.n) {
                case 0:
                    if (this.J >= this.L) {
                        this.c(3);
                        this.a(102);
                        this.a_4 = this.c_2 + 3000L;
                        this.al = 1;
                        this.l_3 = false;
                        this.p_3 = false;
                    }
                    break;
                case 1:
                    if (this.am == 1) {
                        this.c(6);
                        this.a(102);
                        this.a_4 = this.c_2 + 3000L;
                        this.al = 1;
                        this.p_3 = false;
                    }
                    break;
                case 2:
                    if (this.J >= this.L) {
                        this.f_6.removeAllElements();
                        this.al = 1;
                        this.p_3 = false;
                    }
                    break;
                case 3:
                    if (this.R >= 10) {
                        this.d(6);
                        this.al = 1;
                        this.l_3 = false;
                        this.p_3 = false;
                    }
                    break;
                case 4:
                    if (this.J >= this.L) {
                        this.f_6.removeAllElements();
                        this.d(2);
                        this.p_3 = false;
                        this.al = 1;
                    }
                    break;
                case 5:
                    if (this.am >= 10) {
                        this.l_3 = false;
                        this.al = 1;
                    }
                    break;
                case 6:
                    // Level 6 ends at once with al = 2 and no dialog.
                    if (this.Q >= 7) {
                        this.al = 2;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void y() {
        ++this.am;
    }

    public final void c(int posX, int posY) {
        Game_2$5 burst = new Game_2$5(this, posX, posY, 0, 4, 50);
        this.e_8.addElement(burst);
    }

    public final void d(int posX, int posY) {
        Game_2$5 spark = new Game_2$5(this, posX + a_2(4) - 2, posY + a_2(4) - 2, 4, 3, 100);
        this.e_8.addElement(spark);
    }

    public final void z() {
        if (this.al == 0) {
            // Fires one level event once enough road rows have passed. j_4 is the gap stored with
            // the pending code, and aw counts rows scrolled since the last event (B() raises it
            // once per af pixels). A zero code ends the script, because unused slots of a_19 stay
            // zero. So in a line "X   Y", Y fires three rows after X.
            if (this.t < this.a_19.length / 2 && this.j_4 <= this.aw && this.a_19[this.t * 2] != 0) {
                this.aw = 0;
                // The case labels are the character codes of the .lvl text. 35 and 36 force top
                // gear, and 36 also sets az, which makes D() keep accelerating and ignore braking.
                // 43 fills the lanes and sets p_3, which gates input, traffic motion and the
                // gauges; 45 clears p_3. 61 on level 4 forces a gap and ramp on the next row. 94
                // and 95 set the player's resting y (u) to 160 or 235.
                switch (this.a_19[this.t * 2]) {
                    case 35:
                        this.a_21.d = this.at;
                        this.c = this.a_21.d * this.g;
                        this.d = this.c;
                        break;
                    case 36:
                        this.a_21.d = this.at;
                        this.az = 1;
                        this.c = this.a_21.d * this.g;
                        this.d = this.c;
                        break;
                    case 43:
                        this.q();
                        this.p_3 = true;
                        break;
                    case 45:
                        this.p_3 = false;
                        break;
                    case 61:
                        if (this.n == 4) {
                            this.ax = 0;
                            this.ay = 1;
                            this.p_3 = false;
                        }
                        break;
                    case 94:
                        this.u = 160;
                        break;
                    case 95:
                        this.u = 235;
                        break;
                    default:
                        break;
                }

                // Codes 'A'..'Z' open the dialog with that index.
                if (this.a_19[this.t * 2] - 65 >= 0 && this.a_19[this.t * 2] - 65 < 26) {
                    this.c(this.a_19[this.t * 2] - 65);
                }

                ++this.t;
                // j_4 now holds the gap stored with the next code. The gap stored with the very
                // first code is never waited on, because j() starts j_4 at 0.
                this.j_4 = this.a_19[this.t * 2 + 1];
            }
        }
    }

    public final void A() {
        if (this.n_3 && this.ae < 500) {
            // ae ramps by 10 per tick up to 500, giving 0 to 5 new Game_2$2 objects per tick. It
            // ramps back down when n_3 is off.
            this.ae += 10;
        }

        if (!this.n_3 && this.ae > 0) {
            this.ae -= 10;
        }

        if (this.n_3) {
            for (int count = 0; count < this.ae / 100; ++count) {
                this.g_6.addElement(new Game_2$2(this));
            }
        }

        this.m_3 = false;
        switch (this.N) {
            case 1:
                // i_4 counts down by scroll speed. At zero a tree is placed at x -15..0 or
                // 189..204, and the next one comes 30 to 190 px later.
                this.i_4 -= (long) this.g_5[this.a_21.d];
                if (this.i_4 < 0L) {
                    Game_2$1 treePos = a_2(2) == 0 ? new Game_2$1(this, -15 + a_2(15), 0, 0)
                            : new Game_2$1(this, 189 + a_2(15), 0, 0);
                    this.b_10.insertElementAt(treePos, 0);
                    this.i_4 = (long) (a_2(160) + 30);
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.f_6.size(); ++idx) {
            Game_2$4 obj;
            (obj = (Game_2$4) this.f_6.elementAt(idx)).b();
            if (obj.b > 320) {
                this.f_6.removeElement(obj);
                --idx;
            }
        }

        for (int idx = 0; idx < this.g_6.size(); ++idx) {
            ((Game_2$2) this.g_6.elementAt(idx)).a();
        }

        for (int idx = 0; idx < this.h_5.size(); ++idx) {
            Game_2$3 shard = (Game_2$3) this.h_5.elementAt(idx);

            for (int carIdx = 0; carIdx < this.c_8.size(); ++carIdx) {
                Game_2$1 car;
                if ((car = (Game_2$1) this.c_8.elementAt(carIdx)) != shard.a_3 && shard.a > car.g
                        && shard.a < car.g + car.i && shard.b > car.h && shard.b < car.h + car.j) {
                    this.d(shard.a, shard.b);
                    car.b(10);
                    shard.a_2 = true;
                    car.a_3 = 0L;
                }
            }

            if (shard.a_2) {
                this.h_5.removeElement(shard);
                --idx;
            }
        }

        for (int idx = 0; idx < this.c_8.size(); ++idx) {
            Game_2$1 car = (Game_2$1) this.c_8.elementAt(idx);
            if (this.j == 102) {
                car.d();
            }

            // Other c_8 cars move by the speed difference, so they hold their place at equal
            // gears. A stopped car (d = 0) is dropped once it is below the screen.
            if (car != this.a_21 && this.p_3 && this.j == 102) {
                car.b -= this.g_5[car.d];
                car.b += this.g_5[this.a_21.d];
                if (car.d == 0 && car.b > 320) {
                    this.c_8.removeElement(car);
                    --idx;
                }
            }
        }

        for (int lane = 0; lane < this.K; ++lane) {
            this.f_5[lane] = -1;

            for (int idx = 0; idx < this.a_22[lane].size(); ++idx) {
                Game_2$1 car;
                if ((car = (Game_2$1) this.a_22[lane].elementAt(idx)).l == 0) {
                    this.a_22[lane].removeElement(car);
                    --idx;
                } else {
                    car.d();
                    // Lane motion and collisions wait while a_21.c_2 is later than the frame time;
                    // the same guard holds steering in D().
                    if (this.p_3 && this.a_21.c_2 < this.c_2) {
                        this.ad = this.g_5[this.a_21.d] - this.g_5[car.d];
                        car.b += this.ad;
                        // ad is player speed minus car speed. A car closing from below (ad < 0)
                        // that touches on side 3 or 4 is set just below the player, and the player
                        // takes its gear. A car being caught (ad > 0) on side 1 or 2 is set just
                        // above, and the player drops to a gear under it (gear 0 behind a car in
                        // gear 0). Both take 10 damage and the screen flashes (m_3).
                        if (this.ad < 0 && (this.a_21.a(car) == 4 || this.a_21.a(car) == 3)) {
                            this.a_21.d = car.d;
                            this.c = car.d * this.g;
                            car.b = car.h = this.a_21.h + this.a_21.j + 1;
                            this.m_3 = true;
                            this.a(car, 10, 10);
                        }

                        if (this.ad > 0 && (this.a_21.a(car) == 1 || this.a_21.a(car) == 2)) {
                            this.a_21.d = Math.max(car.d - 1, 0);
                            this.c = this.a_21.d * 3;
                            car.b = car.h = this.a_21.h - car.j - 1;
                            this.m_3 = true;
                            this.a(car, 10, 10);
                        }

                        if (car.d == 0 && car.b > 320) {
                            this.a_22[lane].removeElement(car);
                            --idx;
                            continue;
                        }
                    } else if (this.al == 2) {
                        // After the run ends (al == 2), cars above the player pull away 12 px per
                        // tick and cars below fall back 4.
                        car.b = car.b <= this.a_21.b ? car.b - this.g_5[this.g_5.length - 1] : car.b + 4;
                    }

                    // f_5[lane] ends as the number of lane cars at or above the player, since each
                    // lane stays sorted by b from the top.
                    if (car.b <= this.a_21.b) {
                        this.f_5[lane] = idx + 1;
                    }
                }
            }
        }

        // Recycle lane cars so that about six stay ahead of the player.
        for (int lane = 0; lane < this.K; ++lane) {
            if (this.f_5[lane] > 6) {
                Game_2$1 car = (Game_2$1) this.a_22[lane].elementAt(0);
                this.a_22[lane].removeElementAt(0);
                // Spacing is a_2(h)*10 + i. With h 20 and i 130 that is 130 to 330 px, and 330
                // only rarely.
                car.b = ((Game_2$1) this.a_22[lane].lastElement()).b + (a_2(this.h) * 10 + this.i);
                car.a(lane);
                this.a_22[lane].addElement(car);
                car.a();
                car.a = false;
                car.b();
                car.m = this.b_5[car.e / 4];
                car.l = car.m;
                // A flagged car that leaves by the bottom fails the level through u().
                if (car.b_3) {
                    car.b_3 = false;
                    this.u();
                }
            }

            if (this.f_5[lane] < 6) {
                Game_2$1 car = (Game_2$1) this.a_22[lane].lastElement();
                this.a_22[lane].removeElement(car);
                car.b = ((Game_2$1) this.a_22[lane].elementAt(0)).b - (a_2(this.h) * 10 + this.i);
                car.a(lane);
                this.a_22[lane].insertElementAt(car, 0);
                car.m = this.b_5[car.e / 4];
                car.l = car.m;
                car.a();
                car.a = false;
                car.b();
                // Once per level, when distance J passes M, the car moved to the top is flagged
                // b_3. Its health is 40 + 7n (47 on level 1), and on level 1 it is set up with
                // a(16, lane). Destroying it raises am through y(), and am == 1 wins level 1.
                if (this.J > this.M && !this.k_3) {
                    this.w();
                    car.b_3 = true;
                    this.k_3 = true;
                    car.l = 40 + this.n * 7;
                    car.m = car.l;
                    if (car.l > 85) {
                        car.l = 85;
                    }

                    if (this.n == 1) {
                        car.a(16, lane);
                    }
                }
            }
        }

        if (this.j == 102) {
            ++this.aa;
            if (this.aa == 4) {
                this.aa = 0;
            }
        }

        switch (this.N) {
            case 1:
                for (int idx = 0; idx < this.b_10.size(); ++idx) {
                    Game_2$1 treePos = (Game_2$1) this.b_10.elementAt(idx);
                    if (this.j == 102) {
                        treePos.b += this.g_5[this.a_21.d];
                    }

                    if (treePos.b > 417) {
                        this.b_10.removeElementAt(idx);
                        --idx;
                    }
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.e_8.size(); ++idx) {
            this.a_25 = (Game_2$5) this.e_8.elementAt(idx);
            this.a_25.a();
            if (this.a_25.a_2) {
                this.e_8.removeElement(this.a_25);
                --idx;
            }
        }

        if (this.g_4 > this.c_2) {
            this.d(this.a_21.a_2 + 4, this.a_21.b + this.a_21.j + 4);
            this.d(this.a_21.a_2 + this.a_21.i - 4, this.a_21.b + this.a_21.j + 4);
        }

        for (int idx = 0; idx < this.g_6.size(); ++idx) {
            if (((Game_2$2) this.g_6.elementAt(idx)).c <= -250) {
                this.g_6.removeElementAt(idx);
                --idx;
            }
        }

        if (this.p_3) {
            // Gauge target: 18 - 3*(gear+1), so gear 1 gives 12 bars and gear 5 gives 0. d moves
            // one bar per tick toward it.
            this.c = 18 - (this.a_21.d + 1) * 3;
            if (this.d > this.c) {
                --this.d;
            }

            if (this.d < this.c) {
                ++this.d;
            }
        }

        if (this.n == 0 || this.n == 1 || this.n == 2 || this.n == 4) {
            if (!this.o_3) {
                // ab = 15*J/L segments. On level 0 (L = 10800), J = 5400 lights segment 7. L must
                // be nonzero here, and these four levels all set it.
                this.ab = 15 * this.J / this.L;
            }

            this.ac = 15 * this.M / this.L;
            // r sweeps 0..29 but draws only below 15. When it reaches ac, the segment of M, that
            // segment pulses to 250 and fades 10 per tick down to 80.
            if (this.r > this.ab && this.r < 15 && this.r == this.ac) {
                this.a_11[this.ac] = 250;
            }

            for (int seg = 0; seg < 15; ++seg) {
                if (this.a_11[seg] > 80) {
                    this.a_11[seg] -= 10;
                }
            }

            ++this.r;
            if (this.r == 30) {
                this.r = 0;
            }
        }

        // al is 0 while racing, 1 while a closing dialog runs its 3 s, and 2 once the run is over.
        if (this.al == 1 && this.a_4 < this.c_2) {
            this.al = 2;
            this.p_3 = false;
        }

        if (this.al == 2) {
            // After the run ends, the player climbs 10 px per tick (g_5[4]). D() advances the
            // level once b < 0.
            this.a_21.b -= this.g_5[this.g_5.length - 2];
        }
    }

    public final void B() {
        if (this.N == 0) {
            this.ah += 25;
            if (this.ah / 100 == 3) {
                this.ah = 0;
            }
        }

        this.z();
        if (this.j != 112) {
            this.A();
            if (this.a_21.b > this.u) {
                this.a_21.b -= 2;
            }

            Game_2$1 lead;
            if (!this.p_3 && this.n < 5 && this.c_8.size() == 2
                    && (lead = (Game_2$1) this.c_8.elementAt(0)).b > this.u) {
                lead.b -= 2;
            }

            if (this.a_21.b < this.u) {
                this.a_21.b += 2;
            }

            // Y scrolls the road tiles. Each time it passes 0 it drops by af, one tile row, and
            // aw, ax and av advance.
            this.Y += this.g_5[this.a_21.d];
            this.Z += this.g_5[this.a_21.d] * 20;
            this.J += this.g_5[this.a_21.d];
            if (this.Y > 0) {
                this.Y -= this.af;
                ++this.aw;
                ++this.ax;
                ++this.av;
                // On levels 5 and 6, every fourth row adds a kind-4 object above the screen, drawn
                // over the cars.
                if (this.av == 4 && this.n >= 5) {
                    Game_2$4 obj = new Game_2$4(this);
                    this.f_6.addElement(obj);
                    obj.c = 4;
                    obj.b = -80;
                    this.av = 0;
                }

                if (this.ax == this.ay && this.n >= 5) {
                    Game_2$4 obj = new Game_2$4(this);
                    this.f_6.addElement(obj);
                    obj.c = 3;
                    obj.b = -80;
                    this.ax = 0;
                    // The next kind-3 object comes 2 to 5 rows later, and 6 rows rarely.
                    this.ay = a_2(4) + 2;
                }

                if (this.ax >= this.ay && this.n == 2 && this.al == 0) {
                    Game_2$4 obj = new Game_2$4(this);
                    this.f_6.addElement(obj);
                    this.ax = 0;
                    this.ay = a_2(3) + 3;
                    if (a_2(10) == 0) {
                        obj.c = 5;
                    }
                }

                if (this.n == 4 && this.ax >= this.ay && this.J < this.L && this.al == 0) {
                    Game_2$4 gap = new Game_2$4(this);
                    this.f_6.addElement(gap);
                    gap.c = 1;
                    gap.b = -130;
                    Game_2$4 ramp = new Game_2$4(this);
                    ramp.a();
                    ramp.b = -80;
                    this.f_6.addElement(ramp);
                    // ay is 1 only right after code 61, so that forced ramp is placed at the
                    // player's x.
                    if (!this.p_3 && this.ay == 1) {
                        ramp.a = this.a_21.a_2;
                    }

                    this.ay = a_2(4) + 3;
                    this.ax = 0;
                }
            }

            if (this.Z > 0) {
                this.Z -= 100 * this.af;
            }

            if (this.a_3 < this.b_2) {
                ++this.a_3;
            }

            this.x();
        }
    }

    public final void C() {
        // Saves the state so that a later tick in state 104 restores it.
        this.k = this.j;
        this.f();
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == 42) {
            this.h_2 = true;
        }

        if (keyCode == -7 || keyCode == 35) {
            this.i_2 = true;
        }

        // These are the Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8. Each flag
        // stays set until D() consumes it or the key is released.
        if (this.getGameAction(keyCode) == 2) {
            this.c_3 = true;
        }

        if (this.getGameAction(keyCode) == 5) {
            this.f_3 = true;
        }

        if (this.getGameAction(keyCode) == 1) {
            this.d_3 = true;
        }

        if (this.getGameAction(keyCode) == 6) {
            this.e_4 = true;
        }

        if (this.getGameAction(keyCode) == 8) {
            this.g_2 = true;
        }

        // Any key skips the splash screens. The flags are cleared so that key does nothing else.
        if (this.j == 110) {
            this.a(150);
            this.f_2 = System.currentTimeMillis() + 4000L;
            this.h_2 = false;
            this.i_2 = false;
            this.c_3 = false;
            this.f_3 = false;
            this.d_3 = false;
            this.e_4 = false;
        } else if (this.j == 150) {
            // The game thread's next tick runs b(), as when the 4 s run out.
            this.f_2 = 0L;
            this.h_2 = false;
            this.i_2 = false;
            this.c_3 = false;
            this.f_3 = false;
            this.d_3 = false;
            this.e_4 = false;
        }
    }

    public final void D() {
        switch (this.j) {
            case 1:
                if (this.aA != 0) {
                    return;
                }

                if (this.c_3) {
                    this.aC = 2;
                    this.c_3 = false;
                }

                if (this.f_3) {
                    this.aC = 5;
                    this.f_3 = false;
                }

                if (this.g_2) {
                    this.s();
                    this.g_2 = false;
                }
                break;
            case 102:
                if (this.al == 2 && this.g_2) {
                    this.g_2 = false;
                    if (this.a_21.l == 0 || this.o_3) {
                        this.a(1);
                        return;
                    }

                    if (this.a_21.b < 0) {
                        ++this.n;
                        ++this.s;
                        this.j();
                        return;
                    }
                }

                if (this.p_3) {
                    if (this.g_2) {
                        this.o();
                        this.g_2 = false;
                    }

                    if (this.i_2) {
                        // Pausing opens the menu with a seventh item and the cursor on it; s()
                        // case 6 returns to 102.
                        this.a(1);
                        this.q = 7;
                        this.o = this.q - 1;
                        this.i_2 = false;
                    }

                    // az holds the accelerator down and blocks braking. Each gear up adds 3 to the
                    // gauge target and starts 1 s of wheel sparks (g_4).
                    if (this.d_3 || this.az == 1) {
                        if (this.a_21.d < this.at) {
                            ++this.a_21.d;
                            this.c += 3;
                            this.g_4 = System.currentTimeMillis() + 1000L;
                        }

                        this.d_3 = false;
                        this.e_4 = false;
                    }

                    if (this.e_4 && this.az != 1) {
                        if (this.a_21.d > this.au) {
                            --this.a_21.d;
                            this.c -= 3;
                            this.h_4 = System.currentTimeMillis() + 1000L;
                        }

                        this.e_4 = false;
                        this.g_4 = 0L;
                    }

                    if (this.c_3 && this.a_21.c_2 < this.c_2) {
                        this.a_21.a_2 -= this.an;
                        this.a_21.c -= this.an;

                        for (int lane = 0; lane < this.K; ++lane) {
                            for (int idx = 0; idx < this.a_22[lane].size(); ++idx) {
                                Game_2$1 car = (Game_2$1) this.a_22[lane].elementAt(idx);
                                int side;
                                // Left steering checks sides 1 and 4 and right steering checks 2
                                // and 3. A hit pushes the car 5 px, puts the player 2 px clear of
                                // it, and deals 5 damage to the player and 10 to the car.
                                if ((side = this.a_21.a(car)) == 1 || side == 4) {
                                    car.a_2 -= 5;
                                    this.m_3 = true;
                                    this.a_21.a_2 = this.a_21.g = car.g + car.i + 2;
                                    this.a_21.c = this.a_21.a_2;
                                    this.c_3 = false;
                                    this.a(car, 5, 10);
                                }
                            }
                        }

                        // The player may overhang the road: the left limit is ao - i/3 and the
                        // right limit ap - 2i/3 for x.
                        if (this.a_21.a_2 < this.ao - this.a_21.i / 3) {
                            this.a_21.c = this.ao - this.a_21.i / 3;
                            this.a_21.a_2 = this.a_21.c;
                        }
                    }

                    if (this.f_3 && this.a_21.c_2 < this.c_2) {
                        this.a_21.a_2 += this.an;
                        this.a_21.c += this.an;

                        for (int lane = 0; lane < this.K; ++lane) {
                            for (int idx = 0; idx < this.a_22[lane].size(); ++idx) {
                                Game_2$1 car = (Game_2$1) this.a_22[lane].elementAt(idx);
                                int side;
                                if ((side = this.a_21.a(car)) == 2 || side == 3) {
                                    car.a_2 += 5;
                                    this.m_3 = true;
                                    this.a_21.a_2 = this.a_21.g = car.g - this.a_21.i - 2;
                                    this.a_21.c = this.a_21.a_2;
                                    this.f_3 = false;
                                    this.a(car, 5, 10);
                                }
                            }
                        }

                        if (this.a_21.a_2 > this.ap - this.a_21.i * 2 / 3) {
                            this.a_21.c = this.ap - this.a_21.i * 2 / 3;
                            this.a_21.a_2 = this.a_21.c;
                        }
                    }
                }
                break;
            case 111:
                if (this.d_3 && this.r_3) {
                    --this.V;
                }

                if (this.e_4 && this.q_3) {
                    ++this.V;
                    // V + W may reach length+1; the clamp pulls V back to length - W - 1.
                    if (this.V + this.W > this.b_9.length + 1) {
                        this.V = this.b_9.length - this.W - 1;
                    }
                }

                if (this.i_2) {
                    this.a(this.v);
                }
                break;
            case 112:
                int previous = this.D;
                if (this.d_3) {
                    this.D += this.a_5.a();
                    if (this.D >= 0) {
                        this.D = 0;
                    }

                    this.d_3 = false;
                }

                if (this.e_4) {
                    if (this.a_18.length > 3) {
                        this.D -= this.a_5.a();
                        // D is a non-positive pixel offset that stops three lines short of the
                        // text's end.
                        if (this.D <= -((this.a_18.length - 3) * this.a_5.a())) {
                            this.D = -(this.a_18.length - 3) * this.a_5.a();
                        }
                    }

                    this.e_4 = false;
                }

                if (previous > this.D) {
                    ++this.F;
                }

                if (previous < this.D) {
                    --this.F;
                }

                if (this.i_2) {
                    this.i_2 = false;
                    if ((this.C != this.I || this.s >= 7) && (this.C != this.I || this.s != 7)) {
                        this.a(102);
                    }
                }

                if (this.h_2) {
                    // h_2 steps to the next entry. When the dialog has none left, the same rule as
                    // for i_2 decides whether play resumes.
                    if (!this.a_3(1) && (this.C != this.I || this.s >= 7) && (this.C != this.I || this.s != 7)) {
                        this.a(102);
                    }

                    this.D = 0;
                    this.h_2 = false;
                }
                break;
            case 113:
                if (this.d_3) {
                    if (this.X > 0) {
                        --this.X;
                    }

                    this.d_3 = false;
                }

                if (this.e_4) {
                    if (this.X < 6) {
                        ++this.X;
                    }

                    this.e_4 = false;
                }

                if (this.i_2) {
                    this.a(1);
                    this.i_2 = false;
                }

                // Only unlocked levels (X ≤ w) start. State 105 makes run() call i(), which calls
                // j().
                if ((this.h_2 || this.g_2) && this.X <= this.w) {
                    this.n = this.X;
                    this.a(105);
                    this.h_2 = false;
                    this.g_2 = false;
                }
                break;
            default:
                break;
        }
    }

    // Integer square root (Newton iteration).
    public static int b_3(int value) {
        int result = value;
        if (value <= 0) {
            return 0;
        }

        // The starting guess is chosen by magnitude: 7, 63, 1023 or 16383, or the value itself for
        // 1..4.
        int guess = (value & ~0xffff) > 0 ? ((value & ~0xffffff) > 0 ? 16383 : 1023)
                : ((value & 0xff00) > 0 ? 63 : (value > 4 ? 7 : value));

        while (true) {
            // The half-sum is rounded up, and the loop stops as soon as the guess no longer falls.
            int sum = value / guess + guess;
            guess = sum / 2 + (sum & 1);
            if (result <= guess) {
                break;
            }

            result = guess;
        }

        // Drops the result when value is exactly result*(result-1). The outcome is close to the
        // nearest integer, not the floor: 12 gives 3, 13 gives 4, 20 gives 4.
        if (value / result == result - 1 && value % result == 0) {
            --result;
        }

        return result;
    }

    public void keyReleased(int keyCode) {
        if (keyCode == -6 || keyCode == 42) {
            this.h_2 = false;
        }

        if (keyCode == -7 || keyCode == 35) {
            this.i_2 = false;
        }

        if (this.getGameAction(keyCode) == 2) {
            this.c_3 = false;
        }

        if (this.getGameAction(keyCode) == 5) {
            this.f_3 = false;
        }

        if (this.getGameAction(keyCode) == 1) {
            this.d_3 = false;
        }

        if (this.getGameAction(keyCode) == 6) {
            this.e_4 = false;
        }

        if (this.getGameAction(keyCode) == 8) {
            this.g_2 = false;
        }
    }
}
