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

/**
 * Control surface for one camera. Every operation except the connection-parameter accessors and
 * isConnected declares ProbeException, so callers must handle a failure on each call.
 */
public interface CameraControl {

    DeviceParams getDeviceParams() throws ProbeException;

    void restart() throws ProbeException;

    /**
     * The returned holder's text field starts out null, so callers should check it before use.
     */
    NullableText executeCommand(AudioConfig command) throws ProbeException;

    /**
     * Takes the same type that getVideoConfig returns, so a fetched record can be changed and
     * passed back.
     */
    void applyVideoConfig(DateTimeRecord config) throws ProbeException;

    void saveConfig() throws ProbeException;

    DeviceSettings getDeviceSettings() throws ProbeException;

    void reset() throws ProbeException;

    void factoryReset() throws ProbeException;

    void setAudioEnabled(boolean enabled) throws ProbeException;

    void startStream() throws ProbeException;

    void stopStream() throws ProbeException;

    void setBrightness(int brightness) throws ProbeException;

    /**
     * Returns the same type that setScheduleConfig accepts.
     */
    PortConfig getAlarmConfig() throws ProbeException;

    void connect() throws ProbeException;

    void disconnect() throws ProbeException;

    MotionConfig getMotionConfig() throws ProbeException;

    TextHolder getTextConfig() throws ProbeException;

    void refresh() throws ProbeException;

    H264Response getSnapshotConfig() throws ProbeException;

    void setMotionEnabled(boolean enabled) throws ProbeException;

    AudioConfig getAudioConfig() throws ProbeException;

    void setVolume(int volume) throws ProbeException;

    /**
     * Declares no ProbeException, so implementations cannot report a checked probe failure from
     * here.
     */
    StreamInfo getConnectionParams();

    void setContrast(int contrast) throws ProbeException;

    void setConnectionParams(StreamInfo params);

    /**
     * Declares no ProbeException, unlike the device operations.
     */
    boolean isConnected();

    TextParam getTextParam() throws ProbeException;

    void setSaturation(int saturation) throws ProbeException;

    void setHue(int hue) throws ProbeException;

    BasicSettings getBasicSettings() throws ProbeException;

    void clearCache() throws ProbeException;

    void setFrameRate(int rate) throws ProbeException;

    void close() throws ProbeException;

    void setDeviceSettings(DeviceSettings settings) throws ProbeException;

    void startPolling() throws ProbeException;

    void setRecordingEnabled(boolean enabled) throws ProbeException;

    void setBasicSettings(BasicSettings settings) throws ProbeException;

    NetworkSettings getNetworkSettings() throws ProbeException;

    /**
     * The returned length is a separate field from data; see RawResponse.
     */
    RawResponse fetchRaw() throws ProbeException;

    void stop() throws ProbeException;

    void setAudioConfig(AudioConfig config) throws ProbeException;

    void pause() throws ProbeException;

    void resume() throws ProbeException;

    SystemInfo getSystemInfo() throws ProbeException;

    DateTimeRecord getVideoConfig() throws ProbeException;

    void setTextParam(TextParam value) throws ProbeException;

    void setScheduleConfig(PortConfig config) throws ProbeException;
}
