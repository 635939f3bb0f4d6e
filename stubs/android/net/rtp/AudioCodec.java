// Stand-in for the platform class android.net.rtp.AudioCodec, which Robolectric's android-all jar lacks:
// the RTP audio codecs that the device supports, with their RTP payload types and rtpmap strings.
package android.net.rtp;

public class AudioCodec {
    public static final AudioCodec PCMU = new AudioCodec(0, "PCMU/8000");
    public static final AudioCodec PCMA = new AudioCodec(8, "PCMA/8000");
    public static final AudioCodec GSM = new AudioCodec(3, "GSM/8000");

    public final int type;
    public final String rtpmap;

    private AudioCodec(int type, String rtpmap) {
        this.type = type;
        this.rtpmap = rtpmap;
    }

    public static AudioCodec[] getCodecs() {
        return new AudioCodec[] {PCMU, PCMA, GSM};
    }
}
