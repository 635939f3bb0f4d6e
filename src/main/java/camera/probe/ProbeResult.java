/*
 * The three outcomes of probeDevice; detectCameraType maps each one to a CameraCodec.
 */
package camera.probe;

public enum ProbeResult {
    Unknown,
    Foscam_MPEG,
    Foscam_H264
}
