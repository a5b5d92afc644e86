package unnamed;

import javax.microedition.lcdui.Graphics;

/** SKELETON: replaced by the real menu animation. */
public final class AnimSprite {
    public AnimSprite(SpriteSheet sheet) {
    }

    public final void setIndex(int index) {
    }

    public final void release() {
    }

    public final void setState(int state) {
    }

    public final int getState() {
        return 0;
    }

    public final boolean isFinished() {
        return true;
    }

    public final int getPhase() {
        return 0;
    }

    public final int getFrame() {
        return 0;
    }

    public final void draw(Graphics g) {
    }

    public final void drawAt(Graphics g, int x, int y) {
    }

    public final short[] getPosition(int state, int index, int x, int y) {
        return new short[4];
    }

    public final short[] getRegion(int state, int index, int x, int y) {
        return new short[4];
    }

    public final short[][] getLayout(int layout, int x, int y) {
        return new short[5][4];
    }

    public final short[][] getRegions(int group, int x, int y) {
        return new short[5][4];
    }
}
