/*
 * Implements CameraDevice over a CameraApi held as a camera.probe CameraControl, turning each
 * device action into one or two of its requests. Moves and zoom map enum values to dedicated
 * pan/tilt/zoom calls, and infrared sets the LED mode before switching the LED. Motion arming is a
 * read-modify-write over one of two config shapes: it reads whichever variant the camera answers
 * usably, returns early if the armed flag already matches, and otherwise rewrites the flag and
 * seven schedule fields and writes that same variant back.
 */
package app.camera.impl;

import app.camera.CameraDevice;
import app.camera.CameraDevice.InfraredMode;
import app.camera.ptz.PtzDirection;
import app.camera.ptz.ZoomCommand;
import app.camera.impl2.CameraController;
import app.camera.model.HalfHourSchedule;
import app.camera.model.WeeklySchedule;
import camera.probe.CameraControl;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import camera.probe.error.ProtocolException;
import device.camera.api.CameraApi;
import camera.probe.model.BasicSettings;
import camera.probe.model.DeviceSettings;
import camera.probe.model.NetworkSettings;
import camera.probe.model.TextHolder;
import app.stream.StreamInfo;
import util.bool.TriState;
import net.jalvovia.HttpFetcher;
import util.text.Strings;

import java.util.Locale;

/**
 * Drives a camera through CameraControl. Every public method except getSerialNumber is synchronized,
 * so calls on one instance run one at a time.
 */
public class H264CameraDevice implements CameraDevice {

    // Constructed once when the class loads; the instances are not kept
    static {
        new WeeklySchedule(false);
        new WeeklySchedule(true);
    }

    /**
     * Set in the constructor and never replaced; setStreamInfo hands new connection parameters to
     * it instead.
     */
    private CameraControl delegate;

    public H264CameraDevice(StreamInfo info, HttpFetcher fetcher) {
        this.delegate = new CameraApi(info, fetcher);
        new CameraController(info, fetcher);
    }

    /**
     * Builds a HalfHourSchedule from the armed flag and renders its bits as a string.
     * setMotionArmed writes this same text into the seven day fields.
     */
    private String buildSchedulePayload(boolean armed) throws ProbeException {
        HalfHourSchedule hourSchedule = new HalfHourSchedule(armed);
        long unsignedValue = hourSchedule.toBits();
        return Strings.longToString(unsignedValue);
    }

    @Override
    public synchronized boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public String getSerialNumber() throws ProbeException {
        // Not synchronized, so it can run alongside another call on this instance. A serial comes
        // back only when getDevInfo answers non-null with valueA "0"; every other case gives an
        // empty string, not null.
        NetworkSettings settings = this.delegate.getDevInfo();
        if (settings != null && settings.valueA.equals("0")) {
            return settings.valueD;
        }
        return "";
    }

    @Override
    public synchronized RawResponse getSnapshot() throws ProbeException {
        return this.delegate.snapPicture();
    }

    @Override
    public synchronized void zoom(ZoomCommand command) throws ProbeException {
        command.toString();
        // Both stop commands map to the same zoomStop request, so the camera cannot tell stopping
        // in from stopping out.
        switch (command) {
            case StartZoomIn:
                this.delegate.zoomIn();
                break;
            case StopZoomIn:
                this.delegate.zoomStop();
                break;
            case StartZoomOut:
                this.delegate.zoomOut();
                break;
            case StopZoomOut:
                this.delegate.zoomStop();
                break;
        }
    }

    @Override
    public synchronized TriState getMotionArmed() throws ProbeException {
        TextHolder textHolder = this.delegate.getDevState();
        // A null state reply gives Unknown; otherwise any text but "0" counts as armed, so "1" and
        // "2" both read as armed.
        if (textHolder == null) {
            return TriState.Unknown;
        }
        boolean value = !textHolder.text.equals("0");
        TriState result = TriState.fromBoolean(value);
        String.format(Locale.US, "params = (%s), result = %s", this.delegate.getConnectionParams(), TriState.toSymbol(result));
        return result;
    }

    @Override
    public synchronized void move(PtzDirection direction) throws ProbeException {
        String description = "" + direction;
        // Center maps to ptzReset and Stop to ptzStopRun; the four scan values fall to the default
        // and send nothing.
        switch (direction) {
            case Up:
                this.delegate.ptzMoveUp();
                break;
            case UpRight:
                this.delegate.ptzMoveTopRight();
                break;
            case Right:
                this.delegate.ptzMoveRight();
                break;
            case DownRight:
                this.delegate.ptzMoveBottomRight();
                break;
            case Down:
                this.delegate.ptzMoveDown();
                break;
            case DownLeft:
                this.delegate.ptzMoveBottomLeft();
                break;
            case Left:
                this.delegate.ptzMoveLeft();
                break;
            case UpLeft:
                this.delegate.ptzMoveTopLeft();
                break;
            case Center:
                this.delegate.ptzReset();
                break;
            case Stop:
                this.delegate.ptzStopRun();
                break;
            default:
                // no-op
                break;
        }

    }

    @Override
    public synchronized void setInfraredMode(InfraredMode mode) throws ProbeException {
        // On and Off both send mode 1 before opening or closing the LED; Auto sends mode 0 alone,
        // with no open or close call.
        switch (mode) {
            case On:
                this.delegate.setInfraLedMode(1);
                this.delegate.openInfraLed();
                break;
            case Off:
                this.delegate.setInfraLedMode(1);
                this.delegate.closeInfraLed();
                break;
            case Auto:
                this.delegate.setInfraLedMode(0);
                break;
        }
    }

    @Override
    public synchronized void setMotionArmed(boolean value) throws ProbeException {
        // Read failures are swallowed, so a variant that cannot be read stays null; the second
        // variant is requested only when isFlagOff rejects the first.
        BasicSettings basicSettings = null;
        try {
            // Try to obtain the first settings variant
            basicSettings = this.delegate.getMotionDetectConfig();
        } catch (ProbeException ignored) { }
        DeviceSettings deviceSettings = null;
        if (!BasicSettings.isFlagOff(basicSettings)) {
            try {
                // Fall back to the second settings variant
                deviceSettings = this.delegate.getMotionDetectConfig1();
            } catch (ProbeException ignored) { }
        }
        // Neither settings variant is usable
        if (!BasicSettings.isFlagOff(basicSettings) && !DeviceSettings.isFlagOff(deviceSettings)) {
            // The ProbeExceptions from the two reads are not rethrown, so the caller sees only
            // this ProtocolException.
            throw new ProtocolException();
        }
        BasicSettings.isFlagOff(basicSettings);
        DeviceSettings.isFlagOff(deviceSettings);
        boolean isArmed = false;
        // Read the current armed state from the usable variant
        if (BasicSettings.isFlagOff(basicSettings)) {
            // Only settingB "1" reads as armed; any other value reads as not armed.
            isArmed = basicSettings.settingB.equals("1");
        } else {
            // Reaching this branch means basicSettings failed isFlagOff, and the throw above then
            // guarantees deviceSettings passed it.
            isArmed = deviceSettings.settingB.equals("1");
        }
        // Nothing to do if the camera is already in the requested state
        if (value == isArmed) {
            return;
        }
        // Write the new armed state through the same variant
        if (BasicSettings.isFlagOff(basicSettings)) {
            // Arming writes "1" and disarming "0", the same values the read above tests, so a
            // repeated call with the same value returns early.
            basicSettings.settingB = value ? "1" : "0";
            String schedulePayload = buildSchedulePayload(value);
            // In this variant the seven schedule entries are settingG through settingM.
            basicSettings.settingG = schedulePayload;
            basicSettings.settingH = schedulePayload;
            basicSettings.settingI = schedulePayload;
            basicSettings.settingJ = schedulePayload;
            basicSettings.settingK = schedulePayload;
            basicSettings.settingL = schedulePayload;
            basicSettings.settingM = schedulePayload;
            // The object read earlier is changed in place and sent back, so every field not set
            // above keeps the value the camera reported.
            this.delegate.setMotionDetectConfig(basicSettings);
        } else {
            deviceSettings.settingB = value ? "1" : "0";
            String schedulePayload = buildSchedulePayload(value);
            // In this variant the seven schedule entries run from settingH to settingN, one letter
            // later than in the first variant.
            deviceSettings.settingH = schedulePayload;
            deviceSettings.settingI = schedulePayload;
            deviceSettings.settingJ = schedulePayload;
            deviceSettings.settingK = schedulePayload;
            deviceSettings.settingL = schedulePayload;
            deviceSettings.settingM = schedulePayload;
            deviceSettings.settingN = schedulePayload;
            this.delegate.setMotionDetectConfig1(deviceSettings);
        }
    }

    @Override
    public synchronized void setStreamInfo(StreamInfo info) {
        // Only the CameraControl receives the new parameters.
        this.delegate.setConnectionParams(info);
    }
}
