package com.ixtaria.occm.core.camera2;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.stream.StreamInfo;
import net.jalvovia.HttpFetcher;

/**
 * Tries the credentials the app already knows (the stored ones, then the cameras' defaults) on a
 * camera, until one is accepted. Runs on its own thread; so do the callbacks.
 */
public class CredentialsProber {

    public interface CredentialsCallback {
        /** The camera has no address to probe, or there are no credentials to try. */
        void onFailure();

        /** The probe result of each credentials tried, in order; the last is the accepted one, if any. */
        void onComplete(Map<Credentials, DeviceProber.ProbeResult> reports);
    }

    public void probeCredentials(final OccmApplication app, final String cameraId, final CredentialsCallback callback) {
        new Thread(() -> {
            StreamInfo address = app.createConnection(cameraId);
            Set<Credentials> candidates = new LinkedHashSet<>(app.getSessionSync().getAllCredentials());
            candidates.addAll(app.getSessionSync().getDefaults());
            if (address == null || candidates.isEmpty()) {
                callback.onFailure();
                return;
            }
            HttpFetcher fetcher = app.getSessionResetter().getOrCreateClient(cameraId);
            DeviceProber prober = new DeviceProber();
            Map<Credentials, DeviceProber.ProbeResult> reports = new LinkedHashMap<>();
            for (Credentials credentials : candidates) {
                StreamInfo params = StreamInfo.copyOf(address);
                params.user = credentials.user;
                params.password = credentials.password;
                DeviceProber.ProbeResult result = prober.probe(params, fetcher);
                reports.put(credentials, result);
                if (result.status == DeviceProber.ProbeStatus.OK) {
                    break;
                }
            }
            callback.onComplete(reports);
        }, "credentials-prober").start();
    }
}
