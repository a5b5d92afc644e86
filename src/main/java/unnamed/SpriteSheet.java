package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu's sprite data from one binary file: banks of images and frames, and the animation sets
 * that {@link AnimSprite} plays. A frame is a list of parts (an image region drawn at an offset)
 * with groups of rectangles that the menu places things by.
 *
 * <p>File layout, big-endian: a byte count of banks; per bank a byte count of image paths (UTF),
 * a byte count of frames, and per frame its parts (records of 7: image, sx, sy, w, h, dx, dy), its
 * rect groups and its bound groups. Then a byte count of animation sets; per set a byte count of
 * states, and per state its phases (records of 3: bank, frame, ticks), layout groups and region
 * groups. Records are a byte count and that many rows of shorts; groups are a byte count and that
 * many record lists of 4 (x, y, w, h).
 */
public final class SpriteSheet {
    private String[][] paths;
    private Image[][] images;
    /** [bank][frame][part]: image, sx, sy, w, h, dx, dy. */
    private short[][][][] parts;
    /** [bank][frame][group][rect]: x, y, w, h. */
    private short[][][][][] rects;
    private short[][][][][] bounds;
    /** [set][state][phase]: bank, frame, ticks. */
    short[][][][] phases;
    /** [set][state][group][rect]: x, y, w, h. */
    short[][][][][] layouts;
    short[][][][][] regions;

    /** Reads the frames of the listed banks and every animation set; images come with loadBank. */
    public final void load(String path, int[] banks) {
        try {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(path));
            int count = in.readUnsignedByte();
            this.paths = new String[count][];
            this.images = new Image[count][];
            this.parts = new short[count][][][];
            this.rects = new short[count][][][][];
            this.bounds = new short[count][][][][];
            for (int b = 0; b < count; b++) {
                String[] names = new String[in.readUnsignedByte()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = in.readUTF();
                }
                int frames = in.readUnsignedByte();
                short[][][] p = new short[frames][][];
                short[][][][] r = new short[frames][][][];
                short[][][][] q = new short[frames][][][];
                for (int f = 0; f < frames; f++) {
                    p[f] = readRecords(in, 7);
                    r[f] = readGroups(in);
                    q[f] = readGroups(in);
                }
                for (int i = 0; i < banks.length; i++) {
                    if (banks[i] == b) {
                        this.paths[b] = names;
                        this.parts[b] = p;
                        this.rects[b] = r;
                        this.bounds[b] = q;
                    }
                }
            }
            count = in.readUnsignedByte();
            this.phases = new short[count][][][];
            this.layouts = new short[count][][][][];
            this.regions = new short[count][][][][];
            for (int s = 0; s < count; s++) {
                int states = in.readUnsignedByte();
                this.phases[s] = new short[states][][];
                this.layouts[s] = new short[states][][][];
                this.regions[s] = new short[states][][][];
                for (int i = 0; i < states; i++) {
                    this.phases[s][i] = readRecords(in, 3);
                    this.layouts[s][i] = readGroups(in);
                    this.regions[s][i] = readGroups(in);
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static short[][] readRecords(DataInputStream in, int size) throws IOException {
        short[][] records = new short[in.readUnsignedByte()][size];
        for (int i = 0; i < records.length; i++) {
            for (int j = 0; j < size; j++) {
                records[i][j] = in.readShort();
            }
        }
        return records;
    }

    private static short[][][] readGroups(DataInputStream in) throws IOException {
        short[][][] groups = new short[in.readUnsignedByte()][][];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = readRecords(in, 4);
        }
        return groups;
    }

    /** Loads the images of a bank. Recolouring is not supported: palette must be null. */
    public final void loadBank(int bank, int[] palette) {
        this.images[bank] = new Image[this.paths[bank].length];
        for (int i = 0; i < this.paths[bank].length; i++) {
            this.images[bank][i] = KeyInput.loadImage(this.paths[bank][i]);
        }
    }

    public final void release() {
        this.images = null;
        this.parts = null;
        this.rects = null;
        this.bounds = null;
        this.phases = null;
        this.layouts = null;
        this.regions = null;
    }

    /** Draws a frame with its offsets from (x, y). The colour table and the three numbers after the frame are not used. */
    public final void drawFrame(Graphics g, int x, int y, int[] colors, int bank, int frame, int a, int b, int c) {
        draw(g, x, y, bank, frame, 0);
    }

    /**
     * Draws a frame whose image holds a second shade of each part just right of it. cycle[0] counts
     * the draws (when advance is set) and picks the shade, which changes every four draws. The colour
     * table and a are not used.
     */
    public final void drawPalettedFrame(Graphics g, int x, int y, int[] colors, int bank, int frame, int[] cycle, int a, boolean advance) {
        int shade = (cycle[0] >> 2) & 1;
        if (advance) {
            cycle[0]++;
        }
        draw(g, x, y, bank, frame, shade);
    }

    private void draw(Graphics g, int x, int y, int bank, int frame, int shade) {
        short[][] p = this.parts[bank][frame];
        for (int i = 0; i < p.length; i++) {
            GfxUtil.drawRegion(g, x + p[i][5], y + p[i][6], this.images[bank][p[i][0]], p[i][1] + shade * p[i][3], p[i][2], p[i][3], p[i][4], 0);
        }
    }

    public final Image getImage(int bank, int index) {
        return this.images[bank][index];
    }

    /** The box around a frame's parts when it is drawn at (x, y): x, y, w, h. */
    public final short[] getPosition(int bank, int frame, int x, int y) {
        short[][] p = this.parts[bank][frame];
        int left = Short.MAX_VALUE, top = Short.MAX_VALUE, right = Short.MIN_VALUE, bottom = Short.MIN_VALUE;
        for (int i = 0; i < p.length; i++) {
            left = Math.min(left, p[i][5]);
            top = Math.min(top, p[i][6]);
            right = Math.max(right, p[i][5] + p[i][3]);
            bottom = Math.max(bottom, p[i][6] + p[i][4]);
        }
        return new short[] { (short) (x + left), (short) (y + top), (short) (right - left), (short) (bottom - top) };
    }

    public final short[][] getRects(int bank, int frame, int group) {
        return this.rects[bank][frame][group];
    }

    public final short[][] getBounds(int bank, int frame, int group) {
        return this.bounds[bank][frame][group];
    }
}
