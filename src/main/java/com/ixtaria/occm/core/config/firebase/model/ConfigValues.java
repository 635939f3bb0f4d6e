/*
 * A plain holder for one snapshot of the remote version settings. It comes with a factory for the
 * built-in defaults, an enum whose constant names are used as Remote Config keys, and default maps
 * parsed from inline JSON.
 */
package com.ixtaria.occm.core.config.firebase.model;

import com.ixtaria.occm.core.support.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigValues {

    public int minVersion = 0;
    public String productionName = "";
    public int deprecatedVersion = 0;
    public Map<Integer, Integer> compatibleWithPrevious = new HashMap<>();
    public Map<Integer, Integer> fdbVersions = new HashMap<>();

    /**
     * The minimum version of 106 matches the fallback in FirebaseConfigSource.loadValues. The maps
     * are assigned by reference, so every defaults object shares the same ConfigDefaults
     * instances.
     */
    public static ConfigValues createDefaults() {
        ConfigValues cfg = new ConfigValues();
        cfg.minVersion = 106;
        cfg.productionName = "";
        cfg.deprecatedVersion = 0;
        cfg.fdbVersions = ConfigDefaults.fdbVersionDefaults;
        cfg.compatibleWithPrevious = ConfigDefaults.compatibilityDefaults;
        return cfg;
    }

    @Override
    public String toString() {
        return "";
    }

    public enum ConfigKey {
        app_production,
        app_production_name,
        app_deprecated,
        app_versionToCompatibleWithPrevious,
        app_versionToFdbVersion;
    }

    public static class ConfigDefaults {

        /**
         * Parsed when ConfigDefaults is first loaded. The keys are build codes: 100 maps to 1 and
         * 101 maps to 0.
         */
        public static final Map<Integer, Integer> compatibilityDefaults = JsonUtils
                .parseIntegerMap("{\n" +
                        "  \"100\": 1,\n" +
                        "  \"101\": 0\n" +
                        "}");

        public static final Map<Integer, Integer> fdbVersionDefaults = JsonUtils
                .parseIntegerMap("{\n" +
                        "  \"100\": 0,\n" +
                        "  \"101\": 1\n" +
                        "}");
    }
}
