package com.ixtaria.occm.core.camera2;

import android.os.Handler;
import android.os.Looper;

import app.camera.CameraDevice;
import app.camera.CameraFactory;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.probe.ConnectionChecker;
import camera.probe.error.ProbeException;
import device.camera.api.CameraApi;
import camera.ptz.client.CameraPtzClient;
import net.jalvovia.HttpFetcher;

/**
 * Probes the device at an address: its family, whether the credentials are accepted, and its
 * serial number, model and firmware. Runs on its own thread; the callbacks come on the main
 * thread.
 */
public class DeviceProber {

    public enum ProbeStatus {
        None,
        OK,
        ConnectionFailure,
        UnknownDeviceType,
        WrongDeviceType,
        WrongUserNameAndOrPassword,
        WrongPortNumber_DEPRECATED
    }

    /** The address and credentials that were probed. */
    public static class ConnectionParams {
        public final String host;
        public final int port;
        public final String user;
        public final String password;

        ConnectionParams(StreamInfo info) {
            host = info.host;
            port = info.port;
            user = info.user;
            password = info.password;
        }
    }

    public static class ProbeResult {
        public ProbeStatus status = ProbeStatus.None;
        public CameraCodec deviceType = CameraCodec.Unknown;
        public String deviceId = "";
        public String model = "";
        public String firmwareVersion = "";
        public ConnectionParams connectionParams;

        @Override
        public String toString() {
            return status + ", type=" + deviceType + ", id=" + deviceId + ", model=" + model + ", firmware=" + firmwareVersion;
        }
    }

    public interface ProbeCallback {
        void onProbeStart();

        void onProbeResult(ProbeResult result);
    }

    /**
     * The type in the StreamInfo is what the caller expects; Unknown accepts either family.
     */
    public void detectType(final StreamInfo params, final HttpFetcher fetcher, final ProbeCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onProbeStart);
        new Thread(() -> {
            final ProbeResult result = probe(params, fetcher);
            main.post(() -> callback.onProbeResult(result));
        }, "device-prober").start();
    }

    ProbeResult probe(StreamInfo params, HttpFetcher fetcher) {
        ProbeResult result = new ProbeResult();
        result.connectionParams = new ConnectionParams(params);
        CameraCodec detected = ConnectionChecker.detectCameraType(params.host, params.port, fetcher);
        result.deviceType = detected;
        if (detected == CameraCodec.Unknown) {
            result.status = ProbeStatus.ConnectionFailure;
            return result;
        }
        if (params.type != CameraCodec.Unknown && params.type != detected) {
            result.status = ProbeStatus.WrongDeviceType;
            return result;
        }
        StreamInfo probed = StreamInfo.copyOf(params);
        probed.type = detected;
        if (!ConnectionChecker.checkCredentials(probed, fetcher)) {
            result.status = ProbeStatus.WrongUserNameAndOrPassword;
            return result;
        }
        try {
            CameraDevice device = CameraFactory.create(probed, fetcher);
            result.deviceId = device.getSerialNumber();
            if (detected == CameraCodec.Foscam_H264) {
                camera.probe.model.NetworkSettings info = new CameraApi(probed, fetcher).getDevInfo();
                result.model = info.valueB;
                result.firmwareVersion = info.valueC;
            } else {
                result.model = new CameraPtzClient(probed, fetcher).getParams().alias;
            }
            result.status = result.deviceId == null || result.deviceId.isEmpty() ? ProbeStatus.UnknownDeviceType : ProbeStatus.OK;
        } catch (ProbeException e) {
            result.status = ProbeStatus.ConnectionFailure;
        }
        if (result.deviceId == null) {
            result.deviceId = "";
        }
        return result;
    }
}
