/*
 * Finishes itself whenever it resumes, after the base resume handling.
 */
package com.ixtaria.occm.ui.activities;

import android.app.Activity;

public class HackFixActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
