/*
 * Hosts the game as a MIDlet. The first startApp builds, shows and starts the Game_2 canvas. Each
 * later startApp resumes it on a fresh thread after pauseApp has called pause(). destroyApp stops
 * the game and quit ends the MIDlet.
 */
package Container;

import Game.Game_2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private Game_2 game = null;

    public void setGame(Game_2 game) {
        this.game = game;
    }

    protected void startApp() {
        if (this.game == null) {
            // this.game is read right after construction, so the new game must have reached it
            // through setGame by then.
            new Game_2(this);
            Display.getDisplay(this).setCurrent(this.game);
            this.game.start();
        } else {
            // Resumes after pauseApp(): state 104 makes run() restore the state that pause() saved.
            this.game.state = 104;
            this.game.stopped = false;
            this.game.thread = new Thread(this.game);
            this.game.thread.start();
        }
    }

    protected void pauseApp() {
        this.game.pause();
    }

    protected void destroyApp(boolean unconditional) {
        this.game.stop();
    }

    public void quit() {
        this.notifyDestroyed();
    }
}
