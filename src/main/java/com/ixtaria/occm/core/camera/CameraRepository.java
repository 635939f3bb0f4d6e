/*
 * Declares the camera store contract: lookups by camera id, counts, per-camera updates to
 * addresses, credentials, model and settings, and listener registration for add, update and remove
 * events. Threading, ordering and what an unknown id returns are left to implementations.
 */
package com.ixtaria.occm.core.camera;

import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import app.stream.CameraCodec;

import java.util.List;

public interface CameraRepository {

    /**
     * onCameraUpdated receives a single configuration named before, and no after value is passed
     * alongside it.
     */
    public interface CameraListener {
        void onCameraUpdated(CameraConfig before);
        void onCameraAdded(CameraConfig device);
        void onCameraRemoved(CameraConfig device);
    }

    public interface CameraIdCallback {
        void onResult(String id);
    }

    void addListener(CameraListener listener);
    void removeListener(CameraListener listener);

    CameraConfig getCamera(String s);
    boolean hasCamera(String uid);
    void removeCamera(String cameraId);
    List<String> getCameraIds();
    List<CameraConfig> getCameras();
    List<String> getReadyCameraIds();
    String getName(String cameraId);
    boolean isMotionDetectionEnabled(String cameraId);
    int getCameraCount();
    int getOnlineCount();

    Address getPrimaryAddress(String cameraId);
    Address getSecondaryAddress(String cameraId);
    void setPrimaryAddress(String cameraId, Address address);
    void setSecondaryAddress(String cameraId, Address address);
    void setModel(String cameraId, String model);
    void setCredentials(String cameraId, Credentials credentials);
    /**
     * addCamera takes only an id and a codec; name, addresses and credentials go through the
     * separate setters.
     */
    void addCamera(String cameraId, CameraCodec type);
    void setName(String cameraId, String name);
    void setMotionEnabled(String cameraId, boolean enabled);
    void setEnabled(String cameraId, boolean enabled);

    boolean isReady(String cameraId);
    void setZoomEnabled(String cameraId, boolean enabled);
    void setReverseUpDown(String cameraId, boolean b);
    void setReverseLeftRight(String cameraId, boolean b);
}
