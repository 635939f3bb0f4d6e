/*
 * Bases the decision on a single preference flag: when it is set, LegacySqliteToFdb1 is reported,
 * otherwise None.
 */
package com.ixtaria.occm.core.migration.impl;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.migration.MigrationDetector;
import com.ixtaria.occm.core.migration.MigrationType;

public class LegacySqliteDetector implements MigrationDetector {
    private AppPreferences prefs;

    public LegacySqliteDetector(AppPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isMigrationNeeded() {
        return prefs.getMockDbMigrationManagerMigrationNeeded();
    }

    @Override
    public MigrationType getMigrationType() {
        // Reads the preference again instead of caching it, so each call reflects the flag's
        // current value.
        return prefs.getMockDbMigrationManagerMigrationNeeded() ?
                MigrationType.LegacySqliteToFdb1 : MigrationType.None;
    }
}
