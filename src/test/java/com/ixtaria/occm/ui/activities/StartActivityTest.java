package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.firebase.ui.auth.SignInActivity;
import com.ixtaria.apptoolslib.ui.activities.TermsActivity;
import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.core.storage.Database;

import app.stream.CameraCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.unbindLocalService();
    }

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

    /** A first start: the terms are accepted, and the sign-in button leads to a signed-in user. */
    private ActivityController<StartActivity> startAndSignIn() {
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
        dialogTitled(start, R.string.dialog_sign_in__title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent signIn = next(start);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        controller.pause();
        TestHost.signIn("owner@example.invalid");
        shadow.receiveResult(signIn, Activity.RESULT_OK, null);
        controller.resume();
        TestHost.idle();
        return controller;
    }

    @Test
    public void firstStartGoesThroughTermsAndSignInToTheCamerasList() {
        StartActivity start = startAndSignIn().get();
        Intent list = next(start);
        assertEquals(CamerasListviewActivity.class.getName(), list.getComponent().getClassName());
        int listRequest = -1;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(start).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent().getClassName().equals(CamerasListviewActivity.class.getName())) {
                listRequest = started.requestCode;
            }
        }
        assertEquals(9002, listRequest);
        assertTrue(TestHost.app().isSignedIn());
    }

    @Test
    public void anUpdateRequiredByTheRemoteConfigIsOfferedBeforeTheCamerasList() {
        FirebaseRemoteConfig.getInstance().publish("app_production", "107");
        try {
            StartActivity start = startAndSignIn().get();
            assertNull(shadowOf(start).getNextStartedActivity());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(start.getString(R.string.dialog_update_available__title), shadowOf(dialog).getTitle().toString());

            // "Not now" goes on to the cameras list, once
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            TestHost.idle();
            int lists = 0;
            for (Intent started; (started = shadowOf(start).getNextStartedActivity()) != null; ) {
                lists += started.getComponent().getClassName().equals(CamerasListviewActivity.class.getName()) ? 1 : 0;
            }
            assertEquals(1, lists);
        } finally {
            FirebaseRemoteConfig.getInstance().publish("app_production", null);
        }
    }

    private static AlertDialog dialogTitled(Activity activity, int title) {
        for (android.app.Dialog shown : ShadowAlertDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing()
                    && activity.getString(title).equals(shadowOf((AlertDialog) shown).getTitle().toString())) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    /**
     * An earlier version (100) left cameras in its SQLite database, and the console says this
     * version (106) uses database schema 1: the user is told, and after sign-in the cameras'
     * credentials move to the credentials store and the old table is emptied; a second start goes
     * straight to the cameras list.
     */
    @Test
    public void aLegacyDatabaseIsMigratedAfterSignInAndOnlyOnce() throws Exception {
        OccmApplication app = TestHost.app();
        Database legacy = app.getRepository();
        legacy.getTableManager().createTables();
        legacy.getCameraRepository().addCamera(CameraCodec.Foscam_MPEG, "192.168.1.20", 80, 0, "porch", "porch-secret", "Porch", true, false, false, false);
        app.getCache().markUsed(100);
        FirebaseRemoteConfig.getInstance().publish("app_versionToFdbVersion", "{\"100\":0,\"106\":1}");
        try {
            StartActivity start = startAndSignIn().get();
            assertNull(shadowOf(start).getNextStartedActivity());
            dialogTitled(start, R.string.dialog_database_migration__title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            assertTrue(TestHost.await(() -> dialogTitled(start, R.string.dialog_database_migration__title) != null));
            // Robolectric's network is a mobile one
            assertEquals(start.getString(R.string.dialog_database_migration__message__success__connected_to_mobile),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            Collection<Credentials> known = app.getSessionSync().getActive();
            assertEquals(1, known.size());
            assertEquals("porch", known.iterator().next().user);
            assertEquals("porch-secret", known.iterator().next().password);
            assertEquals(0, legacy.getCameraRepository().getCount());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(CamerasListviewActivity.class.getName(), next(start).getComponent().getClassName());

            ShadowAlertDialog.reset();
            StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(CamerasListviewActivity.class.getName(), next(again).getComponent().getClassName());
            assertNull(dialogTitled(again, R.string.dialog_database_migration__title));
            assertEquals(1, app.getSessionSync().getActive().size());
        } finally {
            FirebaseRemoteConfig.getInstance().publish("app_versionToFdbVersion", null);
        }
    }
}
