package device.camera.api;

import app.base.net.http.DefaultHttpFetcher;
import app.stream.StreamInfo;
import camera.cgi.command.CgiCommandBuilder;
import camera.cgi.command.ResponseParserImpl;
import camera.probe.CameraControl;
import camera.probe.RawResponse;
import camera.probe.error.CommandException;
import camera.probe.error.NetworkException;
import camera.probe.error.ProbeException;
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
import net.jalvovia.HttpFetcher;

/**
 * HD (H.264) camera client over CGIProxy.fcgi; each method sends the command it is named for.
 * Set and move commands throw CommandException unless the camera answers result 0.
 */
public class CameraApi implements CameraControl {
    private final CgiCommandBuilder commands = new CgiCommandBuilder();
    private final ResponseParserImpl parser = new ResponseParserImpl();
    private final HttpFetcher fetcher;
    private StreamInfo params;

    public CameraApi(StreamInfo params, HttpFetcher fetcher) {
        this.params = params;
        this.fetcher = fetcher;
    }

    private String get(String url) {
        return fetcher.fetch(url);
    }

    private void send(String url) throws ProbeException {
        if (!parser.parseResult(get(url)).equals("0")) {
            throw new CommandException();
        }
    }

    @Override
    public StreamInfo getConnectionParams() {
        return params;
    }

    @Override
    public void setConnectionParams(StreamInfo params) {
        this.params = params;
    }

    @Override
    public boolean isConnected() {
        return params != null && params.isComplete();
    }

    /** getImageSetting */
    @Override
    public DeviceParams getImageSetting() throws ProbeException {
        return parser.parseImageSettings(get(commands.getImageSetting(params)));
    }

    /** getMirrorAndFlipSetting */
    @Override
    public SystemInfo getMirrorAndFlipSetting() throws ProbeException {
        return parser.parseMirrorAndFlip(get(commands.getMirrorAndFlipSetting(params)));
    }

    /** getDevState: the motion alarm state */
    @Override
    public TextHolder getDevState() throws ProbeException {
        return parser.parseDevState(get(commands.getDevState(params)));
    }

    /** getDevInfo */
    @Override
    public NetworkSettings getDevInfo() throws ProbeException {
        return parser.parseDevInfo(get(commands.getDevInfo(params)));
    }

    /** getDevName */
    @Override
    public TextParam getDevName() throws ProbeException {
        return parser.parseDevName(get(commands.getDevName(params)));
    }

    /** setDevName */
    @Override
    public void setDevName(TextParam value) throws ProbeException {
        send(commands.setDevName(params, value));
    }

    /** getSystemTime */
    @Override
    public DateTimeRecord getSystemTime() throws ProbeException {
        return parser.parseSystemTime(get(commands.getSystemTime(params)));
    }

    /** setSystemTime */
    @Override
    public void setSystemTime(DateTimeRecord config) throws ProbeException {
        send(commands.setSystemTime(params, config));
    }

    /** getSMTPConfig */
    @Override
    public AudioConfig getSmtpConfig() throws ProbeException {
        return parser.parseSmtpConfig(get(commands.getSmtpConfig(params)));
    }

    /** setSMTPConfig */
    @Override
    public void setSmtpConfig(AudioConfig config) throws ProbeException {
        send(commands.setSmtpConfig(params, config));
    }

    /** smtpTest */
    @Override
    public NullableText testSmtp(AudioConfig command) throws ProbeException {
        return parser.parseSmtpTest(get(commands.smtpTest(params, command)));
    }

    /** getMotionDetectConfig */
    @Override
    public BasicSettings getMotionDetectConfig() throws ProbeException {
        return parser.parseMotionDetectConfig(get(commands.getMotionDetectConfig(params)));
    }

    /** setMotionDetectConfig */
    @Override
    public void setMotionDetectConfig(BasicSettings settings) throws ProbeException {
        send(commands.setMotionDetectConfig(params, settings));
    }

    /** getMotionDetectConfig1 */
    @Override
    public DeviceSettings getMotionDetectConfig1() throws ProbeException {
        return parser.parseMotionDetectConfig1(get(commands.getMotionDetectConfig1(params)));
    }

    /** setMotionDetectConfig1 */
    @Override
    public void setMotionDetectConfig1(DeviceSettings settings) throws ProbeException {
        send(commands.setMotionDetectConfig1(params, settings));
    }

    /** getVideoStreamParam */
    @Override
    public MotionConfig getVideoStreamParam() throws ProbeException {
        return parser.parseVideoStreamParam(get(commands.getVideoStreamParam(params)));
    }

    /** getPortInfo */
    @Override
    public PortConfig getPortInfo() throws ProbeException {
        return parser.parsePortInfo(get(commands.getPortInfo(params)));
    }

    /** setPortInfo */
    @Override
    public void setPortInfo(PortConfig config) throws ProbeException {
        send(commands.setPortInfo(params, config));
    }

    /** getUPnPConfig */
    @Override
    public H264Response getUpnpConfig() throws ProbeException {
        return parser.parseUpnpConfig(get(commands.getUpnpConfig(params)));
    }

    /** setUPnPConfig */
    @Override
    public void setUpnpEnabled(boolean enabled) throws ProbeException {
        send(commands.setUpnpConfig(params, enabled));
    }

    /** snapPicture2: the JPEG bytes, fetched without a text decoding */
    @Override
    public RawResponse snapPicture() throws ProbeException {
        byte[] data = new DefaultHttpFetcher().fetchBytes(commands.snapPicture(params));
        if (data == null) {
            throw new NetworkException();
        }
        RawResponse response = new RawResponse();
        response.data = data;
        response.length = data.length;
        return response;
    }

    /** flipVideo */
    @Override
    public void flipVideo(boolean flip) throws ProbeException {
        send(commands.flipVideo(params, flip));
    }

    /** mirrorVideo */
    @Override
    public void mirrorVideo(boolean mirror) throws ProbeException {
        send(commands.mirrorVideo(params, mirror));
    }

    /** setBrightness */
    @Override
    public void setBrightness(int brightness) throws ProbeException {
        send(commands.setBrightness(params, brightness));
    }

    /** setContrast */
    @Override
    public void setContrast(int contrast) throws ProbeException {
        send(commands.setContrast(params, contrast));
    }

    /** setSaturation */
    @Override
    public void setSaturation(int saturation) throws ProbeException {
        send(commands.setSaturation(params, saturation));
    }

    /** setSharpness */
    @Override
    public void setSharpness(int sharpness) throws ProbeException {
        send(commands.setSharpness(params, sharpness));
    }

    /** setHue */
    @Override
    public void setHue(int hue) throws ProbeException {
        send(commands.setHue(params, hue));
    }

    /** setInfraLedConfig: 0 automatic, 1 manual */
    @Override
    public void setInfraLedMode(int mode) throws ProbeException {
        send(commands.setInfraLedConfig(params, mode));
    }

    /** openInfraLed */
    @Override
    public void openInfraLed() throws ProbeException {
        send(commands.openInfraLed(params));
    }

    /** closeInfraLed */
    @Override
    public void closeInfraLed() throws ProbeException {
        send(commands.closeInfraLed(params));
    }

    /** ptzMoveUp */
    @Override
    public void ptzMoveUp() throws ProbeException {
        send(commands.ptzMoveUp(params));
    }

    /** ptzMoveTopRight */
    @Override
    public void ptzMoveTopRight() throws ProbeException {
        send(commands.ptzMoveTopRight(params));
    }

    /** ptzMoveRight */
    @Override
    public void ptzMoveRight() throws ProbeException {
        send(commands.ptzMoveRight(params));
    }

    /** ptzMoveBottomRight */
    @Override
    public void ptzMoveBottomRight() throws ProbeException {
        send(commands.ptzMoveBottomRight(params));
    }

    /** ptzMoveDown */
    @Override
    public void ptzMoveDown() throws ProbeException {
        send(commands.ptzMoveDown(params));
    }

    /** ptzMoveBottomLeft */
    @Override
    public void ptzMoveBottomLeft() throws ProbeException {
        send(commands.ptzMoveBottomLeft(params));
    }

    /** ptzMoveLeft */
    @Override
    public void ptzMoveLeft() throws ProbeException {
        send(commands.ptzMoveLeft(params));
    }

    /** ptzMoveTopLeft */
    @Override
    public void ptzMoveTopLeft() throws ProbeException {
        send(commands.ptzMoveTopLeft(params));
    }

    /** ptzReset: back to the centre */
    @Override
    public void ptzReset() throws ProbeException {
        send(commands.ptzReset(params));
    }

    /** ptzStopRun */
    @Override
    public void ptzStopRun() throws ProbeException {
        send(commands.ptzStop(params));
    }

    /** zoomIn */
    @Override
    public void zoomIn() throws ProbeException {
        send(commands.zoomIn(params));
    }

    /** zoomOut */
    @Override
    public void zoomOut() throws ProbeException {
        send(commands.zoomOut(params));
    }

    /** zoomStop */
    @Override
    public void zoomStop() throws ProbeException {
        send(commands.zoomStop(params));
    }
}
