/*
 * Answers a validation request from the patch edition. When this app runs as the monitor edition
 * and the incoming intent carries the patch edition's identifier as "source", it decrypts the
 * "payload" extra into an integer and returns that integer as its activity result. In every other
 * case it finishes without setting a result, so the caller sees the default cancel code. All of
 * this happens in onResume, and the activity shows no UI of its own.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.util.Crypto;
import com.ixtaria.util.BundleFormatter;
import com.ixtaria.xcamviewapp.core.edition.Edition;
import com.ixtaria.xcamviewapp.core.edition.EditionUtil;

public class ValidationActivity extends Activity
{
    private static final String TAG = "validation_activity";


    //------------------------------------------------------------------------------------------------------------------
    private int decodeCode(final String payload)
    {
        String code_str = null;
        int code_int = -1;

        if (payload.isEmpty())
        {
            if (DebugFlags.isWarningEnabled()) Logger.warning(TAG, "empty payload!");
        }
        else
        {
            try
            {
                // The monitor edition's identifier is passed to Crypto as the algorithm argument,
                // the same value the requesting side uses to encrypt, so both sides must agree on
                // it.
                final String algorithm = EditionUtil.getIdentifier(Edition.FoscamMonitor);
                code_str = Crypto.decrypt(algorithm, payload);
                code_int = Integer.parseInt(code_str);
            }
            catch (Exception e)
            {
                if (DebugFlags.isErrorEnabled()) Logger.error(TAG, "EXCEPTION: " + e.toString());
                e.printStackTrace();
            }
        }

        return code_int;
    }

    //------------------------------------------------------------------------------------------------------------------
    private boolean isSourceValid(final Intent intent)
    {
        boolean valid = false;
        if (intent != null && intent.getExtras() != null)
        {
            final String value = intent.getStringExtra("source");
            if (value != null && !value.isEmpty())
            {
                valid = value.equals(EditionUtil.getIdentifier(Edition.FoscamMonitorPatch));
            }
        }

        return valid;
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

        final boolean isMonitor = (edition == Edition.FoscamMonitor);
        final boolean isValidSource = isSourceValid(getIntent());

        // Both checks must pass before any result is set; otherwise the caller gets the default
        // cancel code.
        if (isMonitor && isValidSource)
        {
            final Bundle bundle = getIntent().getExtras();
            // Defaults to an empty string when the extra is missing, which decodeCode turns into
            // -1.
            final String payload = bundle.getString("payload", "");

            if (DebugFlags.isDebugEnabled()) Logger.debug(TAG, "incoming validation payload: " + payload);

            final int code = decodeCode(payload);
            setResult(code);
        }

        finish();
    }
}
