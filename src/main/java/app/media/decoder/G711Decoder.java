package app.media.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.rtp.AudioCodec;

import app.device.util.AppUtils;
import util.text.Strings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class G711Decoder implements Decoder {

    private MediaCodec codec;
    private State state = State.Uninitialized;
    private Listener listener;

    public G711Decoder(Listener listener) {
        this.listener = listener;
    }

    /**
     * Queues one input chunk, then drains every output that is ready without waiting. Any
     * exception returns null, the same result as when not Ready.
     */
    private List<byte[]> decode(final byte[] input) {
        if (state != State.Ready) {
            return null;
        }
        String msg = "decode: input  " + input.length + " bytes\t" + Strings.toHexString(input, Math.min(input.length, 16));

        try {
            final ByteBuffer[] buffers = codec.getInputBuffers();
            ByteBuffer[] outBuffers = codec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free, so this call can stall the
            // thread holding the offer lock.
            int inputBufferIndex = codec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                final ByteBuffer inputBuffer = buffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(input);
                codec.queueInputBuffer(inputBufferIndex, 0, input.length,
                        System.currentTimeMillis(), 0);
            }

            List<byte[]> list = new ArrayList<>();
            boolean done = false;
            while (!done) {
                final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A timeout of 0 polls. The loop ends at the first index that is not a ready
                // buffer.
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                if(outputBufferIndex >= 0) {
                    ByteBuffer b = outBuffers[outputBufferIndex];
                    // Example: size 320 at offset 0 copies bytes 0 to 319, giving 320 bytes. A
                    // size of 0 gives an empty array.
                    byte[] output = new byte[bufferInfo.size];
                    // the whole decoded output is copied
                    b.position(bufferInfo.offset);
                    b.limit(bufferInfo.size + bufferInfo.offset);
                    b.get(output);
                    // The position is restored to the buffer's offset before the buffer goes back
                    // to the codec.
                    b.position(bufferInfo.offset);
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    list.add(output);
                    continue;
                }
                // Buffer array changes and format changes both end this drain. Outputs still
                // pending come out on the next call.
                if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outBuffers = codec.getOutputBuffers();
                } else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    final MediaFormat format = codec.getOutputFormat();
                } else {
                    msg = "decode: got output-buffer-index value = " + outputBufferIndex;
                }
                done = true;
            }
            if(list.size() > 0) {
                for(byte[] out : list) {
                    msg = "decode: output  " + out.length + " bytes\t" + Strings.toHexString(out, Math.min(out.length, 16));
                }
            }
            return list;
        } catch (Exception ex) {
            return null;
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
    public void init() {
        int codecCount = MediaCodecList.getCodecCount();
        for(int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if(!info.isEncoder()) {
                String msg = "  codec info n." + i + ": " + info.getName();
            }
        }

        AudioCodec[] codecs = AudioCodec.getCodecs();
        for(AudioCodec c : codecs) {
            String msg = "  " + c.rtpmap;
        }

        // Only an Uninitialized decoder creates a codec. A second init leaves the existing codec
        // untouched.
        switch (state) {
            case Uninitialized: {
                break;
            }
            default: {
                String msg = "init: not applicable, current state is " + state;
                return;
            }
        }

        configureCodec();
    }

    @Override
    public synchronized List<byte[]> offer(final byte[] data) {
        switch (state) {
            case Ready: {
                return decode(data);
            }
            case Uninitialized:
            case Error:
            default: {
                String msg = "offer: ignored, current state is " + state;
                return null;
            }
        }
    }

    void configureCodec() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(
                    "audio/g711-mlaw", 8_000, 1);
            codec = MediaCodec.createDecoderByType("audio/g711-mlaw");
            // No output surface is passed, so decoded samples are copied out of the output buffers
            // in decode.
            codec.configure(format, null, null /* crypto */, 0);
            codec.start();
            MediaFormat f = codec.getOutputFormat();
            f.toString();
            f = codec.getOutputFormat();
            f.toString();
            String s = codec.getName();
            setState(State.Ready);
        } catch (Exception ex) {
            setState(State.Error);
        }
    }

    @Override
    public State getState() {
        return state;
    }

    void releaseCodec() {
        if(codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    @Override
    public void stop() {
        // Only a Ready decoder releases its codec. Error and Uninitialized return without doing
        // anything.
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
