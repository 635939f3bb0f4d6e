package com.ixtaria.occm.core.service.monitor;

import com.ixtaria.occm.core.camera.model.CameraConfig;

import app.media.MediaClient;
import app.notify.NotificationParams;

/**
 * Told of the service's events that change the status notification; it rebuilds the notification
 * and hands it to its Callback.
 */
public interface NotificationListener {

    interface Callback {
        void onNotification(NotificationParams params);

        /** The notification is to be removed. */
        void onAllCleared();
    }

    void onConnectionStateChanged(String clientId, MediaClient.ConnectionState connectionState);

    void showPersistentNotification();

    void onAlarmEnded();

    void onResume();

    void onAlarmAcknowledged();

    void hidePersistentNotification();

    void onCameraUnlocked();

    void onCameraListChanged();

    void onNetworkChanged();

    void onAlarmStarted(CameraConfig camera);

    void onReset();

    void onCameraUpdated();
}
