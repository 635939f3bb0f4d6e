/*
 * Acts as the entry point that routes to the next screen on every resume. Depending on
 * preferences, it shows the splash screen, redirects through StartupRedirector when auto-login has
 * a session, or opens the list or grid camera activity. Results from the splash screen and the
 * camera activity come back through onActivityResult. Android delivers them before the following
 * onResume, which then runs the routing again or finishes this activity.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtaria.util.BundleFormatter;
import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.core.config.AppPreferences;
import com.ixtaria.xcamviewapp.core.session.SessionHolder;
import com.ixtaria.xcamviewapp.core.settings.AppPrefs;
import com.ixtaria.xcamviewapp.core.settings.AppSettings;
import com.ixtaria.xcamviewapp.core.service.ServiceLauncher;
import com.ixtaria.xcamviewapp.ui.startup.StartupRedirector;

import java.util.Locale;

public class HomeActivity extends Activity {
    private static final String TAG = "home_activity";
    private static final int REQUEST_SPLASH = 9001;
    private static final int REQUEST_ACTIVITY = 9002;

    private boolean listRequested = false;

    /**
     * Picks the list activity only when the view mode is exactly "list"; any other mode opens the
     * grid.
     */
    private void startCameraView() {
        if (AppPrefs.get(getApplicationContext()).getViewMode().equals("list")) {
            startActivityForResult(new Intent(HomeActivity.this, CamerasListviewActivity.class), REQUEST_ACTIVITY);
        } else {
            startActivityForResult(new Intent(HomeActivity.this, CamerasGridviewActivity.class), REQUEST_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG,
                    String.format(Locale.US, "request=%d, result=%d", requestCode, resultCode));
        }

        if (requestCode == REQUEST_SPLASH) {
            // Splash results 0 and 3 to 6 do nothing here, so the following onResume routes again.
            // Result 2 and any unknown code close this activity.
            switch (resultCode) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                case 2:
                    finish();
                    break;
                default:
                    assert (false);
                    finish();
                    break;
            }
        } else if (requestCode == REQUEST_ACTIVITY) {
            // Result 1 marks a list request for the next onResume. Result 0 and every other code
            // close this activity, so leaving the camera screen also leaves the app's entry point.
            switch (resultCode) {
                case 0:
                    finish();
                    break;
                case 1:
                    listRequested = true;
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            assert (false);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.get(this).isOptionDefaultEnabled()) {
            AppSettings.get(this).setOptionEnabled(true);
        }

        // Clears the startup flag each time this activity is created.
        AppPrefs.get(this).setStartupFlag(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on resume");
        }

        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "Handle intent");
        }

        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "--intent:     " + getIntent().toString());
        }
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "--categories: " + getIntent().getCategories());
        }
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "--action:     " + getIntent().getAction());
        }
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG,
                    "--extras:     " + ((getIntent().getExtras() == null) ? "" :
                            BundleFormatter.format(getIntent().getExtras())));
        }

        ServiceLauncher.ensureRunning(getApplicationContext());

        // Auto-login is switched off when no session exists, so the redirect branch below only
        // runs when a session is present.
        if (AppPrefs.get(this).isAutoLogin() && SessionHolder.getSession(this) == null) {
            AppPrefs.get(this).setAutoLogin(false);
        }

        // Checked in order: splash, then auto-login redirect, then the camera view. Both remaining
        // branches open the camera view; a pending list request is also cleared.
        if (AppPrefs.get(this).shouldShowSplashScreen()) {
            startActivityForResult(
                    new Intent(HomeActivity.this, SplashScreenActivity.class),
                    REQUEST_SPLASH);
        } else if (AppPrefs.get(this).isAutoLogin()) {
            new StartupRedirector(this, SessionHolder.getSession(getApplicationContext()))
                    .redirect();
        } else if (listRequested) {
            startCameraView();
            listRequested = false;
        } else {
            startCameraView();
        }
    }
}
