package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** SKELETON: replaced by the real ending text scroller. */
public final class TextInput {
    public TextInput(int screenWidth, int screenHeight, int boxWidth, int boxHeight, int lineHeight, int speed, String separator) {
    }

    public final void setup(String[] first, String[] second, int[] spacing, Font font) {
    }

    public final void setIconPaths(String[] paths) {
    }

    public final boolean update(boolean fast) {
        return true;
    }

    public final void draw(Graphics g) {
    }

    public final void drawCursor(Graphics g) {
    }

    public final void release() {
    }
}
