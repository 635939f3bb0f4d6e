package com.ixtaria.occm.core.service.monitor;

import com.ixtaria.ipcamtoolslib.LanRadar;
import com.ixtaria.occm.core.OccmApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device.util.ConnectivityObserver;

/**
 * Decides when the LAN radar runs: On while the device is connected to a local (non-mobile)
 * network, Off otherwise. Listeners hear each change, and the current state once at start.
 */
public class DiscoveryService implements Toggleable {
    private final OccmApplication app;
    private final LanRadar lanRadar;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private ToggleState state = null;

    public DiscoveryService(OccmApplication app, LanRadar lanRadar) {
        this.app = app;
        this.lanRadar = lanRadar;
    }

    @Override
    public void start() {
        app.getWorker().addListener(new ConnectivityObserver.Listener() {
            @Override
            public void onChanged() {
                update();
            }
        });
        update();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private synchronized void update() {
        boolean local = app.getHub().isConnected() && !app.getHub().isMobile();
        ToggleState next = local ? ToggleState.On : ToggleState.Off;
        if (next == state) {
            return;
        }
        state = next;
        for (Listener listener : listeners) {
            if (next == ToggleState.On) {
                listener.onToggledOn();
            } else {
                listener.onToggledOff();
            }
        }
    }
}
