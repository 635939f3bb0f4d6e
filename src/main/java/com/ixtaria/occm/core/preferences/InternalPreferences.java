/*
 * Reads a fixed set of app-internal values from the default SharedPreferences and can write all of
 * them back to built-in defaults. Each getter resolves its key from a string resource and asks the
 * default preferences for that key. When the key has not been stored, the getter falls back to a
 * value from the bool, integer or string resources. resetToDefaults stages those same default
 * values, plus four camera-id integers, in one editor and commits them together. Every public
 * method is synchronized on the instance, so calls through one instance run one at a time, while
 * separate instances do not lock against each other.
 */
package com.ixtaria.occm.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtaria.xfoscamviewerdemo.R;

import java.util.ArrayList;

/**
 * Provides access to OCCM's internal preferences - those stored as default shared preferences.
 */
public class InternalPreferences {

    /**
     * Context used both to open the default preferences and to look up key names and default
     * values; every method dereferences it, so a null context makes each call throw
     * NullPointerException.
     */
    private Context context;

    /**
     * Only stores the context; no preference is read or written until a method is called, so
     * constructing an instance leaves stored values unchanged.
     */
    public InternalPreferences(Context context) {
        // The list is created but not kept.
        new ArrayList<>();
        this.context = context;
    }


    /**
     * Looks up the preferences afresh on each call rather than caching them, so a value committed
     * elsewhere is seen on the next call. When the key is absent, the string resource default is
     * returned. For example, with nothing stored this returns the resource text, and after
     * resetToDefaults it returns the same text because that value is then stored under the key.
     */
    public synchronized String getAppVersionHistory() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getString(this.context.getString(R.string.prefkey___internal___app_version_history),
                        this.context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_VERSION_HISTORY));
    }

    /**
     * SharedPreferences throws ClassCastException if this key holds a value stored as a different
     * type, so any writer of this key must use putInt; the integer resource supplies the result
     * only when nothing is stored.
     */
    public synchronized int getAppVersionWhenLastAcceptedTerms() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getInt(this.context.getString(R.string.prefkey___internal___app_version_when_last_accepted_terms),
                        this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_VERSION_WHEN_LAST_ACCEPTED_TERMS));
    }

    /**
     * Boolean read that returns the bool resource default until some code stores a value under
     * this key.
     */
    public synchronized boolean getAppWasClosedDueToTaskRemoved() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___app_was_closed_due_to_task_removed),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_WAS_CLOSED_DUE_TO_TASK_REMOVED));
    }

    /**
     * Same lookup pattern as the other boolean getters; resetToDefaults writes this key back to
     * the same resource default, so both paths agree on the unset value.
     */
    public synchronized boolean getBabyMonitorModeEnabled() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___baby_monitor_mode_enabled),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___BABY_MONITOR_MODE_ENABLED));
    }

    /**
     * Stored as an int, so a writer must use putInt for this key or this read throws
     * ClassCastException.
     */
    public synchronized int getCameraInputMode() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getInt(this.context.getString(R.string.prefkey___internal___camera_input_mode),
                        this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERA_INPUT_MODE));
    }

    /**
     * Boolean flag whose default comes from the bool resource whenever the key is unset.
     */
    public synchronized boolean getCameraInputReadOnly() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___camera_input_read_only),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERA_INPUT_READ_ONLY));
    }

    /**
     * Returns the raw stored string with no validation, so any text a writer stored under this key
     * comes back unchanged.
     */
    public synchronized String getCamerasScreenMode() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getString(this.context.getString(R.string.prefkey___internal___cameras_screen_mode),
                        this.context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERAS_SCREEN_MODE));
    }

    /**
     * The key comes from the same string resource that resetToDefaults writes, so the two stay in
     * step as long as both refer to that resource.
     */
    public synchronized boolean getCameraViewPlayAudio() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___cameraview_play_audio),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERAVIEW_PLAY_AUDIO));
    }

    /**
     * Boolean read; a missing key yields the resource default rather than false unless that
     * resource is itself false.
     */
    public synchronized boolean getDisabledNotificationsDueToExit() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___disabled_notifications_due_to_exit),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___DISABLED_NOTIFICATIONS_DUE_TO_EXIT));
    }

    /**
     * Each call resolves the key and the default through context resources, so both follow the
     * resource configuration in effect for this context.
     */
    public synchronized String getForegroundActivity() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getString(this.context.getString(R.string.prefkey___internal___foreground_activity),
                        this.context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___FOREGROUND_ACTIVITY));
    }

    /**
     * Reading never creates the key, so the stored value stays absent until a writer or
     * resetToDefaults sets it.
     */
    public synchronized boolean getRunningTestAutomation() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___running_test_automation),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___RUNNING_TEST_AUTOMATION));
    }

    /**
     * Boolean with the same fallback rule: stored value if present, otherwise the bool resource.
     */
    public synchronized boolean getShowCameraViewActivityUiTaskSkipsCheck() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___show_camera_view_activity_ui_task_skips_check),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___SHOW_CAMERA_VIEW_ACTIVITY_UI_TASK_SKIPS_CHECK));
    }

    /**
     * Int read that can throw ClassCastException if the key was stored with a non-int type;
     * otherwise it returns the stored int or the integer resource.
     */
    public synchronized int getStartupSequenceResult() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getInt(this.context.getString(R.string.prefkey___internal___startup_sequence_result),
                        this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___STARTUP_SEQUENCE_RESULT));
    }

    /**
     * Boolean flag read with the usual stored-or-resource fallback.
     */
    public synchronized boolean getTermsDisplayEnabled() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___terms_display_enabled),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___TERMS_DISPLAY_ENABLED));
    }

    /**
     * Boolean read; resetToDefaults sets this key back to its resource default.
     */
    public synchronized boolean getTestShieldToServiceNotAvailable() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___test_shield_to_service_not_available),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SHIELD_TO_SERVICE_NOT_AVAILABLE));
    }

    /**
     * Boolean read using its own key and default resource, independent of the shorter flag above.
     */
    public synchronized boolean getTestShieldToServiceNotAvailablePretendsUnableToRestartService() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___test_shield_to_service_not_available_pretends_unable_to_restart_service),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SHIELD_TO_SERVICE_NOT_AVAILABLE_PRETENDS_UNABLE_TO_RESTART_SERVICE));
    }

    /**
     * The default comes from an integer resource and is widened to long, so it can be at most
     * 2147483647, while a stored value may use the full long range. A value stored with putInt
     * under this key makes getLong throw ClassCastException.
     */
    public synchronized long getTimeWhenLicenseCheckLastGrantedAccess() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getLong(this.context.getString(R.string.prefkey___internal___time_when_license_check_last_granted_access),
                        this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___TIME_WHEN_LICENSE_CHECK_LAST_GRANTED_ACCESS));
    }

    /**
     * Boolean read with the stored-or-resource fallback like the other flags.
     */
    public synchronized boolean getUserIsWarnedAboutMobileNetworkConsumption() {
        return PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.prefkey___internal___user_is_warned_about_mobile_network_consumption),
                        this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___USER_IS_WARNED_ABOUT_MOBILE_NETWORK_CONSUMPTION));
    }


    /**
     * Restores every internal key to its resource default in one batch. All values are staged on a
     * single editor and become visible only at the commit at the end, so readers see either the
     * old set or the new one, never a mix. Keys are overwritten with explicit values rather than
     * removed, so afterwards each key exists in storage, yet every getter returns the same result
     * it would for a missing key. Keys in the default preferences that are not named here are left
     * untouched.
     */
    public synchronized void resetToDefaults() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .edit();

        // The order of the puts does not matter; a key put twice on one editor keeps the last
        // value, and each key appears once here.
        editor.putString(
                this.context.getString(R.string.prefkey___internal___app_version_history),
                this.context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_VERSION_HISTORY));
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___app_version_when_last_accepted_terms),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_VERSION_WHEN_LAST_ACCEPTED_TERMS));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___app_was_closed_due_to_task_removed),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_WAS_CLOSED_DUE_TO_TASK_REMOVED));
        // First of four camera-id integer keys (with cameraview, camera input and camera settings)
        // that are reset alongside the keys the getters read.
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___baby_monitor_camera_id),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___BABY_MONITOR_CAMERA_ID));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___baby_monitor_mode_enabled),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___BABY_MONITOR_MODE_ENABLED));
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___cameraview_camera_id),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERAVIEW_CAMERA_ID));
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___camera_input_mode),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERA_INPUT_MODE));
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___camera_input_camera_id),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERA_INPUT_CAMERA_ID));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___camera_input_read_only),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERA_INPUT_READ_ONLY));
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___camera_settings_camera_id),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERA_SETTINGS_CAMERA_ID));
        editor.putString(
                this.context.getString(R.string.prefkey___internal___cameras_screen_mode),
                this.context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERAS_SCREEN_MODE));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___cameraview_play_audio),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___CAMERAVIEW_PLAY_AUDIO));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___disabled_notifications_due_to_exit),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___DISABLED_NOTIFICATIONS_DUE_TO_EXIT));
        editor.putString(
                this.context.getString(R.string.prefkey___internal___foreground_activity),
                this.context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___FOREGROUND_ACTIVITY));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___running_test_automation),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___RUNNING_TEST_AUTOMATION));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___show_camera_view_activity_ui_task_skips_check),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___SHOW_CAMERA_VIEW_ACTIVITY_UI_TASK_SKIPS_CHECK));
        editor.putInt(
                this.context.getString(R.string.prefkey___internal___startup_sequence_result),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___STARTUP_SEQUENCE_RESULT));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___terms_display_enabled),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___TERMS_DISPLAY_ENABLED));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___test_shield_to_service_not_available),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SHIELD_TO_SERVICE_NOT_AVAILABLE));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___test_shield_to_service_not_available_pretends_unable_to_restart_service),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SHIELD_TO_SERVICE_NOT_AVAILABLE_PRETENDS_UNABLE_TO_RESTART_SERVICE));
        // Uses putLong so the stored type matches what getTimeWhenLicenseCheckLastGrantedAccess
        // reads; the int resource widens to long, so a resource value of 1000 is stored as 1000L.
        editor.putLong(
                this.context.getString(R.string.prefkey___internal___time_when_license_check_last_granted_access),
                this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___TIME_WHEN_LICENSE_CHECK_LAST_GRANTED_ACCESS));
        editor.putBoolean(
                this.context.getString(R.string.prefkey___internal___user_is_warned_about_mobile_network_consumption),
                this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___USER_IS_WARNED_ABOUT_MOBILE_NETWORK_CONSUMPTION));

        // commit writes the batch synchronously and returns whether the write succeeded; because
        // it blocks until storage is updated, calling resetToDefaults on the main thread stalls
        // that thread for the length of the write.
        editor.commit();
    }
}
