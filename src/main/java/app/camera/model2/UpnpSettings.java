/*
 * UPnP state; getUpnpSettings sets it true only for status "1".
 */
package app.camera.model2;

public class UpnpSettings {
    public boolean enabled;
}
