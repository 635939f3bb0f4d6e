package com.ixtaria.occm.core.camera2;

import android.os.Handler;
import android.os.Looper;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import app.stream.StreamInfo;
import net.galtator.PingUtils;

/**
 * Finds the address at which a camera answers: the one the service already resolved, else the
 * first of its secondary (external) and primary (local) addresses that accepts a connection. The
 * result is reported on the main thread.
 */
public class AddressLoader {

    public interface LoadCallback {
        void onLoaded(boolean success, Address address, StreamInfo streamInfo);
    }

    private final OccmApplication app;
    private final CameraConfig camera;
    private final LoadCallback callback;

    public AddressLoader(OccmApplication app, CameraConfig camera, LoadCallback callback) {
        this.app = app;
        this.camera = camera;
        this.callback = callback;
    }

    public void loadAddress() {
        new Thread(() -> {
            Address address = app.getClientFactory().getAddress(camera.id);
            if (!Address.isNotNullAndIsValid(address)) {
                address = null;
                for (Address candidate : new Address[]{camera.secondaryAddress, camera.primaryAddress}) {
                    if (Address.isNotNullAndIsValid(candidate) && PingUtils.pingHost(candidate.host, candidate.portHttp)) {
                        address = candidate;
                        break;
                    }
                }
            }
            final Address found = address;
            final StreamInfo streamInfo = found == null ? null
                    : new StreamInfo(camera.type, found.host, found.portHttp, camera.credentials.user, camera.credentials.password);
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(found != null, found, streamInfo));
        }, "address-loader").start();
    }
}
