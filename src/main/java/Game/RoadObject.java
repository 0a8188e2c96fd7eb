/*
 * Models an object scrolled down the road at the player's gear speed. Each move tests whether it
 * meets the player and applies its effect: damage, a wreck, air time or a repair. kind starts at 0
 * and makeRamp sets 2; image and draw pick the sprite from it.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A road object. Kinds: 0 pothole, 1 bridge gap, 2 ramp, 3 pedestrian crossing, 4 roadside
 * pair, 5 repair kit.
 */
public class RoadObject {
    private final Game_2 game;
    public int x;
    /**
     * Starts 80 px above the screen so it scrolls into view.
     */
    public int y = -80;
    public int kind = 0;

    public RoadObject(Game_2 game) {
        this.game = game;
        this.x = game.roadLeft + Game_2.random(game.roadRight - game.roadLeft);
    }

    public final void makeRamp() {
        this.kind = 2;
    }

    private Image image() {
        switch (this.kind) {
            case 0:
                return this.game.potholeImage;
            case 1:
                return this.game.bridgeGapImage;
            case 2:
                return this.game.rampImage;
            case 3:
                return this.game.crossingImage;
            case 4:
                return this.game.roadsideLeftImage;
            default:
                return this.game.bonusImages[0];
        }
    }

    public final void move() {
        Car player = this.game.player;
        this.y += this.game.gearSpeeds[player.gear];
        // Crossings and roadside pairs never collide, and nothing touches the player while it is
        // in the air.
        if (this.kind == 3 || this.kind == 4 || player.airUntil > this.game.now) {
            return;
        }

        Image image = this.image();
        boolean across = this.y < player.boxY + player.height && this.y + image.getHeight() > player.boxY;
        // A bridge gap needs only the vertical overlap, since it spans the road; the other kinds
        // also need the boxes to overlap across.
        if (!across || (this.kind != 1 && (this.x >= player.boxX + player.width || this.x + image.getWidth() <= player.boxX))) {
            return;
        }

        switch (this.kind) {
            case 0:
                player.damage(10);
                break;
            case 1:
                // Clearing safeUntil lets this full-health hit land even right after another hit,
                // so the gap wrecks the car.
                player.safeUntil = 0L;
                player.damage(player.health);
                break;
            case 2:
                // Air time is the whole ticks needed to cover 200 px at the current speed: speed
                // 12 and tickMs 40 give 200 / 12 = 16 ticks, 640 ms.
                player.airUntil = this.game.now + (200 / this.game.gearSpeeds[player.gear]) * this.game.tickMs;
                break;
            default:
                this.game.repair();
                // Moves the kit below the 320 px screen so it is not picked up again.
                this.y = 321;
                break;
        }
    }

    public final void draw(Graphics graphics) {
        switch (this.kind) {
            case 1:
                graphics.drawImage(this.game.bridgeGapImage, 120, this.y, Graphics.HCENTER | Graphics.TOP);
                break;
            case 3:
                graphics.drawImage(this.game.crossingImage, 0, this.y, 0);
                break;
            case 4:
                graphics.drawImage(this.game.roadsideLeftImage, this.game.roadsideLeftX, this.y, 0);
                graphics.drawImage(this.game.roadsideRightImage, this.game.roadsideRightX, this.y, 0);
                break;
            default:
                graphics.drawImage(this.image(), this.x, this.y, 0);
                break;
        }
    }
}
