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
            new Game_2(this);
            Display.getDisplay(this).setCurrent(this.game);
            this.game.e();
        } else {
            // Resumes after pauseApp(): state 104 makes run() restore the state that C() saved.
            this.game.j = 104;
            this.game.j_3 = false;
            this.game.a_8 = new Thread(this.game);
            this.game.a_8.start();
        }
    }

    protected void pauseApp() {
        this.game.C();
    }

    protected void destroyApp(boolean unconditional) {
        this.game.f();
    }

    public void quit() {
        this.notifyDestroyed();
    }
}
