/*
 * Four strings returned by CameraControl.getDevInfo; unrelated to
 * camera.ptz.model.NetworkSettings.
 */
package camera.probe.model;

public class NetworkSettings {
    public String valueA;
    public String valueB;
    public String valueC;
    public String valueD;
}
