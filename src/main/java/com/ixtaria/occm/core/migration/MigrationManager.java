/*
 * Contract for running one migration at a time, reporting state changes and final results to
 * registered listeners, and each result to an optional callback given for that run.
 */
package com.ixtaria.occm.core.migration;

public interface MigrationManager {

	enum MigrationState {Idle, HasOngoingMigration}

	enum MigrationResult
	{
		None,
		Successful,
		FailedToOpenSqliteDb,
		FailedToConnectToFirebaseDb,
		CompletedWithErrors
	}

	interface MigrationListener {
		void onStateChanged(MigrationState state);
		void onResult(MigrationResult result);
	}

	interface MigrationCallback {
		void onComplete(MigrationResult result);
	}

	void addListener(MigrationListener listener);
	void removeListener(MigrationListener listener);
	void startMigration(MigrationType type, MigrationCallback callback);
	void startMigration(MigrationType type);
	MigrationState getState();
}
