package camera.probe.model;

/**
 * An HD camera's UPnP setting (getUPnPConfig): the reply's result code and isEnable.
 */
public class H264Response {
    public String result;
    public String enable;
}
