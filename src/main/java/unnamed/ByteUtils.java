/*
 * Static helpers that read little-endian integers of one to four bytes from byte arrays. Each byte
 * is masked with 255 so its sign does not spread into higher bits. No method checks bounds, so a
 * short array throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class ByteUtils {
    public static int readIntLE(byte[] data) {
        return 0 | (data[0] & 255) | ((data[1] & 255) << 8) | ((data[2] & 255) << 16) | ((data[3] & 255) << 24);
    }

    public static int readIntLE(byte[] data, int offset) {
        return 0 | (data[offset] & 255) | ((data[offset + 1] & 255) << 8) | ((data[offset + 2] & 255) << 16) | ((data[offset + 3] & 255) << 24);
    }

    public static boolean readBoolean(byte[] data, int offset) {
        return data[offset] != 0;
    }

    public static boolean isNonZero(int value) {
        return value != 0;
    }

    public static int readInt24(byte[] data, int offset) {
        // Three bytes only, so the result is always within 0..16777215.
        return 0 | (data[offset] & 255) | ((data[offset + 1] & 255) << 8) | ((data[offset + 2] & 255) << 16);
    }

    public static int readShort(byte[] data, int offset) {
        // The cast to short sign-extends bit 15: bytes 0xFF, 0xFF give -1 here but 65535 from
        // readUnsignedShort.
        return (short) (0 | (data[offset] & 255) | ((data[offset + 1] & 255) << 8));
    }

    public static int readUnsignedShort(byte[] data, int offset) {
        return 0 | (data[offset] & 255) | ((data[offset + 1] & 255) << 8);
    }

    public static void writeByte(byte[] data, int offset, byte value) {
        data[offset] = value;
    }

    public static int readUnsignedByte(byte[] data, int offset) {
        return data[offset] & 255;
    }
}
