package camera.ptz.model;

/**
 * An MPEG camera's PTZ and LED settings as get_misc.cgi reports them; set_misc.cgi sends the fields that are not null.
 */
public class DeviceInfo {
    public String ledMode;
    public String ptzCenterOnStart;
    public String ptzAutoPatrolInterval;
    public String ptzAutoPatrolType;
    public String ptzPatrolHRounds;
    public String ptzPatrolVRounds;
    public String ptzPatrolRate;
    public String ptzPatrolUpRate;
    public String ptzPatrolDownRate;
    public String ptzPatrolLeftRate;
    public String ptzPatrolRightRate;
    public String ptzDisablePreset;
}
