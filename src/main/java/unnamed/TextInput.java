package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ending text scroller of the last stage: the first text block, the separator line, the second
 * block and then the icons roll up through a box centred on the screen, faster while down is held.
 * Lines close to the box's top and bottom edges are drawn dimmer.
 */
public final class TextInput {
    private final int screenWidth;
    private final int screenHeight;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int lineHeight;
    private final int speed;
    private final String separator;
    private String[] lines = new String[0];
    private int[] fade;
    private Font font;
    private Image[] icons = new Image[0];
    /** Pixels scrolled; at 0 the first line stands just below the box. */
    private int offset;

    public TextInput(int screenWidth, int screenHeight, int boxWidth, int boxHeight, int lineHeight, int speed, String separator) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.x = (screenWidth - boxWidth) / 2;
        this.y = (screenHeight - boxHeight) / 2;
        this.width = boxWidth;
        this.height = boxHeight;
        this.lineHeight = lineHeight;
        this.speed = speed;
        this.separator = separator;
    }

    /**
     * fade holds rising distances in pixels from the nearer box edge: a line gets one step brighter
     * at each, and reaches the full text colour past the last.
     */
    public final void setup(String[] first, String[] second, int[] fade, Font font) {
        this.lines = new String[first.length + 1 + second.length];
        System.arraycopy(first, 0, this.lines, 0, first.length);
        this.lines[first.length] = this.separator;
        System.arraycopy(second, 0, this.lines, first.length + 1, second.length);
        this.fade = fade;
        this.font = font;
    }

    /** The images shown, centred one under another, after the text. */
    public final void setIconPaths(String[] paths) {
        this.icons = new Image[paths.length];
        for (int i = 0; i < paths.length; i++) {
            this.icons[i] = KeyInput.loadImage(paths[i]);
        }
    }

    /** Scrolls on, four times as fast while fast is set; true once everything has left the box. */
    public final boolean update(boolean fast) {
        this.offset += fast ? this.speed * 4 : this.speed;
        return this.offset >= length() + this.height;
    }

    private int length() {
        int length = this.lines.length * this.lineHeight;
        for (int i = 0; i < this.icons.length; i++) {
            length += this.icons[i].getHeight() + this.lineHeight;
        }
        return length;
    }

    public final void draw(Graphics g) {
        g.setClip(this.x, this.y, this.width, this.height);
        g.setFont(this.font);
        int top = this.y + this.height - this.offset;
        for (int i = 0; i < this.lines.length; i++, top += this.lineHeight) {
            int edge = Math.min(top - this.y, this.y + this.height - top - this.lineHeight);
            int step = 0;
            while (step < this.fade.length && edge >= this.fade[step]) {
                step++;
            }
            if (step > 0) {
                int c = KeyInput.textColor;
                g.setColor((c >> 16 & 255) * step / this.fade.length, (c >> 8 & 255) * step / this.fade.length, (c & 255) * step / this.fade.length);
                g.drawString(this.lines[i], this.x + this.width / 2, top, Graphics.TOP | Graphics.HCENTER);
            }
        }
        for (int i = 0; i < this.icons.length; i++) {
            g.drawImage(this.icons[i], this.x + this.width / 2, top, Graphics.TOP | Graphics.HCENTER);
            top += this.icons[i].getHeight() + this.lineHeight;
        }
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /** The scroll mark at the box's right edge: how far the roll has gone. */
    public final void drawCursor(Graphics g) {
        int total = length() + this.height;
        g.setColor(KeyInput.cursorColor);
        g.fillRect(this.x + this.width - 3, this.y + (this.height - 8) * Math.min(this.offset, total) / total, 2, 8);
    }

    public final void release() {
        this.icons = new Image[0];
        this.lines = new String[0];
    }
}
