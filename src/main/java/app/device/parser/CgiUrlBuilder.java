/*
 * Builds, without sending, the HTTP URL for each camera CGI action. buildUrl supplies the scheme,
 * host, port and script path, and each method then appends a query that starts with the
 * credentials and continues with its own parameters. Most values pass through UrlCodec.encode.
 * Enum codes, integers from Strings.intToString, the setUpnp flag, the web port in setNetwork and
 * the mode in setMode are appended as given. Five methods share camera_control.cgi and differ only
 * in their param code and value.
 */
package app.device.parser;

import camera.ptz.model.CameraConfig;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.PtzConstants;
import camera.probe.io.UrlCodec;

import java.util.Locale;

public class CgiUrlBuilder implements CgiApi {
    @Override
    public String getStatus(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "get_status.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String setNetwork(String hostAddress, int port, String username, String password,
                             String ipv4Address, String subnetMask, String defaultGateway,
                             String dnsServer, String webPortNumber) {
        String url = buildUrl(hostAddress, port, "set_network.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // The four address fields are each encoded separately, and they appear in the query in
        // this fixed order.
        url += "&ip=" + UrlCodec.encode(ipv4Address);
        url += "&mask=" + UrlCodec.encode(subnetMask);
        url += "&gateway=" + UrlCodec.encode(defaultGateway);
        url += "&dns=" + UrlCodec.encode(dnsServer);
        // The web port string is concatenated raw rather than encoded, so whatever the caller
        // passes appears in the query exactly as is.
        url += "&port=" + webPortNumber;
        return url;
    }

    @Override
    public String setMail(String hostAddress, int port, String adminUserName, String adminPassword,
                          String senderAddress, String receiverAddress1, String receiverAddress2,
                          String receiverAddress3, String receiverAddress4,
                          String mailServerAddress, String mailServerPort, String emailAccount,
                          String emailPassword, String useInternetProvidedIP) {
        String url = buildUrl(hostAddress, port, "set_mail.cgi");
        // cam_user and cam_pwd carry the camera login, while the later user and pwd carry the mail
        // account, so this query holds two credential pairs under different keys.
        url += "?cam_user=" + UrlCodec.encode(adminUserName);
        url += "&cam_pwd=" + UrlCodec.encode(adminPassword);
        url += "&sender=" + UrlCodec.encode(senderAddress);
        url += "&receiver1=" + UrlCodec.encode(receiverAddress1);
        url += "&receiver2=" + UrlCodec.encode(receiverAddress2);
        url += "&receiver3=" + UrlCodec.encode(receiverAddress3);
        url += "&receiver4=" + UrlCodec.encode(receiverAddress4);
        url += "&svr=" + UrlCodec.encode(mailServerAddress);
        // This port key holds mailServerPort, the mail server's port; the camera port has already
        // been placed in the URL by buildUrl.
        url += "&port=" + UrlCodec.encode(mailServerPort);
        url += "&user=" + UrlCodec.encode(emailAccount);
        url += "&pwd=" + UrlCodec.encode(emailPassword);
        url += "&mail_inet_ip=" + UrlCodec.encode(useInternetProvidedIP);
        return url;
    }

    @Override
    public String reboot(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "reboot.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String setResolution(String hostAddress, int webPortNumber, String username, String password, PtzConstants.VideoResolution resolution) {
        String url = buildUrl(hostAddress, webPortNumber, "camera_control.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // param selects the image setting by its ImageSetting code, and value carries the
        // resolution enum's own code; both codes are appended without encoding.
        url += "&param=" + PtzConstants.ImageSetting.resolution.getCode();
        url += "&value=" + resolution.getCode();
        return url;
    }

    @Override
    public String controlDecoder(String hostAddress, int port, String username, String password, camera.ptz.model.PtzConstants.PtzCommand ptzCommand) {
        String url = buildUrl(hostAddress, port, "decoder_control.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // Only the command's code is sent, unencoded; PresetCommands.toPresetCommand produces
        // PtzCommand values of the kind this parameter takes.
        url += "&command=" + ptzCommand.getCode();
        return url;
    }

    @Override
    public String setContrast(String hostAddress, int port, String username, String password, int contrastValue) {
        String url = buildUrl(hostAddress, port, "camera_control.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // Same camera_control.cgi shape as setResolution, here with the contrast setting code.
        url += "&param=" + PtzConstants.ImageSetting.contrast.getCode();
        // The integer is converted by Strings.intToString and appended without going through
        // UrlCodec.
        url += "&value=" + util.text.Strings.intToString(contrastValue);
        return url;
    }

    @Override
    public String getParams(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "get_params.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String setPatrol(String hostAddress, int port, String username, String password, int value) {
        String url = buildUrl(hostAddress, port, "camera_control.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // setPatrol reuses camera_control.cgi with the patrol setting code; the int value is
        // converted the same way as in setContrast.
        url += "&param=" + PtzConstants.ImageSetting.patrol.getCode();
        url += "&value=" + util.text.Strings.intToString(value);
        return url;
    }

    @Override
    public String setUpnp(String hostAddress, int port, String username, String password, boolean upnpValue) {
        String url = buildUrl(hostAddress, port, "set_upnp.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // true becomes enable=1 and false becomes enable=0.
        url += "&enable=" + (upnpValue ? "1" : "0");
        return url;
    }

    @Override
    public String snapshot(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "snapshot.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String getMisc(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "get_misc.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String getCameraParams(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "get_camera_params.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String setMisc(String hostAddress, int port, String username, String password, DeviceInfo deviceInfo) {
        // The script and credentials are fixed; after them comes a variable tail built from
        // deviceInfo.
        String url = buildUrl(hostAddress, port, "set_misc.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);

        // Each optional field is appended only when it is non-null, always in this fixed order, so
        // null fields are absent from the query. For example, a DeviceInfo with only ledMode set
        // gives ...set_misc.cgi?user=...&pwd=...&led_mode= followed by the encoded value. A null
        // deviceInfo throws NullPointerException at this first check.
        if(deviceInfo.ledMode != null) {
            url += String.format(Locale.US, "&%s=%s", "led_mode", UrlCodec.encode(deviceInfo.ledMode));
        }

        if(deviceInfo.ptzCenterOnStart != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_center_onstart", UrlCodec.encode(deviceInfo.ptzCenterOnStart));
        }

        if(deviceInfo.ptzAutoPatrolInterval != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_auto_patrol_interval", UrlCodec.encode(deviceInfo.ptzAutoPatrolInterval));
        }

        if(deviceInfo.ptzAutoPatrolType != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_auto_patrol_type", UrlCodec.encode(deviceInfo.ptzAutoPatrolType));
        }

        if(deviceInfo.ptzPatrolHRounds != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_h_rounds", UrlCodec.encode(deviceInfo.ptzPatrolHRounds));
        }

        if(deviceInfo.ptzPatrolVRounds != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_v_rounds", UrlCodec.encode(deviceInfo.ptzPatrolVRounds));
        }

        if(deviceInfo.ptzPatrolRate != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_rate", UrlCodec.encode(deviceInfo.ptzPatrolRate));
        }

        if(deviceInfo.ptzPatrolUpRate != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_up_rate", UrlCodec.encode(deviceInfo.ptzPatrolUpRate));
        }

        if(deviceInfo.ptzPatrolDownRate != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_down_rate", UrlCodec.encode(deviceInfo.ptzPatrolDownRate));
        }

        if(deviceInfo.ptzPatrolLeftRate != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_left_rate", UrlCodec.encode(deviceInfo.ptzPatrolLeftRate));
        }

        if(deviceInfo.ptzPatrolRightRate != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_patrol_right_rate", UrlCodec.encode(deviceInfo.ptzPatrolRightRate));
        }

        if(deviceInfo.ptzDisablePreset != null) {
            url += String.format(Locale.US, "&%s=%s", "ptz_disable_preset", UrlCodec.encode(deviceInfo.ptzDisablePreset));
        }

        return url;
    }

    @Override
    public String setAlarm(String hostAddress, int port, String username, String password, CameraConfig cameraConfig) {
        String url = buildUrl(hostAddress, port, "set_alarm.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // next_url is appended as a bare key, with no '=' and no value.
        url += "&next_url";
        // Unlike setMisc, every field read here is appended unconditionally, so each CameraConfig
        // field is passed to UrlCodec.encode whatever its value.
        url += "&motion_armed=" + UrlCodec.encode(cameraConfig.motionArmed);
        url += "&input_armed=" + UrlCodec.encode(cameraConfig.inputArmed);
        url += "&motion_sensitivity=" + UrlCodec.encode(cameraConfig.motionSensitivity);
        url += "&iolinkage=" + UrlCodec.encode(cameraConfig.ioLinkage);
        url += "&mail=" + UrlCodec.encode(cameraConfig.mail);
        url += "&upload_interval=" + UrlCodec.encode(cameraConfig.uploadInterval);
        url += "&ioin_level=" + UrlCodec.encode(cameraConfig.ioInLevel);
        url += "&ioout_level=" + UrlCodec.encode(cameraConfig.ioOutLevel);
        url += "&schedule_enable=" + UrlCodec.encode(cameraConfig.scheduleEnable);
        // The schedule goes out as three values per weekday, with suffixes _0 to _2, from Sunday
        // through Saturday: 21 schedule parameters in all.
        url += "&schedule_sun_0=" + UrlCodec.encode(cameraConfig.scheduleSun0);
        url += "&schedule_sun_1=" + UrlCodec.encode(cameraConfig.scheduleSun1);
        url += "&schedule_sun_2=" + UrlCodec.encode(cameraConfig.scheduleSun2);
        url += "&schedule_mon_0=" + UrlCodec.encode(cameraConfig.scheduleMon0);
        url += "&schedule_mon_1=" + UrlCodec.encode(cameraConfig.scheduleMon1);
        url += "&schedule_mon_2=" + UrlCodec.encode(cameraConfig.scheduleMon2);
        url += "&schedule_tue_0=" + UrlCodec.encode(cameraConfig.scheduleTue0);
        url += "&schedule_tue_1=" + UrlCodec.encode(cameraConfig.scheduleTue1);
        url += "&schedule_tue_2=" + UrlCodec.encode(cameraConfig.scheduleTue2);
        url += "&schedule_wed_0=" + UrlCodec.encode(cameraConfig.scheduleWed0);
        url += "&schedule_wed_1=" + UrlCodec.encode(cameraConfig.scheduleWed1);
        url += "&schedule_wed_2=" + UrlCodec.encode(cameraConfig.scheduleWed2);
        url += "&schedule_thu_0=" + UrlCodec.encode(cameraConfig.scheduleThu0);
        url += "&schedule_thu_1=" + UrlCodec.encode(cameraConfig.scheduleThu1);
        url += "&schedule_thu_2=" + UrlCodec.encode(cameraConfig.scheduleThu2);
        url += "&schedule_fri_0=" + UrlCodec.encode(cameraConfig.scheduleFri0);
        url += "&schedule_fri_1=" + UrlCodec.encode(cameraConfig.scheduleFri1);
        url += "&schedule_fri_2=" + UrlCodec.encode(cameraConfig.scheduleFri2);
        url += "&schedule_sat_0=" + UrlCodec.encode(cameraConfig.scheduleSat0);
        url += "&schedule_sat_1=" + UrlCodec.encode(cameraConfig.scheduleSat1);
        url += "&schedule_sat_2=" + UrlCodec.encode(cameraConfig.scheduleSat2);
        return url;
    }

    @Override
    public String setAlias(String hostAddress, int port, String username, String password, String alias) {
        String url = buildUrl(hostAddress, port, "set_alias.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // The alias is encoded, whereas setMode below appends its string value as given.
        url += "&alias=" + UrlCodec.encode(alias);
        return url;
    }

    @Override
    public String setMode(String hostAddress, int port, String username, String password, String mode) {
        String url = buildUrl(hostAddress, port, "camera_control.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // The mode setting uses the same camera_control.cgi script, but value is the caller's
        // string concatenated directly, not passed through UrlCodec or Strings.intToString.
        url += "&param=" + PtzConstants.ImageSetting.mode.getCode();
        url += "&value=" + mode;
        return url;
    }

    @Override
    public String testMail(String hostAddress, int port, String username, String password) {
        String url = buildUrl(hostAddress, port, "test_mail.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        return url;
    }

    @Override
    public String setBrightness(String hostAddress, int port, String username, String password, int brightness) {
        String url = buildUrl(hostAddress, port, "camera_control.cgi");
        url += "?user=" + UrlCodec.encode(username);
        url += "&pwd=" + UrlCodec.encode(password);
        // Brightness follows the same pattern as setContrast, with the brightness setting code and
        // an int converted by Strings.intToString.
        url += "&param=" + PtzConstants.ImageSetting.brightness.getCode();
        url += "&value=" + util.text.Strings.intToString(brightness);
        return url;
    }

    private String buildUrl(String hostAddress, int port, String location) {
        return String.format(Locale.US, "http://%s:%d/%s", hostAddress, port, location);
    }
}
