package app.device.parser;

import camera.probe.error.AuthException;
import camera.probe.error.DeviceBusyException;
import camera.probe.error.FirmwareException;
import camera.probe.error.ParseException;
import camera.probe.error.ProbeException;
import camera.probe.error.QuotaException;
import camera.probe.error.UnsupportedException;
import camera.ptz.model.CameraProfile;
import camera.ptz.model.CameraSettings;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.LoginResult;
import camera.ptz.model.PtzStatus;
import util.text.SafeInt;

/**
 * Turns raw CGI response text from the camera into model objects. Every public method runs
 * checkError first, so null or empty input never reaches the parser.
 */
public class HttpResponseParser implements CameraInfoLoader {

    /**
     * Rejects null and empty text before anything else. Status lines are matched as substrings
     * anywhere in the body, and the first matching check decides the exception.
     */
    private void checkError(String s) throws ProbeException {
        if(s == null) {
            throw new ParseException();
        }
        if(s.isEmpty()) {
            throw new FirmwareException();
        }
        if(s.contains("401 Unauthorized")) {
            throw new DeviceBusyException();
        }
        if(s.contains("404 Not Found")) {
            throw new AuthException();
        }
    }

    /**
     * Maps the device's numeric result code to a LoginResult. Any code not listed, positive or
     * negative, becomes UnknownError.
     */
    private static LoginResult mapErrorCode(int v) throws ProbeException {
        switch (v) {
            case 0: return LoginResult.Succeeded;
            case -1: return LoginResult.CannotConnectToServer;
            case -6: return LoginResult.ServerDeniedSender;
            case -8: return LoginResult.ServerDeniedMessage;
            case -5: return LoginResult.WrongUsernameAndOrPassword;
            default: return LoginResult.UnknownError;
        }
    }

    @Override
    public void connect(String s) throws ProbeException {
        checkError(s);

        if(!s.contains("ok.")) {
            throw new QuotaException();
        }
    }

    @Override
    public CameraProfile getNetworkSettings(String s) throws ProbeException {
        checkError(s);
        CgiResponseParser m = new CgiResponseParser();
        // Splits the body into entries on ";" and each entry into key and value on "=". Keys keep
        // their "var " prefix, so lookups must include it.
        m.parse(s, ";", "=");

        CameraProfile p = new CameraProfile();
        // camera settings
        p.id = m.get("var id");
        m.get("var sys_ver");
        m.get("var app_ver");
        p.alias = m.get("var alias");
        p.now = m.get("var now");
        m.get("var tz");
        m.get("var ntp_enable");
        m.get("var ntp_svr");
        // users
        m.get("var user1_name");
        m.get("var user1_pwd");
        m.get("var user1_pri");
        m.get("var user2_name");
        m.get("var user2_pwd");
        m.get("var user2_pri");
        m.get("var user3_name");
        m.get("var user3_pwd");
        m.get("var user3_pri");
        m.get("var user4_name");
        m.get("var user4_pwd");
        m.get("var user4_pri");
        m.get("var user5_name");
        m.get("var user5_pwd");
        m.get("var user5_pri");
        m.get("var user6_name");
        m.get("var user6_pwd");
        m.get("var user6_pri");
        m.get("var user7_name");
        m.get("var user7_pwd");
        m.get("var user7_pri");
        m.get("var user8_name");
        m.get("var user8_pwd");
        m.get("var user8_pri");
        // external devices
        m.get("var dev2_alias");
        m.get("var dev2_host");
        m.get("var dev2_port");
        m.get("var dev2_user");
        m.get("var dev2_pwd");
        m.get("var dev3_alias");
        m.get("var dev3_host");
        m.get("var dev3_port");
        m.get("var dev3_user");
        m.get("var dev3_pwd");
        m.get("var dev4_alias");
        m.get("var dev4_host");
        m.get("var dev4_port");
        m.get("var dev4_user");
        m.get("var dev4_pwd");
        m.get("var dev5_alias");
        m.get("var dev5_host");
        m.get("var dev5_port");
        m.get("var dev5_user");
        m.get("var dev5_pwd");
        m.get("var dev6_alias");
        m.get("var dev6_host");
        m.get("var dev6_port");
        m.get("var dev6_user");
        m.get("var dev6_pwd");
        m.get("var dev7_alias");
        m.get("var dev7_host");
        m.get("var dev7_port");
        m.get("var dev7_user");
        m.get("var dev7_pwd");
        m.get("var dev8_alias");
        m.get("var dev8_host");
        m.get("var dev8_port");
        m.get("var dev8_user");
        m.get("var dev8_pwd");
        m.get("var dev9_alias");
        m.get("var dev9_host");
        m.get("var dev9_port");
        m.get("var dev9_user");
        m.get("var dev9_pwd");
        // network settings
        m.get("var ip");
        m.get("var mask");
        m.get("var gateway");
        m.get("var dns");
        m.get("var port");
        m.get("var wifi_enable");
        m.get("var wifi_ssid");
        m.get("var wifi_encrypt");
        m.get("var wifi_defkey");
        m.get("var wifi_key1");
        m.get("var wifi_key2");
        m.get("var wifi_key3");
        m.get("var wifi_key4");
        m.get("var wifi_authtype");
        m.get("var wifi_keyformat");
        m.get("var wifi_key1_bits");
        m.get("var wifi_key2_bits");
        m.get("var wifi_key3_bits");
        m.get("var wifi_key4_bits");
        m.get("var wifi_mode");
        m.get("var wifi_wpa_psk");
        m.get("var pppoe_enable");
        m.get("var pppoe_user");
        m.get("var pppoe_pwd");
        m.get("var upnp_enable");
        m.get("var ddns_service");
        m.get("var ddns_user");
        m.get("var ddns_pwd");
        m.get("var ddns_host");
        m.get("var ddns_proxy_svr");
        m.get("var ddns_proxy_port");
        // mail settings
        p.mailSvr = m.get("var mail_svr");
        p.mailPort = m.get("var mail_port");
        p.mailUser = m.get("var mail_user");
        p.mailPwd = m.get("var mail_pwd");
        p.mailSender = m.get("var mail_sender");
        p.mailReceiver1 = m.get("var mail_receiver1");
        p.mailReceiver2 = m.get("var mail_receiver2");
        p.mailReceiver3 = m.get("var mail_receiver3");
        p.mailReceiver4 = m.get("var mail_receiver4");
        m.get("var mail_inet_ip");
        // ftp settings
        m.get("var ftp_svr");
        m.get("var ftp_port");
        m.get("var ftp_user");
        m.get("var ftp_pwd");
        m.get("var ftp_dir");
        m.get("var ftp_mode");
        m.get("var ftp_upload_interval");
        m.get("var ftp_filename");
        m.get("var ftp_numberoffiles");
        // alarm
        p.alarmMotionArmed = m.get("var alarm_motion_armed");
        p.alarmMotionSensitivity = m.get("var alarm_motion_sensitivity");
        p.alarmInputArmed = m.get("var alarm_input_armed");
        p.alarmIoinLevel = m.get("var alarm_ioin_level");
        p.alarmIolinkage = m.get("var alarm_iolinkage");
        m.get("var alarm_preset");
        p.alarmIooutLevel = m.get("var alarm_ioout_level");
        p.alarmMail = m.get("var alarm_mail");
        p.alarmUploadInterval = m.get("var alarm_upload_interval");
        m.get("var alarm_http");
        m.get("var alarm_http_url");
        p.alarmScheduleEnable = m.get("var alarm_schedule_enable");
        p.alarmScheduleSun0 = m.get("var alarm_schedule_sun_0");
        p.alarmScheduleSun1 = m.get("var alarm_schedule_sun_1");
        p.alarmScheduleSun2 = m.get("var alarm_schedule_sun_2");
        p.alarmScheduleMon0 = m.get("var alarm_schedule_mon_0");
        p.alarmScheduleMon1 = m.get("var alarm_schedule_mon_1");
        p.alarmScheduleMon2 = m.get("var alarm_schedule_mon_2");
        p.alarmScheduleTue0 = m.get("var alarm_schedule_tue_0");
        p.alarmScheduleTue1 = m.get("var alarm_schedule_tue_1");
        p.alarmScheduleTue2 = m.get("var alarm_schedule_tue_2");
        p.alarmScheduleWed0 = m.get("var alarm_schedule_wed_0");
        p.alarmScheduleWed1 = m.get("var alarm_schedule_wed_1");
        p.alarmScheduleWed2 = m.get("var alarm_schedule_wed_2");
        p.alarmScheduleThu0 = m.get("var alarm_schedule_thu_0");
        p.alarmScheduleThu1 = m.get("var alarm_schedule_thu_1");
        p.alarmScheduleThu2 = m.get("var alarm_schedule_thu_2");
        p.alarmScheduleFri0 = m.get("var alarm_schedule_fri_0");
        p.alarmScheduleFri1 = m.get("var alarm_schedule_fri_1");
        p.alarmScheduleFri2 = m.get("var alarm_schedule_fri_2");
        p.alarmScheduleSat0 = m.get("var alarm_schedule_sat_0");
        p.alarmScheduleSat1 = m.get("var alarm_schedule_sat_1");
        p.alarmScheduleSat2 = m.get("var alarm_schedule_sat_2");
        // decoder
        m.get("var decoder_baud");

        // A reply without an id or a device time is treated as coming from an unsupported device,
        // even if other fields were read.
        if(p.id.isEmpty()) {
            throw new UnsupportedException();
        }
        if(p.now.isEmpty()) {
            throw new UnsupportedException();
        }

        return p;
    }

    @Override
    public CameraSettings getCameraSettings(String s) throws ProbeException {
        checkError(s);
        CgiResponseParser m = new CgiResponseParser();
        m.parse(s, ";", "=");

        // Fields are copied as raw strings with no range or format check. Callers must parse and
        // validate them.
        CameraSettings settings = new CameraSettings();
        settings.resolution = m.get("var resolution");
        settings.brightness = m.get("var brightness");
        settings.contrast = m.get("var contrast");
        settings.mode = m.get("var mode");
        settings.flip = m.get("var flip");
        m.get("var fps");

        return settings;
    }

    @Override
    public DeviceInfo getMiscSettings(String s) throws ProbeException {
        checkError(s);

        CgiResponseParser m = new CgiResponseParser();
        m.parse(s, ";", "=");

        DeviceInfo result = new DeviceInfo();
        result.ledMode = m.get("var led_mode");
        result.ptzCenterOnStart = m.get("var ptz_center_onstart");
        result.ptzAutoPatrolInterval = m.get("var ptz_auto_patrol_interval");
        result.ptzAutoPatrolType = m.get("var ptz_auto_patrol_type");
        result.ptzPatrolHRounds = m.get("var ptz_patrol_h_rounds");
        result.ptzPatrolVRounds = m.get("var ptz_patrol_v_rounds");
        result.ptzPatrolRate = m.get("var ptz_patrol_rate");
        result.ptzPatrolUpRate = m.get("var ptz_patrol_up_rate");
        result.ptzPatrolDownRate = m.get("var ptz_patrol_down_rate");
        result.ptzPatrolLeftRate = m.get("var ptz_patrol_left_rate");
        result.ptzPatrolRightRate = m.get("var ptz_patrol_right_rate");
        result.ptzDisablePreset = m.get("var ptz_disable_preset");
        m.get("var ptz_preset_onstart");

        // An empty ptz_center_onstart makes the whole reply count as unusable, so callers get null
        // instead of a partially filled object.
        if(result.ptzCenterOnStart.length() == 0) {
            return null;
        } else {
            return result;
        }
    }

    @Override
    public LoginResult getMailSettings(String s) throws ProbeException {
        checkError(s);

        CgiResponseParser m = new CgiResponseParser();
        m.parse(s, ";", "=");

        // If the parsed value is -1, it maps to CannotConnectToServer, the same as a
        // device-reported -1.
        return mapErrorCode(SafeInt.parseIntOrMinusOne(m.get("var result")));
    }

    @Override
    public PtzStatus getDeviceInfo(String s) throws ProbeException {
        checkError(s);

        CgiResponseParser m = new CgiResponseParser();
        m.parse(s, ";", "=");

        PtzStatus info = new PtzStatus();
        // camera info
        info.id = m.get("var id");
        m.get("var sys_ver");
        m.get("var app_ver");
        m.get("var alias");
        m.get("var now");
        m.get("var tz");
        // alarm status
        info.alarmStatus = m.get("var alarm_status");
        // ddns
        m.get("var ddns_status");
        m.get("var ddns_host");
        m.get("var oray_type");
        // upnp
        info.upnpStatus = m.get("var upnp_status");
        // p2p
        m.get("var p2p_status");
        m.get("var p2p_local_port");
        m.get("var msn_status");

        // Returns null only when the id lookup yields null. An empty id still returns the object.
        if(info.id == null) {
            return null;
        } else {
            return info;
        }
    }
}
