/*
 * Picks a CameraDevice implementation from the stream's codec: Foscam_MPEG gives MpegCameraDevice
 * and Foscam_H264 gives H264CameraDevice. Any other type, including Unknown, yields null, so
 * callers must check the result.
 */
package app.camera;

import app.camera.impl.H264CameraDevice;
import app.camera.impl.MpegCameraDevice;
import app.stream.StreamInfo;
import net.jalvovia.HttpFetcher;

public class CameraFactory {

    public static CameraDevice create(StreamInfo info, HttpFetcher fetcher) {
        // Switching on a null enum throws NullPointerException, so info.type must be set.
        switch (info.type) {
            case Foscam_MPEG:
                return new MpegCameraDevice(info, fetcher);
            case Foscam_H264:
                return new H264CameraDevice(info, fetcher);
            default:
                String unsupported = "" + info.type;
                break;
        }
        return null;
    }
}
