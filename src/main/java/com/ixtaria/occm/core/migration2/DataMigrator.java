/*
 * Moves settings from the legacy preference stores into the current AppPreferences and
 * UserPreferences, then resets the legacy stores. run opens both legacy stores and copies the
 * app-level settings with copyPreferences and the user settings with copyDatabase. Only after both
 * copies does it call resetToDefaults on each store, so the copying must finish before the reset.
 * run copies without checking for legacy data itself; MigrationStarter makes that check before
 * calling it.
 */
package com.ixtaria.occm.core.migration2;

import android.content.Context;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.UserPreferences;
import com.ixtaria.occm.core.preferences.InternalPreferences;

public class DataMigrator
{
    private Context context;
    /**
     * The target stores come from the caller, while run creates the legacy stores itself from the
     * context.
     */
    private AppPreferences settings;
    private UserPreferences database;


    public DataMigrator(Context context,
    AppPreferences settings,
    UserPreferences database) {
        this.context = context;
        this.settings = settings;
        this.database = database;
    }

    /**
     * Copies each app-level setting to its counterpart, except the four camera id settings. Those
     * are set to an empty string instead of copied, so no camera selection carries over.
     */
    private void copyPreferences(InternalPreferences old,
                                 AppPreferences prefs) {
        // LegacyDataCheck decides whether legacy data exists from the legacy copy of this version
        // history.
        prefs.setAppVersionHistory(old.getAppVersionHistory());
        prefs.setAppVersionWhenLastAcceptedTerms(old.getAppVersionWhenLastAcceptedTerms());
        prefs.setAppWasClosedDueToTaskRemoved(old.getAppWasClosedDueToTaskRemoved());
        prefs.setBabyMonitorCameraId("");
        prefs.setBabyMonitorModeEnabled(old.getBabyMonitorModeEnabled());
        prefs.setCameraviewCameraId("");
        prefs.setCameraInputMode(old.getCameraInputMode());
        prefs.setCameraInputCameraId("");
        prefs.setCameraInputReadOnly(old.getCameraInputReadOnly());
        prefs.setCameraSettingsCameraId("");
        prefs.setCamerasScreenMode(old.getCamerasScreenMode());
        prefs.setCameraviewPlayAudio(old.getCameraViewPlayAudio());
        prefs.setDisabledNotificationsDueToExit(old.getDisabledNotificationsDueToExit());
        prefs.setForegroundActivity(old.getForegroundActivity());
        prefs.setRunningTestAutomation(old.getRunningTestAutomation());
        prefs.setShowCameraViewActivityUiTaskSkipsCheck(old.getShowCameraViewActivityUiTaskSkipsCheck());
        prefs.setStartupSequenceResult(old.getStartupSequenceResult());
        prefs.setTermsDisplayEnabled(old.getTermsDisplayEnabled());
        prefs.setTestShieldToServiceNotAvailable(old.getTestShieldToServiceNotAvailable());
        prefs.setTestShieldToServiceNotAvailablePretendsUnableToRestartService(old.getTestShieldToServiceNotAvailablePretendsUnableToRestartService());
        prefs.setTimeWhenLicenseCheckLastGrantedAccess(old.getTimeWhenLicenseCheckLastGrantedAccess());
        prefs.setUserIsWarnedAboutMobileNetworkConsumption(old.getUserIsWarnedAboutMobileNetworkConsumption());
    }


    /**
     * The legacy type shares its simple name with the target UserPreferences, so it is written
     * fully qualified. Getter and setter names do not always match:
     * isCameraViewButtonsControlEnabled feeds setCameraViewShowMotionControlButtons, and
     * isAlarmSnapshotPreAlarmImageBufferingEnabled feeds setPreAlarmImageBuffering. Keep the pairs
     * aligned when adding a setting.
     */
    private void copyDatabase(com.ixtaria.occm.core.preferences.UserPreferences old,
                              UserPreferences db) {
        db.setAlarmSnapshotsEnabled(old.isAlarmSnapshotsEnabled());
        db.setPreAlarmImageBuffering(old.isAlarmSnapshotPreAlarmImageBufferingEnabled());
        db.setAnalyticsEnabled(old.isAnalyticsEnabled());
        db.setBabyMonitorAskForConfirmationOnEnabling(old.isBabyMonitorModeAskForConfirmationOnEnabling());
        db.setBabyMonitorShowDisclaimerOnEnabling(old.isBabyMonitorModeShowDisclaimerOnEnabling());
        db.setBabyMonitorShowWarningOnDisabling(old.isBabyMonitorModeShowWarningOnDisabling());
        db.setBabyMonitorSupported(old.isBabyMonitorModeSupported());
        db.setCameraViewWarnUserWhenSwitchingToHttpPush(old.isCameraViewWarnUserWhenSwitchingToHttpPush());
        db.setCameraViewShowMotionControlButtons(old.isCameraViewButtonsControlEnabled());
        db.setCameraViewShowFps(old.isCameraViewShowFps());
        db.setAskConfirmationBeforeDeletingCamera(old.isAskConfirmationBeforeDeletingCamera());
        db.setDirectConnectionEnabled(old.isDirectConnectionEnabled());
        db.setListviewShowImages(old.isListViewShowImages());
        db.setNotificationsEnabledOnlyWhileOnWifi(old.isNotificationsEnabledOnlyWhileOnWifi());
        db.setNotificationsEnabled(old.isNotificationsEnabled());
        db.setScanLanPortNumber(old.getScanLanPortNumber());
        db.setScanLanShowPortNumber(old.isScanLanShowPortNumber());
        db.setShowCameraStateInfo(old.isShowCameraStateInfo());
        db.setTipsEnabled(old.isTipsEnabled());
        db.setWarnUserAboutDownloadingImagesOnMobileNetwork(old.isWarnUserAboutDownloadingImagesOnMobileNetwork());
        db.setWarnUserAboutMpegTalkNoLongerAvailable(old.isWarnUserAboutMpegTalkToCameraNoLongerAvailable());
        db.setWarnUserAboutNoAudioSupportOnOnvifCameras(old.isWarnUserAboutNoAudioSupportOnOnvifCameras());
        db.setWarnUserAboutConnectionParamsScreenInReadOnly(old.isWarnUserAboutConnectionParamsScreenInReadOnly());
    }


    public void run() {
        long ms = System.currentTimeMillis();
        LegacyDataCheck check = new LegacyDataCheck(context);


        boolean hasData = check.hasLegacyData();


        // The legacy stores are opened from the same context that LegacyDataCheck reads.
        InternalPreferences internals = new InternalPreferences(context);
        com.ixtaria.occm.core.preferences.UserPreferences userPreferences = new com.ixtaria.occm.core.preferences.UserPreferences(context);

        copyPreferences(internals, settings);
        copyDatabase(userPreferences, database);

        // The resets come after both copies, so an exception thrown while copying leaves the
        // legacy stores untouched.
        internals.resetToDefaults();
        userPreferences.resetToDefaults();


        // Reads the legacy version history again, now after the reset.
        hasData = check.hasLegacyData();





        // The elapsed milliseconds since run began, including the copies and the resets.
        long took = System.currentTimeMillis() - ms;
        String msg = "completed migration, took " + took + "ms";
    }
}
