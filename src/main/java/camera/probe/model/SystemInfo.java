/*
 * Three string values, as returned by CameraControl.getMirrorAndFlipSetting.
 */
package camera.probe.model;

public class SystemInfo {
    public String valueA;
    public String valueB;
    public String valueC;
}
