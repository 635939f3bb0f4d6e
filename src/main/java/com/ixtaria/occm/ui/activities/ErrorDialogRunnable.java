/*
 * Shows a cancelable generic error dialog on the setup activity reached through the callback,
 * titled by dialogTitle, with one OK button that only dismisses it; KnownCredentialsCallback posts
 * it when a known-credentials run fails.
 */
package com.ixtaria.occm.ui.activities;

import android.app.AlertDialog;

import com.ixtaria.xfoscamviewerdemo.R;

class ErrorDialogRunnable implements Runnable {
    final KnownCredentialsCallback callback;

    ErrorDialogRunnable(KnownCredentialsCallback knownCredentialsTester) {
        this.callback = knownCredentialsTester;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.callback.activity.activity).setTitle(this.callback.activity.dialogTitle()).setMessage(this.callback.activity.activity.getString(R.string.prompts_generic__error)).setCancelable(true).setPositiveButton(this.callback.activity.getString(R.string.dialog_generic__ok), null).show();
    }
}
