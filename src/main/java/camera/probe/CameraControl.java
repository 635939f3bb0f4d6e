/*
 * Declares the calls a client makes to one kind of networked camera. These cover pan-tilt moves in
 * eight directions plus stop and reset, zoom, the infrared LED, image adjustments, mirror and
 * flip, snapshots, and reading or writing device, port, time, UPnP, mail and two separate
 * motion-settings records. Most getters return the model type that a matching setter accepts, so a
 * caller can fetch a record, change fields and send it back. Every call declares ProbeException
 * except getConnectionParams, setConnectionParams and isConnected, and the interface itself fixes
 * no order of calls.
 */
package camera.probe;

import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import camera.probe.model.AudioConfig;
import camera.probe.model.BasicSettings;
import camera.probe.model.DateTimeRecord;
import camera.probe.model.DeviceParams;
import camera.probe.model.DeviceSettings;
import camera.probe.model.H264Response;
import camera.probe.model.MotionConfig;
import camera.probe.model.NetworkSettings;
import camera.probe.model.NullableText;
import camera.probe.model.PortConfig;
import camera.probe.model.SystemInfo;
import camera.probe.model.TextHolder;
import camera.probe.model.TextParam;

public interface CameraControl {

    DeviceParams getImageSetting() throws ProbeException;

    void ptzMoveBottomRight() throws ProbeException;

    /**
     * Takes the same AudioConfig type that getSmtpConfig returns and setSmtpConfig accepts, and
     * answers with a NullableText whose text field starts null.
     */
    NullableText testSmtp(AudioConfig config) throws ProbeException;

    /**
     * Takes the same type that getSystemTime returns, so a fetched record can be changed and
     * passed back.
     */
    void setSystemTime(DateTimeRecord config) throws ProbeException;

    void zoomIn() throws ProbeException;

    /**
     * Pairs with setMotionDetectConfig1: both use the 35-field DeviceSettings, while
     * getMotionDetectConfig and setMotionDetectConfig use the 23-field BasicSettings, so the two
     * records are not interchangeable.
     */
    DeviceSettings getMotionDetectConfig1() throws ProbeException;

    void ptzMoveDown() throws ProbeException;

    void ptzReset() throws ProbeException;

    void flipVideo(boolean flip) throws ProbeException;

    void closeInfraLed() throws ProbeException;

    void ptzStopRun() throws ProbeException;

    void setInfraLedMode(int mode) throws ProbeException;

    /**
     * Returns the same type that setPortInfo accepts.
     */
    PortConfig getPortInfo() throws ProbeException;

    void ptzMoveTopRight() throws ProbeException;

    void openInfraLed() throws ProbeException;

    MotionConfig getVideoStreamParam() throws ProbeException;

    TextHolder getDevState() throws ProbeException;

    void ptzMoveBottomLeft() throws ProbeException;

    H264Response getUpnpConfig() throws ProbeException;

    /**
     * Takes a plain boolean, while getUpnpConfig reads back an H264Response object instead.
     */
    void setUpnpEnabled(boolean enabled) throws ProbeException;

    AudioConfig getSmtpConfig() throws ProbeException;

    void setBrightness(int brightness) throws ProbeException;

    /**
     * This accessor, setConnectionParams and isConnected declare no checked exception, so callers
     * need no ProbeException handler around them.
     */
    StreamInfo getConnectionParams();

    void setContrast(int contrast) throws ProbeException;

    void setConnectionParams(StreamInfo params);

    boolean isConnected();

    TextParam getDevName() throws ProbeException;

    void setSaturation(int saturation) throws ProbeException;

    void setSharpness(int sharpness) throws ProbeException;

    BasicSettings getMotionDetectConfig() throws ProbeException;

    void ptzMoveLeft() throws ProbeException;

    void setHue(int hue) throws ProbeException;

    void zoomStop() throws ProbeException;

    void setMotionDetectConfig1(DeviceSettings settings) throws ProbeException;

    void ptzMoveUp() throws ProbeException;

    void mirrorVideo(boolean mirror) throws ProbeException;

    void setMotionDetectConfig(BasicSettings settings) throws ProbeException;

    NetworkSettings getDevInfo() throws ProbeException;

    /**
     * RawResponse carries the bytes in data and keeps a separate count in length.
     */
    RawResponse snapPicture() throws ProbeException;

    void ptzMoveRight() throws ProbeException;

    void setSmtpConfig(AudioConfig config) throws ProbeException;

    void ptzMoveTopLeft() throws ProbeException;

    void zoomOut() throws ProbeException;

    /**
     * Reads back a SystemInfo record, while flipVideo and mirrorVideo each set one boolean.
     */
    SystemInfo getMirrorAndFlipSetting() throws ProbeException;

    DateTimeRecord getSystemTime() throws ProbeException;

    void setDevName(TextParam value) throws ProbeException;

    void setPortInfo(PortConfig config) throws ProbeException;
}
