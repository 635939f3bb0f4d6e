package app.camera;

import app.camera.ptz.PtzDirection;
import app.camera.ptz.ZoomCommand;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import app.stream.StreamInfo;
import util.bool.TriState;

/**
 * Per-camera control surface. CameraFactory picks the implementation from the stream codec.
 */
public interface CameraDevice {

    /**
     * MpegCameraDevice returns without sending anything for Auto. H264CameraDevice handles all
     * three modes.
     */
    enum InfraredMode {

        On,

        Off,

        Auto

    }

    boolean isConnected();

    String getUrl() throws ProbeException;

    RawResponse getSettings() throws ProbeException;

    void zoom(ZoomCommand command) throws ProbeException;

    TriState queryStatus() throws ProbeException;

    void move(PtzDirection direction) throws ProbeException;

    void setInfraredMode(InfraredMode mode) throws ProbeException;

    void setFlipped(boolean flipped) throws ProbeException;

    void setStreamInfo(StreamInfo info);

}
