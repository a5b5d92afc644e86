package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The stage map of a .gms file and the view onto it. The view is viewWidth x viewHeight world
 * pixels from (viewX, viewY); it is shown at half size in the play area, so a world point is drawn
 * at ((x - offsetX) / 2, (y - offsetY) / 2).
 *
 * <p>Format: a count of header values and the values (ints), the spawn table variant, the map's
 * columns and rows and one byte per 16 px tile (0 empty, else solid), then a count of spawn tables,
 * each a count of entries, each a count of values and the values (ints).
 */
public final class Camera {
    public static final int TILE = 16;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int offsetX;
    public static int offsetY;
    /** The movement of the last scrollBy. */
    public static int scrollDx;
    public static int scrollDy;
    /** Where the play area's top left corner lies on the screen, in world pixels. */
    private static int originX;
    private static int originY;

    public int stageIndex;
    private int[] values = new int[0];
    private int variant;
    private int columns;
    private int rows;
    private byte[] tiles = new byte[0];
    private int[][][] tables = new int[1][0][];

    public static void setViewport(int x, int y, int width, int height) {
        originX = x;
        originY = y;
        viewWidth = width;
        viewHeight = height;
    }

    public final void load(String path) {
        try {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/" + path));
            this.values = new int[in.readShort()];
            for (int i = 0; i < this.values.length; i++) {
                this.values[i] = in.readInt();
            }
            this.variant = in.readShort();
            this.columns = in.readShort();
            this.rows = in.readShort();
            this.tiles = new byte[this.columns * this.rows];
            in.readFully(this.tiles);
            this.tables = new int[in.readShort()][][];
            for (int t = 0; t < this.tables.length; t++) {
                this.tables[t] = new int[in.readShort()][];
                for (int e = 0; e < this.tables[t].length; e++) {
                    this.tables[t][e] = new int[in.readShort()];
                    for (int i = 0; i < this.tables[t][e].length; i++) {
                        this.tables[t][e][i] = in.readInt();
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("map " + path);
            e.printStackTrace();
        }
    }

    public final int getValue(int index) {
        return this.values[index];
    }

    public final int getVariant() {
        return this.variant;
    }

    public final int[][] getSpawnTable(int variant) {
        return this.tables[variant];
    }

    public final int getWidth() {
        return this.columns * TILE;
    }

    public final int getHeight() {
        return this.rows * TILE;
    }

    /** True inside a solid tile and beside the map's left and right edges. */
    public final boolean isSolid(int x, int y) {
        if (x < 0 || x >= getWidth()) {
            return true;
        }
        if (y < 0 || y >= getHeight()) {
            return false;
        }
        return this.tiles[(y / TILE) * this.columns + x / TILE] != 0;
    }

    /** Moves the view, kept inside the map. */
    public final void setPosition(int x, int y) {
        viewX = Math.max(0, Math.min(x, getWidth() - viewWidth));
        viewY = Math.max(0, Math.min(y, getHeight() - viewHeight));
    }

    public final void refresh() {
        offsetX = viewX - originX;
        offsetY = viewY - originY;
    }

    public final void scrollBy(int dx, int dy) {
        int oldX = viewX;
        int oldY = viewY;
        setPosition(viewX + dx, viewY + dy);
        scrollDx = viewX - oldX;
        scrollDy = viewY - oldY;
        refresh();
    }

    /** Draws the sky and the solid tiles of the view into the play area. */
    public final void draw(Graphics g) {
        g.setClip(8, 44, 160, 120);
        g.setColor(0x5070B0 + this.stageIndex * 0x0A0402);
        g.fillRect(8, 44, 160, 120);
        g.setColor(0x604020 + this.stageIndex * 0x020404);
        int half = TILE / 2;
        for (int row = viewY / TILE; row <= (viewY + viewHeight) / TILE && row < this.rows; row++) {
            for (int col = viewX / TILE; col <= (viewX + viewWidth) / TILE && col < this.columns; col++) {
                if (this.tiles[row * this.columns + col] != 0) {
                    g.fillRect((col * TILE - offsetX) / 2, (row * TILE - offsetY) / 2, half, half);
                }
            }
        }
        g.setClip(0, 0, 176, 208);
    }
}
