package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers and the random source. Anchor 0 means TOP|LEFT. Text anchored with VCENTER,
 * which lcdui's drawString refuses, is placed here by half the font height.
 */
public final class GfxUtil {
    private static final Random random = new Random();

    private GfxUtil() {
    }

    /** A value from 0 to n - 1. */
    public static int randomInt(int n) {
        return (random.nextInt() >>> 1) % n;
    }

    public static void drawText(Graphics g, String s, int x, int y, int color, int anchor) {
        g.setFont(KeyInput.font);
        g.setColor(color);
        drawAnchored(g, s, x, y, anchor, KeyInput.font.getHeight());
    }

    public static void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
        drawText(g, s, x, y, color, anchor);
    }

    public static void drawText(Graphics g, String s, int x, int y, BitmapFont font, int anchor) {
        drawOutlinedText(g, s, x, y, anchor, font.outlineColor, font.color);
    }

    /** The text in color with a one pixel outline around it. */
    public static void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int outlineColor, int color) {
        g.setFont(KeyInput.font);
        int h = KeyInput.font.getHeight();
        g.setColor(outlineColor);
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx != 0 || dy != 0) {
                    drawAnchored(g, s, x + dx, y + dy, anchor, h);
                }
            }
        }
        g.setColor(color);
        drawAnchored(g, s, x, y, anchor, h);
    }

    private static void drawAnchored(Graphics g, String s, int x, int y, int anchor, int height) {
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= height / 2;
        }
        g.drawString(s, x, y, anchor);
    }

    /** Draws the w x h part of image at (sx, sy) to (x, y). */
    public static void drawRegion(Graphics g, int x, int y, Image image, int sx, int sy, int w, int h, int anchor) {
        if (image != null) {
            g.drawRegion(image, sx, sy, w, h, Sprite.TRANS_NONE, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    /** Draws image at (x, y) with an lcdui Sprite transform. */
    public static void drawImage(Graphics g, Image image, int x, int y, int anchor, int transform) {
        if (image != null) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
