/*
 * Reads alarm state from an H.264-type camera and, while the notifier reports the camera as
 * visible, also checks whether the motion schedule covers the camera's current clock. getState
 * picks the full or the short path. The full path reads the device state through deviceControl,
 * then loads date-time and motion settings through settingsClient, each cached for five minutes.
 * It then tests the matching half-hour slot of the weekly schedule. configure repoints both
 * clients at new connection parameters but leaves both caches and their timestamps in place.
 */
package com.ixtaria.occm.core.alarm.device;

import android.os.SystemClock;

import app.camera.CameraControl;
import app.camera.impl2.CameraController;
import app.camera.model.DateTimeSettings;
import app.camera.model.MotionSettings;
import app.camera.model.WeeklySchedule;
import app.camera.model.Weekday;
import app.stream.StreamInfo;
import camera.probe.model.TextHolder;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.alarm2.AlarmMonitor;
import com.ixtaria.occm.core.alarm2.AlarmState;
import camera.probe.error.ProbeException;
import device.camera.api.CameraApi;
import net.jalvovia.HttpFetcher;
import util.bool.TriState;

import java.util.Calendar;
import java.util.Locale;

public class H264AlarmMonitor implements AlarmMonitor {
    /**
     * Used for the raw device state and for the address in log prefixes; settingsClient serves the
     * date-time and motion settings.
     */
    private camera.probe.CameraControl deviceControl;
    private CameraControl settingsClient;
    private MotionSettings motionSettings = null;
    /**
     * Elapsed-realtime milliseconds of the last successful motion load; -1 until one succeeds, so
     * the first call always fetches.
     */
    private long motionSettingsTime = -1;
    private DateTimeSettings timeSettings = null;
    /**
     * Wall-clock milliseconds of the last successful time load, unlike motionSettingsTime, which
     * uses elapsed realtime.
     */
    private long timeSettingsTime = -1;
    private OccmApplication application;

    private String cameraId;

    public H264AlarmMonitor(
            OccmApplication app,
            String camId, StreamInfo streamInfo, HttpFetcher client
    ) {
        application = app;
        cameraId = camId;
        deviceControl = new CameraApi(streamInfo, client);
        settingsClient = new CameraController(
                streamInfo,
                app.getSessionResetter().getOrCreateClient(cameraId)
        );
    }

    /**
     * Any value outside Calendar's seven day constants falls through to MON.
     */
    private Weekday toDayOfWeek(int i) {
        switch (i) {
            case Calendar.MONDAY:
                return Weekday.MON;
            case Calendar.TUESDAY:
                return Weekday.TUE;
            case Calendar.WEDNESDAY:
                return Weekday.WED;
            case Calendar.THURSDAY:
                return Weekday.THU;
            case Calendar.FRIDAY:
                return Weekday.FRI;
            case Calendar.SATURDAY:
                return Weekday.SAT;
            case Calendar.SUNDAY:
                return Weekday.SUN;
        }

        return Weekday.MON;
    }

    /**
     * The slot index is 0 for minutes 0–29 and 1 for minutes 30–59, so 14:45 on a Tuesday checks
     * TUE, hour 14, slot 1.
     */
    private boolean isInSchedule(Calendar calendar, WeeklySchedule ws) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        Weekday weekday = toDayOfWeek(dayOfWeek);
        boolean isHalfHour = (minutes >= 30);

        // The schedule has two slots per hour
        return ws.getDay(weekday).isSet(hour, isHalfHour ? 1 : 0);
    }

    private String logPrefix() {
        return String.format(
                Locale.US, "[%s] ",
                deviceControl.getConnectionParams().toAddress()
        );
    }

    private DateTimeSettings loadTimeSettings() {
        long currMs = System.currentTimeMillis();
        long diffTime = currMs - timeSettingsTime;
        // Five minutes is 300,000 ms; an older load or no load at all goes to the camera.
        boolean useCache = timeSettings != null && diffTime <= 5 * 60 * 1000;
        if (useCache) {
            // Advance the cached clock by the time elapsed since it was loaded
            DateTimeSettings res = timeSettings.clone();
            // Truncated to whole seconds: a load made 130,500 ms ago adds 130 seconds to the
            // cached calendar.
            int diffSeconds = (int) (diffTime / 1000);
            res.calendar.add(Calendar.SECOND, diffSeconds);
            return res;
        }

        DateTimeSettings res = null;
        try {
            res = settingsClient.getDateTime();
        } catch (ProbeException ex) {
            String logMsg = logPrefix();
            logMsg += "failed to retrieve hd-date-time-settings!";
            // The cache and its timestamp are left unchanged, so the next call tries the camera
            // again.
            return null;
        }
        timeSettings = res;
        timeSettingsTime = System.currentTimeMillis();
        return res;
    }

    private MotionSettings loadMotionSettings() {
        long currMs = SystemClock.elapsedRealtime();
        boolean useCache = motionSettings != null &&
                currMs - motionSettingsTime <= 5 * 60 * 1000;

        String logMessage = logPrefix();
        if (useCache) {
            logMessage += "use cache motion-detection-settings";

            // Returns the cached object itself rather than a copy.
            return motionSettings;
        } else {
            logMessage += "reload motion-detection-settings";
        }

        MotionSettings motionSettings = null;
        try {
            motionSettings = settingsClient.getAlarm();
        } catch (ProbeException ex) {
        }
        if (motionSettings == null) {
            logMessage = logPrefix();
            logMessage += "failed to retrieve hd-motion-detection-settings!";
            return null;
        }

        this.motionSettings = motionSettings;
        motionSettingsTime = SystemClock.elapsedRealtime();

        return motionSettings;
    }

    private AlarmState resolveFullState() {
        String message = logPrefix() + "resolve alarm state (full)";

        AlarmState alarmState = new AlarmState();
        try {
            TextHolder alarmConfig = deviceControl.getDevState();
            // "0" means disarmed; in that case active stays Unknown because the schedule is never
            // consulted.
            if (alarmConfig.text.equals("0")) {
                alarmState.armed = TriState.False;
                alarmState.fired = TriState.False;
            } else {
                alarmState.armed = TriState.True;
                // Any value other than "0" counts as armed, and only "2" counts as fired, so "1"
                // gives armed and not fired.
                boolean isFired = alarmConfig.text.equals("2");
                alarmState.fired = TriState.fromBoolean(isFired);

                // Load time and motion settings and check if the schedule is active now
                DateTimeSettings timeSettings = loadTimeSettings();
                MotionSettings settings = loadMotionSettings();

                // If either loader returned null, this dereference throws, and the generic catch
                // below turns that into a timeout.
                boolean isActive = isInSchedule(timeSettings.calendar, settings.schedule);
                alarmState.active = TriState.fromBoolean(isActive);
            }
        } catch (ProbeException ex) {
            alarmState.timeout = true;
        } catch (Exception ex) {
            alarmState.timeout = true;
        }
        return alarmState;
    }

    /**
     * Fills only fired; armed and active stay Unknown. Only ProbeException is caught here, so
     * other exceptions reach the caller.
     */
    private AlarmState resolveShortState() {
        String message = logPrefix() + "resolve alarm state (short)";

        AlarmState state = new AlarmState();
        try {
            TextHolder textHolder = deviceControl.getDevState();
            boolean isFired = (textHolder.text.equals("2"));
            state.fired = TriState.fromBoolean(isFired);
        } catch (ProbeException ex) {
            state.timeout = true;
        }
        return state;
    }

    @Override
    public AlarmState getState() {
        // The notifier's visibility for this camera decides whether the costlier full resolution,
        // with its two settings loads, runs.
        boolean isAlive = application.getNotifier().isVisible(cameraId);
        return isAlive ? resolveFullState() : resolveShortState();
    }

    @Override
    public void configure(StreamInfo streamInfo) {
        deviceControl.setConnectionParams(streamInfo);
        settingsClient.setStreamInfo(streamInfo);
    }
}
