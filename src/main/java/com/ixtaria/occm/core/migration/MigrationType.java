/*
 * Lists migration paths a detector can report; None means no migration.
 */
package com.ixtaria.occm.core.migration;

public enum MigrationType {
	None,
	LegacySqliteToFdb1,
	LegacySqliteToFdb2,
	Fdb1ToFdb2,
	TEST_ONLY_Fdb1ToLegacySqlite,
}
