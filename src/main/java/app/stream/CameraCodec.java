/*
 * Names the camera stream formats and says which of them count as supported.
 */
package app.stream;

public enum CameraCodec {
    Unknown, Foscam_MPEG, Foscam_H264;

    /**
     * An exact, case-sensitive match against the two codec names; any other text, including
     * "Unknown", maps to Unknown, and a null name throws NullPointerException.
     */
    public static CameraCodec fromName(String name) {
        if (name.equals(CameraCodec.Foscam_MPEG.name())) { return CameraCodec.Foscam_MPEG; }
        if (name.equals(CameraCodec.Foscam_H264.name())) { return CameraCodec.Foscam_H264; }
        return CameraCodec.Unknown;
    }

    public static boolean isSupported(CameraCodec type) {
        return type == CameraCodec.Foscam_MPEG || type == CameraCodec.Foscam_H264;
    }

    public static boolean isSupportedOrUnknown(CameraCodec type) {
        return type == CameraCodec.Unknown || isSupported(type);
    }
}
