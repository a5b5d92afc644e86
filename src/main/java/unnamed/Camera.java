package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stage map of a .gms file and the view onto it. The view is viewWidth x viewHeight world
 * pixels from (viewX, viewY); it is shown at half size in the play area, so a world point is drawn
 * at ((x - offsetX) / 2, (y - offsetY) / 2).
 *
 * <p>Format (text): a line "values" with the header values, a line "variant" with the spawn table
 * to use, one line per row of 16 px tiles ('.' empty, '#' solid), then for each spawn table a line
 * "table" followed by one line per entry, its values separated by spaces.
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
        String[] lines = KeyInput.readLines("/" + path);
        Vector rows = new Vector();
        Vector tables = new Vector();
        Vector entries = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith("values")) {
                this.values = parseInts(line.substring(6));
            } else if (line.startsWith("variant")) {
                this.variant = parseInts(line.substring(7))[0];
            } else if (line.equals("table")) {
                entries = new Vector();
                tables.addElement(entries);
            } else if (entries != null && line.length() > 0) {
                entries.addElement(parseInts(line));
            } else if (line.length() > 0 && (line.charAt(0) == '.' || line.charAt(0) == '#')) {
                rows.addElement(line);
            }
        }
        this.rows = rows.size();
        this.columns = this.rows > 0 ? ((String) rows.elementAt(0)).length() : 0;
        this.tiles = new byte[this.columns * this.rows];
        for (int r = 0; r < this.rows; r++) {
            String row = (String) rows.elementAt(r);
            for (int c = 0; c < this.columns; c++) {
                this.tiles[r * this.columns + c] = (byte) (row.charAt(c) == '#' ? 1 : 0);
            }
        }
        this.tables = new int[tables.size()][][];
        for (int t = 0; t < this.tables.length; t++) {
            Vector table = (Vector) tables.elementAt(t);
            this.tables[t] = new int[table.size()][];
            table.copyInto(this.tables[t]);
        }
    }

    /** The integers of a line, separated by spaces. */
    private static int[] parseInts(String line) {
        Vector values = new Vector();
        int start = 0;
        line = line.trim() + " ";
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == ' ') {
                if (i > start) {
                    values.addElement(line.substring(start, i));
                }
                start = i + 1;
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt((String) values.elementAt(i));
        }
        return result;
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
        int half = TILE / 2;
        for (int row = viewY / TILE; row <= (viewY + viewHeight) / TILE && row < this.rows; row++) {
            for (int col = viewX / TILE; col <= (viewX + viewWidth) / TILE && col < this.columns; col++) {
                if (this.tiles[row * this.columns + col] != 0) {
                    // Tiles alternate two shades, so that scrolling shows.
                    g.setColor(((row + col) & 1) == 0 ? 0x604020 : 0x70502C);
                    g.fillRect((col * TILE - offsetX) / 2, (row * TILE - offsetY) / 2, half, half);
                }
            }
        }
        g.setClip(0, 0, 176, 208);
    }
}
