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
 * Shares several signatures with CameraControl, but close, pause, fetchRaw and getNetworkSettings
 * have the same parameters and different return types there. One class therefore cannot implement
 * both interfaces.
 */
public interface CameraLegacyControl {

    void setVolume(int volume) throws ProbeException;

    StreamInfo getConnectionParams();

    void setContrast(int contrast) throws ProbeException;

    void setConnectionParams(StreamInfo info);

    boolean isConnected();

    PtzStatus getAudioConfig2() throws ProbeException;

    void setAudioEnabled2(boolean enabled) throws ProbeException;

    void setWifiSettings(PtzCommand command) throws ProbeException;

    void setMotionSettings(CameraConfig config) throws ProbeException;

    /**
     * Returns a CameraProfile, where CameraControl.close returns nothing.
     */
    CameraProfile close() throws ProbeException;

    void reboot() throws ProbeException;

    void setBrightness2(int brightness) throws ProbeException;

    void setTimeSettings(VideoResolution resolution) throws ProbeException;

    LoginResult getImageSettings() throws ProbeException;

    CameraSettings getNetworkSettings() throws ProbeException;

    DeviceInfo fetchRaw() throws ProbeException;

    void setAlarmSettings(AlarmSettings settings) throws ProbeException;

    void setZoomConfig(NetworkSettings config) throws ProbeException;

    /**
     * Returns a RawResponse, where CameraControl.pause returns nothing.
     */
    RawResponse pause() throws ProbeException;

    void setFrameRate2(int rate) throws ProbeException;

    void setPtzState(DeviceInfo state) throws ProbeException;

    /**
     * Passes the command as a plain string.
     */
    void sendCommand(String command) throws ProbeException;
}
