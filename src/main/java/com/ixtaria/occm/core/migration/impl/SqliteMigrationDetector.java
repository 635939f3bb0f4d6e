/*
 * Picks a migration by comparing two schema versions: the target one for the current version code,
 * and the one for the highest earlier version in use. Preferences that already record the target
 * cancel the migration. isMigrationNeeded only asks whether that choice is anything other than
 * None.
 */
package com.ixtaria.occm.core.migration.impl;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config2.ConfigSource;
import com.ixtaria.occm.core.migration.MigrationDetector;
import com.ixtaria.occm.core.migration.MigrationType;
import com.ixtaria.occm.core.support.BuildConfig;
import com.ixtaria.occm.core.support.PortRegistry;

public class SqliteMigrationDetector implements MigrationDetector {

	private BuildConfig sqliteHelper;
	private ConfigSource fdbVersionSource;
	private PortRegistry versionSource;
	private AppPreferences prefs;

	public SqliteMigrationDetector(
			BuildConfig sqliteHelper,
			PortRegistry versionSource,
			ConfigSource fdbVersionSource,
			AppPreferences prefs) {

		this.sqliteHelper = sqliteHelper;
		this.versionSource = versionSource;
		this.fdbVersionSource = fdbVersionSource;
		this.prefs = prefs;
	}

	@Override
	public boolean isMigrationNeeded() {
		return getMigrationType() != MigrationType.None;
	}

	@Override
	public MigrationType getMigrationType() {

		int currentSqliteVersion = sqliteHelper.getVersionCode();
		int targetFirebaseSchemaVersion = fdbVersionSource.getFdbVersion(currentSqliteVersion);
		// A result of 0 or less counts below as no earlier database, and a result of 0 also skips
		// the second schema lookup.
		int lastUsedLowerSqliteVersion = versionSource.highestUsedBelow(currentSqliteVersion);
		int lastUsedLowerFirebaseSchemaVersion = lastUsedLowerSqliteVersion == 0 ? 0 :
				fdbVersionSource.getFdbVersion(lastUsedLowerSqliteVersion);

		boolean sqliteDbExists = lastUsedLowerSqliteVersion > 0;
		boolean isFirebaseDb = sqliteDbExists && lastUsedLowerFirebaseSchemaVersion > 0;
		// Migration runs store this value after a successful run, so a finished migration is not
		// reported again.
		boolean hasAlreadyReachedTargetByPrefs = prefs.getLastFirebaseDbMigrationTargetVersion() == targetFirebaseSchemaVersion;

		MigrationType result = MigrationType.None;
		if (sqliteDbExists && !hasAlreadyReachedTargetByPrefs) {
			// Example: earlier schema 0 with target 1 gives LegacySqliteToFdb1. Earlier schema 1
			// with target 2 gives Fdb1ToFdb2. Target 1 or lower on a Firebase schema, or any
			// target above 2, gives None.
			result = isFirebaseDb ?
					(targetFirebaseSchemaVersion <= 1 ? MigrationType.None : targetFirebaseSchemaVersion == 2 ?
							MigrationType.Fdb1ToFdb2 : MigrationType.None) :
					(targetFirebaseSchemaVersion == 1 ? MigrationType.LegacySqliteToFdb1 :
							targetFirebaseSchemaVersion == 2 ? MigrationType.LegacySqliteToFdb2 :
									MigrationType.None);
		}

		return result;
	}
}
