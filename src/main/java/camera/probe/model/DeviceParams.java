/*
 * Five string values, the record that CameraControl.getImageSetting returns.
 */
package camera.probe.model;

public class DeviceParams {
    public String valueA;
    public String valueB;
    public String valueC;
    public String valueD;
    public String valueE;
}
