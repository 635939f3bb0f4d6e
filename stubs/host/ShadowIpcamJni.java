// Stand-in for the native MPEG streaming library behind com.ixtaria.mpegcamlib.IpcamJni (no library exists):
// a Robolectric shadow (robolectric.properties) that connects to the camera over HTTP with the given
// credentials and relays its JPEG snapshots as video frames, and plays a plain placeholder sound (a steady
// 440 Hz tone, computed, as 16-bit PCM at 8 kHz mono) from playAudio until stopAudio or disconnect; talk
// starts while connected and lasts until stopTalk or disconnect (the fake camera has no speaker to play it).
// The project's IpcamJni stays as written.
package host;

import com.ixtaria.mpegcamlib.IpcamJni;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamAudio;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@Implements(IpcamJni.class)
public class ShadowIpcamJni {
    private static volatile String snapshotUrl;
    private static volatile IpcamJni.Listener listener;
    private static volatile boolean connected, connecting, talking;
    /** The thread that plays the video, null while none does; an earlier one that still runs ends by itself. */
    private static volatile Thread video;
    /** The thread that plays the sound, null while none does. */
    private static volatile Thread audio;

    @Resetter
    public static void reset() {
        connected = connecting = talking = false;
        video = audio = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static void connect(String host, int port, String user, String pass, IpcamJni.Listener callback) {
        connecting = true;
        listener = callback;
        new Thread(() -> {
            try {
                snapshotUrl = "http://" + host + ":" + port + "/snapshot.cgi?user=" + URLEncoder.encode(user, "UTF-8")
                        + "&pwd=" + URLEncoder.encode(pass, "UTF-8");
                connected = fetch() != null;
            } catch (Exception e) {
                connected = false;
            }
            connecting = false;
            callback.onConnectResult(connected ? 0 : -1, 0);
        }, "ipcam-jni-stand-in").start();
    }

    /** One snapshot, or null when the camera refuses or cannot be reached. */
    private static byte[] fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(snapshotUrl).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        if (connection.getResponseCode() != 200 || !"image/jpeg".equals(connection.getContentType())) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Implementation
    protected static void playVideo() {
        if (video != null || !connected) {
            return;
        }
        IpcamJni.Listener listener = ShadowIpcamJni.listener;
        video = new Thread(() -> {
            boolean first = true;
            while (video == Thread.currentThread() && connected) {
                try {
                    byte[] jpeg = fetch();
                    if (first) { // the library reports whether the video started
                        listener.onPlayVideoResult(jpeg == null ? -1 : 0);
                        first = false;
                    }
                    if (jpeg == null) {
                        break;
                    }
                    IpcamImage image = new IpcamImage();
                    image.data = jpeg;
                    image.dataLen = jpeg.length;
                    image.time = image.tick = System.currentTimeMillis();
                    listener.onImage(image, false);
                    Thread.sleep(200);
                } catch (Exception e) {
                    break;
                }
            }
            if (video == Thread.currentThread()) {
                video = null;
                listener.onVideoStopped(0);
            }
        }, "ipcam-jni-stand-in-video");
        video.start();
    }

    @Implementation
    protected static void stopVideo() {
        video = null;
    }

    @Implementation
    protected static void disconnect() {
        video = audio = null;
        connected = false;
        stopTalk();
    }

    @Implementation
    protected static boolean checkIsConnected() {
        return connected;
    }

    @Implementation
    protected static boolean checkIsTryingToConnect() {
        return connecting;
    }

    @Implementation
    protected static boolean checkIsPlayingVideo() {
        return video != null;
    }

    @Implementation
    protected static boolean checkIsTryingToPlayVideo() {
        return false;
    }

    @Implementation
    protected static boolean checkIsPlayingAudio() {
        return audio != null;
    }

    @Implementation
    protected static boolean checkIsTryingToPlayAudio() {
        return false;
    }

    @Implementation
    protected static boolean checkIsTalking() {
        return talking;
    }

    @Implementation
    protected static boolean checkIsTryingToTalk() {
        return false;
    }

    @Implementation
    protected static void playAudio() {
        if (audio != null || !connected) {
            return;
        }
        IpcamJni.Listener listener = ShadowIpcamJni.listener;
        audio = new Thread(() -> {
            listener.onPlayAudioResult(0);
            for (long seq = 0; audio == Thread.currentThread() && connected; seq++) {
                // 200 ms of the tone: 1600 samples, little-endian
                byte[] pcm = new byte[3200];
                for (int i = 0; i < 1600; i++) {
                    short sample = tone(seq * 1600 + i);
                    pcm[2 * i] = (byte) sample;
                    pcm[2 * i + 1] = (byte) (sample >> 8);
                }
                IpcamAudio frame = new IpcamAudio();
                frame.mData = pcm;
                frame.mDatalen = pcm.length;
                frame.mSeq = seq;
                frame.mTime = frame.mTick = System.currentTimeMillis();
                listener.onAudio(frame, true);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "ipcam-jni-stand-in-audio");
        audio.start();
    }

    /** Sample n of the placeholder sound, a steady 440 Hz tone at 8 kHz (both streaming stand-ins play it). */
    static short tone(long n) {
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000));
    }

    @Implementation
    protected static void stopAudio() {
        if (audio != null) {
            audio = null;
            listener.onAudioStopped(0);
        }
    }

    @Implementation
    protected static void startTalk() {
        talking = connected;
        listener.onStartTalkResult(talking ? 0 : -1);
    }

    @Implementation
    protected static void stopTalk() {
        if (talking) {
            talking = false;
            listener.onTalkStopped(0);
        }
    }
}
