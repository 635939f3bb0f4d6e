/*
 * Wraps one indeterminate ProgressDialog for an activity so background threads can show it, change
 * its message and remove it. Every method posts to the UI thread, and the dialog field is touched
 * only there, so calls made from one thread take effect in the order they were made.
 */
package app.ui.progress;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressOverlay {
    private Activity activity;
    private ProgressDialog dialog = null;

    public ProgressOverlay(Activity activity) {
        this.activity = activity;
    }

    public void dismissWhenReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A destroyed activity has already taken the dialog's window away.
                if (dialog == null || activity.isDestroyed())
                    return;

                dialog.dismiss();
                // Cleared so a later dismissWhenReady or updateMessage does nothing to a closed
                // dialog.
                dialog = null;
            }
        });
    }

    public void showMessage(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new message replaces any dialog still open, so each instance has at most one
                // overlay on screen.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The true and false flags make it indeterminate and not cancelable, so the user
                // cannot close it with back.
                dialog = ProgressDialog.show(activity, null, message, true, false);
            }
        });
    }

    public void updateMessage(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before showMessage's post has run, or after a dismissal, this does nothing.
                if (dialog != null)
                    dialog.setMessage(message);
            }
        });
    }
}
