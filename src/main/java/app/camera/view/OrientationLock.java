/*
 * Counts nested orientation locks per activity. The first lock pins the screen to the activity's
 * current portrait or landscape orientation; each unlock lowers the count, and the last one hands
 * orientation back to the sensor and drops the record. Records live in a lazily created static
 * map, and lock and unlock synchronize on the class, so calls from different threads update counts
 * one at a time. Example: lock, lock, unlock leaves the screen pinned; a second unlock releases
 * it.
 */
package app.camera.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

public class OrientationLock {
    /**
     * Keyed by the activity instance itself; an entry stays until its count returns to zero.
     */
    private static Map<Activity, LockState> lockStates = null;

    private static void ensureState(Activity activity) {
        if (lockStates.containsKey(activity) == false) {
            lockStates.put(activity, new LockState(activity));
        }
    }

    private static void ensureStates() {
        if (lockStates == null) {
            lockStates = new HashMap<>();
        }
    }

    synchronized public static void lock(Activity activity) {
        ensureStates();
        ensureState(activity);

        LockState lockState = lockStates.get(activity);
        // Only the first lock reads and pins the orientation; an undefined orientation matches
        // neither case, so nothing is pinned, yet the count still rises.
        if (lockState.lockCount == 0) {
            int currentOrientation = activity.getResources().getConfiguration().orientation;

            switch (currentOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }

        }
        lockState.lockCount = lockState.lockCount + 1;

        String msg = "  " + lockState.toString();
    }

    public static String orientationName(int orientation) {
        String mod = "";
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED: mod = "ORIENTATION_UNDEFINED"; break;
            case Configuration.ORIENTATION_PORTRAIT: mod = "ORIENTATION_PORTRAIT"; break;
            case Configuration.ORIENTATION_LANDSCAPE: mod = "ORIENTATION_LANDSCAPE"; break;
            default: Integer.toString(orientation);
        }
        return mod;
    }

    synchronized public static void unlock(Activity activity) {
        ensureStates();

        LockState lockState = lockStates.get(activity);
        // Unlocking an activity that holds no lock is ignored, so extra unlocks cannot make the
        // count negative.
        if (lockState == null) {
            activity.getClass().getName();
            return;
        }

        if (lockState.lockCount == 0) {
            activity.getClass().getName();
            return;
        }

        lockState.lockCount = lockState.lockCount  - 1;
        if (lockState.lockCount == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            String msg = lockState.toString() + " - UNLOCKED";
            lockStates.remove(activity);
        }
        else {
            String msg = lockState.toString();
        }

    }

}
