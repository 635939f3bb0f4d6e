/*
 * Warns, while a camera is being added, that it can only be reached remotely. It uses an
 * ActionDialog with OK and Cancel labels and a do-not-show-again checkbox and passes the dialog's
 * button events on to the caller's Callback. Unlike the mobile network and setup warnings, this
 * class stores nothing when the checkbox is toggled.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;

public class RemoteOnlyWarning {
    public interface Callback {
        void onAccept();
        void onDecline();
    }

    public void show(OccmApplication app, Activity activity, Callback callback) {
        // The title and text come from the application context, while the checkbox and button
        // labels come from the activity.
        Context context = app.getApplicationContext();

        ActionDialog dialog =
                DialogFactory.createDialog(activity,
                                           context.getString(R.string.dialog_add_camera_remote_only_warning__title),
                                           context.getString(R.string.dialog_add_camera_remote_only_warning__text),
                                           activity.getString(R.string.dialog_generic__do_not_show_next_time),
                                           false,
                                           activity.getString(R.string.dialog_generic__ok),
                                           activity.getString(R.string.dialog_generic__cancel),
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

                    @Override
                    public void onToggle(boolean checked) {
                        // intentionally left blank
                    }
                });

        dialog.show2();
    }
}
