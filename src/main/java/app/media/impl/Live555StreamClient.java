/*
 * Wraps a native RTSP player behind the MediaClient interface. Public start/stop calls only set
 * "wanted" flags and submit one shared task to a single-thread executor. That task runs under this
 * object's monitor and starts or stops native playback and recording so they match the flags.
 * Native playback runs on its own thread, and each received frame marks the connection Connected,
 * is reported to the listener, sends audio through a G.711 decoder into an AudioTrack, adds
 * SPS/PPS to an AVC MediaFormat, and feeds the MP4 recorder once one exists. A Timer watchdog,
 * scheduled on TryingToConnect, downgrades the connection when connecting or receiving frames
 * stalls for more than five seconds.
 */
package app.media.impl;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.ixtaria.lib_ipcam_stream_live555.Live555Jni;
import com.ixtaria.lib_ipcam_stream_live555.Live555JniListener;
import com.ixtaria.lib_ipcam_stream_live555.cpp_mirror_types.Live555AvFrame;

import camera.probe.CameraControl;
import camera.probe.ConnectionChecker;
import camera.probe.ProbeResult;
import device.camera.api.CameraApi;
import camera.probe.model.PortConfig;
import camera.probe.error.ProbeException;
import app.media.decoder.BaseComponent;
import app.media.decoder.Decoder;
import app.media.decoder.G711Decoder;
import app.media.decoder.H264NalUnits;
import app.media.MediaClient;
import app.media.MediaFrame;
import camera.stream.Mp4Recorder;
import camera.stream.Recorder;
import app.stream.StreamInfo;
import app.stream.StreamType;
import util.bytes.ByteArrays;
import net.jalvovia.HttpFetcher;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class Live555StreamClient implements MediaClient {

    //-- Variables: State -----------------------------------------------------
    private final Object stateLock = new Object();
    /**
     * Read by the timer thread, the playback thread and the executor. It is written only through
     * setConnectionState, so listener callbacks and the watchdog timer stay in step with it.
     */
    private volatile ConnectionState connectionState = ConnectionState.None;
    private volatile VideoState videoState = VideoState.None;
    private volatile AudioState audioState = AudioState.None;
    /**
     * Only assigned here, so getTalkState reports NotSupported for the object's whole life.
     */
    private volatile TalkState mediaSupport = TalkState.NotSupported;
    private volatile RecordState recordingState = RecordState.None;
    /**
     * The three wanted flags hold what callers asked for. The frame task compares them with the
     * actual states to decide what to start or stop.
     */
    private volatile boolean streamWanted = false;
    private volatile boolean audioWanted = false;
    private volatile boolean recordWanted = false;

    //-- Variables: References ------------------------------------------------
    private Context context;

    /**
     * Invoked from whichever thread changes a state: the executor, the playback thread, the timer
     * thread or the native frame callback.
     */
    private MediaClientListener callbacks;

    private HttpFetcher mediaOptions;
    private StreamInfo connectionParams;

    /**
     * Built once in the constructor and handed to every native play call.
     */
    private Live555JniListener liveListener;
    private final Object playLock = new Object();

    /**
     * Guarded by playLock. Lets at most one playback thread get past its entry check at a time,
     * even if startPlayback is called again before the native player reports that it is playing.
     */
    private volatile boolean threadRunning = false;
    /**
     * Static, so it is shared by every instance; it only numbers thread names, e.g. "..._1", then
     * "..._2".
     */
    private static AtomicInteger threadCount = new AtomicInteger(0);

    //-- Variables: Frame Processing ------------------------------------------
    private long frameCount = 0L;
    /**
     * The same Runnable instance is resubmitted on every scheduleTask call.
     */
    private Runnable processTask;
    /**
     * A single worker thread, so queued task runs never overlap one another.
     */
    private ScheduledExecutorService executor;

    //-- Variables: Audio Output ----------------------------------------------
    private AudioTrack audioTrack = null;
    private final Object audioLock = new Object();

    private Decoder audioPipeline = null;

    private final Object pipelineLock = new Object();
    /**
     * These three start filled; initPipelines rebuilds them only when ensurePipelines finds one of
     * the four pipeline fields null.
     */
    private EmptyStub packetQueue = new EmptyStub();
    private CodecTables sampleBuffer = new CodecTables();
    private BaseComponent videoPipeline = new BaseComponent();

    /**
     * Guarded by muxerLock. After startMuxer returns, it is non-null only if the recorder reported
     * On.
     */
    private Recorder muxer = null;
    private Recorder.StateListener muxerListener;
    private final Object muxerLock = new Object();

    /**
     * Stays null until both an SPS and a PPS have been seen; recording cannot start before that.
     */
    private MediaFormat mediaFormat = null;
    private final Object formatLock = new Object();

    /**
     * Snapshot of the parameter sets last built into mediaFormat, which needsFormatUpdate compares
     * against the latest csd0/csd1.
     */
    private byte[] appliedCsd0 = null;
    private byte[] appliedCsd1 = null;
    private byte[] csd0 = null;      // SPS NALU.
    private byte[] csd1 = null;      // PPS NALU.

    //-- Variables: Watchdog --------------------------------------------------
    private Timer reconnectTimer = new Timer();
    private TimerTask reconnectTask;
    /**
     * Used as both first delay and period, so the watchdog checks every 2.5 s. With its 5000 ms
     * limits, a stall is detected between 5 and 7.5 s after it begins.
     */
    private static long reconnectDelayMs = 2500L;
    /**
     * Reset on every connection state change, so the watchdog measures time spent in the current
     * state.
     */
    private long connectStartMs = 0L;
    private long lastFrameMs = 0L;

    //-- Lifecycle ------------------------------------------------------------
    public Live555StreamClient(Context ctx, StreamInfo params, HttpFetcher mediaOpts, MediaClientListener listener) {
        String comp = "Live555StreamClient.";
        String mthd = "constructor: ";
        String mesg = comp + mthd + "connection-params=" + params.toAddress();

        context = ctx;
        connectionParams = params;
        mediaOptions = mediaOpts;
        callbacks = listener;
        executor = Executors.newSingleThreadScheduledExecutor();
        processTask = createFrameTask();
        reconnectTask = createWatchdogTask();
        muxerListener = createMuxerListener();
        liveListener = createLiveListener();
    }

    /**
     * The getters synchronize on this, the same monitor the frame task holds, so a getter waits
     * while a task run is in progress. getProtocol always returns the same constant.
     */
    @Override
    public synchronized StreamType getType() {
        return StreamType.Stream;
    }

    @Override
    public synchronized StreamInfo getConfig() {
        return connectionParams;
    }

    @Override
    public synchronized ProbeResult getProtocol() {
        return ProbeResult.Foscam_H264;
    }

    @Override
    public synchronized ConnectionState getConnectionState() {
        return connectionState;
    }

    @Override
    public synchronized VideoState getVideoState() {
        return videoState;
    }

    @Override
    public synchronized AudioState getAudioState() {
        return audioState;
    }

    @Override
    public synchronized RecordState getRecordState() {
        return recordingState;
    }

    @Override
    public synchronized TalkState getTalkState() {
        return mediaSupport;
    }

    @Override
    public void release() {

    }

    @Override
    public void reconnect() {

    }

    /**
     * Only clears the flag; the frame task stops the recorder on its next run.
     */
    @Override
    public synchronized void stopRecord() {
        recordWanted = false;
        scheduleTask();
    }

    @Override
    public synchronized void startRecord() {
        recordWanted = true;
        scheduleTask();
    }

    @Override
    public synchronized void startTalk() {}

    @Override
    public synchronized void stopTalk() {}

    @Override
    public synchronized void startVideo() {
        streamWanted = true;
        scheduleTask();
    }

    @Override
    public synchronized void stopVideo() {
        streamWanted = false;
        scheduleTask();
    }

    /**
     * Audio output begins only when an audio frame arrives after this flag is set.
     */
    @Override
    public synchronized void startAudio() {
        audioWanted = true;
        scheduleTask();
    }

    /**
     * Unlike the other stop methods, the state turns Off at once, because onAvFrame stops writing
     * audio as soon as audioWanted is false; the AudioTrack itself stays open.
     */
    @Override
    public synchronized void stopAudio() {
        audioWanted = false;
        setAudioState(AudioState.Off);
        scheduleTask();
    }

    //-- Operations: Media Format Setup ---------------------------------------
    private Live555JniListener createLiveListener() {
        Live555JniListener l = new Live555JniListener() {
            // Four-byte H.264 Annex B start code.
            private final byte[] startCode = new byte[] {0x00, 0x00, 0x00, 0x01};

            // Returns the input unchanged if it already begins with the start code. Otherwise
            // returns a new array with the code prepended, e.g. a 10-byte NAL unit becomes 14
            // bytes.
            byte[] withStartCode(byte[] nalUnit) {
                if (ByteArrays.regionMatches(nalUnit, 0, startCode, 0, startCode.length)) {
                    return nalUnit;
                }
                return ByteArrays.concat(startCode, nalUnit);
            }

            MediaFrame toMediaFrame(Live555AvFrame avFrame) {
                MediaFrame out = new MediaFrame();
                out.mediaType = avFrame.mMediumName;
                out.label = avFrame.mCodecName;
                out.data = withStartCode(avFrame.mData);
                // Keeps the valid length while allowing for any added prefix. Example: mData is
                // 100 bytes but mDataLen is 80; a prefix makes data 104 bytes, so dataLength = 104
                // - 100 + 80 = 84. Without a prefix it stays 80.
                out.dataLength = out.data.length - avFrame.mData.length + avFrame.mDataLen;
                long truncatedSize = avFrame.mTruncatedSize;
                double presentationTime = avFrame.mPresentationTime;
                // duration is filled from the normalized presentation time field.
                out.duration = avFrame.mNormalPresentationTime;
                return out;
            }

            @Override
            public void onAvFrame(Live555AvFrame avFrame) {
                // Any frame, audio or video, marks the connection Connected; setConnectionState
                // does nothing if the state is already Connected.
                setConnectionState(ConnectionState.Connected);
                frameCount++;
                // Read by the watchdog to detect stalled streams.
                lastFrameMs = System.currentTimeMillis();

                MediaFrame mediaFrame = toMediaFrame(avFrame);
                callbacks.onFrameInfo(mediaFrame);

                // Audio frames are ignored while audioWanted is false, so the Off state set by
                // stopAudio is not overwritten.
                if (mediaFrame.isAudio() && audioWanted) {
                    setAudioState(AudioState.On);
                    ensurePipelines();
                    ensureAudioTrack();
                    // Passes the raw mData rather than mediaFrame.data, which may carry the H.264
                    // start code added above.
                    writeAudio(avFrame.mData);
                } else if (mediaFrame.isVideo()) {
                    setVideoState(VideoState.On);
                }

                // PPS goes to csd1 and SPS to csd0; the format is rebuilt only once both exist, or
                // when either differs from what was applied.
                if (H264NalUnits.isPpsNal(mediaFrame.data)) {
                    setCsd1(mediaFrame.data);
                    updateFormatIfChanged();
                } else if (H264NalUnits.isSpsNal(mediaFrame.data)){
                    setCsd0(mediaFrame.data);
                    updateFormatIfChanged();
                }

                // Reads muxer into a local once, so a concurrent stopMuxer setting the field to
                // null cannot slip between the null check and pushFrame.
                Recorder m = muxer;
                if (recordWanted && m != null && mediaFormat != null) {
                    m.pushFrame(mediaFrame);
                }
            }
        };
        return l;
    }
    
    /**
     * Keeps the existing array when ByteArrays.equalsNonNull reports the contents equal; otherwise
     * stores the new reference.
     */
    private void setCsd0(byte[] csd0) {
        if (!ByteArrays.equalsNonNull(this.csd0, csd0)) {
            this.csd0 = csd0;
        }
    }

    private void setCsd1(byte[] csd1) {
        if (!ByteArrays.equalsNonNull(this.csd1, csd1)) {
            this.csd1 = csd1;
        }
    }

    /**
     * Builds an AVC format with a fixed 1280x720 size, whatever the SPS says, and records the
     * parameter sets it used. Both csd0 and csd1 must be non-null here, which needsFormatUpdate
     * ensures on the first build.
     */
    private void applyMediaFormat() {
        synchronized (formatLock) {
            int width = 1280;
            int height = 720;
            MediaFormat fmt = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // 1024 * 1024 * 8 = 8,388,608 bytes.
            fmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024 * 8);
            fmt.setByteBuffer("csd-0", ByteBuffer.wrap(this.csd0));
            fmt.setByteBuffer("csd-1", ByteBuffer.wrap(this.csd1));
            this.mediaFormat = fmt;
            this.appliedCsd1 = csd1;
            this.appliedCsd0 = csd0;
            // Runs the frame task again, so a pending recording request can start now that a
            // format exists.
            scheduleTask();
        }
    }

    private void updateFormatIfChanged() {
        if (needsFormatUpdate()) {
            applyMediaFormat();
        }
    }

    /**
     * Returns at once if the native player is already playing or trying to. Otherwise starts a
     * thread that checks reachability, queries the camera's ports, builds the RTSP URL and calls
     * native play.
     */
    private void startPlayback() {
        if (Live555Jni.isPlayingOrTryingTo()) {
            return;
        }

        Thread t = new Thread("LIVE555-MEDIA-CLIENT__STREAM_" + threadCount.addAndGet(1)) {

            private final String threadLabel = "media_client_rtsp_h264_live555_impl__thread__" + getName();

            @Override
            public void run() {
                // If another playback thread is already past this point, this one returns without
                // touching any state.
                synchronized (playLock) {
                    if (threadRunning)
                        return;
                    else
                        threadRunning = true;
                }
                String mesg;
                String comp = "Live555StreamClient.";
                String mthd = "startPlayback(): ";
                // Moving to TryingToConnect also schedules the watchdog through setConnectionState
                // and updateReconnectTimer.
                setConnectionState(ConnectionState.TryingToConnect);
                // Resets the count so the watchdog starts fresh for this attempt.
                frameCount = 0L;

                if (ConnectionChecker.checkConnection(connectionParams, mediaOptions)) {
                    CameraControl api = new CameraApi(connectionParams, mediaOptions);
                    PortConfig cfg;
                    try {
                        // On ProbeException the attempt fails and threadRunning is cleared, so a
                        // later startPlayback can try again.
                        cfg = api.getPortInfo();
                    } catch (ProbeException e) {
                        setConnectionState(ConnectionState.FailedToConnect);
                        synchronized (playLock) {
                            threadRunning = false;
                        }
                        return;
                    }

                    mesg = comp + mthd + "" + cfg.toString();

                    String url = buildRtspUrl(connectionParams, cfg);
                    mesg = comp + mthd + "" + url;

                    // After play returns, video is marked Off; the connection state is not changed
                    // here.
                    Live555Jni.play(url, liveListener);
                    setVideoState(VideoState.Off);

                    synchronized (playLock) {
                        threadRunning = false;
                    }
                } else {
                    setConnectionState(ConnectionState.FailedToConnect);
                    synchronized (playLock) {
                        threadRunning = false;
                    }
                }
            }
        };
        t.start();
    }

    //-- Lifecycle: Watchdog --------------------------------------------------
    private TimerTask createWatchdogTask() {
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                synchronized (stateLock) {
                    String comp = "Live555StreamClient.";
                    String mthd = "watchdog-process-task(): ";
                    String mesg;
                    long now = System.currentTimeMillis();
                    long connectElapsed = now - connectStartMs;
                    // Once any frame has arrived, this is the time since the last one.
                    long frameElapsed = (frameCount == 0L) ? connectStartMs : now - lastFrameMs;

                    switch (connectionState) {
                        case None:
                        case Disconnected:
                        case FailedToConnect:
                        case ConnectionInterrupted:
                            // Do nothing in these states.
                            mesg = comp + mthd + "connection-state is " +
                                    connectionState + ", do nothing";
                            break;
                        // With 2.5 s ticks, connectElapsed reads about 2500 and then about 5000
                        // ms, so the second tick fails the attempt. The stop calls clear every
                        // wanted flag, which makes the frame task stop native playback.
                        // FailedToConnect also cancels the timer through updateReconnectTimer.
                        case TryingToConnect:
                            mesg = comp + mthd + "connection-state is " +
                                    connectionState + " since " + connectElapsed + " ms";
                            if (connectElapsed >= 5000L) {
                                stopRecord();
                                stopAudio();
                                stopVideo();
                                setConnectionState(ConnectionState.FailedToConnect);
                            }
                            break;
                        case Connected:
                            // Example: with the last frame at time t, the first tick later than t
                            // + 5000 ms clears all wanted flags and marks the connection
                            // interrupted, which cancels the timer.
                            if (frameElapsed > 5000L) {
                                stopRecord();
                                stopAudio();
                                stopVideo();
                                setConnectionState(ConnectionState.ConnectionInterrupted);
                            }
                            break;
                    }
                }
            }
        };
        return t;
    }

    /**
     * Called on every connection state change. TryingToConnect starts the periodic watchdog,
     * Connected leaves it running so stalls can still be caught, and every other state cancels the
     * Timer.
     */
    private void updateReconnectTimer() {
        // Failures (task already scheduled, timer already cancelled) are ignored.
        switch (connectionState) {
            case TryingToConnect:
                try {
                    reconnectTimer.schedule(reconnectTask,
                            reconnectDelayMs,
                            reconnectDelayMs);
                } catch (Throwable e) {
                }
                break;
            case Connected:
                break;
            default:
                try {
                    reconnectTimer.cancel();
                } catch (Throwable e) {
                }
        }
    }

    //-- Lifecycle: Frame Lifecycle -------------------------------------------

    /**
     * Wraps an H.264 parameter-set NAL unit in a video {@link MediaFrame}.
     */
    private MediaFrame createMediaFrame(byte[] sample) {
        MediaFrame frame = new MediaFrame();
        frame.mediaType = "video";
        frame.label = "H264";
        frame.data = sample;
        frame.dataLength = sample.length;
        return frame;
    }

    //-- Operations: Frame Processing -----------------------------------------

    /** Schedules a new processTask on the underlying Thread pool. */
    private void scheduleTask() {
        executor.submit(processTask);
    }

    /**
     * Acts only on a real change: it stores the state, resets connectStartMs, adjusts the watchdog
     * timer, then notifies the listener.
     */
    private void setConnectionState(ConnectionState state) {
        if (state != connectionState) {
            String comp = "Live555StreamClient.";
            String mthd = "setConnectionState(): ";
            String mesg = comp + mthd + state;

            connectionState = state;
            // This timestamp is what the watchdog's 5000 ms TryingToConnect limit counts from.
            connectStartMs = System.currentTimeMillis();
            updateReconnectTimer();
            callbacks.onConnectionStateChanged(state);
        }
    }

    /**
     * Same change-only pattern, so the listener hears each video transition once.
     */
    private void setVideoState(VideoState state) {
        if (state != videoState) {
            String comp = "Live555StreamClient.";
            String mthd = "setVideoState(): ";
            String mesg = comp + mthd + "new video-state: " + state;

            videoState = state;
            callbacks.onVideoStateChanged(state);
        }
    }

    /**
     * Change-only; both stopAudio and the frame callback call this.
     */
    private void setAudioState(AudioState state) {
        if (state != audioState) {
            String comp = "Live555StreamClient.";
            String mthd = "setAudioState(): ";
            String mesg = comp + mthd + "new audio-state: " + state;

            audioState = state;
            callbacks.onAudioStateChanged(state);
        }
    }

    /**
     * Change-only, so on a repeated failure startRecording's step from Error to None is what lets
     * the listener see Error again.
     */
    private void setRecordingState(RecordState state) {
        if (state != recordingState) {
            String comp = "Live555StreamClient.";
            String mthd = "setRecordingState(): ";
            String mesg = comp + mthd + "new recording-state: " + state;

            recordingState = state;
            callbacks.onRecordStateChanged(state);
        }
    }

    /**
     * Error is first reset to None, then the state becomes On or Error depending on the recorder.
     * If mediaFormat is still null, startMuxer does nothing and the result is Error. The next task
     * run retries, giving Error, None, then Error again until a format exists.
     */
    private void startRecording() {
        synchronized (muxerLock) {
            if (recordingState == RecordState.Error) {
                setRecordingState(RecordState.None);
            }

            startMuxer();

            boolean muxerOn = muxer != null && muxer.getState() == Recorder.RecorderState.On;
            setRecordingState(muxerOn ? RecordState.On : RecordState.Error);
        }
    }

    /**
     * Always ends in Off, even if no recorder was running.
     */
    private void stopRecording() {
        synchronized (muxerLock) {
            stopMuxer();
            setRecordingState(RecordState.Off);
        }
    }

    /**
     * On a recorder Error, the recorder is stopped and dropped; recordingState is left as it was.
     */
    private Recorder.StateListener createMuxerListener() {
        Recorder.StateListener l = new Recorder.StateListener() {
            @Override
            public void onStateChanged(Recorder.RecorderState nowState) {
                String comp = "Live555StreamClient.";
                String mthd = "Muxer.StateListener.onRecorderStateChanged(): ";
                String mesg = comp + mthd + "nowState=" + nowState;
                if (nowState == Recorder.RecorderState.Error) {
                    stopMuxer();
                }
            }
        };
        return l;
    }

    /**
     * Reconciles wanted flags with actual state. It locks the same monitor as the public methods,
     * so the flags cannot change during one run.
     */
    private Runnable createFrameTask() {
        final Live555StreamClient owner = this;
        Runnable t = new Runnable() {
            @Override
            public void run() {
                synchronized (owner) {
                    String comp = "Live555StreamClient.";
                    String mthd = "frame-process-task(): ";
                    String mesg;

                    // connected reflects the native player's own state, not connectionState.
                    boolean connected = Live555Jni.isPlayingOrTryingTo();
                    boolean recording = recordingState == RecordState.On;

                    mesg = comp + mthd + "connection-state is "
                            + connectionState.toString();

                    mesg = comp + mthd + "video-state is "
                            + videoState.toString();

                    mesg = comp + mthd + "audio-state is "
                            + audioState.toString();

                    mesg = comp + mthd + "media-support is "
                            + mediaSupport.toString();

                    mesg = comp + mthd + "recording-state is "
                            + recordingState.toString();

                    mesg = comp + mthd + "connected: "
                            + Boolean.toString(connected);

                    mesg = comp + mthd + "stream-wanted: "
                            + Boolean.toString(streamWanted);

                    mesg = comp + mthd + "audio-wanted: "
                            + Boolean.toString(audioWanted);

                    mesg = comp + mthd + "record-wanted: "
                            + Boolean.toString(recordWanted);

                    // Playback starts when video or audio is wanted and the native player is idle.
                    if ((streamWanted || audioWanted) && !connected) {
                        startPlayback();
                    } else if (!streamWanted && !audioWanted && connected) {
                        Live555Jni.stop();
                        ConnectionState state = connectionState;
                        if (state == ConnectionState.TryingToConnect || state == ConnectionState.Connected) {
                            setConnectionState(ConnectionState.Disconnected);
                        }
                    }

                    // Recording needs video On. It stops once video goes Off or recording is no
                    // longer wanted.
                    if (!recording && recordWanted && videoState == VideoState.On) {
                        startRecording();
                    } else if (recording && (!recordWanted || videoState != VideoState.On)) {
                        stopRecording();
                    }
                }
            }
        };
        return t;
    }

    //-- Operations: Media Setup ----------------------------------------------
    private String buildRtspUrl(StreamInfo params, PortConfig cfg) {
        String mediaPath = "videoMain";
        // An empty rtspPort falls back to webPort; rtspPort must be non-null.
        String port = cfg.rtspPort.length() > 0 ? cfg.rtspPort : cfg.webPort;
        String url = String.format(Locale.US, "rtsp://%s:%s@%s:%s/%s", params.user, params.password, params.host, port, mediaPath);
        return url;
    }

    /**
     * The first build needs both parameter sets. After that, any difference from the applied
     * copies triggers a rebuild.
     */
    private boolean needsFormatUpdate() {
        if (mediaFormat == null) {
            return (csd0 != null && csd1 != null);
        } else {
            return (!ByteArrays.equalsNonNull(this.csd0, appliedCsd0) ||
                    !ByteArrays.equalsNonNull(this.csd1, appliedCsd1));
        }
    }

    /**
     * Does nothing while a recorder exists or no format is known. Any failure stops and clears the
     * new recorder, so muxer is left null.
     */
    private void startMuxer() {
        synchronized (muxerLock) {
            if (muxer != null) {
                return;
            }
            if (mediaFormat == null) {
                return;
            }
            try {
                muxer = new Mp4Recorder(context, mediaFormat, muxerListener);
                muxer.start();

                boolean muxerOn = muxer.getState() == Recorder.RecorderState.On;
                if (!muxerOn) {
                    throw new Exception("Error: failed to start muxer");
                }
                // Pushes PPS, then SPS, ahead of any frame from onAvFrame.
                muxer.pushFrame(createMediaFrame(csd1));
                muxer.pushFrame(createMediaFrame(csd0));
            } catch (Exception e) {
                if (muxer != null) {
                    muxer.stop();
                    muxer = null;
                }
            }
        }
    }

    private void stopMuxer() {
        synchronized (muxerLock) {
            if (muxer == null) {
                return;
            }
            muxer.stop();
            muxer = null;
        }
    }

    /**
     * 8000 Hz mono 16-bit output is used for the decoded G.711 stream, with a buffer of ten times
     * the minimum size. Any exception leaves audioTrack null, so the next audio frame tries again
     * through ensureAudioTrack.
     */
    private void startAudioTrack() {
        synchronized (audioLock) {
            if (audioTrack != null) {
                return;
            }
            try {
                int sampleRate = 8000;
                int channelMask = AudioFormat.CHANNEL_OUT_MONO;
                int sampleFormat = AudioFormat.ENCODING_PCM_16BIT;
                int bufferSize = AudioTrack.getMinBufferSize(
                        sampleRate, channelMask, sampleFormat);
                int multiplier = 10;

                audioTrack = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        sampleRate,
                        channelMask,
                        sampleFormat,
                        bufferSize * multiplier,
                        AudioTrack.MODE_STREAM);
                // Playback starts before any write; in stream mode, written data plays as it
                // arrives.
                audioTrack.play();
            } catch (Exception e) {
                audioTrack = null;
            }
        }
    }

    private void ensureAudioTrack() {
        synchronized (audioLock) {
            if (audioTrack == null) {
                startAudioTrack();
            }
        }
    }

    /**
     * Replaces the video pipeline unconditionally, even if one already exists.
     */
    private void initVideoPipeline() {
        synchronized (pipelineLock) {
            videoPipeline = new BaseComponent();
            videoPipeline.init();
        }
    }

    /**
     * Does nothing if a decoder already exists, so a working decoder survives initPipelines.
     */
    private void initAudioDecoder() {
        synchronized (pipelineLock) {
            if (audioPipeline != null) {
                return;
            }
            audioPipeline = new G711Decoder(null);
            audioPipeline.init();
            Decoder.State state = audioPipeline.getState();
            boolean ready = state == Decoder.State.Ready;
        }
    }

    private void initPacketQueue() {
        synchronized (pipelineLock) {
            packetQueue = new EmptyStub();
        }
    }

    private void initSampleBuffer() {
        synchronized (pipelineLock) {
            sampleBuffer = new CodecTables();
        }
    }

    /**
     * Keeps an existing audio decoder but always rebuilds the other three components.
     */
    private void initPipelines() {
        initAudioDecoder();
        initVideoPipeline();
        initPacketQueue();
        initSampleBuffer();
    }

    private boolean isPipelineIncomplete() {
        return audioPipeline == null ||
                videoPipeline == null ||
                packetQueue == null ||
                sampleBuffer == null;
    }

    /**
     * Called for each audio frame; it rebuilds only when some component is missing, which in
     * practice means the first audio frame creates the decoder.
     */
    private void ensurePipelines() {
        synchronized (pipelineLock) {
            if (isPipelineIncomplete()) {
                initPipelines();
            }
        }
    }

    /**
     * Takes pipelineLock and then audioLock. It returns silently if either the decoder or the
     * track is missing, dropping that frame.
     */
    private void writeAudio(byte data[]) {
        synchronized (pipelineLock) {
            if (audioPipeline == null) {
                return;
            }
            synchronized (audioLock) {
                if (audioTrack == null) {
                    return;
                }
                try {
                    // The track plays 16-bit PCM, so the G.711 frame goes through the decoder
                    // first; a decoder that is not ready gives null and the frame is dropped.
                    List<byte[]> pcm = audioPipeline.offer(data);
                    for (int i = 0; pcm != null && i < pcm.size(); i++) {
                        // In stream mode, AudioTrack.write with a byte array blocks until the
                        // chunk is queued, which paces this thread to playback.
                        audioTrack.write(pcm.get(i), 0, pcm.get(i).length);
                    }
                } catch (Exception e) {
                    // Write failures are ignored.
                }
            }
        }
    }

}
