/*
 * Retry-button handler for ErrorDialogRunnable: it posts that dialog's retryAction to the UI
 * thread, which for CameraStarter is its start method.
 */
package app.camera.flow;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable errorDialogRunnable;

    RetryListener(ErrorDialogRunnable errorDialogRunnable) {
        this.errorDialogRunnable=errorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        errorDialogRunnable.activity.runOnUiThread(errorDialogRunnable.retryAction);
    }
}
