package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Base of the game's canvas: the texts, the current run and the commands the menu sends.
 */
public abstract class GameCanvas extends Canvas {
    /**
     * Text blocks of /texts.txt: [0][0] the in-play soft key label, [1][0] the "continue" label,
     * [2] help lines, [3] about lines, [4] and [5] the ending text.
     */
    public String[][] texts;
    /** The current run, or null when no run is going. */
    public StageController currentRun;

    /** 4098 hands the frames back to the run, 4099 resumes it from the pause screen 20. */
    public abstract void sendCommand(int command);
}
