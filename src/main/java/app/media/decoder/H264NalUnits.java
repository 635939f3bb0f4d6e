package app.media.decoder;

import util.bytes.ByteArrays;

/**
 * Classifies a chunk by comparing it against fixed byte prefixes.
 */
public class H264NalUnits {

    private static final byte[] spsPrefix = new byte[] {
            0x00, 0x00, 0x00, 0x01, 0x67
    };
    private static final byte[] ppsPrefix = new byte[] {
            0x00, 0x00, 0x00, 0x01, 0x68
    };
    private static final byte[] idrPrefix = new byte[] {
            0x00, 0x00, 0x00, 0x01, 0x65
    };

    /**
     * Each check matches one prefix only. A chunk with none of them answers false to all three.
     */
    public static boolean isIdrFrame(final byte[] data) {
        return ByteArrays.equals(data, idrPrefix);
    }

    public static boolean isPpsNal(final byte[] data) {
        return ByteArrays.equals(data, ppsPrefix);
    }

    public static boolean isSpsNal(final byte[] data) {
        return ByteArrays.equals(data, spsPrefix);
    }

}
