/*
 * Validates a camera's connection parameters in three steps. checkConnection first rejects an
 * Unknown declared type. It then probes the host to detect the device type and requires it to
 * match. Last, it makes one real request with the caller's credentials through checkCredentials.
 * Detection runs through probeDevice, which sends an image-settings request with random
 * credentials and classifies the device by which exception the parse raises. detectCameraType then
 * maps that ProbeResult to a CameraCodec. All methods are static and share no state.
 */
package camera.probe;

import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.cgi.command.CgiCommandBuilder;
import camera.cgi.command.ResponseParserImpl;
import camera.probe.error.ProbeException;
import camera.probe.error.ProbeFailedException;
import camera.ptz.client.CameraPtzClient;
import camera.ptz.model.CameraSettings;
import device.camera.api.CameraApi;
import net.jalvovia.HttpFetcher;
import util.random.RandomStrings;

import java.io.IOException;

/**
 * Takes the hostname or IP, username and password and checks them
 */
public class ConnectionChecker {

    /**
     * Returns true only if all three checks pass, in order. For example, declared Foscam_MPEG
     * against a device that probes as Foscam_H264 returns false before any credential request is
     * made.
     */
    public static boolean checkConnection(StreamInfo params, HttpFetcher fetcher) {
        String methodName = "check connection-params: " + params.toAddress();

        // detectCameraType yields Unknown for an unreachable or unrecognised host, so without this
        // early exit a declared Unknown type would pass the type comparison.
        if (params.type == CameraCodec.Unknown) {
            String error = "check connection-params: " + params.toAddress() + ": ERROR: unknown device type";
            return false;
        }

        // Detect the actual device type
        CameraCodec detected = detectCameraType(params.host, params.port, fetcher);

        if (detected != params.type) {
            String error = "check connection-params: " + params.toAddress() +
                    ": ERROR: wrong device-type, expected " + params.type + ", actual value is " + detected;
            return false;
        }

        // Try to fetch some data to verify credentials
        if (!checkCredentials(params, fetcher)) {
            String error = "check connection-params " + params.toAddress() + ": ERROR: invalid username/password";
            return false;
        }

        return true;
    }

    /**
     * Makes one real request per type with the caller's user and password. MPEG passes when
     * getCameraParams returns a non-empty resolution, and H264 passes when getImageSetting throws
     * no ProbeException. Unknown or any other codec gives false.
     */
    public static boolean checkCredentials(StreamInfo params, HttpFetcher fetcher) {
        String entry = "check username and password: params=" + params.toString();

        boolean result;

        switch (params.type) {
            case Unknown:
                result = false;
                break;

            case Foscam_MPEG:
                try {
                    CameraPtzClient foscamDevice = new CameraPtzClient(params, fetcher);
                    CameraSettings settings = foscamDevice.getCameraParams();
                    // A reply with an empty resolution string counts as failure even though no
                    // exception was raised.
                    result = settings.resolution.length() > 0;
                } catch (ProbeException e) {
                    result = false;
                }
                break;

            case Foscam_H264:
                try {
                    CameraApi foscamDevice = new CameraApi(params, fetcher);
                    foscamDevice.getImageSetting();
                    result = true;
                } catch (ProbeException e) {
                    result = false;
                }
                break;

            default:
            {
                String type = "" + params.type;
                result = false;
                break;
            }
        }

        String exit = "check username and password: result=" + result;
        return result;
    }

    /**
     * Detect camera type by probing the device
     */
    public static CameraCodec detectCameraType(String host, int port, HttpFetcher fetcher) {
        // Maps each ProbeResult constant to the CameraCodec of the same name; anything else
        // becomes Unknown.
        ProbeResult result = probeDevice(host, port, fetcher);

        switch (result) {
            case Foscam_H264:
                return CameraCodec.Foscam_H264;
            case Foscam_MPEG:
                return CameraCodec.Foscam_MPEG;
            default:
                return CameraCodec.Unknown;
        }
    }

    /**
     * Probe a device to determine its type
     */
    public static ProbeResult probeDevice(String host, int port, HttpFetcher fetcher) {
        // probeDevice receives no credentials, so it fills the user and password with random
        // 8-character strings. The classification therefore rests on how the device rejects or
        // parses the request, not on logging in.
        StreamInfo params = new StreamInfo();
        params.host = host;
        params.port = port;
        params.user = RandomStrings.randomString(8);
        params.password = RandomStrings.randomString(8);

        ProbeResult result = ProbeResult.Unknown;
        // Stays false unless a response arrives containing "404 Not Found". A later ProbeException
        // yields Foscam_MPEG only when this flag is set.
        boolean hasH264Error = false;

        try {
            // Try H264 API
            CgiCommandBuilder commandBuilder = new CgiCommandBuilder();
            String requestUrl = commandBuilder.getImageSetting(params);
            String response = fetcher.fetch(requestUrl);

            // A null response is raised as an IOException so it falls into the Unknown branch.
            if (response == null) {
                throw new IOException();
            }

            // Set before parsing so the flag is already known when parseImageSettings throws.
            hasH264Error = response.contains("404 Not Found");
            ResponseParserImpl parser = new ResponseParserImpl();
            // If parsing returns normally, no branch changes result, so it stays Unknown.
            parser.parseImageSettings(response);

        } catch (ProbeFailedException e) {
            result = ProbeResult.Foscam_H264;

        } catch (ProbeException e) {
            if (hasH264Error) {
                result = ProbeResult.Foscam_MPEG;
            }

        } catch (IOException e) {
            result = ProbeResult.Unknown;

        } catch (Exception e) {
            // Ignore unexpected error types
        }

        String exit = host + ":" + port + " -> " + result;
        return result;
    }
}
