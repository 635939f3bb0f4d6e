/*
 * Shows the about screen with the app name and version, a terms page loaded from a bundled asset,
 * and a privacy page that needs a network connection. A connectivity listener is registered only
 * between onResume and onPause. On each resume or connectivity change, the listener updates a
 * no-network notice and rebinds the buttons.
 */
package com.ixtaria.occm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.device.util.ConnectivityObserver;
import app.device.util.ResourceUtil;
import app.ui.dialog.ConnectionRequiredDialog;
import app.camera.view.StringFormatter;

import com.ixtaria.apptoolslib.ui.activities.WebviewActivity;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.ui.activities.camera.SnackbarNotifier;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;

public class AboutActivity extends AppCompatActivity {

    private StatusView statusDialog;
    private OccmApplication app;
    private AppCompatActivity activity;
    /**
     * Created during field initialization, before onCreate runs, but its callback reads app and
     * statusDialog, which are set only in onCreate.
     */
    private ConnectivityObserver.Listener networkListener = createNetworkListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu__about) + " " + ResourceUtil.getAppName(this));
        setSupportActionBar(toolbar);

        app = (OccmApplication) getApplication();
        activity = this;
        statusDialog = new SnackbarNotifier(app, this, findViewById(R.id.activity_about__top_layout));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so connectivity changes are not handled while
        // the screen is paused.
        app.getWorker().removeListener(networkListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity may change while paused, so the notice and buttons are brought up to date
        // on every resume.
        app.getWorker().addListener(networkListener);

        if (app.getHub().isConnected()) {
            statusDialog.dismiss();
        } else {
            statusDialog.setErrorText(activity.getString(R.string.prompts__no_network_connection));
        }

        bindButtons();
    }

    /**
     * Replaces the click listeners on each call, so repeated calls from onResume and connectivity
     * changes do not stack handlers.
     */
    private void bindButtons() {
        final AboutActivity about = this;
        final Context context = this.getApplicationContext();
        TextView tvAppVersion = findViewById(R.id.activity_about__app_version);

        Button btTermsAndConditions = findViewById(R.id.activity_about__terms_and_conditions);
        Button btPrivacyPolicy = findViewById(R.id.activity_about__privacy_policy);

        tvAppVersion.setText(getString(R.string.activity_about__version) + " " + ResourceUtil.getVersionName(this));
        btTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", StringFormatter.aboutText(context));
                bundle.putInt("title_text_color", Color.BLACK);
                // A bundled asset loads without a network, so this button has no connectivity
                // check.
                bundle.putString("url", "file:///android_asset/terms_and_conditions.html");
                Intent intent = new Intent(about, WebviewActivity.class);
                intent.putExtras(bundle);
                about.startActivity(intent);
            }
        });

        btPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.getHub().isConnected()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", StringFormatter.aboutText(context));
                    bundle.putInt("title_text_color", Color.BLACK);
                    // The setting occm.privacy.url lets runs open a local page instead.
                    bundle.putString("url", System.getProperty("occm.privacy.url", "https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID/legal"));
                    Intent intent = new Intent(about, WebviewActivity.class);
                    intent.putExtras(bundle);
                    about.startActivity(intent);
                } else {
                    // Covers a click that arrives after the connection dropped but before the
                    // button was disabled again.
                    new ConnectionRequiredDialog().show(activity);
                }
            }
        });

        // Disables the privacy button while offline, and the next connectivity change rebinds it.
        btPrivacyPolicy.setEnabled(app.getHub().isConnected());
    }

    private ConnectivityObserver.Listener createNetworkListener() {
        return new ConnectivityObserver.Listener() {

            @Override
            public void onChanged() {
                // The notice is updated on the thread that delivers the callback; only the button
                // rebinding is moved to the UI thread.
                if (app.getHub().isConnected()) {
                    statusDialog.dismiss();
                } else {
                    statusDialog.setErrorText(activity.getString(R.string.prompts__no_network_connection));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindButtons();
                    }
                });
            }
        };
    }
}
