/*
 * Receives step, failure and success reports from a UpnpManager run started by UpnpSetTask and
 * feeds them back into the task's UpnpSettingsController. Both final callbacks record the outcome
 * in the controller's pendingState, dismiss the progress overlay, release the orientation lock the
 * task took, and ask the controller to show the result dialog.
 */
package app.camera.upnp;

import com.ixtaria.occm.core.camera2.UpnpManager;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import app.ui.progress.ProgressOverlay;
import app.camera.view.OrientationLock;

class UpnpSetCallback implements UpnpManager.Listener
{
    final UpnpSetTask task;
    final ProgressOverlay progress;

    UpnpSetCallback(UpnpSetTask task, ProgressOverlay progress)
    {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void onStep(UpnpManager.UpnpStep step)
    {
        String message = "set camera upnp task: new state: " + step;

        // Only this step changes the overlay text; every other step keeps the message set when the
        // task started.
        if (step == UpnpManager.UpnpStep.WaitingForCameraToBeReachableUsingExternalIp) {
            progress.updateMessage("Testing external address ...");
        }
    }

    @Override
    public void onError(UpnpManager.UpnpError error)
    {
        error.toString();

        // This is stored before showUpnpResult because getUpnpMessage reads it to pick the
        // router-specific error text.
        task.controller.pendingState = error;
        progress.dismissWhenReady();

        OrientationLock.unlock(task.controller.activity);
        task.controller.showUpnpResult(task.enabled, false);
    }

    @Override
    public void onSuccess(Address newLocalAddr, Address newExtAddr)
    {
        String message = "done: new-local-addr=" + newExtAddr.toString() + ", new-ext-addr=" + newExtAddr.toString();

        task.controller.pendingState = UpnpManager.UpnpError.None;

        task.controller.app.getConnectionFactory().setSecondaryAddress(task.controller.camera.id, newLocalAddr);
        task.controller.app.getConnectionFactory().setPrimaryAddress(task.controller.camera.id, newExtAddr);
        // upnpEnabled changes only here, on success, so a failed run leaves onUpnpSwitchChanged
        // comparing against the old state.
        task.controller.upnpEnabled = task.enabled;
        progress.dismissWhenReady();


        OrientationLock.unlock(task.controller.activity);
        task.controller.showUpnpResult(task.enabled, true);
    }
}
