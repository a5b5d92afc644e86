package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Key state as bit sets, the game font and colours, and image loading.
 *
 * <p>Digit n is bit n, '*' bit 10, '#' bit 11, up 0x1000, left 0x2000, right 0x4000, down 0x8000,
 * fire 0x10000, left soft key 0x20000, right soft key 0x40000.
 */
public final class KeyInput {
    /** Keys down during this frame, including keys pressed and released since the last one. */
    public static int keys;
    /** Keys newly pressed since the last frame. */
    public static int pressed;
    private static int down;
    private static int latched;

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int backgroundColor = 0x000000;
    public static int menuColor = 0x203060;
    public static int textColor = 0xFFFFFF;
    public static int cursorColor = 0xFFC000;

    private KeyInput() {
    }

    /** The bit of a key code, 0 for keys the game does not use. */
    public static int bitOf(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 1 << (keyCode - Canvas.KEY_NUM0);
        }
        switch (keyCode) {
            case Canvas.KEY_STAR:
                return 1 << 10;
            case Canvas.KEY_POUND:
                return 1 << 11;
            case -1:
                return 0x1000;
            case -2:
                return 0x8000;
            case -3:
                return 0x2000;
            case -4:
                return 0x4000;
            case -5:
                return 0x10000;
            case -6:
                return 0x20000;
            case -7:
                return 0x40000;
            default:
                return 0;
        }
    }

    public static synchronized void press(int keyCode) {
        down |= bitOf(keyCode);
        latched |= bitOf(keyCode);
    }

    public static synchronized void release(int keyCode) {
        down &= ~bitOf(keyCode);
    }

    /** Takes this frame's key state; called once at the start of every frame. */
    public static synchronized void update() {
        pressed = latched;
        latched = 0;
        keys = down | pressed;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("image " + path);
            e.printStackTrace();
            return null;
        }
    }

    /** The lines of a UTF-8 text resource. */
    public static String[] readLines(String path) {
        Vector lines = new Vector();
        try {
            InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                lines.addElement(text.substring(start, end).trim());
                start = end + 1;
            }
        } catch (Exception e) {
            System.out.println("text " + path);
            e.printStackTrace();
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Reads a palette file: a count of palettes, then for each a count of colours and three bytes
     * (red, green, blue) per colour.
     */
    public static byte[][][] loadPalettes(String path) {
        try {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(path));
            byte[][][] palettes = new byte[in.readUnsignedByte()][][];
            for (int i = 0; i < palettes.length; i++) {
                palettes[i] = new byte[in.readUnsignedByte()][3];
                for (int j = 0; j < palettes[i].length; j++) {
                    in.readFully(palettes[i][j]);
                }
            }
            in.close();
            return palettes;
        } catch (Exception e) {
            System.out.println("palette " + path);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads an indexed PNG with its colours replaced: the palette's colours are written over the
     * file's bytes from offset on (the PLTE chunk's data), and that chunk's CRC is computed anew.
     */
    public static Image loadRecoloredImage(String path, byte[][] palette, int offset) {
        try {
            InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            for (int i = 0; i < palette.length; i++) {
                System.arraycopy(palette[i], 0, data, offset + i * 3, 3);
            }
            // The chunk that holds offset: its length and type come before its data.
            int chunk = 8;
            int length = readInt(data, chunk);
            while (chunk + 12 + length <= offset) {
                chunk += 12 + length;
                length = readInt(data, chunk);
            }
            int crc = crc(data, chunk + 4, length + 4);
            for (int i = 0; i < 4; i++) {
                data[chunk + 8 + length + i] = (byte) (crc >>> (24 - i * 8));
            }
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            System.out.println("recolor " + path);
            e.printStackTrace();
            return null;
        }
    }

    private static int readInt(byte[] data, int at) {
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    /** The CRC-32 that PNG chunks carry. */
    private static int crc(byte[] data, int from, int length) {
        int c = 0xFFFFFFFF;
        for (int i = from; i < from + length; i++) {
            c ^= data[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
        }
        return ~c;
    }
}
