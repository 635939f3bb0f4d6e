/*
 * Runs the start screen, which decides on each resume and after each outside event which step
 * comes next before the camera list opens. routeNextScreen is the hub, and the other methods feed
 * back into it: onResume, the auth, network, remote-config and migration listeners, dialog
 * dismissals and local-database initialization all call it. It walks a fixed priority chain
 * (terms, local database, camera-list results, login notice, migration, network, sign-in, remote
 * config, update offer, then migration run, result or camera list) and stops at the first step
 * that needs action. onActivityResult mostly records flags that this chain acts on in the
 * following onResume. The four listeners are added in onResume and removed in onPause, so they
 * only react while the activity is in the foreground.
 */
package com.ixtaria.occm.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.view.CapabilityChecker;
import app.camera.view.StorageChecker;
import app.ui.dialog.UpdateDialog;
import app.polling.Condition;
import app.polling.Poller;
import app.device.dialog.ActionDialog;
import app.device.dialog.DialogFactory;
import app.store.GooglePlayOpener;
import app.device.util.AppUtils;
import app.device.util.ConnectivityObserver;
import app.device.util.ResourceUtil;
import app.device.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtaria.apptoolslib.ui.activities.TermsActivity;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.support.CurrentClientProvider;
import com.ixtaria.occm.core.config2.ConfigSource;
import com.ixtaria.occm.core.migration.MigrationManager;
import com.ixtaria.occm.core.migration.MigrationType;
import com.ixtaria.occm.core.camera2.NetworkWaiter;
import com.ixtaria.occm.ui.activities.camera.AuthProviders;
import com.ixtaria.occm.ui.activities.camera.SnackbarNotifier;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    private OccmApplication app;
    /**
     * Same object as this, used as the Context inside anonymous classes, where this would name the
     * inner object.
     */
    private Activity activityRef = this;
    /**
     * Set when the sign-in screen is launched and cleared by its result or by the next
     * routeNextScreen pass, so a second sign-in screen cannot be stacked on the first.
     */
    private boolean authInProgress = false;
    private boolean termsShown = false;
    /**
     * Holds a camera-list result that must be acted on later; a nonzero request code marks it
     * pending until handlePendingResult sets both back to zero.
     */
    private int pendingRequestCode = 0, pendingResultCode = 0;
    /**
     * Set from camera-list results 1 and 2; each is used up once by routeNextScreen, which clears
     * it after acting.
     */
    private boolean restartRequested = false, serviceRestartPending = false;

    enum SignInProvider {Google, Email};
    /**
     * Hides the sign-in buttons as soon as the user starts a sign-in; cleared again at every
     * routeNextScreen pass.
     */
    private boolean signInClicked = false;

    private FirebaseAuth.AuthStateListener authStateListener;
    private ConnectivityObserver.Listener networkListener;
    private ConfigSource.ConfigListener remoteConfigListener;
    private MigrationManager.MigrationListener migrationListener;

    /**
     * Set once the deprecation dialog is up; it hides the progress bar and keeps the dialog from
     * being shown a second time.
     */
    private boolean migrationDialogShown = false;
    /**
     * updateDialogPending becomes true after the update dialog is shown, which makes the update
     * check in routeNextScreen fail so the chain moves past it.
     */
    private boolean updateDialogShown = false, updateDialogPending = false;
    private boolean migrationNeededShown = false;
    /**
     * Once the migration-needed dialog is dismissed, this makes isMigrationNeeded return false for
     * the rest of this activity instance.
     */
    private boolean migrationDismissed = false;

    /**
     * Last migration result from the migration listener; it starts as None, so any value other
     * than Successful makes showMigrationResult show the error dialog.
     */
    private MigrationManager.MigrationResult migrationState = MigrationManager.MigrationResult.None;

    private StatusView networkBanner;

    @BindView(R.id.activity_start__version_textview) TextView activity_start__version_textview;
    @BindView(R.id.activity_start_sign_in_prompt_button__google) Button mUI_signInWithGoogleButton;
    @BindView(R.id.activity_start_sign_in_prompt_button__email) Button mUI_signInWithEmailButton;
    @BindView(R.id.activity_start_sign_in_button) Button mUI_signInButton;

    @BindView(R.id.activity_start__sign_in_progressbar) ProgressBar mUI_signInProgressbar;
    @BindView(R.id.activity_start__loading_remote_config_textview) TextView mUI_loadingRemoteConfigTextview;
    @BindView(R.id.activiy_start__migrating_database_textview) TextView mUI_migratingDbTextview;

    @BindView(R.id.activity_start__logo) ImageView mUI_logoImageview;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window that call creates.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        // Binding comes after setContentView so the annotated views are found in the inflated
        // layout.
        ButterKnife.bind(this);

        app = (OccmApplication) getApplication();
        app.getSettings().setStartupSequenceResult(0);

        migrationDialogShown = false;
        // Each listener is created once here, so the same instance that onResume adds can be
        // removed in onPause.
        this.authStateListener = createAuthListener();
        this.networkListener = createNetworkListener();
        this.remoteConfigListener = createRemoteConfigListener();
        this.migrationListener = createMigrationListener();

        this.networkBanner = new SnackbarNotifier(app, this, findViewById(R.id.activity_start__top_layout));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume; with the listeners gone, no callback can route or refresh views while
        // the activity is paused.
        app.getJobRunner().removeListener(migrationListener);
        app.getSessionRouter().removeListener(remoteConfigListener);
        app.getWorker().removeListener(networkListener);
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The network listener is not registered while paused, so a connection lost in that time
        // is caught here instead.
        if (!app.getHub().isConnected()) {
            this.networkBanner.setErrorText(activityRef.getString(R.string.prompts__no_network_connection));
        }

        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
        app.getWorker().addListener(networkListener);
        app.getSessionRouter().addListener(remoteConfigListener);
        app.getJobRunner().addListener(migrationListener);

        // Android delivers onActivityResult before onResume, so the flags recorded there are acted
        // on in this pass.
        routeNextScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String msg = String.format(Locale.US, "on-activity-result: request=%d, result=%d", requestCode, resultCode);

        switch (requestCode) {
            // sign-in flow
            case 9003:
                // The sign-in outcome itself is read later through app.isSignedIn in
                // routeNextScreen; here only the guard is released.
                authInProgress = false;
                break;

            // terms and conditions
            case 9001:
                // Result 1 stores the current version code as the one whose terms were accepted,
                // result 2 closes the activity, and any other value changes nothing here.
                if (resultCode == 1 ) {
                    app.getSettings().setAppVersionWhenLastAcceptedTerms(app.getScanManager().getVersionCode());
                } else if (resultCode == 2 ) {
                    exitApp();
                    return;
                }
                break;

            // cameras list
            case 9002:
                // Each known result returns early, so only an unknown result falls through to
                // default; result 3 is kept for handlePendingResult, which signs out.
                if (resultCode == 3) {
                    pendingRequestCode = requestCode;
                    pendingResultCode = resultCode;
                    return;
                } else if (resultCode == 2) {
                    serviceRestartPending = true;
                    return;
                } else if (resultCode == 1) {
                    this.restartRequested = true;
                    return;
                }
                // any other result closes the app
            default:
                exitApp();
                return;
        }
    }

    private FirebaseAuth.AuthStateListener createAuthListener() {
        return new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Worked out on the callback's thread and captured as final for the UI runnable.
                final boolean signedIn = firebaseAuth.getCurrentUser() != null;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isNetworkConnected();
                        Boolean.toString(signedIn);

                        // The debug toast only appears when isQa1 is true.
                        if (app.getScanManager().isQa1()) {
                            ToastUtils.showToast(activityRef, "debug: auth state changed: "+ signedIn, 0);
                        }

                        // The auth listener only refreshes views and does not route; the chain
                        // moves on after the sign-in screen returns and onResume runs.
                        refreshViews();
                    }
                });
            }
        };
    }

    private ConnectivityObserver.Listener createNetworkListener() {
        return new ConnectivityObserver.Listener() {
            @Override
            public void onChanged() {
                // runOnUiThread runs the body at once when already on the main thread and posts it
                // otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshViews();

                        if (app.getHub().isConnected()) {
                            networkBanner.dismiss();
                        } else {
                            networkBanner.setErrorText(activityRef.getString(R.string.prompts__no_network_connection));
                        }

                        // Routing again lets a connection that comes back move the chain past the
                        // network check where it stopped.
                        routeNextScreen();
                    }
                });
            }
        };
    }

    private ConfigSource.ConfigListener createRemoteConfigListener() {
        return new ConfigSource.ConfigListener() {
            @Override
            public void onFetchStarted() {
                refreshViews();
            }

            @Override
            public void onFetchComplete(boolean available) {
                String msg = "fetch-and-activate result: " + available;

                // setOnline(true) marks the fetch as done whatever the outcome, and setEnabled
                // records whether config is available. routeNextScreen reads these as fetched and
                // pending, so once any fetch completes, fetched is true and startSync is not
                // called again.
                app.getDeviceRegistry().setOnline(true);
                app.getDeviceRegistry().setEnabled(available);

                routeNextScreen();
                refreshViews();
            }
        };
    }

    private MigrationManager.MigrationListener createMigrationListener() {
        return new MigrationManager.MigrationListener() {
            @Override
            public void onResult(MigrationManager.MigrationResult result) {
                result.toString();
                migrationState = result;

                if (app.getPrefs().isUseMockDbMigrationManager()) {
                    app.getSettings().setMockDbMigrationManagerMigrationNeeded(false);
                }

                // With this flag set, routeNextScreen shows the result dialog instead of the
                // camera list once the session manager no longer reports a needed migration.
                app.getSettings().setNeedToShowPostMigrationDialog(true);
                routeNextScreen();
            }

            @Override
            public void onStateChanged(MigrationManager.MigrationState state) {
                state.toString();
            }
        };
    }


    /**
     * Asks before signing in. Cancel goes on to signInWithDefault, while OK and decline do
     * nothing. The checkbox starts from the current warning setting, and checking it turns the
     * warning off for later taps of the single sign-in button.
     */
    public void showSignInDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionDialog.Callback callback = new ActionDialog.Callback() {
                    @Override
                    public void onDecline() {}
                    @Override
                    public void onAccept() {}
                    @Override
                    public void onCancel() {
                        signInWithDefault();
                    }
                    @Override
                    public void onToggle(boolean checked) {
                        boolean disablePrompt = checked;
                        app.getSettings().setWarnUserAboutSignInPassword(!disablePrompt);
                    }
                };

                ActionDialog dialog = DialogFactory.createDialog(
                        activityRef,
                        activityRef.getString(R.string.dialog_sign_in__title),
                        activityRef.getString(R.string.dialog_sign_in__message),
                        activityRef.getString(R.string.dialog_generic__do_not_show_next_time),
                        app.getSettings().getWarnUserAboutSignInPassword(),
                        activityRef.getString(R.string.dialog_generic__ok),
                        activityRef.getString(R.string.dialog_generic__cancel),
                        true, callback);

                dialog.show2();
            }
        });
    }

    public void showUpdateDialog() {
        runOnUiThread(new Runnable() {

            // Starts from the base message, adds an app-name-and-version paragraph only when the
            // production name is non-empty, and adds a paragraph asking to update everything when
            // the current build is not compatible.
            private String buildMessage() {
                String msg = getString(R.string.dialog_update_available__message);

                if (app.getSessionRouter().getProductionName().length() > 0) {
                    msg += "\n\n" + ResourceUtil.getAppName(app.getApplicationContext()) +" version " +app.getSessionRouter().getProductionName();
                }

                if (!app.getSessionRouter().isCompatibleWithCurrent()) {
                    msg += "\n\n"+ activityRef.getString(R.string.dialog_update_available__message__update_all);
                }

                return msg;
            }

            @Override
            public void run() {
                ActionDialog.Callback callback = new ActionDialog.Callback() {
                    // Accept and decline both continue the chain, which passes the update check
                    // because updateDialogPending is set; cancel opens the store listing and
                    // finishes the activity.
                    @Override
                    public void onDecline() {
                        routeNextScreen();
                    }
                    @Override
                    public void onAccept() {
                        routeNextScreen();
                    }
                    @Override
                    public void onCancel() {
                        launchUpdate();
                        finish();
                    }
                    @Override
                    public void onToggle(boolean checked) {
                        app.getSettings().setSkipUpdateAvailableDialog(checked);
                    }
                };

                ActionDialog dialog = DialogFactory.createDialog(
                        activityRef,
                        activityRef.getString(R.string.dialog_update_available__title),
                        buildMessage(),
                        activityRef.getString(R.string.dialog_generic__do_not_show_next_time_for_this_update),
                        app.getSettings().getWarnUserAboutSignInPassword(),
                        activityRef.getString(R.string.dialog_generic__update),
                        activityRef.getString(R.string.dialog_generic__not_now),
                        true, callback);

                dialog.show2();
                // Set after show, so a routeNextScreen pass triggered while the dialog is open
                // already skips the update offer.
                updateDialogPending = true;
            }
        });
    }

    /**
     * True until the local database is initialized, unless test automation is running; while true,
     * routeNextScreen only runs initLocalDatabase.
     */
    private boolean isLoginOptional() {
        return !app.getSettings().getLegacyLocalDatabaseIsInitialized() && !app.getSettings().getRunningTestAutomation();
    }

    /**
     * All five must hold: the pan-tilt capability, the warning enabled, the notice not shown yet,
     * not signed in, and not isQa2.
     */
    private boolean needsLoginRequired() {
        return
               CapabilityChecker.hasPanTilt(app)
                && app.getAppSettings().isWarnUserAboutLoginIsNowRequired()
                && !app.getSettings().getShowedLoginIsNowRequiredDialog()
                && !app.isSignedIn()
                && !app.getScanManager().isQa2();
    }

    private boolean isRemoteConfigPending() {
        return app.getSettings().getNeedToShowPostMigrationDialog();
    }

    /**
     * The dismissal flag short-circuits everything. In mock mode a stored setting decides.
     * Otherwise the repository is opened, and the result is true only when it is connected and its
     * camera repository holds at least one row, so a count of 0 gives false.
     */
    private boolean isMigrationNeeded() {
        if (migrationDismissed) {
            return false;
        }

        if (app.getPrefs().isUseMockDbMigrationManager()) {
            return app.getSettings().getMockDbMigrationManagerMigrationNeeded();
        } else {
            app.getRepository().open();
            return app.getRepository().isConnected()
                    && app.getRepository().getCameraRepository() != null
                    && app.getRepository().getCameraRepository().getCount() > 0;
        }
    }

    /**
     * Any other provider falls back to the Google list, the same as Google itself.
     */
    private List<AuthUI.IdpConfig> buildIdpConfigs(StartActivity.SignInProvider provider) {
        switch (provider) {
            case Google:
                return AuthProviders.googleProviders();
            case Email:
                return AuthProviders.emailProviders();
            default:
                return AuthProviders.googleProviders();
        }
    }

    private void showLoginRequiredDialog() {
        // Has only an OK button, since the negative label is null; checking the box turns the
        // login-required warning off.
        DialogFactory.createDialog(
                this,
                getString(R.string.activity_start__dialog__login_is_now_required__title),
                getString(R.string.activity_start__dialog__login_is_now_required__prompt),
                getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                getString(R.string.dialog_generic__ok),
                null,
                true,
                new ActionDialog.Callback() {
                    @Override
                    public void onDecline() {

                    }

                    @Override
                    public void onAccept() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onToggle(boolean checked) {
                        boolean donotShowNextTime = checked;
                        app.getAppSettings().setWarnUserAboutLoginIsNowRequired(!donotShowNextTime);
                    }
                }).show2();

        // Recorded right after showing, so needsLoginRequired is false on later passes however the
        // dialog is closed. Closing the dialog does not route again, so the chain continues on the
        // next event or resume.
        app.getSettings().setShowedLoginIsNowRequiredDialog(true);
    }

    private void showMigrationNeededDialog() {
        // Guards against stacking the dialog when several routeNextScreen passes happen while it
        // is open.
        if (migrationNeededShown) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(activityRef.getString(R.string.dialog_database_migration__title));
        builder.setMessage(activityRef.getString(R.string.dialog_database_migration__message__migration_needed));

        builder.setPositiveButton(getString(R.string.dialog_generic__ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Dismissing clears the shown flag and sets migrationDismissed, so the rerouted pass skips
        // the migration check and goes on.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        migrationNeededShown = false;
                        migrationDismissed = true;
                        routeNextScreen();
                    }
                });
            }
        });

        builder.show();
        migrationNeededShown = true;
    }

    /**
     * Reached when the session router reports the config as deprecated. The flag is set before
     * refreshViews so the progress bar is hidden behind the dialog. Both choices finish the
     * activity, and the update choice opens the store first.
     */
    private void showMigrationDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                migrationDialogShown = true;
                refreshViews();
                app.getSessionRouter().isUpdateRequired();

                new UpdateDialog().show(activityRef, app.getScanManager().getVersionName(), !app.getSessionRouter().isCompatibleWithCurrent(),
                        new UpdateDialog.UpdateListener() {
                            @Override
                            public void onNotNow() {
                                finish();
                            }

                            @Override
                            public void onUpdate() {
                                launchUpdate();
                                finish();
                            }
                        });
            }
        });
    }

    private void showMigrationResult() {
        AlertDialog.Builder builder;
        String message;

        // The success message has a separate wording when the device is on a mobile connection.
        // Dismissing it clears the post-migration flag and routes again, which then opens the
        // camera list.
        if (migrationState == MigrationManager.MigrationResult.Successful) {
            if (app.getHub().isMobile()) {
                message = activityRef.getString(R.string.dialog_database_migration__message__success__connected_to_mobile);
            } else {
                message = activityRef.getString(R.string.dialog_database_migration__message__success);
            }

            builder = new AlertDialog.Builder(this);
            builder.setTitle(activityRef.getString(R.string.dialog_database_migration__title));
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.dialog_generic__ok), null);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    app.getSettings().setNeedToShowPostMigrationDialog(false);
                    routeNextScreen();
                }
            });

            builder.show();
        } else {
            // The error dialog has no dismiss listener, so the post-migration flag stays set and
            // nothing routes until another event or resume.
            message = activityRef.getString(R.string.dialog_database_migration__message__error);

            builder = new AlertDialog.Builder(this);
            builder.setTitle(activityRef.getString(R.string.dialog_database_migration__title));
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.dialog_generic__ok), null);
            builder.show();
        }
    }

    private void launchUpdate() {
        // Opens the store listing for this app's own package name.
        new GooglePlayOpener(app.getApplicationContext(), app.getHub(), app.getApplicationContext().getPackageName()).open();
    }


    /**
     * Called on every routeNextScreen pass; setOnClickListener replaces the previous listener, so
     * handlers do not pile up.
     */
    private void setupSignInButtons() {
        mUI_signInWithGoogleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signInClicked = true;
                refreshViews();
                startSignIn(SignInProvider.Google);
            }
        });

        mUI_signInWithEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signInClicked = true;
                refreshViews();
                startSignIn(SignInProvider.Email);
            }
        });

        mUI_signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean signInButtonMode = app.getPrefs().isSingleSignInButton();
                boolean showSignInDialog = app.getSettings().getWarnUserAboutSignInPassword();

                // The single button asks through showSignInDialog while the warning setting is on,
                // and otherwise signs in straight away.
                if (showSignInDialog) {
                    showSignInDialog();
                } else {
                    signInWithDefault();
                }
            }
        });
    }

    private void openCamerasList() {
        // The camera list's result comes back to onActivityResult under request code 9002.
        startActivityForResult(new Intent(StartActivity.this, CamerasListviewActivity.class), 9002);
    }

    private void signInWithDefault() {
        signInClicked = true;
        refreshViews();

        SignInProvider signInProvider;
        boolean emailSignInEnabled = app.getPrefs().isSignInWithEmail();
        boolean googleSignInEnabled = app.getPrefs().isSignInWithGoogle();

        // Email wins when enabled; otherwise Google is used, including when neither provider is
        // enabled.
        if (emailSignInEnabled) {
            signInProvider = SignInProvider.Email;
        } else if (googleSignInEnabled) {
            signInProvider = SignInProvider.Google;
        } else {
            signInProvider = SignInProvider.Google;
        }


        startSignIn(signInProvider);
    }

    private void startSignIn(SignInProvider provider) {
        // The guard is set only after launching and is released by the 9003 result or the next
        // routeNextScreen pass.
        if (!authInProgress) {
            Intent intent = AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(buildIdpConfigs(provider))
                    .setIsSmartLockEnabled(false)
                    .setTheme(R.style.CustomFirebaseUI)
                    .build();
            startActivityForResult(intent, 9003);
            authInProgress = true;
        }
    }

    private void showTerms() {
        if (termsShown) {
            return;
        }

        Intent dialogIntent = new Intent(this, TermsActivity.class);

        Bundle bundle = new Bundle();
        // The terms screen gets the bundled HTML asset and an opaque black title color, and
        // answers with request code 9001.
        bundle.putString("url", "file:///android_asset/terms_and_conditions.html");
        bundle.putInt("title_text_color", 0xFF000000);
        dialogIntent.putExtras(bundle);

        startActivityForResult(dialogIntent, 9001);
        termsShown = true;
    }

    /**
     * The first time a version code is seen, it is marked used and the skip-update flag is reset,
     * so "don't show for this update" lasts for one version only. For example, a first launch with
     * a new code marks it and clears the flag, and the next launch finds it used and does nothing.
     * The last version whose terms were accepted is also marked when it is above zero.
     */
    private void ensureDatabaseVersion() {
        int currentVersion = app.getScanManager().getVersionCode();

        if (!app.getCache().isUsed(currentVersion)) {
            app.getCache().markUsed(currentVersion);
            app.getSettings().setSkipUpdateAvailableDialog(false);
        }

        int recentVersion = app.getSettings().getAppVersionWhenLastAcceptedTerms();
        if (recentVersion > 0) {
            app.getCache().markUsed(recentVersion);
        }
    }

    private void startSync() {
        // The fetch reports back through the remote-config listener, whose completion routes
        // again.
        app.getSessionRouter().fetch();
        refreshViews();
    }

    /**
     * Visibility is recomputed from live state on every call. For example, when connected, not
     * signed in and nothing clicked, single-button mode shows only mUI_signInButton, and the
     * progress bar stays hidden because sign-in buttons are showing.
     */
    private void refreshViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.isOnMainThread(getApplicationContext());

                boolean connected = isNetworkConnected();
                boolean signedIn = app.isSignedIn();
                boolean fetching = app.getSessionRouter().isFetching();
                boolean migrating = app.getJobRunner().getState() == MigrationManager.MigrationState.HasOngoingMigration;

                boolean showSignInButtons = connected && !signedIn && !signInClicked;
                boolean googleSignInEnabled = app.getPrefs().isSignInWithGoogle();
                boolean emailSignInEnabled = app.getPrefs().isSignInWithEmail();
                boolean isSignInButtonMode = app.getPrefs().isSingleSignInButton();

                activity_start__version_textview.setText(getVersionText());

                mUI_signInWithEmailButton.setVisibility(emailSignInEnabled && showSignInButtons && !isSignInButtonMode ? View.VISIBLE : View.INVISIBLE);
                mUI_signInWithGoogleButton.setVisibility(googleSignInEnabled && showSignInButtons && !isSignInButtonMode ? View.VISIBLE : View.INVISIBLE);
                mUI_signInButton.setVisibility(showSignInButtons && isSignInButtonMode ? View.VISIBLE : View.INVISIBLE);

                // The spinner stands in for the sign-in buttons while connected, except when the
                // deprecation dialog is up.
                mUI_signInProgressbar.setVisibility(connected && !showSignInButtons && !migrationDialogShown ? View.VISIBLE : View.INVISIBLE);
                mUI_loadingRemoteConfigTextview.setVisibility(fetching ? View.VISIBLE : View.INVISIBLE);
                mUI_migratingDbTextview.setVisibility(migrating ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }


    private void routeNextScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupSignInButtons();
                refreshViews();

                // Clearing these guards each pass means a screen that closed without a result
                // cannot keep blocking a relaunch.
                authInProgress = false;
                termsShown = false;
                signInClicked = false;

                ensureDatabaseVersion();
                app.ensureBound();

                // The task-removed flag is cleared only when no current client exists.
                if (app.getSettings().getAppWasClosedDueToTaskRemoved()) {
                    if (CurrentClientProvider.currentClient(app) == null) {
                        app.getSettings().setAppWasClosedDueToTaskRemoved(false);
                    }
                }

                // The terms are checked first, before any login or network state.
                if (StorageChecker.isTermsAcceptanceDue(app)) {
                    showTerms();
                    return;
                }

                // Initialization routes again when it succeeds; by then the initialized setting is
                // true, so this check passes.
                if (isLoginOptional()) {
                    initLocalDatabase();
                    return;
                }

                // The three camera-list results are handled before any login or network check and
                // are each used up once.
                if (restartRequested) {
                    openCamerasList();
                    restartRequested = false;
                    return;
                }


                if (serviceRestartPending) {
                    restartAppService();
                    serviceRestartPending = false;
                    return;
                }

                if (pendingRequestCode > 0) {
                    handlePendingResult();
                    return;
                }

                if (needsLoginRequired()) {
                    showLoginRequiredDialog();
                    return;
                }

                // Stops here while migration is needed, whether or not the dialog is already up;
                // dismissing it is what lets the chain continue.
                if (isMigrationNeeded()) {
                    if (!migrationNeededShown) {
                        showMigrationNeededDialog();
                    }
                    return;
                }

                // Waits for the network listener or sign-in to route again.
                if (!app.getHub().isConnected()) {
                    return;
                }

                if (!app.isSignedIn()) {
                    return;
                }

                boolean remoteConfigEnabled = app.getPrefs().isUseRemoteConfig();

                // Fetching stops the chain until the listener's completion; with neither flag set
                // a fetch is started, and a deprecated config shows the update-only dialog.
                if (remoteConfigEnabled) {
                    if (app.getSessionRouter().isFetching()) {
                        return;
                    }

                    boolean pending = app.getDeviceRegistry().isEnabled();
                    boolean fetched = app.getDeviceRegistry().isOnline();

                    if (!pending && !fetched) {
                        startSync();
                        return;
                    } else if (!app.getSessionRouter().isNotDeprecated()) {
                        if (!migrationDialogShown) {
                            showMigrationDialog();
                        }

                        return;
                    }
                }

                // The offer is shown only when not skipped for this version, not already shown in
                // this activity, and the session router requires an update.
                if (!app.getSettings().getSkipUpdateAvailableDialog() && !updateDialogPending && app.getSessionRouter().isUpdateRequired()) {
                    if (!updateDialogShown) {
                        showUpdateDialog();
                    }

                    return;
                }

                // The camera list, or the post-migration result, is reached when remote config is
                // on but not fetched or no migration is needed; otherwise a migration starts, and
                // its listener later routes back here.
                if ((remoteConfigEnabled && !app.getDeviceRegistry().isOnline()) || !app.getSessionManager().isMigrationNeeded()) {
                    if (isRemoteConfigPending()) {
                        showMigrationResult();
                    } else {
                        openCamerasList();
                    }
                } else {
                    applyMigrationState();
                }
            }
        });
    }

    private void applyMigrationState() {
        // Starts the migration type chosen by the session manager; progress shows through the job
        // runner state in refreshViews, and the end arrives in the migration listener.
        MigrationType migrationNeeded = app.getSessionManager().getMigrationType();

        app.getJobRunner().startMigration(migrationNeeded);
    }

    private void handlePendingResult() {
        // Only camera-list result 3 has an effect, a sign-out; both fields are then zeroed so the
        // result is used once.
        if (pendingRequestCode == 9002) {
            if (pendingResultCode == 3) {
                app.signOut();
            }
        } else {
            String msg = "unhandled pending activity request result: req=" + pendingRequestCode + ", result=" + pendingResultCode;
        }

        pendingRequestCode = 0;
        pendingResultCode = 0;
    }


    private void exitApp() {
        this.finish();
    }

    private String getVersionText() {
        return "";
    }

    private boolean isNetworkConnected() {
        return app.getHub().isConnected();
    }

    private void restartAppService() {
        if (app.getSettings().getTestShieldToServiceNotAvailablePretendsUnableToRestartService()) {
            app.getSettings().setTestShieldToServiceNotAvailablePretendsUnableToRestartService(false);
        }

        // Runs on its own thread so the up-to-five-second wait for the local service does not
        // block the main thread; camera-list and exit steps are posted back with runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Poller poller = new Poller();

                // wait up to five seconds for the local service to come up
                boolean serviceUp = poller.waitUntilTimeout(new Condition() {
                    @Override
                    public boolean isMet() {
                        return app.getLocalService() != null;
                    }
                }, 1000*5);

                // A recorded database init error forces the failure path even when the service
                // came up, and clears that error flag.
                if (app.getSettings().getLegacyLocalDatabaseGotInitError()) {
                    app.getSettings().setLegacyLocalDatabaseGotInitError(false);
                    serviceUp = false;
                }

                if (serviceUp) {
                    ToastUtils.showToast(
                            StartActivity.this,
                            getString(R.string.prompts__app_service_restarted),
                            Toast.LENGTH_LONG);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openCamerasList();
                        }
                    });
                } else {
                    ToastUtils.showToast(
                            StartActivity.this,
                            getString(R.string.prompts__app_closed_due_to_internal_error),
                            Toast.LENGTH_LONG);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitApp();
                        }
                    });
                }
            }
        };

        thread.start();
    }

    private void initLocalDatabase() {
        final StartActivity activity = this; 
        // Code 0 stores the database as initialized and routes again; code 1 stores false, shows
        // an error toast and finishes. Any other code stores false and does nothing more.
        NetworkWaiter waiter = new NetworkWaiter(app, this, new NetworkWaiter.WaitCallback() {
            @Override
            public void onWaitDone(int code) {
                // 0: ready, 1: local database could not be initialized
                boolean networkUp = code == 0;
                boolean networkError = code == 1;
                app.getSettings().setLegacyLocalDatabaseIsInitialized(networkUp);

                if (networkUp) {
                    routeNextScreen();
                } else if (networkError) {
                    ToastUtils.showToast(
                            activity,
                            activity.getString(R.string.branding_app_name)
                                    + ": " + activity.getString(R.string.prompts_generic__error__failed_to_initialize_local_database),
                            Toast.LENGTH_LONG);

                    finish();
                } else {
                    String msg = "" + code;
                }
            }
        });

        waiter.waitForNetwork();
    }

}
