package app.media.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import app.device.util.AppUtils;
import app.device.util.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class H264Decoder implements Decoder {

    /**
     * If the reported height is not in this list, the output format is re-read after every frame.
     */
    private static final List<Integer> supportedHeights = Arrays.asList(240, 480, 720, 1080);
    private final TextureView textureView;
    private Listener listener;
    private MediaCodec codec;
    private State state = State.Uninitialized;
    private Size videoSize = new Size(0, 0);
    private byte[] spsData = null;
    private byte[] ppsData = null;

    public H264Decoder(TextureView textureView, Listener listener) {
        this.textureView = textureView;
        this.listener = listener;
    }

    /**
     * The listener gets a copy, posted to the main thread, and only when width or height actually
     * changes.
     */
    private void updateVideoSize(int videoWidth, int videoHeight) {
        if(videoSize.width != videoWidth || videoSize.height != videoHeight) {
            videoSize = new Size(videoWidth, videoHeight);
            if(listener != null) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSizeChanged(new Size(videoSize));
                    }
                });
            }
        }
    }

    private void setState(final State value) {
        if(value != state) {
            state = value;
            if (listener != null) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(state);
                    }
                });
            }
        }
    }

    @Override
    public synchronized void init() {
        // init only moves Uninitialized to Ready. The codec is created later, once both parameter
        // sets have arrived.
        switch (state) {
            case Uninitialized: {
                break;
            }
            default: {
                String msg = "init: not applicable, current state is " + state;
                return;
            }
        }

        setState(State.Ready);
    }

    /* frames are rendered to the texture view's surface;
     * always returns null */
    @Override
    public synchronized List<byte[]> offer(final byte[] data) {
        switch (state) {
            case Ready: {
                decodeFrame(data);
                break;
            }
            case Uninitialized:
            case Error:
            default: {
                String msg = "offer: ignored, current state is " + state;
                return null;
            }
        }

        return null;
    }

    /**
     * Until the codec exists, chunks are only inspected for SPS and PPS and are otherwise dropped.
     * The first of each is kept. The chunk that completes the pair configures the codec but is not
     * itself queued.
     */
    void decodeFrame(final byte[] data) {
        if(codec == null) {
            if(spsData == null && H264NalUnits.isSpsNal(data)) {
                spsData = data;
            } else if(ppsData == null && H264NalUnits.isPpsNal(data)) {
                ppsData = data;
            }
            if(ppsData != null && spsData != null) {
                configureCodec();
            }
            return;
        }

        // Waits up to 100,000 µs (100 ms) for an input buffer. If none frees up, this chunk is
        // dropped.
        final int inputBufferIndex = codec.dequeueInputBuffer(100_000);
        if (inputBufferIndex >= 0) {
            final ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(data);
            codec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
        }

        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // At most one decoded frame is released per call, and it is rendered straight to the
        // surface.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 100_000);
        if (outputBufferIndex >= 0) {
            codec.releaseOutputBuffer(outputBufferIndex, true);
        }

        // The size is read from the decoder's output format because the configured size is not the
        // stream's size.
        if(videoSize.height == 0 || !supportedHeights.contains(videoSize.height) || H264NalUnits.isIdrFrame(data)) {
            MediaFormat format = codec.getOutputFormat();
            final int videoWidth = format.getInteger("width");
            final int videoHeight = format.getInteger("height");
            updateVideoSize(videoWidth, videoHeight);
        }
    }

    void configureCodec() {
        MediaFormat format = MediaFormat.createVideoFormat(
                "video/avc", 1280, 720);
        // Allows input chunks up to 8 * 1024 * 1024 = 8,388,608 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8 * 1024 * 1024);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(spsData));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(ppsData));

        try {
            codec = MediaCodec.createDecoderByType("video/avc");
            // Decoding needs the texture view's SurfaceTexture to exist when the codec is
            // configured. If creation fails, the state becomes Error and later offers are ignored.
            codec.configure(format, new Surface(textureView.getSurfaceTexture()),
                    null /* crypto */, 0);
            codec.start();
            setState(State.Ready);
        } catch (Exception ex) {
            setState(State.Error);
        }
    }

    @Override
    public synchronized State getState() {
        return state;
    }

    /**
     * Sets the state back to Uninitialized only when a codec was actually released.
     */
    void releaseCodec() {
        if(codec != null) {
            codec.stop();
            codec.release();
            codec = null;
            setState(State.Uninitialized);
        }
    }

    @Override
    public synchronized void stop() {
        switch (state) {
            case Ready: {
                break;
            }
            case Uninitialized:
            case Error:
            default: {
                String msg = "stop: ignored, current state is " + state;
                return;
            }
        }

        releaseCodec();
    }
}
