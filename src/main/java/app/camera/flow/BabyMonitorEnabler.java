/*
 * Enables baby monitor mode for one camera through a chain of checks started on a worker thread.
 * enableInBackground runs checkDirectMode, which requires the direct-connection setting;
 * confirmEnable and confirmDisclaimer then each show an optional dialog before handing on to the
 * next step. finishEnable, reached only at the end of that chain, writes the mode and camera id to
 * settings, tells the device manager and calls the caller's Callback. Each dialog's checkbox turns
 * its own step off for later runs by clearing a stored setting.
 */
package app.camera.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.xfoscamviewerdemo.R;

public class BabyMonitorEnabler {
    private Context context;
    private Activity activity;
    private OccmApplication application;
    private CameraConfig camera;
    private Callback callback;

    public static interface Callback {
        void onEnabled();
    }

    public BabyMonitorEnabler(Activity activity,CameraConfig camera,Callback callback) {
        // Strings are read from the application context, while dialogs are built on the activity,
        // which gives them a window to attach to.
        this.context=activity.getApplicationContext();
        this.activity=activity;
        this.application=(OccmApplication)activity.getApplication();
        this.camera=camera;
        this.callback=callback;
    }

    /**
     * If direct connection is off the chain stops here: only a warning is shown and the callback
     * is never called.
     */
    private void checkDirectMode() {
        if (application.getAppSettings().isDirectConnectionEnabled()) {
            confirmEnable();
        }
        else {
            // runs on a background thread; dialogs must be shown on the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder errMsg = new AlertDialog.Builder(activity);
                    errMsg.setTitle(context.getString(R.string.dialog_generic__warning));
                    errMsg.setMessage(context.getString(R.string.baby_monitor_mode__direct_connection_mode_required));
                    // Close has a null listener, so it only dismisses the warning.
                    errMsg.setPositiveButton(context.getString(R.string.prompts__close), null);
                    errMsg.show();
                }
            });
        }
    }

    private void finishEnable() {
        // Settings are written before the device manager and the callback hear of it, so both run
        // after the new mode and camera id are stored.
        application.getSettings().setBabyMonitorModeEnabled(true);

        application.getSettings().setBabyMonitorCameraId(camera.id);
        application.getLocalService().getDeviceManager().onBabyMonitorModeEnabled(camera.id);

        callback.onEnabled();
    }

    private void confirmEnable() {
        // When this setting is off the dialog is skipped and the flow continues directly to the
        // disclaimer step.
        if (application.getAppSettings().isBabyMonitorAskForConfirmationOnEnabling()) {
            ActionDialog ad = DialogFactory.createDialog(
                    activity,
                    context.getString(R.string.baby_monitor_mode__baby_monitor_mode),
                    context.getString(R.string.baby_monitor_mode__on_enabling_confirmation_dialog_message), // initial message
                    context.getString(R.string.dialog_generic__do_not_show_next_time),
                    false,
                    context.getString(R.string.dialog_generic__yes),
                    context.getString(R.string.dialog_generic__no),
                    true,
                    new ActionDialog.Callback() {
                        @Override
                        public void onAccept() {

                        }

                        @Override
                        public void onDecline() {

                        }

                        // Only onCancel continues the chain; onAccept and onDecline end it without
                        // enabling.
                        @Override
                        public void onCancel() {
                            confirmDisclaimer();
                        }

                        @Override
                        public void onToggle(boolean isChecked) {
                            String message = "checked=" + Boolean.toString(isChecked);
                            // Checking "do not show next time" stores false, which makes the next
                            // enable skip this dialog.
                            application.getAppSettings().setBabyMonitorAskForConfirmationOnEnabling(isChecked == false);
                        }
                    });
            ad.show2();
        }
        else {
            confirmDisclaimer();
        }
    }

    private void confirmDisclaimer() {
        if (application.getAppSettings().isBabyMonitorShowDisclaimerOnEnabling()) {
            ActionDialog ad = DialogFactory.createDialog(
                    activity,
                    context.getString(R.string.dialog_baby_monitor_disclaimer__title),
                    context.getString(R.string.dialog_baby_monitor_disclaimer__message), // initial message
                    context.getString(R.string.dialog_generic__do_not_show_next_time),
                    false,
                    context.getString(R.string.dialog_generic__yes),
                    context.getString(R.string.dialog_generic__no),
                    true,
                    new ActionDialog.Callback() {
                        @Override
                        public void onAccept() {

                        }

                        @Override
                        public void onDecline() {

                        }

                        // onCancel is the only path from this dialog to finishEnable.
                        @Override
                        public void onCancel() {
                            finishEnable();
                        }

                        @Override
                        public void onToggle(boolean isChecked) {
                            String message = "checked=" + Boolean.toString(isChecked);
                            // Stored inverted like the confirmation checkbox, so checking it hides
                            // the disclaimer on later enables.
                            application.getAppSettings().setBabyMonitorShowDisclaimerOnEnabling(isChecked == false);
                        }
                    });
            ad.show2();
        }
        else
        {
            finishEnable();
        }
    }

    /**
     * Returns at once; when both dialog steps are skipped, finishEnable and so onEnabled run on
     * this worker thread rather than the UI thread.
     */
    public void enableInBackground() {
        (new Thread()
            {
                @Override
                public void run() {
                    checkDirectMode();
                }
            }
        ).start();

    }



}
