/*
 * Defines service states from Off to Error, a stop call, and a listener told of each new state.
 */
package com.ixtaria.occm.core.service.camera;

public interface ServiceLifecycle {
    public enum ServiceState {
        Off,
        Starting,
        On,
        Stopping,
        Error
    }

    void stop();

    interface StateListener {
        void onStateChanged(ServiceState newState);
    }
}
