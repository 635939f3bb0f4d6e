package com.ixtaria.occm.core.camera2;

import android.Manifest;
import android.os.Environment;

import com.ixtaria.occm.core.OccmApplication;

import java.io.File;

import app.device.util.PermissionUtils;

/**
 * Prepares the storage that snapshots and recordings are written to. The application cannot ask
 * the user for the permission itself; where it is missing, the storage is left alone.
 */
public class StoragePermissions {

    public static void ensureStoragePermission(OccmApplication app) {
        if (PermissionUtils.hasPermissions(app, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (pictures != null) {
                pictures.mkdirs();
            }
        }
    }
}
