package com.ixtaria.occm.core.service.background.media.logic;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

/**
 * Everything WatcherStateCalculator needs to decide whether a camera is watched, and over which
 * address.
 */
public class StatusInput {
    public final boolean cameraEnabled;
    public final Address address;
    public final boolean hasOngoingAlarm;
    public final boolean cameraVisible;
    public final boolean watchedCamera;
    public final boolean watchEnabled;
    public final boolean babyMonitorEnabled;
    public final boolean alarmsEnabled;
    public final boolean hasLocalAddress;
    public final boolean hasExternalAddress;
    public final boolean connected;
    public final boolean mobileNetwork;
    public final boolean camerasListVisible;
    public final boolean cameraViewVisible;
    public final boolean directConnectionEnabled;
    public final boolean babyMonitorModeActive;

    public StatusInput(boolean cameraEnabled, Address address, boolean hasOngoingAlarm, boolean cameraVisible,
                       boolean watchedCamera, boolean watchEnabled, boolean babyMonitorEnabled,
                       boolean alarmsEnabled, boolean hasLocalAddress, boolean hasExternalAddress,
                       boolean connected, boolean mobileNetwork, boolean camerasListVisible,
                       boolean cameraViewVisible, boolean directConnectionEnabled, boolean babyMonitorModeActive) {
        this.cameraEnabled = cameraEnabled;
        this.address = address;
        this.hasOngoingAlarm = hasOngoingAlarm;
        this.cameraVisible = cameraVisible;
        this.watchedCamera = watchedCamera;
        this.watchEnabled = watchEnabled;
        this.babyMonitorEnabled = babyMonitorEnabled;
        this.alarmsEnabled = alarmsEnabled;
        this.hasLocalAddress = hasLocalAddress;
        this.hasExternalAddress = hasExternalAddress;
        this.connected = connected;
        this.mobileNetwork = mobileNetwork;
        this.camerasListVisible = camerasListVisible;
        this.cameraViewVisible = cameraViewVisible;
        this.directConnectionEnabled = directConnectionEnabled;
        this.babyMonitorModeActive = babyMonitorModeActive;
    }
}
