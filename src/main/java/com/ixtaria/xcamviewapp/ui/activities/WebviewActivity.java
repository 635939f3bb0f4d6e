/*
 * Shows a web view whose toolbar title and page URL are both read from AppPrefs, so a caller must
 * store them there before starting this activity. The title is read once at creation, while the
 * URL is read again on every resume.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.ixtaria.xcamviewapp.core.prefs.AppPrefs;
import com.ixtaria.xfoscamviewerdemo.R;

public class WebviewActivity extends AppCompatActivity
{
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_webview);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(AppPrefs.getInstance(this).getWebviewTitle());
        setSupportActionBar(toolbar);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();

        WebView webview = (WebView) findViewById(R.id.activity_webview__webview);
        // Reloads the page each time the activity comes back to the foreground, and picks up any
        // URL changed in AppPrefs since the last resume.
        webview.loadUrl(AppPrefs.getInstance(this).getWebviewUrl());
    }
}
