package camera.ptz.model;

/**
 * The HTTP port that set_network.cgi gives an MPEG camera; it takes effect after a reboot.
 */
public class AlarmSettings {
    public final int port;

    public AlarmSettings(int port) {
        this.port = port;
    }
}
