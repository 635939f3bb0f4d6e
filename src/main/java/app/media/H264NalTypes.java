/*
 * Classifies a byte array as one of four video unit kinds by testing it against fixed start-code
 * byte patterns with ByteArrays.equals; MediaFrame.getFrameType calls these checks in the order
 * pps, sps, I-frame, P-frame.
 */
package app.media;

import util.bytes.ByteArrays;

public class H264NalTypes {

    private static final byte[] spsPrefix = new byte[]{ 0, 0, 0, 1, 0x67};
    private static final byte[] ppsPrefix = new byte[]{ 0, 0, 0, 1, 0x68};

    private static final byte[] idrPrefix4 = new byte[]{0, 0, 0, 1, 0x65};
    private static final byte[] idrPrefix3 = new byte[]{0, 0, 1, 0x65};

    private static final byte[] pFramePrefix4 = new byte[]{0, 0, 0, 1, 0x61};
    private static final byte[] pFramePrefix3 = new byte[]{0, 0, 1, 0x41};

    /**
     * Matches when either the five-byte or the four-byte pattern matches, while the SPS and PPS
     * checks below test only a five-byte form.
     */
    public static boolean isIFrame(byte[] data){
        return ByteArrays.equals(data, idrPrefix4) || ByteArrays.equals(data, idrPrefix3);
    }

    public static boolean isPFrame(byte[] data){
        return ByteArrays.equals(data, pFramePrefix4) || ByteArrays.equals(data, pFramePrefix3);
    }

    public static boolean isPps(byte[] data){
        return ByteArrays.equals(data, ppsPrefix);
    }

    public static boolean isSps(byte[] data){
        return ByteArrays.equals(data, spsPrefix);
    }
}
