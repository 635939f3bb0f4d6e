/*
 * Implements CameraDevice over a CameraPtzClient held as a CameraLegacyControl. Moves and zoom go
 * through PtzDirectionMapper and ZoomCommandMapper. Serial number and motion state both come from
 * the CameraProfile that getParams returns, and its id must be non-empty before arming is read or
 * changed. Arming compares the profile's current flag with the request, then sends a CameraConfig
 * derived from that profile and the new flag.
 */
package app.camera.impl;

import app.camera.CameraDevice;
import app.camera.CameraDevice.InfraredMode;
import app.ptz.mapping.PtzDirectionMapper;
import app.ptz.mapping.ZoomCommandMapper;
import app.camera.ptz.PtzDirection;
import app.camera.ptz.ZoomCommand;
import camera.probe.CameraLegacyControl;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import camera.probe.error.UnsupportedException;
import camera.ptz.client.CameraPtzClient;
import camera.ptz.model.CameraConfig;
import camera.ptz.model.CameraProfile;
import camera.ptz.model.PtzConstants.PtzCommand;
import app.stream.StreamInfo;
import util.bool.TriState;
import net.jalvovia.HttpFetcher;

import java.util.Locale;

/**
 * Sends most operations as a single sendPtzCommand call carrying a mapped PtzCommand.
 */
public class MpegCameraDevice implements CameraDevice {

    /**
     * Set once in the constructor; setStreamInfo updates its connection parameters rather than
     * replacing it.
     */
    private CameraLegacyControl delegate;

    public MpegCameraDevice(StreamInfo info, HttpFetcher fetcher) {
        this.delegate = new CameraPtzClient(info, fetcher);
    }

    @Override
    public synchronized boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public String getSerialNumber() throws ProbeException {
        CameraProfile config = this.delegate.getParams();
        // A null profile gives null here, unlike H264CameraDevice, which returns an empty string;
        // an empty id is returned as is.
        if (config == null) {
            return null;
        }
        return config.id;
    }

    @Override
    public synchronized RawResponse getSnapshot() throws ProbeException {
        return this.delegate.getSnapshot();
    }

    @Override
    public synchronized void zoom(ZoomCommand command) throws ProbeException {
        command.toString();
        PtzCommand wifiCommand = ZoomCommandMapper.map(command);
        this.delegate.sendPtzCommand(wifiCommand);
    }

    @Override
    public synchronized TriState getMotionArmed() throws ProbeException {
        CameraProfile config = this.delegate.getParams();
        // A null profile and an empty id both give Unknown; only alarmMotionArmed "1" reads as
        // armed, and "0" or any other text reads as disarmed.
        if (config == null) {
            return TriState.Unknown;
        }
        if (config.id.length() == 0) {
            return TriState.Unknown;
        }
        boolean value = config.alarmMotionArmed.equals("1");
        TriState result = TriState.fromBoolean(value);
        String.format(Locale.US, "params = (%s), result = %s", this.delegate.getConnectionParams().toAddress(), TriState.toSymbol(result));
        return result;
    }

    @Override
    public synchronized void move(PtzDirection direction) throws ProbeException {
        direction.toString();
        PtzCommand wifiCommand = PtzDirectionMapper.map(direction);
        this.delegate.sendPtzCommand(wifiCommand);
    }

    @Override
    public synchronized void setInfraredMode(InfraredMode mode) throws ProbeException {
        PtzCommand wifiCommand;
        // Auto sends nothing: the method returns before sendPtzCommand.
        switch (mode) {
            case On:
                wifiCommand = PtzCommand.InfraRedLightsOn;
                break;
            case Off:
                wifiCommand = PtzCommand.InfraRedLightsOff;
                break;
            default:
                return;
        }
        this.delegate.sendPtzCommand(wifiCommand);
    }

    @Override
    public synchronized void setMotionArmed(boolean armed) throws ProbeException {
        CameraProfile config = this.delegate.getParams();
        // Unlike getMotionArmed, an empty id here throws UnsupportedException instead of returning
        // a state.
        if (config.id.length() == 0) {
            throw new UnsupportedException();
        }
        boolean armedNow = config.alarmMotionArmed.equals("1");
        if (armed == armedNow) {
            return;
        }
        // Reached only when the flag must change; the config is built from the profile just read
        // plus the requested flag.
        CameraConfig params = CameraConfig.fromProfile(config, armed);
        this.delegate.setMotionSettings(params);
    }

    @Override
    public synchronized void setStreamInfo(StreamInfo info) {
        this.delegate.setConnectionParams(info);
    }
}
