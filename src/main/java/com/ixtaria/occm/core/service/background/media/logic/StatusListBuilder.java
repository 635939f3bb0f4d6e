/*
 * Turns sign-in, settings, network state and the camera and alarm counts into WatcherStatus
 * entries that say which notification to show or to clear. It remembers the counts from the
 * previous build, so the output depends on call history. A rise in ongoing alarms yields
 * NEW_ONGOING_ALARM, and a change in camera count yields WATCHING_CAMERAS.
 */
package com.ixtaria.occm.core.service.background.media.logic;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;

import java.util.ArrayList;
import java.util.List;

public class StatusListBuilder {
    /**
     * These hold the counts seen by the previous build. Every build updates them whatever branch
     * ran, so a rise during baby monitor mode or a Clear is never reported later as new.
     */
    private int lastCameraCount = 0;
    private int lastOngoingAlarmCount = 0;
    private OccmApplication app;


    public StatusListBuilder(OccmApplication app) {
        this.app = app;
    }

    public synchronized List<WatcherStatus> buildStatus() {
        return buildStatuses(null);
    }

    public synchronized List<WatcherStatus> buildStatuses(CameraConfig alarm) {
        int numCameras = app.getConnectionFactory().getCameraCount();
        int numOngoing = app.getProfileStore().getOngoingCount();

        boolean signedIn = app.isSignedIn();
        boolean notificationsEnabled = app.getAppSettings().isNotificationsEnabled();
        boolean enableOnlyWifi = app.getAppSettings().isNotificationsEnabledOnlyWhileOnWifi();
        boolean connected = app.getHub().isConnected();
        boolean netAvailable = app.getHub().isConnected() && !app.getHub().isMobile();
        boolean hasCameras = numCameras > 0;
        boolean hasOngoingAlarm = numOngoing > 0;
        boolean hasUnacked = app.getProfileStore().getUnackedCameraCount() > 0;

        // An alarm counts as new only when the ongoing count grew since the last build, as from 1
        // to 2; a drop or an unchanged count shows none.
        boolean showOngoing = hasOngoingAlarm && numOngoing > lastOngoingAlarmCount;
        boolean showNewAlarm = showOngoing;

        boolean rebuild = false;

        boolean babyMonitorMode = app.getSettings().getBabyMonitorModeEnabled() ;


        if (enableOnlyWifi) {
            notificationsEnabled = notificationsEnabled && netAvailable;
        }

        List<WatcherStatus> statuses = new ArrayList<>();

        // Baby monitor mode takes over only when signed in; when signed out, the inner test fails
        // and a Clear is produced.
        if (!signedIn || !babyMonitorMode) {
            if (signedIn && notificationsEnabled && hasCameras) {
                if (connected) {
                    if (showNewAlarm) {
                        statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.NEW_ONGOING_ALARM, alarm));
                    } else {
                        // Reached only without a new alarm; a camera count change that coincides
                        // with a new alarm is absorbed, because the count is saved below anyway.
                        if (numCameras != lastCameraCount) {
                            statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.WATCHING_CAMERAS, alarm));
                            // follow the camera count with the pending alarm state
                            if (hasOngoingAlarm || hasUnacked) {
                                rebuild = true;
                            }
                        } else {
                            if (hasOngoingAlarm) {
                                statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.ONGOING_ALARMS, null));
                            } else if (hasUnacked) {
                                statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.MISSED_ALARMS, null));
                            } else {
                                statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.WATCHING_CAMERAS, null));

                            }
                        }
                    }

                } else {
                    statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.NO_NETWORK_CONNECTION, null));
                }
            } else {
                statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Clear, null, null));
            }
        } else {
            statuses.add(new WatcherStatus(WatcherStatus.StatusAction.Show, NotificationKind.BABY_MONITOR_MODE, null));
        }

        lastCameraCount = numCameras;
        lastOngoingAlarmCount = numOngoing;

        // The counts were saved just above, so the recursive build sees no change and appends
        // ONGOING_ALARMS or MISSED_ALARMS. For example, going from 2 to 3 cameras with 1 known
        // ongoing alarm gives Show WATCHING_CAMERAS, then Show ONGOING_ALARMS.
        if (rebuild) {
            statuses.addAll(buildStatuses(null));
        }

        return statuses;
    }
}
