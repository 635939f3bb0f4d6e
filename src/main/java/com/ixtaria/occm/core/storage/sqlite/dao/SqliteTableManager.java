package com.ixtaria.occm.core.storage.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.text.Strings;
import com.ixtaria.occm.core.storage.TableManager;
import com.ixtaria.occm.core.storage.sqlite.helper.RawQueryHelper;
import com.ixtaria.occm.core.storage.sqlite.schema.CameraSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SqliteTableManager implements TableManager {
    private SQLiteDatabase database;

    /**
     * tableNames fixes the order in which tables are checked and created; tableCreateSql maps each
     * name to its CREATE statement.
     */
    private List<String> tableNames = null;
    private Map<String, String> tableCreateSql = null;

    private int pendingCount = 0;

    public SqliteTableManager(SQLiteDatabase database) {
        this.database = database;

        initTables(database);
    }

    private void initTables(SQLiteDatabase database) {
        this.database = database;

        this.tableNames = new ArrayList<>();
        tableNames.add(CameraSchema.getTableName());

        this.tableCreateSql = new HashMap<>();
        tableCreateSql.put(CameraSchema.getTableName(), CameraSchema.createTableSql());
    }

    @Override
    public void createTables() {
        createAllTables();
    }

    @Override
    public void enableForeignKeys() {
        Cursor cursor = RawQueryHelper.rawQuery(database, "PRAGMA foreign_keys = ON;");
        if(cursor != null) {
            // Moving the cursor makes Android execute the statement; rawQuery alone defers it
            // until the cursor is first used.
            cursor.moveToFirst();
            cursor.close();
        }
    }

    @Override
    public boolean areForeignKeysEnabled() {
        boolean result = false;

        Cursor cursor = RawQueryHelper.rawQuery(database, "PRAGMA foreign_keys;");

        if(cursor != null) {
            int count = cursor.getCount();
            if(count != 0) {
                cursor.moveToFirst();

                String rawValue = cursor.getString(0);
                int value = cursor.getInt(0);
                result = value == 1;
            }

            cursor.close();
        }

        String resultDesc = Strings.booleanToString(result);

        return result;
    }

    /**
     * Returns false at the first registered table missing from sqlite_master, and true if all
     * exist or none are registered.
     */
    @Override
    public boolean tablesExist() {
        boolean all = true;

        for(String tableName : tableNames) {
            all = tableExists(tableName);
            if(!all)
                return false;
        }

        return all;
    }

    /**
     * A failed sqlite_master query counts as zero rows, so the table is then reported as missing.
     */
    public boolean tableExists(String tableName) {
        String rawQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "' ORDER BY name;";

        Cursor cursor = RawQueryHelper.rawQuery(database, rawQuery);
        int count = 0;

        if(cursor == null)
        {
            String failDesc = "Failed to check \""  + tableName + "\" table exists";
        } else {
            count = cursor.getCount();
            cursor.close();
        }

        return count > 0;
    }

    public void createAllTables() {
        for(String tableName : tableNames) {
            createTable(tableName);
        }
    }

    /**
     * Returns false when the table already exists or creation fails, and true only when the table
     * is present after execSQL. Only names registered in initTables have create SQL.
     */
    public boolean createTable(String tableName) {
        if(tableExists(tableName))
        {
            String.format(
                    "Will not create %s, it already exists!",
                    tableName
            );
            return false;
        }

        String createSql = tableCreateSql.get(tableName);

        try {
            database.execSQL(createSql);

            // Rechecking sqlite_master confirms the result instead of assuming execSQL created the
            // table.
            boolean created = tableExists(tableName);

            if(created) {
                String.format(
                        Locale.US,
                        "Created table: %s",
                        tableName
                );
            } else {
                String.format(
                        Locale.US,
                        "Failed to create table: %s",
                        tableName
                );
            }

            return created;

        } catch (Exception ex) {

        }

        return false;
    }

}
