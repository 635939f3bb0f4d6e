/*
 * Shows a terms page in a WebView and returns the user's choice to the caller as result code 1 for
 * accept or 2 for decline, finishing at once. onCreate sets a toolbar titled with the app name and
 * version, recoloured when the title_text_color extra is present. onResume loads the page named by
 * the url extra and keeps both buttons disabled until loading finishes. Pressing back counts as a
 * decline.
 */
package com.ixtaria.apptoolslib.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import shared.libs.apptools.Layouts;
import app.resources.ViewIds;
import app.device.util.ResourceUtil;

public class TermsActivity extends AppCompatActivity {

    // override-methods
    @Override
    public void onBackPressed() {
        // Routing back to decline means leaving this way still reports code 2 rather than the
        // default canceled result.
        declineTerms();
    }

    // methods
    private boolean hasTitleTextColor() {
        boolean Result = false;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            Result = b.containsKey("title_text_color");
        }

        return Result;
    }

    private int getTitleTextColor() {
        // Reached only after hasTitleTextColor found the key, so getExtras is non-null here.
        return getIntent().getExtras().getInt("title_text_color");
    }

    private void acceptTerms() {
        // Codes 1 and 2 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so callers must test
        // for these values directly.
        setResult(1);
        finish();
    }

    private void declineTerms() {
        setResult(2);
        finish();
    }

    private String getTitleText() {
        String Result = "";

        Result += ResourceUtil.getAppName(getApplicationContext());
        Result += " ";
        // Yields for example "MyApp 1.2": the app name and version joined by one space.
        Result += ResourceUtil.getAppVersion(this);

        return Result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_terms);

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
        final WebView webView = (WebView) findViewById(ViewIds.activity_terms__webview);

        final Button acceptButton = (Button) findViewById(ViewIds.activity_terms__accept);
        final Button declineButton = (Button) findViewById(ViewIds.activity_terms__decline);

        // Both buttons are disabled again on every resume, and only onPageFinished enables them,
        // so no choice can be made before the page has loaded.
        acceptButton.setEnabled(false);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTerms();
            }
        });

        declineButton.setEnabled(false);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineTerms();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                acceptButton.setEnabled(true);
                declineButton.setEnabled(true);
            }
        });

        // The launching intent must carry extras with url; with no extras b is null and this
        // throws.
        Bundle b = getIntent().getExtras();
        String url = b.getString("url");

        webView.loadUrl(url);
    }
}
