package camera.ptz.client;

import app.base.net.http.DefaultHttpFetcher;
import app.device.parser.CgiApi;
import app.device.parser.CgiUrlBuilder;
import app.device.parser.HttpResponseParser;
import app.stream.StreamInfo;
import camera.probe.CameraLegacyControl;
import camera.probe.RawResponse;
import camera.probe.error.NetworkException;
import camera.probe.error.ProbeException;
import camera.ptz.model.AlarmSettings;
import camera.ptz.model.CameraConfig;
import camera.ptz.model.CameraProfile;
import camera.ptz.model.CameraSettings;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.LoginResult;
import camera.ptz.model.NetworkSettings;
import camera.ptz.model.PtzConstants.PtzCommand;
import camera.ptz.model.PtzConstants.VideoResolution;
import camera.ptz.model.PtzStatus;
import net.jalvovia.HttpFetcher;

/**
 * MPEG camera client over its *.cgi pages. The interface's method names do not say which page
 * they use; each method's comment does. Set commands throw unless the camera answers "ok.".
 */
public class CameraPtzClient implements CameraLegacyControl {
    private final CgiApi urls = new CgiUrlBuilder();
    private final HttpResponseParser parser = new HttpResponseParser();
    private final HttpFetcher fetcher;
    private StreamInfo info;

    public CameraPtzClient(StreamInfo info, HttpFetcher fetcher) {
        this.info = info;
        this.fetcher = fetcher;
    }

    private String user() {
        return info.user;
    }

    private String password() {
        return info.password;
    }

    private String get(String url) {
        return fetcher.fetch(url);
    }

    private void send(String url) throws ProbeException {
        parser.connect(get(url));
    }

    @Override
    public StreamInfo getConnectionParams() {
        return info;
    }

    @Override
    public void setConnectionParams(StreamInfo info) {
        this.info = info;
    }

    @Override
    public boolean isConnected() {
        return info != null && info.isComplete();
    }

    /** get_status.cgi */
    @Override
    public PtzStatus getStatus() throws ProbeException {
        return parser.getDeviceInfo(get(urls.getStatus(info.host, info.port, user(), password())));
    }

    /** set_upnp.cgi */
    @Override
    public void setUpnpEnabled(boolean enabled) throws ProbeException {
        send(urls.setUpnp(info.host, info.port, user(), password(), enabled));
    }

    /** decoder_control.cgi */
    @Override
    public void sendPtzCommand(PtzCommand command) throws ProbeException {
        send(urls.controlDecoder(info.host, info.port, user(), password(), command));
    }

    /** set_alarm.cgi */
    @Override
    public void setMotionSettings(CameraConfig config) throws ProbeException {
        send(urls.setAlarm(info.host, info.port, user(), password(), config));
    }

    /** get_params.cgi */
    @Override
    public CameraProfile getParams() throws ProbeException {
        return parser.getNetworkSettings(get(urls.getParams(info.host, info.port, user(), password())));
    }

    /** reboot.cgi */
    @Override
    public void reboot() throws ProbeException {
        send(urls.reboot(info.host, info.port, user(), password()));
    }

    /** camera_control.cgi: flip and mirror (0 none, 1 mirror, 2 flip, 3 both) */
    @Override
    public void setFlipMirror(int flip) throws ProbeException {
        send(urls.setPatrol(info.host, info.port, user(), password(), flip));
    }

    /** camera_control.cgi: resolution */
    @Override
    public void setResolution(VideoResolution resolution) throws ProbeException {
        send(urls.setResolution(info.host, info.port, user(), password(), resolution));
    }

    /** test_mail.cgi */
    @Override
    public LoginResult testMail() throws ProbeException {
        return parser.getMailSettings(get(urls.testMail(info.host, info.port, user(), password())));
    }

    /** get_camera_params.cgi */
    @Override
    public CameraSettings getCameraParams() throws ProbeException {
        return parser.getCameraSettings(get(urls.getCameraParams(info.host, info.port, user(), password())));
    }

    /** get_misc.cgi */
    @Override
    public DeviceInfo getMisc() throws ProbeException {
        return parser.getMiscSettings(get(urls.getMisc(info.host, info.port, user(), password())));
    }

    /** set_network.cgi: the new HTTP port, used after the next reboot */
    @Override
    public void setNetwork(AlarmSettings settings) throws ProbeException {
        send(urls.setNetwork(info.host, info.port, user(), password(), "", "", "", "", Integer.toString(settings.port)));
    }

    /** set_mail.cgi; the four receivers travel as recipient, subject, certificate and signature */
    @Override
    public void setMail(NetworkSettings config) throws ProbeException {
        send(urls.setMail(info.host, info.port, user(), password(), config.sender, config.recipient,
                config.subject, config.certificate, config.signature, config.host, config.port,
                config.username, config.password, config.flag));
    }

    /** snapshot.cgi: the JPEG bytes, fetched without a text decoding */
    @Override
    public RawResponse getSnapshot() throws ProbeException {
        byte[] data = new DefaultHttpFetcher().fetchBytes(urls.snapshot(info.host, info.port, user(), password()));
        if (data == null) {
            throw new NetworkException();
        }
        RawResponse response = new RawResponse();
        response.data = data;
        response.length = data.length;
        return response;
    }

    /** camera_control.cgi: mode (0 50 Hz, 1 60 Hz, 2 outdoor) */
    @Override
    public void setMode(int mode) throws ProbeException {
        send(urls.setMode(info.host, info.port, user(), password(), Integer.toString(mode)));
    }

    /** set_misc.cgi */
    @Override
    public void setMisc(DeviceInfo state) throws ProbeException {
        send(urls.setMisc(info.host, info.port, user(), password(), state));
    }

    /** set_alias.cgi */
    @Override
    public void setAlias(String alias) throws ProbeException {
        send(urls.setAlias(info.host, info.port, user(), password(), alias));
    }

    /** camera_control.cgi: brightness */
    @Override
    public void setBrightness(int brightness) throws ProbeException {
        send(urls.setBrightness(info.host, info.port, user(), password(), brightness));
    }

    /** camera_control.cgi: contrast */
    @Override
    public void setContrast(int contrast) throws ProbeException {
        send(urls.setContrast(info.host, info.port, user(), password(), contrast));
    }
}
