/*
 * Hands the added camera's id to the task's callback; AddCameraTask posts this to the main thread.
 */
package com.ixtaria.occm.core.camera.cache;

class AddCameraCallbackTask implements Runnable {
    final AddCameraTask task;

    AddCameraCallbackTask(AddCameraTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult(task.cameraId);
    }
}
