package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.firebase.ui.auth.SignInActivity;
import com.ixtaria.apptoolslib.ui.activities.TermsActivity;
import com.ixtaria.occm.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void bindService() {
        TestHost.bindLocalService();
    }

    private static Intent next(Activity activity) {
        TestHost.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void firstStartGoesThroughTermsAndSignInToTheCamerasList() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        ShadowActivity shadow = shadowOf(start);

        Intent terms = next(start);
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("file:///android_asset/terms_and_conditions.html", terms.getStringExtra("url"));
        controller.pause();
        shadow.receiveResult(terms, 1, null);
        controller.resume();
        TestHost.idle();

        // not signed in: the sign-in button opens the sign-in screen
        assertEquals(View.VISIBLE, start.mUI_signInButton.getVisibility());
        start.mUI_signInButton.performClick();
        TestHost.idle();
        // first the warning about the password, then the sign-in screen
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent signIn = next(start);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        controller.pause();
        TestHost.signIn("owner@example.invalid");
        shadow.receiveResult(signIn, Activity.RESULT_OK, null);
        controller.resume();

        Intent list = next(start);
        assertEquals(CamerasListviewActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(TestHost.app().isSignedIn());
    }
}
