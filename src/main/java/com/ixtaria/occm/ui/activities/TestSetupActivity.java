/*
 * Drives a test-automation setup screen that shows the current test case, test and phase read from
 * app settings, the device registry's nickname and description, and whether the user is signed in.
 * It offers a sign-out button and a button that launches StartActivity. Two listeners are built
 * once in the constructor, added in onResume and removed in onPause, so they only report while the
 * screen is in the foreground. The inner TestSetupController owns the view references and rebuilds
 * the screen in refreshUi. The state listener calls refreshUi when the nickname or description
 * changes. onResume also calls refreshUi, so values changed while the screen was paused still
 * appear.
 */
package com.ixtaria.occm.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtaria.app_test_tools_lib.ui.compounds.TestPhase;
import com.ixtaria.app_test_tools_lib.ui.compounds.TestPhaseView;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camerastate.CameraStateHolder;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.xfoscamviewerdemo.R;

public class TestSetupActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by the lifecycle methods, the listeners and the controller; it is
     * null before onCreate runs.
     */
    private OccmApplication app;

    /**
     * Created in onCreate after setContentView, because its constructor looks up views that exist
     * only once the layout is set.
     */
    private TestSetupController controller;


    /**
     * Built once so that removeListener in onPause gets the very instance that addListener
     * received in onResume.
     */
    private AppPreferences.ChangeListener prefsListener;

    /**
     * Its callbacks call controller.refreshUi, which only works after onCreate; registering it in
     * onResume rather than here guarantees that.
     */
    private CameraStateHolder.StateListener stateListener;


    /**
     * Only builds the anonymous listeners, which capture this activity; no view or application
     * access may happen here, since the activity is not yet created.
     */
    public TestSetupActivity() {
        this.prefsListener = createPrefsListener();
        this.stateListener = createStateListener();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the toolbar lookup and the controller constructor, which both search
        // this layout.
        setContentView(R.layout.activity_test_setup);

        // The layout must contain a Toolbar with this id; a null result would fail on setTitle.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("OCCM - Test Automation");
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        setTitle("OCCM - Test Setup");


        // [[ Initialize Classes ]]

        this.app = (OccmApplication) getApplication();

        // The constructor's lookups rely on the layout from setContentView above.
        this.controller = new TestSetupController();


        // [[ Bind Buttons ]]

        this.controller.bindButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // [[ Unregister Listeners ]]

        this.app.getSettings().removeListener(this.prefsListener);
        // Mirrors onResume, so no callback reaches the controller while the screen is paused.
        this.app.getDeviceRegistry().removeListener(this.stateListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // [[ Register Listeners ]]

        this.app.getSettings().addListener(this.prefsListener);
        // Registration comes before refreshUi, so a change made after the refresh is still
        // reported to the listener.
        this.app.getDeviceRegistry().addListener(this.stateListener);

        // Catches up on any values that changed while the listeners were off.
        this.controller.refreshUi();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }




    /**
     * Starts StartActivity without finishing this screen, so going back returns here.
     */
    private void openStartActivity() {

        Intent yourIntent = new Intent(this, StartActivity.class);
        startActivity(yourIntent);
    }


    /**
     * Every callback is empty, so preference changes do not update this screen; the displayed test
     * values are read again only by refreshUi.
     */
    private AppPreferences.ChangeListener createPrefsListener() {
        return new AppPreferences.ChangeListener() {
            @Override
            public void onEnabledCamerasChanged(String value) {

            }

            @Override
            public void onCredentialsChanged(String value) {

            }

            @Override
            public void onCredentialsHistoryChanged(String value) {

            }

            @Override
            public void onCameraInputModeChanged(int value) {

            }

            @Override
            public void onCameraInputCameraIdChanged(String value) {

            }

            @Override
            public void onCameraInputReadOnlyChanged(boolean value) {

            }

            @Override
            public void onListItemsIndexChanged(String value) {

            }

            @Override
            public void onPresetExternalPortNumbersJsonRtspChanged(String value) {

            }

            @Override
            public void onPresetExternalPortNumbersJsonHttpChanged(String value) {

            }

            @Override
            public void onSetupCameraIdChanged(String value) {

            }

            @Override
            public void onStartupSequenceResultChanged(int value) {

            }

            @Override
            public void onDisabledNotificationsDueToExitChanged(boolean value) {

            }

            @Override
            public void onCameraviewCameraIdChanged(String value) {

            }

            @Override
            public void onCameraviewPlayAudioChanged(boolean value) {

            }

            @Override
            public void onTimeWhenLicenseCheckLastGrantedAccessChanged(long value) {

            }

            @Override
            public void onTermsDisplayEnabledChanged(boolean value) {

            }

            @Override
            public void onCamerasScreenModeChanged(String value) {

            }

            @Override
            public void onRemoteConfigLastestVersionInProductionChanged(int value) {

            }

            public void onRemoteConfigLastUpdateTimestampMillisecondsChanged(boolean value) {

            }

            public void onRemoteConfigLastestVersionChanged(int value) {

            }

            @Override
            public void onLastFirebaseDbMigrationTargetVersionChanged(int value) {

            }

            @Override
            public void onNeedToShowPostMigrationDialogChanged(boolean value) {

            }

            @Override
            public void onShowedLoginIsNowRequiredDialogChanged(boolean value) {

            }

            @Override
            public void onSkipUpdateAvailableDialogChanged(boolean value) {

            }

            @Override
            public void onTestShieldToServiceNotAvailableChanged(boolean value) {

            }

            @Override
            public void onRunningTestAutomationChanged(boolean value) {

            }

            @Override
            public void onUserIsWarnedAboutMobileNetworkConsumptionChanged(boolean value) {

            }

            @Override
            public void onAppVersionHistoryChanged(String value) {

            }

            @Override
            public void onBabyMonitorCameraIdChanged(String value) {

            }

            @Override
            public void onBabyMonitorModeEnabledChanged(boolean value) {

            }

            @Override
            public void onShowCameraViewActivityUiTaskSkipsCheckChanged(boolean value) {

            }

            @Override
            public void onLegacyLocalDatabaseIsInitializedChanged(boolean value) {

            }

            @Override
            public void onLegacyLocalDatabaseGotInitErrorChanged(boolean value) {

            }

            @Override
            public void onWarnUserAboutSignInPasswordChanged(boolean value) {

            }

            public void onCameraInputPresetPasswordChangedAlt(String value) {

            }

            public void onShowedLoginIsNowRequiredDialogAlt(boolean value) {

            }

            public void onSetupCameraIdAlt(String value) {

            }

            @Override
            public void onCameraInputPresetPasswordChanged(String value) {

            }

            public void onTimeWhenLicenseCheckLastGrantedAccessAlt(long value) {

            }

            @Override
            public void onCameraInputPresetUserChanged(String value) {

            }

            public void onCameraviewFullscreenChanged(boolean value) {

            }
        };
    }


    /**
     * Only the nickname and description changes refresh the screen, because those two registry
     * values are the ones shown; host name, username, enabled and online changes are ignored.
     */
    private CameraStateHolder.StateListener createStateListener() {
        return new CameraStateHolder.StateListener() {
            @Override
            public void onHostNameChanged(String value) {

            }

            @Override
            public void onUsernameChanged(String value) {

            }

            @Override
            public void onEnabledChanged(boolean value) {

            }

            @Override
            public void onNicknameChanged(String value) {
                // refreshUi posts its work to the UI thread, so this callback may arrive on any
                // thread.
                controller.refreshUi();

            }

            @Override
            public void onDescriptionChanged(String value) {
                controller.refreshUi();

            }

            @Override
            public void onOnlineChanged(boolean value) {

            }
        };
    }


    /**
     * An inner class, so it reaches the activity's findViewById, app and runOnUiThread; it must be
     * created after setContentView, or its view fields stay null.
     */
    class TestSetupController {

        /**
         * The view references are looked up once in the constructor and reused on every refresh.
         */
        TextView testcaseText, testText;

        TestPhaseView phaseView;

        TextView emailText, uidText;

        Button signOutButton, launchAppButton;



        TestSetupController() {

            this.testcaseText = TestSetupActivity.this.findViewById(R.id.activity_test_setup__testcase_textview);

            this.testText = TestSetupActivity.this.findViewById(R.id.activity_test_setup__test_textview);

            // The call is unqualified, but it resolves to the enclosing activity's findViewById,
            // the same as the qualified lookups around it.
            this.phaseView = findViewById(R.id.activity_test_setup__phase__testphaselayout);


            // Despite its name, refreshUi fills this label with the device registry's nickname,
            // and uidText with its description.
            this.emailText = TestSetupActivity.this.findViewById(R.id.activity_test_setup__signed_in_as_email_textview);

            this.uidText = TestSetupActivity.this.findViewById(R.id.activity_test_setup__uid_textview);

            this.signOutButton = TestSetupActivity.this.findViewById(R.id.activity_test_setup__sign_out__button);

            this.launchAppButton = TestSetupActivity.this.findViewById(R.id.activity_test_setup__launch_app_button);
        }

        /**
         * Neither handler calls refreshUi, so after signing out the button's enabled state is
         * updated only at the next refresh.
         */
        void bindButtons() {

            this.signOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.signOut();
                }
            });

            this.launchAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStartActivity();
                }
            });
        }

        void refreshUi() {

            // Activity.runOnUiThread runs the block at once when called on the UI thread and posts
            // it otherwise, so listener callbacks from other threads can touch the views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    String testcase = app.getSettings().getTestSetupActivityTestcase();

                    String test = app.getSettings().getTestSetupActivityTest();

                    // The phase is stored in settings as a string and converted back through
                    // TestPhase.valueOf before the view receives it.
                    TestPhase phase = TestPhase.valueOf(app.getSettings().getTestSetupActivityPhase());



                    testcaseText.setText(testcase);

                    testText.setText(test);

                    phaseView.setPhase(phase);



                    // Nickname and description are read fresh from the device registry on each
                    // refresh, not taken from the listener's callback values.
                    emailText.setText(app.getDeviceRegistry().getNickname());

                    uidText.setText(app.getDeviceRegistry().getDescription());

                    // Sign-out is clickable only while the app reports a signed-in user; the
                    // launch button is always enabled.
                    signOutButton.setEnabled(app.isSignedIn());

                    launchAppButton.setEnabled(true);
                }
            });
        }
    }
}
