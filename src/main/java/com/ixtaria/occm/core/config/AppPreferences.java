/*
 * Keeps a fixed set of internal app values in one private SharedPreferences store, mirrors them in
 * a CachedValues object, and tells registered ChangeListener objects when most of them are set.
 * The constructor commits an empty edit and then fills the cache through loadFromPreferences, so
 * every getter after construction reads memory rather than the store. Each setter writes the
 * cache, queues the store write with apply, and then calls a matching notify method that loops
 * over the listener list. Getters and setters synchronize on this object, while notify, add and
 * remove also lock the listener list, so callbacks run with both monitors held.
 */
package com.ixtaria.occm.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtaria.xfoscamviewerdemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal application preferences, kept in an in-memory cache and notifying listeners on change.
 */
public class AppPreferences {

    /**
     * Holds the values every getter returns. loadFromPreferences overwrites all of its fields from
     * the store and each setter overwrites one, so a value that other code writes into the same
     * store reaches this cache only on the next loadFromPreferences call.
     */
    private CachedValues cache = new CachedValues();
    /**
     * Used to open the store in the constructor and, on every load and every set, to turn resource
     * ids into key strings and default values, so it must stay usable for as long as this object
     * is.
     */
    private Context context;
    /**
     * Opened by name, and the platform hands back one shared instance per name within a process,
     * so anything else that opens the same name reads and writes the same map as this object.
     */
    private SharedPreferences preferences;
    /**
     * Order of registration is order of calls, because each notify method walks this list front to
     * back. The list also serves as the lock for adding, removing and notifying, and addListener
     * keeps equal entries out of it.
     */
    private final List<ChangeListener> listeners = new ArrayList<>();

    /**
     * Every callback has an empty default body, so an implementer overrides only the values it
     * cares about. Callbacks fire after the cache already holds the new value, so a getter called
     * from inside a callback returns that same value, and they run on whatever thread called the
     * setter.
     */
    public interface ChangeListener {
        /**
         * Receives the raw string handed to setPresetExternalPortNumbersJsonHttp, null included;
         * nothing in this class parses it or checks that it is JSON.
         */
        default void onPresetExternalPortNumbersJsonHttpChanged(String newValue) {
        }
        default void onAppWasClosedDueToTaskRemovedChanged(boolean newValue) {
        }
        default void onAppVersionWhenLastAcceptedTermsChanged(int newValue) {
        }
        default void onRunningTestAutomationChanged(boolean newValue) {
        }
        /**
         * Receives whatever int was passed to setStartupSequenceResult, negatives included,
         * because no range check is made anywhere on the way.
         */
        default void onStartupSequenceResultChanged(int newValue) {
        }
        default void onCameraSettingsCameraIdChanged(String newValue) {
        }
        default void onLegacyLocalDatabaseIsInitializedChanged(boolean newValue) {
        }
        default void onSkipUpdateAvailableDialogChanged(boolean newValue) {
        }
        default void onCameraInputPresetUserChanged(String newValue) {
        }
        default void onRemoteConfigLastestVersionInProductionChanged(int newValue) {
        }
        default void onCameraviewCameraIdChanged(String newValue) {
        }
        /**
         * Receives the full long given to the setter, so values above the int range reach
         * listeners unchanged.
         */
        default void onRemoteConfigLastUpdateTimestampMillisecondsChanged(long newValue) {
        }
        default void onLastFirebaseDbMigrationTargetVersionChanged(int newValue) {
        }
        default void onWarnUserAboutSignInPasswordChanged(boolean newValue) {
        }
        default void onAppVersionHistoryChanged(String newValue) {
        }
        default void onBabyMonitorCameraIdChanged(String newValue) {
        }
        default void onTestShieldToServiceNotAvailableChanged(boolean newValue) {
        }
        default void onNeedToShowPostMigrationDialogChanged(boolean newValue) {
        }
        default void onListItemsIndexChanged(String newValue) {
        }
        default void onEnabledCamerasChanged(String newValue) {
        }
        default void onForegroundActivityChanged(String newValue) {
        }
        default void onDisabledNotificationsDueToExitChanged(boolean newValue) {
        }
        default void onCameraviewPlayAudioChanged(boolean newValue) {
        }
        default void onShowedLoginIsNowRequiredDialogChanged(boolean newValue) {
        }
        default void onCameraInputCameraIdChanged(String newValue) {
        }
        default void onTestShieldToServiceNotAvailablePretendsUnableToRestartServiceChanged(boolean newValue) {
        }
        default void onCamerasScreenModeChanged(String newValue) {
        }
        default void onCameraInputReadOnlyChanged(boolean newValue) {
        }
        default void onCameraInputPresetPasswordChanged(String newValue) {
        }
        default void onSetupCameraIdChanged(String newValue) {
        }
        default void onBabyMonitorModeEnabledChanged(boolean newValue) {
        }
        default void onShowCameraViewActivityUiTaskSkipsCheckChanged(boolean newValue) {
        }
        /**
         * Gets the complete new credentials string, not just a signal that something changed, so
         * every registered listener sees the value itself.
         */
        default void onCredentialsChanged(String newValue) {
        }
        default void onMockDbMigrationManagerMigrationNeededChanged(boolean newValue) {
        }
        default void onLegacyLocalDatabaseGotInitErrorChanged(boolean newValue) {
        }
        default void onTermsDisplayEnabledChanged(boolean newValue) {
        }
        default void onUserIsWarnedAboutMobileNetworkConsumptionChanged(boolean newValue) {
        }
        default void onTimeWhenLicenseCheckLastGrantedAccessChanged(long newValue) {
        }
        default void onCameraInputModeChanged(int newValue) {
        }
        default void onCredentialsHistoryChanged(String newValue) {
        }
        default void onPresetExternalPortNumbersJsonRtspChanged(String newValue) {
        }
    }

    /**
     * The steps must run in this order: the store has to be open before commitPreferences and
     * loadFromPreferences use it, and loading last means the cache is fully populated before the
     * constructor returns and any getter can run.
     */
    public AppPreferences(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the store's file to the calling app; the name string decides which
        // store is shared with other code that opens the same name.
        this.preferences = context.getSharedPreferences("com.ixtaria.occm.core.data.preferences.internal", Context.MODE_PRIVATE);
        // commit is synchronous, so the constructor blocks here until it returns, unlike the
        // setters, whose apply calls return at once.
        this.commitPreferences();
        // A stored value of the wrong type makes the typed getter inside throw ClassCastException,
        // and that exception escapes the constructor, leaving no usable object.
        this.loadFromPreferences();
    }

    /**
     * Each notify method has this shape: lock the listener list so add and remove cannot change it
     * mid-loop, then call one callback on each listener in turn. If a callback throws, the loop
     * stops, later listeners are not called, and the exception passes up through the setter after
     * the cache and store already hold the new value.
     */
    private void notifyAppVersionHistoryChanged(String newValue) {
        synchronized (listeners) {
            // A callback must not call addListener or removeListener: the same thread re-enters
            // both locks, so the list would change under this for-each iterator and the next step
            // would throw ConcurrentModificationException.
            for (ChangeListener l : listeners) {
                l.onAppVersionHistoryChanged(newValue);
            }
        }
    }

    private void notifyAppVersionWhenLastAcceptedTermsChanged(int newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onAppVersionWhenLastAcceptedTermsChanged(newValue);
            }
        }
    }

    private void notifyAppWasClosedDueToTaskRemovedChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onAppWasClosedDueToTaskRemovedChanged(newValue);
            }
        }
    }

    private void notifyBabyMonitorCameraIdChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onBabyMonitorCameraIdChanged(newValue);
            }
        }
    }

    private void notifyBabyMonitorModeEnabledChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onBabyMonitorModeEnabledChanged(newValue);
            }
        }
    }

    private void notifyCameraInputCameraIdChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraInputCameraIdChanged(newValue);
            }
        }
    }

    /**
     * The exact int from setCameraInputMode is forwarded; no mapping to a named mode happens at
     * this point.
     */
    private void notifyCameraInputModeChanged(int newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraInputModeChanged(newValue);
            }
        }
    }

    private void notifyCameraInputPresetPasswordChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraInputPresetPasswordChanged(newValue);
            }
        }
    }

    private void notifyCameraInputPresetUserChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraInputPresetUserChanged(newValue);
            }
        }
    }

    private void notifyCameraInputReadOnlyChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraInputReadOnlyChanged(newValue);
            }
        }
    }

    private void notifyCameraSettingsCameraIdChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraSettingsCameraIdChanged(newValue);
            }
        }
    }

    private void notifyCamerasScreenModeChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCamerasScreenModeChanged(newValue);
            }
        }
    }

    private void notifyCameraviewCameraIdChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraviewCameraIdChanged(newValue);
            }
        }
    }

    private void notifyCameraviewPlayAudioChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCameraviewPlayAudioChanged(newValue);
            }
        }
    }

    /**
     * Every listener gets the same String reference the setter received, since the value is passed
     * straight through.
     */
    private void notifyCredentialsChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCredentialsChanged(newValue);
            }
        }
    }

    private void notifyCredentialsHistoryChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onCredentialsHistoryChanged(newValue);
            }
        }
    }

    private void notifyDisabledNotificationsDueToExitChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onDisabledNotificationsDueToExitChanged(newValue);
            }
        }
    }

    private void notifyEnabledCamerasChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onEnabledCamerasChanged(newValue);
            }
        }
    }

    private void notifyForegroundActivityChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onForegroundActivityChanged(newValue);
            }
        }
    }

    private void notifyLastFirebaseDbMigrationTargetVersionChanged(int newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onLastFirebaseDbMigrationTargetVersionChanged(newValue);
            }
        }
    }

    private void notifyLegacyLocalDatabaseGotInitErrorChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onLegacyLocalDatabaseGotInitErrorChanged(newValue);
            }
        }
    }

    private void notifyLegacyLocalDatabaseIsInitializedChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onLegacyLocalDatabaseIsInitializedChanged(newValue);
            }
        }
    }

    private void notifyListItemsIndexChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onListItemsIndexChanged(newValue);
            }
        }
    }

    private void notifyMockDbMigrationManagerMigrationNeededChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onMockDbMigrationManagerMigrationNeededChanged(newValue);
            }
        }
    }

    private void notifyNeedToShowPostMigrationDialogChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onNeedToShowPostMigrationDialogChanged(newValue);
            }
        }
    }

    private void notifyPresetExternalPortNumbersJsonHttpChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onPresetExternalPortNumbersJsonHttpChanged(newValue);
            }
        }
    }

    private void notifyPresetExternalPortNumbersJsonRtspChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onPresetExternalPortNumbersJsonRtspChanged(newValue);
            }
        }
    }

    /**
     * Forwards the long untouched, so a value such as 5,000,000,000 reaches listeners whole.
     */
    private void notifyRemoteConfigLastUpdateTimestampMillisecondsChanged(long newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onRemoteConfigLastUpdateTimestampMillisecondsChanged(newValue);
            }
        }
    }

    private void notifyRemoteConfigLastestVersionInProductionChanged(int newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onRemoteConfigLastestVersionInProductionChanged(newValue);
            }
        }
    }

    private void notifyRunningTestAutomationChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onRunningTestAutomationChanged(newValue);
            }
        }
    }

    private void notifySetupCameraIdChanged(String newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onSetupCameraIdChanged(newValue);
            }
        }
    }

    private void notifyShowCameraViewActivityUiTaskSkipsCheckChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onShowCameraViewActivityUiTaskSkipsCheckChanged(newValue);
            }
        }
    }

    private void notifyShowedLoginIsNowRequiredDialogChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onShowedLoginIsNowRequiredDialogChanged(newValue);
            }
        }
    }

    private void notifySkipUpdateAvailableDialogChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onSkipUpdateAvailableDialogChanged(newValue);
            }
        }
    }

    /**
     * Reached only from setStartupSequenceResult, so listeners hear about this value only when
     * code calls that setter, never on a reload.
     */
    private void notifyStartupSequenceResultChanged(int newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onStartupSequenceResultChanged(newValue);
            }
        }
    }

    private void notifyTermsDisplayEnabledChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onTermsDisplayEnabledChanged(newValue);
            }
        }
    }

    private void notifyTestShieldToServiceNotAvailableChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onTestShieldToServiceNotAvailableChanged(newValue);
            }
        }
    }

    private void notifyTestShieldToServiceNotAvailablePretendsUnableToRestartServiceChanged
            (boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onTestShieldToServiceNotAvailablePretendsUnableToRestartServiceChanged(newValue);
            }
        }
    }

    private void notifyTimeWhenLicenseCheckLastGrantedAccessChanged(long newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onTimeWhenLicenseCheckLastGrantedAccessChanged(newValue);
            }
        }
    }

    private void notifyUserIsWarnedAboutMobileNetworkConsumptionChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onUserIsWarnedAboutMobileNetworkConsumptionChanged(newValue);
            }
        }
    }

    private void notifyWarnUserAboutSignInPasswordChanged(boolean newValue) {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                l.onWarnUserAboutSignInPasswordChanged(newValue);
            }
        }
    }

    /**
     * Every getter returns a cached field under this object's lock and never reads the store. A
     * call from another thread while a setter runs waits until that setter, including all of its
     * listener callbacks, has finished.
     */
    public synchronized boolean getUserIsWarnedAboutMobileNetworkConsumption() {
        return cache.userIsWarnedAboutMobileNetworkConsumption;
    }

    public synchronized boolean getWarnUserAboutSignInPassword() {
        return cache.warnUserAboutSignInPassword;
    }

    /**
     * Reads all preference values from the persistence storage to the cache.
     */
    public synchronized void loadFromPreferences() {
        // Each read pairs a key string resource with a default resource of the matching kind; the
        // default is used only when the key is absent, for example on first run or after a null
        // string was written. Setters cannot interleave with this method because they share its
        // lock, but other writers to the same store can change it between reads.
        cache.appVersionHistory =
                preferences.getString(context.getString(R.string.prefkey____internal____app_version_history), context.getResources().getString(R.string.preference_default_value____internal____app_version_history));
        // Ints take their default from an integer resource. If the key holds another type, such as
        // a string, getInt throws ClassCastException and the fields after this read keep their
        // earlier values.
        cache.appVersionWhenLastAcceptedTerms =
                preferences.getInt(context.getString(R.string.prefkey____internal____app_version_when_last_accepted_terms), context.getResources().getInteger(R.integer.preference_default_value____internal____app_version_when_last_accepted_terms));
        cache.appWasClosedDueToTaskRemoved =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____app_was_closed_due_to_task_removed), context.getResources().getBoolean(R.bool.preference_default_value____internal____app_was_closed_due_to_task_removed));
        cache.babyMonitorCameraId =
                preferences.getString(context.getString(R.string.prefkey____internal____baby_monitor_camera_id), context.getResources().getString(R.string.preference_default_value____internal____baby_monitor_camera_id));
        cache.babyMonitorModeEnabled =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____baby_monitor_mode_enabled), context.getResources().getBoolean(R.bool.preference_default_value____internal____baby_monitor_mode_enabled));
        cache.cameraInputCameraId =
                preferences.getString(context.getString(R.string.prefkey____internal____camera_input_camera_id), context.getResources().getString(R.string.preference_default_value____internal____camera_input_camera_id));
        cache.cameraInputMode =
                preferences.getInt(context.getString(R.string.prefkey____internal____camera_input_mode), context.getResources().getInteger(R.integer.preference_default_value____internal____camera_input_mode));
        cache.cameraInputPresetPassword =
                preferences.getString(context.getString(R.string.prefkey____internal____camera_input_preset_password), context.getResources().getString(R.string.preference_default_value____internal____camera_input_preset_password));
        cache.cameraInputPresetUser =
                preferences.getString(context.getString(R.string.prefkey____internal____camera_input_preset_user), context.getResources().getString(R.string.preference_default_value____internal____camera_input_preset_user));
        cache.cameraInputReadOnly =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____camera_input_read_only), context.getResources().getBoolean(R.bool.preference_default_value____internal____camera_input_read_only));
        cache.cameraSettingsCameraId =
                preferences.getString(context.getString(R.string.prefkey____internal____camera_settings_camera_id), context.getResources().getString(R.string.preference_default_value____internal____camera_settings_camera_id));
        cache.camerasScreenMode =
                preferences.getString(context.getString(R.string.prefkey____internal____cameras_screen_mode), context.getResources().getString(R.string.preference_default_value____internal____cameras_screen_mode));
        cache.cameraviewCameraId =
                preferences.getString(context.getString(R.string.prefkey____internal____cameraview_camera_id), context.getResources().getString(R.string.preference_default_value____internal____cameraview_camera_id));
        cache.cameraviewPlayAudio =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____cameraview_play_audio), context.getResources().getBoolean(R.bool.preference_default_value____internal____cameraview_play_audio));
        // Both credentials strings are read like every other string here: as stored, with no
        // decoding or format check.
        cache.credentialsHistory =
                preferences.getString(context.getString(R.string.prefkey____internal____credentials_history), context.getResources().getString(R.string.preference_default_value____internal____credentials_history));
        cache.credentials =
                preferences.getString(context.getString(R.string.prefkey____internal____credentials), context.getResources().getString(R.string.preference_default_value____internal____credentials));
        cache.disabledNotificationsDueToExit =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____disabled_notifications_due_to_exit), context.getResources().getBoolean(R.bool.preference_default_value____internal____disabled_notifications_due_to_exit));
        cache.enabledCameras =
                preferences.getString(context.getString(R.string.prefkey____internal____enabled_cameras), context.getResources().getString(R.string.preference_default_value____internal____enabled_cameras));
        cache.fdbVersionHistory =
                preferences.getString(context.getString(R.string.prefkey____internal____fdb_version_history), context.getResources().getString(R.string.preference_default_value____internal____fdb_version_history));
        cache.foregroundActivity =
                preferences.getString(context.getString(R.string.prefkey____internal____foreground_activity), context.getResources().getString(R.string.preference_default_value____internal____foreground_activity));
        cache.lastFirebaseDbMigrationTargetVersion =
                preferences.getInt(context.getString(R.string.prefkey____internal____last_firebase_db_migration_target_version), context.getResources().getInteger(R.integer.preference_default_value____internal____last_firebase_db_migration_target_version));
        cache.lastGeneratedCameraId =
                preferences.getInt(context.getString(R.string.prefkey____internal____last_generated_camera_id), context.getResources().getInteger(R.integer.preference_default_value____internal____last_generated_camera_id));
        cache.legacyLocalDatabaseGotInitError =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____legacy_local_database_got_init_error), context.getResources().getBoolean(R.bool.preference_default_value____internal____legacy_local_database_got_init_error));
        cache.legacyLocalDatabaseIsInitialized =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____legacy_local_database_is_initialized), context.getResources().getBoolean(R.bool.preference_default_value____internal____legacy_local_database_is_initialized));
        cache.listItemsIndex =
                preferences.getString(context.getString(R.string.prefkey____internal____list_items_index), context.getResources().getString(R.string.preference_default_value____internal____list_items_index));
        cache.migratedDataFromLocalDatabaseToCloudDatabase =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____migrated_data_from_local_database_to_cloud_database), context.getResources().getBoolean(R.bool.preference_default_value____internal____migrated_data_from_local_database_to_cloud_database));
        cache.mockDbMigrationManagerMigrationNeeded =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____mock_db_migration_manager_migration_needed), context.getResources().getBoolean(R.bool.preference_default_value____internal____mock_db_migration_manager_migration_needed));
        cache.needToShowPostMigrationDialog =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____need_to_show_post_migration_dialog), context.getResources().getBoolean(R.bool.preference_default_value____internal____need_to_show_post_migration_dialog));
        cache.presetExternalPortNumbersJsonHttp =
                preferences.getString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_http), context.getResources().getString(R.string.preference_default_value____internal____preset_external_port_numbers_json_http));
        cache.presetExternalPortNumbersJsonHttps =
                preferences.getString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_https), context.getResources().getString(R.string.preference_default_value____internal____preset_external_port_numbers_json_https));
        cache.presetExternalPortNumbersJsonOnvif =
                preferences.getString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_onvif), context.getResources().getString(R.string.preference_default_value____internal____preset_external_port_numbers_json_onvif));
        cache.presetExternalPortNumbersJsonRtsp =
                preferences.getString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_rtsp), context.getResources().getString(R.string.preference_default_value____internal____preset_external_port_numbers_json_rtsp));
        // getLong is given an integer resource as its default, which Java widens to long; a stored
        // long such as 5,000,000,000 is read back whole, while the default can only lie within the
        // int range.
        cache.remoteConfigLastUpdateTimestampMilliseconds =
                preferences.getLong(context.getString(R.string.prefkey____internal____remote_config_last_update_timestamp_milliseconds), context.getResources().getInteger(R.integer.preference_default_value____internal____remote_config_last_update_timestamp_milliseconds));
        cache.remoteConfigLastestVersionInProduction =
                preferences.getInt(context.getString(R.string.prefkey____internal____remote_config_lastest_version_in_production), context.getResources().getInteger(R.integer.preference_default_value____internal____remote_config_lastest_version_in_production));
        cache.runningTestAutomation =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____running_test_automation), context.getResources().getBoolean(R.bool.preference_default_value____internal____running_test_automation));
        cache.setupCameraHasUpnpEnabled =
                preferences.getString(context.getString(R.string.prefkey____internal____setup_camera_has_upnp_enabled), context.getResources().getString(R.string.preference_default_value____internal____setup_camera_has_upnp_enabled));
        cache.setupCameraId =
                preferences.getString(context.getString(R.string.prefkey____internal____setup_camera_id), context.getResources().getString(R.string.preference_default_value____internal____setup_camera_id));
        cache.setupCameraIsReachableUsingExternalAddress =
                preferences.getString(context.getString(R.string.prefkey____internal____setup_camera_is_reachable_using_external_address), context.getResources().getString(R.string.preference_default_value____internal____setup_camera_is_reachable_using_external_address));
        cache.showCameraViewActivityUiTaskSkipsCheck =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____show_camera_view_activity_ui_task_skips_check), context.getResources().getBoolean(R.bool.preference_default_value____internal____show_camera_view_activity_ui_task_skips_check));
        cache.showedLoginIsNowRequiredDialog =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____showed_login_is_now_required_dialog), context.getResources().getBoolean(R.bool.preference_default_value____internal____showed_login_is_now_required_dialog));
        cache.skipUpdateAvailableDialog =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____skip_update_available_dialog), context.getResources().getBoolean(R.bool.preference_default_value____internal____skip_update_available_dialog));
        // An absent key yields the integer resource default, so before the first
        // setStartupSequenceResult call the getter returns that resource value.
        cache.startupSequenceResult =
                preferences.getInt(context.getString(R.string.prefkey____internal____startup_sequence_result), context.getResources().getInteger(R.integer.preference_default_value____internal____startup_sequence_result));
        cache.termsDisplayEnabled =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____terms_display_enabled), context.getResources().getBoolean(R.bool.preference_default_value____internal____terms_display_enabled));
        cache.testSetupActivityPhase =
                preferences.getString(context.getString(R.string.prefkey____internal____test_setup_activity_phase), context.getResources().getString(R.string.preference_default_value____internal____test_setup_activity_phase));
        cache.testSetupActivityTest =
                preferences.getString(context.getString(R.string.prefkey____internal____test_setup_activity_test), context.getResources().getString(R.string.preference_default_value____internal____test_setup_activity_test));
        cache.testSetupActivityTestcase =
                preferences.getString(context.getString(R.string.prefkey____internal____test_setup_activity_testcase), context.getResources().getString(R.string.preference_default_value____internal____test_setup_activity_testcase));
        cache.testShieldToServiceNotAvailablePretendsUnableToRestartService =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____test_shield_to_service_not_available_pretends_unable_to_restart_service), context.getResources().getBoolean(R.bool.preference_default_value____internal____test_shield_to_service_not_available_pretends_unable_to_restart_service));
        cache.testShieldToServiceNotAvailable =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____test_shield_to_service_not_available), context.getResources().getBoolean(R.bool.preference_default_value____internal____test_shield_to_service_not_available));
        cache.timeWhenLicenseCheckLastGrantedAccess =
                preferences.getLong(context.getString(R.string.prefkey____internal____time_when_license_check_last_granted_access), context.getResources().getInteger(R.integer.preference_default_value____internal____time_when_license_check_last_granted_access));
        cache.userIsWarnedAboutMobileNetworkConsumption =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____user_is_warned_about_mobile_network_consumption), context.getResources().getBoolean(R.bool.preference_default_value____internal____user_is_warned_about_mobile_network_consumption));
        cache.warnUserAboutSignInPassword =
                preferences.getBoolean(context.getString(R.string.prefkey____internal____warn_user_about_sign_in_password), context.getResources().getBoolean(R.bool.preference_default_value____internal____warn_user_about_sign_in_password));
    }

    /**
     * Synchronously commits an empty edit to the preferences.
     */
    public synchronized void commitPreferences() {
        // Blocks the calling thread until commit returns, unlike the apply calls in the setters,
        // which return at once and leave the disk write to run in the background.
        preferences.edit().commit();
    }

    /**
     * Every setter keeps this order: cache first, then the store, then listeners, so a callback
     * that reads the getter sees newValue. Listeners are called on every set, even when newValue
     * equals the cached value, because nothing compares the two.
     */
    public synchronized void setAppVersionHistory(String newValue) {
        // A null newValue is cached as null, and the getter returns null until the next
        // loadFromPreferences.
        cache.appVersionHistory = newValue;
        // putString with null removes the key, so after setAppVersionHistory(null) the getter
        // returns null now, but the next loadFromPreferences yields the default resource string
        // instead.
        preferences.edit().putString(context.getString(R.string.prefkey____internal____app_version_history), newValue).apply();
        notifyAppVersionHistoryChanged(newValue);
    }

    /**
     * No check is made on the number: passing 42 stores 42 and listeners receive 42, and passing
     * 42 again calls them a second time.
     */
    public synchronized void setAppVersionWhenLastAcceptedTerms(int newValue) {
        cache.appVersionWhenLastAcceptedTerms = newValue;
        preferences.edit().putInt(context.getString(R.string.prefkey____internal____app_version_when_last_accepted_terms), newValue).apply();
        notifyAppVersionWhenLastAcceptedTermsChanged(newValue);
    }

    /**
     * Booleans follow the same three steps; setting true twice calls
     * onAppWasClosedDueToTaskRemovedChanged(true) twice, since the cached value is never consulted
     * first.
     */
    public synchronized void setAppWasClosedDueToTaskRemoved(boolean newValue) {
        cache.appWasClosedDueToTaskRemoved = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____app_was_closed_due_to_task_removed), newValue).apply();
        notifyAppWasClosedDueToTaskRemovedChanged(newValue);
    }

    /**
     * The id is kept as an opaque string; nothing here checks that it names a known camera.
     */
    public synchronized void setBabyMonitorCameraId(String newValue) {
        cache.babyMonitorCameraId = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____baby_monitor_camera_id), newValue).apply();
        notifyBabyMonitorCameraIdChanged(newValue);
    }

    public synchronized void setBabyMonitorModeEnabled(boolean newValue) {
        cache.babyMonitorModeEnabled = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____baby_monitor_mode_enabled), newValue).apply();
        notifyBabyMonitorModeEnabledChanged(newValue);
    }

    public synchronized void setCameraInputCameraId(String newValue) {
        cache.cameraInputCameraId = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____camera_input_camera_id), newValue).apply();
        notifyCameraInputCameraIdChanged(newValue);
    }

    /**
     * putInt stores any int, and getCameraInputMode afterwards returns exactly that int with no
     * mapping to named modes.
     */
    public synchronized void setCameraInputMode(int newValue) {
        cache.cameraInputMode = newValue;
        preferences.edit().putInt(context.getString(R.string.prefkey____internal____camera_input_mode), newValue).apply();
        notifyCameraInputModeChanged(newValue);
    }

    /**
     * The password string is cached in memory, written as given through putString and handed
     * unchanged to every registered ChangeListener.
     */
    public synchronized void setCameraInputPresetPassword(String newValue) {
        cache.cameraInputPresetPassword = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____camera_input_preset_password), newValue).apply();
        notifyCameraInputPresetPasswordChanged(newValue);
    }

    public synchronized void setCameraInputPresetUser(String newValue) {
        cache.cameraInputPresetUser = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____camera_input_preset_user), newValue).apply();
        notifyCameraInputPresetUserChanged(newValue);
    }

    public synchronized void setCameraInputReadOnly(boolean newValue) {
        cache.cameraInputReadOnly = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____camera_input_read_only), newValue).apply();
        notifyCameraInputReadOnlyChanged(newValue);
    }

    public synchronized void setCameraSettingsCameraId(String newValue) {
        cache.cameraSettingsCameraId = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____camera_settings_camera_id), newValue).apply();
        notifyCameraSettingsCameraIdChanged(newValue);
    }

    public synchronized String getAppVersionHistory() {
        return cache.appVersionHistory;
    }

    /**
     * Any string, the empty string included, is stored and reported as given; only null changes
     * behaviour, by removing the key so a reload yields the default.
     */
    public synchronized void setCamerasScreenMode(String newValue) {
        cache.camerasScreenMode = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____cameras_screen_mode), newValue).apply();
        notifyCamerasScreenModeChanged(newValue);
    }

    public synchronized int getAppVersionWhenLastAcceptedTerms() {
        return cache.appVersionWhenLastAcceptedTerms;
    }

    public synchronized void setCameraviewCameraId(String newValue) {
        cache.cameraviewCameraId = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____cameraview_camera_id), newValue).apply();
        notifyCameraviewCameraIdChanged(newValue);
    }

    public synchronized String getBabyMonitorCameraId() {
        return cache.babyMonitorCameraId;
    }

    public synchronized void setCameraviewPlayAudio(boolean newValue) {
        cache.cameraviewPlayAudio = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____cameraview_play_audio), newValue).apply();
        notifyCameraviewPlayAudioChanged(newValue);
    }

    public synchronized boolean getBabyMonitorModeEnabled() {
        return cache.babyMonitorModeEnabled;
    }

    /**
     * Credentials are replaced as one string; this setter does not touch credentialsHistory, which
     * has its own setter, so a caller that wants both updated must call both.
     */
    public synchronized void setCredentials(String newValue) {
        cache.credentials = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____credentials), newValue).apply();
        notifyCredentialsChanged(newValue);
    }

    public synchronized String getCameraInputCameraId() {
        return cache.cameraInputCameraId;
    }

    /**
     * Each call replaces the whole history string rather than appending; adding an entry means
     * reading getCredentialsHistory, building the new string and passing all of it back.
     */
    public synchronized void setCredentialsHistory(String newValue) {
        cache.credentialsHistory = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____credentials_history), newValue).apply();
        notifyCredentialsHistoryChanged(newValue);
    }

    public synchronized int getCameraInputMode() {
        return cache.cameraInputMode;
    }

    public synchronized void setDisabledNotificationsDueToExit(boolean newValue) {
        cache.disabledNotificationsDueToExit = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____disabled_notifications_due_to_exit), newValue).apply();
        notifyDisabledNotificationsDueToExitChanged(newValue);
    }

    public synchronized String getCameraInputPresetPassword() {
        return cache.cameraInputPresetPassword;
    }

    /**
     * All enabled cameras live in one string, so changing one camera means writing the whole
     * string, and listeners receive that complete new string.
     */
    public synchronized void setEnabledCameras(String newValue) {
        cache.enabledCameras = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____enabled_cameras), newValue).apply();
        notifyEnabledCamerasChanged(newValue);
    }

    public synchronized String getCameraInputPresetUser() {
        return cache.cameraInputPresetUser;
    }

    /**
     * Each call queues a store write through apply even when the string is the same as before.
     */
    public synchronized void setForegroundActivity(String newValue) {
        cache.foregroundActivity = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____foreground_activity), newValue).apply();
        notifyForegroundActivityChanged(newValue);
    }

    public synchronized boolean getCameraInputReadOnly() {
        return cache.cameraInputReadOnly;
    }

    /**
     * Stored with putInt, so only int-range versions fit; after passing 7 the getter returns 7
     * until another set or a reload from a changed store.
     */
    public synchronized void setLastFirebaseDbMigrationTargetVersion(int newValue) {
        cache.lastFirebaseDbMigrationTargetVersion = newValue;
        preferences.edit().putInt(context.getString(R.string.prefkey____internal____last_firebase_db_migration_target_version), newValue).apply();
        notifyLastFirebaseDbMigrationTargetVersionChanged(newValue);
    }

    public synchronized String getCameraviewCameraId() {
        return cache.cameraviewCameraId;
    }

    public synchronized void setLegacyLocalDatabaseGotInitError(boolean newValue) {
        cache.legacyLocalDatabaseGotInitError = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____legacy_local_database_got_init_error), newValue).apply();
        notifyLegacyLocalDatabaseGotInitErrorChanged(newValue);
    }

    public synchronized boolean getCameraviewPlayAudio() {
        return cache.cameraviewPlayAudio;
    }

    public synchronized void setLegacyLocalDatabaseIsInitialized(boolean newValue) {
        cache.legacyLocalDatabaseIsInitialized = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____legacy_local_database_is_initialized), newValue).apply();
        notifyLegacyLocalDatabaseIsInitializedChanged(newValue);
    }

    /**
     * Reads the cache only; credentials written to the store by other code stay unseen until
     * loadFromPreferences runs again.
     */
    public synchronized String getCredentials() {
        return cache.credentials;
    }

    public synchronized void setListItemsIndex(String newValue) {
        cache.listItemsIndex = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____list_items_index), newValue).apply();
        notifyListItemsIndexChanged(newValue);
    }

    /**
     * Returns the whole history string as last set or loaded; any splitting into entries is left
     * to the caller.
     */
    public synchronized String getCredentialsHistory() {
        return cache.credentialsHistory;
    }

    public synchronized void setMockDbMigrationManagerMigrationNeeded(boolean newValue) {
        cache.mockDbMigrationManagerMigrationNeeded = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____mock_db_migration_manager_migration_needed), newValue).apply();
        notifyMockDbMigrationManagerMigrationNeededChanged(newValue);
    }

    public synchronized boolean getDisabledNotificationsDueToExit() {
        return cache.disabledNotificationsDueToExit;
    }

    public synchronized void setNeedToShowPostMigrationDialog(boolean newValue) {
        cache.needToShowPostMigrationDialog = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____need_to_show_post_migration_dialog), newValue).apply();
        notifyNeedToShowPostMigrationDialogChanged(newValue);
    }

    public synchronized String getEnabledCameras() {
        return cache.enabledCameras;
    }

    public synchronized void setPresetExternalPortNumbersJsonHttp(String newValue) {
        cache.presetExternalPortNumbersJsonHttp = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_http), newValue).apply();
        notifyPresetExternalPortNumbersJsonHttpChanged(newValue);
    }

    /** No listener callback exists for this value, so no one is told of the change. */
    public synchronized void setPresetExternalPortNumbersJsonHttps(String newValue) {
        // Cache and store are updated as in the other setters, so
        // getPresetExternalPortNumbersJsonHttps returns the new string at once and a reload keeps
        // it.
        cache.presetExternalPortNumbersJsonHttps = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_https), newValue).apply();
    }

    /** No listener callback exists for this value, so no one is told of the change. */
    public synchronized void setPresetExternalPortNumbersJsonOnvif(String newValue) {
        cache.presetExternalPortNumbersJsonOnvif = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_onvif), newValue).apply();
    }

    public synchronized String getForegroundActivity() {
        return cache.foregroundActivity;
    }

    /**
     * Of the four preset port strings, this one and the HTTP one are the only ones passed on to
     * listeners.
     */
    public synchronized void setPresetExternalPortNumbersJsonRtsp(String newValue) {
        cache.presetExternalPortNumbersJsonRtsp = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____preset_external_port_numbers_json_rtsp), newValue).apply();
        notifyPresetExternalPortNumbersJsonRtspChanged(newValue);
    }

    public synchronized int getLastFirebaseDbMigrationTargetVersion() {
        return cache.lastFirebaseDbMigrationTargetVersion;
    }

    /**
     * putLong keeps the full value, so 5,000,000,000 survives a reload even though the default
     * that loadFromPreferences supplies for a missing key must fit in an int.
     */
    public synchronized void setRemoteConfigLastUpdateTimestampMilliseconds(long newValue) {
        cache.remoteConfigLastUpdateTimestampMilliseconds = newValue;
        preferences.edit().putLong(context.getString(R.string.prefkey____internal____remote_config_last_update_timestamp_milliseconds), newValue).apply();
        notifyRemoteConfigLastUpdateTimestampMillisecondsChanged(newValue);
    }

    public synchronized boolean getLegacyLocalDatabaseGotInitError() {
        return cache.legacyLocalDatabaseGotInitError;
    }

    public synchronized void setRemoteConfigLastestVersionInProduction(int newValue) {
        cache.remoteConfigLastestVersionInProduction = newValue;
        preferences.edit().putInt(context.getString(R.string.prefkey____internal____remote_config_lastest_version_in_production), newValue).apply();
        notifyRemoteConfigLastestVersionInProductionChanged(newValue);
    }

    public synchronized boolean getLegacyLocalDatabaseIsInitialized() {
        return cache.legacyLocalDatabaseIsInitialized;
    }

    public synchronized void setRunningTestAutomation(boolean newValue) {
        cache.runningTestAutomation = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____running_test_automation), newValue).apply();
        notifyRunningTestAutomationChanged(newValue);
    }

    public synchronized String getListItemsIndex() {
        return cache.listItemsIndex;
    }

    public synchronized void setSetupCameraId(String newValue) {
        cache.setupCameraId = newValue;
        preferences.edit().putString(context.getString(R.string.prefkey____internal____setup_camera_id), newValue).apply();
        notifySetupCameraIdChanged(newValue);
    }

    public synchronized boolean getMockDbMigrationManagerMigrationNeeded() {
        return cache.mockDbMigrationManagerMigrationNeeded;
    }

    public synchronized void setShowCameraViewActivityUiTaskSkipsCheck(boolean newValue) {
        cache.showCameraViewActivityUiTaskSkipsCheck = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____show_camera_view_activity_ui_task_skips_check), newValue).apply();
        notifyShowCameraViewActivityUiTaskSkipsCheckChanged(newValue);
    }

    public synchronized boolean getNeedToShowPostMigrationDialog() {
        return cache.needToShowPostMigrationDialog;
    }

    public synchronized void setShowedLoginIsNowRequiredDialog(boolean newValue) {
        cache.showedLoginIsNowRequiredDialog = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____showed_login_is_now_required_dialog), newValue).apply();
        notifyShowedLoginIsNowRequiredDialogChanged(newValue);
    }

    public synchronized String getPresetExternalPortNumbersJsonHttp() {
        return cache.presetExternalPortNumbersJsonHttp;
    }

    public synchronized void setSkipUpdateAvailableDialog(boolean newValue) {
        cache.skipUpdateAvailableDialog = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____skip_update_available_dialog), newValue).apply();
        notifySkipUpdateAvailableDialogChanged(newValue);
    }

    /**
     * No listener is ever told about this value.
     */
    public synchronized String getPresetExternalPortNumbersJsonHttps() {
        return cache.presetExternalPortNumbersJsonHttps;
    }

    /**
     * Any int, negatives included, is accepted; -1 is stored and sent to listeners like any other
     * result.
     */
    public synchronized void setStartupSequenceResult(int newValue) {
        cache.startupSequenceResult = newValue;
        preferences.edit().putInt(context.getString(R.string.prefkey____internal____startup_sequence_result), newValue).apply();
        notifyStartupSequenceResultChanged(newValue);
    }

    /**
     * No callback exists for this value.
     */
    public synchronized String getPresetExternalPortNumbersJsonOnvif() {
        return cache.presetExternalPortNumbersJsonOnvif;
    }

    public synchronized boolean getTermsDisplayEnabled() {
        return cache.termsDisplayEnabled;
    }

    public synchronized boolean getAppWasClosedDueToTaskRemoved() {
        return cache.appWasClosedDueToTaskRemoved;
    }

    public synchronized void setTermsDisplayEnabled(boolean newValue) {
        cache.termsDisplayEnabled = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____terms_display_enabled), newValue).apply();
        notifyTermsDisplayEnabledChanged(newValue);
    }

    public synchronized String getPresetExternalPortNumbersJsonRtsp() {
        return cache.presetExternalPortNumbersJsonRtsp;
    }

    public synchronized void setTestShieldToServiceNotAvailable(boolean newValue) {
        cache.testShieldToServiceNotAvailable = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____test_shield_to_service_not_available), newValue).apply();
        notifyTestShieldToServiceNotAvailableChanged(newValue);
    }

    public synchronized int getRemoteConfigLastestVersionInProduction() {
        return cache.remoteConfigLastestVersionInProduction;
    }

    public synchronized void setTestShieldToServiceNotAvailablePretendsUnableToRestartService(boolean newValue) {
        cache.testShieldToServiceNotAvailablePretendsUnableToRestartService = newValue;
        // The key resource here must match the one loadFromPreferences reads for this value; if
        // they differed, the write would land under one key and a reload would read the other and
        // return its default.
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____test_shield_to_service_not_available_pretends_unable_to_restart_service), newValue).apply();
        notifyTestShieldToServiceNotAvailablePretendsUnableToRestartServiceChanged(newValue);
    }

    public synchronized boolean getRunningTestAutomation() {
        return cache.runningTestAutomation;
    }

    /**
     * Stored with putLong like the remote config timestamp, so the whole long persists while a
     * missing key falls back to an int-range default on the next load.
     */
    public synchronized void setTimeWhenLicenseCheckLastGrantedAccess(long newValue) {
        cache.timeWhenLicenseCheckLastGrantedAccess = newValue;
        preferences.edit().putLong(context.getString(R.string.prefkey____internal____time_when_license_check_last_granted_access), newValue).apply();
        notifyTimeWhenLicenseCheckLastGrantedAccessChanged(newValue);
    }

    public synchronized String getSetupCameraId() {
        return cache.setupCameraId;
    }

    public synchronized void setUserIsWarnedAboutMobileNetworkConsumption(boolean newValue) {
        cache.userIsWarnedAboutMobileNetworkConsumption = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____user_is_warned_about_mobile_network_consumption), newValue).apply();
        notifyUserIsWarnedAboutMobileNetworkConsumptionChanged(newValue);
    }

    public synchronized boolean getShowCameraViewActivityUiTaskSkipsCheck() {
        return cache.showCameraViewActivityUiTaskSkipsCheck;
    }

    public synchronized void setWarnUserAboutSignInPassword(boolean newValue) {
        cache.warnUserAboutSignInPassword = newValue;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____internal____warn_user_about_sign_in_password), newValue).apply();
        // Called while this object's lock is held, so a listener that blocks waiting on another
        // thread that needs any getter of this object stalls both threads.
        notifyWarnUserAboutSignInPasswordChanged(newValue);
    }

    /** No screen sets it: settings sliders push their value when released. */
    public synchronized boolean isUpdateWhileSlidingEnabled() {
        // The result is a constant that reads neither the cache nor a stored key, so no setter or
        // loadFromPreferences call can change it.
        return false;
    }

    public synchronized boolean getShowedLoginIsNowRequiredDialog() {
        return cache.showedLoginIsNowRequiredDialog;
    }

    /**
     * Takes this object's lock and then the list lock, the same order the setters use, so the two
     * locks are always acquired in one order. contains compares with equals, so a second add of
     * the same or an equal listener does nothing and the listener is still called once per change.
     */
    public synchronized void addListener(ChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public synchronized boolean getSkipUpdateAvailableDialog() {
        return cache.skipUpdateAvailableDialog;
    }

    /**
     * Removing a listener that is not registered does nothing. remove drops the first equal entry,
     * which is the only one because addListener never stores duplicates. A removal from another
     * thread waits for any running notify loop, so the listener can still receive that last
     * callback.
     */
    public synchronized void removeListener(ChangeListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * No setter is declared for the three test setup values, so these getters return what
     * loadFromPreferences last read, and they change only after the store changes and a reload
     * runs.
     */
    public synchronized String getTestSetupActivityPhase() {
        return cache.testSetupActivityPhase;
    }

    public synchronized String getTestSetupActivityTest() {
        return cache.testSetupActivityTest;
    }

    public synchronized String getTestSetupActivityTestcase() {
        return cache.testSetupActivityTestcase;
    }

    /**
     * Like every getter, this reads the cache, so a flag written straight into the store by other
     * code is seen only after loadFromPreferences.
     */
    public synchronized boolean getTestShieldToServiceNotAvailable() {
        return cache.testShieldToServiceNotAvailable;
    }

    public synchronized boolean getTestShieldToServiceNotAvailablePretendsUnableToRestartService() {
        return cache.testShieldToServiceNotAvailablePretendsUnableToRestartService;
    }

    /**
     * In-memory copy of all preference values.
     */
    class CachedValues {
        /**
         * Fields start at Java defaults (false, 0, null), but the constructor runs
         * loadFromPreferences before returning, so callers never see those defaults. As a
         * non-static inner class each instance is tied to its AppPreferences, and every read or
         * write of these fields happens inside that object's synchronized methods.
         */
        boolean mockDbMigrationManagerMigrationNeeded;
        boolean needToShowPostMigrationDialog;
        String presetExternalPortNumbersJsonHttp;
        String presetExternalPortNumbersJsonHttps;
        String presetExternalPortNumbersJsonOnvif;
        String presetExternalPortNumbersJsonRtsp;
        /**
         * A long so that millisecond counts beyond the int range fit.
         */
        long remoteConfigLastUpdateTimestampMilliseconds;
        int remoteConfigLastestVersionInProduction;
        boolean runningTestAutomation;
        String setupCameraHasUpnpEnabled;
        String setupCameraId;
        String setupCameraIsReachableUsingExternalAddress;
        boolean showCameraViewActivityUiTaskSkipsCheck;
        boolean showedLoginIsNowRequiredDialog;
        boolean skipUpdateAvailableDialog;
        int startupSequenceResult;
        boolean termsDisplayEnabled;
        String testSetupActivityPhase;
        String testSetupActivityTest;
        String testSetupActivityTestcase;
        boolean testShieldToServiceNotAvailablePretendsUnableToRestartService;
        boolean testShieldToServiceNotAvailable;
        long timeWhenLicenseCheckLastGrantedAccess;
        boolean userIsWarnedAboutMobileNetworkConsumption;
        boolean warnUserAboutSignInPassword;
        String appVersionHistory;
        int appVersionWhenLastAcceptedTerms;
        boolean appWasClosedDueToTaskRemoved;
        String babyMonitorCameraId;
        boolean babyMonitorModeEnabled;
        String cameraInputCameraId;
        int cameraInputMode;
        /**
         * Held as a plain String for the object's lifetime and replaced only by its setter or a
         * reload.
         */
        String cameraInputPresetPassword;
        String cameraInputPresetUser;
        boolean cameraInputReadOnly;
        String cameraSettingsCameraId;
        String camerasScreenMode;
        String cameraviewCameraId;
        boolean cameraviewPlayAudio;
        String credentialsHistory;
        /**
         * Replaced as one whole string by setCredentials or loadFromPreferences; no method edits
         * part of it.
         */
        String credentials;
        boolean disabledNotificationsDueToExit;
        String enabledCameras;
        String fdbVersionHistory;
        String foregroundActivity;
        int lastFirebaseDbMigrationTargetVersion;
        int lastGeneratedCameraId;
        boolean legacyLocalDatabaseGotInitError;
        boolean legacyLocalDatabaseIsInitialized;
        String listItemsIndex;
        boolean migratedDataFromLocalDatabaseToCloudDatabase;
    }
}
