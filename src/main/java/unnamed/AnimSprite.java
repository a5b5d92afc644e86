package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One animation set of the menu data: its current state shows its phases one after another, each
 * for its number of ticks, one tick per draw, and then stays on the last phase. The state's layout
 * and region groups place the menu's elements, moved by the (x, y) the caller gives.
 */
public final class AnimSprite {
    private SpriteSheet sheet;
    private int set;
    private int state;
    private int phase;
    private int tick;

    public AnimSprite(SpriteSheet sheet) {
        this.sheet = sheet;
    }

    /** Picks the animation set this sprite plays. */
    public final void setIndex(int index) {
        this.set = index;
        setState(0);
    }

    public final void release() {
        this.sheet = null;
    }

    public final void setState(int state) {
        this.state = state;
        this.phase = 0;
        this.tick = 0;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isFinished() {
        short[][] p = this.sheet.phases[this.set][this.state];
        return p.length == 0 || this.phase == p.length - 1 && this.tick >= p[this.phase][2];
    }

    public final int getPhase() {
        return this.phase;
    }

    /** The ticks shown of the current phase. */
    public final int getFrame() {
        return this.tick;
    }

    public final void draw(Graphics g) {
        drawAt(g, 0, 0);
    }

    /** Draws the current phase's frame at (x, y) and moves on one tick. */
    public final void drawAt(Graphics g, int x, int y) {
        short[][] p = this.sheet.phases[this.set][this.state];
        if (p.length == 0) {
            return;
        }
        this.sheet.drawFrame(g, x, y, null, p[this.phase][0], p[this.phase][1], 0, 0, 0);
        if (!isFinished() && ++this.tick >= p[this.phase][2] && this.phase < p.length - 1) {
            this.phase++;
            this.tick = 0;
        }
    }

    /** Rectangle index of the current state's layout group, moved by (x, y). */
    public final short[] getPosition(int group, int index, int x, int y) {
        return moved(this.sheet.layouts[this.set][this.state][group][index], x, y);
    }

    /** Rectangle index of the current state's region group, moved by (x, y). */
    public final short[] getRegion(int group, int index, int x, int y) {
        return moved(this.sheet.regions[this.set][this.state][group][index], x, y);
    }

    public final short[][] getLayout(int group, int x, int y) {
        return moved(this.sheet.layouts[this.set][this.state][group], x, y);
    }

    public final short[][] getRegions(int group, int x, int y) {
        return moved(this.sheet.regions[this.set][this.state][group], x, y);
    }

    private static short[][] moved(short[][] rects, int x, int y) {
        short[][] out = new short[rects.length][];
        for (int i = 0; i < rects.length; i++) {
            out[i] = moved(rects[i], x, y);
        }
        return out;
    }

    private static short[] moved(short[] r, int x, int y) {
        return new short[] { (short) (r[0] + x), (short) (r[1] + y), r[2], r[3] };
    }
}
