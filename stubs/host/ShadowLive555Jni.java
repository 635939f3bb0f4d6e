// Stand-in for the native RTSP/H.264 library behind com.ixtaria.lib_ipcam_stream_live555.Live555Jni (no
// library exists): a Robolectric shadow (robolectric.properties) that, while the RTSP URL's credentials
// are accepted by the camera's HTTP API on the URL's port, plays a small plain placeholder stream (one
// 16x16 solid blue H.264 picture, as parameter sets and an IDR slice, five times a second) with a plain
// placeholder sound beside it (a steady 440 Hz tone, computed, as G.711 mu-law at 8 kHz mono) until stopped,
// and gives the host the phone's G.711 mu-law decoder. The project's Live555Jni stays as written.
package host;

import com.ixtaria.lib_ipcam_stream_live555.Live555Jni;
import com.ixtaria.lib_ipcam_stream_live555.Live555JniListener;
import com.ixtaria.lib_ipcam_stream_live555.cpp_mirror_types.Live555AvFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@Implements(Live555Jni.class)
public class ShadowLive555Jni {
    private static volatile boolean playing, stopping;

    @Resetter
    public static void reset() {
        playing = stopping = false;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static String getSampleString() {
        return "";
    }

    /** Blocks, as the library does, until the stream ends or stop() is called. */
    @Implementation
    protected static void play(String rtspUrl, Live555JniListener listener) {
        addMuLawDecoder();
        playing = true;
        stopping = false;
        try {
            if (!credentialsAccepted(URI.create(rtspUrl))) {
                return;
            }
            byte[][] units = {sps(), pps(), idrSlice()};
            for (long frame = 0; !stopping; frame++) {
                for (byte[] unit : units) {
                    Live555AvFrame avFrame = new Live555AvFrame();
                    avFrame.mMediumName = "video";
                    avFrame.mCodecName = "H264";
                    avFrame.mData = unit;
                    avFrame.mDataLen = unit.length;
                    avFrame.mPresentationTime = frame / 5.0;
                    avFrame.mNormalPresentationTime = frame / 5.0;
                    listener.onAvFrame(avFrame);
                }
                // 200 ms of the tone, as the camera's RTSP stream carries it
                byte[] tone = new byte[1600];
                for (int i = 0; i < tone.length; i++) {
                    tone[i] = muLaw(ShadowIpcamJni.tone(frame * 1600 + i));
                }
                Live555AvFrame audio = new Live555AvFrame();
                audio.mMediumName = "audio";
                audio.mCodecName = "PCMU";
                audio.mData = tone;
                audio.mDataLen = tone.length;
                audio.mPresentationTime = audio.mNormalPresentationTime = frame / 5.0;
                listener.onAvFrame(audio);
                Thread.sleep(200);
            }
        } catch (Exception e) {
            // the stream ends
        } finally {
            playing = false;
            stopping = false;
        }
    }

    @Implementation
    protected static void stop() {
        if (playing) {
            stopping = true;
        }
    }

    @Implementation
    protected static boolean isStopping() {
        return stopping;
    }

    @Implementation
    protected static boolean isPlayingOrTryingTo() {
        return playing;
    }

    private static boolean credentialsAccepted(URI url) throws Exception {
        String[] userInfo = url.getRawUserInfo() == null ? new String[] {"", ""} : url.getRawUserInfo().split(":", 2);
        String query = "cmd=getDevInfo&usr=" + URLEncoder.encode(userInfo[0], "UTF-8")
                + "&pwd=" + URLEncoder.encode(userInfo.length > 1 ? userInfo[1] : "", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL("http", url.getHost(), url.getPort(), "/cgi-bin/CGIProxy.fcgi?" + query).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        if (connection.getResponseCode() != 200) {
            return false;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8.name()).contains("<result>0</result>");
        }
    }

    /**
     * The phone's G.711 mu-law decoder, which a phone has and Robolectric's codecs (plain copies)
     * lack: each byte expands to a 16-bit little-endian sample.
     */
    private static void addMuLawDecoder() {
        ShadowMediaCodec.addDecoder("audio/g711-mlaw", new ShadowMediaCodec.CodecConfig(4096, 8192, (in, out) -> {
            out.order(ByteOrder.LITTLE_ENDIAN);
            while (in.hasRemaining()) {
                int code = ~in.get() & 0xFF;
                int magnitude = (((code & 0x0F) << 3) + 0x84 << ((code & 0x70) >> 4)) - 0x84;
                out.putShort((short) ((code & 0x80) != 0 ? -magnitude : magnitude));
            }
        }));
    }

    /** One 16-bit sample as G.711 mu-law: sign, a 3-bit segment and a 4-bit step, inverted. */
    private static byte muLaw(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(sample), 32635) + 0x84;
        int segment = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && segment > 0; mask >>= 1) {
            segment--;
        }
        return (byte) ~(sign | segment << 4 | (magnitude >> (segment + 3)) & 0x0F);
    }

    // -- The placeholder picture: Baseline profile, one macroblock coded as raw samples (I_PCM) -----

    private static byte[] sps() {
        Bits bits = new Bits(0x67);
        bits.u(66, 8).u(0, 8).u(10, 8);  // profile, constraints, level 1
        bits.ue(0);                      // seq_parameter_set_id
        bits.ue(0);                      // log2_max_frame_num_minus4
        bits.ue(2);                      // pic_order_cnt_type
        bits.ue(1);                      // max_num_ref_frames
        bits.u(0, 1);                    // gaps_in_frame_num_value_allowed_flag
        bits.ue(0).ue(0);                // one macroblock wide and high
        bits.u(1, 1).u(1, 1).u(0, 1).u(0, 1); // frame_mbs_only, direct_8x8_inference, no cropping, no VUI
        return bits.trailing();
    }

    private static byte[] pps() {
        Bits bits = new Bits(0x68);
        bits.ue(0).ue(0);                // pic and seq parameter set ids
        bits.u(0, 1).u(0, 1);            // CAVLC, no field order
        bits.ue(0).ue(0).ue(0);          // one slice group, one reference each way
        bits.u(0, 1).u(0, 2);            // no weighted prediction
        bits.se(0).se(0).se(0);          // QP, QS, chroma QP offset
        bits.u(0, 1).u(0, 1).u(0, 1);    // no deblocking control, no constrained intra, no redundant pictures
        return bits.trailing();
    }

    private static byte[] idrSlice() {
        Bits bits = new Bits(0x65);
        bits.ue(0).ue(7).ue(0);          // first macroblock, I slice, pps id
        bits.u(0, 4);                    // frame_num
        bits.ue(0);                      // idr_pic_id
        bits.u(0, 1).u(0, 1);            // dec_ref_pic_marking
        bits.se(0);                      // slice_qp_delta
        bits.ue(25);                     // mb_type I_PCM
        bits.align();
        for (int i = 0; i < 256; i++) bits.u(0x29, 8); // luma
        for (int i = 0; i < 64; i++) bits.u(0xF0, 8);  // Cb
        for (int i = 0; i < 64; i++) bits.u(0x6E, 8);  // Cr
        return bits.trailing();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current, count;

        Bits(int header) {
            out.write(header);
        }

        Bits u(int value, int width) {
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int width = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, width - 1).u(value + 1, width);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) {
                u(0, 1);
            }
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
