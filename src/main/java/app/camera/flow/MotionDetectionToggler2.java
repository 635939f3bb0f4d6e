/*
 * Flips a camera's motion-detection arming: it reads the current state from the device and writes
 * the opposite. On success it records the new state in the app's connection factory and clears the
 * cloud-sync state for that camera. The work runs on a new thread and reports through Listener;
 * getMotionDetectionMessage turns a result into one of four user messages.
 */
package app.camera.flow;

import android.app.Activity;
import android.content.Context;

import app.camera.CameraDevice;
import app.camera.CameraFactory;
import app.camera.view.OrientationLock;
import app.stream.StreamInfo;
import camera.probe.error.ProbeException;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.xfoscamviewerdemo.R;
import net.jalvovia.HttpFetcher;
import util.bool.TriState;

public class MotionDetectionToggler2 {

    public static interface Listener {
        enum ToggleError {
            None,
            FailedToResolveCurrentMotionDetectionState
        }
        void onStart();
        void onError(ToggleError error);
        void onResult(boolean newMotionDetectionState,boolean success);
    }

    /**
     * isOn and success pick one of four strings; for example isOn false with success false gives
     * the failed-to-disarm text.
     */
    public static String getMotionDetectionMessage(Context context,boolean isOn,boolean success) {
        String msg;
        if (success) {
            if (isOn) {
                msg = context.getString(R.string.prompts__armed_motion_detection);
            }
            else {
                msg = context.getString(R.string.prompts__disarmed_motion_detection);
            }
        }
        else {
            if (isOn) {
                msg = context.getString(R.string.prompts__failed_to_arm_motion_detection);
            }
            else {
                msg = context.getString(R.string.prompts__failed_to_disarm_motion_detection);
            }
        }
        return msg;
    }

    public void toggleMotionDetection(final OccmApplication app, final Activity activity, final CameraConfig camera, final StreamInfo streamInfo, final HttpFetcher fetcher, final Listener listener) {

        // Locked on the caller's thread and released in the worker's finally block, so it is
        // undone even when a runtime exception ends the thread.
        OrientationLock.lock(activity);

        // fails early when no camera is given
        camera.toString();

        (new Thread() {
            @Override
            public void run() {
                // Every listener call runs on the worker thread, and a null listener is allowed.
                if (listener != null) {
                    listener.onStart();
                }
                try {
                    CameraDevice cd = CameraFactory.create(streamInfo, fetcher);

                    TriState currentState = cd.getMotionArmed();

                    // Only TriState.True counts as on, so False or any other state leads to
                    // arming.
                    boolean isCurrentlyOn = currentState == TriState.True;

                    boolean newState = isCurrentlyOn == false;

                    try {
                        cd.setMotionArmed(newState);


                        // These two updates run only after setMotionArmed returns normally, so a
                        // failed write leaves stored state alone.
                        app.getConnectionFactory().setMotionEnabled(camera.id, newState);
                        app.getLocalService().getCloudSync().clearState(camera.id);

                        if (listener != null) {
                            listener.onResult(newState, true);
                        }
                    } catch (ProbeException px) {
                        if (listener != null) {
                            listener.onResult(newState, false);
                        }
                    }
                } catch (ProbeException px) {
                    if (listener != null) {
                        listener.onError(Listener.ToggleError.FailedToResolveCurrentMotionDetectionState);
                    }
                } finally {
                    OrientationLock.unlock(activity);
                }
            }
        }).start();
    }
}
