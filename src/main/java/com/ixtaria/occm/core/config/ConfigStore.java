/*
 * Keeps app configuration flags, counts, durations and text values in a private SharedPreferences
 * file, and serves them from an in-memory copy. On construction it writes resource defaults from
 * the app's boolean, integer and string resources into that file, then reads each key back into a
 * ConfigValues instance. The getters read only that copy, so a change written to the preferences
 * reaches them only after loadValues runs again. All public methods lock on the store instance, so
 * a getter never runs while loadValues is partway through refreshing the copy.
 */
package com.ixtaria.occm.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtaria.xfoscamviewerdemo.R;

import java.util.ArrayList;

/**
 * Each instance owns its own ConfigValues copy. Two stores built on the same Context share the
 * preferences file but not the copy, so calling loadValues on one does not change what the other's
 * getters return.
 */
public class ConfigStore {

	/**
	 * Kept, not used only in the constructor, because every later loadValues or writeDefaults call
	 * resolves each key through getString and each default through getResources.
	 */
	private Context context;
	/**
	 * Handle to the file opened in the constructor. writeDefaults writes through an Editor from
	 * it, and loadValues reads through its typed getters.
	 */
	private SharedPreferences preferences;
	/**
	 * Snapshot that every getter returns from. loadValues updates it field by field and never
	 * replaces the object.
	 */
	private ConfigValues values;

	/**
	 * The order of the last two calls matters. writeDefaults puts the resource default under each
	 * key it lists, replacing any value stored there earlier, and loadValues then reads those
	 * defaults back. For example, if the file held 50 under the alarms max count key and the
	 * resource default is 100, getAlarmsMaxCount returns 100 once the constructor finishes.
	 */
	public ConfigStore(Context context) {
		super();
		// Its fields keep Java defaults (false, 0, and null for the two strings) until loadValues
		// fills them a few lines below.
		this.values = new ConfigValues();
		new ArrayList<Runnable>();
		this.context = context;
		// The mode argument 0 equals Context.MODE_PRIVATE, so only this app's user id can read or
		// write the file.
		this.preferences = context.getSharedPreferences("com.ixtaria.occm.core.data.preferences.config", 0);
		this.writeDefaults();
		this.loadValues();
	}

	/**
	 * Like every getter here, this returns the value from the last loadValues call, not a fresh
	 * read of the file. Because it shares the store's lock with loadValues, it cannot observe a
	 * refresh in progress.
	 */
	public synchronized boolean isAlarmsAutoDeleteOverhead() {
		return values.alarmsAutoDeleteOverhead;
	}

	/**
	 * loadValues reads this key with getInt and writeDefaults writes it with putInt. If a non-int
	 * value were stored under the key, getInt would throw ClassCastException during loadValues.
	 */
	public synchronized int getAlarmsMaxCount() {
		return values.alarmsMaxCount;
	}

	public synchronized boolean isAlarmsStoredInFdb() {
		return values.alarmsStoredInFdb;
	}

	/**
	 * loadValues reads this key, but it is not among the keys writeDefaults puts. A value already
	 * stored under it therefore survives construction, and the resource default applies only when
	 * the key is absent from the file.
	 */
	public synchronized boolean isAskUserConfirmationToSignOut() {
		return values.askUserConfirmationToSignOut;
	}

	public synchronized boolean isConnectionParamsActivityAllowSavingWrongCredentials() {
		return values.connectionParamsActivityAllowSavingWrongCredentials;
	}

	/**
	 * The return type is long because loadValues reads the key with getLong. The default comes
	 * from an integer resource and is widened to long both here and in writeDefaults.
	 */
	public synchronized long getDbMigrationMinimumDurationMilliseconds() {
		return values.dbMigrationMinimumDurationMilliseconds;
	}

	public synchronized boolean isDebugUiShowDevMenuButtons() {
		return values.debugUiShowDevMenuButtons;
	}

	public synchronized boolean isFeatureCameraViewActivityShowsHdAlarmScheduleStateButton() {
		return values.featureCameraViewActivityShowsHdAlarmScheduleStateButton;
	}

	public synchronized boolean isFeatureHdAlarmSettingsDialogShowsSimplifiedLayout() {
		return values.featureHdAlarmSettingsDialogShowsSimplifiedLayout;
	}

	public synchronized boolean isFeatureListViewActivityShowsHdAlarmScheduleStateButtons() {
		return values.featureListViewActivityShowsHdAlarmScheduleStateButtons;
	}

	public synchronized boolean isFeatureMailSettingsDialog() {
		return values.featureMailSettingsDialog;
	}

	public synchronized boolean isInitLegacyLocalDatabaseForceMinimumDuration() {
		return values.initLegacyLocalDatabaseForceMinimumDuration;
	}

	/**
	 * Unlike the db migration duration, this value is stored with putInt and read with getInt. The
	 * key's stored type must stay int, or loadValues will throw ClassCastException.
	 */
	public synchronized int getInitLegacyLocalDatabaseMinimumDurationMilliseconds() {
		return values.initLegacyLocalDatabaseMinimumDurationMilliseconds;
	}

	public synchronized boolean isSignInWithEmail() {
		return values.signInWithEmail;
	}

	public synchronized boolean isSignInWithGoogle() {
		return values.signInWithGoogle;
	}

	public synchronized boolean isSingleSignInButton() {
		return values.singleSignInButton;
	}

	public synchronized boolean isUpdateKnownCamerasOnEveryLanRadarUpdate() {
		return values.updateKnownCamerasOnEveryLanRadarUpdate;
	}

	public synchronized boolean isUseMockAppVersionHistoryOperator() {
		return values.useMockAppVersionHistoryOperator;
	}

	public synchronized boolean isUseMockBuildConfigOperator() {
		return values.useMockBuildConfigOperator;
	}

	public synchronized boolean isUseMockDbMigrationManager() {
		return values.useMockDbMigrationManager;
	}

	public synchronized boolean isUseMockNetworkObjects() {
		return values.useMockNetworkObjects;
	}

	public synchronized boolean isUseMockRemoteConfigOperator() {
		return values.useMockRemoteConfigOperator;
	}

    /**
     * The constructor writes its resource default first, so right after construction this equals
     * the resource value, whatever was stored earlier.
     */
    public synchronized boolean isUseRemoteConfig() {
        return values.useRemoteConfig;
    }

	/**
	 * For each field, the key name comes from a string resource and the fallback from the matching
	 * bool, integer or string resource. The typed getter returns the stored value when the key is
	 * present and the fallback only when it is absent. Since the constructor writes most keys
	 * first, the fallback matters mainly for keys writeDefaults does not put, or for keys removed
	 * from the file later. A later call re-reads the file and refreshes what the getters return.
	 */
	public synchronized void loadValues() {
		// If the key is present, the stored boolean wins regardless of the resource. For example,
		// a stored false with a resource default of true yields false, while a missing key yields
		// true.
		values.alarmsAutoDeleteOverhead = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____alarms_auto_delete_overhead),
																	  this.context.getResources().getBoolean(R.bool.preference_default_value____config____alarms_auto_delete_overhead));
		// Read as int to match the putInt in writeDefaults.
		values.alarmsMaxCount = this.preferences.getInt(this.context.getString(R.string.prefkey____config____alarms_max_count),
														this.context.getResources().getInteger(R.integer.preference_default_value____config____alarms_max_count));
		values.alarmsStoredInFdb = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____alarms_stored_in_fdb),
															   this.context.getResources().getBoolean(R.bool.preference_default_value____config____alarms_stored_in_fdb));
		// The JSON text is kept exactly as read; nothing in this class parses or validates it.
		values.appVersionToCompatiblePreviousJsonText = this.preferences.getString(this.context.getString(R.string.prefkey____config____app_version_to_compatible_with_previous_json_text),
																				  this.context.getResources()
																				  .getString(R.string.preference_default_value____config____app_version_to_compatible_with_previous_json_text));
		values.appVersionToFdbVersionJsonText = this.preferences.getString(this.context.getString(R.string.prefkey____config____app_version_to_fdb_version_json_text),
																		  this.context.getResources()
																		  .getString(R.string.preference_default_value____config____app_version_to_fdb_version_json_text));
		// Of the keys read here, this one has no counterpart in writeDefaults, so its value can
		// differ from the resource default after construction.
		values.askUserConfirmationToSignOut = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____ask_user_confirmation_to_sign_out),
																		  this.context.getResources()
																		  .getBoolean(R.bool.preference_default_value____config____ask_user_confirmation_to_sign_out));
		values.connectionParamsActivityAllowSavingWrongCredentials = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____connection_params_activity_allow_saving_wrong_credentials),
																								 this.context.getResources()
																								 .getBoolean(R.bool.preference_default_value____config____connection_params_activity_allow_saving_wrong_credentials));
		// getLong pairs with the putLong in writeDefaults. The integer default is widened, so a
		// resource value of 1500 becomes 1500L.
		values.dbMigrationMinimumDurationMilliseconds = this.preferences.getLong(this.context.getString(R.string.prefkey____config____db_migration_minimum_duration_milliseconds),
																				this.context.getResources()
																				.getInteger(R.integer.preference_default_value____config____db_migration_minimum_duration_milliseconds));
		// This and the next two debug values are loaded into ConfigValues, but the class exposes
		// no getter for them.
		values.debugUiCameraInputActivityForceLocalAddressReadWrite = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____debug_ui_camera_input_activity_force_local_address_read_write),
																								  this.context.getResources()
																								  .getBoolean(R.bool.preference_default_value____config____debug_ui_camera_input_activity_force_local_address_read_write));
		values.debugUiMenuShowLegacyAddCameraButton = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____debug_ui_menu_show_legacy_add_camera_button),
																				  this.context.getResources()
																				  .getBoolean(R.bool.preference_default_value____config____debug_ui_menu_show_legacy_add_camera_button));
		values.debugUiMenuShowLegacyFindCamerasInLocalNetwork = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____debug_ui_menu_show_legacy_find_cameras_in_local_network),
																							this.context.getResources()
																							.getBoolean(R.bool.preference_default_value____config____debug_ui_menu_show_legacy_find_cameras_in_local_network));
		values.debugUiShowDevMenuButtons = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____debug_ui_show_dev_menu_buttons),
																	   this.context.getResources().getBoolean(R.bool.preference_default_value____config____debug_ui_show_dev_menu_buttons));
		values.featureCameraViewActivityShowsHdAlarmScheduleStateButton = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____feature_camera_view_activity_shows_hd_alarm_schedule_state_button),
																									  this.context.getResources()
																									  .getBoolean(R.bool.preference_default_value____config____feature_camera_view_activity_shows_hd_alarm_schedule_state_button));
		values.featureHdAlarmSettingsDialogShowsSimplifiedLayout = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____feature_hd_alarm_settings_dialog_shows_simplified_layout),
																							   this.context.getResources()
																							   .getBoolean(R.bool.preference_default_value____config____feature_hd_alarm_settings_dialog_shows_simplified_layout));
		values.featureListViewActivityShowsHdAlarmScheduleStateButtons = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____feature_list_view_activity_shows_hd_alarm_schedule_state_buttons),
																									 this.context.getResources()
																									 .getBoolean(R.bool.preference_default_value____config____feature_list_view_activity_shows_hd_alarm_schedule_state_buttons));
		values.featureMailSettingsDialog = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____feature_mail_settings_dialog),
																	   this.context.getResources().getBoolean(R.bool.preference_default_value____config____feature_mail_settings_dialog));
		values.initLegacyLocalDatabaseForceMinimumDuration = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____init_legacy_local_database_force_minimum_duration),
																						 this.context.getResources()
																						 .getBoolean(R.bool.preference_default_value____config____init_legacy_local_database_force_minimum_duration));
		// Read with getInt, unlike the long db migration duration above. The types must match the
		// putInt in writeDefaults.
		values.initLegacyLocalDatabaseMinimumDurationMilliseconds = this.preferences.getInt(this.context.getString(R.string.prefkey____config____init_legacy_local_database_minimum_duration_milliseconds),
																						this.context.getResources()
																						.getInteger(R.integer.preference_default_value____config____init_legacy_local_database_minimum_duration_milliseconds));
		// Read with getInt; writeDefaults writes it with putInt from the same integer resource.
		values.lastAppVersionBeforeUsingCloudDatabase = this.preferences.getInt(this.context.getString(R.string.prefkey____config____last_app_version_before_using_cloud_database),
																				this.context.getResources()
																				.getInteger(R.integer.preference_default_value____config____last_app_version_before_using_cloud_database));
		values.useRemoteConfig = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_remote_config),
                                                            this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_remote_config));
		// This key is separate from ask_user_confirmation_to_sign_out.
		// isAskUserConfirmationToSignOut returns the other field, not this one.
		values.showSignOutConfirmationDialog = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____show_sign_out_confirmation_dialog),
																		   this.context.getResources()
																		   .getBoolean(R.bool.preference_default_value____config____show_sign_out_confirmation_dialog));
		values.signInWithEmail = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____sign_in_with_email),
															 this.context.getResources().getBoolean(R.bool.preference_default_value____config____sign_in_with_email));
		values.signInWithGoogle = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____sign_in_with_google),
															  this.context.getResources().getBoolean(R.bool.preference_default_value____config____sign_in_with_google));
		values.singleSignInButton = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____single_sign_in_button),
																this.context.getResources().getBoolean(R.bool.preference_default_value____config____single_sign_in_button));
		values.updateKnownCamerasOnEveryLanRadarUpdate = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____update_known_cameras_on_every_lan_radar_update),
																					 this.context.getResources()
																					 .getBoolean(R.bool.preference_default_value____config____update_known_cameras_on_every_lan_radar_update));
		values.useMockAppVersionHistoryOperator = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_mock_app_version_history_operator),
																			  this.context.getResources()
																			  .getBoolean(R.bool.preference_default_value____config____use_mock_app_version_history_operator));
		// Loaded into ConfigValues; no getter in this class returns it.
		values.useMockAppVersionToFdbVersionOperator = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_mock_app_version_to_fdb_version_operator),
																				   this.context.getResources()
																				   .getBoolean(R.bool.preference_default_value____config____use_mock_app_version_to_fdb_version_operator));
		values.useMockBuildConfigOperator = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_mock_build_config_operator),
																		this.context.getResources()
																		.getBoolean(R.bool.preference_default_value____config____use_mock_build_config_operator));
		values.useMockDbMigrationManager = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_mock_db_migration_manager),
																	   this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_db_migration_manager));
		values.useMockNetworkObjects = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_mock_network_objects),
																   this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_network_objects));
		// Last field filled. The getter for this key reads the value only after this whole method
		// has finished, because both hold the store's lock.
		values.useMockRemoteConfigOperator = this.preferences.getBoolean(this.context.getString(R.string.prefkey____config____use_mock_remote_config_operator),
																		 this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_remote_config_operator));
	}

	/**
	 * Stages the resource default for each listed key on one Editor and commits once at the end,
	 * replacing any values stored under those keys. Each put type matches the getter used in
	 * loadValues: putInt with getInt, putLong with getLong, putBoolean with getBoolean and
	 * putString with getString. Changing one side alone makes loadValues throw ClassCastException
	 * for that key.
	 */
	public synchronized void writeDefaults() {
		// None of the puts below reach the preferences until the commit at the end of this method.
		SharedPreferences.Editor editor = this.preferences.edit();
		// Each entry repeats the key and default resources that loadValues uses for the same
		// field, so the two methods must be kept in step when a key is added or renamed.
		editor.putBoolean(this.context.getString(R.string.prefkey____config____alarms_auto_delete_overhead),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____alarms_auto_delete_overhead));
		editor.putInt(this.context.getString(R.string.prefkey____config____alarms_max_count),
					  this.context.getResources().getInteger(R.integer.preference_default_value____config____alarms_max_count));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____alarms_stored_in_fdb),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____alarms_stored_in_fdb));
		// String defaults are written as they appear in the resources. Nothing here checks that
		// they are valid JSON.
		editor.putString(this.context.getString(R.string.prefkey____config____app_version_to_compatible_with_previous_json_text),
						 this.context.getResources().getString(R.string.preference_default_value____config____app_version_to_compatible_with_previous_json_text));
		editor.putString(this.context.getString(R.string.prefkey____config____app_version_to_fdb_version_json_text),
						 this.context.getResources().getString(R.string.preference_default_value____config____app_version_to_fdb_version_json_text));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____connection_params_activity_allow_saving_wrong_credentials),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____connection_params_activity_allow_saving_wrong_credentials));
		// putLong keeps this key's stored type long, matching getLong in loadValues. The integer
		// resource is widened before storing.
		editor.putLong(this.context.getString(R.string.prefkey____config____db_migration_minimum_duration_milliseconds),
					   this.context.getResources()
					   .getInteger(R.integer.preference_default_value____config____db_migration_minimum_duration_milliseconds));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____debug_ui_camera_input_activity_force_local_address_read_write),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____debug_ui_camera_input_activity_force_local_address_read_write));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____debug_ui_menu_show_legacy_add_camera_button),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____debug_ui_menu_show_legacy_add_camera_button));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____debug_ui_menu_show_legacy_find_cameras_in_local_network),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____debug_ui_menu_show_legacy_find_cameras_in_local_network));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____debug_ui_show_dev_menu_buttons),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____debug_ui_show_dev_menu_buttons));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____feature_camera_view_activity_shows_hd_alarm_schedule_state_button),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____feature_camera_view_activity_shows_hd_alarm_schedule_state_button));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____feature_hd_alarm_settings_dialog_shows_simplified_layout),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____feature_hd_alarm_settings_dialog_shows_simplified_layout));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____feature_list_view_activity_shows_hd_alarm_schedule_state_buttons),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____feature_list_view_activity_shows_hd_alarm_schedule_state_buttons));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____feature_mail_settings_dialog),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____feature_mail_settings_dialog));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____init_legacy_local_database_force_minimum_duration),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____init_legacy_local_database_force_minimum_duration));
		// Stored as int, matching getInt in loadValues.
		editor.putInt(this.context.getString(R.string.prefkey____config____init_legacy_local_database_minimum_duration_milliseconds),
					  this.context.getResources()
					  .getInteger(R.integer.preference_default_value____config____init_legacy_local_database_minimum_duration_milliseconds));
		// Stored as int, matching getInt in loadValues.
		editor.putInt(this.context.getString(R.string.prefkey____config____last_app_version_before_using_cloud_database),
					  this.context.getResources()
					  .getInteger(R.integer.preference_default_value____config____last_app_version_before_using_cloud_database));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_remote_config),
                          this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_remote_config));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____show_sign_out_confirmation_dialog),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____show_sign_out_confirmation_dialog));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____sign_in_with_email),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____sign_in_with_email));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____sign_in_with_google),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____sign_in_with_google));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____single_sign_in_button),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____single_sign_in_button));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____update_known_cameras_on_every_lan_radar_update),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____update_known_cameras_on_every_lan_radar_update));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_mock_app_version_history_operator),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____use_mock_app_version_history_operator));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_mock_app_version_to_fdb_version_operator),
						  this.context.getResources()
						  .getBoolean(R.bool.preference_default_value____config____use_mock_app_version_to_fdb_version_operator));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_mock_build_config_operator),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_build_config_operator));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_mock_db_migration_manager),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_db_migration_manager));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_mock_network_objects),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_network_objects));
		editor.putBoolean(this.context.getString(R.string.prefkey____config____use_mock_remote_config_operator),
						  this.context.getResources().getBoolean(R.bool.preference_default_value____config____use_mock_remote_config_operator));
		// commit applies the batch synchronously, updating the in-memory preferences before it
		// returns. As a result, the loadValues call that follows in the constructor reads these
		// values.
		editor.commit();
	}

	/**
	 * Plain holder with no methods. As an inner class, each instance belongs to one ConfigStore
	 * and is reached only through that store's private values field, under the store's lock.
	 */
	class ConfigValues {
		boolean alarmsAutoDeleteOverhead;
		int alarmsMaxCount;
		boolean alarmsStoredInFdb;
		/**
		 * The two text fields hold raw JSON strings read from the preferences, with their string
		 * resources as fallbacks.
		 */
		String appVersionToCompatiblePreviousJsonText;
		String appVersionToFdbVersionJsonText;
		boolean askUserConfirmationToSignOut;
		boolean connectionParamsActivityAllowSavingWrongCredentials;
		/**
		 * long, matching getLong and putLong for its key. Its sibling durations are int.
		 */
		long dbMigrationMinimumDurationMilliseconds;
		boolean debugUiCameraInputActivityForceLocalAddressReadWrite;
		boolean debugUiMenuShowLegacyAddCameraButton;
		boolean debugUiMenuShowLegacyFindCamerasInLocalNetwork;
		boolean debugUiShowDevMenuButtons;
		boolean featureCameraViewActivityShowsHdAlarmScheduleStateButton;
		boolean featureHdAlarmSettingsDialogShowsSimplifiedLayout;
		boolean featureListViewActivityShowsHdAlarmScheduleStateButtons;
		boolean featureMailSettingsDialog;
		boolean initLegacyLocalDatabaseForceMinimumDuration;
		/**
		 * int, matching getInt and putInt for its key, in contrast to the long db migration
		 * duration above.
		 */
		int initLegacyLocalDatabaseMinimumDurationMilliseconds;
		/**
		 * int, filled by getInt with an integer resource fallback.
		 */
		int lastAppVersionBeforeUsingCloudDatabase;
		boolean useRemoteConfig;
		boolean showSignOutConfirmationDialog;
		boolean signInWithEmail;
		boolean signInWithGoogle;
		boolean singleSignInButton;
		boolean updateKnownCamerasOnEveryLanRadarUpdate;
		boolean useMockAppVersionHistoryOperator;
		boolean useMockAppVersionToFdbVersionOperator;
		boolean useMockBuildConfigOperator;
		boolean useMockDbMigrationManager;
		boolean useMockNetworkObjects;
		boolean useMockRemoteConfigOperator;
	}
}
