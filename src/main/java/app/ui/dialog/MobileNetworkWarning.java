/*
 * Warns about downloading images over a mobile network in an ActionDialog with OK and Cancel
 * labels and a do-not-show-again checkbox, and passes the dialog's events on to the caller's
 * Callback. Ticking the checkbox stores the setting at once, before any button is pressed, so it
 * is kept even if the dialog is then cancelled.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;

public class MobileNetworkWarning {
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
                            context.getString(R.string.dialog_mobile_network_warning__title),
                            context.getString(R.string.dialog_mobile_network_warning__text),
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

                                // Stores the inverse of checked: ticking do-not-show-again sets
                                // the warn flag to false, and unticking sets it back to true.
                                @Override
                                public void onToggle(boolean checked) {
                                    app.getAppSettings().setWarnUserAboutDownloadingImagesOnMobileNetwork(!checked);
                                }
                            });

        dialog.show2();
    }
}
