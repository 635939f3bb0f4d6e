package tracking.events;

import log.Logger;

/**
 * Records motion alarms in the app's log.
 */
public final class AlarmTracker {

    public static void track(String alarmCameraId, String cameraId) {
        Logger.log("motion alarm: camera " + cameraId + " (alarm of " + alarmCameraId + ")");
    }
}
