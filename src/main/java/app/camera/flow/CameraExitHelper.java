package app.camera.flow;

import android.app.Activity;

import app.ui.dialog.MobileNetworkWarning;
import com.ixtaria.occm.core.OccmApplication;

public class CameraExitHelper {
    /**
     * setDisabledNotificationsDueToExit runs right after show returns, whatever the answer. The activity finishes
     * only on accept; decline does nothing.
     */
    public static void exitCameraFlow(Activity camerasListViewActivity) {
        OccmApplication occmApp = (OccmApplication) camerasListViewActivity.getApplication();
        (new MobileNetworkWarning()).show(occmApp,camerasListViewActivity, new MobileNetworkWarning.Callback() {
            @Override
            public void onAccept() {
                camerasListViewActivity.finish();
            }

            @Override
            public void onDecline() {

            }

        });
        occmApp.getSettings().setDisabledNotificationsDueToExit(true);
    }
}
