package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The one canvas of the game. Its frame loop gives each frame either to the menu or to the run
 * (currentRun), turns key events into KeyInput bits, draws the soft key labels and keeps the
 * menu's records in RMS.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    /** Milliseconds per frame. */
    private static final int FRAME_TIME = 80;

    public int textColor = 0xFFFFFF;
    public int highlightColor = 0xFFC000;
    /** The hero of the run being started, as the character screen chose it. */
    public int heroIndex;
    /** Counts gameplay entries, retries included. */
    public int playCount;
    public volatile boolean running = true;

    private final GameMIDlet midlet;
    public final GameMenu menu;
    /** True while the menu gets the frames; false while the run does. */
    public boolean menuShown = true;
    /** Set when the phone hid the game during play. */
    private boolean runInterrupted;
    private boolean hidden;
    private String leftLabel;
    private String rightLabel;

    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.texts = loadTexts("/texts.txt");
        SoundManager.init();
        this.menu = new GameMenu(this);
        this.menu.handleCommand(50);
        this.menu.handleCommand(60);
        // The stored sound setting goes to SoundManager before restart() reads it back.
        SoundManager.getInstance().musicEnabled = this.menu.settings[1] == 0;
        SoundManager.getInstance().effectsEnabled = this.menu.settings[1] == 0;
        SoundManager.setVolume(this.menu.settings[2] * 30 + 30);
        this.menu.restart();
    }

    public void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            if (!this.hidden) {
                step();
                repaint();
                serviceRepaints();
            }
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame of the menu or of the run, and what the run hands back. */
    public final synchronized void step() {
        KeyInput.update();
        if (this.menuShown) {
            this.menu.update();
            return;
        }
        if (this.currentRun == null) {
            return;
        }
        // The in-play soft key opens the pause menu.
        if (this.rightLabel != null && (KeyInput.pressed & 0x40000) != 0) {
            this.menuShown = true;
            this.menu.openPause();
            return;
        }
        // -1 goes on; a new stage number after a clear, -4 after game over and -5 after the last
        // stage hand the frames to the menu.
        int result = this.currentRun.updateState();
        if (result == -1) {
            return;
        }
        setSoftKeys(null, null);
        this.menuShown = true;
        if (result == -5) {
            this.menu.openEnding();
        } else {
            this.menu.openSavePrompt(result == -4);
        }
    }

    protected synchronized void paint(Graphics g) {
        paintTo(g);
    }

    final void paintTo(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (this.menuShown) {
            this.menu.paint(g);
        } else if (this.currentRun != null) {
            this.currentRun.render(g);
        }
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(KeyInput.font);
        g.setColor(this.textColor);
        if (this.leftLabel != null) {
            g.drawString(this.leftLabel, 2, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        }
        if (this.rightLabel != null) {
            g.drawString(this.rightLabel, getWidth() - 2, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void sendCommand(int command) {
        if (command == 4098) {
            this.menuShown = false;
        } else if (command == 4099) {
            this.menuShown = false;
            this.setSoftKeys(null, this.texts[0][0]);
            if (this.currentRun != null) {
                this.currentRun.onBackKey();
            }
        }
    }

    /**
     * Right after sendCommand(4098) the run takes the frames, and it is created from the menu's
     * save record when there is none. Called from a menu screen, the run is over or dropped and
     * the title returns.
     */
    public final void startGameplay() {
        if (!this.menuShown) {
            if (this.currentRun == null) {
                this.heroIndex = this.menu.saveRecord[10];
                this.currentRun = new StageController(this, this.menu.saveRecord);
            }
            return;
        }
        this.currentRun = null;
        setSoftKeys(null, null);
        this.menu.restart();
    }

    /** Ends the program. */
    public final void exitGame() {
        this.menu.handleCommand(10);
        SoundManager.getInstance().stopMusic();
        this.running = false;
        this.midlet.quit();
    }

    public final void setSoftKeys(String left, String right) {
        this.leftLabel = left;
        this.rightLabel = right;
    }

    protected void keyPressed(int keyCode) {
        KeyInput.press(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KeyInput.release(keyCode);
    }

    protected void hideNotify() {
        this.hidden = true;
        if (!this.menuShown && this.currentRun != null) {
            SoundManager.getInstance().stopLoops();
            this.runInterrupted = true;
        }
    }

    /** Coming back to an interrupted run shows the pause screen 20 over it. */
    protected synchronized void showNotify() {
        this.hidden = false;
        if (this.runInterrupted) {
            this.runInterrupted = false;
            this.menuShown = true;
            this.menu.screen = 20;
            this.menu.selections[0] = 0;
            this.menu.animations[1].setState(0);
            this.menu.animations[0].setState(6);
            setSoftKeys(null, null);
        }
    }

    /** Writes record number record (0-based) of record store number store. */
    public final void writeData(int store, int record, byte[] data) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore("store" + store, true);
        try {
            while (rs.getNumRecords() <= record) {
                rs.addRecord(null, 0, 0);
            }
            rs.setRecord(record + 1, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The stored record, or null when there is none. */
    public final byte[] readData(int store, int record) throws RecordStoreException {
        String[] names = RecordStore.listRecordStores();
        boolean found = false;
        for (int i = 0; names != null && i < names.length; i++) {
            found |= names[i].equals("store" + store);
        }
        if (!found) {
            return null;
        }
        RecordStore rs = RecordStore.openRecordStore("store" + store, false);
        try {
            return rs.getNumRecords() > record ? rs.getRecord(record + 1) : null;
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Reads the text blocks; a line holding only "#" ends a block. */
    private static String[][] loadTexts(String path) {
        String[] lines = KeyInput.readLines(path);
        Vector blocks = new Vector();
        int first = 0;
        for (int i = 0; i <= lines.length; i++) {
            if (i == lines.length || lines[i].equals("#")) {
                String[] block = new String[i - first];
                System.arraycopy(lines, first, block, 0, block.length);
                blocks.addElement(block);
                first = i + 1;
            }
        }
        String[][] result = new String[blocks.size()][];
        blocks.copyInto(result);
        return result;
    }
}
