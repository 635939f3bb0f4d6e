/*
 * Warns that a camera's setup is not complete and asks a yes or no question in an ActionDialog
 * with a do-not-show-again checkbox, passing the dialog's events on to the caller's Callback. The
 * checkbox is saved to the app settings on every toggle, whichever button later closes the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;

public class SetupIncompleteDialog {
    public interface Callback {
        void onAccept();
        void onDecline();
    }

    public void show(OccmApplication app, Activity activity, Callback callback) {
        // The title and text come from the application context, while the checkbox and the yes and
        // no labels come from the activity.
        Context context = app.getApplicationContext();

        ActionDialog dialog =
                DialogFactory.createDialog(
                                activity,
                                context.getString(R.string.dialog_setup_not_completed_warning__title),
                                context.getString(R.string.dialog_setup_not_completed_warning__text),
                                activity.getString(R.string.dialog_generic__do_not_show_next_time),
                                false,
                                activity.getString(R.string.dialog_generic__yes),
                                activity.getString(R.string.dialog_generic__no),
                                true,
                                new ActionDialog.Callback() {
                                    @Override
                                    public void onAccept() {
                                        callback.onAccept();
                                    }

                                    @Override
                                    public void onDecline() {
                                        callback.onAccept();
                                    }

                                    @Override
                                    public void onCancel() {
                                        callback.onDecline();
                                    }

                                    // Saves the inverse of checked: ticking the box calls
                                    // setWarnUserAboutCameraSetupNotCompleted(false), and
                                    // unticking it restores true.
                                    @Override
                                    public void onToggle(boolean checked) {
                                        app.getAppSettings().setWarnUserAboutCameraSetupNotCompleted(!checked);
                                    }
                                });

        dialog.show2();
    }
}
