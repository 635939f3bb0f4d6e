/*
 * probeDevice catches this type and reports the device as Foscam_H264.
 */
package camera.probe.error;

public class ProbeFailedException extends ProbeException {}
