package camera.cgi.command;

import camera.probe.error.NetworkException;
import camera.probe.error.ParseException;
import camera.probe.error.ProbeException;
import camera.probe.error.ProbeFailedException;
import camera.probe.model.AudioConfig;
import camera.probe.model.BasicSettings;
import camera.probe.model.DateTimeRecord;
import camera.probe.model.DeviceParams;
import camera.probe.model.DeviceSettings;
import camera.probe.model.H264Response;
import camera.probe.model.MotionConfig;
import camera.probe.model.NetworkSettings;
import camera.probe.model.NullableText;
import camera.probe.model.PortConfig;
import camera.probe.model.SystemInfo;
import camera.probe.model.TextHolder;
import camera.probe.model.TextParam;

/**
 * Reads the CGI_Result replies of HD cameras into the probe models. A missing reply is a
 * NetworkException, a reply that is no CGI_Result a ParseException, and result -2 (wrong user
 * name or password) a ProbeFailedException; other results are left for the caller to check.
 */
public class ResponseParserImpl {

    private CgiResultParser parse(String response) throws ProbeException {
        if (response == null) {
            throw new NetworkException();
        }
        CgiResultParser parser = new CgiResultParser();
        parser.parseResponse(response);
        String result = parser.getValue("result");
        if (result.isEmpty()) {
            throw new ParseException();
        }
        if (result.equals("-2")) {
            throw new ProbeFailedException();
        }
        return parser;
    }

    /** The result code of a reply to a set or move command. */
    public String parseResult(String response) throws ProbeException {
        return parse(response).getValue("result");
    }

    public DeviceParams parseImageSettings(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        DeviceParams params = new DeviceParams();
        params.valueA = p.getValue("brightness");
        params.valueB = p.getValue("contrast");
        params.valueC = p.getValue("hue");
        params.valueD = p.getValue("saturation");
        params.valueE = p.getValue("sharpness");
        return params;
    }

    public SystemInfo parseMirrorAndFlip(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        SystemInfo info = new SystemInfo();
        info.valueA = p.getValue("result");
        info.valueB = p.getValue("isMirror");
        info.valueC = p.getValue("isFlip");
        return info;
    }

    public TextHolder parseDevState(String response) throws ProbeException {
        TextHolder state = new TextHolder();
        state.text = parse(response).getValue("motionDetectAlarm");
        return state;
    }

    public NetworkSettings parseDevInfo(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        NetworkSettings info = new NetworkSettings();
        info.valueA = p.getValue("result");
        info.valueB = p.getValue("devName");
        info.valueC = p.getValue("firmwareVer");
        info.valueD = p.getValue("serialNo");
        return info;
    }

    public TextParam parseDevName(String response) throws ProbeException {
        TextParam name = new TextParam();
        name.value = parse(response).getValue("devName");
        return name;
    }

    public DateTimeRecord parseSystemTime(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        DateTimeRecord time = new DateTimeRecord();
        time.result = p.getValue("result");
        time.timeSource = p.getValue("timeSource");
        time.ntpServer = p.getValue("ntpServer");
        time.dateFormat = p.getValue("dateFormat");
        time.timeFormat = p.getValue("timeFormat");
        time.timeZone = p.getValue("timeZone");
        time.year = p.getValue("year");
        time.month = p.getValue("month");
        time.day = p.getValue("day");
        time.hour = p.getValue("hour");
        time.minute = p.getValue("minute");
        time.sec = p.getValue("sec");
        return time;
    }

    public AudioConfig parseSmtpConfig(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        AudioConfig smtp = new AudioConfig();
        smtp.result = p.getValue("result");
        smtp.isEnable = p.getValue("isEnable");
        smtp.server = p.getValue("server");
        smtp.port = p.getValue("port");
        smtp.isNeedAuth = p.getValue("isNeedAuth");
        smtp.tls = p.getValue("tls");
        smtp.user = p.getValue("user");
        smtp.password = p.getValue("password");
        smtp.sender = p.getValue("sender");
        smtp.receiver = p.getValue("reciever");
        return smtp;
    }

    /** The outcome of an SMTP test: "1" when the camera reached the mail server. */
    public NullableText parseSmtpTest(String response) throws ProbeException {
        NullableText outcome = new NullableText();
        outcome.text = parse(response).getValue("testResult");
        return outcome;
    }

    public BasicSettings parseMotionDetectConfig(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        BasicSettings s = new BasicSettings();
        s.settingA = p.getValue("result");
        s.settingB = p.getValue("isEnable");
        s.settingC = p.getValue("linkage");
        s.settingD = p.getValue("snapInterval");
        s.settingE = p.getValue("sensitivity");
        s.settingF = p.getValue("triggerInterval");
        s.settingG = p.getValue("schedule0");
        s.settingH = p.getValue("schedule1");
        s.settingI = p.getValue("schedule2");
        s.settingJ = p.getValue("schedule3");
        s.settingK = p.getValue("schedule4");
        s.settingL = p.getValue("schedule5");
        s.settingM = p.getValue("schedule6");
        s.settingN = p.getValue("area0");
        s.settingO = p.getValue("area1");
        s.settingP = p.getValue("area2");
        s.settingQ = p.getValue("area3");
        s.settingR = p.getValue("area4");
        s.settingS = p.getValue("area5");
        s.settingT = p.getValue("area6");
        s.settingU = p.getValue("area7");
        s.settingV = p.getValue("area8");
        s.settingW = p.getValue("area9");
        return s;
    }

    public DeviceSettings parseMotionDetectConfig1(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        DeviceSettings s = new DeviceSettings();
        s.settingA = p.getValue("result");
        s.settingB = p.getValue("isEnable");
        s.settingC = p.getValue("linkage");
        s.settingD = p.getValue("snapInterval");
        s.settingE = p.getValue("triggerInterval");
        s.settingF = p.getValue("isMovAlarmEnable");
        s.settingG = p.getValue("isPirAlarmEnable");
        s.settingH = p.getValue("schedule0");
        s.settingI = p.getValue("schedule1");
        s.settingJ = p.getValue("schedule2");
        s.settingK = p.getValue("schedule3");
        s.settingL = p.getValue("schedule4");
        s.settingM = p.getValue("schedule5");
        s.settingN = p.getValue("schedule6");
        s.settingO = p.getValue("x1");
        s.settingP = p.getValue("y1");
        s.settingQ = p.getValue("width1");
        s.settingR = p.getValue("height1");
        s.settingS = p.getValue("threshold1");
        s.settingT = p.getValue("sensitivity1");
        s.settingU = p.getValue("valid1");
        s.settingV = p.getValue("x2");
        s.settingW = p.getValue("y2");
        s.settingX = p.getValue("width2");
        s.settingY = p.getValue("height2");
        s.settingZ = p.getValue("threshold2");
        s.extraA = p.getValue("sensitivity2");
        s.extraB = p.getValue("valid2");
        s.extraC = p.getValue("x3");
        s.extraD = p.getValue("y3");
        s.extraE = p.getValue("width3");
        s.extraF = p.getValue("height3");
        s.extraG = p.getValue("threshold3");
        s.extraH = p.getValue("sensitivity3");
        s.extraI = p.getValue("valid3");
        return s;
    }

    public MotionConfig parseVideoStreamParam(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        MotionConfig c = new MotionConfig();
        c.result = p.getValue("result");
        c.profile0Resolution = p.getValue("resolution0");
        c.profile0Codec = p.getValue("bitRate0");
        c.profile0FrameRate = p.getValue("frameRate0");
        c.profile0BitRate = p.getValue("GOP0");
        c.profile1Resolution = p.getValue("resolution1");
        c.profile1Codec = p.getValue("bitRate1");
        c.profile1FrameRate = p.getValue("frameRate1");
        c.profile1BitRate = p.getValue("GOP1");
        c.profile2Resolution = p.getValue("resolution2");
        c.profile2Codec = p.getValue("bitRate2");
        c.profile2FrameRate = p.getValue("frameRate2");
        c.profile2BitRate = p.getValue("GOP2");
        c.profile3Resolution = p.getValue("resolution3");
        c.profile3Codec = p.getValue("bitRate3");
        c.profile3FrameRate = p.getValue("frameRate3");
        c.profile3BitRate = p.getValue("GOP3");
        return c;
    }

    public PortConfig parsePortInfo(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        PortConfig ports = new PortConfig();
        ports.result = p.getValue("result");
        ports.webPort = p.getValue("webPort");
        ports.mediaPort = p.getValue("mediaPort");
        ports.httpsPort = p.getValue("httpsPort");
        ports.onvifPort = p.getValue("onvifPort");
        ports.rtspPort = p.getValue("rtspPort");
        return ports;
    }

    public H264Response parseUpnpConfig(String response) throws ProbeException {
        CgiResultParser p = parse(response);
        H264Response upnp = new H264Response();
        upnp.result = p.getValue("result");
        upnp.enable = p.getValue("isEnable");
        return upnp;
    }
}
