/*
 * Reads and resets a fixed set of user settings kept in the app's default SharedPreferences. Each
 * getter gets its key from a string resource and reads the stored value under that key. When
 * nothing is stored, the getter returns a default taken from a boolean or integer resource, so a
 * stored value always takes priority. resetToDefaults writes every default back through one editor
 * and commits it, and commitPreferences commits an empty edit, which the constructor does once.
 * All public methods are synchronized on the instance and share only the stored Context, which
 * every lookup goes through.
 */
package com.ixtaria.occm.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtaria.xfoscamviewerdemo.R;

import java.util.ArrayList;

/**
 * Holds no cached values: every call goes back to SharedPreferences, so a write made by any other
 * editor of the same default preferences shows up on the next call.
 */
public class UserPreferences {

    /**
     * Source of the preferences file, the key strings and the default values; it is set once in
     * the constructor and never reassigned, and every method dereferences it, so it must not be
     * null.
     */
    private Context context;

    /**
     * Stores the context and then commits an empty edit, so building the object already touches
     * the preferences file and waits until that commit has finished.
     */
    public UserPreferences(Context act_context) {
        new ArrayList<>();
        this.context = act_context;
        // Must come after the assignment above, because commitPreferences reads this.context.
        this.commitPreferences();
    }

    /**
     * Pattern shared by every boolean getter: resolve the key from a string resource, read the
     * boolean under it, and pass the boolean resource as the fallback. Example: if the key was
     * never written, the call returns the resource default; after some editor stores false, it
     * returns false whatever the default is. A value of another type under the same key makes
     * getBoolean throw ClassCastException.
     */
    public synchronized boolean isAlarmSnapshotsEnabled() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___alarm_snapshots_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ALARM_SNAPSHOTS_ENABLED)));
    }

    /**
     * Uses its own key, separate from the one above; the two settings are stored independently,
     * and nothing here makes this one depend on isAlarmSnapshotsEnabled.
     */
    public synchronized boolean isAlarmSnapshotPreAlarmImageBufferingEnabled() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___alarm_snapshots_pre_alarm_image_buffering), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ALARM_SNAPSHOTS_PRE_ALARM_IMAGE_BUFFERING)));
    }

    public synchronized boolean isAnalyticsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___analytics_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ANALYTICS_ENABLED));
    }

    /**
     * Its key is written late in resetToDefaults, after the camera-view keys, but the order inside
     * one editor does not matter because every put is applied together on commit.
     */
    public synchronized boolean isAskConfirmationBeforeDeletingCamera() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___ask_confirmation_before_deleting_camera), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ASK_CONFIRMATION_BEFORE_DELETING_CAMERA)));
    }

    public synchronized boolean isBabyMonitorModeAskForConfirmationOnEnabling() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_ask_for_confirmation_on_enabling), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_ASK_FOR_CONFIRMATION_ON_ENABLING)));
    }

    public synchronized boolean isBabyMonitorModeShowDisclaimerOnEnabling() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_show_disclaimer_on_enabling), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_SHOW_DISCLAIMER_ON_ENABLING)));
    }

    public synchronized boolean isBabyMonitorModeShowWarningOnDisabling() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_show_warning_on_disabling), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_SHOW_WARNING_ON_DISABLING)));
    }

    /**
     * Returns only what is stored, or the resource default; nothing in this class probes any
     * device or camera to decide it.
     */
    public synchronized boolean isBabyMonitorModeSupported() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_supported), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_SUPPORTED));
    }

    public synchronized boolean isCameraViewWarnUserWhenSwitchingToHttpPush() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___camera_view_warn_user_when_switching_to_http_push), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___CAMERA_VIEW_WARN_USER_WHEN_SWITCHING_TO_HTTP_PUSH)));
    }

    public synchronized boolean isCameraViewButtonsControlEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___cameraview_buttons_control_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___CAMERAVIEW_BUTTONS_CONTROL_ENABLED));
    }

    public synchronized boolean isCameraViewShowFps() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___cameraview_show_fps), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___CAMERAVIEW_SHOW_FPS));
    }

    /**
     * Like the other getters, it reads the preferences fresh on each call, so a caller that keeps
     * the result sees a snapshot that can go stale after the next write.
     */
    public synchronized boolean isDirectConnectionEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___direct_connection_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___DIRECT_CONNECTION_ENABLED));
    }

    public synchronized boolean isListViewShowImages() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___listview_show_images), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___LISTVIEW_SHOW_IMAGES));
    }

    public synchronized boolean isNotificationsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___notifications_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___NOTIFICATIONS_ENABLED));
    }

    /**
     * Read as its own key: this getter does not consult isNotificationsEnabled, so a caller that
     * needs both conditions must combine the two results itself.
     */
    public synchronized boolean isNotificationsEnabledOnlyWhileOnWifi() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___notifications_enabled_only_while_on_wifi), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___NOTIFICATIONS_ENABLED_ONLY_WHILE_ON_WIFI)));
    }

    /**
     * The only int-typed setting here: it is read with getInt and defaults to an integer resource,
     * so the stored entry must have been written as an int, as resetToDefaults does; a string
     * under this key makes getInt throw ClassCastException. No range check is applied, so the
     * caller gets the stored number as is.
     */
    public synchronized int getScanLanPortNumber() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getInt(this.context.getString(R.string.prefkey___user___scan_lan_port_number), this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___USER___SCAN_LAN_PORT_NUMBER));
    }

    /**
     * Separate from the port number itself; resetting or changing one leaves the other untouched.
     */
    public synchronized boolean isScanLanShowPortNumber() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___scan_lan_show_port_number), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___SCAN_LAN_SHOW_PORT_NUMBER)));
    }

    public synchronized boolean isShowCameraStateInfo() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___show_camera_state_info), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___SHOW_CAMERA_STATE_INFO)));
    }

    public synchronized boolean isTipsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___tips_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___TIPS_ENABLED));
    }

    public synchronized boolean isWarnUserAboutConnectionParamsScreenInReadOnly() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_connection_params_screen_in_read_only), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_CONNECTION_PARAMS_SCREEN_IN_READ_ONLY)));
    }

    public synchronized boolean isWarnUserAboutDownloadingImagesOnMobileNetwork() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_downloading_images_on_mobile_network), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_DOWNLOADING_IMAGES_ON_MOBILE_NETWORK)));
    }

    public synchronized boolean isWarnUserAboutMpegTalkToCameraNoLongerAvailable() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_mpeg_talk_to_camera_no_longer_available), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_MPEG_TALK_TO_CAMERA_NO_LONGER_AVAILABLE)));
    }

    /**
     * Last of the 23 getters; each of their keys has a matching put in resetToDefaults, so a reset
     * returns every value readable here to its resource default.
     */
    public synchronized boolean isWarnUserAboutNoAudioSupportOnOnvifCameras() {
        return (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_no_audio_support_on_onvif_cameras), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_NO_AUDIO_SUPPORT_ON_ONVIF_CAMERAS)));
    }

    /**
     * Writes the resource default for each of the 23 keys the getters read, plus three gridview
     * keys that no getter here reads, then commits once. Entries are stored explicitly rather than
     * removed, so afterwards each key exists with its default value, and a getter returns the same
     * result it would give for a missing key. Example: analytics stored as false with a true
     * default reads true after this call. Keys not listed here keep their stored values.
     */
    public synchronized void resetToDefaults() {
        // One editor collects all 26 puts, so they are applied as a single batch on the commit at
        // the end rather than as separate writes.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        // Each put pairs the same key and default resource that the matching getter uses; changing
        // one side without the other would make a reset store a value the getter no longer reads.
        editor.putBoolean(this.context.getString(R.string.prefkey___user___alarm_snapshots_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ALARM_SNAPSHOTS_ENABLED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___alarm_snapshots_pre_alarm_image_buffering), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ALARM_SNAPSHOTS_PRE_ALARM_IMAGE_BUFFERING));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___analytics_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ANALYTICS_ENABLED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_ask_for_confirmation_on_enabling), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_ASK_FOR_CONFIRMATION_ON_ENABLING));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_show_disclaimer_on_enabling), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_SHOW_DISCLAIMER_ON_ENABLING));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_show_warning_on_disabling), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_SHOW_WARNING_ON_DISABLING));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___baby_monitor_mode_supported), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___BABY_MONITOR_MODE_SUPPORTED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___camera_view_warn_user_when_switching_to_http_push), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___CAMERA_VIEW_WARN_USER_WHEN_SWITCHING_TO_HTTP_PUSH));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___cameraview_buttons_control_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___CAMERAVIEW_BUTTONS_CONTROL_ENABLED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___cameraview_show_fps), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___CAMERAVIEW_SHOW_FPS));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___ask_confirmation_before_deleting_camera), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ASK_CONFIRMATION_BEFORE_DELETING_CAMERA));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___direct_connection_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___DIRECT_CONNECTION_ENABLED));
        // These three gridview keys have no getter in this class; they are reset here alongside
        // the others.
        editor.putBoolean(this.context.getString(R.string.prefkey___user___gridview_selected_cameras_only), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___GRIDVIEW_SELECTED_CAMERAS_ONLY));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___gridview_small_icons_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___GRIDVIEW_SMALL_ICONS_ENABLED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___gridview_touch_control_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___GRIDVIEW_TOUCH_CONTROL_ENABLED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___listview_show_images), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___LISTVIEW_SHOW_IMAGES));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___notifications_enabled_only_while_on_wifi), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___NOTIFICATIONS_ENABLED_ONLY_WHILE_ON_WIFI));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___notifications_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___NOTIFICATIONS_ENABLED));
        // Uses putInt to match getInt in getScanLanPortNumber; writing it as any other type would
        // make that getter throw ClassCastException.
        editor.putInt(this.context.getString(R.string.prefkey___user___scan_lan_port_number), this.context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___USER___SCAN_LAN_PORT_NUMBER));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___scan_lan_show_port_number), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___SCAN_LAN_SHOW_PORT_NUMBER));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___show_camera_state_info), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___SHOW_CAMERA_STATE_INFO));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___tips_enabled), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___TIPS_ENABLED));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_downloading_images_on_mobile_network), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_DOWNLOADING_IMAGES_ON_MOBILE_NETWORK));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_mpeg_talk_to_camera_no_longer_available), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_MPEG_TALK_TO_CAMERA_NO_LONGER_AVAILABLE));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_no_audio_support_on_onvif_cameras), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_NO_AUDIO_SUPPORT_ON_ONVIF_CAMERAS));
        editor.putBoolean(this.context.getString(R.string.prefkey___user___warn_user_about_connection_params_screen_in_read_only), this.context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_CONNECTION_PARAMS_SCREEN_IN_READ_ONLY));
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // boolean is not checked, and the method returns normally either way.
        editor.commit();
    }

    /**
     * Nothing is put before the commit, so stored values stay as they are; the commit still runs
     * synchronously on the calling thread, and its boolean result is ignored. The constructor may
     * call this method because it needs nothing but this.context, and it can be called again at
     * any time without changing any setting.
     */
    public synchronized void commitPreferences() {
        // Commits an empty edit to the default preferences
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().commit();
    }
}
