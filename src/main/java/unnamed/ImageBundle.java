package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image with its frame data and the animation being shown. Frames are drawn relative to an
 * anchor point; mirrored frames are flipped around it.
 */
public final class ImageBundle {
    public Image image;
    private FrameDataReader data;
    private int anim;
    private int step;
    private boolean finished;
    private boolean mirrored;

    public final void loadImage(String path) {
        this.image = KeyInput.loadImage(path);
    }

    public final void loadFrames(InputStream stream) {
        setFrameData(new FrameDataReader(stream));
    }

    public final void setFrameData(FrameDataReader data) {
        this.data = data;
        setAnim(0);
    }

    /** Starts animation anim from its first step; an animation the data lacks shows animation 0. */
    public final void setAnim(int anim) {
        this.anim = this.data != null && anim < this.data.anims.length ? anim : 0;
        this.step = 0;
        this.finished = false;
    }

    /** The step of the current animation being shown. */
    public final int getStep() {
        return this.step;
    }

    /** True once the animation has played to its end (for a looping one, once per round). */
    public final boolean isFinished() {
        return this.finished;
    }

    public final void nextFrame() {
        if (this.data == null || this.data.anims.length == 0) {
            this.finished = true;
            return;
        }
        if (this.step < this.data.anims[this.anim].length - 1) {
            this.step++;
        } else {
            this.finished = true;
            if (this.data.loops[this.anim]) {
                this.step = 0;
            }
        }
    }

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /** The parts of the frame being shown, six shorts each, or null. */
    private short[] frame() {
        if (this.data == null || this.data.anims.length == 0 || this.data.anims[this.anim].length == 0) {
            return null;
        }
        return this.data.frames[this.data.anims[this.anim][this.step]];
    }

    /** Left, top, right and bottom of the frame around the anchor, in screen pixels. */
    public final int[] getBounds() {
        int[] b = new int[4];
        short[] parts = frame();
        for (int i = 0; parts != null && i < parts.length; i += 6) {
            int left = this.mirrored ? -parts[i + 4] - parts[i + 2] : parts[i + 4];
            b[0] = i == 0 ? left : Math.min(b[0], left);
            b[1] = i == 0 ? parts[i + 5] : Math.min(b[1], parts[i + 5]);
            b[2] = i == 0 ? left + parts[i + 2] : Math.max(b[2], left + parts[i + 2]);
            b[3] = i == 0 ? parts[i + 5] + parts[i + 3] : Math.max(b[3], parts[i + 5] + parts[i + 3]);
        }
        return b;
    }

    /** Draws the frame with its anchor at (x, y); transform, when not 0, replaces the mirroring. */
    public final void draw(Graphics g, int x, int y, short transform) {
        short[] parts = frame();
        if (parts == null || this.image == null) {
            return;
        }
        int trans = transform != 0 ? transform : this.mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        for (int i = 0; i < parts.length; i += 6) {
            int dx = this.mirrored ? -parts[i + 4] - parts[i + 2] : parts[i + 4];
            g.drawRegion(this.image, parts[i], parts[i + 1], parts[i + 2], parts[i + 3], trans, x + dx, y + parts[i + 5], Graphics.TOP | Graphics.LEFT);
        }
    }
}
