/*
 * Settings screen that inflates a preference XML and, on each resume, looks up its checkbox and
 * plain preference widgets, attaches one shared click listener and one shared change listener to
 * them, and refreshes their checked and enabled states from the app's settings singletons. Any
 * accepted widget change, and any change to the default SharedPreferences, ends in updateDisplay
 * running on the UI thread. That refresh re-enables or greys out dependent options: Wi-Fi-only and
 * alarm snapshots depend on notifications, and the baby-monitor options depend on direct
 * connection. Turning alarm snapshots on requires the storage write permission, which is requested
 * at runtime and completed in onRequestPermissionsResult. While resumed, the screen also listens
 * to the image cache and shows a toast when an alarm snapshot starts saving or fails.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixtaria.camera.AddCameraRequest;
import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.core.config.AppPreferences;
import com.ixtaria.xcamviewapp.core.init.AppInitializer;
import com.ixtaria.xcamviewapp.core.service.AppService;
import com.ixtaria.xcamviewapp.core.service.ServiceLauncher;
import com.ixtaria.xcamviewapp.core.service.events.CameraEventSource;
import com.ixtaria.xcamviewapp.core.settings.AppPrefs;
import com.ixtaria.xcamviewapp.core.settings.AppSettings;
import com.ixtaria.xcamviewapp.ui.util.ActivityTracker;
import com.ixtaria.xcamviewapp.ui.util.ToastUtils;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PreferencesActivity extends PreferenceActivity {
    private static final String TAG = "preferences_activity";

    // ================================================================================== WIDGETS ============================================================================================
    private PreferenceHolder widgets = new PreferenceHolder();

    /**
     * Widgets found by key in resolveWidgets. A field stays null when the preference XML has no
     * preference with that key, which is why every use goes through the IfPresent helpers.
     */
    private class PreferenceHolder {
        CheckBoxPreference showCameraStateInfo;
        CheckBoxPreference directConnection;
        CheckBoxPreference notifications;
        CheckBoxPreference tips;
        CheckBoxPreference scanLanWarning;
        CheckBoxPreference cameraViewButtons;
        CheckBoxPreference showFps;
        CheckBoxPreference listViewImages;
        CheckBoxPreference gridViewTouch;
        CheckBoxPreference notificationsWifiOnly;
        CheckBoxPreference alarmSnapshots;
        CheckBoxPreference preAlarmBuffering;
        CheckBoxPreference babyMonitorSupported;
        CheckBoxPreference babyMonitorConfirm;
        CheckBoxPreference babyMonitorDisclaimer;
        CheckBoxPreference babyMonitorWarning;

        /**
         * Plain Preference references. The first three use the same keys as directConnection,
         * notifications and notificationsWifiOnly, so findPreference returns the same objects for
         * them; analyticsPref is reached only through this field.
         */
        Preference directConnectionPref;
        Preference notificationsPref;
        Preference notificationsWifiPref;
        Preference analyticsPref;
    }

    /**
     * Runs on every onResume and searches the screen inflated in onCreate. A missing key yields
     * null; a key bound to a preference that is not a CheckBoxPreference would throw
     * ClassCastException at the cast.
     */
    private void resolveWidgets() {
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "resolve ui-objects");
        widgets.directConnection = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___direct_connection_enabled));
        widgets.notifications = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___notifications_enabled));
        widgets.tips = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___tips_enabled));
        widgets.scanLanWarning = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___scan_lan_show_warning_enabled));
        widgets.cameraViewButtons = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___cameraview_buttons_control_enabled));
        widgets.showCameraStateInfo = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___show_camera_state_info));
        widgets.showFps = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___cameraview_show_fps));
        widgets.listViewImages = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___listview_show_images));
        widgets.gridViewTouch = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___gridview_touch_control_enabled));
        widgets.notificationsWifiOnly = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___notifications_enabled_only_while_on_wifi));
        widgets.alarmSnapshots = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___alarm_snapshots_enabled));
        widgets.preAlarmBuffering = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___alarm_snapshots_pre_alarm_image_buffering));
        widgets.babyMonitorSupported = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___baby_monitor_mode_supported));
        widgets.babyMonitorConfirm = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___baby_monitor_mode_ask_for_confirmation_on_enabling));
        widgets.babyMonitorDisclaimer = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___baby_monitor_mode_show_disclaimer_on_enabling));
        widgets.babyMonitorWarning = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.prefkey___user___baby_monitor_mode_show_warning_on_disabling));

        widgets.directConnectionPref = getPreferenceScreen().findPreference(getString(R.string.prefkey___user___direct_connection_enabled));
        widgets.notificationsPref = getPreferenceScreen().findPreference(getString(R.string.prefkey___user___notifications_enabled));
        widgets.notificationsWifiPref = getPreferenceScreen().findPreference(getString(R.string.prefkey___user___notifications_enabled_only_while_on_wifi));
        widgets.analyticsPref = getPreferenceScreen().findPreference(getString(R.string.prefkey___user___analytics_enabled));
    }

    /**
     * Null-tolerant wrappers, so a key absent from the XML simply skips its widget instead of
     * crashing.
     */
    private void setCheckedIfPresent(CheckBoxPreference widget, boolean value) { if (widget != null) { widget.setChecked(value); } }
    private void setChangeListenerIfPresent(Preference widget, Preference.OnPreferenceChangeListener listener) { if (widget != null) { widget.setOnPreferenceChangeListener(listener); } }
    private void setClickListenerIfPresent(Preference widget, Preference.OnPreferenceClickListener listener) { if (widget != null) { widget.setOnPreferenceClickListener(listener); } }
    private void setEnabledIfPresent(Preference widget, boolean value) { if (widget != null) { widget.setEnabled(value); } }

    /**
     * A Preference holds a single click listener and a single change listener. Calling this again
     * on each resume therefore replaces the listeners rather than stacking them.
     */
    private void bindListeners() {
        // Only logs the click. Returning false reports the click as not consumed, so the framework
        // continues its normal handling for that preference.
        Preference.OnPreferenceClickListener anyPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "clicked preference");
                return false;
            }
        };

        setClickListenerIfPresent(widgets.showCameraStateInfo, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.directConnection, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.notifications, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.tips, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.scanLanWarning, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.cameraViewButtons, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.showFps, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.listViewImages, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.gridViewTouch, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.notificationsWifiOnly, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.alarmSnapshots, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.preAlarmBuffering, anyPreferenceClickListener);

        // These three are the same objects as directConnection, notifications and
        // notificationsWifiOnly, so these calls set the same listener on them a second time.
        setClickListenerIfPresent(widgets.directConnectionPref, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.notificationsPref, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.notificationsWifiPref, anyPreferenceClickListener);

        setClickListenerIfPresent(widgets.babyMonitorSupported, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.babyMonitorConfirm, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.babyMonitorDisclaimer, anyPreferenceClickListener);
        setClickListenerIfPresent(widgets.babyMonitorWarning, anyPreferenceClickListener);

        setClickListenerIfPresent(widgets.analyticsPref, anyPreferenceClickListener);

        getApplicationContext();
        // One listener serves every widget. Returning true lets the framework store newValue;
        // returning false rejects the change, and the stored value stays as it was.
        Preference.OnPreferenceChangeListener anyPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean ret = true;

                if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, String.format(Locale.US, "changed preference: %s=%s", preference.getKey(), newValue));

                // The framework calls onPreferenceChange before it stores the value. The refresh
                // is therefore delayed by 50 ms on another thread, so that updateDisplay runs
                // after the accepted value has been written.
                scheduleUpdate();

                // Only turning alarm snapshots on is gated; turning them off always passes.
                // Without the permission the change is rejected, the box is kept unchecked and
                // permission is requested. The grant then checks the box in
                // onRequestPermissionsResult. The cast to boolean relies on checkbox values
                // arriving as Boolean.
                if (preference == widgets.alarmSnapshots && (boolean)newValue && ContextCompat.checkSelfPermission(PreferencesActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    widgets.alarmSnapshots.setChecked(false);
                    ActivityCompat.requestPermissions(PreferencesActivity.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_STORAGE);
                    ret = false;
                } else {
                    // notificationsPref is the notifications checkbox itself. The manager update
                    // runs on a new thread, so this callback returns at once and the UI thread is
                    // not held up.
                    if (preference == widgets.notificationsPref) {
                        Thread pushProvidersDebug = new Thread() {
                            public void run() {
                                AppService.getInstance().getNotificationsManager().update();
                            }
                        };
                        pushProvidersDebug.start();
                    }

                    // analyticsPref is not a CheckBoxPreference field, yet newValue is still cast
                    // to boolean. Enabling shows a thank-you toast; disabling shows a dialog
                    // saying the change takes effect after a restart. activity is the field at the
                    // end of the class, set to this.
                    if (preference == widgets.analyticsPref) {
                        if ((boolean)newValue) {
                            ToastUtils.show(activity, activity.getString(R.string.prompts_generic__thank_you), Toast.LENGTH_SHORT);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getString(R.string.preferences__misc__analytics));
                            builder.setMessage(activity.getString(R.string.prompts_generic__change_will_be_effective_after_restart));
                            builder.setPositiveButton(activity.getString(R.string.dialog_generic__ok), null);
                            builder.show();
                        }
                    }
                }

                return ret;
            }
        };

        setChangeListenerIfPresent(widgets.showCameraStateInfo, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.directConnection, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.notifications, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.tips, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.scanLanWarning, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.cameraViewButtons, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.showFps, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.listViewImages, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.gridViewTouch, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.notificationsWifiOnly, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.alarmSnapshots, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.preAlarmBuffering, anyPreferenceChangeListener);

        setChangeListenerIfPresent(widgets.directConnectionPref, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.notificationsPref, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.notificationsWifiPref, anyPreferenceChangeListener);

        setChangeListenerIfPresent(widgets.babyMonitorSupported, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.babyMonitorConfirm, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.babyMonitorDisclaimer, anyPreferenceChangeListener);
        setChangeListenerIfPresent(widgets.babyMonitorWarning, anyPreferenceChangeListener);

        setChangeListenerIfPresent(widgets.analyticsPref, anyPreferenceChangeListener);
    }
    // ================================================================================= END WIDGETS ========================================================================================

    // =================================================================================== MISC =============================================================================================
    private void scheduleUpdate() {
        // Each call creates its own single-thread scheduler. Several quick changes therefore each
        // schedule an independent refresh about 50 ms later.
        Runnable task = new Runnable() {
            public void run() {
                postUpdateDisplay();
            }
        };

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(task, 50, TimeUnit.MILLISECONDS);
        // shutdown does not cancel the task already scheduled, because ScheduledThreadPoolExecutor
        // by default still runs delayed tasks after shutdown. The thread then exits once the task
        // has run.
        executor.shutdown();
    }

    /**
     * Widgets may only be touched on the UI thread. Callers include the scheduler thread, the
     * SharedPreferences listener and onResume, so every refresh is routed through runOnUiThread.
     */
    private void postUpdateDisplay() {
        runOnUiThread(new Runnable() {
            public void run() {
                updateDisplay();
            }
        });
    } 


    /**
     * Pushes the current values from AppSettings, AppPrefs and AppPreferences into the widgets,
     * and derives each dependent option's enabled state from its parent settings.
     */
    private void updateDisplay() {
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "update display");

        AppPrefs prefs = AppPrefs.getInstance(this);
        AppSettings settings = AppSettings.getInstance(this);

        setCheckedIfPresent(widgets.showCameraStateInfo, settings.isShowCameraStateInfo());
        setCheckedIfPresent(widgets.directConnection, settings.isDirectConnectionEnabled());
        // The direct-connection box can only be changed when AppPrefs reports no restriction; the
        // same flag also locks the baby-monitor options below.
        setEnabledIfPresent(widgets.directConnection, !prefs.isRestricted());
        setCheckedIfPresent(widgets.notifications, settings.isNotificationsEnabled());

        // Nothing in this method re-enables tips, so in the limited edition the box stays disabled
        // while this screen object exists.
        if (AppPreferences.getInstance(this).isLimitedEdition()) {
            setEnabledIfPresent(widgets.tips, false);
        }

        setCheckedIfPresent(widgets.scanLanWarning, settings.isScanLanShowWarningEnabled());
        setCheckedIfPresent(widgets.cameraViewButtons, settings.isCameraViewButtonsControlEnabled());
        setCheckedIfPresent(widgets.showFps, settings.isCameraViewShowFps());
        setCheckedIfPresent(widgets.listViewImages, settings.isListViewShowImages());
        setCheckedIfPresent(widgets.gridViewTouch, settings.isGridViewTouchControlEnabled());

        // Special cases
        boolean notificationsEnabled = settings.isNotificationsEnabled();

        boolean alarmSnaphotsEnabled = settings.isAlarmSnapshotsEnabled();

        // Dependency chain: Wi-Fi-only and alarm snapshots need notifications, and pre-alarm
        // buffering needs both. For example, notifications on and snapshots off enable Wi-Fi-only
        // and snapshots but grey out buffering.
        setEnabledIfPresent(widgets.notificationsWifiOnly, notificationsEnabled);

        setCheckedIfPresent(widgets.alarmSnapshots, settings.isAlarmSnapshotsEnabled());
        setEnabledIfPresent(widgets.alarmSnapshots, notificationsEnabled);

        setCheckedIfPresent(widgets.preAlarmBuffering, settings.isPreAlarmImageBufferingEnabled());
        setEnabledIfPresent(widgets.preAlarmBuffering, notificationsEnabled && alarmSnaphotsEnabled);

        // The baby-monitor supported box needs direct connection and no restriction. The confirm,
        // disclaimer and warning boxes also need the mode to be supported. For example, direct
        // connection on, not restricted and mode off enables only the supported box.
        boolean isDirectConnectionMode = settings.isDirectConnectionEnabled();
        boolean isBabyModeEnabled = settings.isBabyMonitorModeSupported();
        boolean isBabyMonitorModeRestricted = prefs.isRestricted();

        setCheckedIfPresent(widgets.babyMonitorSupported, isBabyModeEnabled);
        setEnabledIfPresent(widgets.babyMonitorSupported, isDirectConnectionMode && !isBabyMonitorModeRestricted);

        setCheckedIfPresent(widgets.babyMonitorConfirm, settings.isBabyMonitorConfirmOnEnabling());
        setEnabledIfPresent(widgets.babyMonitorConfirm, isDirectConnectionMode && !isBabyMonitorModeRestricted && isBabyModeEnabled);

        setCheckedIfPresent(widgets.babyMonitorDisclaimer, settings.isBabyMonitorDisclaimerOnEnabling());
        setEnabledIfPresent(widgets.babyMonitorDisclaimer, isDirectConnectionMode && !isBabyMonitorModeRestricted && isBabyModeEnabled);

        setCheckedIfPresent(widgets.babyMonitorWarning, settings.isBabyMonitorWarningOnDisabling());
        setEnabledIfPresent(widgets.babyMonitorWarning, isDirectConnectionMode && !isBabyMonitorModeRestricted && isBabyModeEnabled);
    }
    // ================================================================================= END MISC ========================================================================================

    // =================================================================================== LIFECYCLE ===============================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before resolveWidgets in onResume, because findPreference searches the screen
        // inflated here.
        addPreferencesFromResource(R.xml.preferences);

        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on create");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on destroy");
    }

    /**
     * Up/home starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. If HomeActivity is already on the
     * back stack, the activities above it are finished instead of a second copy being stacked.
     * Other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on options item selected");

        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ret = true;
        } else {
            assert false;
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on pause");

        // Both registrations are undone here because onResume adds them again each time; keeping
        // them would leave this paused screen reacting to changes.
        defaultPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

        AppService.getInstance().getImageCache().removeListener(snapshotListener);

        ActivityTracker.activityPaused(this);
    }

    /**
     * Identifies the storage request made from the change listener; onRequestPermissionsResult
     * acts only on this code.
     */
    private static final int REQUEST_CODE_STORAGE = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE: {
                // An empty grantResults array, which a cancelled request produces, counts as a
                // denial.
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    // setChecked stores the value itself, so this completes the change that the
                    // listener rejected while the permission was missing. The refresh then updates
                    // dependent options such as pre-alarm buffering.
                    widgets.alarmSnapshots.setChecked(true);
                    scheduleUpdate();
                } else {
                    widgets.alarmSnapshots.setChecked(false);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on resume");

    	ActivityTracker.activityResumed(this);

        // App initialisation and the service start run before the widgets are resolved and
        // refreshed, and before the image cache listener is added at the end of this method.
        AppInitializer.init(this);
        ServiceLauncher.ensureStarted(getApplicationContext());

        resolveWidgets();
        bindListeners();
        // Sets the initial widget states once the listeners are in place; the refresh runs on a
        // later UI-thread turn.
        postUpdateDisplay();


        final Context activity = this;
        // A new listener is created on each resume, after onPause has unregistered the previous
        // one. It reacts to any key in the default preferences, refreshes the widgets and
        // invalidates the window so it redraws.
        preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, key);
                postUpdateDisplay();
                ((Activity)activity).getWindow().getDecorView().invalidate();
            }
        };
        defaultPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);


        // Paired with removeListener in onPause, so snapshot toasts appear only while this screen
        // is in the foreground.
        AppService.getInstance().getImageCache().addListener(snapshotListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DebugFlags.isDebugLogEnabled()) Logger.debug(TAG, "on stop");
    }
    // ================================================================================= END LIFECYCLE ================================================================================

    // ======================================================================================== SHARED PREFS ===========================================
    private SharedPreferences defaultPreferences() { return PreferenceManager.getDefaultSharedPreferences(this); }
    /**
     * Kept in a field because the default SharedPreferences holds its change listeners only
     * weakly; a listener kept only in a local variable could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    // ====================================================================================== END SHARED PREFS ===========================================
    // ====================================================================================== MISC ===========================================
    private CameraEventSource.CameraEventListener snapshotListener = new CameraEventSource.CameraEventListener() {
        // No toast is shown for a saved snapshot; only the start of saving and failures are
        // reported.
        @Override
        public void onSnapshotSaved(AddCameraRequest camera, long alarmTimeInEpoch, String imageFilepath) {
        }

        @Override
        public void onSnapshotSaving(AddCameraRequest camera, long alarmTimeInEpoch, String imageFilepath) {
            // activity is declared after this field but is assigned during construction, before
            // any callback can arrive.
            ToastUtils.show(activity, getString(R.string.activity_camera_view__prompts__saving_on_alarm_snapshot), Toast.LENGTH_SHORT);
        }

        @Override
        public void onSnapshotFailed(AddCameraRequest camera, long alarmTimeInEpoch, String imageFilepath) {
            ToastUtils.show(activity, getString(R.string.activity_camera_view__prompts__failed_to_save_on_alarm_snapshot), Toast.LENGTH_SHORT);
        }
    };
    // ====================================================================================== END MISC ===========================================

    private Activity activity = this;
}
