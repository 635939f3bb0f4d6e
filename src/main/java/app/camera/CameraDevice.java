/*
 * Declares the live actions a device driver offers: connection check, serial number, snapshot,
 * pan/tilt, zoom, infrared lighting and motion arming. CameraFactory returns this type, and
 * H264CameraDevice and MpegCameraDevice implement it.
 */
package app.camera;

import app.camera.ptz.PtzDirection;
import app.camera.ptz.ZoomCommand;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import app.stream.StreamInfo;
import util.bool.TriState;

public interface CameraDevice {

    enum InfraredMode {

        On,

        Off,

        Auto

    }

    boolean isConnected();

    String getSerialNumber() throws ProbeException;

    RawResponse getSnapshot() throws ProbeException;

    void zoom(ZoomCommand command) throws ProbeException;

    /**
     * A TriState rather than a boolean lets an implementation report that the state could not be
     * read.
     */
    TriState getMotionArmed() throws ProbeException;

    void move(PtzDirection direction) throws ProbeException;

    void setInfraredMode(InfraredMode mode) throws ProbeException;

    void setMotionArmed(boolean armed) throws ProbeException;

    void setStreamInfo(StreamInfo info);

}
