/*
 * Per-activity record kept by OrientationLock: the activity's class name, how many locks it holds,
 * and its orientation when the record was created, joined by toString.
 */
package app.camera.view;

import android.app.Activity;

import java.util.Locale;

public class LockState {
    int orientation = 0;
    String activityName;
    int lockCount = 0;

    public LockState(Activity activity) {
        activityName = activity.getClass().getName();
        lockCount = 0;
        orientation = activity.getResources().getConfiguration().orientation;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, %d, %s", activityName, lockCount,
                OrientationLock.orientationName(orientation));
    }
}
