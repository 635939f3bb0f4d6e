/*
 * Computes a camera's target ConnectionParams from a StatusInput, marking it active when either of
 * two rules holds. Both rules need an enabled camera, a valid address, the external-address flag
 * and baby monitor mode inactive.
 */
package com.ixtaria.occm.core.service.background.media.logic;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.service.camera.ConnectionParams;

public class WatcherStateCalculator {
    public synchronized static ConnectionParams computeState(StatusInput input) {
        boolean first = input.cameraEnabled && input.hasExternalAddress && Address.isNotNullAndIsValid(input.address) && !input.babyMonitorModeActive && (input.babyMonitorEnabled || input.mobileNetwork && input.cameraVisible && input.watchEnabled || input.camerasListVisible && input.cameraViewVisible && input.watchEnabled);
        // Since && binds tighter than ||, this holds on mobile for a watched visible camera, or
        // with both views visible and direct connection off, or with alarms and baby monitor on
        // plus either an ongoing alarm or both address flags while disconnected.
        boolean second = input.cameraEnabled && !input.babyMonitorModeActive && input.hasExternalAddress && Address.isNotNullAndIsValid(input.address) && (input.mobileNetwork && input.watchedCamera && input.cameraVisible || input.camerasListVisible && input.cameraViewVisible && !input.directConnectionEnabled || input.babyMonitorEnabled && input.alarmsEnabled && (input.hasOngoingAlarm || input.hasLocalAddress && input.hasExternalAddress && !input.connected));
        boolean active = first || second;
        return new ConnectionParams(input.address, active, first, second);
    }
}
