package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtaria.apptoolslib.ui.activities.WebviewActivity;
import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.unbindLocalService();
    }

    @Test
    public void opensTheTermsAndThePrivacyPage() {
        System.setProperty("occm.privacy.url", "file:///android_asset/terms_and_conditions.html#privacy");
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_action__cameras__about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        about.findViewById(R.id.activity_about__terms_and_conditions).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("file:///android_asset/terms_and_conditions.html", terms.getStringExtra("url"));

        about.findViewById(R.id.activity_about__privacy_policy).performClick();
        assertEquals("file:///android_asset/terms_and_conditions.html#privacy", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        System.clearProperty("occm.privacy.url");
    }
}
