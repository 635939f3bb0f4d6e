/*
 * Declares something that can be started and tells listeners when it toggles on or off.
 */
package com.ixtaria.occm.core.service.monitor;

public interface Toggleable {

    enum ToggleState {
        On,
        Off
    }

    interface Listener {
        void onToggledOn();
        void onToggledOff();
    }

    void start();
    void addListener(Listener listener);
}
