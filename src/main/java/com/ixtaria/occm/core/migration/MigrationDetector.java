/*
 * Reports whether stored data needs migrating, and which migration type applies.
 */
package com.ixtaria.occm.core.migration;

public interface MigrationDetector {
	boolean isMigrationNeeded();
	MigrationType getMigrationType();
}
