/*
 * Contract for a LAN device radar: callers register listeners, start and stop discovery, and ask
 * for its state or whether a serial number is currently known. Listeners receive state changes,
 * full device lists, and per-device found, lost, changed and response events. Devices are
 * identified by serial number.
 */
package com.ixtaria.ipcamtoolslib;

import java.util.Collection;

public interface LanRadar {
    /*
        State 
    */
    enum RadarState {
        Off,
        On,
        Stopping,
        Error
    }

    /*
        Listener 
    */
    public interface LanRadarListener {
        void onStateChanged(RadarState newState);

        void onDevicesUpdated(Collection<LanRadarDevice> devices);

        void onDeviceFound(LanRadarDevice device);
        void onDeviceLost(String serialNumber);

        void onDeviceChanged(
            String serialNumber, 
            LanRadarDevice oldDevice, 
            LanRadarDevice newDevice);

        void onDeviceResponse(LanRadarDevice device);
    }

    /*
        Listener management 
    */
    void addListener(LanRadarListener listener);
    void removeListener(LanRadarListener listener);

    /*
        Discovered devices 
    */
    boolean containsDevice(String serialNumber);

    /*
        Control 
    */
    RadarState getState();

    void start();
    void stop();
}
