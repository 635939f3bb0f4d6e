package camera.ptz.model;

/**
 * An MPEG camera's alarm settings as set_alarm.cgi sends them.
 */
public class CameraConfig {
    public String motionArmed;
    public String inputArmed;
    public String motionSensitivity;
    public String ioLinkage;
    public String mail;
    public String uploadInterval;
    public String ioInLevel;
    public String ioOutLevel;
    public String scheduleEnable;
    public String scheduleSun0;
    public String scheduleSun1;
    public String scheduleSun2;
    public String scheduleMon0;
    public String scheduleMon1;
    public String scheduleMon2;
    public String scheduleTue0;
    public String scheduleTue1;
    public String scheduleTue2;
    public String scheduleWed0;
    public String scheduleWed1;
    public String scheduleWed2;
    public String scheduleThu0;
    public String scheduleThu1;
    public String scheduleThu2;
    public String scheduleFri0;
    public String scheduleFri1;
    public String scheduleFri2;
    public String scheduleSat0;
    public String scheduleSat1;
    public String scheduleSat2;

    /**
     * The alarm settings of a profile, with motion detection armed or disarmed.
     */
    public static CameraConfig fromProfile(CameraProfile p, boolean motionArmed) {
        CameraConfig c = new CameraConfig();
        c.motionArmed = motionArmed ? "1" : "0";
        c.inputArmed = p.alarmInputArmed;
        c.motionSensitivity = p.alarmMotionSensitivity;
        c.ioLinkage = p.alarmIolinkage;
        c.mail = p.alarmMail;
        c.uploadInterval = p.alarmUploadInterval;
        c.ioInLevel = p.alarmIoinLevel;
        c.ioOutLevel = p.alarmIooutLevel;
        c.scheduleEnable = p.alarmScheduleEnable;
        c.scheduleSun0 = p.alarmScheduleSun0;
        c.scheduleSun1 = p.alarmScheduleSun1;
        c.scheduleSun2 = p.alarmScheduleSun2;
        c.scheduleMon0 = p.alarmScheduleMon0;
        c.scheduleMon1 = p.alarmScheduleMon1;
        c.scheduleMon2 = p.alarmScheduleMon2;
        c.scheduleTue0 = p.alarmScheduleTue0;
        c.scheduleTue1 = p.alarmScheduleTue1;
        c.scheduleTue2 = p.alarmScheduleTue2;
        c.scheduleWed0 = p.alarmScheduleWed0;
        c.scheduleWed1 = p.alarmScheduleWed1;
        c.scheduleWed2 = p.alarmScheduleWed2;
        c.scheduleThu0 = p.alarmScheduleThu0;
        c.scheduleThu1 = p.alarmScheduleThu1;
        c.scheduleThu2 = p.alarmScheduleThu2;
        c.scheduleFri0 = p.alarmScheduleFri0;
        c.scheduleFri1 = p.alarmScheduleFri1;
        c.scheduleFri2 = p.alarmScheduleFri2;
        c.scheduleSat0 = p.alarmScheduleSat0;
        c.scheduleSat1 = p.alarmScheduleSat1;
        c.scheduleSat2 = p.alarmScheduleSat2;
        return c;
    }

    /**
     * As fromProfile, with the sensitivity (index) and the mail alarm set as given.
     */
    public static CameraConfig fromProfileWithIndex(CameraProfile p, boolean motionArmed, int sensitivity, boolean mail) {
        CameraConfig c = fromProfile(p, motionArmed);
        c.motionSensitivity = Integer.toString(sensitivity);
        c.mail = mail ? "1" : "0";
        return c;
    }
}
