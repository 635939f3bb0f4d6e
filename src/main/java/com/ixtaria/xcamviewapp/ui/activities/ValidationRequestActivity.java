/*
 * Runs the requesting side of the validation. In the patch edition, with the monitor edition
 * installed, onResume makes a random number, encrypts it, and starts the monitor edition's
 * ValidationActivity with that number as "payload" and this edition's identifier as "source".
 * onActivityResult then compares the returned result code with the stored pendingCode, saves the
 * outcome through AppPrefs.setValidated, and finishes. If this is not the patch edition or the
 * monitor edition is missing, the activity finishes at once and leaves the saved flag untouched.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.util.Crypto;
import com.ixtaria.util.BundleFormatter;
import com.ixtaria.xcamviewapp.core.edition.Edition;
import com.ixtaria.xcamviewapp.core.edition.EditionUtil;
import com.ixtaria.xcamviewapp.core.prefs.AppPrefs;

import java.security.SecureRandom;
import java.util.Locale;

public class ValidationRequestActivity extends Activity
{
    private static final String TAG = "validation_request_activity";
    private static final int REQUEST_CODE = 9004;
    /**
     * Challenge that is waiting for an answer; -1 means none is pending.
     */
    private long pendingCode = -1;

    //------------------------------------------------------------------------------------------------------------------
    private String encryptPayload(final String payload)
    {
        String code_enc = null;

        try
        {
            final String algorithm = EditionUtil.getIdentifier(Edition.FoscamMonitor);
            code_enc = Crypto.encrypt(algorithm, payload);
        }
        catch (Exception e)
        {
            if (DebugFlags.isErrorEnabled()) Logger.error(TAG, "EXCEPTION: " + e.toString());
            e.printStackTrace();
            code_enc = "";
        }

        return code_enc;
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (DebugFlags.isVerboseEnabled()) Logger.verbose(TAG, String.format(Locale.US, "request=%d, result=%d", requestCode, resultCode));

        // Only checked when Java assertions are enabled; otherwise every request code is handled
        // the same way.
        assert (requestCode == 9004);

        // The int result code is widened to long for the comparison; a failed-decode answer of -1
        // never matches a fresh challenge, which is at least 0.
        boolean valid = (resultCode == pendingCode);

        if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, valid ? "validation-code matches!" : "wrong validation-code!");

        // Written on both outcomes, so a wrong answer clears an earlier positive validation.
        AppPrefs.getInstance(this).setValidated(valid);

        finish();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();

        if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "Handle intent");
        if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "--intent:     " + getIntent().toString());
        if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "--categories: " + getIntent().getCategories());
        if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "--action:     " + getIntent().getAction());
        if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "--extras:     " + ((getIntent().getExtras() == null) ? "" : BundleFormatter.format(getIntent().getExtras())));

        final Edition edition = EditionUtil.getCurrentEdition(this);

        final boolean isPatch = (edition == Edition.FoscamMonitorPatch);
        final boolean isMonitor = EditionUtil.isInstalled(this, Edition.FoscamMonitor);

        if (!isPatch)
        {
            if (DebugFlags.isWarningEnabled()) Logger.warning(TAG, "not running patch ediiton, skip!");
            finish();
        }
        else if (!isMonitor)
        {
            if (DebugFlags.isWarningEnabled()) Logger.warning(TAG, "foscam-monitor is not installed, skip!");
            finish();
        }
        else
        {
            // random challenge; the validating edition has to decrypt it and hand it back as result code
            final long code_int = Math.abs((new SecureRandom().nextLong()) % 100000);
            // The challenge lies in 0..99999: the remainder of nextLong by 100000 lies in
            // -99999..99999 and abs folds it upward; e.g. -1234567 leaves remainder -34567, which
            // becomes 34567 and is sent as "34567".
            final String code_str = Long.toString(code_int);
            final String code_enc = encryptPayload(code_str);

            if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "outgoing validation payload: " + code_enc);

            try
            {
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.ixtaria.xfoscamviewer", "com.ixtaria.xcamviewapp.ui.activities.ValidationActivity"));
                intent.putExtra("payload", code_enc);
                intent.putExtra("source", EditionUtil.getIdentifier(Edition.FoscamMonitorPatch));
                startActivityForResult(intent, REQUEST_CODE);

                // Stored only after the start call returns without throwing; on a failed start the
                // catch branch resets it and records the app as not validated.
                pendingCode = code_int;
            }
            catch (Exception e)
            {
                if (DebugFlags.isErrorEnabled()) Logger.error(TAG, "EXCEPTION: " + e.toString());
                e.printStackTrace();

                pendingCode = -1;
                AppPrefs.getInstance(this).setValidated(false);
            }
        }
    }
}
