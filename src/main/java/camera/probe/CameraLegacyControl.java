/*
 * Declares the second camera contract, parallel to CameraControl: it shares the
 * connection-parameter accessors, isConnected, brightness, contrast and UPnP calls. It replaces
 * the per-direction PTZ methods with one sendPtzCommand taking a PtzCommand, and uses
 * camera.ptz.model types throughout. All device calls declare ProbeException; only the
 * connection-parameter pair and isConnected do not.
 */
package camera.probe;

import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import camera.ptz.model.AlarmSettings;
import camera.ptz.model.CameraConfig;
import camera.ptz.model.CameraProfile;
import camera.ptz.model.CameraSettings;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.LoginResult;
import camera.ptz.model.NetworkSettings;
import camera.ptz.model.PtzStatus;
import camera.ptz.model.PtzConstants.PtzCommand;
import camera.ptz.model.PtzConstants.VideoResolution;

/**
 * An MPEG camera's CGI commands, one method each (CameraPtzClient names the command of each).
 */
public interface CameraLegacyControl {

    void setBrightness(int brightness) throws ProbeException;

    StreamInfo getConnectionParams();

    void setContrast(int contrast) throws ProbeException;

    void setConnectionParams(StreamInfo info);

    boolean isConnected();

    PtzStatus getStatus() throws ProbeException;

    void setUpnpEnabled(boolean enabled) throws ProbeException;

    void sendPtzCommand(PtzCommand command) throws ProbeException;

    void setMotionSettings(CameraConfig config) throws ProbeException;

    CameraProfile getParams() throws ProbeException;

    void reboot() throws ProbeException;

    /**
     * Takes an int, unlike CameraControl, which has separate boolean flip and mirror calls.
     */
    void setFlipMirror(int flip) throws ProbeException;

    void setResolution(VideoResolution resolution) throws ProbeException;

    LoginResult testMail() throws ProbeException;

    CameraSettings getCameraParams() throws ProbeException;

    DeviceInfo getMisc() throws ProbeException;

    void setNetwork(AlarmSettings settings) throws ProbeException;

    /**
     * NetworkSettings here is the camera.ptz.model class, not camera.probe.model.NetworkSettings,
     * even though both are named the same.
     */
    void setMail(NetworkSettings config) throws ProbeException;

    RawResponse getSnapshot() throws ProbeException;

    void setMode(int mode) throws ProbeException;

    /**
     * Takes the same DeviceInfo type that getMisc returns, so a fetched record can be edited and
     * sent back.
     */
    void setMisc(DeviceInfo state) throws ProbeException;

    void setAlias(String alias) throws ProbeException;
}
