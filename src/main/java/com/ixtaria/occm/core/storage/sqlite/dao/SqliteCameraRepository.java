/*
 * Stores camera rows in the SQLite camera table, writing through CameraSchema.toContentValues and
 * reading back through CameraSchema.readCamera. Every public method is synchronized. Because Java
 * monitors are reentrant, removeAll and removeCamera can call the other locked methods while
 * already holding the lock. Database errors are caught and turned into null, an empty list, 0, -1
 * or false instead of being thrown.
 */
package com.ixtaria.occm.core.storage.sqlite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.stream.CameraCodec;
import util.text.Strings;
import com.ixtaria.occm.core.storage.CameraRepository;
import com.ixtaria.occm.core.storage.sqlite.helper.CameraValidator;
import com.ixtaria.occm.core.storage.sqlite.helper.RawQueryHelper;
import com.ixtaria.occm.core.storage.sqlite.schema.CameraSchema;
import com.ixtaria.occm.core.model.camera.CameraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SqliteCameraRepository implements CameraRepository {
    private SQLiteDatabase database;

    public SqliteCameraRepository(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns the row whose _id equals index, or null when none matches or the query fails. For
     * index 5 the query is SELECT * FROM USER_CAMERA WHERE _id = '5'; and only its first row is
     * read.
     */
    public synchronized CameraInfo getCamera(long index) {
        String indexStr = Long.toString(index);

        try{
            // Locale.US keeps %d in ASCII digits whatever the device locale is.
            String rawQuery = String.format(
                    Locale.US,
                    "SELECT * FROM %s WHERE %s = '%d';",
                    CameraSchema.getTableName(),
                    CameraSchema.Columns._ID,
                    index
            );

            Cursor cursor = RawQueryHelper.rawQuery(database, rawQuery);

            CameraInfo item = null;

            // RawQueryHelper returns null when the query throws, so that case also yields null.
            if(cursor != null)
            {
                int count = cursor.getCount();
                if(count != 0) {
                    cursor.moveToFirst();
                    item = CameraSchema.readCamera(cursor);
                }

                cursor.close();
            }

            return item;
        } catch (Exception ex) {
            String val = "EXCEPTION" + ex.getMessage();
        }

        return null;
    }

    /**
     * Returns all cameras in ascending _id order, or an empty list when the table is empty or the
     * query fails.
     */
    @Override
    public synchronized List<CameraInfo> getCameras() {
        List<CameraInfo> items = new ArrayList<>();

        try{
            String rawQuery = String.format(
                    Locale.US,
                    "SELECT * FROM %s ORDER BY %s ASC;",
                    CameraSchema.getTableName(),
                    CameraSchema.Columns._ID
            );

            Cursor cursor = RawQueryHelper.rawQuery(database, rawQuery);

            if(cursor != null)
            {
                int count = cursor.getCount();

                // moveToFirst followed by the do-while visits every row; the count check keeps
                // readCamera from running on an empty cursor.
                if(count > 0) {
                    cursor.moveToFirst();
                    do {
                        items.add(CameraSchema.readCamera(cursor));
                    } while(cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception ex) {
            String val = "EXCEPTION" + ex.getMessage();
            // Clearing drops any cameras read before the failure, so callers get either all rows
            // or none.
            items.clear();
        }

        return items;
    }

    /**
     * Reads SELECT COUNT(*) through DatabaseUtils.longForQuery, which returns the first column of
     * the first row, and narrows it to int. A failure returns 0, the same as an empty table.
     */
    @Override
    public synchronized int getCount() {
        try {
            String rawQuery = "SELECT COUNT(*) FROM " + CameraSchema.getTableName() + ";";

            int itemCount = (int)DatabaseUtils.longForQuery(database, rawQuery,  null);

            String itemCountDesc = Integer.toString(itemCount);

            return itemCount;

        } catch (Exception ex) {
            String val = "EXCEPTION" + ex.getMessage();
        }

        return 0;
    }

    /**
     * Validates the fields, inserts one row and returns its new row id. Returns -1 when validation
     * fails, the insert reports an error or an exception is thrown. codec must be non-null, since
     * codec.toString() runs before validation.
     */
    @Override
    public synchronized long addCamera(CameraCodec codec, String url, int portNumber, int mediaPort, String userName, String password, String name, boolean enabled, boolean hasZoom, boolean reverseUpDownControl, boolean reverseLeftRightControl) {

        String addDescription = String.format(
                Locale.US,
                "add: %s, %d, %d, %s, %s, %s, %s, %s, %s, %s",
                codec.toString(), portNumber, mediaPort, userName, password, name, Strings.booleanToString(enabled), Strings.booleanToString(hasZoom), Strings.booleanToString(reverseUpDownControl), Strings.booleanToString(reverseLeftRightControl));


        // Rejected input returns before any database access.
        if(!CameraValidator.isValid(
                codec, url, portNumber, mediaPort, userName, password, name, enabled, hasZoom, reverseUpDownControl, reverseLeftRightControl
        )){
            return -1L;
        }

        ContentValues contentValues = CameraSchema.toContentValues(
                codec, url, portNumber, mediaPort, userName, password, name, enabled, hasZoom, reverseUpDownControl, reverseLeftRightControl
        );

        try {
            // SQLiteDatabase.insert returns -1 on a failed insert rather than throwing, and that
            // value is passed through unchanged.
            long result = database.insert(CameraSchema.getTableName(), null, contentValues);

            if (result != -1L) {
                String resultDescription = String.format(
                        Locale.US,
                        "added camera with id=%d",
                        result
                );
            }

            return result;
        } catch (Exception ex) {
            String val = "EXCEPTION" + ex.getMessage();
        }

        return -1L;
    }

    /**
     * Deletes row by row through removeCamera, using the ids from one getCameras snapshot; if
     * getCameras fails, its empty list means nothing is removed.
     */
    @Override
    public synchronized void removeAll() {
        List<CameraInfo> cameras = getCameras();

        for(CameraInfo camera : cameras) {
            removeCamera(camera.index);
        }
    }

    /**
     * Returns true only when the delete removes at least one row. A missing row, a row read with
     * index -1, zero deletions or an exception each give false.
     */
    public synchronized boolean removeCamera(long index) {
        String indexStr = Long.toString(index);

        CameraInfo item = getCamera(index);
        if(item == null || getCamera(index).index == -1L) {
            String.format(
                    "%s: item with id=%d does not exist!",
                    CameraSchema.getTableName(),
                    index
            );

            return false;
        }

        try {
            String deleteAttribute = CameraSchema.Columns._ID;
            // For index 7 the where clause is _id = 7; passing null as whereArgs means nothing is
            // bound.
            String deleteValue = String.format("%s = %d", deleteAttribute, index);

            int count = database.delete(CameraSchema.getTableName(), deleteValue, null );

            if (count == 0)
                String.format(
                        Locale.US,
                        "deleted camera with id=%d",
                        index
                );
            else if (count == 1)
                String.format(
                        Locale.US,
                        "failed to delete camera with id=%d",
                        index
                );
            else if (count > 1)
                String.format(
                        Locale.US,
                        "deleted %d cameras with id=%d, should be 1!",
                        index
                );

            if(count <= 0) {
                return false;
            }
        } catch (Exception ex) {
            String val = "EXCEPTION" + ex.getMessage();
            return false;
        }

        return true;
    }

}
