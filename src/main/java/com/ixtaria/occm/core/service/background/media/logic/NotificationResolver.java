/*
 * Builds the NotificationParams for one NotificationKind. A switch fills icon, title, text and
 * ticker from string resources and from live counts read off the application, and only a new alarm
 * turns on sound, vibration and lights. After the switch, a nonzero countMissing over the ready
 * camera ids decorates the result. It becomes either a warning variant of the icon with the count
 * appended, or, in baby monitor mode, a disconnected message. The method is static and keeps no
 * state, so each call reads the counts afresh.
 */
package com.ixtaria.occm.core.service.background.media.logic;

import android.content.Context;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.util.ResourceUtil;
import app.notify.NotificationParams;

public class NotificationResolver {
    /**
     * Appends the same suffix to text and ticker: text "X" with a count of 2 becomes "X, 2
     * unreachable".
     */
    private static void addUnreachableCount(NotificationParams params, int unreachableCount) {
        params.text = String.format("%s, %d unreachable", params.text, unreachableCount);
        params.ticker = String.format("%s, %d unreachable", params.ticker, unreachableCount);
    }

    /**
     * kind must be non-null, because switching on a null enum throws NullPointerException; camera
     * is read only by the NEW_ONGOING_ALARM case and may be null for every other kind.
     */
    public static NotificationParams resolveNotification(OccmApplication application, NotificationKind kind, CameraConfig camera) {
        String msg = "resolve notification-params: " + kind + ", " + (camera == null ? "null" : camera.toString());
        Context context = application.getApplicationContext();
        NotificationParams params = new NotificationParams();
        switch (kind) {
            case WATCHING_CAMERAS:
                params.icon = R.drawable.ic_motion_alarm_surveillance_enabled;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                // A count of exactly 1 picks the singular string; every other value, including 0,
                // goes through the plural format with the count inserted.
                int watchingCount = application.getConnectionFactory().getCameraCount();
                if (watchingCount == 1) {
                    String oneWatchingText = context.getString(R.string.notifications__one_camera_enabled);
                    params.text = oneWatchingText;
                    params.ticker = oneWatchingText;
                } else {
                    String manyWatchingText = String.format(context.getString(R.string.notifications__two_or_more_cameras_enabled), watchingCount);
                    params.text = manyWatchingText;
                    params.ticker = manyWatchingText;
                }
                break;
            // Produces exactly the same params as the WATCHING_CAMERAS case.
            case ENABLED_OR_DISABLED_CAMERA:
                params.icon = R.drawable.ic_motion_alarm_surveillance_enabled;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                int enabledCount = application.getConnectionFactory().getCameraCount();
                if (enabledCount == 1) {
                    String oneEnabledText = context.getString(R.string.notifications__one_camera_enabled);
                    params.text = oneEnabledText;
                    params.ticker = oneEnabledText;
                } else {
                    String manyEnabledText = String.format(context.getString(R.string.notifications__two_or_more_cameras_enabled), enabledCount);
                    params.text = manyEnabledText;
                    params.ticker = manyEnabledText;
                }
                break;
            case NEW_ONGOING_ALARM:
                params.icon = R.drawable.ic_motion_alarm_surveillance_has_ongoing_alarms;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                // The text summarises all ongoing alarms from the profile store, while the ticker
                // names the camera that fired this one.
                int newOngoingCount = application.getProfileStore().getOngoingCount();
                if (newOngoingCount == 1) {
                    params.text = context.getString(R.string.notifications__one_ongoing_alarm);
                } else {
                    params.text = context.getString(R.string.notifications__two_or_more_ongoing_alarms, newOngoingCount);
                }

                // camera must be non-null for this kind, since camera.settings is dereferenced
                // here.
                params.ticker = String.format(context.getString(R.string.notifications__camera_fired_alarm), camera.settings.name);
                // Only this kind sets sound, vibration and lights; the other kinds leave these
                // fields as a fresh NotificationParams has them.
                params.sound = true;
                params.vibrate = true;
                params.lights = true;
                break;
            case ONGOING_ALARMS:
                params.icon = R.drawable.ic_motion_alarm_surveillance_has_ongoing_alarms;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                int ongoingCount = application.getProfileStore().getOngoingCount();
                if (ongoingCount == 1) {
                    String oneOngoingText = context.getString(R.string.notifications__one_ongoing_alarm);
                    params.text = oneOngoingText;
                    params.ticker = oneOngoingText;
                } else {
                    String manyOngoingText = String.format(context.getString(R.string.notifications__two_or_more_ongoing_alarms), ongoingCount);
                    params.text = manyOngoingText;
                    params.ticker = manyOngoingText;
                }
                break;
            case MISSED_ALARMS:
                params.icon = R.drawable.ic_motion_alarm_surveillance_has_unacknowleged_alarms;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                // Missed alarms are the profile store's unacknowledged count, shown with the
                // unacknowledged-alarms icon that the warning step below also recognises.
                int missedCount = application.getProfileStore().getUnacknowledgedCount();
                if (missedCount == 1) {
                    String oneMissedText = context.getString(R.string.notifications__one_missed_alarm);
                    params.text = oneMissedText;
                    params.ticker = oneMissedText;
                } else {
                    String manyMissedText = String.format(context.getString(R.string.notifications__two_or_more_missed_alarms), missedCount);
                    params.text = manyMissedText;
                    params.ticker = manyMissedText;
                }
                break;
            case NO_CAMERAS_TO_WATCH:
                // The disabled icon, used here and for NO_NETWORK_CONNECTION, has no branch in the
                // unreachable step, so this text never gets an unreachable suffix.
                params.icon = R.drawable.ic_motion_alarm_surveillance_disabled;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                String noCamerasText = context.getString(R.string.notifications__no_enabled_cameras);
                params.text = noCamerasText;
                params.ticker = noCamerasText;
                break;
            case NO_NETWORK_CONNECTION:
                params.icon = R.drawable.ic_motion_alarm_surveillance_disabled;
                params.title = context.getString(R.string.notifications__alarm_notifications);
                String noNetworkText = context.getString(R.string.prompts__no_network_connection);
                params.text = noNetworkText;
                params.ticker = noNetworkText;
                break;
            case BABY_MONITOR_MODE:
                params.icon = R.drawable.ic_stat_baby_monitor_mode_enabled;
                // Both baby monitor kinds take the app name as title instead of the
                // alarm-notifications title.
                params.title = ResourceUtil.getAppName(context);
                String connectedText = context.getString(R.string.activity_camera_view__connected);
                params.text = connectedText;
                params.ticker = connectedText;
                break;
            case BABY_MONITOR_MODE_CONNECTION_LOST:
                // Starts with the all-unreachable icon, which matches no branch of the unreachable
                // step, so this result is returned as built.
                params.icon = R.drawable.ic_motion_alarm_surveillance_enabled_all_unreachable;
                params.title = ResourceUtil.getAppName(context);
                params.text = ResourceUtil.getAppName(context);
                params.text = context.getString(R.string.activity_camera_view__disconnected);
                break;
            // All nine kinds have their own case, so no current kind reaches this fallback of a
            // disabled icon and empty strings.
            default:
                params.icon = R.drawable.ic_motion_alarm_surveillance_disabled;
                params.text = "";
                params.ticker = "";
                params.title = "";
        }

        // The count only alters params whose icon one of the branches below matches; the other
        // icons pass through unchanged.
        int unreachableCount = application.getClientFactory().countMissing(application.getConnectionFactory().getReadyCameraIds());
        if (unreachableCount > 0) {
            // Matching on the icon rather than the kind lets WATCHING_CAMERAS and
            // ENABLED_OR_DISABLED_CAMERA share one branch. For example, 3 cameras with 1
            // unreachable get the warning icon and ", 1 unreachable" appended to both text and
            // ticker.
            if (params.icon == R.drawable.ic_motion_alarm_surveillance_enabled) {
                params.icon = R.drawable.ic_motion_alarm_surveillance_enabled_with_warning;
                addUnreachableCount(params, unreachableCount);
            } else if (params.icon == R.drawable.ic_motion_alarm_surveillance_has_ongoing_alarms) {
                params.icon = R.drawable.ic_motion_alarm_surveillance_has_ongoing_alarms_with_warning;
                addUnreachableCount(params, unreachableCount);
            } else if (params.icon == R.drawable.ic_motion_alarm_surveillance_has_unacknowleged_alarms) {
                params.icon = R.drawable.ic_motion_alarm_surveillance_has_unacknowleged_alarms_with_warning;
                addUnreachableCount(params, unreachableCount);
            } else if (params.icon == R.drawable.ic_stat_baby_monitor_mode_enabled) {
                params.icon = R.drawable.ic_motion_alarm_surveillance_enabled_all_unreachable;
                params.text = context.getString(R.string.activity_camera_view__disconnected);
                params.ticker = context.getString(R.string.activity_camera_view__disconnected);
            }
        }
        return params;
    }
}
