/*
 * No-op table manager whose setup calls do nothing and whose checks always report false, so
 * callers see tables and foreign keys as absent.
 */
package com.ixtaria.occm.core.storage.empty;

import com.ixtaria.occm.core.storage.TableManager;

public class EmptyTableManager implements TableManager {
    @Override
    public void createTables() {

    }

    @Override
    public void enableForeignKeys() {

    }

    @Override
    public boolean areForeignKeysEnabled() {
        return false;
    }

    @Override
    public boolean tablesExist() {
        return false;
    }
}
