package com.ixtaria.occm.core.camera2;

import android.os.Handler;
import android.os.Looper;

import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import camera.probe.error.UnsupportedException;
import camera.probe.model.H264Response;
import camera.ptz.client.CameraPtzClient;
import device.camera.api.CameraApi;
import net.jalvovia.HttpFetcher;

/**
 * Asks a camera, off the UI thread, whether its own UPnP (port mapping on the router) is on. The
 * callbacks come on the main thread.
 */
public class CameraReachability {

    public interface ReachabilityCallback {
        void onError(ProbeException error);

        void onResult(boolean upnpEnabled);
    }

    public void checkOnline(final StreamInfo info, final HttpFetcher fetcher, final ReachabilityCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final boolean enabled;
                if (info.type == CameraCodec.Foscam_H264) {
                    H264Response upnp = new CameraApi(info, fetcher).getUpnpConfig();
                    enabled = upnp.result.equals("0") && upnp.enable.equals("1");
                } else if (info.type == CameraCodec.Foscam_MPEG) {
                    enabled = "1".equals(new CameraPtzClient(info, fetcher).getStatus().upnpStatus);
                } else {
                    throw new UnsupportedException();
                }
                main.post(() -> callback.onResult(enabled));
            } catch (final ProbeException e) {
                main.post(() -> callback.onError(e));
            }
        }, "camera-reachability").start();
    }
}
