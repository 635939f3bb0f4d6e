/*
 * Declares a service that starts, stops and reports per-camera address changes to a listener.
 */
package com.ixtaria.occm.core.service.monitor;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

public interface AddressMonitor {

    enum MonitorState {
        Off,
        On
    }

    interface Listener {
        void onAddressChanged(String cameraId, Address address);
    }

    void start();
    void stop();
}
