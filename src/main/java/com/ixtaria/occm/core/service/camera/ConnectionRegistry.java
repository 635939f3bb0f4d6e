/*
 * Contract for a per-camera connection table keyed by camera id string. Callers set params for a
 * CameraConfig, query count, activity, params and status, and clear one entry or release all. Each
 * RegistryListener receives open, status, active, enabled, data, close and remove events for an
 * id.
 */
package com.ixtaria.occm.core.service.camera;

import camera.probe.RawResponse;
import com.ixtaria.occm.core.camera.model.CameraConfig;

public interface ConnectionRegistry {
    void setConnectionParams(CameraConfig cfg, ConnectionParams params);
    int getCount(String id);
    boolean isActive(String id);
    ConnectionParams getConnectionParams(String id);
    DeviceStatus getDeviceStatus(String id);
    void clearState(String id);
    void releaseAll();
    void addListener(RegistryListener listener);
    void removeListener(RegistryListener listener);

    interface RegistryListener {
        void onOpened(String id);
        void onStatusChanged(String id, DeviceStatus status);
        void onActiveChanged(String id, boolean active);
        void onEnabledChanged(String id, boolean enabled);
        void onDataReceived(String id, RawResponse data);
        void onClosed(String id);
        void onRemoved(String id);
    }
}
