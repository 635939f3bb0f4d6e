/*
 * Starts the camera-related screens and passes their input mostly through app settings rather than
 * intent extras. Each method stores the camera id, mode or read-only flag in AppPreferences before
 * starting the target activity, so that activity reads its input from settings. openCameraView
 * also puts the id and a fullscreen flag into the intent. The camera view and setup-credentials
 * screens are started for a result under the caller's request code.
 */
package com.ixtaria.occm.ui.activities.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.ui.activities.CameraViewActivity;
import com.ixtaria.occm.ui.activities.ConnectionParamsActivity;
import com.ixtaria.occm.ui.activities.HackFixActivity;
import com.ixtaria.occm.ui.activities.SetupCredentialsActivity;

public class CameraNavigator {
    public static void openCameraView(OccmApplication app, Activity activity, int settingsCode, String cameraId, boolean fullscreen) {

        // Stored in settings as well as in the extras below, so either source gives the same id.
        app.getSettings().setCameraviewCameraId(cameraId);

        Bundle b = new Bundle();

        b.putString("camera_id", cameraId);
        b.putBoolean("fullscreen", fullscreen);

        Intent intent = new Intent(activity, CameraViewActivity.class);
        intent.putExtras(b);

        activity.startActivityForResult(intent, settingsCode);
    }

    /**
     * No extras are sent; ConnectionParamsActivity gets mode, camera id and read-only flag only
     * from the three settings written here.
     */
    public static void openConnectionParams(OccmApplication app, Activity activity, int mode, String cameraId, boolean readOnly) {

        app.getSettings().setCameraInputMode(mode);
        app.getSettings().setCameraInputCameraId(cameraId);
        app.getSettings().setCameraInputReadOnly(readOnly);

        activity.startActivity(new Intent(activity, ConnectionParamsActivity.class));
    }

    public static void openHackFix(Activity activity) {

        Intent intent = new Intent(activity, HackFixActivity.class);

        activity.startActivity(intent);
    }



    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    public static void openUrl(Activity activity, String url0) {

        Uri uri = Uri.parse(url0);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        activity.startActivity(intent);
    }

    /**
     * The result comes back to the calling activity's onActivityResult under settingsCode.
     */
    public static void openSetupCredentials(OccmApplication app, Activity activity, int settingsCode, String cameraId) {

        app.getSettings().setSetupCameraId(cameraId);

        Intent intent = new Intent(activity, SetupCredentialsActivity.class);

        activity.startActivityForResult(intent, settingsCode);
    }
}
