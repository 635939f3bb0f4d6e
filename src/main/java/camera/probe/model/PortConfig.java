package camera.probe.model;

/**
 * An HD camera's ports (getPortInfo, setPortInfo). rtspPort is empty on cameras that serve RTSP
 * on their web port.
 */
public class PortConfig {
    public String result;
    public String webPort;
    public String mediaPort;
    public String httpsPort;
    public String onvifPort;
    public String rtspPort;

    @Override
    public String toString() {
        return "web=" + webPort + ", media=" + mediaPort + ", https=" + httpsPort + ", onvif=" + onvifPort + ", rtsp=" + rtspPort;
    }
}
