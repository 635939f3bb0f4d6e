/*
 * Shows an alert saying the camera settings could not be retrieved, under a title the caller
 * gives. It can be called from any thread because it posts itself to the UI thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixtaria.xfoscamviewerdemo.R;

public class FailedSettingsDialog {
    public static void showError(final Activity activity, final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the alert when the activity is closing, since a dialog cannot attach to
                // it.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle(title);

                builder.setMessage(activity.getString(R.string.activity_camera_view__prompts__failed_to_retrieve_camera_settings_text));

                builder.setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);

                builder.show();
            }
        });
    }
}
