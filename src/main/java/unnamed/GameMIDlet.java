package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the one canvas, makes it current and sets its frame loop going.
 */
public final class GameMIDlet extends MIDlet {
    private GameScreen screen;

    protected void startApp() {
        if (this.screen == null) {
            this.screen = new GameScreen(this);
            Display.getDisplay(this).setCurrent(this.screen);
            new Thread(this.screen).start();
        } else {
            this.screen.showNotify();
        }
    }

    /** The phone hides the game: as when the canvas is hidden. */
    protected void pauseApp() {
        if (this.screen != null) {
            this.screen.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (this.screen != null) {
            this.screen.running = false;
        }
    }

    /** Ends the program. */
    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
