/*
 * Handles the connection-params button of ErrorDialogRunnable by opening a
 * ReadOnlyConnectionPrompt for the same activity and camera the error dialog was built with.
 */
package app.camera.flow;

import android.content.DialogInterface;

class SettingsListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable errorDialogRunnable;

    SettingsListener(ErrorDialogRunnable errorDialogRunnable) {
        this.errorDialogRunnable=errorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        (new ReadOnlyConnectionPrompt(
                errorDialogRunnable.activity,
                errorDialogRunnable.camera)).requestConnectionParams();
    }
}
