package camera.probe.model;

/**
 * An HD camera's four video stream profiles (getVideoStreamParam): per profile its resolution, bit rate code, frame rate and GOP.
 */
public class MotionConfig {
    public String result;
    public String profile0Resolution;
    public String profile0Codec;
    public String profile0FrameRate;
    public String profile0BitRate;
    public String profile1Resolution;
    public String profile1Codec;
    public String profile1FrameRate;
    public String profile1BitRate;
    public String profile2Resolution;
    public String profile2Codec;
    public String profile2FrameRate;
    public String profile2BitRate;
    public String profile3Resolution;
    public String profile3Codec;
    public String profile3FrameRate;
    public String profile3BitRate;
}
