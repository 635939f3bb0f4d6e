/*
 * Defines the camera table: its name, CREATE statement and column names. Converts between camera
 * fields and table rows. toContentValues builds the row written by
 * SqliteCameraRepository.addCamera. readCamera maps a row from SELECT * back to a CameraInfo by
 * column position, so the column order in createTableSql must match the order readCamera reads.
 */
package com.ixtaria.occm.core.storage.sqlite.schema;

import android.content.ContentValues;
import android.database.Cursor;

import app.stream.CameraCodec;
import util.text.Strings;
import com.ixtaria.occm.core.model.camera.CameraInfo;

public class CameraSchema {
    private static String tableName = "USER_CAMERA";

    public static String getTableName() {
        return tableName;
    }

    /**
     * With autoincrement on _id, SQLite never reuses the id of a deleted row. Text columns use
     * collate nocase, so comparisons on them ignore ASCII case.
     */
    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(getTableName()).append("(");
        sql.append("   _id integer primary key autoincrement, ");
        sql.append("  device_type text    collate nocase not null,");
        sql.append("  url text    collate nocase not null,");
        sql.append("  port integer not null,");
        sql.append("  media_port integer not null,");
        sql.append("  user_name text    collate nocase not null,");
        sql.append("  password text    collate nocase not null,");
        sql.append("  name text    collate nocase not null,");
        sql.append("  enabled integer not null,");
        sql.append("  has_zoom integer not null,");
        sql.append("  reverse_up_down_control integer not null,");
        sql.append("  reverse_left_right_control integer not null");
        sql.append(");");

        return sql.toString();
    }

    /**
     * The cursor must be positioned on a row with its columns in table order: _id at 0,
     * device_type at 1, and so on up to reverse_left_right_control at 11. Each flag counts as set
     * only when its stored text equals "true".
     */
    public static CameraInfo readCamera(Cursor cursor) {
        CameraInfo camera = new CameraInfo();

        // index advances after every read, so adding or removing a read shifts every later column.
        int index = 0;
        camera.index = cursor.getInt(index++);
        CameraCodec codec = CameraCodec.fromName(cursor.getString(index++));
        String url = cursor.getString(index++);
        int portNumber = cursor.getInt(index++);
        int mediaPortNumber = cursor.getInt(index++);
        camera.userName = cursor.getString(index++);
        camera.password = cursor.getString(index++);

        String name = cursor.getString(index++);

        String enabledStr = cursor.getString(index++);
        boolean enabled = enabledStr.equals("true");
        String hasZoomStr = cursor.getString(index++);
        boolean hasZoom = hasZoomStr.equals("true");
        String reverseUpDownStr = cursor.getString(index++);
        boolean reverseUpDown = reverseUpDownStr.equals("true");
        String reverseLeftRightStr = cursor.getString(index++);
        boolean reverseLeftRight = reverseLeftRightStr.equals("true");

        return camera;
    }

    /**
     * Maps each argument to its column and leaves _id out so SQLite assigns it. Ports are stored
     * as text such as "554", which the integer column's affinity turns into the integer 554.
     */
    public static ContentValues toContentValues(CameraCodec codec, String url, int portNumber, int mediaPort, String userName, String password, String name, boolean enabled, boolean hasZoom, boolean reverseUpDownControl, boolean reverseLeftRightControl ) {
        ContentValues values = new ContentValues();

        values.put(Columns._DEVICE_TYPE, codec.toString());
        values.put(Columns._URL, url);
        values.put(Columns._PORT, Integer.toString(portNumber));
        values.put(Columns._MEDIA_PORT, Integer.toString(mediaPort));
        values.put(Columns._USER_NAME, userName);
        values.put(Columns._PASSWORD, password);
        values.put(Columns._NAME, name);
        // Flags are written as the text Strings.booleanToString produces; readCamera compares that
        // stored text with "true".
        values.put(Columns._ENABLED, Strings.booleanToString(enabled));
        values.put(Columns._HAS_ZOOM, Strings.booleanToString(hasZoom));
        values.put(Columns._REVERSE_UP_DOWN_CONTROL, Strings.booleanToString(reverseUpDownControl));
        values.put(Columns._REVERSE_LEFT_RIGHT_CONTROL, Strings.booleanToString(reverseLeftRightControl));

        return values;
    }

    /**
     * These names must match the columns in createTableSql; toContentValues and the repository
     * queries address columns through these constants.
     */
    public static class Columns {
        public static final String _ID = "_id";

        public static final String _DEVICE_TYPE = "device_type";
        public static final String _URL = "url";
        public static final String _PORT = "port";
        public static final String _MEDIA_PORT = "media_port";
        public static final String _USER_NAME = "user_name";
        public static final String _PASSWORD = "password";
        public static final String _NAME = "name";
        public static final String _ENABLED = "enabled";
        public static final String _HAS_ZOOM = "has_zoom";
        public static final String _REVERSE_UP_DOWN_CONTROL = "reverse_up_down_control";
        public static final String _REVERSE_LEFT_RIGHT_CONTROL = "reverse_left_right_control";
    }

}
