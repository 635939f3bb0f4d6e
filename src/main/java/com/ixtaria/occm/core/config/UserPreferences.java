/*
 * Keeps an in-memory copy of user settings backed by a private SharedPreferences file, and tells
 * registered listeners whenever a setting is changed through this class. The constructor opens the
 * file, runs commit() and then loadPreferences(), which fills the PreferenceValues cache from
 * stored values and falls back to defaults held in bool and integer resources. Getters read only
 * that cache. Each setter updates the cache, queues a disk write with apply() and then calls its
 * own notify method, which walks the listener list. Apart from getPreferencesFileName, every
 * public method is synchronized on the instance, and notifying also locks the listener list.
 */
package com.ixtaria.occm.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtaria.xfoscamviewerdemo.R;

import java.util.ArrayList;
import java.util.List;

public class UserPreferences {

    /**
     * Name of the SharedPreferences file. getPreferencesFileName returns this constant, so other
     * code that opens the same name through a Context reaches the same store this class reads and
     * writes.
     */
    private static final String PREFERENCES_FILENAME = "com.ixtaria.occm.core.data.preferences.user";

    /**
     * Kept for the object's whole lifetime because every read and write resolves its key, and
     * every load resolves its default, from resources at the moment of the call rather than
     * caching them.
     */
    private Context context;

    /**
     * Backing store, opened in MODE_PRIVATE. Setters write through it with apply(), and
     * loadPreferences reads every key from it.
     */
    private SharedPreferences preferences;

    /**
     * Cache that every getter reads. It matches the store only as of the last loadPreferences call
     * plus later setter calls on this instance. Writes made to the same file by other code are not
     * seen until loadPreferences runs again.
     */
    private PreferenceValues values;

    /**
     * Registered listeners, kept in registration order and notified in that order. The list itself
     * is the lock held while adding, removing and notifying.
     */
    private final List<PreferenceListener> listeners;
    {
        // Runs in an instance initializer, which Java executes before the constructor body, so the
        // list is never null once construction starts.
        listeners = new ArrayList<>();
    }

    /**
     * Plain holder with one field per setting. Fields start as false or 0 and are all overwritten
     * by loadPreferences during construction. Being a non-static inner class, each instance also
     * holds a reference to its UserPreferences.
     */
    class PreferenceValues {
        boolean alarmSnapshotsEnabled;
        boolean preAlarmImageBuffering;
        boolean analyticsEnabled;
        boolean askUserConfirmationToSignOut;
        boolean askConfirmationBeforeDeletingCamera;
        boolean showPreEnableUpnpInfoDialog;
        boolean showPreDisableUpnpInfoDialog;
        boolean babyMonitorSupported;
        boolean babyMonitorShowDisclaimerOnEnabling;
        boolean babyMonitorShowWarningOnDisabling;
        boolean babyMonitorAskForConfirmationOnEnabling;
        boolean cameraViewWarnUserWhenSwitchingToHttpPush;
        boolean cameraViewShowFps;
        boolean cameraViewShowBitrate;
        boolean cameraViewShowMotionControlButtons;
        boolean cameraViewShowRecordingNoAudioDialog;
        boolean directConnectionEnabled;
        /**
         * The only non-boolean setting. It is read with getInt and written with putInt, so the
         * stored entry must stay an int.
         */
        int scanLanPortNumber;
        boolean scanLanShowPortNumber;
        boolean showCameraStateInfo;
        boolean notificationsEnabled;
        boolean notificationsEnabledOnlyWhileOnWifi;
        boolean tipsEnabled;
        boolean listviewShowImages;
        boolean listviewShowFps;
        boolean listviewShowBitrate;
        boolean warnUserAboutNoAudioSupportOnOnvifCameras;
        boolean warnUserAboutDownloadingImagesOnMobileNetwork;
        boolean warnUserAboutMpegTalkNoLongerAvailable;
        boolean warnUserAboutLoginIsNowRequired;
        boolean warnUserAboutCameraSetupNotCompleted;
        boolean warnUserAboutLocalCamerasAutomaticallyDetected;
        boolean warnUserAboutConnectionParamsScreenInReadOnly;
        boolean credentialsStorageClear;
        boolean credentialsStorageShow;
        boolean credentialsHistoryClear;
        boolean credentialsHistoryShow;
        boolean credentialsPresetShow;
    }

    /**
     * The order of steps matters: values must exist before loadPreferences fills it, and
     * preferences must be opened before commit and loadPreferences use it. After construction the
     * cache holds stored values, or resource defaults for keys never written. Listeners can only
     * register afterwards, so they are never told about these initial values.
     */
    public UserPreferences(Context context) {
        this.values = new PreferenceValues();
        this.context = context;
        // MODE_PRIVATE restricts the file to this application.
        preferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        commit();
        loadPreferences();
    }

    /**
     * Returns the constant directly and, unlike the other public methods, takes no instance lock.
     */
    public String getPreferencesFileName() {
        return PREFERENCES_FILENAME;
    }

    /**
     * Opens an editor and commits it without putting any value, so the calling thread waits for
     * the synchronous commit to return. The boolean result of commit() is discarded, so a failed
     * write produces no signal to the caller.
     */
    public synchronized void commit() {
        preferences.edit().commit();
    }

    /**
     * Overwrites every cached field in one pass. For each key not yet stored, getBoolean or getInt
     * returns the matching default resource. Example: on first launch with no stored analytics
     * key, analyticsEnabled takes the bool resource default; after setAnalyticsEnabled(false), a
     * later reload yields false whatever the default says. No listener is notified here, so a
     * reload that changes a value is silent. If a key holds a value of another type,
     * SharedPreferences throws ClassCastException, and the fields on later lines keep their
     * previous values.
     */
    public synchronized void loadPreferences() {
        values.alarmSnapshotsEnabled = preferences.getBoolean(context.getString(R.string.prefkey____user____alarm_snapshots_enabled), context.getResources().getBoolean(R.bool.preference_default_value____user____alarm_snapshots_enabled));
        // The key resource places this flag under alarm_snapshots while the field name does not;
        // the setter uses the same key resource, and both must stay in step or a written value
        // resets to its default on the next load.
        values.preAlarmImageBuffering = preferences.getBoolean(context.getString(R.string.prefkey____user____alarm_snapshots_pre_alarm_image_buffering), context.getResources().getBoolean(R.bool.preference_default_value____user____alarm_snapshots_pre_alarm_image_buffering));
        values.analyticsEnabled = preferences.getBoolean(context.getString(R.string.prefkey____user____analytics_enabled), context.getResources().getBoolean(R.bool.preference_default_value____user____analytics_enabled));
        values.askConfirmationBeforeDeletingCamera = preferences.getBoolean(context.getString(R.string.prefkey____user____ask_confirmation_before_deleting_camera), context.getResources().getBoolean(R.bool.preference_default_value____user____ask_confirmation_before_deleting_camera));
        values.showPreEnableUpnpInfoDialog = preferences.getBoolean(context.getString(R.string.prefkey____user____show_pre_enable_upnp_info_dialog), context.getResources().getBoolean(R.bool.preference_default_value____user____show_pre_enable_upnp_info_dialog));
        values.showPreDisableUpnpInfoDialog = preferences.getBoolean(context.getString(R.string.prefkey____user____show_pre_disable_upnp_info_dialog), context.getResources().getBoolean(R.bool.preference_default_value____user____show_pre_disable_upnp_info_dialog));
        values.askUserConfirmationToSignOut = preferences.getBoolean(context.getString(R.string.prefkey____user____ask_user_confirmation_to_sign_out), context.getResources().getBoolean(R.bool.preference_default_value____user____ask_user_confirmation_to_sign_out));
        // The four baby monitor keys carry a _mode_ segment that the field names lack; their
        // setters reuse these exact key resources.
        values.babyMonitorAskForConfirmationOnEnabling = preferences.getBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_ask_for_confirmation_on_enabling), context.getResources().getBoolean(R.bool.preference_default_value____user____baby_monitor_mode_ask_for_confirmation_on_enabling));
        values.babyMonitorShowDisclaimerOnEnabling = preferences.getBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_show_disclaimer_on_enabling), context.getResources().getBoolean(R.bool.preference_default_value____user____baby_monitor_mode_show_disclaimer_on_enabling));
        values.babyMonitorShowWarningOnDisabling = preferences.getBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_show_warning_on_disabling), context.getResources().getBoolean(R.bool.preference_default_value____user____baby_monitor_mode_show_warning_on_disabling));
        values.babyMonitorSupported = preferences.getBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_supported), context.getResources().getBoolean(R.bool.preference_default_value____user____baby_monitor_mode_supported));
        // Key spellings differ inside the camera view group: this key uses camera_view_, the next
        // three use cameraview_, and the recording dialog key below uses camera_view_ again. Each
        // setter must name the same resource as its line here.
        values.cameraViewWarnUserWhenSwitchingToHttpPush = preferences.getBoolean(context.getString(R.string.prefkey____user____camera_view_warn_user_when_switching_to_http_push), context.getResources().getBoolean(R.bool.preference_default_value____user____camera_view_warn_user_when_switching_to_http_push));
        values.cameraViewShowMotionControlButtons = preferences.getBoolean(context.getString(R.string.prefkey____user____cameraview_show_motion_control_buttons), context.getResources().getBoolean(R.bool.preference_default_value____user____cameraview_show_motion_control_buttons));
        values.cameraViewShowBitrate = preferences.getBoolean(context.getString(R.string.prefkey____user____cameraview_show_bitrate), context.getResources().getBoolean(R.bool.preference_default_value____user____cameraview_show_bitrate));
        values.cameraViewShowFps = preferences.getBoolean(context.getString(R.string.prefkey____user____cameraview_show_fps), context.getResources().getBoolean(R.bool.preference_default_value____user____cameraview_show_fps));
        // The five credentials flags are read like the others, from boolean keys with bool
        // resource defaults.
        values.credentialsStorageClear = preferences.getBoolean(context.getString(R.string.prefkey____user____credentials_storage_clear), context.getResources().getBoolean(R.bool.preference_default_value____user____credentials_storage_clear));
        values.credentialsStorageShow = preferences.getBoolean(context.getString(R.string.prefkey____user____credentials_storage_show), context.getResources().getBoolean(R.bool.preference_default_value____user____credentials_storage_show));
        values.credentialsHistoryClear = preferences.getBoolean(context.getString(R.string.prefkey____user____credentials_history_clear), context.getResources().getBoolean(R.bool.preference_default_value____user____credentials_history_clear));
        values.credentialsHistoryShow = preferences.getBoolean(context.getString(R.string.prefkey____user____credentials_history_show), context.getResources().getBoolean(R.bool.preference_default_value____user____credentials_history_show));
        values.credentialsPresetShow = preferences.getBoolean(context.getString(R.string.prefkey____user____credentials_preset_show), context.getResources().getBoolean(R.bool.preference_default_value____user____credentials_preset_show));
        // The key resource name is longer than the field name; look it up by this resource, not by
        // the field, when tracing where the value is stored.
        values.cameraViewShowRecordingNoAudioDialog = preferences.getBoolean(context.getString(R.string.prefkey____user____camera_view_show_recording_does_not_support_audio_dialog), context.getResources().getBoolean(R.bool.preference_default_value____user____camera_view_show_recording_does_not_support_audio_dialog));
        values.directConnectionEnabled = preferences.getBoolean(context.getString(R.string.prefkey____user____direct_connection_enabled), context.getResources().getBoolean(R.bool.preference_default_value____user____direct_connection_enabled));
        values.listviewShowImages = preferences.getBoolean(context.getString(R.string.prefkey____user____listview_show_images), context.getResources().getBoolean(R.bool.preference_default_value____user____listview_show_images));
        values.listviewShowFps = preferences.getBoolean(context.getString(R.string.prefkey____user____listview_show_fps), context.getResources().getBoolean(R.bool.preference_default_value____user____listview_show_fps));
        values.listviewShowBitrate = preferences.getBoolean(context.getString(R.string.prefkey____user____listview_show_bitrate), context.getResources().getBoolean(R.bool.preference_default_value____user____listview_show_bitrate));
        // Loaded independently of notificationsEnabled on the next line; nothing here ties the two
        // values together.
        values.notificationsEnabledOnlyWhileOnWifi = preferences.getBoolean(context.getString(R.string.prefkey____user____notifications_enabled_only_while_on_wifi), context.getResources().getBoolean(R.bool.preference_default_value____user____notifications_enabled_only_while_on_wifi));
        values.notificationsEnabled = preferences.getBoolean(context.getString(R.string.prefkey____user____notifications_enabled), context.getResources().getBoolean(R.bool.preference_default_value____user____notifications_enabled));
        // The default comes from an integer resource rather than a bool one. If this key were ever
        // written with putBoolean or putString, getInt would throw.
        values.scanLanPortNumber = preferences.getInt(context.getString(R.string.prefkey____user____scan_lan_port_number), context.getResources().getInteger(R.integer.preference_default_value____user____scan_lan_port_number));
        values.scanLanShowPortNumber = preferences.getBoolean(context.getString(R.string.prefkey____user____scan_lan_show_port_number), context.getResources().getBoolean(R.bool.preference_default_value____user____scan_lan_show_port_number));
        values.showCameraStateInfo = preferences.getBoolean(context.getString(R.string.prefkey____user____show_camera_state_info), context.getResources().getBoolean(R.bool.preference_default_value____user____show_camera_state_info));
        values.tipsEnabled = preferences.getBoolean(context.getString(R.string.prefkey____user____tips_enabled), context.getResources().getBoolean(R.bool.preference_default_value____user____tips_enabled));
        values.warnUserAboutDownloadingImagesOnMobileNetwork = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_downloading_images_on_mobile_network), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_downloading_images_on_mobile_network));
        // The key resource adds a to_camera segment that the field name lacks.
        values.warnUserAboutMpegTalkNoLongerAvailable = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_mpeg_talk_to_camera_no_longer_available), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_mpeg_talk_to_camera_no_longer_available));
        values.warnUserAboutNoAudioSupportOnOnvifCameras = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_no_audio_support_on_onvif_cameras), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_no_audio_support_on_onvif_cameras));
        values.warnUserAboutConnectionParamsScreenInReadOnly = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_connection_params_screen_in_read_only), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_connection_params_screen_in_read_only));
        values.warnUserAboutLoginIsNowRequired = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_login_is_now_required), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_login_is_now_required));
        values.warnUserAboutCameraSetupNotCompleted = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_camera_setup_not_completed), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_camera_setup_not_completed));
        // Last field loaded; every field declared in PreferenceValues is assigned exactly once in
        // this method.
        values.warnUserAboutLocalCamerasAutomaticallyDetected = preferences.getBoolean(context.getString(R.string.prefkey____user____warn_user_about_local_cameras_automatically_detected), context.getResources().getBoolean(R.bool.preference_default_value____user____warn_user_about_local_cameras_automatically_detected));
    }


    // Listeners -------------------------------------------------------------------------------------------------------
    public synchronized void addListener(PreferenceListener listener) {
        // Takes the instance lock and then the list lock, the same order the setters use when they
        // notify, so within this class the two locks are taken in one order. Duplicates are
        // rejected via equals(), so adding the same listener twice leaves one entry and one
        // callback per change.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    /**
     * Uses equals() for both the check and the removal and removes a single entry; removing a
     * listener that is not registered does nothing. Neither this nor addListener may be called
     * from inside a callback on the notifying thread: both locks are reentrant, so the list would
     * change mid-iteration and the for-each loop would throw ConcurrentModificationException.
     */
    public synchronized void removeListener(PreferenceListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
    /**
     * Each notify method walks the list under its lock and calls one callback per listener, in
     * registration order. Callbacks run on the thread that called the setter, with both locks
     * held, so a slow listener delays every getter and setter on this instance for other threads.
     * An exception thrown by a listener ends the loop, so later listeners miss the change, and it
     * leaves the setter after the value was already cached and queued for writing.
     */
    private void notifyAlarmSnapshotsEnabledChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onAlarmSnapshotsEnabledChanged(value);
            }
        }
    }
    private void notifyPreAlarmImageBufferingChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onPreAlarmImageBufferingChanged(value);
            }
        }
    }
    private void notifyAnalyticsEnabledChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onAnalyticsEnabledChanged(value);
            }
        }
    }
    private void notifyAskConfirmationBeforeDeletingCameraChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onAskConfirmationBeforeDeletingCameraChanged(value);
            }
        }
    }
    private void notifyAskUserConfirmationToSignOutChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onAskUserConfirmationToSignOutChanged(value);
            }
        }
    }
    private void notifyBabyMonitorAskForConfirmationOnEnablingChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onBabyMonitorAskForConfirmationOnEnablingChanged(value);
            }
        }
    }
    private void notifyBabyMonitorShowDisclaimerOnEnablingChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onBabyMonitorShowDisclaimerOnEnablingChanged(value);
            }
        }
    }
    private void notifyBabyMonitorShowWarningOnDisablingChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onBabyMonitorShowWarningOnDisablingChanged(value);
            }
        }
    }
    /**
     * Sent after the supported flag alone changes; no other baby monitor flag is updated or
     * announced alongside it.
     */
    private void notifyBabyMonitorSupportedChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onBabyMonitorSupportedChanged(value);
            }
        }
    }
    private void notifyCameraViewShowRecordingNoAudioDialogChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onCameraViewShowRecordingNoAudioDialogChanged(value);
            }
        }
    }
    private void notifyCameraViewWarnUserWhenSwitchingToHttpPushChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onCameraViewWarnUserWhenSwitchingToHttpPushChanged(value);
            }
        }
    }
    private void notifyCameraViewShowBitrateChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onCameraViewShowBitrateChanged(value);
            }
        }
    }
    private void notifyCameraViewShowFpsChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onCameraViewShowFpsChanged(value);
            }
        }
    }
    private void notifyCameraViewShowMotionControlButtonsChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onCameraViewShowMotionControlButtonsChanged(value);
            }
        }
    }
    private void notifyDirectConnectionEnabledChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onDirectConnectionEnabledChanged(value);
            }
        }
    }
    private void notifyListviewShowBitrateChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onListviewShowBitrateChanged(value);
            }
        }
    }
    private void notifyListviewShowFpsChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onListviewShowFpsChanged(value);
            }
        }
    }
    private void notifyListviewShowImagesChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onListviewShowImagesChanged(value);
            }
        }
    }
    private void notifyNotificationsEnabledChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onNotificationsEnabledChanged(value);
            }
        }
    }
    private void notifyNotificationsEnabledOnlyWhileOnWifiChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onNotificationsEnabledOnlyWhileOnWifiChanged(value);
            }
        }
    }
    /**
     * The only notify method taking an int; it passes the port exactly as it was given to
     * setScanLanPortNumber.
     */
    private void notifyScanLanPortNumberChanged(int value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onScanLanPortNumberChanged(value);
            }
        }
    }
    private void notifyScanLanShowPortNumberChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onScanLanShowPortNumberChanged(value);
            }
        }
    }
    private void notifyShowCameraStateInfoChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onShowCameraStateInfoChanged(value);
            }
        }
    }
    private void notifyShowPreDisableUpnpInfoDialogChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onShowPreDisableUpnpInfoDialogChanged(value);
            }
        }
    }
    private void notifyShowPreEnableUpnpInfoDialogChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onShowPreEnableUpnpInfoDialogChanged(value);
            }
        }
    }
    private void notifyTipsEnabledChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onTipsEnabledChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutNoAudioSupportOnOnvifCamerasChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutNoAudioSupportOnOnvifCamerasChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutDownloadingImagesOnMobileNetworkChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutDownloadingImagesOnMobileNetworkChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutMpegTalkNoLongerAvailableChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutMpegTalkNoLongerAvailableChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutLoginIsNowRequiredChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutLoginIsNowRequiredChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutCameraSetupNotCompletedChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutCameraSetupNotCompletedChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutLocalCamerasAutomaticallyDetectedChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutLocalCamerasAutomaticallyDetectedChanged(value);
            }
        }
    }
    private void notifyWarnUserAboutConnectionParamsScreenInReadOnlyChanged(boolean value) {
        synchronized (listeners) {
            for (PreferenceListener listener : listeners) {
                listener.onWarnUserAboutConnectionParamsScreenInReadOnlyChanged(value);
            }
        }
    }

    /**
     * Every callback has an empty default body, so an implementation overrides only the settings
     * it follows and ignores the rest. A callback receives the value just set even when it equals
     * the previous one, because setters do not compare. The order of methods here differs from the
     * notify order, which has no effect, since each setter fires only its own callback.
     */
    public interface PreferenceListener {
        default void onAlarmSnapshotsEnabledChanged(boolean newValue) {
        }
        default void onPreAlarmImageBufferingChanged(boolean newValue) {
        }
        default void onAnalyticsEnabledChanged(boolean newValue) {
        }
        default void onAskConfirmationBeforeDeletingCameraChanged(boolean newValue) {
        }
        default void onAskUserConfirmationToSignOutChanged(boolean newValue) {
        }
        default void onBabyMonitorAskForConfirmationOnEnablingChanged(boolean newValue) {
        }
        default void onBabyMonitorShowDisclaimerOnEnablingChanged(boolean newValue) {
        }
        default void onBabyMonitorShowWarningOnDisablingChanged(boolean newValue) {
        }
        default void onBabyMonitorSupportedChanged(boolean newValue) {
        }
        default void onCameraViewShowRecordingNoAudioDialogChanged(boolean newValue) {
        }
        default void onCameraViewWarnUserWhenSwitchingToHttpPushChanged(boolean newValue) {
        }
        default void onCameraViewShowBitrateChanged(boolean newValue) {
        }
        default void onWarnUserAboutLocalCamerasAutomaticallyDetectedChanged(boolean newValue) {
        }
        default void onCameraViewShowMotionControlButtonsChanged(boolean newValue) {
        }
        default void onShowPreDisableUpnpInfoDialogChanged(boolean newValue) {
        }
        default void onDirectConnectionEnabledChanged(boolean newValue) {
        }
        default void onListviewShowFpsChanged(boolean newValue) {
        }
        default void onListviewShowBitrateChanged(boolean newValue) {
        }
        default void onListviewShowImagesChanged(boolean newValue) {
        }
        /**
         * The only callback carrying an int; it receives the port unchanged, with no range check
         * applied on the way.
         */
        default void onScanLanPortNumberChanged(int newValue) {
        }
        default void onScanLanShowPortNumberChanged(boolean newValue) {
        }
        default void onShowCameraStateInfoChanged(boolean newValue) {
        }
        default void onNotificationsEnabledChanged(boolean newValue) {
        }
        default void onNotificationsEnabledOnlyWhileOnWifiChanged(boolean newValue) {
        }
        default void onWarnUserAboutCameraSetupNotCompletedChanged(boolean newValue) {
        }
        default void onCameraViewShowFpsChanged(boolean newValue) {
        }
        default void onTipsEnabledChanged(boolean newValue) {
        }
        default void onWarnUserAboutNoAudioSupportOnOnvifCamerasChanged(boolean newValue) {
        }
        default void onWarnUserAboutDownloadingImagesOnMobileNetworkChanged(boolean newValue) {
        }
        default void onWarnUserAboutMpegTalkNoLongerAvailableChanged(boolean newValue) {
        }
        default void onWarnUserAboutLoginIsNowRequiredChanged(boolean newValue) {
        }
        default void onWarnUserAboutConnectionParamsScreenInReadOnlyChanged(boolean newValue) {
        }
        default void onShowPreEnableUpnpInfoDialogChanged(boolean newValue) {
        }
    }


    // Preference Getters and Setters ----------------------------------------------------------------------------------
    public synchronized boolean isAlarmSnapshotsEnabled() {
        // Getters read only the cache under the instance lock, so a value set on another thread
        // through this instance is visible as soon as its setter returns, even before apply() has
        // finished writing to disk.
        return values.alarmSnapshotsEnabled;
    }
    /**
     * Every setter runs three steps in this order: update the cache, queue the write with apply(),
     * then notify. Because the cache is set first, a listener that calls the getter inside its
     * callback sees the new value. apply() updates the in-memory store at once and writes to disk
     * in the background, so the call returns without waiting for the write.
     */
    public synchronized void setAlarmSnapshotsEnabled(boolean alarmSnapshotsEnabled) {
        values.alarmSnapshotsEnabled = alarmSnapshotsEnabled;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____alarm_snapshots_enabled), alarmSnapshotsEnabled).apply();
        notifyAlarmSnapshotsEnabledChanged(alarmSnapshotsEnabled);
    }
    public synchronized boolean isPreAlarmImageBuffering() {
        return values.preAlarmImageBuffering;
    }
    /**
     * Writes the key under alarm_snapshots read by loadPreferences; renaming only one of the two
     * key references would make this value fall back to its default on the next load.
     */
    public synchronized void setPreAlarmImageBuffering(boolean preAlarmImageBuffering) {
        values.preAlarmImageBuffering = preAlarmImageBuffering;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____alarm_snapshots_pre_alarm_image_buffering), preAlarmImageBuffering).apply();
        notifyPreAlarmImageBufferingChanged(preAlarmImageBuffering);
    }
    public synchronized boolean isAnalyticsEnabled() {
        return values.analyticsEnabled;
    }
    /**
     * Listeners are called on every call, even when the new value equals the cached one; a caller
     * wanting only real changes must compare with isAnalyticsEnabled first.
     */
    public synchronized void setAnalyticsEnabled(boolean analyticsEnabled) {
        values.analyticsEnabled = analyticsEnabled;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____analytics_enabled), analyticsEnabled).apply();
        notifyAnalyticsEnabledChanged(analyticsEnabled);
    }
    public synchronized boolean isAskConfirmationBeforeDeletingCamera() {
        return values.askConfirmationBeforeDeletingCamera;
    }
    /**
     * Only this flag's key and callback are touched; the sign-out confirmation flag below is
     * stored and announced separately.
     */
    public synchronized void setAskConfirmationBeforeDeletingCamera(boolean askConfirmationBeforeDeletingCamera) {
        values.askConfirmationBeforeDeletingCamera = askConfirmationBeforeDeletingCamera;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____ask_confirmation_before_deleting_camera), askConfirmationBeforeDeletingCamera).apply();
        notifyAskConfirmationBeforeDeletingCameraChanged(askConfirmationBeforeDeletingCamera);
    }
    public synchronized boolean isAskUserConfirmationToSignOut() {
        return values.askUserConfirmationToSignOut;
    }
    public synchronized void setAskUserConfirmationToSignOut(boolean askUserConfirmationToSignOut) {
        values.askUserConfirmationToSignOut = askUserConfirmationToSignOut;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____ask_user_confirmation_to_sign_out), askUserConfirmationToSignOut).apply();
        notifyAskUserConfirmationToSignOutChanged(askUserConfirmationToSignOut);
    }
    public synchronized boolean isBabyMonitorAskForConfirmationOnEnabling() {
        return values.babyMonitorAskForConfirmationOnEnabling;
    }
    /**
     * Like the other baby monitor setters, this writes the _mode_ key that loadPreferences reads
     * for the same field.
     */
    public synchronized void setBabyMonitorAskForConfirmationOnEnabling(boolean babyMonitorAskForConfirmationOnEnabling) {
        values.babyMonitorAskForConfirmationOnEnabling = babyMonitorAskForConfirmationOnEnabling;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_ask_for_confirmation_on_enabling), babyMonitorAskForConfirmationOnEnabling).apply();
        notifyBabyMonitorAskForConfirmationOnEnablingChanged(babyMonitorAskForConfirmationOnEnabling);
    }
    public synchronized boolean isBabyMonitorShowDisclaimerOnEnabling() {
        return values.babyMonitorShowDisclaimerOnEnabling;
    }
    public synchronized void setBabyMonitorShowDisclaimerOnEnabling(boolean babyMonitorShowDisclaimerOnEnabling) {
        values.babyMonitorShowDisclaimerOnEnabling = babyMonitorShowDisclaimerOnEnabling;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_show_disclaimer_on_enabling), babyMonitorShowDisclaimerOnEnabling).apply();
        notifyBabyMonitorShowDisclaimerOnEnablingChanged(babyMonitorShowDisclaimerOnEnabling);
    }
    public synchronized boolean isBabyMonitorShowWarningOnDisabling() {
        return values.babyMonitorShowWarningOnDisabling;
    }
    public synchronized void setBabyMonitorShowWarningOnDisabling(boolean babyMonitorShowWarningOnDisabling) {
        values.babyMonitorShowWarningOnDisabling = babyMonitorShowWarningOnDisabling;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_show_warning_on_disabling), babyMonitorShowWarningOnDisabling).apply();
        notifyBabyMonitorShowWarningOnDisablingChanged(babyMonitorShowWarningOnDisabling);
    }
    public synchronized boolean isBabyMonitorSupported() {
        return values.babyMonitorSupported;
    }
    /**
     * Stores and announces only this flag; the three other baby monitor flags are left as they
     * are, so any dependency among them is up to callers or listeners.
     */
    public synchronized void setBabyMonitorSupported(boolean babyMonitorSupported) {
        values.babyMonitorSupported = babyMonitorSupported;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____baby_monitor_mode_supported), babyMonitorSupported).apply();
        notifyBabyMonitorSupportedChanged(babyMonitorSupported);
    }
    public synchronized boolean isCameraViewShowRecordingNoAudioDialog() {
        return values.cameraViewShowRecordingNoAudioDialog;
    }
    /**
     * Writes the long recording-dialog key used by loadPreferences for this field.
     */
    public synchronized void setCameraViewShowRecordingNoAudioDialog(boolean cameraViewShowRecordingNoAudioDialog) {
        values.cameraViewShowRecordingNoAudioDialog = cameraViewShowRecordingNoAudioDialog;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____camera_view_show_recording_does_not_support_audio_dialog), cameraViewShowRecordingNoAudioDialog).apply();
        notifyCameraViewShowRecordingNoAudioDialogChanged(cameraViewShowRecordingNoAudioDialog);
    }
    public synchronized boolean isCameraViewWarnUserWhenSwitchingToHttpPush() {
        return values.cameraViewWarnUserWhenSwitchingToHttpPush;
    }
    /**
     * Uses the camera_view_ key spelling, which differs from the cameraview_ keys of the next
     * three setters.
     */
    public synchronized void setCameraViewWarnUserWhenSwitchingToHttpPush(boolean cameraViewWarnUserWhenSwitchingToHttpPush) {
        values.cameraViewWarnUserWhenSwitchingToHttpPush = cameraViewWarnUserWhenSwitchingToHttpPush;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____camera_view_warn_user_when_switching_to_http_push), cameraViewWarnUserWhenSwitchingToHttpPush).apply();
        notifyCameraViewWarnUserWhenSwitchingToHttpPushChanged(cameraViewWarnUserWhenSwitchingToHttpPush);
    }
    public synchronized boolean isCameraViewShowBitrate() {
        return values.cameraViewShowBitrate;
    }
    /**
     * Independent of the list view bitrate flag: each has its own key, cache field and callback,
     * so changing one leaves the other as it is.
     */
    public synchronized void setCameraViewShowBitrate(boolean cameraViewShowBitrate) {
        values.cameraViewShowBitrate = cameraViewShowBitrate;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____cameraview_show_bitrate), cameraViewShowBitrate).apply();
        notifyCameraViewShowBitrateChanged(cameraViewShowBitrate);
    }
    public synchronized boolean isCameraViewShowFps() {
        return values.cameraViewShowFps;
    }
    /**
     * Independent of the list view fps flag in the same way as the bitrate pair.
     */
    public synchronized void setCameraViewShowFps(boolean cameraViewShowFps) {
        values.cameraViewShowFps = cameraViewShowFps;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____cameraview_show_fps), cameraViewShowFps).apply();
        notifyCameraViewShowFpsChanged(cameraViewShowFps);
    }
    public synchronized boolean isCameraViewShowMotionControlButtons() {
        return values.cameraViewShowMotionControlButtons;
    }
    public synchronized void setCameraViewShowMotionControlButtons(boolean cameraViewShowMotionControlButtons) {
        values.cameraViewShowMotionControlButtons = cameraViewShowMotionControlButtons;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____cameraview_show_motion_control_buttons), cameraViewShowMotionControlButtons).apply();
        notifyCameraViewShowMotionControlButtonsChanged(cameraViewShowMotionControlButtons);
    }
    public synchronized boolean isDirectConnectionEnabled() {
        return values.directConnectionEnabled;
    }
    /**
     * Only the flag changes here; any effect on connections happens in listeners, on the setter's
     * thread and under its locks.
     */
    public synchronized void setDirectConnectionEnabled(boolean directConnectionEnabled) {
        values.directConnectionEnabled = directConnectionEnabled;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____direct_connection_enabled), directConnectionEnabled).apply();
        notifyDirectConnectionEnabledChanged(directConnectionEnabled);
    }
    public synchronized boolean isListviewShowImages() {
        return values.listviewShowImages;
    }
    /**
     * Stored as given; it is not tied to any network-type warning flag in this class.
     */
    public synchronized void setListviewShowImages(boolean listviewShowImages) {
        values.listviewShowImages = listviewShowImages;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____listview_show_images), listviewShowImages).apply();
        notifyListviewShowImagesChanged(listviewShowImages);
    }
    public synchronized boolean isListviewShowFps() {
        return values.listviewShowFps;
    }
    public synchronized void setListviewShowFps(boolean listviewShowFps) {
        values.listviewShowFps = listviewShowFps;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____listview_show_fps), listviewShowFps).apply();
        notifyListviewShowFpsChanged(listviewShowFps);
    }
    public synchronized boolean isListviewShowBitrate() {
        return values.listviewShowBitrate;
    }
    public synchronized void setListviewShowBitrate(boolean listviewShowBitrate) {
        values.listviewShowBitrate = listviewShowBitrate;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____listview_show_bitrate), listviewShowBitrate).apply();
        notifyListviewShowBitrateChanged(listviewShowBitrate);
    }
    public synchronized boolean isNotificationsEnabledOnlyWhileOnWifi() {
        return values.notificationsEnabledOnlyWhileOnWifi;
    }
    /**
     * Stored independently of notificationsEnabled; for example, true here with
     * notificationsEnabled false is kept and announced as is.
     */
    public synchronized void setNotificationsEnabledOnlyWhileOnWifi(boolean notificationsEnabledOnlyWhileOnWifi) {
        values.notificationsEnabledOnlyWhileOnWifi = notificationsEnabledOnlyWhileOnWifi;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____notifications_enabled_only_while_on_wifi), notificationsEnabledOnlyWhileOnWifi).apply();
        notifyNotificationsEnabledOnlyWhileOnWifiChanged(notificationsEnabledOnlyWhileOnWifi);
    }
    public synchronized boolean isNotificationsEnabled() {
        return values.notificationsEnabled;
    }
    /**
     * Changing this flag does not touch the Wi-Fi-only flag above.
     */
    public synchronized void setNotificationsEnabled(boolean notificationsEnabled) {
        values.notificationsEnabled = notificationsEnabled;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____notifications_enabled), notificationsEnabled).apply();
        notifyNotificationsEnabledChanged(notificationsEnabled);
    }
    /**
     * No range check: a value such as 0, -1 or 70000 is cached, written with putInt and passed to
     * listeners unchanged.
     */
    public synchronized void setScanLanPortNumber(int scanLanPortNumber) {
        values.scanLanPortNumber = scanLanPortNumber;
        preferences.edit().putInt(context.getString(R.string.prefkey____user____scan_lan_port_number), scanLanPortNumber).apply();
        notifyScanLanPortNumberChanged(scanLanPortNumber);
    }
    /**
     * Separate boolean key next to the port key; setting it leaves the stored port as it is.
     */
    public synchronized void setScanLanShowPortNumber(boolean scanLanShowPortNumber) {
        values.scanLanShowPortNumber = scanLanShowPortNumber;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____scan_lan_show_port_number), scanLanShowPortNumber).apply();
        notifyScanLanShowPortNumberChanged(scanLanShowPortNumber);
    }
    public synchronized boolean isShowCameraStateInfo() {
        return values.showCameraStateInfo;
    }
    /**
     * Follows the same cache, apply, notify order as every other setter.
     */
    public synchronized void setShowCameraStateInfo(boolean showCameraStateInfo) {
        values.showCameraStateInfo = showCameraStateInfo;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____show_camera_state_info), showCameraStateInfo).apply();
        notifyShowCameraStateInfoChanged(showCameraStateInfo);
    }
    public synchronized boolean isShowPreDisableUpnpInfoDialog() {
        return values.showPreDisableUpnpInfoDialog;
    }
    /**
     * The disable and enable UPnP dialog flags use separate keys; setting one leaves the other
     * untouched.
     */
    public synchronized void setShowPreDisableUpnpInfoDialog(boolean showPreDisableUpnpInfoDialog) {
        values.showPreDisableUpnpInfoDialog = showPreDisableUpnpInfoDialog;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____show_pre_disable_upnp_info_dialog), showPreDisableUpnpInfoDialog).apply();
        notifyShowPreDisableUpnpInfoDialogChanged(showPreDisableUpnpInfoDialog);
    }
    public synchronized boolean isShowPreEnableUpnpInfoDialog() {
        return values.showPreEnableUpnpInfoDialog;
    }
    /**
     * Counterpart of setShowPreDisableUpnpInfoDialog with its own key and callback.
     */
    public synchronized void setShowPreEnableUpnpInfoDialog(boolean showPreEnableUpnpInfoDialog) {
        values.showPreEnableUpnpInfoDialog = showPreEnableUpnpInfoDialog;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____show_pre_enable_upnp_info_dialog), showPreEnableUpnpInfoDialog).apply();
        notifyShowPreEnableUpnpInfoDialogChanged(showPreEnableUpnpInfoDialog);
    }
    /**
     * Writes the tips key through apply() and then notifies, like the others.
     */
    public synchronized void setTipsEnabled(boolean tipsEnabled) {
        values.tipsEnabled = tipsEnabled;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____tips_enabled), tipsEnabled).apply();
        notifyTipsEnabledChanged(tipsEnabled);
    }
    public synchronized boolean isWarnUserAboutNoAudioSupportOnOnvifCameras() {
        return values.warnUserAboutNoAudioSupportOnOnvifCameras;
    }
    /**
     * Each warnUserAbout setter stores one independent flag; none of them reads or changes
     * another.
     */
    public synchronized void setWarnUserAboutNoAudioSupportOnOnvifCameras(boolean warnUserAboutNoAudioSupportOnOnvifCameras) {
        values.warnUserAboutNoAudioSupportOnOnvifCameras = warnUserAboutNoAudioSupportOnOnvifCameras;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_no_audio_support_on_onvif_cameras), warnUserAboutNoAudioSupportOnOnvifCameras).apply();
        notifyWarnUserAboutNoAudioSupportOnOnvifCamerasChanged(warnUserAboutNoAudioSupportOnOnvifCameras);
    }
    public synchronized boolean isWarnUserAboutDownloadingImagesOnMobileNetwork() {
        return values.warnUserAboutDownloadingImagesOnMobileNetwork;
    }
    /**
     * Writes the mobile-network warning key that loadPreferences reads for this field.
     */
    public synchronized void setWarnUserAboutDownloadingImagesOnMobileNetwork(boolean warnUserAboutDownloadingImagesOnMobileNetwork) {
        values.warnUserAboutDownloadingImagesOnMobileNetwork = warnUserAboutDownloadingImagesOnMobileNetwork;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_downloading_images_on_mobile_network), warnUserAboutDownloadingImagesOnMobileNetwork).apply();
        notifyWarnUserAboutDownloadingImagesOnMobileNetworkChanged(warnUserAboutDownloadingImagesOnMobileNetwork);
    }
    public synchronized boolean isWarnUserAboutMpegTalkNoLongerAvailable() {
        return values.warnUserAboutMpegTalkNoLongerAvailable;
    }
    /**
     * Writes the key with the to_camera segment, matching the line in loadPreferences.
     */
    public synchronized void setWarnUserAboutMpegTalkNoLongerAvailable(boolean warnUserAboutMpegTalkNoLongerAvailable) {
        values.warnUserAboutMpegTalkNoLongerAvailable = warnUserAboutMpegTalkNoLongerAvailable;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_mpeg_talk_to_camera_no_longer_available), warnUserAboutMpegTalkNoLongerAvailable).apply();
        notifyWarnUserAboutMpegTalkNoLongerAvailableChanged(warnUserAboutMpegTalkNoLongerAvailable);
    }
    public synchronized boolean isWarnUserAboutLoginIsNowRequired() {
        return values.warnUserAboutLoginIsNowRequired;
    }
    /**
     * As with every setter, the listener callback runs only after the cache and the queued write
     * are updated.
     */
    public synchronized void setWarnUserAboutLoginIsNowRequired(boolean warnUserAboutLoginIsNowRequired) {
        values.warnUserAboutLoginIsNowRequired = warnUserAboutLoginIsNowRequired;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_login_is_now_required), warnUserAboutLoginIsNowRequired).apply();
        notifyWarnUserAboutLoginIsNowRequiredChanged(warnUserAboutLoginIsNowRequired);
    }
    public synchronized boolean isWarnUserAboutCameraSetupNotCompleted() {
        return values.warnUserAboutCameraSetupNotCompleted;
    }
    /**
     * Listeners get this value even if it repeats the cached one.
     */
    public synchronized void setWarnUserAboutCameraSetupNotCompleted(boolean warnUserAboutCameraSetupNotCompleted) {
        values.warnUserAboutCameraSetupNotCompleted = warnUserAboutCameraSetupNotCompleted;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_camera_setup_not_completed), warnUserAboutCameraSetupNotCompleted).apply();
        notifyWarnUserAboutCameraSetupNotCompletedChanged(warnUserAboutCameraSetupNotCompleted);
    }
    public synchronized boolean isWarnUserAboutLocalCamerasAutomaticallyDetected() {
        return values.warnUserAboutLocalCamerasAutomaticallyDetected;
    }
    /**
     * Writes its own key and fires only its own callback.
     */
    public synchronized void setWarnUserAboutLocalCamerasAutomaticallyDetected(boolean warnUserAboutLocalCamerasAutomaticallyDetected) {
        values.warnUserAboutLocalCamerasAutomaticallyDetected = warnUserAboutLocalCamerasAutomaticallyDetected;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_local_cameras_automatically_detected), warnUserAboutLocalCamerasAutomaticallyDetected).apply();
        notifyWarnUserAboutLocalCamerasAutomaticallyDetectedChanged(warnUserAboutLocalCamerasAutomaticallyDetected);
    }
    public synchronized boolean isWarnUserAboutConnectionParamsScreenInReadOnly() {
        return values.warnUserAboutConnectionParamsScreenInReadOnly;
    }
    /**
     * Like all setters it holds the instance lock through the notify call, so listeners finish
     * before another thread can read or set any setting on this instance.
     */
    public synchronized void setWarnUserAboutConnectionParamsScreenInReadOnly(boolean warnUserAboutConnectionParamsScreenInReadOnly) {
        values.warnUserAboutConnectionParamsScreenInReadOnly = warnUserAboutConnectionParamsScreenInReadOnly;
        preferences.edit().putBoolean(context.getString(R.string.prefkey____user____warn_user_about_connection_params_screen_in_read_only), warnUserAboutConnectionParamsScreenInReadOnly).apply();
        notifyWarnUserAboutConnectionParamsScreenInReadOnlyChanged(warnUserAboutConnectionParamsScreenInReadOnly);
    }

}
