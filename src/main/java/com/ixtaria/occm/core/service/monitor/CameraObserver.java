package com.ixtaria.occm.core.service.monitor;

import app.media.MediaClient;
import app.media.decoder.Decoder;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

/**
 * Receives per-camera updates (address, connection, media, decoder and availability) plus network
 * and foreground state, and reports camera changes to its listener.
 */
public interface CameraObserver {

    /**
     * onCameraChanged passes the full camera config together with whether that camera is active.
     */
    interface Listener {
        void onCameraChanged(CameraConfig cameraConfig, boolean active);
        void onCameraStarted(String id);
        void onCameraStopped(String id);
        void onCameraOffline(String id);
        void onCameraOnline(String id);

        void onCameraRemoved(String id);
    }


    void setNetworkAvailable(boolean available);
    void setAppForeground(boolean appInForeground);
    void updateOffline(String cameraId);
    void updateDisconnected(String cameraId);
    void updateAudioState(String cameraId, MediaClient.AudioState audioState);
    void updateVideoState(String cameraId, MediaClient.VideoState videoState);
    void updateRecordState(String cameraId, MediaClient.RecordState recordState);
    void updateStopped(String cameraId);
    void updateAddress(String cameraId, Address address);
    void updateConnectionState(String cameraId, MediaClient.ConnectionState connectionState);
    void updateDecoderState(String cameraId, Decoder.State decoderState);
    void updateAvailability(String cameraId, boolean available);
}
