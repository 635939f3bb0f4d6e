/*
 * Shows the bundled terms page in a web view under a toolbar titled with the app name and version,
 * and reports the user's choice to the caller as an activity result. The accept button yields
 * ResultCodes.ACCEPTED. The decline button and the back key both yield ResultCodes.DECLINED. Each
 * path sets its result and then finishes at once, so every user action leaves the caller with
 * exactly one of these two codes.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ixtaria.xcamviewapp.ui.util.AppInfo;
import com.ixtaria.xfoscamviewerdemo.R;

public class TermsActivity extends AppCompatActivity
{
    //------------------------------------------------------------------------------------------------------------------
    // result codes handed back to the caller
    public class ResultCodes
    {
        public static final int ACCEPTED = 1;
        public static final int DECLINED = 2;
    }

    //------------------------------------------------------------------------------------------------------------------
    private String buildTitle()
    {
        // Joins the app name, a space, the short version label and the version name, with no space
        // between the last two; e.g. name A, label L and version V give "A LV".
        final StringBuilder title = new StringBuilder();

        title.append(AppInfo.getAppName(this));
        title.append(" ");
        title.append(getString(R.string.activity_about__version_short));
        title.append(AppInfo.getVersionName(this));

        return title.toString();
    }

    //------------------------------------------------------------------------------------------------------------------
    private void acceptTerms()
    {
        // The result is set before finish so that it is delivered to the caller's
        // onActivityResult.
        setResult(ResultCodes.ACCEPTED);
        finish();
    }

    //------------------------------------------------------------------------------------------------------------------
    private void declineTerms()
    {
        setResult(ResultCodes.DECLINED);
        finish();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        declineTerms();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_terms);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(buildTitle());
        setSupportActionBar(toolbar);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();

        // The page is reloaded and both listeners are reattached on every resume, not only once at
        // creation.
        WebView webview = (WebView) findViewById(R.id.activity_terms__webview);
        Button btn_accept = (Button) findViewById(R.id.activity_terms__accept);
        Button btn_decline = (Button) findViewById(R.id.activity_terms__decline);

        webview.loadUrl("file:///android_asset/terms_and_conditions.html");

        btn_accept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                acceptTerms();
            }
        });

        btn_decline.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                declineTerms();
            }
        });
    }
}
