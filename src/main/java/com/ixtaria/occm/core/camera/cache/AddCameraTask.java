/*
 * Adds one camera on the cache's command thread while holding the cache lock. It skips ids that
 * are already known and stops once 16 cameras exist. Otherwise it writes the camera type and
 * default motion settings to the database and mirrors both into the cache maps. It then marks the
 * camera enabled and, when a callback was given, posts it to the main thread. A skipped add never
 * calls the callback.
 */
package com.ixtaria.occm.core.camera.cache;

import com.ixtaria.occm.core.data.db_firebase.pojos.FdbCamera;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbInAppMotionSettings;

import app.device.util.AppUtils;
import app.stream.CameraCodec;
import com.ixtaria.occm.core.camera.CameraRepository.CameraIdCallback;

class AddCameraTask implements Runnable {
    final CameraCache cache;
    final String cameraId;
    final CameraCodec type;
    final CameraIdCallback callback;

    AddCameraTask(
            CameraCache cache,
            String cameraId,
            CameraCodec type,
            CameraIdCallback callback
    ) {
        this.cache = cache;
        this.cameraId = cameraId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (cache.lock) {
            if (cache.hasCamera(cameraId)) {
                return;
            }
            // Example: with 16 cameras cached, 16 >= 16 returns, so a 17th add is dropped without
            // notice.
            int maxCameraCount = 16;
            int currentCameraCount = cache.getTotalCameraCount();
            if (currentCameraCount >= maxCameraCount) {
                return;
            }
            FdbCamera camera = new FdbCamera();
            camera.id = cameraId;
            camera.type = type;
            cache.database.setCameraType(camera);
            // Putting the camera locally at once makes hasCamera true for commands queued after
            // this one, without waiting for a database listener.
            cache.cameras.put(cameraId, camera);
            FdbInAppMotionSettings defaultSettings = new FdbInAppMotionSettings();
            cache.database.setCameraMotionSettings(cameraId, defaultSettings);
            cache.motionSettings.put(cameraId, defaultSettings);
            cache.onlineState.setEnabled(camera.id, true);
            cache.logCameras();
            if (callback != null) {
                AppUtils.postOnMainThread(new AddCameraCallbackTask(this));
            }
        }
    }
}
