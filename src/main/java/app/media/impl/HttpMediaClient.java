/*
 * Plays a video-only stream by running a ThreadCaptureSource over the configured StreamInfo and
 * HttpFetcher, passing each received RawResponse to the listener's onImage. startVideo opens the
 * capture, and the first image marks the client Connected and its video On. A connection-change
 * callback stops the capture on a helper thread and reports either a failure or an interruption.
 * stopVideo and release stop the capture and turn video Off, while audio, talk and recording
 * report NotSupported.
 */
package app.media.impl;

import app.media.MediaClient;
import app.stream.StreamInfo;
import app.stream.StreamType;
import camera.probe.ProbeResult;
import camera.probe.RawResponse;
import camera.stream.CaptureSource;
import camera.stream.ThreadCaptureSource;
import net.jalvovia.HttpFetcher;

public class HttpMediaClient implements MediaClient {

    private StreamInfo config = null;
    private HttpFetcher sink = null;
    private MediaClientListener listener = null;

    private CaptureSource player = null;
    private long frameCount = 0;
    private RawResponse lastImage = null;

    /**
     * Volatile because the helper thread started in onConnectionChanged writes these states while
     * callers read them from other threads.
     */
    private volatile ConnectionState connectionState = ConnectionState.None;
    private volatile VideoState videoState = VideoState.None;

    private volatile boolean initialized = false;

    public HttpMediaClient(StreamInfo config, HttpFetcher sink, final MediaClientListener listener){

        if (initialized) return;

        final String message = "creating media-client-http-impl for " + config.toAddress();

        this.config = config;
        this.sink = sink;
        this.listener = listener;
        this.initialized = true;
    }

    /**
     * Notifies the listener only on a real change, so repeating a state, as stopVideo may, sends
     * nothing.
     */
    private void setConnectionState(ConnectionState state) {

        if (state == connectionState) return;

        connectionState = state;
        listener.onConnectionStateChanged(state);
    }

    private void setVideoState(VideoState state) {

        if (state == videoState) return;

        videoState = state;
        listener.onVideoStateChanged(state);
    }

    private void setAudioState(AudioState state) {

    }

    private void setTalkState(TalkState state) {

    }

    /**
     * Returns early while video is On or TryingToPlay, so repeated startVideo calls never start a
     * second capture; after Off or a failure it builds a new ThreadCaptureSource.
     */
    private void openStream(){

        if (videoState == VideoState.On || videoState == VideoState.TryingToPlay) return;

        // Reset so that the first image of this capture again triggers the Connected and On
        // transition in onPacket.
        frameCount = 0;

        setConnectionState(ConnectionState.TryingToConnect);
        setVideoState(VideoState.TryingToPlay);
        setAudioState(AudioState.Off);
        setTalkState(TalkState.Off);

        player = new ThreadCaptureSource();
        player.startCapture(config, sink, new CaptureSource.CaptureListener() {
            @Override
            public void onPacket(RawResponse packet) {

                frameCount++;

                if (frameCount == 1){
                    setConnectionState(ConnectionState.Connected);
                    setVideoState(VideoState.On);
                }

                listener.onImage(packet);

                if (lastImage != null){
                    lastImage = packet;
                }
            }

            @Override
            public void onConnectionChanged(boolean connected) {

                // The flag only goes into a message string; every connection change leads to the
                // same teardown.
                final String message = "failed to load image! timeout=" + connected;

                // player.stop() runs on a new thread, so the capture callback returns without
                // waiting for the capture to stop.
                new Thread() {
                    @Override
                    public void run() {
                        player.stop();

                        // Example: with no image received this gives FailedToConnect; with 20
                        // images received before the change it gives ConnectionInterrupted.
                        ConnectionState cs = (frameCount == 0) ?
                                ConnectionState.FailedToConnect :
                                ConnectionState.ConnectionInterrupted;

                        setConnectionState(cs);
                        setVideoState(VideoState.Off);
                    }
                }.start();
            }
        });
    }

    @Override
    public StreamType getType() {
        return StreamType.None;
    }

    @Override
    public StreamInfo getConfig() {
        return config;
    }

    @Override
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Because release only stops video, a later startVideo opens a new capture.
     */
    @Override
    public void release() {
        stopVideo();
    }

    @Override
    public void stopAudio() {

    }

    @Override
    public void startAudio() {

    }

    @Override
    public void startVideo() {
        openStream();
    }

    @Override
    public void stopTalk() {

    }

    @Override
    public ProbeResult getProtocol() {
        return ProbeResult.Unknown;
    }

    @Override
    public VideoState getVideoState() {
        return videoState;
    }

    @Override
    public void reconnect() {

    }

    // Recording is not supported (getRecordState reports NotSupported).
    @Override
    public void startRecord() {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public AudioState getAudioState() {
        return AudioState.NotSupported;
    }

    @Override
    public RecordState getRecordState() {
        return RecordState.NotSupported;
    }

    @Override
    public TalkState getTalkState() {
        return TalkState.NotSupported;
    }

    @Override
    public void startTalk() {

    }

    /**
     * Does nothing before the first startVideo; otherwise it stops a running capture and sets
     * video Off, leaving connectionState as it was.
     */
    @Override
    public void stopVideo() {

        if (player != null){
            if (player.isRunning()) {
                player.stop();
            }
            setVideoState(VideoState.Off);
        }
    }
}
