/*
 * Picks a message for a failed camera connection from the network state and the camera's addresses
 * and shows it in a retry dialog, or shows nothing when none of its cases apply.
 */
package app.camera.flow;

import android.app.Activity;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.xfoscamviewerdemo.R;

public class NetworkErrorReporter {

    private void showErrorDialog(Activity activity,CameraConfig camera,String message,Runnable onRetry) {
       // Posted to the UI thread so reportConnectionError can be called from any thread.
       activity.runOnUiThread(new ErrorDialogRunnable(this, activity,message,onRetry, camera));
    }

    public void reportConnectionError(OccmApplication app,Activity activity,CameraConfig camera, Address addressUsedForConnection, Runnable onRetry) {

        boolean isInternetConnected = app.getHub().isConnected();
        boolean isRoutable = app.getHub().isMobile();

        // camera and its secondaryAddress must be non-null; a null addressUsedForConnection just
        // counts as not routable.
        boolean hasSecondaryAddress = camera.secondaryAddress.isValid();
        boolean isPrimaryRoutable = addressUsedForConnection!=null && addressUsedForConnection.isValid();

        int res;

        // Cases are tried in order: on a mobile network with a valid secondary address none match,
        // so the method returns, no dialog appears and onRetry is never run.
        if (!isInternetConnected) {
            res = R.string.prompts__no_network_connection;
        }
        else if ( isRoutable && !hasSecondaryAddress) {
            // no secondary address
            res = R.string.prompts_error__camera_does_not_have_an_external_address;
        }
        else if (!isRoutable && !isPrimaryRoutable) {
            res = R.string.prompts_error__could_not_connect_to_camera;
        }
        else {
            // nothing to report
            return;
        }

        showErrorDialog(activity,camera, activity.getString(res),onRetry);
    }

}
