/*
 * Sets a camera's name to the given host string and records it in the repository, either on the
 * calling thread or on a new thread. The MPEG codec type is named through CameraAdapter and every
 * other type through CameraController. The repository is updated only if the camera call succeeds.
 */
package com.ixtaria.occm.core.camera2;

import app.camera.impl2.CameraController;
import app.camera.adapter.CameraAdapter;
import camera.probe.error.ProbeException;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import net.jalvovia.HttpFetcher;
import com.ixtaria.occm.core.camera.CameraRepository;

public class CameraUpnpRunner {
    /**
     * Returns at once; the listener is called later on the new thread, not on the caller's thread.
     */
    public void runInBackground(final String cameraId, final StreamInfo streamInfo, final HttpFetcher context, final String host, final CameraRepository cameraDb, final ResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                if (CameraUpnpRunner.this.applyCameraUpnp(cameraId, streamInfo, context, host, cameraDb)) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }.start();
    }

    /**
     * Returns false when the camera rejects the name, and the repository is then left unchanged.
     */
    public boolean applyCameraUpnp(String cameraId, StreamInfo streamInfo, HttpFetcher context, String host, CameraRepository cameraDb) {
        boolean result = true;
        try {
            if (streamInfo.type == CameraCodec.Foscam_MPEG) {
                new CameraAdapter(streamInfo, context).setDeviceName(host);
            } else {
                new CameraController(streamInfo, context).setLabel(host);
            }
        } catch (ProbeException e) {
            result = false;
        }
        if (result) {
            cameraDb.setName(cameraId, host);
        }
        return result;
    }

    public interface ResultListener {
        void onFailure();

        void onSuccess();
    }
}
