package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaria.xcamviewapp.core.prefs.AppPrefs;
import com.ixtaria.xcamviewapp.ui.util.AppInfo;
import com.ixtaria.xfoscamviewerdemo.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The toolbar title is the localized about label and the app name joined by a space.
        String appName = getString(R.string.menu__about) + " " + AppInfo.getAppName(this);
        toolbar.setTitle(appName);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Prefs are reached through the application context; the activity is kept separately to
        // start the next screen.
        final Context appContext = getApplicationContext();
        final Activity activity = this;

        // Views are looked up and listeners set on each resume, so the version text is refreshed
        // every time the screen returns.
        TextView appVersionTextView = (TextView)findViewById(R.id.activity_about__app_version);
        Button termAndConditionsButton = (Button)findViewById(R.id.activity_about__terms_and_conditions);
        Button privacyPolicyButton = (Button)findViewById(R.id.activity_about__privacy_policy);

        String appVersionName = AppInfo.getAppVersionName(this);
        appVersionTextView.setText(getString(R.string.activity_about__version) + " " + appVersionName);

        termAndConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebviewActivity gets its title and URL from the shared prefs, not intent extras,
                // so both must be written before startActivity.
                AppPrefs.getInstance(appContext).setWebviewTitle(appContext.getString(R.string.activity_about__terms_and_conditions));
                AppPrefs.getInstance(appContext).setWebviewUrl("file:///android_asset/terms_and_conditions.html");
                activity.startActivity(new Intent(activity, WebviewActivity.class));
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.getInstance(appContext).setWebviewTitle(appContext.getString(R.string.activity_about__privacy_policy));
                // Unlike the terms page, which is a bundled asset, this page loads over the
                // network.
                AppPrefs.getInstance(appContext).setWebviewUrl("https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID/legal");
                activity.startActivity(new Intent(activity, WebviewActivity.class));
            }
        });
    }
}
