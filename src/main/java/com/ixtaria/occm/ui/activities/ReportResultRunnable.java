/*
 * Applies a known-credentials report map on the UI thread with one of three outcomes. An OK entry
 * is copied into the form, stored as the result and saved; a connection failure becomes the
 * screen's result, so the failure label shows; anything else opens a not-successful dialog. In
 * each case the in-progress flag is cleared and the UI refreshed.
 */
package com.ixtaria.occm.ui.activities;

import android.app.AlertDialog;

import com.ixtaria.occm.core.camera2.DeviceProber;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.Map;

class ReportResultRunnable implements Runnable {
    final KnownCredentialsCallback callback;
    final Map map;

    ReportResultRunnable(KnownCredentialsCallback callback, Map map) {
        this.callback = callback;
        this.map = map;
    }

    @Override
    public void run() {
        if (callback.hasOkResult(map)) {
            Credentials searchedCreds = callback.findOkCredentials(map);
            DeviceProber.ProbeResult detectionResult = (DeviceProber.ProbeResult) map.get(searchedCreds);
            // setText fires the field watchers, which clear probeResult and checkRequested, so
            // both are set only after the fields are filled; saveCredentials also reads the
            // fields, so it must come after.
            callback.activity.mUI_usernameEdittext.setText(searchedCreds.user);
            callback.activity.mUI_passwordEdittext.setText(searchedCreds.password);
            callback.activity.probeResult = detectionResult;
            callback.activity.checkRequested = true;
            callback.activity.saveCredentials();
            callback.activity.saveProbeInfo();
        } else if (callback.pickFailureResult(map).status == DeviceProber.ProbeStatus.ConnectionFailure) {
            callback.activity.probeResult = callback.pickFailureResult(map);
        } else {
            new AlertDialog.Builder(callback.activity.activity).setTitle(callback.activity.dialogTitle()).setMessage(callback.activity.activity.getString(R.string.prompts__try_known_credentials_not_successful)).setCancelable(true).setPositiveButton(callback.activity.activity.getString(R.string.dialog_generic__close), null).show();
        }
        callback.activity.checkInProgress = false;
        callback.activity.refreshUi();
    }
}
