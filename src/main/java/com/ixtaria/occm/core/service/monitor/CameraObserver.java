/*
 * Declares the callbacks a camera observer receives: network connection changes, view focus,
 * media-client creation and deletion, audio, video, recording, decoder and connection states,
 * address changes, baby monitor mode, and ping reachability. Most are keyed by camera id. Its
 * nested Listener reports media-client lifecycle by id and direct-connection mode changes per
 * camera config.
 */
package com.ixtaria.occm.core.service.monitor;

import app.media.MediaClient;
import app.media.decoder.Decoder;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

public interface CameraObserver {

    interface Listener {
        void onConnectionModeChanged(CameraConfig cameraConfig, boolean direct);
        void onClientAdded(String id);
        void onClientStopped(String id);
        void onClientInterrupted(String id);
        void onClientConnected(String id);

        void onClientRemoved(String id);
    }


    void onNetworkConnectionChanged(boolean connected);
    void onCameraViewFocusChanged(boolean isFocused);
    void onMediaClientDeleted(String cameraId);
    void onMediaClientCreated(String cameraId);
    void onAudioStateChanged(String cameraId, MediaClient.AudioState audioState);
    void onVideoStateChanged(String cameraId, MediaClient.VideoState videoState);
    void onRecordingStateChanged(String cameraId, MediaClient.RecordState recordState);
    void onBabyMonitorModeEnabled(String cameraId);
    void onAddressChanged(String cameraId, Address address);
    void onConnectionStateChanged(String cameraId, MediaClient.ConnectionState connectionState);
    void onDecoderStateChanged(String cameraId, Decoder.State decoderState);
    void onPingResult(String cameraId, boolean reachable);
}
