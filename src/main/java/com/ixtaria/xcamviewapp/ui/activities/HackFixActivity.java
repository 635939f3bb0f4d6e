/*
 * Activity with no layout that finishes itself each time it resumes.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;

public class HackFixActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
