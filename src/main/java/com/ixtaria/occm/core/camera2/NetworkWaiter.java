package com.ixtaria.occm.core.camera2;

import android.app.Activity;
import android.os.SystemClock;

import com.ixtaria.occm.core.OccmApplication;

/**
 * Waits, off the UI thread, until the device has a network connection, for up to 10 seconds.
 * The callback runs on the activity's UI thread with 0 when connected, 1 when the wait timed out.
 */
public class NetworkWaiter {
    private static final long TIMEOUT_MILLISECONDS = 10000;
    private static final long STEP_MILLISECONDS = 250;

    public interface WaitCallback {
        void onWaitDone(int code);
    }

    private final OccmApplication app;
    private final Activity activity;
    private final WaitCallback callback;

    public NetworkWaiter(OccmApplication app, Activity activity, WaitCallback callback) {
        this.app = app;
        this.activity = activity;
        this.callback = callback;
    }

    public void waitForNetwork() {
        new Thread(() -> {
            long end = SystemClock.elapsedRealtime() + TIMEOUT_MILLISECONDS;
            while (!app.getHub().isConnected() && SystemClock.elapsedRealtime() < end) {
                SystemClock.sleep(STEP_MILLISECONDS);
            }
            final int code = app.getHub().isConnected() ? 0 : 1;
            activity.runOnUiThread(() -> callback.onWaitDone(code));
        }, "network-waiter").start();
    }
}
