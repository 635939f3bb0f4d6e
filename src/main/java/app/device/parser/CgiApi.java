/*
 * Declares one method for each camera CGI action. Each takes the camera host, a port and login
 * credentials, plus any values that action needs, and returns a String. In CgiUrlBuilder that
 * String is the complete request URL, and nothing in that class sends it.
 */
package app.device.parser;

import camera.ptz.model.CameraConfig;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.PtzConstants;

public interface CgiApi {
    String getStatus(String hostAddress, int port, String username, String password);

    /**
     * webPortNumber is a String here while the camera port is an int; CgiUrlBuilder appends it to
     * the query without encoding.
     */
    String setNetwork(String hostAddress, int port, String username, String password, String ipv4Address, String subnetMask, String defaultGateway, String dnsServer, String webPortNumber);

    /**
     * Two credential pairs arrive here: adminUserName and adminPassword are the camera login,
     * while emailAccount and emailPassword, together with mailServerPort, belong to the mail
     * server; port is still the camera's port.
     */
    String setMail(String hostAddress, int port, String adminUserName, String adminPassword, String senderAddress,
                   String receiverAddress1, String receiverAddress2, String receiverAddress3,
                   String receiverAddress4, String mailServerAddress, String mailServerPort,
                   String emailAccount, String emailPassword, String useInternetProvidedIP);

    String reboot(String hostAddress, int port, String username, String password);

    /**
     * The port parameter is named webPortNumber here, but it is used exactly as port is in the
     * other methods.
     */
    String setResolution(String hostAddress, int webPortNumber, String username, String password, PtzConstants.VideoResolution resolution);

    String controlDecoder(String hostAddress, int port, String username, String password, PtzConstants.PtzCommand ptzCommand);

    String setContrast(String hostAddress, int port, String username, String password, int contrastValue);

    String getParams(String hostAddress, int port, String username, String password);

    String setPatrol(String hostAddress, int port, String username, String password, int value);

    String setUpnp(String hostAddress, int port, String username, String password, boolean upnpValue);

    String snapshot(String hostAddress, int port, String username, String password);

    String getMisc(String hostAddress, int port, String username, String password);

    String getCameraParams(String hostAddress, int port, String username, String password);

    /**
     * CgiUrlBuilder sends only the fields of deviceInfo that are non-null.
     */
    String setMisc(String hostAddress, int port, String username, String password, DeviceInfo deviceInfo);

    String setAlarm(String hostAddress, int port, String username, String password, CameraConfig cameraConfig);

    String setAlias(String hostAddress, int port, String username, String password, String alias);

    String setMode(String hostAddress, int port, String username, String password, String mode);

    String testMail(String hostAddress, int port, String username, String password);

    String setBrightness(String hostAddress, int port, String username, String password, int brightness);
}
