package com.ixtaria.occm.core.camera2;

import com.ixtaria.occm.core.OccmApplication;

/**
 * Ends the baby monitor session: the camera's talk is stopped and the mode is switched off.
 */
public class SessionStopper {

    public interface StopCallback {
        void onStopped();
    }

    public void stopSession(OccmApplication app, StopCallback callback) {
        String cameraId = app.getSettings().getBabyMonitorCameraId();
        if (app.getLocalService() != null && !cameraId.isEmpty()) {
            app.getLocalService().getCameraStore().stopTalk(cameraId);
        }
        app.getSettings().setBabyMonitorModeEnabled(false);
        callback.onStopped();
    }
}
