/*
 * Contract for keeping one media client per camera id: create and delete clients, start or stop
 * video, audio, talk and recording by id, and read each stream's state. ManagerListener receives
 * per-id state changes, errors, data, frames and client lifecycle events.
 */
package com.ixtaria.occm.core.service.camera;

import app.media.MediaClient;
import app.media.MediaFrame;
import app.media.MediaPacket;
import app.stream.StreamInfo;
import app.stream.StreamType;
import camera.probe.RawResponse;
import com.ixtaria.occm.core.camera.model.CameraConfig;

public interface MediaClientManager {
    void stopRecording(String id);
    MediaClient.ConnectionState getConnectionState(String id);
    void stopAudio(String id);
    MediaClient.AudioState getAudioState(String id);
    MediaClient.TalkState getTalkState(String id);
    void startTalk(String id);
    int countTalking();
    int getClientCount();
    void startRecording(String id);
    void playAudio(String id);
    void stopTalk(String id);
    MediaClient.VideoState getVideoState(String id);
    void addListener(ManagerListener listener);
    void removeListener(ManagerListener listener);
    void playVideo(String id);
    /**
     * True when the client for id is playing or trying to play audio or video; talk and recording
     * do not count.
     */
    boolean hasOngoingStreams(String id);
    MediaClient.RecordState getRecordingState(String id);
    void deleteMediaClient(String id);
    StreamType getAddressState(String id);
    StreamInfo getConnectionParams(String id);
    void createMediaClient(CameraConfig config, boolean useSocket);

    public interface ManagerListener {
        /**
         * Reasons reported through onError; in MediaClientManagerImpl, a failed native link,
         * missing runtime connection params and any other exception during client creation map to
         * JniUnsatisfiedLinkError, NoRuntimeAddressOrConnectionParams and Unknown.
         */
        enum ManagerError {
            JniUnsatisfiedLinkError,
            UnknownAddress,
            NoRuntimeAddressOrConnectionParams,
            Unknown
        }

        void onAudioStateChanged(String id, MediaClient.AudioState state);
        void onVideoStateChanged(String id, MediaClient.VideoState state);
        void onError(String id, ManagerError error);
        void onDataReceived(String id, RawResponse data);
        void onMediaEvent(String id, MediaFrame frame);
        void onFrameReceived(String id, MediaPacket packet);
        void onRecordingStateChanged(String id, MediaClient.RecordState state);
        void onClientCreated(String id);
        void onConnectionStateChanged(String id, MediaClient.ConnectionState state);
        void onClientDeleted(String id);
    }
}
