/*
 * When run, builds and shows the error dialog for NetworkErrorReporter, which posts it with
 * runOnUiThread. Retry and the connection-params button are handled by RetryListener and
 * SettingsListener, which read this object's package-private fields.
 */
package app.camera.flow;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.xfoscamviewerdemo.R;

class ErrorDialogRunnable implements Runnable {

    final Activity activity;
    final String message;
    final Runnable retryAction;
    final CameraConfig camera;

    ErrorDialogRunnable(NetworkErrorReporter errorReporter, Activity activity,String message,Runnable retryAction,CameraConfig camera) {
        this.activity=activity;
        this.message=message;
        this.retryAction=retryAction;
        this.camera=camera;
    }

    @Override
    public void run() {
        AlertDialog.Builder errDlg = new AlertDialog.Builder(activity);
        errDlg.setTitle(activity.getString(R.string.prompts__error));
        errDlg.setMessage(message);
        errDlg.setNegativeButton(activity.getString(R.string.activity_cameras_listgrid__retry), new RetryListener(this));
        errDlg.setNeutralButton(activity.getString(R.string.menu__camera_settings__in_app__connection_params), new SettingsListener(this));
        // Close has no listener and only dismisses the dialog.
        errDlg.setPositiveButton(activity.getString(R.string.prompts__close),null);
        errDlg.show();
    }
}
