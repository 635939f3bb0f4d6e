package com.ixtaria.occm.ui.activities.camera;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.support.JsonUtils;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashSet;

// need initialization with app-prefs:
// - multi-thread-safe access
public class EnabledCameras {

    private AppPreferences settings;

    /**
     * A set, so duplicates collapse and the saved JSON array has no fixed order.
     */
    private final Collection<String> enabledIds = new HashSet<>();


    /**
     * Reads the enabled ids from settings once; later changes are written back by saveEnabled.
     */
    public EnabledCameras(AppPreferences settings) {

        this.settings = settings;

        loadEnabled();
    }

    private void loadEnabled() {

        String json = this.settings.getEnabledCameras();

        this.enabledIds.clear();

        this.enabledIds.addAll(JsonUtils.parseStringList(json));
    }

    private void saveEnabled() {

        String json = new Gson().toJson(this.enabledIds);

        this.settings.setEnabledCameras(json);
    }


    public synchronized boolean isEnabled(String id) {

        return this.enabledIds.contains(id);
    }

    public synchronized void disable(String id) {
        setEnabled(id, false);
    }

    /**
     * Saves only when the request changes membership; enabling an id that is already enabled, or
     * disabling one that is not, returns at once. disable calls this while holding the same lock,
     * which Java allows because monitors are reentrant.
     */
    public synchronized void setEnabled(String id, boolean enabled) {

        String msg = "set enabled: id=" + id + ", " + enabled;

        boolean save = enabled != this.enabledIds.contains(id);

        if (!save) {
            return;
        }

        if (enabled) {
            this.enabledIds.add(id);
        } else {
            this.enabledIds.remove(id);
        }

        saveEnabled();
    }
}
