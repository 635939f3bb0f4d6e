package camera.ptz.model;

/**
 * An MPEG camera's parameters as get_params.cgi reports them (the var names without their prefix).
 */
public class CameraProfile {
    public String id;
    public String alias;
    public String now;
    public String mailSvr;
    public String mailPort;
    public String mailUser;
    public String mailPwd;
    public String mailSender;
    public String mailReceiver1;
    public String mailReceiver2;
    public String mailReceiver3;
    public String mailReceiver4;
    public String alarmMotionArmed;
    public String alarmMotionSensitivity;
    public String alarmInputArmed;
    public String alarmIoinLevel;
    public String alarmIolinkage;
    public String alarmIooutLevel;
    public String alarmMail;
    public String alarmUploadInterval;
    public String alarmScheduleEnable;
    public String alarmScheduleSun0;
    public String alarmScheduleSun1;
    public String alarmScheduleSun2;
    public String alarmScheduleMon0;
    public String alarmScheduleMon1;
    public String alarmScheduleMon2;
    public String alarmScheduleTue0;
    public String alarmScheduleTue1;
    public String alarmScheduleTue2;
    public String alarmScheduleWed0;
    public String alarmScheduleWed1;
    public String alarmScheduleWed2;
    public String alarmScheduleThu0;
    public String alarmScheduleThu1;
    public String alarmScheduleThu2;
    public String alarmScheduleFri0;
    public String alarmScheduleFri1;
    public String alarmScheduleFri2;
    public String alarmScheduleSat0;
    public String alarmScheduleSat1;
    public String alarmScheduleSat2;
}
