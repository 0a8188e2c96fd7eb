/*
 * Models one car as a sprite with a lane, a target x it drifts toward, a gear, health and a
 * marker, reading time, images and level tables from the shared Game_2. A car gets its sprite and
 * gear from setType or randomType and is placed with toLane. Each tick, move steps x and refreshes
 * the box that sideOf compares between cars. damage and honked react to hits and horns. draw
 * paints the car, marker, health bar and speech bubble, and drawLights adds glow sprites.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A car on the road, or a bare position for the roadside trees.
 */
public class Car {
    private final Game_2 game;
    /** Counted once on level 6. */
    public boolean counted = false;
    public int x;
    public int y;
    /** The x it steers to. */
    public int targetX;
    /** The time (ms) until which it is in the air after a ramp. */
    public long airUntil = 0L;
    /** Gear, an index into gearSpeeds. */
    public int gear = 0;
    /** Its first carImages frame, 4 * type. */
    public int firstFrame = 0;
    public int lane = 0;
    public int boxX;
    public int boxY;
    public int width = 0;
    public int height = 0;
    public int centreX;
    public int health;
    public int maxHealth;
    /** -1 plain, 0 repair, 2 level-3 pickup, 3 target. */
    public int mark = -1;
    /** The time (ms) until which it takes no new damage. */
    public long safeUntil = 0L;
    /** The marked car of level 1. */
    public boolean marked = false;
    private int bubble = 0;
    private long bubbleUntil = 0L;

    public Car(Game_2 game, int x, int y, int health) {
        this.game = game;
        this.x = x;
        this.targetX = x;
        this.y = y;
        this.health = health;
        this.maxHealth = health;
    }

    public final void setType(int type, int lane) {
        this.firstFrame = type;
        this.width = this.game.carImages[type].getWidth();
        this.height = this.game.carImages[type].getHeight();
        // Gears 1 to 4: the left lane is the faster.
        this.gear = Math.max(1, 4 - lane - Game_2.random(2));
    }

    public final void randomType(int lane) {
        int type;
        // Rolls until the level's row of levelCarTypes holds a 1 at the type, so each level needs
        // at least one allowed type or this never returns; a type's frames start at 4 * type.
        do {
            type = Game_2.random(9);
        } while (type > 8 || this.game.levelCarTypes[this.game.level][type] != 1);

        this.setType(4 * type, lane);
    }

    public final void toLane() {
        this.x = this.targetX = this.game.laneX[this.lane] - this.width / 2;
    }

    public final void rollMark() {
        this.mark = -1;
        // On level 5 only the car whose frames start at 8 becomes a target and nothing else is
        // marked; elsewhere a roll of 0 from random(5) marks it: a pickup on level 3, a target on
        // level 6, a repair otherwise.
        if (this.game.level == 5) {
            if (this.firstFrame == 8) {
                this.mark = 3;
            }
        } else if (Game_2.random(5) == 0) {
            this.mark = this.game.level == 3 ? 2 : (this.game.level == 6 ? 3 : 0);
        }
    }

    public final void move() {
        // Steps at most 2 px a call, so a 40 px lane change takes 20 calls; sideOf sees the box
        // from the latest move.
        if (this.x < this.targetX) {
            this.x += Math.min(2, this.targetX - this.x);
        } else if (this.x > this.targetX) {
            this.x -= Math.min(2, this.x - this.targetX);
        }

        this.boxX = this.x;
        this.boxY = this.y;
        this.centreX = this.x + this.width / 2;
    }

    /**
     * 0 where the boxes don't overlap; else where car lies, by centres: 1 above-left, 2
     * above-right, 3 below-right, 4 below-left.
     */
    public final int sideOf(Car car) {
        // Boxes are half-open, so touching edges don't count. Example: this at 0,0 and car at
        // 10,30, both 20x40, overlap; car's centre 20,50 lies right of and below 10,20, giving 3.
        if (car.boxX >= this.boxX + this.width || car.boxX + car.width <= this.boxX || car.boxY >= this.boxY + this.height
                || car.boxY + car.height <= this.boxY) {
            return 0;
        }

        boolean left = car.boxX + car.width / 2 < this.boxX + this.width / 2;
        if (car.boxY + car.height / 2 < this.boxY + this.height / 2) {
            return left ? 1 : 2;
        }

        return left ? 4 : 3;
    }

    public final void damage(int damage) {
        // While safeUntil is ahead, hits are ignored; each hit that lands opens a 500 ms window,
        // so steady contact costs damage about twice a second.
        if (this.safeUntil > this.game.now) {
            return;
        }

        this.safeUntil = this.game.now + 500L;
        this.health -= damage;
        // Health is clamped at 0 before debris is scattered and the game is told of the wreck in
        // this car's lane.
        if (this.health <= 0) {
            this.health = 0;
            this.game.scatterDebris(this);
            this.game.wrecked(this, this.lane);
        }
    }

    public final void honked() {
        // 1 plus the roll mod 3 gives a symbol index 1 to 3, after the frame at bubbleImages[0].
        // The car heads for lane + 1 when it exists, else lane - 1; with a single lane that is -1
        // and the target stays.
        this.bubble = 1 + Game_2.random(3) % 3;
        this.bubbleUntil = this.game.now + 1000L;
        int lane = this.lane + 1 < this.game.laneCount ? this.lane + 1 : this.lane - 1;
        if (lane >= 0) {
            this.targetX = this.game.laneX[lane] - this.width / 2;
        }
    }

    public final void drawLights(Graphics graphics) {
        // Brake glows show only on the player while brakeUntil is ahead, one near each rear
        // corner.
        if (this == this.game.player && this.game.brakeUntil > this.game.now) {
            this.glow(graphics, this.game.brakeGlow, 21, this.x - 10, this.y + this.height - 10);
            this.glow(graphics, this.game.brakeGlow, 21, this.x + this.width - 11, this.y + this.height - 10);
        }

        if (this.game.raining) {
            this.glow(graphics, this.game.headlightGlow, 25, this.x - 12, this.y - 12);
            this.glow(graphics, this.game.headlightGlow, 25, this.x + this.width - 13, this.y - 12);
        }
    }

    /** Draws the part of a square ARGB sprite that lies on the screen; drawRGB takes no more. */
    private void glow(Graphics graphics, int[] sprite, int size, int x, int y) {
        // Clips by hand to the 240x320 screen. Example: x = -5 with size 21 gives left 5 and width
        // 16, and the offset top * size + left starts the data at column 5.
        int left = Math.max(0, -x);
        int top = Math.max(0, -y);
        int width = Math.min(size, 240 - x) - left;
        int height = Math.min(size, 320 - y) - top;
        if (width > 0 && height > 0) {
            graphics.drawRGB(sprite, top * size + left, size, x + left, y + top, width, height, true);
        }
    }

    public final void draw(Graphics graphics) {
        // Resets the clip to the whole screen so clipping left by earlier drawing does not cut the
        // car.
        graphics.setClip(0, 0, 240, 320);
        if (this == this.game.player && this.airUntil > this.game.now) {
            graphics.drawImage(this.game.airborneImage, this.centreX, this.y + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(this.game.carImages[this.firstFrame + this.game.carFrame], this.x, this.y, 0);
        }

        Image marker = null;
        if (this.mark == 0) {
            marker = this.game.bonusImages[0];
        } else if (this.mark == 2) {
            marker = this.game.bonusImages[2];
        } else if (this.mark == 3 || this.marked) {
            marker = this.game.targetImage;
        }

        if (marker != null) {
            graphics.drawImage(marker, this.x + this.width / 2, this.y + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        if (this.health < this.maxHealth) {
            graphics.setColor(0);
            graphics.fillRect(this.x, this.y - 5, this.width, 3);
            graphics.setColor(255, 0, 0);
            // The red bar is width * health / maxHealth over a black one: a 30 px car at 50 of 100
            // health shows 15 px.
            graphics.fillRect(this.x, this.y - 5, this.width * this.health / this.maxHealth, 3);
        }

        if (this.bubbleUntil > this.game.now) {
            graphics.drawImage(this.game.bubbleImages[0], this.x + this.width, this.y, Graphics.LEFT | Graphics.BOTTOM);
            int bubbleWidth = this.game.bubbleImages[0].getWidth();
            graphics.drawImage(this.game.bubbleImages[this.bubble], this.x + this.width + bubbleWidth / 2, this.y - this.game.bubbleImages[0].getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
