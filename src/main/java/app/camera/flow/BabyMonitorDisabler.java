/*
 * Turns baby monitor mode off by stopping the running session through SessionStopper and then
 * calling the caller's Callback. requestDisable is the entry point: it either asks first with a
 * dialog or stops at once, depending on a stored app setting that the dialog's own checkbox can
 * change.
 */
package app.camera.flow;

import android.app.Activity;
import android.content.Context;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera2.SessionStopper;
import com.ixtaria.xfoscamviewerdemo.R;

public class BabyMonitorDisabler {
    private Context context;
    private Activity activity;
    private OccmApplication application;
    /**
     * Called only from the SessionStopper stop callback built in stopBabyMonitor, so a dialog
     * answer other than onCancel leaves it uncalled.
     */
    private Callback callback;

    public static interface Callback {
        void onStopped();
    }

    public BabyMonitorDisabler(Context context,Activity activity,Callback callback) {
        this.context=context;
        this.activity=activity;
        this.application=(OccmApplication)activity.getApplication();
        this.callback=callback;
    }

    private void stopBabyMonitor()
    {
        // Wraps the caller's callback so it fires from SessionStopper's own onStopped, whenever
        // that arrives.
        SessionStopper.StopCallback onSessionStopped = new SessionStopper.StopCallback() {
            @Override
            public void onStopped() {
                callback.onStopped();
            }
        };
        SessionStopper ss = new SessionStopper();
        ss.stopSession(application,onSessionStopped);
    }

    private void showDisableConfirm() {
        ActionDialog ad = DialogFactory.createDialog(
                activity,
                context.getString(R.string.baby_monitor_mode__baby_monitor_mode),
                context.getString(R.string.baby_monitor_on_disabling_confirmation_dialog_message),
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

                    // Only onCancel goes on to stop the session; onAccept and onDecline leave the
                    // monitor running.
                    @Override
                    public void onCancel() {
                        stopBabyMonitor();
                    }

                    @Override
                    public void onToggle(boolean isChecked) {
                        String message="checked="+isChecked;
                        // The checkbox means "do not show next time", so its value is stored
                        // inverted: checked sets the show-warning setting to false and
                        // requestDisable then skips this dialog.
                        application.getAppSettings().setBabyMonitorShowWarningOnDisabling(isChecked==false);
                    }
                });
        ad.show2();
    }

    public void requestDisable() {
        // A null activity or a false setting skips the dialog and stops straight away.
        if (activity!=null && application.getAppSettings().isBabyMonitorShowWarningOnDisabling()) {
            showDisableConfirm();
        }
        else {
            stopBabyMonitor();
        }
    }

}
