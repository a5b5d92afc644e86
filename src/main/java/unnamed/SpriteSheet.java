package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** SKELETON: replaced by the real menu sprite sheet. */
public final class SpriteSheet {
    public final void load(String path, int[] banks) {
    }

    public final void loadBank(int bank, int[] palette) {
    }

    public final void release() {
    }

    public final void drawFrame(Graphics g, int x, int y, int[] palette, int bank, int frame, int a, int b, int c) {
    }

    public final void drawPalettedFrame(Graphics g, int x, int y, int[] p, int bank, int frame, int[] palette, int a, boolean b) {
    }

    public final Image getImage(int bank, int index) {
        return null;
    }

    public final short[] getPosition(int bank, int frame, int a, int b) {
        return new short[4];
    }

    public final short[][] getRects(int bank, int frame, int group) {
        return new short[10][4];
    }

    public final short[][] getBounds(int bank, int frame, int group) {
        return new short[1][4];
    }
}
