/*
 * Adapts the extended camera interface onto one CameraPtzClient, through which every camera call
 * goes, by translating model objects to and from the client's records. Most readers fetch a record
 * (params, misc, status or camera params), return null when the client gives none, and copy or
 * parse its text fields into a model. The PTZ rate and preset writers read the misc record, change
 * one field and send the whole record back. enableUpnpOnPort chains UPnP, HTTP port, reboot and a
 * reachability poll, marking each finished step in a SetupProgress. Before that poll it moves the
 * shared StreamInfo to the new port.
 */
package app.camera.adapter;

import app.camera.CameraExtended;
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
import app.device.parser.PresetCommands;
import app.polling.Condition;
import app.polling.Poller;
import app.stream.StreamInfo;
import camera.probe.CameraLegacyControl;
import camera.probe.ConnectionChecker;
import camera.probe.error.ChecksumException;
import camera.probe.error.NetworkException;
import camera.probe.error.ProbeException;
import camera.probe.error.UnsupportedException;
import camera.ptz.client.CameraPtzClient;
import camera.ptz.model.AlarmSettings;
import camera.ptz.model.CameraConfig;
import camera.ptz.model.CameraProfile;
import camera.ptz.model.CameraSettings;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.LoginResult;
import camera.ptz.model.NetworkSettings;
import camera.ptz.model.PresetPosition;
import camera.ptz.model.PtzConstants;
import camera.ptz.model.PtzStatus;
import net.jalvovia.HttpFetcher;
import net.galtator.PingUtils;
import util.check.Assertions;
import util.text.SafeInt;

/**
 * Most public methods are synchronized so calls on the shared client never interleave; getModel,
 * getUpnpSettings and enableUpnpOnPort are not.
 */
public class CameraAdapter implements CameraExtended {

    /**
     * Every camera request goes through this client, built once in the constructor from the same
     * config and fetcher this adapter keeps.
     */
    private CameraLegacyControl client;
    private HttpFetcher        environment;
    private StreamInfo         config;
    /**
     * Wall-clock milliseconds of the last successful reboot call, 0 until the first one.
     */
    private long               rebootTimeMillis = 0L;

    public CameraAdapter(StreamInfo config, HttpFetcher environment) {
        this.config = config;
        this.environment = environment;
        client = new CameraPtzClient(config, environment);
    }

    @Override
    public synchronized void setBrightness(int brightness) throws ProbeException {
        client.setBrightness(brightness);
    }

    @Override
    public synchronized void setPatrolDownSpeed(int speed) throws ProbeException {
        // Fetching the whole misc record first means setMisc sends back the other PTZ fields with
        // their current values, with only the down rate replaced.
        DeviceInfo ptz = client.getMisc();
        ptz.ptzPatrolDownRate = Integer.toString(speed);
        client.setMisc(ptz);
    }

    @Override
    public synchronized void setContrast(int contrast) throws ProbeException {
        client.setContrast(contrast);
    }

    @Override
    public synchronized TestMailResult testMail() throws ProbeException {
        // The camera's outcomes fold into four: the two denials and unknown errors become Failure,
        // as does any value not listed.
        final LoginResult result = client.testMail();
        switch (result) {
            case Succeeded:
                return TestMailResult.Succeeded;
            case CannotConnectToServer:
                return TestMailResult.ConnectionFailure;
            case WrongUsernameAndOrPassword:
                return TestMailResult.WrongUsernameAndOrPassword;
            case ServerDeniedSender: // fall-through
            case ServerDeniedMessage: // fall-through
            case UnknownError: // fall-through
                return TestMailResult.Failure;
            default:
                return TestMailResult.Failure;
        }
    }

    @Override
    public synchronized void setPatrolLeftSpeed(int speed) throws ProbeException {
        DeviceInfo ptz = client.getMisc();
        ptz.ptzPatrolLeftRate = Integer.toString(speed);
        client.setMisc(ptz);
    }

    @Override
    public String getModel() throws ProbeException {
        getAlias();
        // The model string is the status record's id, or null when the client returns no status.
        String statusId = getStatusId();
        return statusId;
    }

    @Override
    public synchronized void setResolution(VideoResolution resolution) throws ProbeException {
        // toLibraryResolution converts the enum, so VideoResolution.None is sent as QVGA.
        client.setResolution(VideoResolution.toLibraryResolution(resolution));
    }

    @Override
    public synchronized ToggleState getPresetsState() throws ProbeException {
        DeviceInfo actual = client.getMisc();
        if (actual == null) {
            return null;
        }
        ToggleState presets = new ToggleState();
        // A null value counts as disabled; setPresetsEnabled writes "0" for enabled, matching this
        // read.
        presets.enabled = actual.ptzDisablePreset != null && actual.ptzDisablePreset.equals("0");
        return presets;
    }

    @Override
    public synchronized EmailSettings getMailSettings() throws ProbeException {
        CameraProfile profile = client.getParams();
        if (profile == null) {
            return null;
        }
        EmailSettings settings = new EmailSettings();
        // Fields are copied from the params record as text; only the port is parsed into a number.
        settings.host = profile.mailSvr;
        settings.username = profile.mailUser;
        settings.password = profile.mailPwd;
        settings.sender = profile.mailSender;
        settings.recipient = profile.mailReceiver1;
        settings.subject = profile.mailReceiver2;
        settings.port = SafeInt.parseIntOrMinusOne(profile.mailPort);
        settings.certificate = profile.mailReceiver3;
        settings.signature = profile.mailReceiver4;
        return settings;
    }

    @Override
    public synchronized void setFlipMirror(boolean flipVertical, boolean flipHorizontal) throws ProbeException {
        // vertical flip is bit 0, horizontal mirror is bit 1, as getVideoSettings reads them
        int m = 0;
        // Example: vertical only gives 1, horizontal only gives 2, both give 3.
        m += flipVertical ? 1 : 0;
        m += flipHorizontal ? 2 : 0;
        client.setFlipMirror(m);
    }

    @Override
    public synchronized void reboot() throws ProbeException {
        client.reboot();
        // The time is taken only after client.reboot returns, so a reboot that throws keeps the
        // previous time.
        rebootTimeMillis = System.currentTimeMillis();
    }

    @Override
    public synchronized MotionSettings getMotionSettings() throws ProbeException {
        CameraProfile profile = client.getParams();
        if (profile == null) {
            return null;
        }
        String alarmSubject = profile.alarmMotionArmed;
        // An empty alarm index means the camera has no motion settings, reported as null;
        // setMotionSettings throws UnsupportedException in the same case.
        if (alarmSubject.length() == 0) {
            return null;
        }
        MotionSettings settings = new MotionSettings();
        settings.armed = profile.alarmMotionArmed.equals("1");
        settings.sendAsyncEmail = profile.alarmMail.equals("1");
        // Armed and mail flags are true only for exactly "1"; sensitivity is parsed from text.
        settings.sensitivity = SafeInt.parseIntOrMinusOne(profile.alarmMotionSensitivity);
        return settings;
    }

    @Override
    public synchronized PtzSpeeds getPtzSpeeds() throws ProbeException {
        DeviceInfo actual = client.getMisc();
        if (actual == null) {
            return null;
        }
        PtzSpeeds ptzSpeeds = new PtzSpeeds();
        // Each of the five rates is parsed separately from its own text field of the misc record.
        ptzSpeeds.ptzSpeed = SafeInt.parseIntOrMinusOne(actual.ptzPatrolRate);
        ptzSpeeds.upwardPatrolSpeed = SafeInt.parseIntOrMinusOne(actual.ptzPatrolUpRate);
        ptzSpeeds.downwardPatrolSpeed = SafeInt.parseIntOrMinusOne(actual.ptzPatrolDownRate);
        ptzSpeeds.leftwardPatrolSpeed = SafeInt.parseIntOrMinusOne(actual.ptzPatrolLeftRate);
        ptzSpeeds.rightwardPatrolSpeed = SafeInt.parseIntOrMinusOne(actual.ptzPatrolRightRate);
        return ptzSpeeds;
    }

    @Override
    public synchronized void setMotionSettings(MotionSettings model) throws ProbeException {
        CameraProfile profile = client.getParams();
        String index = profile.alarmMotionArmed;
        if (index.isEmpty()) {
            throw new UnsupportedException();
        }
        // The config sent is built from the fetched profile together with the model's armed flag,
        // sensitivity and mail flag.
        CameraConfig config = CameraConfig.fromProfileWithIndex(profile, model.armed, model.sensitivity, model.sendAsyncEmail);
        client.setMotionSettings(config);
    }

    @Override
    public UpnpSettings getUpnpSettings() throws ProbeException {
        PtzStatus status = client.getStatus();
        if (status == null) {
            return null;
        }
        Assertions.assertTrue(PtzConstants.presetIndexes.contains(status.upnpStatus));
        UpnpSettings model = new UpnpSettings();
        // Only the value "1" counts as enabled.
        model.enabled = status.upnpStatus.equals("1");
        return model;
    }

    @Override
    public synchronized VideoSettings getVideoSettings() throws ProbeException {
        CameraSettings actual = client.getCameraParams();
        // An empty resolution string is treated like a missing record and also gives null.
        if (actual == null || actual.resolution.length() == 0) {
            return null;
        }
        VideoSettings settings = new VideoSettings();
        // the camera's raw ranges are scaled to percent
        settings.brightness = (int) (SafeInt.parseIntOrMinusOne(actual.brightness) / 224f * 100);
        // Example: raw contrast 3 gives 3 / 6 * 100 = 50, and raw brightness 112 gives 112 / 224 *
        // 100 = 50; the int cast drops any fraction.
        settings.contrast = (int) (SafeInt.parseIntOrMinusOne(actual.contrast) / 6f * 100);
        // Flip codes read as 1 vertical, 2 horizontal, 3 both, matching the bitmask setFlipMirror
        // sends.
        settings.flipVertical = actual.flip.equals("1") || actual.flip.equals("3");
        settings.flipHorizontal = actual.flip.equals("2") || actual.flip.equals("3");
        // Codes 0, 1 and 2 are the same ones setLightingMode sends.
        switch (SafeInt.parseIntOrMinusOne(actual.mode)) {
            case 0:
                settings.lightingMode = LightingMode._50Hz;
                break;
            case 1:
                settings.lightingMode = LightingMode._60Hz;
                break;
            case 2:
                settings.lightingMode = LightingMode.Outdoor;
                break;
            default:
                settings.lightingMode = LightingMode.None;
                break;
        }
        // Only codes 8 and 32 are mapped; any other code leaves resolution at its default None.
        switch (SafeInt.parseIntOrMinusOne(actual.resolution)) {
            case 8:
                settings.resolution = VideoResolution._320x240;
                break;
            case 32:
                settings.resolution = VideoResolution._640x480;
                break;
            default:
                break;
        }
        return settings;
    }

    @Override
    public synchronized void setPatrolRightSpeed(int speed) throws ProbeException {
        DeviceInfo ptz = client.getMisc();
        ptz.ptzPatrolRightRate = Integer.toString(speed);
        client.setMisc(ptz);
    }

    @Override
    public synchronized void setMailSettings(EmailSettings model) throws ProbeException {
        NetworkSettings settings = new NetworkSettings();
        settings.host = model.host;
        settings.username = model.username;
        settings.password = model.password;
        settings.sender = model.sender;
        settings.recipient = model.recipient;
        settings.subject = model.subject;
        // The port is sent as decimal text, so the model's default -1 goes out as "-1".
        settings.port = Integer.toString(model.port);
        settings.certificate = model.certificate;
        settings.signature = model.signature;
        settings.flag = "0";
        client.setMail(settings);
    }

    @Override
    public SetupProgress enableUpnpOnPort(boolean upnpEnabled, int port) {
        SetupProgress progress = new SetupProgress();
        try {
            setUpnpEnabled(upnpEnabled);
            // Each flag is set only after its step returns, so a ProbeException leaves the failing
            // step and every later flag false.
            progress.detectionApplied = true;
            setHttpPort(port);
            progress.intervalApplied = true;
            reboot();
            progress.rebooted = true;
            // The new port goes into config before polling, because waitUntilReachable pings
            // config.host on config.port.
            config.port = port;
            waitUntilReachable();
            progress.reachable = true;
        } catch (ProbeException e) {
            // the flags tell how far the setup got
        }
        return progress;
    }

    @Override
    public synchronized String getSerialNumber() throws ProbeException {
        CameraProfile profile = client.getParams();
        // The serial number is the params record's id field.
        return profile.id;
    }

    @Override
    public synchronized void setLightingMode(LightingMode model) throws ProbeException {
        switch (model) {
            case _50Hz:
                client.setMode(0);
                break;
            case _60Hz:
                client.setMode(1);
                break;
            case Outdoor:
                client.setMode(2);
                break;
            // None sends no command, so the camera keeps its current mode.
            case None:
                break;
        }
    }

    @Override
    public synchronized void goToPreset(PresetPosition preset) throws ProbeException {
        // PresetCommands turns the position into the PTZ command that is sent.
        PtzConstants.PtzCommand command = PresetCommands.toPresetCommand(preset);
        client.sendPtzCommand(command);
    }

    @Override
    public synchronized void setPatrolUpSpeed(int speed) throws ProbeException {
        DeviceInfo ptz = client.getMisc();
        ptz.ptzPatrolUpRate = Integer.toString(speed);
        client.setMisc(ptz);
    }

    @Override
    public synchronized void setZoomLevel(int level) throws ProbeException {
        throw new ChecksumException();
    }

    @Override
    public synchronized void setPresetsEnabled(boolean enabled) throws ProbeException {
        DeviceInfo ptz = client.getMisc();
        // The camera's flag disables presets, so enabling writes "0" and disabling writes "1".
        ptz.ptzDisablePreset = enabled ? "0" : "1";
        client.setMisc(ptz);
    }

    private long secondsSinceReboot() {
        return (System.currentTimeMillis() - rebootTimeMillis) / 1000L;
    }

    private String getAlias() throws ProbeException {
        CameraProfile profile = client.getParams();
        if (profile == null) {
            return null;
        }
        return profile.alias;
    }

    private String getStatusId() throws ProbeException {
        PtzStatus status = client.getStatus();
        if (status == null) {
            return null;
        }
        return status.id;
    }

    public synchronized void setDeviceName(String name) throws ProbeException {
        client.setAlias(name);
    }

    private void setHttpPort(int port) throws ProbeException {
        // The port is wrapped in an AlarmSettings object and sent with setNetwork.
        AlarmSettings settings = new AlarmSettings(port);
        client.setNetwork(settings);
    }

    private void setUpnpEnabled(boolean enabled) throws ProbeException {
        client.setUpnpEnabled(enabled);
    }

    private void waitUntilReachable() throws ProbeException {
        Poller poller = new Poller();
        // polls every 3 s for up to 90 s
        boolean reachable = poller.pollUntil(new Condition() {
            @Override
            public boolean isMet() {
                // The ping runs first; with && the connection check runs only once the host
                // answers on the port.
                return PingUtils.pingHost(config.host, config.port)
                        && ConnectionChecker.checkConnection(config, environment);
            }
        }, 90000L, 3000L);
        if (!reachable) {
            // A timeout surfaces as NetworkException, which enableUpnpOnPort catches, leaving
            // reachable false.
            throw new NetworkException();
        }
    }
}
