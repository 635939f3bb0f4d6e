/*
 * Displays a URL in a WebView under a toolbar whose title, and optionally title colour, come from
 * the launching intent's extras. onCreate builds the toolbar from the title and title_text_color
 * extras. onResume loads the url extra, so the page reloads each time the activity returns to the
 * foreground.
 */
package com.ixtaria.apptoolslib.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import shared.libs.apptools.Layouts;
import app.resources.ViewIds;

public class WebviewActivity extends AppCompatActivity {

    // methods
    private boolean hasTitleTextColor() {
        boolean Result = false;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            Result = b.containsKey("title_text_color");
        }

        return Result;
    }

    private String getTitleText() {
        Bundle b = getIntent().getExtras();
        // getExtras must be non-null here; a missing title key yields a null title.
        String Result = b.getString("title");
        String message = "" + Result;
        return Result;
    }

    private int getTitleTextColor() {
        // Reached only after hasTitleTextColor found the key.
        return getIntent().getExtras().getInt("title_text_color");
    }

    private String getUrl() {
        String Result = "";
        Bundle b = getIntent().getExtras();
        Result = b.getString("url");
        return Result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_webview);

        // We need to init the toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setTitle(getTitleText());
        if (hasTitleTextColor()) {
            toolbar.setTitleTextColor(getTitleTextColor());
        }
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final WebView webView = (WebView) findViewById(ViewIds.activity_webview__webview);
        webView.loadUrl(getUrl());
    }
}
