/*
 * Ends the current screen for sign-out by setting a result code and finishing the activity, first
 * asking for confirmation when the user is signed in and a stored setting requests it. The
 * dialog's checkbox can turn that confirmation off for later sign-outs.
 */
package app.camera.flow;

import android.app.Activity;
import android.content.Context;

import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.ui.activities.CameraViewActivity;
import com.ixtaria.occm.ui.activities.CamerasListviewActivity;
import com.ixtaria.xfoscamviewerdemo.R;

public class SignOutHandler {

    private OccmApplication application;
    private Activity activity;
    private Context context;

    public SignOutHandler(OccmApplication application,Activity activity) {
        this.application = application;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    private void showSignOutConfirm() {
        ActionDialog ad = DialogFactory.createDialog(
                activity,
                context.getString(R.string.dialog_generic__sign_out),
                context.getString(R.string.prompts__confirm_sign_out),
                context.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                context.getString(R.string.dialog_generic__sign_out),
                context.getString(R.string.dialog_generic__cancel),
                true,
                new ActionDialog.Callback() {
                    @Override
                    public void onAccept() {

                    }

                    @Override
                    public void onDecline() {

                    }

                    // Only onCancel signs out; onAccept and onDecline leave the activity open.
                    @Override
                    public void onCancel() {
                        finishWithResult();
                    }

                    @Override
                    public void onToggle(boolean isChecked) {
                        // Checking "do not show next time" stores false, so requestSignOut then
                        // finishes without asking.
                        application.getAppSettings().setAskUserConfirmationToSignOut(isChecked==false);
                    }
                }
        );
        ad.show2();
    }

    /**
     * The result code depends on the activity type: 3 for CamerasListviewActivity, 52 for
     * CameraViewActivity, otherwise -1, which is the value of Activity.RESULT_OK.
     */
    private int getResultCode() {
        int res = -1;

        if (activity instanceof CamerasListviewActivity) {
            res = 3;
        } else if (activity instanceof CameraViewActivity) {
            res = 52;
        }
        return res;
    }

    private void finishWithResult()
    {
        // The result is set before finish so it is delivered with the finished activity.
        activity.setResult(getResultCode());
        activity.finish();
    }

    public void requestSignOut()
    {
        // A user who is not signed in gets no dialog and the activity finishes straight away.
        if (application.isSignedIn() && application.getAppSettings().isAskUserConfirmationToSignOut()) {
            showSignOutConfirm();
        }
        else {
            finishWithResult();
        }
    }

}
