/*
 * Declares a per-camera visible flag keyed by camera id, with listeners told about each change and
 * a clear operation.
 */
package com.ixtaria.occm.core.ui;

public interface CameraVisibility {
    boolean isVisible(String cameraId);

    void setVisible(String cameraId, boolean visible);

    void addListener(VisibilityListener listener);

    interface VisibilityListener {
        void onVisibilityChanged(String cameraId, boolean visible);
    }

    void clear();
}
