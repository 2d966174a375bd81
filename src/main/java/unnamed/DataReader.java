/*
 * Reads little-endian shorts and ints, plus single bytes and booleans, from either the game
 * canvas's byte source or a DataInputStream. Every stream read catches any exception and returns 0
 * or false instead, so a caller cannot tell a failed read from a real zero.
 */
package unnamed;

import java.io.DataInputStream;

public final class DataReader {

    // Low byte comes first.
    public static short readShort() {
        byte bl = GameCanvas.nextByte();
        byte bu = GameCanvas.nextByte();
        return combineBytes(bu, bl);
    }

    public static byte readByte() {
        return GameCanvas.nextByte();
    }

    public static boolean readBoolean() {
        return GameCanvas.nextByte() != 0;
    }

    // A record count is a little-endian short.
    public static short readCount(DataInputStream is) {
        return readShort(is);
    }

    private static short combineBytes(byte bu, byte bl) {
        // Masking each byte with 0xff stops sign extension: with bu 0x12 and bl 0x80 the result is
        // 0x1280, and no ones spill into the high byte.
        short v = (short) (0 | (bu & 0xff));
        v <<= 8;
        v |= (short) (bl & 0xff);
        return v;
    }

    public static byte readByte(DataInputStream is) {
        try {
            return is.readByte();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean readBoolean(DataInputStream is) {
        try {
            return is.readBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    public static short readShort(DataInputStream is) {
        try {
            byte bl = is.readByte();
            byte bu = is.readByte();
            return combineBytes(bu, bl);
        } catch (Exception e) {
            return 0;
        }
    }

    // Little-endian 32-bit value.
    public static int readInt(DataInputStream is) {
        try {
            byte b0 = is.readByte();
            byte b1 = is.readByte();
            byte b2 = is.readByte();
            byte b3 = is.readByte();

            // b0 is the least significant byte, so the bytes 0x01, 0x02, 0x03, 0x04 yield
            // 0x04030201.
            int v = 0;
            v |= (b3 & 0xff);
            v <<= 8;
            v |= (b2 & 0xff);
            v <<= 8;
            v |= (b1 & 0xff);
            v <<= 8;
            v |= (b0 & 0xff);

            return v;
        } catch (Exception e) {
            return 0;
        }
    }
}
