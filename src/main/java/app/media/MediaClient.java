/*
 * Defines the contract for a camera stream client. Callers start and stop video, audio, talk and
 * recording, and read the current state enums. A MediaClientListener given to the implementation
 * receives state changes, frames and images, and release ends the client's use.
 */
package app.media;

import app.stream.StreamInfo;
import app.stream.StreamType;
import camera.probe.ProbeResult;
import camera.probe.RawResponse;

public interface MediaClient {

    /**
     * Both implementations call each state method only when the value actually changes;
     * HttpMediaClient delivers images through onImage and MpegMediaClient delivers them through
     * onPacket.
     */
    interface MediaClientListener {
        void onConnectionStateChanged(ConnectionState state);
        void onVideoStateChanged(VideoState state);
        void onAudioStateChanged(AudioState state);
        void onRecordStateChanged(RecordState state);

        void onFrameInfo(MediaFrame frame);
        void onPacket(MediaPacket packet);
        void onImage(RawResponse image);
    }

    /**
     * HttpMediaClient picks FailedToConnect when a capture ends before any image arrived, and
     * ConnectionInterrupted when at least one had.
     */
    enum ConnectionState {
        None,
        TryingToConnect,
        FailedToConnect,
        Connected,
        ConnectionInterrupted,
        Disconnected,
    }

    enum VideoState {
        None,
        TryingToPlay,
        FailedToPlayVideo,
        On,
        Off,
        FrameIsTooOld,
    }

    enum TalkState {
        None,
        NotSupported,
        TryingToTalk,
        On,
        Off
    }

    enum AudioState {
        None,
        NotSupported,
        TryingToPlay,
        FailedToPlayAudio,
        On,
        MuteDueToTalk,
        Off
    }

    enum RecordState {
        None,
        NotSupported,
        On,
        Off,
        Error
    }

    StreamType getType();

    StreamInfo getConfig();

    ConnectionState getConnectionState();

    void release();

    void stopAudio();
    void startAudio();

    void startVideo();

    void stopTalk();

    ProbeResult getProtocol();

    VideoState getVideoState();

    void reconnect();

    void startRecord();
    void stopRecord();

    AudioState getAudioState();

    RecordState getRecordState();

    TalkState getTalkState();

    void startTalk();

    void stopVideo();
}
