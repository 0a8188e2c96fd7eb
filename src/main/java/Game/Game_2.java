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

import unnamed.BitmapFont;
import unnamed.Settings;
import unnamed.Strings;

public class Game_2 extends GameCanvas implements Runnable {
    public GameMIDlet midlet = null;
    public Settings settings;
    public int a_3 = 0;
    public int b_2 = 0;
    public long overlayUntil = 0L;
    public final BitmapFont font = new BitmapFont();
    public String[] texts = new String[20];
    public int gaugeTarget = 0;
    public int gauge = 0;
    public int gaugeX = 133;
    public int clockX = 184;
    public int gaugeStep = 3;
    public int gapSpread = 40;
    public int gapBase = 130;
    public int state = 100;
    public int savedState = 100;
    public boolean soundOn = true;
    public Thread thread = null;
    public static Random randomGenerator = new Random(System.currentTimeMillis());
    public int sleepMs = 5;
    public long tickMs;
    public long now = 0L;
    public long nextTick = 0L;
    public long nextSecond = 0L;
    public long splashUntil;
    public int frames = 0;
    public boolean countFrames = false;
    public boolean leftKey = false;
    public boolean upKey = false;
    public boolean downKey = false;
    public boolean rightKey = false;
    public boolean fireKey = false;
    public boolean softLeftKey = false;
    public boolean softRightKey = false;
    public Image backIcon;
    public int level;
    public int menuItem = 0;
    public int lastMenuItem = 0;
    public int menuItems;
    public int radarSweep = 0;
    public int loadedLevel = 0;
    public int scriptPos = 0;
    public int restY;
    public int[] radarGlow = new int[15];
    /**
     * Maximum health per car type, indexed by firstFrame/4: 9 types for the 36 frames of
     * carImages.
     */
    public int[] typeHealth = {100, 100, 40, 50, 30, 35, 20, 50, 50};
    public int previousState = 0;
    public Image splashImage;
    public Image menuImage;
    public Image logoImage;
    public Image secondSplashImage;
    public Image radarImage;
    public Image targetImage;
    public Image[] bonusImages = new Image[4];
    public Image[] carImages = new Image[36];
    public Image[] blastImages = new Image[7];
    public Image gaugeImage = null;
    public Image cityRoadImage = null;
    public Image crossingImage = null;
    public Image roadsideLeftImage = null;
    public Image roadsideRightImage = null;
    public Image forestRoadImage = null;
    public Image treeImage = null;
    public Image potholeImage = null;
    public Image bridgeRoadImage = null;
    public Image bridgeGapImage = null;
    public Image rampImage = null;
    public Image[] waterImages = new Image[3];
    public Image airborneImage = null;
    public Image facesImage = null;
    public Image[] bubbleImages = new Image[4];
    public Image dropImage;
    public String resPath = "";
    public int[] brakeGlow = new int[441];
    public int[] headlightGlow = new int[625];
    public Graphics screen;
    public int levelReached;
    public Font systemFont;
    public int progress;
    public VolumeControl[] volumeControls = new VolumeControl[10];
    public int volume = 50;
    public Player[] players = new Player[10];
    public long sparksUntil = 0L;
    public long brakeUntil = 0L;
    public boolean stopped = false;
    public int gaugeY = 0;
    public int gaugeTargetY = 0;
    public String secondsText;
    public int dialogPos = 0;
    public String dialogLine = "";
    public int dialog = -1;
    public int dialogScroll;
    public int dialogTextOffset = 0;
    public byte[][] dialogLines;
    public int scrollMark = 0;
    public int scrollMarkStep = 0;
    public int speaker = 0;
    public String speakerName = "";
    public byte[] script;
    public Vector dialogEntries = new Vector();
    public int lastDialog = 0;
    public Car player;
    public int distance;
    public int laneCount;
    public int goalDistance;
    public int markedCarDistance;
    public boolean markedCarCame;
    public int[] laneX = new int[3];
    public Vector[] lanes = new Vector[3];
    public int terrain;
    public int minutes = 0;
    public int seconds = 0;
    public boolean clockOn = false;
    public int moneyTruckRams = 0;
    /**
     * Row n covers level n. Columns 2 to 8 say whether loadLevelImages() loads carImages frames
     * 4*col .. 4*col+3. Frames 0..7 always load, and columns 0 and 1 are not read here.
     */
    public int[][] levelCarTypes = {{0, 1, 1, 0, 1, 0, 1, 1, 0}, {0, 1, 1, 0, 1, 1, 1, 1, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 1, 1, 0, 1, 0, 1, 1, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 1, 1, 1, 1, 1, 1, 1},
            {0, 1, 1, 1, 1, 1, 1, 1, 1}};
    public int markedRams = 0;
    public byte[][] textLines;
    public int textAlign = 0;
    public int menuRow = 0;
    public int lastMenuRow = 0;
    public int textScroll = 0;
    public int textRows = 0;
    public int levelCursor = 0;
    public int roadY;
    public int Z;
    public Vector trees = new Vector();
    public long nextTree;
    public Vector cars = new Vector();
    public int carFrame = 0;
    public Vector d_8 = new Vector();
    public Vector animations = new Vector();
    public int radarProgress;
    public int radarMarked;
    public int[] carsAhead = new int[3];
    public boolean flash;
    public int closingSpeed;
    public boolean raining = false;
    public int rain = 0;
    public int tileHeight = 0;
    public byte tileRows = 5;
    public int waterColumns = 0;
    public int waterPhase = 0;
    public int waterFrame = 0;
    public String failReason = "";
    public int radarX = 45;
    public int radarSegment = 10;
    public boolean failed = false;
    public int runState;
    public int wrecks = 0;
    public Animation animation;
    /**
     * Pixels scrolled per tick for a car's gear, which runs 0..5. The last entry also sets the
     * level goals.
     */
    public int[] gearSpeeds = {2, 4, 6, 8, 10, 12};
    public int steerStep;
    public int roadLeft;
    public int roadRight;
    public int aq;
    public int roadsideLeftX;
    public int roadsideRightX;
    public int topGear;
    public int lowGear;
    public long scriptWait;
    public int roadsideRows;
    public int scriptRows;
    public int objectRows;
    public int nextObjectRow;
    public Vector roadObjects;
    public boolean raceOn;
    public int fullThrottle;
    public int menuSlide;
    public int lastMenuSlide;
    public int menuMove;
    public boolean moreBelow;
    public boolean moreAbove;
    public Vector drops;
    public Vector debris;

    public final void setState(int newState) {
        this.previousState = this.state;
        // previousState keeps the previous state so that handleKeys() case 111 can return to it.
        // The key flags are cleared so a press does not carry into the new state.
        this.state = newState;
        if (this.state == 113) {
            this.levelReached = this.settings.values[2];
        }

        this.fireKey = false;
        this.softLeftKey = false;
        this.softRightKey = false;
        this.upKey = false;
        this.downKey = false;
        this.leftKey = false;
        this.rightKey = false;
    }

    public Game_2(GameMIDlet midlet) {
        super(false);
        this.steerStep = 4;
        this.roadLeft = 30;
        this.roadRight = 117;
        this.aq = 0;
        this.roadsideLeftX = 0;
        this.roadsideRightX = 0;
        this.topGear = 5;
        this.lowGear = 1;
        this.scriptWait = 0L;
        this.roadsideRows = 0;
        this.scriptRows = 0;
        this.objectRows = 0;
        this.nextObjectRow = 0;
        this.roadObjects = new Vector();
        this.raceOn = true;
        this.menuSlide = 0;
        this.lastMenuSlide = -180;
        this.menuMove = 0;
        this.drops = new Vector();
        this.debris = new Vector();
        this.setFullScreenMode(true);
        this.screen = this.getGraphics();
        this.systemFont = Font.getDefaultFont();

        // Radial glow sprites (ARGB), alpha fading from the centre outwards.
        for (int col = 0; col < 21; ++col) {
            for (int row = 0; row < 21; ++row) {
                int dist = sqrt(Math.abs(col - 10) * Math.abs(col - 10) + Math.abs(row - 10) * Math.abs(row - 10));
                if (dist <= 10) {
                    // Alpha is 200 at the centre, 100 at distance 5 and 0 at distance 10. Pixels
                    // past the radius are fully transparent. The shift puts alpha in the top byte;
                    // the int goes negative but keeps the bits. sqrt rounds, so pixels a little
                    // beyond 10 still count.
                    this.brakeGlow[row * 21 + col] = ((200 - 200 * dist / 10) << 24) + 16711680;
                } else {
                    this.brakeGlow[row * 21 + col] = 0;
                }
            }
        }

        for (int col = 0; col < 25; ++col) {
            for (int row = 0; row < 25; ++row) {
                int dist = sqrt(Math.abs(col - 12) * Math.abs(col - 12) + Math.abs(row - 12) * Math.abs(row - 12));
                if (dist <= 12) {
                    // Same fade on a 25x25 grid with radius 12; adding 0xFF00 also fills the green
                    // byte.
                    this.headlightGlow[row * 25 + col] = ((200 - 200 * dist / 12) << 24) + 16711680 + 65280;
                } else {
                    this.headlightGlow[row * 25 + col] = 0;
                }
            }
        }

        this.settings = new Settings();
        this.settings.load();
        this.soundOn = this.settings.values[0] != 0;
        this.resPath = "/res/";
        this.midlet = midlet;
        this.countFrames = false;
        this.tickMs = 66L;
        reseed();
        this.midlet.setGame(this);
        this.font.load("font1");
        this.loadTexts();

        try {
            this.splashImage = Image.createImage(this.resPath + "zast.png");
            this.logoImage = Image.createImage(this.resPath + "logo.png");
            this.secondSplashImage = Image.createImage(this.resPath + "moff.png");
        } catch (Exception ex) {
            System.out.println("Error: " + ex);
        }

        for (int lane = 0; lane < 3; ++lane) {
            this.lanes[lane] = new Vector();
        }
    }

    public final void render() {
        this.draw(this.screen);
        this.flushGraphics();
    }

    public final void load() {
        System.gc();
        this.setState(109);
        this.loadImages();

        try {
            if (this.soundOn) {
                this.playMusic(0, 1);
            }
        } catch (Exception ex) {
        }

        this.setState(1);
    }

    public final void showProgress(int progress) {
        this.progress = progress;
        this.render();
    }

    public final void playMusic(int index, int loops) {
        try {
            this.players[index].prefetch();
            this.players[index].setLoopCount(loops);
            this.players[index].start();
        } catch (Exception ex) {
            System.out.println("MIDI: " + ex);
        }
    }

    public final void stopMusic() {
        for (int idx = 0; idx < this.players.length; ++idx) {
            if (this.players[idx] != null) {
                try {
                    this.players[idx].stop();
                } catch (Exception ex) {
                }
            }
        }
    }

    public final void loadMusic(String path, int index) {
        try {
            // Players are kept by index in players, with their volume controls in volumeControls.
            this.players[index] = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
            this.players[index].realize();
            this.volumeControls[index] = (VolumeControl) this.players[index].getControl("javax.microedition.media.control.VolumeControl");
            this.volumeControls[index].setLevel(this.volume);
        } catch (Exception ex) {
            System.out.println("Load MIDI: " + ex);
        }
    }

    public final void loadImages() {
        try {
            this.loadMusic(this.resPath + "main.mid", 0);
            this.showProgress(0);
            this.menuImage = Image.createImage(this.resPath + "menu.png");
            this.showProgress(4);
            this.showProgress(15);
            this.gaugeImage = Image.createImage(this.resPath + "speed.png");
            this.radarImage = Image.createImage(this.resPath + "radar.png");

            for (int idx = 0; idx < 4; ++idx) {
                this.blastImages[idx] = Image.createImage(this.resPath + "expl_" + idx + ".png");
            }

            this.blastImages[4] = Image.createImage(this.resPath + "boom3.png");
            this.blastImages[5] = Image.createImage(this.resPath + "boom2.png");
            this.blastImages[6] = Image.createImage(this.resPath + "boom1.png");
            this.showProgress(50);
            this.facesImage = Image.createImage(this.resPath + "Heroes/faces.png");
            this.showProgress(60);
            this.targetImage = Image.createImage(this.resPath + "target.png");
            this.showProgress(80);
            this.bubbleImages[0] = Image.createImage(this.resPath + "emo/buble.png");
            this.bubbleImages[1] = Image.createImage(this.resPath + "emo/hey.png");
            this.bubbleImages[2] = Image.createImage(this.resPath + "emo/say.png");
            this.bubbleImages[3] = Image.createImage(this.resPath + "emo/fuck.png");
            this.bonusImages[0] = Image.createImage(this.resPath + "bonus/1.png");
            this.bonusImages[2] = Image.createImage(this.resPath + "bonus/3.png");
            this.bonusImages[3] = Image.createImage(this.resPath + "bonus/4.png");
            this.backIcon = Image.createImage(this.resPath + "backicon.png");
            this.showProgress(100);
        } catch (Exception ex) {
            System.out.println("" + ex);
        }
    }

    public final void start() {
        this.thread = new Thread(this);
        this.stopped = false;
        this.setState(110);
        this.splashUntil = System.currentTimeMillis() + 4000L;
        this.thread.start();
        this.menuItems = 6;
    }

    public final void stop() {
        this.stopped = true;
        // Setting stopped and clearing thread end run() at its next check.
        this.thread = null;
        this.state = 100;
    }

    public static void reseed() {
        randomGenerator.setSeed(System.currentTimeMillis());
    }

    public static int random(int bound) {
        // Returns 0..bound-1 about evenly, and bound itself only for the extreme nextInt values.
        // For bound 4 the divisor is 536870911, and MAX_VALUE gives 4. Both signs fold onto the
        // same values through abs. A bound of 0 throws ArithmeticException.
        return Math.abs(randomGenerator.nextInt() / (Integer.MAX_VALUE / bound));
    }

    public void run() {
        Thread current = Thread.currentThread();

        while (current == this.thread && !this.stopped) {
            // Ticks at most once every tickMs ms (66 ms, about 15 per second), and between ticks the
            // loop polls without sleeping. Input (handleKeys) is handled before the state step and the
            // paint.
            this.now = System.currentTimeMillis();
            if (this.now >= this.nextTick) {
                this.handleKeys();
                this.nextTick = this.now + this.tickMs;
                switch (this.state) {
                    case 5:
                        this.startRace();
                        break;
                    case 102:
                        if (this.countFrames) {
                            ++this.frames;
                        }

                        // gaugeTargetY is the gauge's target offset, and drawRace() moves gaugeY toward
                        // it 2 px per frame. So -12 raises the gauge in 6 frames, and state 112
                        // (gaugeTargetY = 0) lowers it again.
                        this.gaugeTargetY = -12;
                        this.raceTick();
                        break;
                    case 104:
                        this.state = this.savedState;
                        break;
                    case 105:
                        this.startLevel();
                        break;
                    // The splash goes 110 to 150 after 4 s, and 150 to load() after 4 s more. A key
                    // press skips each step.
                    case 110:
                        if (this.now > this.splashUntil) {
                            this.setState(150);
                            this.splashUntil = System.currentTimeMillis() + 4000L;
                        }
                        break;
                    case 112:
                        this.gaugeTargetY = 0;
                        break;
                    case 150:
                        if (this.now > this.splashUntil) {
                            // load() runs on this thread. showProgress(progress) paints each step
                            // directly, so the bar advances during loading.
                            this.load();
                        }
                        break;
                    default:
                        break;
                }

                if (!this.stopped) {
                    this.render();

                    try {
                        Thread.sleep(this.sleepMs);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    public final void draw(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        BitmapFont.setGraphics(graphics);
        switch (this.state) {
            case 101:
                this.drawRace(graphics);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(54, 136, 132, 48);
                graphics.setColor(100, 100, 100);
                graphics.drawRect(55, 137, 129, 45);
                this.font.draw(this.font.glyphs(Strings.messages[5]), 120, 152, Graphics.HCENTER | Graphics.TOP);
                break;
            case 102:
                this.drawRace(graphics);
                if (this.now > this.nextSecond) {
                    this.nextSecond = this.now + 1000L;
                    // frames restarts every second; run() raises it per tick in state 102, but only
                    // when countFrames is set.
                    this.frames = 0;
                    if (this.clockOn && this.raceOn) {
                        // Once a second (nextSecond), seconds count down and borrow from minutes.
                        // Example: 2:00 becomes 1:59. The 0:00 test below fires on the same second
                        // seconds reach 0 with minutes at 0. The clock lives in the paint path, so it
                        // stops whenever the state is not 102.
                        --this.seconds;
                        if (this.seconds < 0) {
                            --this.minutes;
                            if (this.minutes >= 0) {
                                this.seconds = 59;
                            }
                        }

                        this.secondsText = "" + this.seconds;
                        if (this.secondsText.length() == 1) {
                            this.secondsText = "0" + this.secondsText;
                        }

                        if (this.seconds <= 0 && this.minutes <= 0 && !this.failed && this.runState == 0) {
                            if (this.level == 3) {
                                this.showOverlay(7);
                            }

                            this.failed = true;
                            this.runState = 2;
                            this.failReason = Strings.messages[2];
                        }
                    }
                }

                if (this.clockOn && this.raceOn) {
                    this.font.draw("" + this.minutes + ":" + this.secondsText, this.clockX, 307, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 112:
                this.drawRace(graphics);
                graphics.setClip(0, 0, 240, 320);
                this.drawDialogBar(graphics);
                this.font.draw(this.font.glyphs("<<"), 1, 320 - this.font.height() - 3, Graphics.LEFT | Graphics.TOP);
                break;
            default:
                this.drawScreen(graphics);
        }
    }

    public final void openDialog(int dialog) {
        this.upKey = false;
        this.downKey = false;
        this.softLeftKey = false;
        this.softRightKey = false;
        // Opens the dialog as modal state 112. raceTick() skips moveAll() while in it, so the race
        // stops until the dialog closes, and so does the clock, which only ticks while 102 is drawn.
        this.dialog = dialog;
        this.setState(112);
        this.dialogScroll = 0;
        int found = 0;

        for (int idx = 0; idx < this.dialogEntries.size(); ++idx) {
            String entry = (String) this.dialogEntries.elementAt(idx);
            if (entry.startsWith("// -")) {
                if (dialog == found) {
                    // idx is the dialog's '// -' line. dialogPos skips that line's trailing text and
                    // lands on the first speaker tag, which stepDialog(0) shows. Every '// -' line
                    // counts here, while loadDialogs counts only '// - DIALOG' lines into lastDialog.
                    this.dialogPos = idx + 2;
                    break;
                }

                ++found;
            }
        }

        this.stepDialog(0);
    }

    private void drawDialogBar(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 50);
        graphics.setColor(100, 100, 102);
        graphics.drawRect(1, 1, 237, 47);
        this.font.drawLines(this.dialogLines, 40, 3 + this.dialogTextOffset, 50, this.dialogScroll, Graphics.LEFT | Graphics.TOP, true);
        if (this.scrollMarkStep > 0) {
            graphics.setColor(232, 138, 3);
            graphics.drawLine(235, 5, 235, 5 + 3 * this.font.height());
            this.font.draw("-", 235, this.scrollMark * this.scrollMarkStep / 100, Graphics.HCENTER | Graphics.TOP);
        }

        graphics.setColor(15239683);
        graphics.setClip(3, 3, 34, 34);
        // Clip to the 34x34 box, then shift the strip left by 34*speaker so that frame speaker shows;
        // speaker = 2 draws at x = -65.
        graphics.drawImage(this.facesImage, 3 - 34 * this.speaker, 3, 0);
        this.font.draw(this.font.glyphs(this.speakerName), 20, 35, Graphics.HCENTER | Graphics.TOP);
        // The back icon shows only in the modal state, not in the timed overlay.
        if (this.state == 112) {
            this.drawBackIcon(graphics);
        }

        graphics.setClip(0, 0, 240, 320);
    }

    public final boolean stepDialog(int step) {
        this.dialogPos += 2 * step;
        // A step lands on the next tag, and a '// -' tag ends the current dialog. Each dialog
        // block must be followed by another '// -' line, or stepping past its last entry reads
        // beyond dialogEntries.
        String entry = (String) this.dialogEntries.elementAt(this.dialogPos);
        if (entry.startsWith("// -")) {
            return false;
        } else {
            // Entries alternate as loadDialogs stored them: the tag at dialogPos and its text at
            // dialogPos + 1.
            this.dialogLine = (String) this.dialogEntries.elementAt(this.dialogPos + 1);
            this.dialogLines = this.font.wrap(this.dialogLine, 194);
            this.scrollMarkStep = this.dialogLines.length - 3;
            this.scrollMark = 0;
            // scrollMarkStep is the marker step per scrolled line, in hundredths of a pixel. Five lines
            // of height 10 give 3000 / 2 = 1500, so after scrollMark = 2 steps the mark is 30 px down,
            // the length of the 3-line track in drawDialogBar.
            this.scrollMarkStep = this.scrollMarkStep > 0 ? 3 * this.font.height() * 100 / this.scrollMarkStep : 0;
            this.dialogLine = (String) this.dialogEntries.elementAt(this.dialogPos);
            // An unknown tag keeps the previous speaker and name.
            if (this.dialogLine.startsWith("// BOSS")) {
                this.speaker = 0;
                this.speakerName = "Босс";
            }

            if (this.dialogLine.startsWith("// MENT")) {
                this.speaker = 1;
                this.speakerName = "Мент";
            }

            if (this.dialogLine.startsWith("// DIMON")) {
                this.speaker = 2;
                this.speakerName = "Димон";
            }

            if (this.dialogLine.startsWith("// KILLA")) {
                this.speaker = 3;
                this.speakerName = "Кила";
            }

            if (this.dialogLine.startsWith("// KOT")) {
                this.speaker = 4;
                this.speakerName = "Кот";
            }

            if (this.dialogLine.startsWith("// RAMA")) {
                this.speaker = 5;
                this.speakerName = "Рама";
            }

            return true;
        }
    }

    public final void showIntro() {
        // state is set to 5 first so that setState(111) saves 5 as the return state. Leaving the text
        // screen then reaches state 5, whose tick in run() calls startRace() to start the race.
        this.state = 5;
        this.setState(111);
        this.textScroll = 0;
        this.textLines = this.font.wrap(this.texts[10], 200);
        this.textAlign = 0;
    }

    public final void startLevel() {
        this.a_3 = 0;
        this.b_2 = 0;
        this.enterLevel();
    }

    public final void enterLevel() {
        if (this.level == 7) {
            this.loadText("/res/levels/outro.utf", 11, 1);
            // Level 7 loads the outro into texts[11] and shows it with the menu as the return state.
            this.state = 1;
            this.setState(111);
            this.textScroll = 0;
            this.textLines = this.font.wrap(this.texts[11], 200);
            this.textAlign = 0;
            return;
        }

        if (this.level > this.settings.values[2]) {
            this.settings.values[2] = this.level;
            this.settings.save();
        }

        this.loadedLevel = this.level;
        this.loadLevel();
        this.showIntro();
        this.scriptWait = 0L;
    }

    public final void loadLevel() {
        // The level text goes into texts[10], which showIntro() shows.
        this.loadText("/res/levels/level" + (this.loadedLevel + 1) + ".utf", 10, 1);

        DataInputStream stream = null;

        try {
            this.script = new byte[240];
            String path = "/res/levels/" + this.loadedLevel + ".lvl";
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            // Each non-space byte is an event code, stored with the count of spaces preceding it.
            byte gap = 0;
            int count = 0;

            // The count guard is not what ends this loop. It leaves through the exception at end
            // of stream, or when a 121st code would overrun the 240-byte table, and the catch
            // below keeps what was read. Entries are (code, gap) pairs, so at most 120 codes fit.
            while (count != 10000) {
                byte code = stream.readByte();
                if (code == ' ') {
                    ++gap;
                } else {
                    this.script[count * 2] = code;
                    this.script[count * 2 + 1] = gap;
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

        this.freeLevel();
        this.loadLevelImages();
        this.loadDialogs();
    }

    public final void loadLevelImages() {
        try {
            if (this.level < 3) {
                this.forestRoadImage = Image.createImage(this.resPath + "Terrains/Forest/forest_road.png");
                this.treeImage = Image.createImage(this.resPath + "Terrains/Forest/tree_1.png");
                if (this.level == 2) {
                    this.potholeImage = Image.createImage(this.resPath + "Terrains/brokenroad.png");
                }
            }

            if (this.level >= 3 && this.level < 5) {
                this.bridgeRoadImage = Image.createImage(this.resPath + "Terrains/Bridge/bridge_road.png");
                // waterColumns is the number of 16-px water columns per side. A 128-px road gives
                // (240-128)/2 = 56, 56/16 = 3, plus 1 for the partial column, so 4.
                this.waterColumns = (240 - this.bridgeRoadImage.getWidth()) / 2;
                this.waterColumns /= 16;
                ++this.waterColumns;
                this.waterImages[0] = Image.createImage(this.resPath + "Terrains/Bridge/water_1.png");
                this.waterImages[1] = Image.createImage(this.resPath + "Terrains/Bridge/water_2.png");
                this.waterImages[2] = Image.createImage(this.resPath + "Terrains/Bridge/water_3.png");
                if (this.level == 4) {
                    this.bridgeGapImage = Image.createImage(this.resPath + "Terrains/Bridge/broken.png");
                    this.rampImage = Image.createImage(this.resPath + "Terrains/Bridge/ramp.png");
                    this.airborneImage = Image.createImage(this.resPath + "Cars/hicar.png");
                }
            }

            if (this.level >= 5) {
                this.cityRoadImage = Image.createImage(this.resPath + "Terrains/City/road.png");
                this.crossingImage = Image.createImage(this.resPath + "Terrains/City/perehod.png");
                this.roadsideLeftImage = Image.createImage(this.resPath + "Terrains/City/fon1.png");
                this.roadsideRightImage = Image.createImage(this.resPath + "Terrains/City/fon2.png");
                this.dropImage = Image.createImage(this.resPath + "drop.png");
            }

            this.carImages[0] = Image.createImage(this.resPath + "Cars/0/BMW_1.png");
            this.carImages[1] = Image.createImage(this.resPath + "Cars/0/BMW_2.png");
            this.carImages[2] = Image.createImage(this.resPath + "Cars/0/BMW_3.png");
            this.carImages[3] = Image.createImage(this.resPath + "Cars/0/BMW_4.png");
            this.carImages[4] = Image.createImage(this.resPath + "Cars/0/mersedes_S_1.png");
            this.carImages[5] = Image.createImage(this.resPath + "Cars/0/mersedes_S_2.png");
            this.carImages[6] = Image.createImage(this.resPath + "Cars/0/mersedes_S_3.png");
            this.carImages[7] = Image.createImage(this.resPath + "Cars/0/mersedes_S_4.png");
            // A set whose flag is 0 stays null after freeLevel(), so traffic on that level must not use
            // that type.
            if (this.levelCarTypes[this.level][2] == 1) {
                this.carImages[8] = Image.createImage(this.resPath + "Cars/1/small_truck_1.png");
                this.carImages[9] = Image.createImage(this.resPath + "Cars/1/small_truck_2.png");
                this.carImages[10] = Image.createImage(this.resPath + "Cars/1/small_truck_3.png");
                this.carImages[11] = Image.createImage(this.resPath + "Cars/1/small_truck_4.png");
            }

            if (this.levelCarTypes[this.level][3] == 1) {
                this.carImages[12] = Image.createImage(this.resPath + "Cars/2/track_1.png");
                this.carImages[13] = Image.createImage(this.resPath + "Cars/2/track_2.png");
                this.carImages[14] = Image.createImage(this.resPath + "Cars/2/track_3.png");
                this.carImages[15] = Image.createImage(this.resPath + "Cars/2/track_4.png");
            }

            if (this.levelCarTypes[this.level][4] == 1) {
                this.carImages[16] = Image.createImage(this.resPath + "Cars/3/viper_1.png");
                this.carImages[17] = Image.createImage(this.resPath + "Cars/3/viper_2.png");
                this.carImages[18] = Image.createImage(this.resPath + "Cars/3/viper_3.png");
                this.carImages[19] = Image.createImage(this.resPath + "Cars/3/viper_4.png");
            }

            if (this.levelCarTypes[this.level][5] == 1) {
                this.carImages[20] = Image.createImage(this.resPath + "Cars/4/DPS_1.png");
                this.carImages[21] = Image.createImage(this.resPath + "Cars/4/DPS_2.png");
                this.carImages[22] = Image.createImage(this.resPath + "Cars/4/DPS_3.png");
                this.carImages[23] = Image.createImage(this.resPath + "Cars/4/DPS_4.png");
            }

            if (this.levelCarTypes[this.level][6] == 1) {
                this.carImages[24] = Image.createImage(this.resPath + "Cars/5/Honda_civic_1.png");
                this.carImages[25] = Image.createImage(this.resPath + "Cars/5/Honda_civic_2.png");
                this.carImages[26] = Image.createImage(this.resPath + "Cars/5/Honda_civic_3.png");
                this.carImages[27] = Image.createImage(this.resPath + "Cars/5/Honda_civic_4.png");
            }

            if (this.levelCarTypes[this.level][7] == 1) {
                this.carImages[28] = Image.createImage(this.resPath + "Cars/6/BMW_X5_1.png");
                this.carImages[29] = Image.createImage(this.resPath + "Cars/6/BMW_X5_2.png");
                this.carImages[30] = Image.createImage(this.resPath + "Cars/6/BMW_X5_3.png");
                this.carImages[31] = Image.createImage(this.resPath + "Cars/6/BMW_X5_4.png");
            }

            if (this.levelCarTypes[this.level][8] == 1) {
                this.carImages[32] = Image.createImage(this.resPath + "Cars/7/Money_track_1.png");
                this.carImages[33] = Image.createImage(this.resPath + "Cars/7/Money_track_2.png");
                this.carImages[34] = Image.createImage(this.resPath + "Cars/7/Money_track_3.png");
                this.carImages[35] = Image.createImage(this.resPath + "Cars/7/Money_track_4.png");
            }
        } catch (Exception ex) {
        }
    }

    public final void freeLevel() {
        // Frees the previous level's art and objects before loadLevelImages() reloads them. The logo
        // and splash images go for good.
        this.logoImage = null;
        this.secondSplashImage = null;
        this.forestRoadImage = null;
        this.treeImage = null;
        this.potholeImage = null;
        this.bridgeRoadImage = null;
        this.bridgeGapImage = null;
        this.rampImage = null;
        this.airborneImage = null;
        this.waterImages[0] = null;
        this.waterImages[1] = null;
        this.waterImages[2] = null;
        this.cityRoadImage = null;
        this.crossingImage = null;
        this.roadsideLeftImage = null;
        this.roadsideRightImage = null;
        this.dropImage = null;
        this.carImages[8] = null;
        this.carImages[9] = null;
        this.carImages[10] = null;
        this.carImages[11] = null;
        this.carImages[12] = null;
        this.carImages[13] = null;
        this.carImages[14] = null;
        this.carImages[15] = null;
        this.carImages[16] = null;
        this.carImages[17] = null;
        this.carImages[18] = null;
        this.carImages[19] = null;
        this.carImages[20] = null;
        this.carImages[21] = null;
        this.carImages[22] = null;
        this.carImages[23] = null;
        this.carImages[24] = null;
        this.carImages[25] = null;
        this.carImages[26] = null;
        this.carImages[27] = null;
        this.carImages[28] = null;
        this.carImages[29] = null;
        this.carImages[30] = null;
        this.carImages[31] = null;
        this.carImages[32] = null;
        this.carImages[33] = null;
        this.carImages[34] = null;
        this.carImages[35] = null;
        this.trees.removeAllElements();

        for (int lane = 0; lane < 3; ++lane) {
            this.lanes[lane].removeAllElements();
        }

        this.cars.removeAllElements();
        this.d_8.removeAllElements();
        this.animations.removeAllElements();
        this.roadObjects.removeAllElements();
        this.drops.removeAllElements();
        this.debris.removeAllElements();
        System.gc();
    }

    private void loadDialogs() {
        this.lastDialog = -1;
        this.dialogEntries.removeAllElements();
        String path = "/res/levels/" + this.loadedLevel + ".utf";
        DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));

        try {
            String pending = "";

            // Reads until end of stream; entries are stored as (text, tag line) pairs.
            while (true) {
                String text = pending;
                String line = stream.readUTF();
                if (line.startsWith("// - DIALOG")) {
                    ++this.lastDialog;
                }

                // Any line starting with '//' closes the text gathered so far. The stored pair is
                // (text before this tag, tag), so a tag's own text ends up right after it. Text
                // after the final tag is dropped, because the loop leaves through the
                // end-of-stream exception.
                if (line.startsWith("//")) {
                    this.dialogEntries.addElement(text);
                    this.dialogEntries.addElement(line);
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

    public final void startRace() {
        // A new run drops the menu's "continue" item that a paused run added.
        this.menuItems = 6;
        this.fullThrottle = 0;
        this.runState = 0;
        this.radarSweep = 0;
        this.failed = false;
        this.laneCount = 0;
        this.scriptPos = 0;
        this.distance = 0;
        this.roadY = 0;
        this.Z = 0;
        // Set directly rather than through setState(), so previousState and the held-key flags stay as
        // they are.
        this.state = 102;
        if (this.level < 5) {
            // Below level 5 a second car joins cars as element 0. raceTick() moves it toward restY
            // together with the player while raceOn is off.
            Car rival = new Car(this, 133, 320, 100);
            rival.setType(4, 0);
            rival.gear = 0;
            this.cars.addElement(rival);
        }

        this.player = new Car(this, 74, 320, 100);
        this.player.setType(0, 0);
        this.player.gear = 0;
        this.gaugeTarget = 0;
        this.gauge = 0;
        this.raceOn = false;
        this.cars.addElement(this.player);
        this.setUpLevel();
    }

    public final void honk() {
        int best = 1000;
        int nearestLane = 0;

        for (int lane = 0; lane < this.laneCount; ++lane) {
            int diff = this.laneX[lane] - this.player.centreX;
            if (diff < 0) {
                diff = -diff;
            }

            if (diff < best) {
                best = diff;
                nearestLane = lane;
            }
        }

        Car ahead = null;
        Car car;

        // The lanes are sorted top-down, so the last car whose bottom is above the player's top is
        // the nearest one ahead. With laneCount = 0 lane 0 is empty, so nothing happens.
        for (int idx = 0; idx < this.lanes[nearestLane].size()
                && (car = (Car) this.lanes[nearestLane].elementAt(idx)).boxY + car.height < this.player.boxY; ++idx) {
            ahead = car;
        }

        if (ahead != null) {
            ahead.honked();
        }
    }

    /**
     * The lane needs at least one car, because lastElement and elementAt(0) throw on an empty
     * Vector. Side 0 adds the new car behind the last one; any other side adds it before the
     * first.
     */
    public final void addLaneCar(int lane, int side) {
        Car car = new Car(this, 0, 0, 30);
        int posY;
        if (side == 0) {
            posY = ((Car) this.lanes[lane].lastElement()).y + (random(this.gapSpread) * 10 + this.gapBase);
            this.lanes[lane].addElement(car);
        } else {
            posY = ((Car) this.lanes[lane].elementAt(0)).y - (random(this.gapSpread) * 10 + this.gapBase);
            this.lanes[lane].insertElementAt(car, 0);
        }

        car.y = posY;
        car.randomType(lane);
        car.lane = lane;
        car.toLane();
        // firstFrame/4 picks the type row of typeHealth; firstFrame = 9 gives typeHealth[2] = 40.
        car.maxHealth = this.typeHealth[car.firstFrame / 4];
        car.health = car.maxHealth;
    }

    public final void setUpLevel() {
        this.gapSpread = 20;
        this.gapBase = 130;
        this.clockOn = false;
        this.wrecks = 0;
        this.raining = false;
        switch (this.level) {
            case 0:
                this.terrain = 1;
                this.gapSpread = 40;
                this.markedCarCame = false;
                // The distance goal is in scroll pixels: 900 * 12 = 10800, about 900 ticks at top
                // speed, or roughly a minute at 66 ms per tick. markedCarDistance = 10000000 keeps the
                // flagged car from appearing.
                this.goalDistance = 900 * this.gearSpeeds[this.gearSpeeds.length - 1];
                this.markedCarDistance = 10000000;
                this.clockOn = true;
                // Level 0 starts the clock at 2:00; levels 3, 5 and 6 start it at 10:00.
                this.minutes = 2;
                this.seconds = 0;
                break;
            case 1:
                this.terrain = 1;
                this.markedCarCame = false;
                this.goalDistance = 4500 * this.gearSpeeds[this.gearSpeeds.length - 1];
                // Level 1 has goalDistance = 54000, and markedCarDistance = 5400 is a tenth of the way.
                this.markedCarDistance = this.goalDistance / 10;
                break;
            case 2:
                this.terrain = 1;
                this.goalDistance = 1800 * this.gearSpeeds[this.gearSpeeds.length - 1];
                break;
            case 3:
                this.markedRams = 0;
                this.terrain = 0;
                this.markedCarDistance = 10000000;
                this.clockOn = true;
                this.minutes = 10;
                this.seconds = 0;
                break;
            case 4:
                this.terrain = 0;
                this.markedCarDistance = 10000000;
                this.goalDistance = 900 * this.gearSpeeds[this.gearSpeeds.length - 1];
                break;
            case 5:
            case 6:
                this.markedRams = 0;
                if (this.level == 6) {
                    this.moneyTruckRams = 0;
                }

                this.raining = true;
                this.terrain = 2;
                this.markedCarDistance = 10000000;
                this.clockOn = true;
                this.minutes = 10;
                this.seconds = 0;
                this.goalDistance = 2700 * this.gearSpeeds[this.gearSpeeds.length - 1];
                break;
            default:
                break;
        }

        switch (this.terrain) {
            case 0:
                this.laneX[0] = 98;
                this.laneX[1] = 141;
                this.roadLeft = 80;
                this.roadRight = 159;
                this.aq = 42;
                this.tileHeight = 148;
                break;
            case 1:
                this.laneX[0] = 93;
                this.laneX[1] = 150;
                this.roadLeft = 64;
                this.roadRight = 175;
                this.aq = 57;
                this.tileHeight = 114;
                break;
            case 2:
                this.laneX[0] = 77;
                this.laneX[1] = 119;
                this.laneX[2] = 162;
                this.roadLeft = 58;
                this.roadRight = 181;
                this.aq = 40;
                this.roadsideLeftX = 38;
                this.roadsideRightX = 156;
                this.tileHeight = 114;
                break;
            default:
                break;
        }
    }

    public final void fillLanes() {
        // There are at most 3 lanes, to fit laneX, carsAhead and lanes. Levels 2 and 4 have no lane
        // traffic.
        switch (this.level) {
            case 0:
                this.laneCount = 2;
                break;
            case 1:
                this.laneCount = 2;
                break;
            case 2:
                this.laneCount = 0;
                break;
            case 3:
                this.laneCount = 2;
                break;
            case 4:
                this.laneCount = 0;
                break;
            case 5:
                this.laneCount = 3;
                break;
            case 6:
                this.laneCount = 3;
                break;
            default:
                break;
        }

        // Each lane gets five cars stacked upward from y = -40 and five downward from 320. Inserting at
        // 0 above and appending below keeps the lane sorted by y, which honk(), carsAhead and the
        // recycling rely on. Calling fillLanes() again adds ten more per lane without clearing.
        for (int lane = 0; lane < this.laneCount; ++lane) {
            int posY = -40;

            for (int count = 0; count < 5; ++count) {
                Car car = new Car(this, 0, posY, 30);
                car.randomType(lane);
                car.lane = lane;
                car.toLane();
                car.maxHealth = this.typeHealth[car.firstFrame / 4];
                car.health = car.maxHealth;
                posY -= random(this.gapSpread) * 10 + this.gapBase;
                this.lanes[lane].insertElementAt(car, 0);
            }

            posY = 320;

            for (int count = 0; count < 5; ++count) {
                Car car = new Car(this, 0, posY, 30);
                car.randomType(lane);
                car.lane = lane;
                car.toLane();
                posY += random(this.gapSpread) * 10 + this.gapBase;
                car.maxHealth = this.typeHealth[car.firstFrame / 4];
                car.health = car.maxHealth;
                this.lanes[lane].addElement(car);
            }
        }
    }

    public final void loadText(String path, int index, int lines) {
        try {
            DataInputStream stream = BitmapFont.open(this.getClass().getResourceAsStream(path));
            // Appends `lines` UTF strings, each followed by '\n'. A short stream leaves the part
            // already read.
            this.texts[index] = "";

            for (int line = 0; line < lines; ++line) {
                this.texts[index] = this.texts[index] + stream.readUTF() + '\n';
            }

            stream.close();
        } catch (Exception ex) {
            System.out.println("Error in " + path + ": " + ex);
        }
    }

    public final void loadTexts() {
        this.loadText("/res/rulesStr.utf", 0, 4);
        this.loadText("/res/aboutStr.utf", 1, 20);
    }

    public final void chooseMenuItem() {
        int newState;
        switch (this.menuItem) {
            case 0:
                newState = 113;
                break;
            case 1:
                this.setState(111);
                this.textScroll = 0;
                this.textLines = this.font.wrap(this.texts[0], 200);
                this.textAlign = 0;
                return;
            case 3:
                // The sound choice is kept in settings.values[0], which the constructor reads back into
                // soundOn.
                this.soundOn = !this.soundOn;
                if (!this.soundOn) {
                    this.stopMusic();
                    this.settings.values[0] = 0;
                    this.settings.save();
                    return;
                }

                this.playMusic(0, 1);
                this.settings.values[0] = 1;
                this.settings.save();
                return;
            case 4:
                this.setState(111);
                this.textScroll = 0;
                this.textLines = this.font.wrap(this.texts[1], 200);
                this.textAlign = 1;
                return;
            case 5:
                this.stop();
                this.settings.save();
                this.midlet.quit();
                return;
            case 6:
                this.menuItems = 6;
                newState = 102;
                break;
            default:
                return;
        }

        this.setState(newState);
    }

    public final void drawBackIcon(Graphics graphics) {
        // The clip shows the icon's columns 15..29 at x 220; drawOkIcon() shows columns 0..14 at x 5.
        graphics.setClip(220, 303, 15, 15);
        graphics.drawImage(this.backIcon, 205, 303, 0);
    }

    public final void drawOkIcon(Graphics graphics) {
        graphics.setClip(5, 303, 15, 15);
        graphics.drawImage(this.backIcon, 5, 303, 0);
    }

    public final void drawLevelList(Graphics graphics) {
        BitmapFont.setGraphics(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.splashImage, 0, 0, 0);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(5, 66, 230, 210);
        graphics.setColor(100, 100, 100);
        graphics.drawRect(7, 68, 225, 205);
        this.font.draw(this.font.glyphs("Выбор уровня:"), 120, 76, Graphics.HCENTER);

        for (int level = 0; level < 7; ++level) {
            if (level <= this.levelReached) {
                this.font.draw(Strings.levelNames[level], 120, 126 + level * 13, Graphics.HCENTER);
            } else {
                this.font.draw("-", 120, 126 + level * 13, Graphics.HCENTER);
            }
        }

        graphics.drawRect(60, 126 + this.levelCursor * 13, 119, 13);
    }

    public final void drawText(Graphics graphics, byte[][] lines) {
        BitmapFont.setGraphics(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.splashImage, 0, 0, 0);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(5, 66, 230, 210);
        graphics.setColor(100, 100, 100);
        graphics.drawRect(7, 68, 225, 205);
        this.textRows = 200 / this.font.height();
        if (this.textAlign == 0) {
            this.font.drawLines(lines, 20, 74, 200, -this.textScroll * this.font.height(), Graphics.LEFT | Graphics.BASELINE, true);
        } else {
            this.font.drawLines(lines, 118, 74, 200, -this.textScroll * this.font.height(), Graphics.HCENTER, true);
        }

        this.moreAbove = false;
        if (this.textScroll > 0) {
            this.moreAbove = true;
        }

        this.moreBelow = false;
        if (this.textScroll + this.textRows < lines.length) {
            this.moreBelow = true;
        }

        if (lines.length > this.textRows) {
            // 18500 is the track length of 185 px (76 to 261) times 100. With 30 lines and textRows =
            // 20, scrollMarkStep = 1850, so at textScroll = 10 the marker is at 71 + 185.
            this.scrollMarkStep = 18500 / (lines.length - this.textRows);
            this.scrollMark = this.textScroll;
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(232, 138, 3);
            graphics.drawLine(227, 76, 227, 261);
            this.font.draw("-", 227, 71 + this.scrollMark * this.scrollMarkStep / 100, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    public final void drawScreen(Graphics graphics) {
        switch (this.state) {
            case 1:
                graphics.setClip(0, 0, 240, 320);
                graphics.setFont(this.systemFont);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(this.splashImage, 0, 0, 0);
                this.menuRow = this.menuItem;
                if (this.menuRow == 3 && !this.soundOn) {
                    this.menuRow = 7;
                }

                this.lastMenuRow = this.lastMenuItem;
                if (this.lastMenuRow == 3 && !this.soundOn) {
                    this.lastMenuRow = 7;
                }

                // Menu labels are 9-px rows of menu.png: row menuRow, or row 7 for item 3 while sound
                // is off. menuSlide and lastMenuSlide slide the labels in from ±180 by 20 per frame,
                // and handleKeys() ignores menu keys until menuSlide is 0.
                graphics.setClip(0, 307, 240, 9);
                graphics.drawImage(this.menuImage, 120 + this.menuSlide, 307 - 9 * this.menuRow, Graphics.HCENTER | Graphics.TOP);
                graphics.drawImage(this.menuImage, 120 + this.lastMenuSlide, 307 - 9 * this.lastMenuRow, Graphics.HCENTER | Graphics.TOP);
                if (this.menuSlide > 0) {
                    this.menuSlide -= 20;
                    this.lastMenuSlide -= 20;
                }

                if (this.menuSlide < 0) {
                    this.menuSlide += 20;
                    this.lastMenuSlide += 20;
                }

                if (this.menuMove == 2) {
                    this.lastMenuItem = this.menuItem;
                    --this.menuItem;
                    // Item 2 is skipped both ways, and left from 0 wraps to menuItems-1. The menu has 6
                    // items, or 7 during a paused race, where item 6 resumes it.
                    if (this.menuItem == 2) {
                        this.menuItem = 1;
                    }

                    if (this.menuItem < 0) {
                        this.menuItem = this.menuItems - 1;
                    }

                    this.menuSlide = -180;
                    this.lastMenuSlide = 0;
                    this.menuMove = 0;
                }

                if (this.menuMove == 5) {
                    this.lastMenuItem = this.menuItem;
                    ++this.menuItem;
                    if (this.menuItem == 2) {
                        this.menuItem = 3;
                    }

                    if (this.menuItem >= this.menuItems) {
                        this.menuItem = 0;
                    }

                    this.menuSlide = 180;
                    this.lastMenuSlide = 0;
                    this.menuMove = 0;
                }
                break;
            case 109:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(this.splashImage, 0, 0, 0);
                graphics.setColor(254, 221, 0);
                graphics.fillRect(6, 312, 228 * this.progress / 100, 6);
                graphics.setColor(251, 107, 0);
                graphics.drawRect(6, 312, 228, 6);
                graphics.setColor(0);
                break;
            case 110:
                try {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception ex) {
                }
                break;
            case 111:
                this.drawText(graphics, this.textLines);
                this.drawBackIcon(graphics);
                break;
            case 113:
                this.drawLevelList(graphics);
                this.drawBackIcon(graphics);
                this.drawOkIcon(graphics);
                break;
            case 150:
                try {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.secondSplashImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception ex) {
                    System.out.println("e " + ex);
                }
                break;
            default:
                break;
        }
    }

    public final void wrecked(Car car, int lane) {
        if (car.marked) {
            this.countWreck();
        }

        // Level 5 counts cars with firstFrame == 8 and mark == 3 destroyed while the run has not
        // failed; ten win.
        if (this.level == 5 && car.firstFrame == 8 && !this.failed && car.mark == 3) {
            ++this.wrecks;
        }

        this.explode(car.x + car.width / 2, car.y);
        this.explode(car.x + car.width / 2, car.y + car.height);
        if (car != this.player) {
            this.addLaneCar(lane, 0);
        } else {
            this.playerWrecked();
            if (this.level == 3 && !this.failed && this.runState == 0) {
                this.showOverlay(4);
                this.failed = true;
                this.runState = 2;
                this.failReason = Strings.messages[1];
                this.raceOn = false;
            }
        }
    }

    public final void scatterDebris(Car car) {
        // Four pieces fly from the car's centre, one per direction. moveAll() lets them hit only cars
        // cars other than their source.
        this.debris.addElement(new Debris(this, car.x + car.width / 2, car.y + car.height / 2, -1, 0, car));
        this.debris.addElement(new Debris(this, car.x + car.width / 2, car.y + car.height / 2, 1, 0, car));
        this.debris.addElement(new Debris(this, car.x + car.width / 2, car.y + car.height / 2, 0, -1, car));
        this.debris.addElement(new Debris(this, car.x + car.width / 2, car.y + car.height / 2, 0, 1, car));
    }

    public final void drawRace(Graphics graphics) {
        switch (this.terrain) {
            case 0:
                graphics.setClip(0, 0, 64, 320);

                for (int col = 0; col < this.waterColumns; ++col) {
                    for (int row = 0; row < 21; ++row) {
                        // Water frames run along diagonals: (waterPhase/100 + col + row) % 3.
                        // waterPhase rises 25 per tick and wraps at 300, so the pattern shifts every 4
                        // ticks.
                        this.waterFrame = this.waterPhase / 100;
                        this.waterFrame += col;
                        this.waterFrame %= 3;
                        this.waterFrame += row;
                        this.waterFrame %= 3;
                        graphics.drawImage(this.waterImages[this.waterFrame], col * 16, row * 16, 0);
                    }
                }

                graphics.setClip(176, 0, 64, 320);

                for (int col = 0; col < this.waterColumns; ++col) {
                    for (int row = 0; row < 21; ++row) {
                        this.waterFrame = this.waterPhase / 100;
                        this.waterFrame += col;
                        this.waterFrame %= 3;
                        this.waterFrame += row;
                        this.waterFrame %= 3;
                        graphics.drawImage(this.waterImages[this.waterFrame], 224 - col * 16, row * 16, 0);
                    }
                }

                graphics.setClip(0, 0, 240, 320);

                // Five rows of height tileHeight cover 570 px or more, enough for the screen while
                // roadY stays in (-tileHeight, 0].
                for (int row = 0; row < this.tileRows; ++row) {
                    graphics.drawImage(this.bridgeRoadImage, 120, row * this.tileHeight + this.roadY, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 1:
                for (int row = 0; row < this.tileRows; ++row) {
                    graphics.drawImage(this.forestRoadImage, 0, row * this.tileHeight + this.roadY, 0);
                }
                break;
            case 2:
                for (int row = 0; row < this.tileRows; ++row) {
                    graphics.drawImage(this.cityRoadImage, 0, row * this.tileHeight + this.roadY, 0);
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.roadObjects.size(); ++idx) {
            RoadObject obj = (RoadObject) this.roadObjects.elementAt(idx);
            if (obj.kind != 4) {
                obj.draw(graphics);
            }
        }

        for (int idx = 0; idx < this.debris.size(); ++idx) {
            ((Debris) this.debris.elementAt(idx)).draw(graphics);
        }

        // Every car draws its lights before any car draws itself.
        for (int idx = 0; idx < this.cars.size(); ++idx) {
            ((Car) this.cars.elementAt(idx)).drawLights(graphics);
        }

        for (int lane = 0; lane < this.laneCount; ++lane) {
            this.carsAhead[lane] = -1;

            for (int idx = 0; idx < this.lanes[lane].size(); ++idx) {
                ((Car) this.lanes[lane].elementAt(idx)).drawLights(graphics);
            }
        }

        for (int idx = 0; idx < this.cars.size(); ++idx) {
            ((Car) this.cars.elementAt(idx)).draw(graphics);
        }

        for (int lane = 0; lane < this.laneCount; ++lane) {
            for (int idx = 0; idx < this.lanes[lane].size(); ++idx) {
                ((Car) this.lanes[lane].elementAt(idx)).draw(graphics);
            }
        }

        switch (this.terrain) {
            case 1:
                for (int idx = 0; idx < this.trees.size(); ++idx) {
                    Car treePos = (Car) this.trees.elementAt(idx);
                    // Anchored at its bottom left, so y is the tree's base.
                    graphics.drawImage(this.treeImage, treePos.x, treePos.y, Graphics.LEFT | Graphics.BOTTOM);
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.animations.size(); ++idx) {
            this.animation = (Animation) this.animations.elementAt(idx);
            this.animation.draw(graphics);
        }

        for (int idx = 0; idx < this.roadObjects.size(); ++idx) {
            RoadObject obj = (RoadObject) this.roadObjects.elementAt(idx);
            if (obj.kind == 4) {
                obj.draw(graphics);
            }
        }

        for (int idx = 0; idx < this.drops.size(); ++idx) {
            ((Drop) this.drops.elementAt(idx)).draw(graphics);
        }

        if (this.gaugeY < this.gaugeTargetY) {
            this.gaugeY += 2;
        }

        if (this.gaugeY > this.gaugeTargetY) {
            this.gaugeY -= 2;
        }

        if (this.raceOn) {
            graphics.drawImage(this.gaugeImage, 0, 320 + this.gaugeY, 0);

            for (int bar = 0; bar < this.gauge; ++bar) {
                graphics.setColor(117, 117, 117);
                graphics.fillRect(this.gaugeX - bar * 4, 320 + this.gaugeY + 3, 2, 7);
            }

            if (this.loadedLevel == 3) {
                graphics.drawImage(this.bonusImages[2], 3, 3, 0);
                this.font.draw("" + this.markedRams, 13, 21, Graphics.HCENTER);
            }

            if (this.loadedLevel == 5) {
                graphics.drawImage(this.bonusImages[3], 3, 3, 0);
                this.font.draw("" + this.wrecks, 11, 21, Graphics.HCENTER);
            }

            if (this.loadedLevel == 6) {
                graphics.drawImage(this.bonusImages[3], 3, 3, 0);
                this.font.draw("" + this.markedRams, 23, 1, Graphics.HCENTER);
                this.font.draw("" + this.moneyTruckRams, 23, 11, Graphics.HCENTER);
            }
        }

        if (this.level == 0 || this.level == 1 || this.level == 2 || this.level == 4) {
            graphics.drawImage(this.radarImage, this.radarX, 2, 0);
            if (this.radarProgress < 15) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(this.radarX + 1 + this.radarSegment * this.radarProgress, 3, this.radarSegment - 1, 4);
            }

            if (this.radarSweep > this.radarProgress && this.radarSweep < 15) {
                graphics.setColor(0, 160, 0);
                graphics.fillRect(this.radarX + 1 + this.radarSegment * this.radarSweep, 3, this.radarSegment - 1, 4);
            }

            if (this.level == 1) {
                for (int seg = 0; seg < 15; ++seg) {
                    if (this.radarGlow[seg] > 80) {
                        graphics.setColor(0, this.radarGlow[seg], 0);
                        graphics.fillRect(this.radarX + this.radarSegment * seg + 2, 3, this.radarSegment - 1, 4);
                    }
                }
            }
        }

        if (this.overlayUntil > this.now) {
            this.drawDialogBar(graphics);
        }

        if (this.runState == 2) {
            if (this.player.health != 0 && !this.failed) {
                if (this.player.y < -this.player.width) {
                    graphics.setColor(0);
                    graphics.fillRect(54, 136, 132, 48);
                    graphics.setColor(100, 100, 100);
                    graphics.drawRect(55, 137, 129, 45);
                    this.font.draw(this.font.glyphs(Strings.messages[0]), 120, 152, Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                graphics.setColor(0);
                graphics.fillRect(54, 136, 132, 48);
                graphics.setColor(100, 100, 100);
                graphics.drawRect(55, 137, 129, 45);
                this.font.draw(this.font.glyphs(Strings.messages[8]), 120, 144, Graphics.HCENTER | Graphics.TOP);
                this.font.draw(this.failReason, 120, 160, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // One white frame after a collision, since moveAll() clears flash each tick.
        if (this.flash && this.runState == 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, 240, 320);
        }
    }

    public final void repair() {
        this.player.health += 20;
        if (this.player.health > this.player.maxHealth) {
            this.player.health = this.player.maxHealth;
        }

        this.player.safeUntil = 100L;
    }

    public final void ram(Car car, int playerDamage, int carDamage) {
        // mark = -1 is a plain car, and ramming one hurts both sides. Otherwise 0 heals the player, 2
        // adds one to markedRams, and 3 takes carDamage, except on level 6 where it counts into
        // markedRams. Setting mark to -1 makes a pickup count once.
        if (car.mark != -1) {
            if (car.mark == 0) {
                car.mark = -1;
                this.repair();
            }

            if (car.mark == 2) {
                ++this.markedRams;
                car.mark = -1;
            }

            if (car.mark == 3 && this.level != 6) {
                car.damage(carDamage);
            }

            if (car.mark == 3 && this.level == 6) {
                ++this.markedRams;
                car.mark = -1;
            }
        } else {
            this.player.damage(playerDamage);
            car.damage(carDamage);
            // Each ram of a car with firstFrame == 32 while markedRams > 0 moves one from markedRams to
            // moneyTruckRams. car.counted limits this to once per car until it is recycled, and level
            // 6 is won at moneyTruckRams >= 7.
            if (car.firstFrame == 32 && !car.counted && this.markedRams > 0) {
                --this.markedRams;
                ++this.moneyTruckRams;
                car.counted = true;
            }
        }
    }

    public final void showOverlay(int dialog) {
        // Opens the dialog, then returns straight to 102. The bar then becomes a 3-second overlay
        // that drawRace() draws while play goes on, not a modal pause.
        this.openDialog(dialog);
        this.setState(102);
        this.overlayUntil = this.now + 3000L;
    }

    public final void markedCarLost() {
        // Only the first failure counts. runState = 1 lets dialog 5 run its 3 s before the run ends.
        if (!this.failed) {
            this.showOverlay(5);
            this.runState = 1;
            this.failed = true;
            this.failReason = Strings.messages[3];
            this.raceOn = false;
        }
    }

    public final void playerWrecked() {
        if (this.runState == 0) {
            if (this.level == 3) {
                this.showOverlay(6);
            }

            this.runState = 2;
            this.player.health = 0;
            this.failed = true;
            this.failReason = Strings.messages[4];
            this.raceOn = false;
        }
    }

    public final void markedCarAppears() {
        this.openDialog(4);
        this.setState(102);
        this.overlayUntil = this.now + 3000L;
    }

    public final void checkGoal() {
        if (this.runState == 0) {
            switch (this.level) {
                case 0:
                    if (this.distance >= this.goalDistance) {
                        this.openDialog(3);
                        this.setState(102);
                        this.overlayUntil = this.now + 3000L;
                        this.runState = 1;
                        this.clockOn = false;
                        this.raceOn = false;
                    }
                    break;
                case 1:
                    if (this.wrecks == 1) {
                        this.openDialog(6);
                        this.setState(102);
                        this.overlayUntil = this.now + 3000L;
                        this.runState = 1;
                        this.raceOn = false;
                    }
                    break;
                case 2:
                    if (this.distance >= this.goalDistance) {
                        this.roadObjects.removeAllElements();
                        this.runState = 1;
                        this.raceOn = false;
                    }
                    break;
                case 3:
                    if (this.markedRams >= 10) {
                        this.showOverlay(6);
                        this.runState = 1;
                        this.clockOn = false;
                        this.raceOn = false;
                    }
                    break;
                case 4:
                    if (this.distance >= this.goalDistance) {
                        this.roadObjects.removeAllElements();
                        this.showOverlay(2);
                        this.raceOn = false;
                        this.runState = 1;
                    }
                    break;
                case 5:
                    if (this.wrecks >= 10) {
                        this.clockOn = false;
                        this.runState = 1;
                    }
                    break;
                case 6:
                    // Level 6 ends at once with runState = 2 and no dialog.
                    if (this.moneyTruckRams >= 7) {
                        this.runState = 2;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void countWreck() {
        ++this.wrecks;
    }

    public final void explode(int posX, int posY) {
        this.animations.addElement(new Animation(this, posX, posY, 0, 4, 50));
    }

    public final void spark(int posX, int posY) {
        this.animations.addElement(new Animation(this, posX + random(4) - 2, posY + random(4) - 2, 4, 3, 100));
    }

    public final void runScript() {
        if (this.runState == 0) {
            // Fires one level event once enough road rows have passed. scriptWait is the gap stored
            // with the pending code, and scriptRows counts rows scrolled since the last event
            // (raceTick() raises it once per tileHeight pixels). A zero code ends the script, because
            // unused slots of script stay zero. So in a line "X   Y", Y fires three rows after X.
            if (this.scriptPos < this.script.length / 2 && this.scriptWait <= this.scriptRows && this.script[this.scriptPos * 2] != 0) {
                this.scriptRows = 0;
                // The case labels are the characters of the .lvl text. '#' and '$' force top gear, and
                // '$' also sets fullThrottle, which makes handleKeys() keep accelerating and ignore
                // braking. '+' fills the lanes and sets raceOn, which gates input, traffic motion and
                // the gauges; '-' clears raceOn. '=' on level 4 forces a gap and ramp on the next row.
                // '^' and '_' set the player's resting y (restY) to 160 or 235.
                switch (this.script[this.scriptPos * 2]) {
                    case '#':
                        this.player.gear = this.topGear;
                        this.gaugeTarget = this.player.gear * this.gaugeStep;
                        this.gauge = this.gaugeTarget;
                        break;
                    case '$':
                        this.player.gear = this.topGear;
                        this.fullThrottle = 1;
                        this.gaugeTarget = this.player.gear * this.gaugeStep;
                        this.gauge = this.gaugeTarget;
                        break;
                    case '+':
                        this.fillLanes();
                        this.raceOn = true;
                        break;
                    case '-':
                        this.raceOn = false;
                        break;
                    case '=':
                        if (this.level == 4) {
                            this.objectRows = 0;
                            this.nextObjectRow = 1;
                            this.raceOn = false;
                        }
                        break;
                    case '^':
                        this.restY = 160;
                        break;
                    case '_':
                        this.restY = 235;
                        break;
                    default:
                        break;
                }

                // Codes 'A'..'Z' open the dialog with that index.
                if (this.script[this.scriptPos * 2] - 'A' >= 0 && this.script[this.scriptPos * 2] - 'A' < 26) {
                    this.openDialog(this.script[this.scriptPos * 2] - 'A');
                }

                ++this.scriptPos;
                // scriptWait now holds the gap stored with the next code. The gap stored with the very
                // first code is never waited on, because enterLevel() starts scriptWait at 0.
                this.scriptWait = this.script[this.scriptPos * 2 + 1];
            }
        }
    }

    public final void moveAll() {
        if (this.raining && this.rain < 500) {
            // rain ramps by 10 per tick up to 500, giving 0 to 5 new drops per tick. It ramps back
            // down when raining is off.
            this.rain += 10;
        }

        if (!this.raining && this.rain > 0) {
            this.rain -= 10;
        }

        if (this.raining) {
            for (int count = 0; count < this.rain / 100; ++count) {
                this.drops.addElement(new Drop(this));
            }
        }

        this.flash = false;
        switch (this.terrain) {
            case 1:
                // nextTree counts down by scroll speed. At zero a tree is placed at x -15..0 or
                // 189..204, and the next one comes 30 to 190 px later.
                this.nextTree -= this.gearSpeeds[this.player.gear];
                if (this.nextTree < 0L) {
                    Car treePos = random(2) == 0 ? new Car(this, -15 + random(15), 0, 0)
                            : new Car(this, 189 + random(15), 0, 0);
                    this.trees.insertElementAt(treePos, 0);
                    this.nextTree = random(160) + 30;
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.roadObjects.size(); ++idx) {
            RoadObject obj = (RoadObject) this.roadObjects.elementAt(idx);
            obj.move();
            if (obj.y > 320) {
                this.roadObjects.removeElement(obj);
                --idx;
            }
        }

        for (int idx = 0; idx < this.drops.size(); ++idx) {
            ((Drop) this.drops.elementAt(idx)).step();
        }

        for (int idx = 0; idx < this.debris.size(); ++idx) {
            Debris shard = (Debris) this.debris.elementAt(idx);

            for (int carIdx = 0; carIdx < this.cars.size(); ++carIdx) {
                Car car = (Car) this.cars.elementAt(carIdx);
                if (car != shard.source && shard.x > car.boxX
                        && shard.x < car.boxX + car.width && shard.y > car.boxY && shard.y < car.boxY + car.height) {
                    this.spark(shard.x, shard.y);
                    car.damage(10);
                    shard.done = true;
                    car.safeUntil = 0L;
                }
            }

            if (shard.done) {
                this.debris.removeElement(shard);
                --idx;
            }
        }

        for (int idx = 0; idx < this.cars.size(); ++idx) {
            Car car = (Car) this.cars.elementAt(idx);
            if (this.state == 102) {
                car.move();
            }

            // Other cars move by the speed difference, so they hold their place at equal
            // gears. A stopped car (gear 0) is dropped once it is below the screen.
            if (car != this.player && this.raceOn && this.state == 102) {
                car.y -= this.gearSpeeds[car.gear];
                car.y += this.gearSpeeds[this.player.gear];
                if (car.gear == 0 && car.y > 320) {
                    this.cars.removeElement(car);
                    --idx;
                }
            }
        }

        for (int lane = 0; lane < this.laneCount; ++lane) {
            this.carsAhead[lane] = -1;

            for (int idx = 0; idx < this.lanes[lane].size(); ++idx) {
                Car car = (Car) this.lanes[lane].elementAt(idx);
                if (car.health == 0) {
                    this.lanes[lane].removeElement(car);
                    --idx;
                } else {
                    car.move();
                    // Lane motion and collisions wait while player.airUntil is later than the frame
                    // time; the same guard holds steering in handleKeys().
                    if (this.raceOn && this.player.airUntil < this.now) {
                        this.closingSpeed = this.gearSpeeds[this.player.gear] - this.gearSpeeds[car.gear];
                        car.y += this.closingSpeed;
                        // closingSpeed is player speed minus car speed. A car closing from below (< 0)
                        // that touches on side 3 or 4 is set just below the player, and the player
                        // takes its gear. A car being caught (> 0) on side 1 or 2 is set just
                        // above, and the player drops to a gear under it (gear 0 behind a car in
                        // gear 0). Both take 10 damage and the screen flashes (flash).
                        if (this.closingSpeed < 0 && (this.player.sideOf(car) == 4 || this.player.sideOf(car) == 3)) {
                            this.player.gear = car.gear;
                            this.gaugeTarget = car.gear * this.gaugeStep;
                            car.y = car.boxY = this.player.boxY + this.player.height + 1;
                            this.flash = true;
                            this.ram(car, 10, 10);
                        }

                        if (this.closingSpeed > 0 && (this.player.sideOf(car) == 1 || this.player.sideOf(car) == 2)) {
                            this.player.gear = Math.max(car.gear - 1, 0);
                            this.gaugeTarget = this.player.gear * this.gaugeStep;
                            car.y = car.boxY = this.player.boxY - car.height - 1;
                            this.flash = true;
                            this.ram(car, 10, 10);
                        }

                        if (car.gear == 0 && car.y > 320) {
                            this.lanes[lane].removeElement(car);
                            --idx;
                            continue;
                        }
                    } else if (this.runState == 2) {
                        // After the run ends (runState == 2), cars above the player pull away 12 px per
                        // tick and cars below fall back 4.
                        car.y = car.y <= this.player.y ? car.y - this.gearSpeeds[this.gearSpeeds.length - 1] : car.y + 4;
                    }

                    // carsAhead[lane] ends as the number of lane cars at or above the player, since
                    // each lane stays sorted by y from the top.
                    if (car.y <= this.player.y) {
                        this.carsAhead[lane] = idx + 1;
                    }
                }
            }
        }

        // Recycle lane cars so that about six stay ahead of the player.
        for (int lane = 0; lane < this.laneCount; ++lane) {
            if (this.carsAhead[lane] > 6) {
                Car car = (Car) this.lanes[lane].elementAt(0);
                this.lanes[lane].removeElementAt(0);
                // Spacing is random(gapSpread)*10 + gapBase. With gapSpread 20 and gapBase 130 that is
                // 130 to 330 px, and 330 only rarely.
                car.y = ((Car) this.lanes[lane].lastElement()).y + (random(this.gapSpread) * 10 + this.gapBase);
                car.randomType(lane);
                this.lanes[lane].addElement(car);
                car.rollMark();
                car.counted = false;
                car.toLane();
                car.maxHealth = this.typeHealth[car.firstFrame / 4];
                car.health = car.maxHealth;
                // A flagged car that leaves by the bottom fails the level through markedCarLost().
                if (car.marked) {
                    car.marked = false;
                    this.markedCarLost();
                }
            }

            if (this.carsAhead[lane] < 6) {
                Car car = (Car) this.lanes[lane].lastElement();
                this.lanes[lane].removeElement(car);
                car.y = ((Car) this.lanes[lane].elementAt(0)).y - (random(this.gapSpread) * 10 + this.gapBase);
                car.randomType(lane);
                this.lanes[lane].insertElementAt(car, 0);
                car.maxHealth = this.typeHealth[car.firstFrame / 4];
                car.health = car.maxHealth;
                car.rollMark();
                car.counted = false;
                car.toLane();
                // Once per level, when distance passes markedCarDistance, the car moved to the top is
                // flagged marked. Its health is 40 + 7n (47 on level 1), and on level 1 it is set up
                // with setType(16, lane). Destroying it raises wrecks through countWreck(), and
                // wrecks == 1 wins level 1.
                if (this.distance > this.markedCarDistance && !this.markedCarCame) {
                    this.markedCarAppears();
                    car.marked = true;
                    this.markedCarCame = true;
                    car.health = 40 + this.level * 7;
                    car.maxHealth = car.health;
                    if (car.health > 85) {
                        car.health = 85;
                    }

                    if (this.level == 1) {
                        car.setType(16, lane);
                    }
                }
            }
        }

        if (this.state == 102) {
            ++this.carFrame;
            if (this.carFrame == 4) {
                this.carFrame = 0;
            }
        }

        switch (this.terrain) {
            case 1:
                for (int idx = 0; idx < this.trees.size(); ++idx) {
                    Car treePos = (Car) this.trees.elementAt(idx);
                    if (this.state == 102) {
                        treePos.y += this.gearSpeeds[this.player.gear];
                    }

                    if (treePos.y > 417) {
                        this.trees.removeElementAt(idx);
                        --idx;
                    }
                }
                break;
            default:
                break;
        }

        for (int idx = 0; idx < this.animations.size(); ++idx) {
            this.animation = (Animation) this.animations.elementAt(idx);
            this.animation.step();
            if (this.animation.done) {
                this.animations.removeElement(this.animation);
                --idx;
            }
        }

        if (this.sparksUntil > this.now) {
            this.spark(this.player.x + 4, this.player.y + this.player.height + 4);
            this.spark(this.player.x + this.player.width - 4, this.player.y + this.player.height + 4);
        }

        for (int idx = 0; idx < this.drops.size(); ++idx) {
            if (((Drop) this.drops.elementAt(idx)).fall <= -250) {
                this.drops.removeElementAt(idx);
                --idx;
            }
        }

        if (this.raceOn) {
            // Gauge target: 18 - 3*(gear+1), so gear 1 gives 12 bars and gear 5 gives 0. gauge moves
            // one bar per tick toward it.
            this.gaugeTarget = 18 - (this.player.gear + 1) * 3;
            if (this.gauge > this.gaugeTarget) {
                --this.gauge;
            }

            if (this.gauge < this.gaugeTarget) {
                ++this.gauge;
            }
        }

        if (this.level == 0 || this.level == 1 || this.level == 2 || this.level == 4) {
            if (!this.failed) {
                // radarProgress = 15*distance/goalDistance segments. On level 0 (goalDistance = 10800),
                // distance = 5400 lights segment 7. goalDistance must
                // be nonzero here, and these four levels all set it.
                this.radarProgress = 15 * this.distance / this.goalDistance;
            }

            this.radarMarked = 15 * this.markedCarDistance / this.goalDistance;
            // radarSweep sweeps 0..29 but draws only below 15. When it reaches radarMarked, the segment
            // of markedCarDistance, that
            // segment pulses to 250 and fades 10 per tick down to 80.
            if (this.radarSweep > this.radarProgress && this.radarSweep < 15 && this.radarSweep == this.radarMarked) {
                this.radarGlow[this.radarMarked] = 250;
            }

            for (int seg = 0; seg < 15; ++seg) {
                if (this.radarGlow[seg] > 80) {
                    this.radarGlow[seg] -= 10;
                }
            }

            ++this.radarSweep;
            if (this.radarSweep == 30) {
                this.radarSweep = 0;
            }
        }

        // runState is 0 while racing, 1 while a closing dialog runs its 3 s, and 2 once the run is
        // over.
        if (this.runState == 1 && this.overlayUntil < this.now) {
            this.runState = 2;
            this.raceOn = false;
        }

        if (this.runState == 2) {
            // After the run ends, the player climbs 10 px per tick (gearSpeeds[4]). handleKeys()
            // advances the level once y < 0.
            this.player.y -= this.gearSpeeds[this.gearSpeeds.length - 2];
        }
    }

    public final void raceTick() {
        if (this.terrain == 0) {
            this.waterPhase += 25;
            if (this.waterPhase / 100 == 3) {
                this.waterPhase = 0;
            }
        }

        this.runScript();
        if (this.state != 112) {
            this.moveAll();
            if (this.player.y > this.restY) {
                this.player.y -= 2;
            }

            Car lead;
            if (!this.raceOn && this.level < 5 && this.cars.size() == 2
                    && (lead = (Car) this.cars.elementAt(0)).y > this.restY) {
                lead.y -= 2;
            }

            if (this.player.y < this.restY) {
                this.player.y += 2;
            }

            // roadY scrolls the road tiles. Each time it passes 0 it drops by tileHeight, one tile row,
            // and scriptRows, objectRows and roadsideRows advance.
            this.roadY += this.gearSpeeds[this.player.gear];
            this.Z += this.gearSpeeds[this.player.gear] * 20;
            this.distance += this.gearSpeeds[this.player.gear];
            if (this.roadY > 0) {
                this.roadY -= this.tileHeight;
                ++this.scriptRows;
                ++this.objectRows;
                ++this.roadsideRows;
                // On levels 5 and 6, every fourth row adds a kind-4 object above the screen, drawn
                // over the cars.
                if (this.roadsideRows == 4 && this.level >= 5) {
                    RoadObject obj = new RoadObject(this);
                    this.roadObjects.addElement(obj);
                    obj.kind = 4;
                    obj.y = -80;
                    this.roadsideRows = 0;
                }

                if (this.objectRows == this.nextObjectRow && this.level >= 5) {
                    RoadObject obj = new RoadObject(this);
                    this.roadObjects.addElement(obj);
                    obj.kind = 3;
                    obj.y = -80;
                    this.objectRows = 0;
                    // The next kind-3 object comes 2 to 5 rows later, and 6 rows rarely.
                    this.nextObjectRow = random(4) + 2;
                }

                if (this.objectRows >= this.nextObjectRow && this.level == 2 && this.runState == 0) {
                    RoadObject obj = new RoadObject(this);
                    this.roadObjects.addElement(obj);
                    this.objectRows = 0;
                    this.nextObjectRow = random(3) + 3;
                    if (random(10) == 0) {
                        obj.kind = 5;
                    }
                }

                if (this.level == 4 && this.objectRows >= this.nextObjectRow && this.distance < this.goalDistance && this.runState == 0) {
                    RoadObject gap = new RoadObject(this);
                    this.roadObjects.addElement(gap);
                    gap.kind = 1;
                    gap.y = -130;
                    RoadObject ramp = new RoadObject(this);
                    ramp.makeRamp();
                    ramp.y = -80;
                    this.roadObjects.addElement(ramp);
                    // nextObjectRow is 1 only right after code '=', so that forced ramp is placed at the
                    // player's x.
                    if (!this.raceOn && this.nextObjectRow == 1) {
                        ramp.x = this.player.x;
                    }

                    this.nextObjectRow = random(4) + 3;
                    this.objectRows = 0;
                }
            }

            if (this.Z > 0) {
                this.Z -= 100 * this.tileHeight;
            }

            if (this.a_3 < this.b_2) {
                ++this.a_3;
            }

            this.checkGoal();
        }
    }

    public final void pause() {
        // Saves the state so that a later tick in state 104 restores it.
        this.savedState = this.state;
        this.stop();
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == KEY_STAR) {
            this.softLeftKey = true;
        }

        if (keyCode == -7 || keyCode == KEY_POUND) {
            this.softRightKey = true;
        }

        // Each game action sets its flag, which stays set until handleKeys() consumes it or the key is
        // released.
        if (this.getGameAction(keyCode) == LEFT) {
            this.leftKey = true;
        }

        if (this.getGameAction(keyCode) == RIGHT) {
            this.rightKey = true;
        }

        if (this.getGameAction(keyCode) == UP) {
            this.upKey = true;
        }

        if (this.getGameAction(keyCode) == DOWN) {
            this.downKey = true;
        }

        if (this.getGameAction(keyCode) == FIRE) {
            this.fireKey = true;
        }

        // Any key skips the splash screens. The flags are cleared so that key does nothing else.
        if (this.state == 110) {
            this.setState(150);
            this.splashUntil = System.currentTimeMillis() + 4000L;
            this.softLeftKey = false;
            this.softRightKey = false;
            this.leftKey = false;
            this.rightKey = false;
            this.upKey = false;
            this.downKey = false;
        } else if (this.state == 150) {
            // The game thread's next tick runs load(), as when the 4 s run out.
            this.splashUntil = 0L;
            this.softLeftKey = false;
            this.softRightKey = false;
            this.leftKey = false;
            this.rightKey = false;
            this.upKey = false;
            this.downKey = false;
        }
    }

    public final void handleKeys() {
        switch (this.state) {
            case 1:
                if (this.menuSlide != 0) {
                    return;
                }

                if (this.leftKey) {
                    this.menuMove = 2;
                    this.leftKey = false;
                }

                if (this.rightKey) {
                    this.menuMove = 5;
                    this.rightKey = false;
                }

                if (this.fireKey) {
                    this.chooseMenuItem();
                    this.fireKey = false;
                }
                break;
            case 102:
                if (this.runState == 2 && this.fireKey) {
                    this.fireKey = false;
                    if (this.player.health == 0 || this.failed) {
                        this.setState(1);
                        return;
                    }

                    if (this.player.y < 0) {
                        ++this.level;
                        ++this.loadedLevel;
                        this.enterLevel();
                        return;
                    }
                }

                if (this.raceOn) {
                    if (this.fireKey) {
                        this.honk();
                        this.fireKey = false;
                    }

                    if (this.softRightKey) {
                        // Pausing opens the menu with a seventh item and the cursor on it;
                        // chooseMenuItem() case 6 returns to 102.
                        this.setState(1);
                        this.menuItems = 7;
                        this.menuItem = this.menuItems - 1;
                        this.softRightKey = false;
                    }

                    // fullThrottle holds the accelerator down and blocks braking. Each gear up adds 3
                    // to the gauge target and starts 1 s of wheel sparks (sparksUntil).
                    if (this.upKey || this.fullThrottle == 1) {
                        if (this.player.gear < this.topGear) {
                            ++this.player.gear;
                            this.gaugeTarget += this.gaugeStep;
                            this.sparksUntil = System.currentTimeMillis() + 1000L;
                        }

                        this.upKey = false;
                        this.downKey = false;
                    }

                    if (this.downKey && this.fullThrottle != 1) {
                        if (this.player.gear > this.lowGear) {
                            --this.player.gear;
                            this.gaugeTarget -= this.gaugeStep;
                            this.brakeUntil = System.currentTimeMillis() + 1000L;
                        }

                        this.downKey = false;
                        this.sparksUntil = 0L;
                    }

                    if (this.leftKey && this.player.airUntil < this.now) {
                        this.player.x -= this.steerStep;
                        this.player.targetX -= this.steerStep;

                        for (int lane = 0; lane < this.laneCount; ++lane) {
                            for (int idx = 0; idx < this.lanes[lane].size(); ++idx) {
                                Car car = (Car) this.lanes[lane].elementAt(idx);
                                // Left steering checks sides 1 and 4 and right steering checks 2
                                // and 3. A hit pushes the car 5 px, puts the player 2 px clear of
                                // it, and deals 5 damage to the player and 10 to the car.
                                int side = this.player.sideOf(car);
                                if (side == 1 || side == 4) {
                                    car.x -= 5;
                                    this.flash = true;
                                    this.player.x = this.player.boxX = car.boxX + car.width + 2;
                                    this.player.targetX = this.player.x;
                                    this.leftKey = false;
                                    this.ram(car, 5, 10);
                                }
                            }
                        }

                        // The player may overhang the road: the left limit is roadLeft - width/3 and
                        // the right limit roadRight - 2width/3 for x.
                        if (this.player.x < this.roadLeft - this.player.width / 3) {
                            this.player.targetX = this.roadLeft - this.player.width / 3;
                            this.player.x = this.player.targetX;
                        }
                    }

                    if (this.rightKey && this.player.airUntil < this.now) {
                        this.player.x += this.steerStep;
                        this.player.targetX += this.steerStep;

                        for (int lane = 0; lane < this.laneCount; ++lane) {
                            for (int idx = 0; idx < this.lanes[lane].size(); ++idx) {
                                Car car = (Car) this.lanes[lane].elementAt(idx);
                                int side = this.player.sideOf(car);
                                if (side == 2 || side == 3) {
                                    car.x += 5;
                                    this.flash = true;
                                    this.player.x = this.player.boxX = car.boxX - this.player.width - 2;
                                    this.player.targetX = this.player.x;
                                    this.rightKey = false;
                                    this.ram(car, 5, 10);
                                }
                            }
                        }

                        if (this.player.x > this.roadRight - this.player.width * 2 / 3) {
                            this.player.targetX = this.roadRight - this.player.width * 2 / 3;
                            this.player.x = this.player.targetX;
                        }
                    }
                }
                break;
            case 111:
                if (this.upKey && this.moreAbove) {
                    --this.textScroll;
                }

                if (this.downKey && this.moreBelow) {
                    ++this.textScroll;
                    // textScroll + textRows may reach length+1; the clamp pulls textScroll back to
                    // length - textRows - 1.
                    if (this.textScroll + this.textRows > this.textLines.length + 1) {
                        this.textScroll = this.textLines.length - this.textRows - 1;
                    }
                }

                if (this.softRightKey) {
                    this.setState(this.previousState);
                }
                break;
            case 112:
                int previous = this.dialogScroll;
                if (this.upKey) {
                    this.dialogScroll += this.font.height();
                    if (this.dialogScroll >= 0) {
                        this.dialogScroll = 0;
                    }

                    this.upKey = false;
                }

                if (this.downKey) {
                    if (this.dialogLines.length > 3) {
                        this.dialogScroll -= this.font.height();
                        // dialogScroll is a non-positive pixel offset that stops three lines short of
                        // the text's end.
                        if (this.dialogScroll <= -((this.dialogLines.length - 3) * this.font.height())) {
                            this.dialogScroll = -(this.dialogLines.length - 3) * this.font.height();
                        }
                    }

                    this.downKey = false;
                }

                if (previous > this.dialogScroll) {
                    ++this.scrollMark;
                }

                if (previous < this.dialogScroll) {
                    --this.scrollMark;
                }

                if (this.softRightKey) {
                    this.softRightKey = false;
                    if ((this.dialog != this.lastDialog || this.loadedLevel >= 7) && (this.dialog != this.lastDialog || this.loadedLevel != 7)) {
                        this.setState(102);
                    }
                }

                if (this.softLeftKey) {
                    // The left soft key steps to the next entry. When the dialog has none left, the
                    // same rule as for the right soft key decides whether play resumes.
                    if (!this.stepDialog(1) && (this.dialog != this.lastDialog || this.loadedLevel >= 7) && (this.dialog != this.lastDialog || this.loadedLevel != 7)) {
                        this.setState(102);
                    }

                    this.dialogScroll = 0;
                    this.softLeftKey = false;
                }
                break;
            case 113:
                if (this.upKey) {
                    if (this.levelCursor > 0) {
                        --this.levelCursor;
                    }

                    this.upKey = false;
                }

                if (this.downKey) {
                    if (this.levelCursor < 6) {
                        ++this.levelCursor;
                    }

                    this.downKey = false;
                }

                if (this.softRightKey) {
                    this.setState(1);
                    this.softRightKey = false;
                }

                // Only unlocked levels (levelCursor ≤ levelReached) start. State 105 makes run() call
                // startLevel(), which calls enterLevel().
                if ((this.softLeftKey || this.fireKey) && this.levelCursor <= this.levelReached) {
                    this.level = this.levelCursor;
                    this.setState(105);
                    this.softLeftKey = false;
                    this.fireKey = false;
                }
                break;
            default:
                break;
        }
    }

    // Integer square root (Newton iteration).
    public static int sqrt(int value) {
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
        if (keyCode == -6 || keyCode == KEY_STAR) {
            this.softLeftKey = false;
        }

        if (keyCode == -7 || keyCode == KEY_POUND) {
            this.softRightKey = false;
        }

        if (this.getGameAction(keyCode) == LEFT) {
            this.leftKey = false;
        }

        if (this.getGameAction(keyCode) == RIGHT) {
            this.rightKey = false;
        }

        if (this.getGameAction(keyCode) == UP) {
            this.upKey = false;
        }

        if (this.getGameAction(keyCode) == DOWN) {
            this.downKey = false;
        }

        if (this.getGameAction(keyCode) == FIRE) {
            this.fireKey = false;
        }
    }
}
