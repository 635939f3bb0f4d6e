/*
 * Contract for one camera connection: callers set ConnectionParams, call start and stop, and read
 * status and phase, while each registered ConnectionListener hears about incoming data, talk,
 * recording, mute, status changes and disconnection.
 */
package com.ixtaria.occm.core.service.camera;

import camera.probe.RawResponse;

public interface CameraConnection {
    void setParams(ConnectionParams params);
    ConnectionParams getParams();
    void addListener(ConnectionListener cb);
    DeviceStatus getStatus();
    void reset();
    int getPhase();

    void start();
    void stop();

    public interface ConnectionListener {
        void onDataReceived(RawResponse data);
        void onTalkingChanged(boolean isTalking);
        void onDisconnected();
        void onRecordingChanged(boolean isRecording);
        void onStatusChanged(DeviceStatus newStatus);
        void onMutedChanged(boolean isMuted);
    }
}
