/*
 * Shows a preference screen inflated from an XML resource and keeps its checkboxes and credential
 * items in step with the app's user settings and credential store. On every resume it checks that
 * the local service is available, locks orientation, builds a fresh PreferenceBinder that looks up
 * each preference by key, attaches one shared change listener and one shared click listener,
 * refreshes all displayed state, and registers listeners for credential-store and
 * shared-preference changes. onPause removes those listeners. A checkbox change is written through
 * to the user settings and followed by a delayed full refresh. A click on a credential item opens
 * a dialog that lists or clears stored, active or default credentials. Every visible update goes
 * through refreshState, which runs its work on the UI thread.
 */
package com.ixtaria.occm.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.UserPreferences;
import com.ixtaria.occm.core.credentials.CredentialsRepository;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.core.camera2.StoragePermissions;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.util.ToastUtils;
import app.camera.view.OrientationLock;
import util.collection.CollectionUtils;

import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PreferencesActivity extends PreferenceActivity {
    /**
     * Assigned in onCreate; the listeners and binder read it only after that.
     */
    private OccmApplication app;
    /**
     * Always this activity; inner listener classes use it as the Context for dialogs, toasts and
     * strings.
     */
    private Activity activity;
    /**
     * Replaced with a new binder on each onResume. The listeners read this field when they fire,
     * so they always reach the binder from the latest resume.
     */
    private PreferenceBinder binder;
    /**
     * Built in the field initializer, before onCreate. This works because it only reads binder and
     * activity when it fires, and that happens after onResume has registered it. The same instance
     * must be passed when unregistering in onPause, or the unregister would not match.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = createPrefsListener();
    /**
     * Registered with the credential store in onResume and removed in onPause. That pairing needs
     * the same instance both times, which is why it is held in a field.
     */
    private CredentialsRepository.CredentialsListener cacheListener = createCacheListener();

    //------------------------------------------------------------------------------------------
    // Listeners

    private CredentialsRepository.CredentialsListener createCacheListener() {
        // Clear, add and remove all trigger the same full refresh. The enabled state of every
        // credential item depends only on whether the stored and active collections are empty or
        // equal, so the camera argument is not needed.
        return new CredentialsRepository.CredentialsListener() {
            @Override
            public void onCleared() {
                binder.refreshState();
            }

            @Override
            public void onAdded(String camera) {
                binder.refreshState();
            }

            @Override
            public void onRemoved(String camera) {
                binder.refreshState();
            }
        };
    }

    private SharedPreferences.OnSharedPreferenceChangeListener createPrefsListener() {
        return new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Runs after any key in the settings file changes, including writes made elsewhere
                // in the app. The decor view is invalidated so the whole window redraws with the
                // refreshed checkbox states.
                binder.refreshState();
                activity.getWindow().getDecorView().invalidate();
            }
        };
    }

    //------------------------------------------------------------------------------------------
    // Declarations

    private class PreferenceBinder {
        /**
         * A single instance is shared by every preference. It tells them apart by comparing the
         * preference reference against the fields below.
         */
        Preference.OnPreferenceChangeListener changeListener;
        Preference.OnPreferenceClickListener clickListener;

        /**
         * Each field is null when its key is not on the inflated screen, which is why every use
         * goes through a null-checking helper.
         */
        CheckBoxPreference showCameraStateInfo;
        CheckBoxPreference listviewShowImages;
        CheckBoxPreference listviewShowFps;
        CheckBoxPreference listviewShowBitrate;
        CheckBoxPreference cameraviewShowMotionControls;
        CheckBoxPreference cameraviewWarnHttpPush;
        CheckBoxPreference cameraviewShowFps;
        CheckBoxPreference cameraviewShowBitrate;
        CheckBoxPreference cameraviewShowRecordingAudioDialog;
        CheckBoxPreference notificationsEnabled;
        CheckBoxPreference notificationsWifiOnly;
        CheckBoxPreference warnLocalCamerasDetected;
        CheckBoxPreference warnCameraSetupIncomplete;
        CheckBoxPreference askConfirmBeforeDelete;
        CheckBoxPreference showPreEnableUpnpDialog;
        CheckBoxPreference showPreDisableUpnpDialog;
        CheckBoxPreference askSignOutConfirm;
        CheckBoxPreference warnMobileDownload;
        CheckBoxPreference analyticsEnabled;

        /**
         * Plain preferences that act as buttons. They are handled by the click listener and never
         * carry a value of their own.
         */
        Preference credentialsStorageShow;
        Preference credentialsStorageClear;
        Preference credentialsHistoryShow;
        Preference credentialsHistoryClear;
        Preference credentialsPresetShow;

        /**
         * The binder must be created after addPreferencesFromResource has run in onCreate, because
         * findPreference only searches the inflated screen. A key that maps to a preference of
         * another type makes the CheckBoxPreference cast throw ClassCastException.
         */
        private PreferenceBinder() {
            changeListener = createChangeListener();
            clickListener = createClickListener();

            showCameraStateInfo = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____show_camera_state_info));
            listviewShowImages = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____listview_show_images));
            listviewShowFps = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____listview_show_fps));
            listviewShowBitrate = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____listview_show_bitrate));
            cameraviewShowMotionControls = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____cameraview_show_motion_control_buttons));
            cameraviewWarnHttpPush = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____camera_view_warn_user_when_switching_to_http_push));
            cameraviewShowFps = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____cameraview_show_fps));
            cameraviewShowBitrate = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____cameraview_show_bitrate));
            cameraviewShowRecordingAudioDialog = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____camera_view_show_recording_does_not_support_audio_dialog));
            notificationsEnabled = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____notifications_enabled));
            notificationsWifiOnly = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____notifications_enabled_only_while_on_wifi));
            warnLocalCamerasDetected = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____warn_user_about_local_cameras_automatically_detected));
            warnCameraSetupIncomplete = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____warn_user_about_camera_setup_not_completed));
            askConfirmBeforeDelete = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____ask_confirmation_before_deleting_camera));
            showPreEnableUpnpDialog = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____show_pre_enable_upnp_info_dialog));
            showPreDisableUpnpDialog = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____show_pre_disable_upnp_info_dialog));
            askSignOutConfirm = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____ask_user_confirmation_to_sign_out));
            warnMobileDownload = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____warn_user_about_downloading_images_on_mobile_network));
            analyticsEnabled = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.prefkey____user____analytics_enabled));

            credentialsStorageShow = getPreferenceScreen().findPreference(getString(R.string.prefkey____user____credentials_storage_show));
            credentialsStorageClear = getPreferenceScreen().findPreference(getString(R.string.prefkey____user____credentials_storage_clear));
            credentialsHistoryShow = getPreferenceScreen().findPreference(getString(R.string.prefkey____user____credentials_history_show));
            credentialsHistoryClear = getPreferenceScreen().findPreference(getString(R.string.prefkey____user____credentials_history_clear));
            credentialsPresetShow = getPreferenceScreen().findPreference(getString(R.string.prefkey____user____credentials_preset_show));
        }

        private Preference.OnPreferenceChangeListener createChangeListener() {
            return new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String info = "preference changed: preference='" + preference.getKey() + "', new-value='" + newValue + "'";

                    // The refresh runs on a separate thread 200 ms later. By then this method has
                    // returned and the setter below has stored the value, so re-reading settings
                    // also updates dependent states, such as the list FPS and bitrate items that
                    // follow the list-images value.
                    refreshLater(200);

                    // Each preference that reaches this listener is expected to deliver a Boolean.
                    // Any other type throws ClassCastException, and a null value throws
                    // NullPointerException when unboxed on the next line.
                    Boolean boxedValue = (Boolean)newValue;
                    boolean boolValue = boxedValue;

                    // Branches match by identity with the binder's fields. A preference with no
                    // branch, such as the Wi-Fi-only notification checkbox, still falls through to
                    // return true.
                    if (preference == showCameraStateInfo) {
                        app.getAppSettings().setShowCameraStateInfo(boolValue);
                    }
                    else if (preference == listviewShowImages) {
                        app.getAppSettings().setListviewShowImages(boolValue);
                    }
                    else if (preference == listviewShowFps) {
                        app.getAppSettings().setListviewShowFps(boolValue);
                    }
                    else if (preference == listviewShowBitrate) {
                        app.getAppSettings().setListviewShowBitrate(boolValue);
                    }
                    else if (preference == cameraviewShowMotionControls) {
                        app.getAppSettings().setCameraViewShowMotionControlButtons(boolValue);
                    }
                    else if (preference == cameraviewWarnHttpPush) {
                        app.getAppSettings().setCameraViewWarnUserWhenSwitchingToHttpPush(boolValue);
                    }
                    else if (preference == cameraviewShowFps) {
                        app.getAppSettings().setCameraViewShowFps(boolValue);
                    }
                    else if (preference == cameraviewShowBitrate) {
                        app.getAppSettings().setCameraViewShowBitrate(boolValue);
                    }
                    else if (preference == cameraviewShowRecordingAudioDialog) {
                        app.getAppSettings().setCameraViewShowRecordingNoAudioDialog(boolValue);
                    }
                    else if (preference == notificationsEnabled) {
                        app.getAppSettings().setNotificationsEnabled(boolValue);
                        // The polling refresh runs on its own thread, so the change callback
                        // returns to the UI thread without waiting for it.
                        new Thread() {
                            @Override
                            public void run() {
                                app.getLocalService().getPollingManager().refresh();
                            }
                        }.start();
                    }
                    else if (preference == showPreEnableUpnpDialog) {
                        app.getAppSettings().setShowPreEnableUpnpInfoDialog(boxedValue);
                    }
                    else if (preference == showPreDisableUpnpDialog) {
                        app.getAppSettings().setShowPreDisableUpnpInfoDialog(boxedValue);
                    }
                    else if (preference == warnLocalCamerasDetected) {
                        app.getAppSettings().setWarnUserAboutLocalCamerasAutomaticallyDetected(boxedValue);
                    }
                    else if (preference == warnCameraSetupIncomplete) {
                        app.getAppSettings().setWarnUserAboutCameraSetupNotCompleted(boxedValue);
                    }
                    else if (preference == askConfirmBeforeDelete) {
                        app.getAppSettings().setAskConfirmationBeforeDeletingCamera(boolValue);
                    }
                    else if (preference == askSignOutConfirm) {
                        app.getAppSettings().setAskUserConfirmationToSignOut(boolValue);
                    }
                    else if (preference == warnMobileDownload) {
                        app.getAppSettings().setWarnUserAboutDownloadingImagesOnMobileNetwork(boolValue);
                    }
                    else if (preference == analyticsEnabled) {
                        // Turning analytics on or off also enables or disables the app storage in
                        // the same step. The thank-you toast appears only when analytics is
                        // switched on.
                        app.getAppSettings().setAnalyticsEnabled(boolValue);
                        app.getStorage().setEnabled(boolValue);
                        if (boolValue) ToastUtils.showToast(activity, activity.getString(R.string.prompts_generic__thank_you), 0);
                    }

                    // Returning true lets the preference store and display the new value.
                    // Returning false would reject the change.
                    return true;
                }
            };
        }

        private Preference.OnPreferenceClickListener createClickListener() {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String key = preference.getKey();

                    AlertDialog.Builder builder;

                    // Dialog text is built at click time from the credential store, so it reflects
                    // the current contents rather than the contents at binder creation.
                    if      (preference == credentialsStorageShow) {
                        builder = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_credentials_storage__title))
                                .setMessage(buildStorageText())
                                .setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);
                    }
                    else if (preference == credentialsStorageClear) {
                        // Clearing requires confirmation. Cancel has no handler, so it only
                        // dismisses the dialog.
                        builder = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_credentials_storage__title))
                                .setMessage(activity.getString(R.string.dialog_credentials_storage__confirm_delete__message))
                                .setNegativeButton(activity.getString(R.string.dialog_generic__cancel), null)
                                .setPositiveButton(activity.getString(R.string.dialog_generic__yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Credentials are removed per camera id held in the
                                        // storage, one call per camera.
                                        for (String cameraId : app.getSessionSync().asMap().keySet()) {
                                            app.getSessionSync().remove(cameraId);
                                        }
                                    }
                                });
                    }
                    else if (preference == credentialsHistoryShow) {
                        builder = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_credentials_history__title))
                                .setMessage(buildHistoryText())
                                .setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);
                    }
                    else if (preference == credentialsHistoryClear) {
                        // Only the active set is cleared on confirmation; the stored per-camera
                        // credentials remain.
                        builder = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_credentials_history__title))
                                .setMessage(activity.getString(R.string.dialog_credentials_history__confirm_delete__message))
                                .setNegativeButton(activity.getString(R.string.dialog_generic__cancel), null)
                                .setPositiveButton(activity.getString(R.string.dialog_generic__yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        app.getSessionSync().clearActive();
                                    }
                                });
                    }
                    else if (preference == credentialsPresetShow) {
                        builder = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_credentials_preset__title))
                                .setMessage(buildPresetText())
                                .setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);
                    }
                    else {
                        // For any other preference, returning false leaves the click to the
                        // framework's default handling and shows no dialog.
                        return false;
                    }

                    // Reached only after one of the branches above has assigned builder.
                    builder.show();
                    return true;
                }
            };
        }

        /**
         * Every preference gets both the click and the change listener. The listeners ignore any
         * preference they do not recognise, and attachListeners skips preferences that are absent
         * from the screen.
         */
        private void bindListeners() {
            attachListeners(showCameraStateInfo);
            attachListeners(listviewShowImages);
            attachListeners(listviewShowFps);
            attachListeners(listviewShowBitrate);
            attachListeners(cameraviewShowMotionControls);
            attachListeners(cameraviewWarnHttpPush);
            attachListeners(cameraviewShowFps);
            attachListeners(cameraviewShowBitrate);
            attachListeners(cameraviewShowRecordingAudioDialog);
            attachListeners(notificationsEnabled);
            attachListeners(notificationsWifiOnly);
            attachListeners(warnLocalCamerasDetected);
            attachListeners(warnCameraSetupIncomplete);
            attachListeners(askConfirmBeforeDelete);
            attachListeners(showPreEnableUpnpDialog);
            attachListeners(showPreDisableUpnpDialog);
            attachListeners(askSignOutConfirm);
            attachListeners(warnMobileDownload);
            attachListeners(analyticsEnabled);
            attachListeners(credentialsStorageShow);
            attachListeners(credentialsStorageClear);
            attachListeners(credentialsHistoryShow);
            attachListeners(credentialsHistoryClear);
            attachListeners(credentialsPresetShow);
        }

        /**
         * Each call creates a one-thread scheduler. The task is scheduled before shutdown, and by
         * default a ScheduledThreadPoolExecutor still runs already-delayed tasks after shutdown,
         * so the refresh fires once and the thread then ends.
         */
        private void refreshLater(long deferMillis) {
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Goes through the activity's binder field, so if the activity resumed again
                    // in the meantime, the newest binder is the one refreshed.
                    binder.refreshState();
                }
            }, deferMillis, TimeUnit.MILLISECONDS);
            scheduler.shutdown();
        }

        private void setCheckedIfPresent(CheckBoxPreference preference, boolean checked) {
            // findPreference returns null for a key that is not on the screen, so this guard keeps
            // refreshState from failing on such a key.
            if (preference != null) preference.setChecked(checked);
        }

        private void setEnabledIfPresent(Preference preference, boolean enabled) {
            if (preference != null) preference.setEnabled(enabled);
        }

        /**
         * Skips null so that a preference missing from the screen does not cause a
         * NullPointerException during bindListeners.
         */
        private void attachListeners(Preference preference) {
            if (preference != null) {
                preference.setOnPreferenceClickListener(clickListener);
                preference.setOnPreferenceChangeListener(changeListener);
            }
        }

        /**
         * Posts the work to the UI thread, so callers such as the scheduler thread, permission
         * results and store listeners can call it from any thread.
         */
        private void refreshState() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppPreferences preferences = app.getSettings();
                    UserPreferences userPrefs = app.getAppSettings();

                    boolean directConnectionEnabled = userPrefs.isDirectConnectionEnabled();
                    boolean babyMonitorSupported = userPrefs.isBabyMonitorSupported();
                    boolean babyMonitorEnabled = preferences.getBabyMonitorModeEnabled();

                    // Read once so that the checked state and the enabling of the two dependent
                    // list items use the same value.
                    boolean listviewShowImagesValue = userPrefs.isListviewShowImages();

                    setCheckedIfPresent(showCameraStateInfo, userPrefs.isShowCameraStateInfo());
                    setCheckedIfPresent(listviewShowImages, listviewShowImagesValue);
                    setCheckedIfPresent(listviewShowFps, userPrefs.isListviewShowFps());
                    // The list FPS and bitrate items are enabled only while list images are on.
                    // For example, with images off both items are greyed out but still show their
                    // saved checked state.
                    setEnabledIfPresent(listviewShowFps, listviewShowImagesValue);
                    setCheckedIfPresent(listviewShowBitrate, userPrefs.isListviewShowBitrate());
                    setEnabledIfPresent(listviewShowBitrate, listviewShowImagesValue);
                    setCheckedIfPresent(cameraviewShowMotionControls, userPrefs.isCameraViewShowMotionControlButtons());
                    setCheckedIfPresent(cameraviewWarnHttpPush, userPrefs.isCameraViewWarnUserWhenSwitchingToHttpPush());
                    setCheckedIfPresent(cameraviewShowFps, userPrefs.isCameraViewShowFps());
                    setCheckedIfPresent(cameraviewShowBitrate, userPrefs.isCameraViewShowBitrate());
                    setCheckedIfPresent(cameraviewShowRecordingAudioDialog, userPrefs.isCameraViewShowRecordingNoAudioDialog());
                    setCheckedIfPresent(notificationsEnabled, userPrefs.isNotificationsEnabled());
                    setCheckedIfPresent(notificationsWifiOnly, userPrefs.isNotificationsEnabledOnlyWhileOnWifi());
                    setCheckedIfPresent(warnLocalCamerasDetected, userPrefs.isWarnUserAboutLocalCamerasAutomaticallyDetected());
                    setCheckedIfPresent(warnCameraSetupIncomplete, userPrefs.isWarnUserAboutCameraSetupNotCompleted());
                    setCheckedIfPresent(askConfirmBeforeDelete, userPrefs.isAskConfirmationBeforeDeletingCamera());
                    setCheckedIfPresent(showPreEnableUpnpDialog, userPrefs.isShowPreEnableUpnpInfoDialog());
                    setCheckedIfPresent(showPreDisableUpnpDialog, userPrefs.isShowPreDisableUpnpInfoDialog());
                    setCheckedIfPresent(askSignOutConfirm, userPrefs.isAskUserConfirmationToSignOut());
                    setCheckedIfPresent(warnMobileDownload, userPrefs.isWarnUserAboutDownloadingImagesOnMobileNetwork());
                    setCheckedIfPresent(analyticsEnabled, userPrefs.isAnalyticsEnabled());

                    // Storage holds all saved credentials and history holds the active set.
                    // Emptiness and equality of these two collections decide which credential
                    // items are enabled.
                    Collection<?> storage = app.getSessionSync().getAllCredentials();
                    Collection<?> history = app.getSessionSync().getActive();

                    setEnabledIfPresent(credentialsStorageShow,     !storage.isEmpty());
                    setEnabledIfPresent(credentialsStorageClear,    !storage.isEmpty());
                    setEnabledIfPresent(credentialsHistoryShow,     !history.isEmpty());
                    // Clearing history is offered only when history is non-empty and
                    // CollectionUtils reports that it does not hold the same elements as storage.
                    // For example, if history and storage hold the same single credential, the
                    // item is disabled.
                    setEnabledIfPresent(credentialsHistoryClear,    !history.isEmpty() && !CollectionUtils.containsSameElements(storage, history));
                    // The preset item is always enabled because it lists defaults, not stored
                    // data.
                    setEnabledIfPresent(credentialsPresetShow,      true);
                }
            });
        }
    }

    //------------------------------------------------------------------------------------------
    // Util

    private void finishWithResult() {
        // The result code is set before finish so it is delivered to the activity that started
        // this one.
        this.setResult(51);
        this.finish();
    }

    /**
     * Builds one block per active credential in the form newline, user / password, newline. It
     * returns an empty string when the active set is empty.
     */
    private String buildHistoryText() {
        String text = "";
        for (Credentials credentials : app.getSessionSync().getActive()) {
            text += "\n" + credentials.user + " / " + credentials.password + "\n";
        }
        return text;
    }

    /**
     * Iterates over the camera ids held in the credential store but prints each camera's name and
     * credentials from its configuration. Ids the connection factory no longer knows return null
     * and are skipped.
     */
    private String buildStorageText() {
        String text = "";
        for (String camera : app.getSessionSync().asMap().keySet()) {
            CameraConfig config = app.getConnectionFactory().getCamera(camera);
            if (config == null) continue;
            text += "\n" + config.settings.name + "\n" + config.credentials.user + " / " + config.credentials.password + "\n";
        }
        return text;
    }

    /**
     * Uses the same block format as buildHistoryText, but takes its entries from the store's
     * default credentials.
     */
    private String buildPresetText() {
        String text = "";
        for (Credentials credentials : app.getSessionSync().getDefaults()) {
            text += "\n" + credentials.user + " / " + credentials.password + "\n";
        }
        return text;
    }

    //------------------------------------------------------------------------------------------
    // Inherited

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen must be inflated here, before onResume creates the binder that looks up
        // preferences from it.
        addPreferencesFromResource(R.xml.preferences);
        app = (OccmApplication) getApplication();
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the two instances registered in onResume, so no refresh or redraw fires
        // while the activity is not in the foreground.
        app.getSessionSync().removeListener(cacheListener);
        getSharedPreferences(app.getAppSettings().getPreferencesFileName(), MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(prefsListener);
        // Pairs with the lock in onResume.
        OrientationLock.unlock(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 2 is handled; results for any other code are ignored.
            case 2:
                // An empty grantResults array, as delivered for an interrupted request, is treated
                // as not granted. When granted, the delayed refresh lets the screen show any state
                // that depends on the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    binder.refreshLater(200);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Leaves at once when the local service is missing or the test setting is on. The return
        // skips all the setup below, so no binder is built and no listeners are registered.
        if (app.getLocalService() == null || app.getSettings().getTestShieldToServiceNotAvailable()) {
            finishWithResult();
            return;
        }

        // Locks orientation while the screen is visible; onPause unlocks it.
        OrientationLock.lock(this);
        StoragePermissions.ensureStoragePermission(app);
        app.ensureBound();
        // A new binder is built on each resume and replaces the previous one, re-finding the
        // preferences and re-attaching the shared listeners.
        binder = new PreferenceBinder();
        binder.bindListeners();
        // The state is refreshed once here, before the store and settings listeners are added
        // below, so the screen is correct even if nothing changes later.
        binder.refreshState();
        // Registered only after binder is set, because the store listener calls
        // binder.refreshState as soon as it fires.
        app.getSessionSync().addListener(cacheListener);
        getSharedPreferences(app.getAppSettings().getPreferencesFileName(), MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
