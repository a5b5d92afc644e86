package unnamed;

import javax.microedition.lcdui.Image;

/** The game as the tests drive it: a new canvas whose frames are each updated, then painted, as the frame loop does. */
final class TestGame {
    final GameScreen screen;
    private final Image buffer = Image.createImage(176, 220);

    TestGame() throws Exception {
        this.screen = new GameScreen((GameMIDlet) InEmulator.midlet());
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            this.screen.step();
            this.screen.paintTo(this.buffer.getGraphics());
        }
    }

    /** One frame with the key pressed; it is released after. */
    void press(int key) {
        KeyInput.press(key);
        frames(1);
        KeyInput.release(key);
    }

    /** A run on the stage at the difficulty, handed on as the character screen does, played past its intro. */
    StageController play(int stage, int difficulty) {
        this.screen.menu.saveRecord[10] = 0;
        this.screen.menu.saveRecord[11] = stage;
        this.screen.menu.saveRecord[12] = difficulty;
        this.screen.menu.saveRecord[13] = 4;
        this.screen.menu.gameRunning = true;
        this.screen.sendCommand(4098);
        this.screen.startGameplay();
        frames(20);
        press(-5);
        frames(35);
        return this.screen.currentRun;
    }

    /** Puts the hero, with no target left, inside the stage's exit area. */
    static void toExit(StageController run) {
        run.player.targetsLeft = 0;
        int[] exit = run.stageTable[run.stage];
        run.player.setPosition((exit[0] + exit[2]) / 2, Math.min(exit[3], run.camera.getHeight()) - 1);
    }

    /** True when the last painted frame holds the colour somewhere in the rectangle. */
    boolean shows(int colour, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        this.buffer.getRGB(pixels, 0, width, x, y, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }
}
