/*
 * Builds request URLs for a camera's HTTP CGI endpoint, one public method per command, and returns
 * them as strings without sending anything. Each method reads host, port, user and password from a
 * StreamInfo, gets the shared base through buildBaseUrl, then appends "?cmd=" with the command
 * name, then usr and pwd, then any command-specific parameters. The class holds no state, so its
 * methods are independent and may be called in any order or from several threads. Setters that
 * take a model object turn its fields into query parameters in a fixed order, one field per
 * parameter.
 */
package camera.cgi.command;

import camera.probe.io.UrlCodec;
import camera.probe.model.AudioConfig;
import camera.probe.model.BasicSettings;
import camera.probe.model.DateTimeRecord;
import camera.probe.model.DeviceSettings;
import camera.probe.model.PortConfig;
import camera.probe.model.TextParam;
import app.stream.StreamInfo;
import util.text.Strings;

import java.util.Locale;

public class CgiCommandBuilder {
    /**
     * Produces the scheme, host, port and fixed CGI path that every command shares; callers append
     * the query. Locale.US keeps %d in ASCII digits with no grouping, so port 8080 always becomes
     * ":8080". The host is inserted unencoded, so it must already be a valid URL host.
     */
    private String buildBaseUrl(String host, int port) {
        return String.format(Locale.US, "http://%s:%d/cgi-bin/CGIProxy.fcgi", host, port);
    }

    public String ptzStop(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzStopRun";
        // Credentials go through UrlCodec.encode, so characters such as '&' or '=' in a user name
        // cannot split or add query parameters.
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    /**
     * The int is turned into text by Strings.intToString with no range check here; any limits on
     * the value are left to the camera.
     */
    public String setBrightness(StreamInfo stream, int brightness) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setBrightness";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&brightness=" + Strings.intToString(brightness);
        return url;
    }

    public String setContrast(StreamInfo stream, int contrast) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setContrast";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&constrast=" + Strings.intToString(contrast);
        return url;
    }

    /**
     * The device name is the only user-supplied text in this group and goes through
     * UrlCodec.encode, unlike the numeric setters.
     */
    public String setDevName(StreamInfo stream, TextParam devName) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setDevName";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&devName=" + UrlCodec.encode(devName.value);
        return url;
    }

    public String setHue(StreamInfo stream, int hue) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setHue";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&hue=" + Strings.intToString(hue);
        return url;
    }

    /**
     * Sends the mode number as given; no set of allowed values is checked here.
     */
    public String setInfraLedConfig(StreamInfo stream, int mode) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setInfraLedConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&mode=" + Strings.intToString(mode);
        return url;
    }

    /**
     * Fields settingB through settingW map in order to isEnable, linkage, snapInterval,
     * sensitivity, triggerInterval, the seven schedule0..schedule6 slots and the ten area0..area9
     * slots. Reordering either side changes which parameter each value lands in.
     */
    public String setMotionDetectConfig(StreamInfo stream, BasicSettings config) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setMotionDetectConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        // These values are appended by plain string concatenation, not through UrlCodec, so each
        // must already be in a form the query can carry as is.
        url += "&isEnable=" + config.settingB;
        url += "&linkage=" + config.settingC;
        url += "&snapInterval=" + config.settingD;
        url += "&sensitivity=" + config.settingE;
        url += "&triggerInterval=" + config.settingF;
        url += "&schedule0=" + config.settingG;
        url += "&schedule1=" + config.settingH;
        url += "&schedule2=" + config.settingI;
        url += "&schedule3=" + config.settingJ;
        url += "&schedule4=" + config.settingK;
        url += "&schedule5=" + config.settingL;
        url += "&schedule6=" + config.settingM;
        url += "&area0=" + config.settingN;
        url += "&area1=" + config.settingO;
        url += "&area2=" + config.settingP;
        url += "&area3=" + config.settingQ;
        url += "&area4=" + config.settingR;
        url += "&area5=" + config.settingS;
        url += "&area6=" + config.settingT;
        url += "&area7=" + config.settingU;
        url += "&area8=" + config.settingV;
        url += "&area9=" + config.settingW;
        return url;
    }

    /**
     * Uses a different field layout from setMotionDetectConfig: settingB..settingG are the enable,
     * linkage, interval and alarm flags, settingH..settingN the seven schedules, and the rest
     * describe three detection regions. The mapping runs from settingO through settingZ and on to
     * extraA..extraI.
     */
    public String setMotionDetectConfig1(StreamInfo stream, DeviceSettings config) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setMotionDetectConfig1";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&isEnable=" + config.settingB;
        url += "&linkage=" + config.settingC;
        url += "&snapInterval=" + config.settingD;
        url += "&triggerInterval=" + config.settingE;
        url += "&isMovAlarmEnable=" + config.settingF;
        url += "&isPirAlarmEnable=" + config.settingG;
        url += "&schedule0=" + config.settingH;
        url += "&schedule1=" + config.settingI;
        url += "&schedule2=" + config.settingJ;
        url += "&schedule3=" + config.settingK;
        url += "&schedule4=" + config.settingL;
        url += "&schedule5=" + config.settingM;
        url += "&schedule6=" + config.settingN;
        // Each region takes seven values in the order x, y, width, height, threshold, sensitivity,
        // valid: region 1 uses settingO..settingU, region 2 settingV..settingZ plus extraA and
        // extraB, and region 3 extraC..extraI.
        url += "&x1=" + config.settingO;
        url += "&y1=" + config.settingP;
        url += "&width1=" + config.settingQ;
        url += "&height1=" + config.settingR;
        url += "&threshold1=" + config.settingS;
        url += "&sensitivity1=" + config.settingT;
        url += "&valid1=" + config.settingU;
        url += "&x2=" + config.settingV;
        url += "&y2=" + config.settingW;
        url += "&width2=" + config.settingX;
        url += "&height2=" + config.settingY;
        url += "&threshold2=" + config.settingZ;
        url += "&sensitivity2=" + config.extraA;
        url += "&valid2=" + config.extraB;
        url += "&x3=" + config.extraC;
        url += "&y3=" + config.extraD;
        url += "&width3=" + config.extraE;
        url += "&height3=" + config.extraF;
        url += "&threshold3=" + config.extraG;
        url += "&sensitivity3=" + config.extraH;
        url += "&valid3=" + config.extraI;
        return url;
    }

    /**
     * Port fields are appended without encoding, so they are expected to hold plain numbers.
     */
    public String setPortInfo(StreamInfo stream, PortConfig portConfig) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setPortInfo";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&webPort=" + portConfig.webPort;
        url += "&mediaPort=" + portConfig.mediaPort;
        url += "&httpsPort=" + portConfig.httpsPort;
        url += "&onvifPort=" + portConfig.onvifPort;
        // rtspPort is optional: when it is null or "" the parameter is left out entirely rather
        // than sent empty. With rtspPort "554" the URL ends "&onvifPort=...&rtspPort=554"; with ""
        // it ends at onvifPort.
        if (portConfig.rtspPort != null && portConfig.rtspPort.isEmpty() == false)
            url += "&rtspPort=" + portConfig.rtspPort;
        return url;
    }

    public String setSaturation(StreamInfo stream, int saturation) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setSaturation";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&saturation=" + Strings.intToString(saturation);
        return url;
    }

    public String setSharpness(StreamInfo stream, int sharpness) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setSharpness";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&sharpness=" + Strings.intToString(sharpness);
        return url;
    }

    /**
     * Every SMTP field, numeric or not, goes through UrlCodec.encode, because server, user,
     * password and addresses can contain reserved characters. Nine fields are sent in a fixed
     * order.
     */
    public String setSmtpConfig(StreamInfo stream, AudioConfig smtpConfig) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setSMTPConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&isEnable=" + UrlCodec.encode(smtpConfig.isEnable);
        url += "&server=" + UrlCodec.encode(smtpConfig.server);
        url += "&port=" + UrlCodec.encode(smtpConfig.port);
        url += "&isNeedAuth=" + UrlCodec.encode(smtpConfig.isNeedAuth);
        url += "&tls=" + UrlCodec.encode(smtpConfig.tls);
        url += "&user=" + UrlCodec.encode(smtpConfig.user);
        url += "&password=" + UrlCodec.encode(smtpConfig.password);
        url += "&sender=" + UrlCodec.encode(smtpConfig.sender);
        url += "&reciever=" + UrlCodec.encode(smtpConfig.receiver);
        return url;
    }

    /**
     * All eleven time fields are encoded and always sent; the method does not check them or fill
     * any in from the local clock.
     */
    public String setSystemTime(StreamInfo stream, DateTimeRecord time) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setSystemTime";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        // timeSource and ntpServer come first, then the format and zone fields, then the date and
        // time parts from year down to sec.
        url += "&timeSource=" + UrlCodec.encode(time.timeSource);
        url += "&ntpServer=" + UrlCodec.encode(time.ntpServer);
        url += "&dateFormat=" + UrlCodec.encode(time.dateFormat);
        url += "&timeFormat=" + UrlCodec.encode(time.timeFormat);
        url += "&timeZone=" + UrlCodec.encode(time.timeZone);
        url += "&year=" + UrlCodec.encode(time.year);
        url += "&month=" + UrlCodec.encode(time.month);
        url += "&day=" + UrlCodec.encode(time.day);
        url += "&hour=" + UrlCodec.encode(time.hour);
        url += "&minute=" + UrlCodec.encode(time.minute);
        url += "&sec=" + UrlCodec.encode(time.sec);
        return url;
    }

    /**
     * The boolean becomes the literal "0" or "1" and is appended without encoding, since neither
     * character needs it.
     */
    public String setUpnpConfig(StreamInfo stream, boolean enable) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=setUPnPConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&isEnable=" + (enable ? "1" : "0"); // true=1 notation
        return url;
    }

    /**
     * Sends only the connection and authentication fields of the SMTP config, and names the host
     * parameter "smtpServer" where setSmtpConfig uses "server". isEnable, sender and receiver are
     * not read here.
     */
    public String smtpTest(StreamInfo stream, AudioConfig smtpConfig) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=smtpTest";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&smtpServer=" + UrlCodec.encode(smtpConfig.server);
        url += "&port=" + UrlCodec.encode(smtpConfig.port);
        url += "&isNeedAuth=" + UrlCodec.encode(smtpConfig.isNeedAuth);
        url += "&tls=" + UrlCodec.encode(smtpConfig.tls);
        url += "&user=" + UrlCodec.encode(smtpConfig.user);
        url += "&password=" + UrlCodec.encode(smtpConfig.password);
        return url;
    }

    /**
     * The command sent is "snapPicture2", not a value built from the method name, so renaming the
     * method leaves the request unchanged.
     */
    public String snapPicture(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=snapPicture2";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    /**
     * zoomIn, zoomOut and zoomStop differ only in the cmd value and take no extra parameters;
     * whatever the camera does between a zoom start and zoomStop is not tracked here.
     */
    public String zoomIn(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=zoomIn";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String zoomOut(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=zoomOut";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String zoomStop(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=zoomStop";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    /**
     * closeInfraLed and openInfraLed carry no arguments; setInfraLedConfig is the separate call
     * that sends a mode.
     */
    public String closeInfraLed(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=closeInfraLed";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    /**
     * Here the "0"/"1" flag is passed through UrlCodec.encode, while setUpnpConfig appends it raw;
     * both give the same text for these two characters.
     */
    public String flipVideo(StreamInfo stream, boolean flip) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=flipVideo";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&isFlip=" + UrlCodec.encode(flip ? "1" : "0"); // true=1 notation
        return url;
    }

    /**
     * The getters from here through getVideoStreamParam send only cmd and credentials; parsing the
     * reply is not done in this class.
     */
    public String getDevInfo(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getDevInfo";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getDevName(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getDevName";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getDevState(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getDevState";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getImageSetting(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getImageSetting";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getMirrorAndFlipSetting(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getMirrorAndFlipSetting";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getMotionDetectConfig(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getMotionDetectConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getMotionDetectConfig1(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getMotionDetectConfig1";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getPortInfo(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getPortInfo";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getSmtpConfig(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getSMTPConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getSystemTime(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getSystemTime";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getUpnpConfig(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getUPnPConfig";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String getVideoStreamParam(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=getVideoStreamParam";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String mirrorVideo(StreamInfo stream, boolean mirror) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=mirrorVideo";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        url += "&isMirror=" + UrlCodec.encode(mirror ? "1" : "0"); // true=1 notation
        return url;
    }

    public String openInfraLed(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=openInfraLed";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveBottomLeft(StreamInfo stream) {
        return String.format(Locale.US, "http://%s:%d/cgi-bin/CGIProxy.fcgi?cmd=%s&usr=%s&pwd=%s", stream.host, stream.port, "ptzMoveBottomLeft", UrlCodec.encode(stream.user), UrlCodec.encode(stream.password));
    }

    /**
     * The eight direction commands carry no speed or duration; ptzStop is the separate call that
     * ends a move.
     */
    public String ptzMoveBottomRight(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveBottomRight";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveDown(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveDown";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveRight(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveRight";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveLeft(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveLeft";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveTopLeft(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveTopLeft";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveTopRight(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveTopRight";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    public String ptzMoveUp(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzMoveUp";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }

    /**
     * ptzReset takes no position arguments; only the command name and credentials are sent.
     */
    public String ptzReset(StreamInfo stream) {
        String base = buildBaseUrl(stream.host, stream.port);
        String url = base + "?cmd=ptzReset";
        url += "&usr=" + UrlCodec.encode(stream.user);
        url += "&pwd=" + UrlCodec.encode(stream.password);
        return url;
    }
}
