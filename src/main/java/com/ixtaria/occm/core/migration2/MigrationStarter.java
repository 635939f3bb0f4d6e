/*
 * Runs DataMigrator only when LegacyDataCheck finds a non-empty legacy version history.
 */
package com.ixtaria.occm.core.migration2;

import android.content.Context;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.UserPreferences;

public class MigrationStarter
{
    public static void migrate(Context context,
                               AppPreferences settings,
                               UserPreferences database) {

        LegacyDataCheck check = new LegacyDataCheck(context);

        if (check.hasLegacyData()) {
            DataMigrator migrator = new DataMigrator(context, settings, database);
            migrator.run();

            // Checks again after run, this time reading the history from the reset legacy store.
            boolean hasData = check.hasLegacyData();
        }
    }
}
