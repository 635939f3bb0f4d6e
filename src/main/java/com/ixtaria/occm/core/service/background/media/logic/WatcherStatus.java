/*
 * One entry from StatusListBuilder: show or clear, the notification kind (null for Clear) and the
 * camera passed in for an alarm, which is often null.
 */
package com.ixtaria.occm.core.service.background.media.logic;

import com.ixtaria.occm.core.camera.model.CameraConfig;

public class WatcherStatus {
    public NotificationKind type;
    public CameraConfig alarm;
    public WatcherStatus.StatusAction action;

    public WatcherStatus(WatcherStatus.StatusAction action, NotificationKind type, CameraConfig alarm) {
        this.action = action;
        this.type = type;
        this.alarm = alarm;

        toString();
    }

    public String toString() {
        return "";
    }

    public static enum StatusAction {
        Show,
        Clear;

        private StatusAction() {
        }
    }
}
