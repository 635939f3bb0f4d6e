/*
 * Declares a startable, refreshable service that reports connection parameters per camera id.
 */
package com.ixtaria.occm.core.service.monitor;

import com.ixtaria.occm.core.service.camera.ConnectionParams;

public interface Starter {

    interface Listener {
        void onConnectionParamsChanged(String cameraId, ConnectionParams params);

    }

    void refresh();
    void start();
}
