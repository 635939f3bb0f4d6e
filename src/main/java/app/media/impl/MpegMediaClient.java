/*
 * Controls one camera through the native IpcamJni interface. The public start and stop methods
 * only set the videoRequested, audioRequested and talkRequested flags and submit stateSyncTask to
 * a single-thread executor. That task compares the flags with the native status and connects,
 * plays, stops or disconnects, one step per run. Callbacks on jniListener record results, notify
 * the MediaClientListener and resubmit the task, so each native result drives the next step, while
 * images go to the listener as MediaPackets, audio goes to an AudioTrack, and a watchdog thread
 * tears the session down when frames stop.
 */
package app.media.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.ixtaria.mpegcamlib.IpcamJni;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamAudio;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamImage;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamOtherDeviceParams;

import app.media.MediaClient;
import app.media.MediaPacket;
import app.stream.StreamInfo;
import app.stream.StreamType;
import camera.probe.ConnectionChecker;
import camera.probe.ProbeResult;
import camera.stream.ImageConverter;
import net.jalvovia.OkHttpFetcher;
import util.text.Strings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MpegMediaClient implements MediaClient {

    private StreamInfo config = null;

    private MediaClientListener listener = null;

    private volatile ConnectionState connectionState = ConnectionState.None;
    private volatile VideoState videoState = VideoState.None;
    private volatile AudioState audioState = AudioState.None;
    /**
     * Starts as NotSupported and changes only through onStartTalkResult and onTalkStopped, which
     * set it directly without notifying the listener.
     */
    private volatile TalkState talkState = TalkState.NotSupported;

    /**
     * Desired states, set by the public methods and read by stateSyncTask; volatile because
     * callers, the executor and the watchdog thread all touch them.
     */
    private volatile boolean videoRequested = false;
    private volatile boolean audioRequested = false;
    private volatile boolean talkRequested = false;

    private IpcamJni.Listener jniListener = createJniListener();

    /**
     * Set under the client's monitor in connectDevice, so only one connect thread at a time gets
     * past the check.
     */
    private volatile boolean connecting = false;
    private long frameCount = 0;

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Runnable stateSyncTask = createStateSyncTask();

    private volatile AudioTrack audioTrack = null;
    private volatile byte[] audioBuffer = null;

    /**
     * Wall-clock milliseconds of the last image, written by onImage, reset to 0 when a watchdog
     * starts, and read by the watchdog.
     */
    private volatile long lastFrameTime = 0;
    private volatile boolean watchdogRunning = false;
    private volatile boolean watchdogStopped = false;

    private static int stallTimeoutMs = 5000;

    public MpegMediaClient(StreamInfo config, MediaClientListener listener){

        final String message = "" + config.toAddress();

        this.config = config;
        this.listener = listener;

        // The track is built here, before any audio is requested, and is held until release frees
        // it.
        this.createAudioTrack();
    }

    /**
     * Only meaningful after an image has arrived: while lastFrameTime is still 0 it returns the
     * whole epoch time, which is why the watchdog also requires frameCount above 0.
     */
    private long elapsedSinceLastFrame(){
        long now = System.currentTimeMillis();
        return now - lastFrameTime;
    }

    private Runnable createStateSyncTask() {
        final MpegMediaClient self = this;

        return new Runnable() {
            @Override
            public void run() {
                // Holding the client's monitor keeps a sync step from overlapping release's
                // disconnect or the connect guard in connectDevice.
                synchronized (self) {
                    if (IpcamJni.checkIsConnected()) {

                        // With nothing requested, the connection is dropped and the remaining
                        // checks are skipped.
                        if (!videoRequested && !audioRequested && !talkRequested) {
                            IpcamJni.disconnect();
                            return;
                        }

                        // The "or trying" checks stop a re-run of the task, which most callbacks
                        // cause, from issuing a second play request while one is pending; the
                        // watchdog starts just before playVideo.
                        if (videoRequested && !( IpcamJni.checkIsPlayingVideo() || IpcamJni.checkIsTryingToPlayVideo())) {
                            startWatchdog();
                            IpcamJni.playVideo();
                        } else if (!videoRequested && IpcamJni.checkIsPlayingVideo()) {
                            stopWatchdog();
                            IpcamJni.stopVideo();
                        }

                        if (audioRequested && !( IpcamJni.checkIsPlayingAudio() || IpcamJni.checkIsTryingToPlayAudio())) {
                            // The track starts playing before playAudio, so it is already running
                            // when onAudio begins writing.
                            audioTrack.play();
                            IpcamJni.playAudio();
                        } else if (!audioRequested && IpcamJni.checkIsPlayingAudio()) {
                            audioTrack.stop();
                            IpcamJni.stopAudio();
                        }

                        if (talkRequested && !( IpcamJni.checkIsTalking() || IpcamJni.checkIsTryingToTalk())) {
                            IpcamJni.startTalk();
                        } else if (!talkRequested && IpcamJni.checkIsTalking()) {
                            IpcamJni.stopTalk();
                        }
                    } else if (videoRequested || audioRequested || talkRequested) {
                        // The connect callback resubmits this task, which then issues the play
                        // calls. Example: startVideo queues the task, the task calls
                        // connectDevice, onConnectResult(0) sets Connected and resubmits, the task
                        // calls playVideo, and onPlayVideoResult(0) sets video On.
                        connectDevice();
                    }
                }
            }
        };
    }

    /**
     * Builds an 8 kHz, mono, 16-bit PCM stream track whose buffer is ten times the reported
     * minimum; for example, a minimum of 640 bytes gives 6400.
     */
    private void createAudioTrack() {

        // the minimum buffer size needed for playback
        int buffsize = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);


        final String message = "create audio track: buffer-size = " + buffsize;

        // create an audiotrack object
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                10*buffsize,
                AudioTrack.MODE_STREAM);
    }

    private IpcamJni.Listener createJniListener(){
        return new IpcamJni.Listener() {
            @Override
            public void onConnectResult(int i, int i1) {

                final String message = "on connect result: result=" + i + "pri=" + i1;
                // A result of 0 means Connected and any other value means FailedToConnect; either
                // way the task is resubmitted, so after a failure with requests still set it calls
                // connectDevice again if the library reports no connection.
                final ConnectionState state = i == 0 ?
                        ConnectionState.Connected :
                        ConnectionState.FailedToConnect;

                setConnectionState(state);
                scheduleStateSync();
            }

            @Override
            public void onDisconnected(int i) {
                String message = "on disconnected: reason=" + i;
            }

            @Override
            public void onOtherDevicesParamsChanged(IpcamOtherDeviceParams ipcamOtherDeviceParams) {

            }

            @Override
            public void onImage(IpcamImage image, boolean b) {

                // Each image is forwarded before lastFrameTime and frameCount are updated; those
                // two values are what the watchdog checks for stalls.
                final MediaPacket packet = ImageConverter.toRawFrame(image);

                listener.onPacket(packet);

                lastFrameTime = System.currentTimeMillis();
                frameCount++;
            }

            @Override
            public void onMonitorParamsChanged(int i, int i1) {
                String message = "on monitor-params changed: code=" + i + ", value=" + i1;
            }

            @Override
            public void onStatistic(long l, int i, long l1, int i1) {

            }

            @Override
            public void onAudio(IpcamAudio ipcamAudio, boolean b) {


                // Null audio and calls whose flag is false are dropped; otherwise the whole buffer
                // is written, and in stream mode AudioTrack.write blocks until the data is queued,
                // holding this callback's thread.
                if (ipcamAudio == null) return;

                if (!b) return;

                audioBuffer = ipcamAudio.mData;

                String message = "" + audioBuffer.length;

                final String payload = Strings.toHexString(audioBuffer, Math.min(audioBuffer.length, 16));

                audioTrack.write(audioBuffer, 0, audioBuffer.length);

            }

            @Override
            public void onAlarm2(int i, int i1, int i2, int i3, int i4) {

            }

            @Override
            public void onConnecting() {
                // Passing the current value changes nothing and sends no notification; only the
                // resubmitted sync has an effect.
                setConnectionState(connectionState);
                scheduleStateSync();
            }

            @Override
            public void onPlayAudioResult(int i) {

                final String message = "on play-audio result: " + i;
                // 0 means On; any other result means FailedToPlayAudio.
                setAudioState(i == 0 ? AudioState.On : AudioState.FailedToPlayAudio);
                scheduleStateSync();
            }

            @Override
            public void onAudioStopped(int i) {

                String message = "on audio stopped: reason=" + i;
                setAudioState(AudioState.Off);
            }

            @Override
            public void onStartTalkResult(int i) {

                // 0 means talking; any other value leaves talk off.
                talkState = i == 0 ? TalkState.On : TalkState.Off;
                scheduleStateSync();
            }

            @Override
            public void onTalkStopped(int i) {

                talkState = TalkState.Off;
            }

            @Override
            public void onPlayVideoResult(int result) {

                final String message = "on play-video result: " + result;
                setVideoState(result == 0 ? VideoState.On : VideoState.FailedToPlayVideo);
                scheduleStateSync();
            }

            // Sets video Off without resubmitting the task, so videoRequested stays as it was
            // until a caller changes it.
            @Override
            public void onVideoStopped(int reason) {

                String message = "on video stopped: reason=" + reason;
                setVideoState(VideoState.Off);
            }
        };
    }

    private void connectDevice(){

        // The two native checks avoid a new thread while a connection exists or is in progress;
        // the connecting flag covers the gap before the native call starts.
        if (IpcamJni.checkIsConnected()) return;

        if (IpcamJni.checkIsTryingToConnect()) return;

        new Thread(){
            private final String threadName = "media_client_mpeg_impl__thread__" + this.getName();

            @Override
            public void run(){

                // This thread waits here while a sync step holds the monitor, so it proceeds only
                // after the calling task ends.
                synchronized (MpegMediaClient.this) {
                    if (connecting) return;
                    connecting = true;
                }

                frameCount = 0;

                // A reachability probe through a new OkHttpFetcher runs before the native connect;
                // on failure the task is not resubmitted, so nothing retries until a later start
                // or stop call.
                final boolean connected = ConnectionChecker
                        .checkConnection(config, new OkHttpFetcher());

                if (!connected){
                    setConnectionState(ConnectionState.FailedToConnect);
                    connecting = false;
                    return;
                }

                IpcamJni.connect(config.host, config.port, config.user, config.password, jniListener);
                connecting = false;
            }
        }.start();
    }

    private void scheduleStateSync(){
        // Once release has called shutdownNow, submit throws RejectedExecutionException, so start
        // and stop calls and resubmitting callbacks must not come after release.
        executor.submit(stateSyncTask);
    }

    private void setConnectionState(ConnectionState state){

        if (state == connectionState) return;

        final String message = "" + state;

        connectionState = state;
        listener.onConnectionStateChanged(state);
    }

    private void setAudioState(AudioState state) {

        if (state != audioState) {

            final String message = "new audio-state: " + state;

            audioState = state;
            listener.onAudioStateChanged(state);
        }
    }

    private void setVideoState(final VideoState state) {

        if (state != videoState) {

            final String message = "new video-state: " + state;

            videoState = state;
            listener.onVideoStateChanged(state);
        }
    }

    private void startWatchdog() {

        // Clearing lastFrameTime and frameCount makes stall timing start with the first image of
        // the new playback.
        watchdogStopped = false;

        lastFrameTime = 0;
        frameCount = 0;

        new Thread() {
            private final String threadName = "media_client_mpeg_impl__thread__" + this.getName();

            @Override
            public void run() {

                watchdogRunning = true;
                while (!watchdogStopped) {

                    if (connectionState == ConnectionState.Connected) {
                        // Example: an image at 10000 ms and a check at 15500 ms give 5500, which
                        // is above 5000, so all three requests are cleared and each stop call
                        // resubmits the sync, which then disconnects.
                        if (frameCount > 0 && elapsedSinceLastFrame() > stallTimeoutMs){
                            stopAudio();
                            stopVideo();
                            stopTalk();
                            // Polls every 500 ms until the sync task has disconnected.
                            while (IpcamJni.checkIsConnected()){
                                SystemClock.sleep(500);
                            }
                            setConnectionState(ConnectionState.ConnectionInterrupted);
                            watchdogStopped = true;
                        }
                    }

                    if (watchdogStopped) continue;
                    SystemClock.sleep(500);
                }

                watchdogRunning = false;
            }
        }.start();
    }

    private void stopWatchdog() {

        // Only sets a flag; a running loop notices it within one 500 ms sleep.
        if (!watchdogRunning) return;
        watchdogStopped = true;
    }

    @Override
    public StreamType getType() {
        return StreamType.Stream;
    }

    @Override
    public StreamInfo getConfig() {
        return config;
    }

    @Override
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    @Override
    public void release() {
        // Clearing the requests first means a sync step still running sees nothing requested.
        videoRequested = false;
        audioRequested = false;
        talkRequested = false;
        watchdogStopped = true;
        executor.shutdownNow();
        // Disconnecting under the monitor keeps this from interleaving with a sync step that is
        // still finishing.
        synchronized (this) {
            if (IpcamJni.checkIsConnected()) IpcamJni.disconnect();
        }
        // A released AudioTrack cannot be used again, so release must be the last call on the
        // client.
        audioTrack.release();
    }

    /**
     * Like the other start and stop methods, this only records the request and queues a sync; the
     * state enums change later through native callbacks.
     */
    @Override
    public void stopAudio() {
        audioRequested = false;
        scheduleStateSync();
    }

    @Override
    public void startAudio() {
        audioRequested = true;
        scheduleStateSync();
    }

    @Override
    public void startVideo() {

        videoRequested = true;
        scheduleStateSync();
    }

    @Override
    public void stopTalk() {
        talkRequested = false;
        scheduleStateSync();
    }

    @Override
    public ProbeResult getProtocol() {
        return ProbeResult.Foscam_MPEG;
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
        return audioState;
    }

    @Override
    public RecordState getRecordState() {
        return RecordState.NotSupported;
    }

    @Override
    public TalkState getTalkState() {
        return talkState;
    }

    @Override
    public void startTalk() {

        talkRequested = true;
        scheduleStateSync();
    }

    @Override
    public void stopVideo() {

        videoRequested = false;
        scheduleStateSync();
    }

}
