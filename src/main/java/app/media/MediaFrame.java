/*
 * Holds one media frame's type label, bytes, length and timing, and derives its FrameType from
 * mediaType and, for video, from the leading byte pattern of data.
 */
package app.media;

import java.util.Arrays;
import java.util.List;

public class MediaFrame {

    public enum FrameType {
        None,
        VideoSsp,
        VideoPps,
        VideoIFrame,
        VideoPFrame,
        VideoUnknown,
        Audio,
        Unknown,
    }

    /**
     * Lists the recognised video kinds; VideoUnknown is left out.
     */
    public static List<FrameType> videoFrameTypes = Arrays.asList(FrameType.VideoSsp,
            FrameType.VideoPps, FrameType.VideoIFrame, FrameType.VideoPFrame);

    public String mediaType = "";
    public String label = "";

    public byte[] data = null;
    public long dataLength = 0;
    public long timestamp = 0;
    public double duration = 0;

    public boolean isAudio(){
        return mediaType.equals("audio");
    }

    /**
     * True for every mediaType other than "audio", so a frame that getFrameType reports as Unknown
     * still counts as video here.
     */
    public boolean isVideo(){
        return !isAudio();
    }

    public FrameType getFrameType(){
        if (mediaType.equals("audio")) return FrameType.Audio;

        if (mediaType.equals("video")){
            if (H264NalTypes.isPps(data)) return FrameType.VideoPps;
            if (H264NalTypes.isSps(data)) return FrameType.VideoSsp;
            if (H264NalTypes.isIFrame(data)) return FrameType.VideoIFrame;
            if (H264NalTypes.isPFrame(data)) return FrameType.VideoPFrame;
            return FrameType.VideoUnknown;
        }

        return FrameType.Unknown;
    }
}
