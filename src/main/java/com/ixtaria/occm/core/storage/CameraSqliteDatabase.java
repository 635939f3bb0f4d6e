/*
 * Opens one app-private SQLite database when it is first needed. Hands out camera repositories and
 * table managers built over that shared connection, or no-op implementations if no connection is
 * obtained.
 */
package com.ixtaria.occm.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtaria.occm.core.storage.empty.EmptyCameraRepository;
import com.ixtaria.occm.core.storage.empty.EmptyTableManager;
import com.ixtaria.occm.core.storage.sqlite.dao.SqliteCameraRepository;
import com.ixtaria.occm.core.storage.sqlite.dao.SqliteTableManager;

public class CameraSqliteDatabase implements Database {
    private Context context;
    private SQLiteDatabase database;

    private static final String DATABASE_NAME = "CAMVIEWER_DATABASE";

    public CameraSqliteDatabase(Context context) {
        this.context = context;
    }

    /**
     * Opens lazily and caches the handle, so open(), getCameraRepository() and getTableManager()
     * may be called in any order and all share one connection.
     */
    private SQLiteDatabase openDatabase() {
        if(database == null)
            this.database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

        return database;
    }

    @Override
    public void open() {
        database = openDatabase();
    }

    @Override
    public CameraRepository getCameraRepository() {
        // Each call builds a new repository over the cached handle.
        return openDatabase() == null ? new EmptyCameraRepository() : new SqliteCameraRepository(database);
    }

    @Override
    public TableManager getTableManager() {
        return openDatabase() == null ? new EmptyTableManager() : new SqliteTableManager(database);
    }

    @Override
    public boolean isConnected() {
        return database != null;
    }
}
