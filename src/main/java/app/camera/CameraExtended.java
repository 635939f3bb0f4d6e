/*
 * Declares a wider set of camera operations built on the model2 types: identity queries, PTZ
 * speeds and presets, UPnP, video resolution and picture settings, lighting, motion detection,
 * mail settings with a test send, and reboot.
 */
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
 * Extended camera operations. All methods except enableUpnpOnPort declare ProbeException.
 */
public interface CameraExtended {

    String getSerialNumber() throws ProbeException;

    String getModel() throws ProbeException;

    PtzSpeeds getPtzSpeeds() throws ProbeException;

    /**
     * Unlike the other setters, this returns a value, a SetupProgress, instead of void.
     */
    SetupProgress enableUpnpOnPort(boolean upnpEnabled, int port);

    UpnpSettings getUpnpSettings() throws ProbeException;

    VideoSettings getVideoSettings() throws ProbeException;

    /**
     * Unlike CameraControl.testMail, this takes no settings argument and returns a TestMailResult.
     */
    TestMailResult testMail() throws ProbeException;

    ToggleState getPresetsState() throws ProbeException;

    /**
     * MotionSettings here is the app.camera.model2 type, not the app.camera.model type used by
     * CameraControl, so values from one interface cannot be passed to the other.
     */
    MotionSettings getMotionSettings() throws ProbeException;

    EmailSettings getMailSettings() throws ProbeException;

    void setBrightness(int value) throws ProbeException;

    /**
     * Each of the four patrol directions has its own speed setter taking one int; getPtzSpeeds is
     * the only getter for speeds.
     */
    void setPatrolDownSpeed(int value) throws ProbeException;

    void setContrast(int value) throws ProbeException;

    void setPatrolLeftSpeed(int value) throws ProbeException;

    void setResolution(VideoResolution resolution) throws ProbeException;

    void setFlipMirror(boolean flipped, boolean mirrored) throws ProbeException;

    void reboot() throws ProbeException;

    void setMotionSettings(MotionSettings settings) throws ProbeException;

    void setPatrolRightSpeed(int value) throws ProbeException;

    void setMailSettings(EmailSettings settings) throws ProbeException;

    void setLightingMode(LightingMode settings) throws ProbeException;

    void goToPreset(PresetPosition value) throws ProbeException;

    void setPatrolUpSpeed(int value) throws ProbeException;

    void setZoomLevel(int value) throws ProbeException;

    /**
     * Pairs with getPresetsState, which reports the setting as a ToggleState.
     */
    void setPresetsEnabled(boolean enabled) throws ProbeException;

}
