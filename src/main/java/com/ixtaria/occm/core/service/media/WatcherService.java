/*
 * Keeps each camera's connection parameters in step with app state. Listeners registered in
 * start() react to settings, screen, network, camera, alarm, visibility and address changes,
 * either reviewing one camera or updating the shared WatcherConfig flags and reviewing all of
 * them. A review runs on a single worker thread: it builds a StatusInput, lets
 * WatcherStateCalculator compute the target params and compares them with the current ones from
 * cloud sync. Only a difference is handed to a second single-thread executor, which calls the
 * listener. start() must come first, since until then config holds its all-false defaults and no
 * listener is registered.
 */
package com.ixtaria.occm.core.service.media;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.config.UserPreferences;
import com.ixtaria.occm.core.alarm.AlarmRecord;
import com.ixtaria.occm.core.alarm.AlarmStore;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.ui.CameraVisibility;
import com.ixtaria.occm.core.ui.ScreenNavigator;
import com.ixtaria.occm.core.service.address.AddressStore;
import com.ixtaria.occm.core.service.monitor.Starter;
import com.ixtaria.occm.core.service.background.media.logic.StatusInput;
import com.ixtaria.occm.core.service.background.media.logic.WatcherStateCalculator;
import com.ixtaria.occm.core.service.camera.ConnectionParams;
import com.google.gson.Gson;

import app.device.util.ConnectivityObserver;
import util.text.Strings;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class WatcherService implements Starter {
    /**
     * Stands in as the current params for a camera that cloud sync has none for: an empty Address
     * with every flag false.
     */
    private static final ConnectionParams defaultStatus = new ConnectionParams(new Address(), false, false, false);
    private OccmApplication app;
    private WatcherConfig config = new WatcherConfig();
    private Starter.Listener callback;
    /**
     * Set on the worker thread when a refresh finishes queueing its reviews, and read by
     * delayed-refresh timer tasks; it is volatile so the timer thread sees the latest value.
     */
    private volatile long lastRefreshTime = 0;
    /**
     * Each executor has one thread, so reviews run one at a time in submission order, listener
     * callbacks likewise, and neither blocks the other.
     */
    private ScheduledExecutorService workerExecutor = Executors.newSingleThreadScheduledExecutor();
    final Object workerLock = new Object();
    private ScheduledExecutorService updateExecutor = Executors.newSingleThreadScheduledExecutor();
    final Object updateLock = new Object();

    private volatile boolean refreshing;

    public WatcherService(OccmApplication application, Starter.Listener listener) {
        app = application;
        app.getApplicationContext();
        callback = listener;
    }

    /**
     * These are created by field initializers before the constructor body runs, but they touch app
     * and config only when invoked, which happens after start() registers them.
     */
    private UserPreferences.PreferenceListener settingsListener = createSettingsListener();
    private CameraRepository.CameraListener alarmListener = createAlarmListener();
    private AlarmStore.AlarmListener cameraListListener = createCameraListListener();
    private CameraVisibility.VisibilityListener visibilityListener = createVisibilityListener();
    private ScreenNavigator.ScreenListener viewModeListener = createViewModeListener();
    private ConnectivityObserver.Listener networkListener = createNetworkListener();
    private AddressStore.Listener addressListener = createAddressListener();


    /**
     * Each call starts its own Timer that fires once after 3000 ms. If it is scheduled at t=1000
     * and a refresh finishes at t=2500, the task sees lastRefreshTime 2500, which is not below
     * 1000, and skips.
     */
    private void scheduleDelayedRefresh() {
        final long now = System.currentTimeMillis();

        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // skip if the cameras were refreshed after this was scheduled
                if (now > lastRefreshTime) {
                    refreshAllCameras();
                }
            }
        };
        timer.schedule(timerTask, 3000);
    }

    /**
     * Only queues a task, and that task queues one review per camera id, so the reviews run after
     * lastRefreshTime is set and refreshing is cleared.
     */
    private void refreshAllCameras() {
        postToWatcherThread(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                for (String cameraId : app.getConnectionFactory().getCameraIds()) {
                    reviewCameraConfig(cameraId);
                }
                lastRefreshTime = System.currentTimeMillis();
                refreshing = false;
            }
        });
    }

    /**
     * Schedules the review rather than performing it, so the inputs are read when the task runs on
     * the worker thread, not when the change was reported.
     */
    private synchronized void reviewCameraConfig(String cameraId) {

        postToWatcherThread(new Runnable() {
            @Override
            public void run() {
                ConnectionParams initial = app.getLocalService().getCloudSync().getConnectionParams(cameraId);
                // A camera with no params in cloud sync is compared against defaultStatus, so a
                // target equal to it sends nothing.
                if (initial == null) {
                    initial = defaultStatus;
                }

                String msg = cameraTag(cameraId) + "review watcher-config: initial=" + initial.toString();

                // Per-camera facts are read live from app services, while the shared flags come
                // from config as last updated; the argument order must match the StatusInput
                // constructor.
                StatusInput in = new StatusInput(
                        app.getConnectionFactory().hasCamera(cameraId),
                        app.getClientFactory().getAddress(cameraId),
                        app.getProfileStore().hasOngoing(cameraId),
                        app.getNotifier().isVisible(cameraId),
                        shouldWatchCamera(cameraId),
                        config.watchEnabled,
                        config.babyMonitorEnabled,
                        config.alarmsEnabled,
                        config.hasLocalAddress,
                        config.hasExternalAddress,
                        config.connected,
                        config.mobileNetwork,
                        config.camerasListVisible,
                        config.cameraViewVisible,
                        app.getAppSettings().isDirectConnectionEnabled(),
                        app.getSettings().getBabyMonitorModeEnabled()
                );
                ConnectionParams target = WatcherStateCalculator.computeState(in);

                msg = cameraTag(cameraId) + "review watcher-config: target =" + target.toString();

                // Dispatches only when ConnectionParams.equals reports a difference, so repeated
                // reviews with unchanged inputs cause no callback.
                if (target.equals(initial)) {
                    msg = cameraTag(cameraId) + "review watcher-config: initial and target match, do nothing";
                } else {
                    msg = cameraTag(cameraId) + "review watcher-config: >>>> need to update config";
                    dispatchConfigUpdate(cameraId, target);
                }
            }
        });
    }

    /**
     * Snapshots settings, hub state and the current screen into config. Each of the five
     * preference callbacks below that does work follows a change to one of the settings read here,
     * then refreshes all cameras.
     */
    private void updateConfigFlags() {
        config.hasLocalAddress = app.getAppSettings().isAlarmSnapshotsEnabled();
        config.hasExternalAddress = app.getAppSettings().isPreAlarmImageBuffering();
        config.connected = app.getHub().isConnected();
        config.mobileNetwork = app.getHub().isMobile();
        config.alarmsEnabled = app.getAppSettings().isNotificationsEnabled();

        ScreenNavigator.Screen viewMode = app.getNotificationHelper().get();
        config.cameraViewVisible = viewMode == ScreenNavigator.Screen.CameraView;
        config.camerasListVisible = viewMode == ScreenNavigator.Screen.CamerasListview;

        config.babyMonitorEnabled = app.getAppSettings().isShowCameraStateInfo();

        config.watchEnabled = app.getAppSettings().isListviewShowImages();

        config.toString();
    }

    /**
     * Registered with the profile store in start(); an added or changed alarm record triggers a
     * review of that record's camera.
     */
    private AlarmStore.AlarmListener createCameraListListener() {
        return new AlarmStore.AlarmListener() {
            @Override
            public void onChanged(AlarmRecord alarm, AlarmRecord alarm1) {
                String msg = alarm.toString() + " -> " + alarm1.toString();
                reviewCameraConfig(alarm1.cameraId);
            }

            @Override
            public void onAdded(AlarmRecord alarm) {
                reviewCameraConfig(alarm.cameraId);
            }
        };
    }

    private ConnectivityObserver.Listener createNetworkListener() {
        return new ConnectivityObserver.Listener() {
            @Override
            public void onChanged() {
                String msg = app.getHub().getState() + ", " + app.getHub().getType();
                // Updates only the connection and mobile flags from the hub, leaving the other
                // config flags as they were, then refreshes every camera.
                config.connected = app.getHub().isConnected();
                config.mobileNetwork = app.getHub().isMobile();

                refreshAllCameras();
            }
        };
    }

    private ScreenNavigator.ScreenListener createViewModeListener() {
        return new ScreenNavigator.ScreenListener() {
            @Override
            public void onScreenChanged(ScreenNavigator.Screen screen) {
                String msg = screen.toString();
                config.camerasListVisible = screen == ScreenNavigator.Screen.CamerasListview;
                config.cameraViewVisible = screen == ScreenNavigator.Screen.CameraView;

                // Leaving both camera screens does not refresh at once but after 3 s, and not at
                // all if a refresh finished in the meantime.
                if (config.camerasListVisible || config.cameraViewVisible) {
                    refreshAllCameras();
                } else {
                    scheduleDelayedRefresh();
                }
            }
        };
    }

    /**
     * Registered with the connection factory in start(): adding or removing a camera reviews it,
     * while an update triggers nothing.
     */
    private CameraRepository.CameraListener createAlarmListener() {
        return new CameraRepository.CameraListener() {
            @Override
            public void onCameraAdded(CameraConfig cameraConfig) {
                String cameraId = cameraConfig.id;
                reviewCameraConfig(cameraConfig.id);
            }

            @Override
            public void onCameraUpdated(CameraConfig cameraConfig) {
                String cameraId = cameraConfig.id;
            }

            @Override
            public void onCameraRemoved(CameraConfig cameraConfig) {
                String cameraId = cameraConfig.id;
                reviewCameraConfig(cameraConfig.id);
            }
        };
    }

    /**
     * Reviews only the camera whose visibility changed, since visibility is a per-camera input.
     */
    private CameraVisibility.VisibilityListener createVisibilityListener() {
        return new CameraVisibility.VisibilityListener() {
            @Override
            public void onVisibilityChanged(String cameraId, boolean visible) {
                String msg = "camera visibility changed: " + cameraId + " -> " +
                        visible
                        ;

                reviewCameraConfig(cameraId);
            }
        };
    }

    /**
     * Registered with the client factory; a changed or removed address reviews only that camera.
     */
    private AddressStore.Listener createAddressListener() {
        return new AddressStore.Listener() {
            @Override
            public void onAddressChanged(String cameraId, Address address) {

                String msg = cameraId + ", " + Address.toString(address);
                reviewCameraConfig(cameraId);
            }

            @Override
            public void onAddressRemoved(String cameraId) {
                reviewCameraConfig(cameraId);
            }
        };
    }

    /**
     * Five callbacks do work, each re-reading the config flags and refreshing all cameras; this
     * listener ignores every other preference change.
     */
    private UserPreferences.PreferenceListener createSettingsListener() {
        return new UserPreferences.PreferenceListener() {
            public void onKeepScreenOnChanged(boolean enabled) {

            }

            public void onFullscreenChanged(boolean enabled) {

            }

            @Override
            public void onAlarmSnapshotsEnabledChanged(boolean enabled) {
                updateConfigFlags();
                refreshAllCameras();

            }

            public void onAudioEnabledChanged(boolean enabled) {

            }

            public void onHardwareDecodingChanged(boolean enabled) {

            }

            @Override
            public void onPreAlarmImageBufferingChanged(boolean enabled) {
                updateConfigFlags();

                refreshAllCameras();
            }

            public void onShowFpsChanged(boolean enabled) {

            }

            public void onShowBitrateChanged(boolean enabled) {

            }

            public void onSoundEnabledChanged(boolean enabled) {

            }

            @Override
            public void onListviewShowImagesChanged(boolean enabled) {
                updateConfigFlags();

                refreshAllCameras();
            }

            public void onVibrationEnabledChanged(boolean enabled) {

            }

            public void onLightsEnabledChanged(boolean enabled) {

            }

            public void onAutoReconnectChanged(boolean enabled) {

            }

            public void onGridColumnsChanged(int state) {

            }

            public void onLowBandwidthChanged(boolean enabled) {

            }

            public void onImageFlipChanged(boolean enabled) {

            }

            public void onImageMirrorChanged(boolean enabled) {

            }

            public void onNightModeChanged(boolean enabled) {

            }

            public void onDarkThemeChanged(boolean enabled) {

            }

            @Override
            public void onAnalyticsEnabledChanged(boolean enabled) {

            }

            public void onCrashReportsChanged(boolean enabled) {

            }

            @Override
            public void onNotificationsEnabledChanged(boolean enabled) {
                updateConfigFlags();

                refreshAllCameras();
            }

            public void onAutoStartChanged(boolean enabled) {

            }

            public void onConfirmExitChanged(boolean enabled) {

            }

            public void onPtzControlsChanged(boolean enabled) {

            }

            public void onTalkbackChanged(boolean enabled) {

            }

            public void onRecordingEnabledChanged(boolean enabled) {

            }

            public void onSnapshotsToGalleryChanged(boolean enabled) {

            }

            public void onShowTimestampChanged(boolean enabled) {

            }

            public void onShowCameraNamesChanged(boolean enabled) {

            }

            public void onZoomControlsChanged(boolean enabled) {

            }

            public void onStatusBarHiddenChanged(boolean enabled) {

            }

            @Override
            public void onShowCameraStateInfoChanged(boolean enabled) {
                updateConfigFlags();
                refreshAllCameras();
            }
        };
    }


    /**
     * Locale.US keeps the tag format independent of the device locale.
     */
    private String cameraTag(String cameraId) {
        return String.format(Locale.US, "[%s] ", cameraId);
    }

    /**
     * True only on the camera view with the baby-monitor flag set and this id equal to the
     * selected baby monitor camera; a missing selection compares unequal.
     */
    private boolean shouldWatchCamera(String cameraId) {
        if (!config.cameraViewVisible) return false;

        if (!config.babyMonitorEnabled) return false;

        String selectedCameraId = app.getSettings().getBabyMonitorCameraId();

        return cameraId.equals(selectedCameraId);
    }

    /**
     * Holding workerLock around submit serialises submissions from listener threads. submit wraps
     * the task in a Future that nothing reads, so an exception in a task is dropped and the thread
     * goes on to the next one.
     */
    private void postToWatcherThread(final Runnable task) {
        synchronized (workerLock) {
            workerExecutor.submit(task);
        }
    }

    private void postToUpdateThread(final Runnable task) {
        synchronized (updateLock) {
            updateExecutor.submit(task);
        }
    }

    /**
     * Passes through the worker thread twice before reviewing: this task queues the
     * refreshAllCameras task, which then queues the per-camera reviews.
     */
    public synchronized void refresh() {
        postToWatcherThread(new Runnable() {
            @Override
            public void run() {
                refreshAllCameras();
            }
        });
    }

    /**
     * Runs the listener on the update thread, so a slow callback does not delay reviews, and
     * callbacks keep the order in which their changes were found.
     */
    void dispatchConfigUpdate(String cameraId, ConnectionParams params) {

        postToUpdateThread(new Runnable() {
            @Override
            public void run() {
                callback.onConnectionParamsChanged(cameraId, params);

            }
        });
    }

    /**
     * Listeners are registered before the flags are snapshotted and all cameras refreshed, so a
     * change landing in between is still handled by its own listener.
     */
    @Override
    public synchronized void start() {
        app.getProfileStore().addListener(cameraListListener);
        app.getConnectionFactory().addListener(alarmListener);
        app.getNotificationHelper().addListener(viewModeListener);
        app.getWorker().addListener(networkListener);
        app.getAppSettings().addListener(settingsListener);
        app.getNotifier().addListener(visibilityListener);
        app.getClientFactory().subscribe(addressListener);

        updateConfigFlags();

        refreshAllCameras();
    }

    /**
     * Shared flags read by every review, all false until updateConfigFlags first runs. They are
     * filled by updateConfigFlags and by the network and screen listeners; for example,
     * hasLocalAddress holds the alarm-snapshots setting.
     */
    class WatcherConfig {
        private boolean hasLocalAddress = false;
        private boolean hasExternalAddress = false;
        private boolean connected = false;
        private boolean mobileNetwork = false;
        private boolean alarmsEnabled = false;
        private boolean cameraViewVisible = false;
        private boolean camerasListVisible = false;
        private boolean babyMonitorEnabled = false;
        private boolean watchEnabled = false;

        @Override
        public String toString() {
            return Strings.prettyPrintJson(new Gson().toJson(this));
        }
    }

}
