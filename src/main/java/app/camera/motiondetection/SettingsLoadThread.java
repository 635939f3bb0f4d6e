/*
 * Runs on a background thread. It shows a progress overlay, asks the owner's camera control for
 * its stream profiles, and dismisses the overlay. It then posts a ShowDialogTask to the UI thread,
 * which opens the dialog at the stored position, or shows a failure dialog when the camera call
 * throws ProbeException.
 */
package app.camera.motiondetection;

import com.ixtaria.xfoscamviewerdemo.R;

import app.ui.dialog.FailedSettingsDialog;
import app.ui.progress.ProgressOverlay;
import camera.probe.error.ProbeException;

class SettingsLoadThread extends Thread
{
    final StreamSettingsDialog owner;
    final int dialogPosition;

    SettingsLoadThread(StreamSettingsDialog owner, int dialogPosition)
    {
        this.owner = owner;
        this.dialogPosition = dialogPosition;
    }

    @Override
    public void run()
    {
        ProgressOverlay po = new ProgressOverlay(owner.activity);
        po.showMessage(owner.context.getString(R.string.activity_camera_view__prompts__getting_current_settings));

        try
        {
            owner.cameraSettings.getStreamProfiles();

            po.dismissWhenReady();
            owner.activity.runOnUiThread(new ShowDialogTask(this));
        } catch (ProbeException e)
        {
            po.dismissWhenReady();
            FailedSettingsDialog.showError(owner.activity, owner.context.getString(R.string.activity_camera_view__menu__video));
        }
    }
}
