/*
 * Answers version questions (deprecation, required update, database version, compatibility,
 * production name) from Firebase Remote Config values. It falls back to locally built defaults
 * until a fetch has completed. The constructor registers the XML defaults and the fetch settings,
 * and builds the local defaults. fetchConfig then fetches and activates, rebuilds every value
 * through loadValues, updates the stored preferences and reports the outcome. The listener list is
 * shared between the registration calls and the notifications, and all of them lock on it.
 */
package com.ixtaria.occm.core.config.firebase;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.firebase.model.ConfigValues;
import com.ixtaria.occm.core.config.firebase.model.ConfigValues.ConfigDefaults;
import com.ixtaria.occm.core.config.firebase.model.ConfigValues.ConfigKey;
import com.ixtaria.occm.core.config2.ConfigSource;
import com.ixtaria.occm.core.config2.ConfigSource.ConfigListener;
import com.ixtaria.occm.core.config2.ConfigSource.FetchCallback;
import com.ixtaria.occm.core.support.BuildConfig;
import com.ixtaria.occm.core.support.JsonUtils;
import com.ixtaria.xfoscamviewerdemo.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.device.util.AppUtils;
import util.text.Strings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FirebaseConfigSource implements ConfigSource
{
    private BuildConfig appInfo;
    private AppPreferences preferences;

    /**
     * Built once in the constructor, and read by the version queries for as long as values is
     * null.
     */
    private ConfigValues defaults;
    /**
     * Null until the first fetch completes. After that, each completed fetch replaces it as a
     * whole, whether the fetch succeeded or not.
     */
    private ConfigValues values;
    private FirebaseRemoteConfig remoteConfig;

    private final List<ConfigListener> listeners = new ArrayList<>();
    /**
     * Set true when fetchConfig starts, and false once the completion handler has reloaded the
     * values.
     */
    private boolean fetching = false;

    /**
     * The callback, when one is given, runs before the listeners, and every listener gets the same
     * success flag.
     */
    private void notifyFetchResult(final FetchCallback callback,
                                   final Collection<ConfigListener> listeners,
                                   final boolean success) {

        final AppUtils app = null;
        app.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(success);
                }

                // Locks the same list that addListener and removeListener lock, so registration
                // cannot change the list while it is being iterated.
                synchronized (listeners) {
                    for (ConfigListener listener : listeners) {
                        listener.onFetchComplete(success);
                    }
                }
            }
        });
    }

    /**
     * Delivers onFetchStarted through AppUtils.runOnMainThread, iterating under the list lock as
     * notifyFetchResult does.
     */
    private void notifyFetchStarted(final Collection<ConfigListener> listeners) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigListener listener : listeners) {
                        listener.onFetchStarted();
                    }
                }
            }
        });
    }


    public FirebaseConfigSource(BuildConfig build,
                                AppPreferences preferences) {
        this.appInfo = build;
        this.preferences = preferences;

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The Remote Config defaults come from an XML resource, so getLong and getString return
        // those values until a fetch activates newer ones.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();

        // Only non-production builds shorten the minimum fetch interval, to 30 seconds. Production
        // builds keep the library's default interval.
        if (!build.isProd()) {
            long minimumFetchIntervalSeconds = 30;
            builder.setMinimumFetchIntervalInSeconds(minimumFetchIntervalSeconds);
        }

        remoteConfig.setConfigSettingsAsync(builder.build());

        /* set defaults locally */
        defaults = ConfigValues.createDefaults();
    }

    /**
     * Duplicates are ignored, so a listener added twice is notified only once.
     */
    @Override
    public synchronized void addListener(ConfigListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public synchronized void removeListener(ConfigListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * True while the installed version code is at or below the deprecated version. For example,
     * with a deprecated version of 120, code 120 gives true and code 121 gives false.
     */
    @Override
    public boolean isNotDeprecated() {
        int current = appInfo.getVersionCode();
        int deprecated;

        ConfigValues cfg = values;

        if (cfg == null)
            deprecated = defaults.deprecatedVersion;
        else
            deprecated = values.deprecatedVersion;

        return !(current > deprecated);
    }


    /**
     * True when the installed code is below the minimum version. With a minimum of 106, code 105
     * needs an update and code 106 does not.
     */
    @Override
    public boolean isUpdateRequired() {
        int current = appInfo.getVersionCode();
        int production;

        ConfigValues cfg = values;

        if (cfg == null)
            production = defaults.minVersion;
        else
            production = values.minVersion;

        return !(current >= production);
    }

    @Override
    public boolean isFetching() {
        return fetching;
    }

    @Override
    public void fetch() {
        fetchConfig(null);
    }

    /**
     * Returns 0 for a build code missing from the map. With the default map, 101 gives 1 and 102
     * gives 0.
     */
    @Override
    public int getFdbVersion(int buildVersion) {
        ConfigValues cfg = values;
        Map<Integer, Integer> map;

        if (cfg == null)
            map = defaults.fdbVersions;
        else
            map = cfg.fdbVersions;

        Integer result = map.get(buildVersion);
        if (result == null) {
            String msg = "to-fdb-version does not contain key: " + buildVersion;
            return 0;
        }
        return result;
    }

    /**
     * Each code from the production version down to just above the installed one must be
     * compatible with its previous version. For example, production 108 with installed 106 checks
     * 108 and then 107. When production is at or below the installed code, the loop does not run
     * and the result is true.
     */
    @Override
    public boolean isCompatibleWithCurrent() {
        int current = appInfo.getVersionCode();
        int prod = getProductionVersion();

        if (prod == current)
            return true;

        for (int code = prod; code > current; code--) {
            if (!isCompatibleWithPrevious(code)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getProductionName() {
        ConfigValues cfg = values;
        if (cfg == null)
            return defaults.productionName;
        else
            return values.productionName;
    }

    /**
     * A missing key counts as incompatible, and any nonzero value counts as compatible. With the
     * defaults, 100 gives true and 101 gives false.
     */
    public boolean isCompatibleWithPrevious(int buildVersion) {
        ConfigValues cfg = values;
        Map<Integer, Integer> map;

        if (cfg == null)
            map = defaults.compatibleWithPrevious;
        else
            map = cfg.compatibleWithPrevious;

        Integer result = map.get(buildVersion);
        if (result == null) {
            String msg = "compatible-with-previous does not contain key: " + buildVersion;
            return false;
        }
        return (result != 0);
    }

    public int getProductionVersion() {
        ConfigValues cfg = values;
        if (cfg == null)
            return defaults.minVersion;
        else
            return values.minVersion;
    }

    /**
     * Reads whatever Remote Config currently has active, which means the XML defaults until a
     * fetch activates something newer. The ConfigKey constant names serve as the parameter names,
     * so renaming a constant changes which parameter is read.
     */
    protected ConfigValues loadValues() {
        ConfigValues cfg = new ConfigValues();
        ConfigKey key = null;

        cfg.deprecatedVersion = (int)remoteConfig.getLong(key.app_deprecated.name());
        cfg.minVersion = (int)remoteConfig.getLong(key.app_production.name());

        if (cfg.minVersion == 0) {
            // no remote value: fall back to the built-in production version
            cfg.minVersion = 106;
        }

        cfg.productionName = remoteConfig.getString(key.app_production_name.name());
        if (cfg.productionName.isEmpty()) {
            cfg.productionName = "";
        }

        // If reading or parsing throws, the shared default map is used instead. Each of the two
        // maps falls back on its own.
        try {
            String json = remoteConfig.getString(key.app_versionToFdbVersion.name());
            Map<Integer, Integer> map = JsonUtils.parseIntegerMap(json);
            cfg.fdbVersions = map;
        } catch (Exception ex) {
            cfg.fdbVersions = ConfigDefaults.fdbVersionDefaults;
        }

        try {
            String json = remoteConfig.getString(key.app_versionToCompatibleWithPrevious.name());
            Map<Integer, Integer> map = JsonUtils.parseIntegerMap(json);
            cfg.compatibleWithPrevious = map;
        } catch (Exception ex) {
            cfg.compatibleWithPrevious = ConfigDefaults.compatibilityDefaults;
        }

        String json = cfg.toString();
        String pretty = Strings.prettyPrintJson(json);

        return cfg;
    }

    /**
     * Marks the source as fetching, announces the start and requests fetch-and-activate.
     * Everything after that runs in the task's completion listener.
     */
    public void fetchConfig(final FetchCallback callback) {
        fetching = true;
        notifyFetchStarted(listeners);

        final long start = System.currentTimeMillis();
        Task<Boolean> task;

        task = remoteConfig.fetchAndActivate();


        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                long end = System.currentTimeMillis();
                long duration = end - start;

                boolean success;
                // Success needs a completed task whose result is TRUE. fetchAndActivate yields
                // false when nothing new was activated, so that case is reported as a failure as
                // well.
                if (task.isSuccessful() && task.getResult() != null
                        && task.getResult().equals(Boolean.TRUE)) {
                    success = true;
                } else {
                    success = false;
                }

                String delay = Long.toString(duration);
                String status = Boolean.toString(success);

                if (success) {
                    preferences.setRemoteConfigLastUpdateTimestampMilliseconds(System.currentTimeMillis());
                }

                // The values are reloaded even after a failure, from the state Remote Config has
                // active.
                values = loadValues();
                // Cleared before the result is posted, so isFetching already returns false inside
                // the listeners' callbacks.
                fetching = false;

                // a newer production version was published: remember it and reset the notice flag
                if (values.minVersion > preferences.getRemoteConfigLastestVersionInProduction()) {
                    preferences.setRemoteConfigLastestVersionInProduction(values.minVersion);
                    preferences.setSkipUpdateAvailableDialog(false);
                }

                notifyFetchResult(callback, listeners, success);
            }
        });
    }

}
