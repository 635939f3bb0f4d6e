package camera.ptz.model;

/**
 * An MPEG camera's status as get_status.cgi reports it: its id (serial), alarm and UPnP state.
 */
public class PtzStatus {
    public String id;
    public String alarmStatus;
    public String upnpStatus;
}
