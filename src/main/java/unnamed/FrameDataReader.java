package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The frames and animations of one .dat file. Format: a count of frames, each a count of parts and
 * per part six shorts (source x, y, width, height, then the offset from the actor's anchor); then
 * a count of animations, each a loop flag, a count of steps and one frame index per step.
 */
public final class FrameDataReader {
    /** frames[f] holds six shorts per part. */
    public short[][] frames;
    /** anims[a] holds the frame index of each step. */
    public byte[][] anims;
    public boolean[] loops;

    public FrameDataReader(InputStream stream) {
        this.frames = new short[0][];
        this.anims = new byte[0][];
        this.loops = new boolean[0];
        try {
            DataInputStream in = new DataInputStream(stream);
            short[][] frames = new short[in.readUnsignedByte()][];
            for (int f = 0; f < frames.length; f++) {
                frames[f] = new short[in.readUnsignedByte() * 6];
                for (int i = 0; i < frames[f].length; i++) {
                    frames[f][i] = in.readShort();
                }
            }
            int count = in.readUnsignedByte();
            byte[][] anims = new byte[count][];
            boolean[] loops = new boolean[count];
            for (int a = 0; a < count; a++) {
                loops[a] = in.readBoolean();
                anims[a] = new byte[in.readUnsignedByte()];
                in.readFully(anims[a]);
            }
            in.close();
            this.frames = frames;
            this.anims = anims;
            this.loops = loops;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
