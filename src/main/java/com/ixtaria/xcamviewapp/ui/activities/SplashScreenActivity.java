/*
 * Splash screen that stays up while the app's StartupTask runs. On create it applies the
 * portrait-only and limited-edition options. On each resume it starts the task and records the
 * start time. When the task reports a result, the result is stored in AppPrefs and set as the
 * activity result. The screen then finishes no sooner than MIN_DISPLAY_MS after that resume.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.core.config.AppPreferences;
import com.ixtaria.xcamviewapp.core.settings.AppPrefs;
import com.ixtaria.xcamviewapp.core.settings.AppSettings;
import com.ixtaria.xcamviewapp.ui.startup.StartupTask;
import com.ixtaria.xcamviewapp.ui.util.ActivityTracker;
import com.ixtaria.xfoscamviewerdemo.R;

public class SplashScreenActivity extends android.app.Activity {
    private static final String TAG = "splash_activity";
    private static final long MIN_DISPLAY_MS = 1000;

    private long startTimeMs = 0;

    private void runStartupSequence() {
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "run startup sequence");

        // The listener clears the pending flag and stores the result in AppPrefs. setResult passes
        // the same code to a caller that started this activity for a result.
        StartupTask task = new StartupTask(activity, activity.getIntent(), activity.getTitle().toString(), new StartupTask.StartupListener() {
            @Override
            public void onStartupFinished(int finalResult) {
                AppPrefs.getInstance(activity).setStartupPending(false);
                AppPrefs.getInstance(activity).setStartupResult(finalResult);

                setResult(finalResult);
                quitAfterDelay();
            }
        });

        task.start();
    }

    // keeps the splash screen visible for at least MIN_DISPLAY_MS
    private void quitAfterDelay() {
        // Polls every 100 ms on a background thread. For example, if startup finishes 300 ms after
        // resume, the loop waits about 700 ms more; if 1000 ms have already passed, it finishes at
        // once. finish runs on the UI thread.
        Thread t = new Thread("QUIT-SPLASH-ACTIVITY") {
            public void run() {
                while (System.currentTimeMillis() - startTimeMs < MIN_DISPLAY_MS) {
                    android.os.SystemClock.sleep(100);
                }

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        };

        t.start();
    }

    // === LIFECYCLE ===
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash_screen);

        AppPreferences appPrefs = AppPreferences.getInstance(this);
        if (appPrefs.isPortraitOnly()) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (appPrefs.isLimitedEdition()) {
            // In the limited edition, the LAN-scan warning is switched back on at every start.
            AppSettings.getInstance(this).setScanLanShowWarningEnabled(true);
        }

        AppPrefs.getInstance(this).setHomeRedirectEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on destroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on pause");

        ActivityTracker.activityPaused(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on restart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on resume");

        ActivityTracker.activityResumed(this);

        // The timer starts at resume, not create, and each resume restarts both the timer and the
        // startup sequence.
        startTimeMs = System.currentTimeMillis();

        assert AppPrefs.getInstance(this).isStartupExpected();

        runStartupSequence();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on stop");
    }
    // === END LIFECYCLE ===

    private Activity activity;
    {
        // An instance initializer runs before the constructor body, so activity is set before any
        // lifecycle method or callback uses it.
        activity = this;
    }
}
