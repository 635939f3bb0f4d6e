/*
 * Reads alarm state from an MPEG-type camera through a PTZ client. getState runs the full path
 * while the notifier reports the camera as visible, and the short path otherwise. The full path
 * makes two calls: status supplies fired, and params supplies armed, with active set to the same
 * value. Neither path sets timeout, so a failed read shows up only as Unknown values.
 */
package com.ixtaria.occm.core.alarm.device;

import app.stream.StreamInfo;
import camera.probe.CameraLegacyControl;
import camera.probe.error.ProbeException;
import camera.ptz.client.CameraPtzClient;
import camera.ptz.model.PtzStatus;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.alarm2.AlarmMonitor;
import com.ixtaria.occm.core.alarm2.AlarmState;
import net.jalvovia.HttpFetcher;
import util.bool.TriState;

public class MpegAlarmMonitor implements AlarmMonitor {
    private CameraLegacyControl deviceControl;
    private OccmApplication application;
    private String cameraId;

    public MpegAlarmMonitor(
            OccmApplication app,
            String camId, StreamInfo streamInfo, HttpFetcher client
    ) {
        application = app;
        cameraId = camId;
        deviceControl = new CameraPtzClient(streamInfo, client);
    }

    @Override
    public AlarmState getState() {
        boolean isThreadAlive = application.getNotifier().isVisible(cameraId);
        return isThreadAlive ? resolveFullState() : resolveShortState();
    }

    /**
     * Fired comes from alarmStatus == "1", and armed from alarmMotionArmed == "1". If the second read
     * fails, fired keeps its value.
     */
    public AlarmState resolveFullState() {
        deviceControl.getConnectionParams().toAddress();

        AlarmState alarmState = new AlarmState();
        try {
            PtzStatus audioCfg = deviceControl.getStatus();
            alarmState.fired = TriState.fromBoolean(audioCfg.alarmStatus.equals("1"));

            String data = deviceControl.getParams().alarmMotionArmed;
            // Active mirrors armed: both come from the same alarmMotionArmed flag.
            alarmState.active =
            alarmState.armed = TriState.fromBoolean(data.equals("1"));
            System.currentTimeMillis();
        } catch (ProbeException ex) {
            // Values not yet read stay unknown
        }

        return alarmState;
    }

    /**
     * Only the status call is made, so armed and active always stay Unknown; on a failed read,
     * every field is Unknown.
     */
    public AlarmState resolveShortState() {
        deviceControl.getConnectionParams().toAddress();

        try {
            PtzStatus audioConfig = deviceControl.getStatus();
            AlarmState state = new AlarmState();
            state.fired = TriState.fromBoolean(audioConfig.alarmStatus.equals("1"));
            return state;
        } catch (ProbeException ex) {
            return new AlarmState();
        }
    }

    @Override
    public void configure(StreamInfo streamInfo) {
        deviceControl.setConnectionParams(streamInfo);
    }
}
