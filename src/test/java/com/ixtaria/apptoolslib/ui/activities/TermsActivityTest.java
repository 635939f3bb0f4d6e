package com.ixtaria.apptoolslib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsActivityTest {

    private ActivityController<TermsActivity> open() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.ixtaria.xfoscamviewerdemo", TermsActivity.class.getName())
                .putExtra("url", "file:///android_asset/terms_and_conditions.html")
                .putExtra("title_text_color", 0xFF000000);
        return Robolectric.buildActivity(TermsActivity.class, intent).setup();
    }

    @Test
    public void acceptIsPossibleOnlyOnceThePageHasLoaded() {
        TermsActivity activity = open().get();
        WebView webView = activity.findViewById(ViewIds.activity_terms__webview);
        Button accept = activity.findViewById(ViewIds.activity_terms__accept);
        Toolbar toolbar = activity.findViewById(ViewIds.toolbar);

        assertEquals("IP Camera Viewer 3.0.5", toolbar.getTitle().toString());
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(accept.isEnabled());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(accept.isEnabled());
        accept.performClick();

        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDeclines() {
        TermsActivity activity = open().get();

        activity.onBackPressed();

        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
