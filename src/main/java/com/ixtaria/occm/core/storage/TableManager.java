/*
 * Declares schema setup: creating tables, enabling foreign keys and checking both.
 */
package com.ixtaria.occm.core.storage;

public interface TableManager {
    void createTables();
    void enableForeignKeys();
    boolean areForeignKeysEnabled();
    boolean tablesExist();
}
