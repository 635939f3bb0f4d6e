// Stand-in for an IP camera (a device these machines lack): answers the CGI of the MPEG family
// (/<name>.cgi, user/pwd) or of the HD family (/cgi-bin/CGIProxy.fcgi, usr/pwd) over HTTP on a loopback
// port, keeps its settings, checks credentials, serves JPEG snapshots made in code, moves to new ports,
// reboots, raises motion alarms, and (LanRadarResponder) answers the LAN radar's search request.
package fakecamera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

public class FakeCamera {
    public enum Family { MPEG, HD }

    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    private static final Timer timer = new Timer("fake-camera", true);

    public final Family family;
    public final String serial;
    private final String user;
    private final String password;
    private final byte[] snapshot;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> cameraParams = new LinkedHashMap<>();
    private final Map<String, String> misc = new LinkedHashMap<>();
    private final List<String> commands = new ArrayList<>();
    private HttpServer server;
    private int port;
    private int portAfterReboot = -1;
    private boolean alarm;

    public FakeCamera(Family family, String serial, String name, String user, String password) {
        this.family = family;
        this.serial = serial;
        this.user = user;
        this.password = password;
        this.snapshot = makeSnapshot(family == Family.MPEG ? 320 : 640, family == Family.MPEG ? 240 : 360,
                new Color(serial.hashCode() | 0xFF000000));
        if (family == Family.MPEG) {
            put(settings, "id", serial, "sys_ver", "0.37.2.59", "app_ver", "2.0.10.10", "alias", name,
                    "now", Long.toString(System.currentTimeMillis() / 1000), "tz", "0", "upnp_enable", "0",
                    "mail_svr", "", "mail_port", "25", "mail_user", "", "mail_pwd", "", "mail_sender", "",
                    "mail_receiver1", "", "mail_receiver2", "", "mail_receiver3", "", "mail_receiver4", "",
                    "mail_inet_ip", "0", "alarm_motion_armed", "0", "alarm_motion_sensitivity", "5",
                    "alarm_input_armed", "0", "alarm_ioin_level", "0", "alarm_iolinkage", "0", "alarm_preset", "0",
                    "alarm_ioout_level", "0", "alarm_mail", "0", "alarm_upload_interval", "0",
                    "alarm_schedule_enable", "0");
            for (String day : DAYS) {
                put(settings, "alarm_schedule_" + day + "_0", "0", "alarm_schedule_" + day + "_1", "0",
                        "alarm_schedule_" + day + "_2", "0");
            }
            put(cameraParams, "resolution", "32", "brightness", "112", "contrast", "3", "mode", "0", "flip", "0", "fps", "0");
            put(misc, "led_mode", "0", "ptz_center_onstart", "0", "ptz_auto_patrol_interval", "0",
                    "ptz_auto_patrol_type", "0", "ptz_patrol_h_rounds", "0", "ptz_patrol_v_rounds", "0",
                    "ptz_patrol_rate", "10", "ptz_patrol_up_rate", "10", "ptz_patrol_down_rate", "10",
                    "ptz_patrol_left_rate", "10", "ptz_patrol_right_rate", "10", "ptz_disable_preset", "1",
                    "ptz_preset_onstart", "0");
        } else {
            put(settings, "devName", name, "firmwareVer", "2.11.1.5", "serialNo", serial,
                    "brightness", "50", "contrast", "50", "hue", "50", "saturation", "50", "sharpness", "50",
                    "isMirror", "0", "isFlip", "0", "isEnable", "0", "linkage", "0", "snapInterval", "1",
                    "sensitivity", "1", "triggerInterval", "5",
                    "smtp.isEnable", "0", "smtp.server", "", "smtp.port", "25", "smtp.isNeedAuth", "0", "smtp.tls", "0",
                    "smtp.user", "", "smtp.password", "", "smtp.sender", "", "smtp.reciever", "",
                    "timeSource", "1", "ntpServer", "time.nist.gov", "dateFormat", "0", "timeFormat", "1",
                    "timeZone", "0", "year", "2026", "month", "11", "day", "15", "hour", "12", "minute", "0", "sec", "0",
                    "mediaPort", "0", "httpsPort", "0", "onvifPort", "0", "rtspPort", "", "upnp", "0", "infraLedMode", "0");
            for (int i = 0; i < 7; i++) {
                settings.put("schedule" + i, "281474976710655");
            }
            for (int i = 0; i < 10; i++) {
                settings.put("area" + i, "1023");
            }
        }
    }

    private static void put(Map<String, String> map, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    // -- lifecycle ---------------------------------------------------------------------------

    public synchronized FakeCamera start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this;
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        // outside the lock: stopping waits for a request in progress, which takes the lock
        if (running != null) {
            running.stop(0);
        }
    }

    public synchronized int getPort() {
        return port;
    }

    /** Unreachable for the given time, then back on its port (or on the one set_network.cgi gave). */
    public void reboot(long downMillis) {
        stop();
        final int next;
        synchronized (this) {
            next = portAfterReboot > 0 ? portAfterReboot : port;
            portAfterReboot = -1;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    start(next);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, downMillis);
    }

    private void moveTo(final int newPort) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                stop();
                try {
                    start(newPort);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, 200);
    }

    /** A motion alarm, reported while motion detection is armed. */
    public synchronized void setMotionAlarm(boolean on) {
        alarm = on;
    }

    public synchronized String getSetting(String key) {
        String value = settings.containsKey(key) ? settings.get(key) : cameraParams.get(key);
        return value != null ? value : misc.get(key);
    }

    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    // -- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "text/plain";
        byte[] body;
        synchronized (this) {
            Object reply = family == Family.MPEG ? mpeg(path, query) : hd(path, query);
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "image/jpeg";
            } else {
                String text = (String) reply;
                if (text.startsWith("404 ")) {
                    status = 404;
                } else if (text.startsWith("401 ")) {
                    status = 401;
                } else if (text.startsWith("<")) {
                    type = "text/xml";
                }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    // -- MPEG family -----------------------------------------------------------------------------

    private Object mpeg(String path, Map<String, String> q) {
        if (!path.endsWith(".cgi")) {
            return "404 Not Found";
        }
        String page = path.substring(path.lastIndexOf('/') + 1);
        boolean mail = page.equals("set_mail.cgi");
        if (!user.equals(q.get(mail ? "cam_user" : "user")) || !password.equals(q.get(mail ? "cam_pwd" : "pwd"))) {
            return "401 Unauthorized";
        }
        switch (page) {
            case "get_status.cgi":
                return vars("id", serial, "sys_ver", settings.get("sys_ver"), "app_ver", settings.get("app_ver"),
                        "alias", settings.get("alias"), "now", Long.toString(System.currentTimeMillis() / 1000),
                        "tz", "0", "alarm_status", alarm && "1".equals(settings.get("alarm_motion_armed")) ? "1" : "0",
                        "ddns_status", "0", "upnp_status", settings.get("upnp_enable"));
            case "get_params.cgi":
                settings.put("now", Long.toString(System.currentTimeMillis() / 1000));
                return vars(settings);
            case "get_camera_params.cgi":
                return vars(cameraParams);
            case "get_misc.cgi":
                return vars(misc);
            case "test_mail.cgi":
                return vars("result", reachable(settings.get("mail_svr"), settings.get("mail_port")) ? "0" : "-1");
            case "snapshot.cgi":
                return snapshot;
            case "set_network.cgi":
                portAfterReboot = Integer.parseInt(q.get("port"));
                return "ok.";
            case "set_mail.cgi":
                put(settings, "mail_sender", q.get("sender"), "mail_receiver1", q.get("receiver1"),
                        "mail_receiver2", q.get("receiver2"), "mail_receiver3", q.get("receiver3"),
                        "mail_receiver4", q.get("receiver4"), "mail_svr", q.get("svr"), "mail_port", q.get("port"),
                        "mail_user", q.get("user"), "mail_pwd", q.get("pwd"), "mail_inet_ip", q.get("mail_inet_ip"));
                return "ok.";
            case "reboot.cgi":
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reboot(1000);
                    }
                }, 100);
                return "ok.";
            case "camera_control.cgi": {
                String[] names = {"resolution", "brightness", "contrast", "mode", "", "flip"};
                int param = Integer.parseInt(q.get("param"));
                if (param >= 0 && param < names.length && !names[param].isEmpty()) {
                    cameraParams.put(names[param], q.get("value"));
                }
                return "ok.";
            }
            case "decoder_control.cgi":
                commands.add(q.get("command"));
                return "ok.";
            case "set_upnp.cgi":
                settings.put("upnp_enable", q.get("enable"));
                return "ok.";
            case "set_misc.cgi":
                for (String key : misc.keySet()) {
                    if (q.containsKey(key)) {
                        misc.put(key, q.get(key));
                    }
                }
                return "ok.";
            case "set_alarm.cgi":
                for (Map.Entry<String, String> entry : q.entrySet()) {
                    if (settings.containsKey("alarm_" + entry.getKey())) {
                        settings.put("alarm_" + entry.getKey(), entry.getValue());
                    }
                }
                return "ok.";
            case "set_alias.cgi":
                settings.put("alias", q.get("alias"));
                return "ok.";
            default:
                return "404 Not Found";
        }
    }

    private static String vars(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, keysAndValues);
        return vars(map);
    }

    private static String vars(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            text.append("var ").append(entry.getKey()).append("='").append(entry.getValue()).append("';\n");
        }
        return text.toString();
    }

    // -- HD family ------------------------------------------------------------------------------

    private Object hd(String path, Map<String, String> q) {
        if (!path.equals("/cgi-bin/CGIProxy.fcgi")) {
            return "404 Not Found";
        }
        if (!user.equals(q.get("usr")) || !password.equals(q.get("pwd"))) {
            return result("-2");
        }
        String cmd = q.containsKey("cmd") ? q.get("cmd") : "";
        switch (cmd) {
            case "getImageSetting":
                return result("0", "brightness", "contrast", "hue", "saturation", "sharpness");
            case "getMirrorAndFlipSetting":
                return result("0", "isMirror", "isFlip");
            case "getDevState":
                boolean armed = "1".equals(settings.get("isEnable"));
                return xml("result", "0", "motionDetectAlarm", !armed ? "0" : alarm ? "2" : "1");
            case "getDevInfo":
                return result("0", "devName", "firmwareVer", "serialNo");
            case "getDevName":
                return result("0", "devName");
            case "getSystemTime":
                return result("0", "timeSource", "ntpServer", "dateFormat", "timeFormat", "timeZone", "year", "month",
                        "day", "hour", "minute", "sec");
            case "getSMTPConfig":
                return xml("result", "0", "isEnable", settings.get("smtp.isEnable"), "server", settings.get("smtp.server"),
                        "port", settings.get("smtp.port"), "isNeedAuth", settings.get("smtp.isNeedAuth"),
                        "tls", settings.get("smtp.tls"), "user", settings.get("smtp.user"),
                        "password", settings.get("smtp.password"), "sender", settings.get("smtp.sender"),
                        "reciever", settings.get("smtp.reciever"));
            case "smtpTest":
                return xml("result", "0", "testResult", reachable(q.get("smtpServer"), q.get("port")) ? "1" : "0");
            case "getMotionDetectConfig": {
                List<String> keys = new ArrayList<>(Arrays.asList("isEnable", "linkage", "snapInterval", "sensitivity",
                        "triggerInterval"));
                for (int i = 0; i < 7; i++) keys.add("schedule" + i);
                for (int i = 0; i < 10; i++) keys.add("area" + i);
                return result("0", keys.toArray(new String[0]));
            }
            case "getMotionDetectConfig1":
                return xml("result", "-1");
            case "getVideoStreamParam": {
                List<String> values = new ArrayList<>(Arrays.asList("result", "0"));
                String[] bitRates = {"2097152", "1048576", "524288", "204800"};
                for (int i = 0; i < 4; i++) {
                    values.addAll(Arrays.asList("resolution" + i, i < 2 ? "0" : "1", "bitRate" + i, bitRates[i],
                            "frameRate" + i, "25", "GOP" + i, "50"));
                }
                return xml(values.toArray(new String[0]));
            }
            case "getPortInfo":
                return xml("result", "0", "webPort", Integer.toString(port), "mediaPort", settings.get("mediaPort"),
                        "httpsPort", settings.get("httpsPort"), "onvifPort", settings.get("onvifPort"),
                        "rtspPort", settings.get("rtspPort"));
            case "setPortInfo":
                put(settings, "mediaPort", q.get("mediaPort"), "httpsPort", q.get("httpsPort"),
                        "onvifPort", q.get("onvifPort"));
                if (q.containsKey("rtspPort")) {
                    settings.put("rtspPort", q.get("rtspPort"));
                }
                int webPort = Integer.parseInt(q.get("webPort"));
                if (webPort != port) {
                    moveTo(webPort);
                }
                return xml("result", "0");
            case "getUPnPConfig":
                return xml("result", "0", "isEnable", settings.get("upnp"));
            case "setUPnPConfig":
                settings.put("upnp", q.get("isEnable"));
                return xml("result", "0");
            case "snapPicture2":
                return snapshot;
            case "setSMTPConfig":
                for (String key : Arrays.asList("isEnable", "server", "port", "isNeedAuth", "tls", "user", "password",
                        "sender", "reciever")) {
                    settings.put("smtp." + key, q.get(key));
                }
                return xml("result", "0");
            case "setBrightness":
            case "setHue":
            case "setSaturation":
            case "setSharpness":
            case "setDevName":
            case "setSystemTime":
            case "setMotionDetectConfig":
            case "setInfraLedConfig":
                for (Map.Entry<String, String> entry : q.entrySet()) {
                    String key = entry.getKey().equals("mode") ? "infraLedMode" : entry.getKey();
                    if (settings.containsKey(key)) {
                        settings.put(key, entry.getValue());
                    }
                }
                return xml("result", "0");
            case "setContrast":
                settings.put("contrast", q.get("constrast"));
                return xml("result", "0");
            case "flipVideo":
                settings.put("isFlip", q.get("isFlip"));
                return xml("result", "0");
            case "mirrorVideo":
                settings.put("isMirror", q.get("isMirror"));
                return xml("result", "0");
            default:
                if (cmd.startsWith("ptz") || cmd.startsWith("zoom") || cmd.endsWith("InfraLed")) {
                    commands.add(cmd);
                    return xml("result", "0");
                }
                return xml("result", "-1");
        }
    }

    private String result(String code, String... keys) {
        List<String> values = new ArrayList<>(Arrays.asList("result", code));
        for (String key : keys) {
            values.add(key);
            values.add(settings.get(key));
        }
        return xml(values.toArray(new String[0]));
    }

    private static String xml(String... keysAndValues) {
        StringBuilder text = new StringBuilder("<CGI_Result>\n");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1];
            text.append("    <").append(keysAndValues[i]).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(keysAndValues[i]).append(">\n");
        }
        return text.append("</CGI_Result>\n").toString();
    }

    // -- helpers -------------------------------------------------------------------------------

    /** A mail test: whether a TCP connection to the mail server opens. */
    private static boolean reachable(String host, String port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 2000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] makeSnapshot(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The reply to the LAN radar's search request: 88 bytes for MPEG cameras, more for HD ones. */
    public synchronized byte[] lanRadarReply() {
        byte[] data = new byte[family == Family.MPEG ? 88 : 120];
        byte[] sn = (serial + "            ").substring(0, 12).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, data, 0x17, 12);
        String name = family == Family.MPEG ? settings.get("alias") : settings.get("devName");
        byte[] nm = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(nm, 0, data, 0x24, Math.min(nm.length, 20));
        byte[][] fields = {{127, 0, 0, 1}, {(byte) 255, 0, 0, 0}, {127, 0, 0, 1}, {127, 0, 0, 1}, {0, 37, 2, 59}, {2, 0, 10, 10}};
        int[] offsets = {0x39, 0x3D, 0x41, 0x45, 0x4D, 0x51};
        for (int i = 0; i < fields.length; i++) {
            System.arraycopy(fields[i], 0, data, offsets[i], 4);
        }
        data[0x55] = (byte) (port >> 8);
        data[0x56] = (byte) port;
        return data;
    }

    /** Answers the LAN radar's "MO_I" search requests on a loopback UDP port with every camera's reply. */
    public static class LanRadarResponder implements Closeable {
        private final DatagramSocket socket;
        private final List<FakeCamera> cameras;

        public LanRadarResponder(int port, List<FakeCamera> cameras) throws IOException {
            this.cameras = cameras;
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            Thread thread = new Thread(this::serve, "fake-lan-radar");
            thread.setDaemon(true);
            thread.start();
        }

        public int getPort() {
            return socket.getLocalPort();
        }

        private void serve() {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    socket.receive(request);
                    if (request.getLength() < 4 || !new String(buffer, 0, 4, StandardCharsets.US_ASCII).equals("MO_I")) {
                        continue;
                    }
                    for (FakeCamera camera : cameras) {
                        byte[] reply = camera.lanRadarReply();
                        socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed, or a reply that could not be sent
                }
            }
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
