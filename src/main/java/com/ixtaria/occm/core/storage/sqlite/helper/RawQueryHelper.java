/*
 * Runs a raw query and returns null instead of throwing; callers must check for null and close the
 * cursor.
 */
package com.ixtaria.occm.core.storage.sqlite.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RawQueryHelper {
    public static Cursor rawQuery(SQLiteDatabase database, String rawQuery) {
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(rawQuery, null);
        } catch (Exception ex) {

        }

        return cursor;
    }
}
