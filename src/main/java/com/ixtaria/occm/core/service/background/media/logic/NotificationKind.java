/*
 * Kinds of status notification; StatusListBuilder picks among them and NotificationResolver maps
 * each one to icon and text.
 */
package com.ixtaria.occm.core.service.background.media.logic;

public enum NotificationKind {
    WATCHING_CAMERAS, ENABLED_OR_DISABLED_CAMERA,
    NEW_ONGOING_ALARM, ONGOING_ALARMS, MISSED_ALARMS, NO_CAMERAS_TO_WATCH, NO_NETWORK_CONNECTION,
    BABY_MONITOR_MODE, BABY_MONITOR_MODE_CONNECTION_LOST
}
