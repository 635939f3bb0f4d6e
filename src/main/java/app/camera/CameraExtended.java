package app.camera;

import app.camera.model2.EmailSettings;
import app.camera.model2.LightingMode;
import app.camera.model2.MotionSettings;
import app.camera.model2.PtzSpeeds;
import app.camera.model2.SetupProgress;
import app.camera.model2.TestMailResult;
import app.camera.model2.ToggleState;
import app.camera.model2.UpnpSettings;
import app.camera.model2.VideoResolution;
import app.camera.model2.VideoSettings;
import camera.probe.error.ProbeException;
import camera.ptz.model.PresetPosition;

/**
 * Extended camera operations. All methods except getRecording declare ProbeException.
 */
public interface CameraExtended {

    String getSerialNumber() throws ProbeException;

    String getModel() throws ProbeException;

    PtzSpeeds getTimeSettings() throws ProbeException;

    /**
     * This is the only method here without ProbeException, so implementations cannot report
     * failure through that checked exception.
     */
    SetupProgress getRecording(boolean audioEnabled, int color);

    UpnpSettings getWifiSettings() throws ProbeException;

    VideoSettings getAlarmSettings() throws ProbeException;

    TestMailResult getPresets() throws ProbeException;

    ToggleState getPtzState() throws ProbeException;

    MotionSettings getImageSettings() throws ProbeException;

    EmailSettings getAlarmState() throws ProbeException;

    /**
     * The int setters carry no range rules in this interface, so valid values depend on the
     * implementation.
     */
    void setPreset(int value) throws ProbeException;

    void setPosition(int value) throws ProbeException;

    void setSpeed(int value) throws ProbeException;

    void setTilt(int value) throws ProbeException;

    void setEncoding(VideoResolution resolution) throws ProbeException;

    void setFlipMirror(boolean flipped, boolean mirrored) throws ProbeException;

    void reboot() throws ProbeException;

    void setImageSettings(MotionSettings settings) throws ProbeException;

    void setVolume(int value) throws ProbeException;

    void setMotion(EmailSettings settings) throws ProbeException;

    void setNetworkSettings(LightingMode settings) throws ProbeException;

    /**
     * Takes a PresetPosition from the PTZ model package, not a time type.
     */
    void setDeviceTime(PresetPosition value) throws ProbeException;

    void setLedBrightness(int value) throws ProbeException;

    void setZoomLevel(int value) throws ProbeException;

    void setNightMode(boolean enabled) throws ProbeException;

}
