/*
 * Android service that builds the app's camera subsystems and wires them together: LAN scanning,
 * address tracking, notifications, audio prompts, media clients and camera watchers. onCreate
 * constructs each subsystem in turn and connects them with anonymous listeners that pass events
 * from one subsystem to another; for example, media client state changes fan out to the playback
 * controller, the device manager and the events manager. A coarse ON/IDLE service state is
 * recomputed on a background thread when settings, the camera list or connectivity change. ON
 * registers the auth listener and refreshes polling, while IDLE releases watchers and ends alarms.
 * Bound clients reach this instance through LocalBinder and read the subsystems through the
 * getters.
 */
package com.ixtaria.occm.core.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.ixtaria.ipcamtoolslib.LanRadar;
import com.ixtaria.ipcamtoolslib.LanRadarDevice;
import com.ixtaria.ipcamtoolslib.LanRadarScanner;
import com.ixtaria.ipcamtoolslib.ScanController;
import com.ixtaria.ipcamtoolslib.ToolsInitializer;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.actions.AlarmAction;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.UserPreferences;
import com.ixtaria.occm.core.alarm.AlarmRecord;
import com.ixtaria.occm.core.alarm.AlarmStore;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.address.AddressStore;
import com.ixtaria.occm.core.service.camera.ConnectionParams;
import com.ixtaria.occm.core.service.camera.ConnectionRegistry;
import com.ixtaria.occm.core.service.camera.DeviceStatus;
import com.ixtaria.occm.core.service.camera.MediaClientManager;
import com.ixtaria.occm.core.service.camera.ServiceLifecycle;
import com.ixtaria.occm.core.service.camera.check.DefaultWatcherManager;
import com.ixtaria.occm.core.service.camera.check.LifecycleImpl;
import com.ixtaria.occm.core.service.camera.check.MediaClientManagerImpl;
import com.ixtaria.occm.core.service.monitor.AddressMonitor;
import com.ixtaria.occm.core.service.monitor.AddressMonitorImpl;
import com.ixtaria.occm.core.service.monitor.CameraObserver;
import com.ixtaria.occm.core.service.monitor.DiscoveryService;
import com.ixtaria.occm.core.service.monitor.MediaClientListener;
import com.ixtaria.occm.core.service.monitor.NotificationListener;
import com.ixtaria.occm.core.service.monitor.PlaybackController;
import com.ixtaria.occm.core.service.monitor.Starter;
import com.ixtaria.occm.core.service.monitor.Toggleable;
import com.ixtaria.occm.core.service.monitor.media.MediaClientListenerImpl;
import com.ixtaria.occm.core.service.media.MediaClientMonitor;
import com.ixtaria.occm.core.service.media.NotificationUpdater;
import com.ixtaria.occm.core.service.monitor.media.PlaybackControllerImpl;
import com.ixtaria.occm.core.service.media.WatcherService;
import com.google.firebase.auth.FirebaseAuth;

import app.media.MediaPacket;
import camera.probe.RawResponse;
import app.media.MediaClient.AudioState;
import app.media.MediaClient.ConnectionState;
import app.media.MediaClient.RecordState;
import app.media.MediaClient.VideoState;
import app.media.MediaFrame;
import audio.prompt.PromptController;
import app.notify.NotificationParams;
import app.notify.NotificationSink;
import app.notify.system.SystemNotifier;
import audio.prompt.PromptController.Language;
import audio.prompt.PromptController.PromptListener;
import audio.prompt.PromptController.PromptType;
import audio.prompt.player.MediaPromptPlayer;
import app.device.util.ConnectivityObserver;
import net.galtator.PingUtils;
import util.bool.TriState;
import tracking.events.AlarmTracker;

import java.util.Collection;
import java.util.Iterator;

public class LocalService extends Service
{
    /**
     * Returned by onBind; getService hands bound clients this very object, so binding only works
     * within the same process.
     */
    private IBinder binder = new LocalBinder();
    /**
     * Last state applied by updateServiceState. computeServiceState returns only ON or IDLE, so
     * OFF is only ever the initial value, and the first comparison after creation reports a
     * change.
     */
    private ServiceState serviceState = ServiceState.OFF;
    private OccmApplication app;
    /**
     * Sink that actually shows and clears system notifications; eventsManager decides what to show
     * and reaches it through the callback set in initEventManagers.
     */
    private NotificationSink pendingEvents = null;
    private NotificationListener eventsManager = null;
    /**
     * These listener objects are created while the service is being constructed, before onCreate
     * runs. They read the subsystem fields only when invoked, so they depend on being registered
     * in onCreate after those fields are set.
     */
    private CameraRepository.CameraListener cacheListener = createDeviceListener();
    private AlarmStore.AlarmListener stateListener = createConnectionListener();
    private LanRadar lanRadar = null;
    /**
     * Decides when LAN scanning runs and switches lanRadar on or off through discoveryListener.
     */
    private Toggleable discoveryService = null;
    private AddressMonitor deviceSync = null;
    private AddressStore.Listener addressListener = createAddressListener();
    /**
     * Creates, deletes and drives media clients; its events come back through cameraStoreListener.
     */
    private MediaClientManager cameraStore = null;
    private MediaClientManager.ManagerListener cameraStoreListener = createCameraStoreListener();
    /**
     * Decides what should happen to each camera's media client and drives cameraStore through the
     * listener given in initCameraDeviceManager.
     */
    private CameraObserver deviceManager = null;
    /**
     * Registry of per-camera watchers; its events arrive at cloudSyncListener and it is emptied by
     * releaseAll when the state goes IDLE and on destroy.
     */
    private ConnectionRegistry cloudSync = null;
    private ConnectionRegistry.RegistryListener cloudSyncListener = createCloudSyncListener();
    private Starter pollingManager = null;
    private Starter.Listener pollingListener = createPollingListener();
    /**
     * Prompt player and its controller call each other through the two listeners built in
     * initStreamer.
     */
    private PromptController streamManager = null;
    private PlaybackController cameraController = null;
    /**
     * Stopped from a worker thread once connectionCleaner reports that no media clients remain.
     */
    private ServiceLifecycle scheduler = null;
    private MediaClientListener connectionCleaner = null;
    private BroadcastReceiver connectivityReceiver = createConnectivityReceiver();
    private BroadcastReceiver localeReceiver = createLocaleReceiver();
    private AppPreferences.ChangeListener settingsListener = createSettingsListener();
    private UserPreferences.PreferenceListener userStateListener = createUserStateListener();
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener = createAuthListener();
    private LanRadar.LanRadarListener radarListener = createRadarListener();
    private ConnectivityObserver.Listener networkListener = createNetworkListener();
    private Toggleable.Listener discoveryListener = createDiscoveryListener();
    private Context appContext = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        // The same binder is returned for every intent, so all bound clients share one service
        // instance.
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    @Override
    public void onCreate()
    {
        // The cast requires the manifest's Application class to be OccmApplication; registering
        // here lets the rest of the app reach this service.
        app = (OccmApplication)getApplication();
        app.setLocalService(this);
        appContext = this.getApplicationContext();
        firebaseAuth = FirebaseAuth.getInstance();

        // Constructed for its effect only; no reference to the instance is kept.
        new ScanController(appContext);
        initDeviceManagerHelper();

        // LAN subsystem.
        initLanRadar();
        // Must follow initLanRadar, because the address monitor is given lanRadar and would
        // otherwise receive null.
        initDeviceSync();

        // Notifications.
        initEventManagers();

        // Audio prompts and playback control.
        initStreamer();

        // Media clients creation, deletion and playback.
        initCameraDeviceManager();
        initScheduler();

        // Camera watchers.
        initCloudSync();

        // Store listeners.
        app.getConnectionFactory().addListener(cacheListener);
        // Store listeners are registered only after every subsystem exists, because their
        // callbacks call into eventsManager and deviceManager.
        app.getProfileStore().addListener(stateListener);

        // Receivers.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both receivers are registered with the service context and must be unregistered in
        // onDestroy to avoid leaking them.
        registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        app.getSettings().addListener(settingsListener);
        app.getAppSettings().addListener(userStateListener);

        // Network changes.
        app.getWorker().addListener(networkListener);

        // Initial local state update.
        scheduleStateUpdate();
    }

    /**
     * Undoes the registrations made in onCreate. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so each receiver must be
     * unregistered exactly once, matching its registration.
     */
    @Override
    public void onDestroy()
    {
        // Settings.
        app.getSettings().removeListener(settingsListener);
        app.getAppSettings().removeListener(userStateListener);
        unregisterReceiver(localeReceiver);
        unregisterReceiver(connectivityReceiver);

        // LAN subsystem.
        lanRadar.removeListener(radarListener);

        // Store listeners.
        app.getConnectionFactory().removeListener(cacheListener);
        app.getProfileStore().removeListener(stateListener);
        app.getWorker().removeListener(networkListener);
        app.getClientFactory().unsubscribe(addressListener);

        // Subsystems.
        firebaseAuth.removeAuthStateListener(authStateListener);
        cameraStore.removeListener(cameraStoreListener);
        // Removes the notifications shown through the sink and releases all watchers before the
        // service goes away.
        pendingEvents.clear();
        cloudSync.releaseAll();
        deviceSync.stop();
    }

    @Override
    public void onLowMemory()
    {
    }

    @Override
    public void onRebind(Intent intent)
    {
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start request re-evaluates the service state. START_STICKY asks the system to
        // recreate the service after it is killed, possibly with a null intent, which is harmless
        // here because the intent is not read.
        scheduleStateUpdate();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning 'true' makes onRebind() be called
        // when new clients bind to the service.
        return true;
    }

    /**
     * Passes the current configuration locale to the playback controller whenever the system
     * locale changes, so prompt playback can follow the new language.
     */
    private BroadcastReceiver createLocaleReceiver()
    {
        return new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                intent.toString();
                cameraController.onLocaleChanged(getResources().getConfiguration().locale);
            }
        };
    }

    /**
     * Sets up a loop. cameraStore (MediaClientManagerImpl) performs media client operations,
     * deviceManager (MediaClientMonitor) decides which operations to request through this
     * listener, and cameraStore reports results back through cameraStoreListener, which forwards
     * them to deviceManager.
     */
    private void initCameraDeviceManager()
    {
        cameraStore = new MediaClientManagerImpl(app);
        cameraStore.addListener(cameraStoreListener);
        deviceManager = new MediaClientMonitor(app, new CameraObserver.Listener()
        {
            @Override
            public void onConnectionModeChanged(CameraConfig device, boolean resetOnline)
            {
                device.toString();
                // The resetOnline flag from the monitor is passed straight through when a client
                // is recreated for a new connection mode.
                cameraStore.createMediaClient(device, resetOnline);
            }

            @Override
            public void onClientConnected(String id)
            {
                cameraStore.playAudio(id);
            }

            @Override
            public void onClientRemoved(String id)
            {
                cameraStore.deleteMediaClient(id);
            }

            // Pings on a new thread so the network I/O stays off the caller's thread. If the
            // camera is no longer configured, nothing is reported. If it has no stored address, it
            // is reported as unreachable. Otherwise the host is pinged on its HTTP port and the
            // result is reported to deviceManager.
            @Override
            public void onClientStopped(final String id)
            {
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        CameraConfig cfg = app.getConnectionFactory().getCamera(id);
                        if (cfg == null)
                            return;

                        Address a = app.getClientFactory().getAddress(id);
                        if (a == null)
                        {
                            deviceManager.onPingResult(id, false);
                        }
                        else
                        {
                            boolean alive = PingUtils.pingHost(a.host, a.portHttp);
                            deviceManager.onPingResult(id, alive);
                        }
                    }
                })
                .start();
            }

            @Override
            public void onClientInterrupted(String id)
            {
                cameraStore.stopTalk(id);
            }

            @Override
            public void onClientAdded(String id)
            {
                cameraStore.playVideo(id);
            }
        });
    }

    /**
     * Fans media client events out to the subsystems that track them; the frame, media and raw
     * data callbacks are deliberately left empty here.
     */
    private MediaClientManager.ManagerListener createCameraStoreListener()
    {
        return new MediaClientManager.ManagerListener()
        {
            @Override
            public void onError(String id, MediaClientManager.ManagerListener.ManagerError error)
            {
                error.toString();
            }

            @Override
            public void onMediaEvent(String id, MediaFrame f)
            {

            }

            @Override
            public void onFrameReceived(String id, MediaPacket data)
            {

            }

            @Override
            public void onDataReceived(String id, RawResponse data)
            {

            }

            @Override
            public void onClientDeleted(String id)
            {
                // Deletion is reported to both the monitor and connectionCleaner; the latter may
                // answer with onAllClientsGone, which stops the scheduler.
                deviceManager.onMediaClientDeleted(id);
                connectionCleaner.onMediaClientDeleted(id);
            }

            @Override
            public void onClientCreated(String id)
            {
                deviceManager.onMediaClientCreated(id);
            }

            @Override
            public void onConnectionStateChanged(String id, ConnectionState state)
            {
                state.toString();
                // Connection state changes are the one event sent to three consumers: playback
                // (prompts), the device monitor and notifications.
                cameraController.onConnectionStateChanged(id, state);
                deviceManager.onConnectionStateChanged(id, state);
                eventsManager.onConnectionStateChanged(id, state);
            }

            @Override
            public void onVideoStateChanged(String id, VideoState state)
            {
                state.toString();
                deviceManager.onVideoStateChanged(id, state);
            }

            @Override
            public void onAudioStateChanged(String id, AudioState state)
            {
                state.toString();
                deviceManager.onAudioStateChanged(id, state);
            }

            @Override
            public void onRecordingStateChanged(String id, RecordState state)
            {
                state.toString();
                deviceManager.onRecordingStateChanged(id, state);
            }
        };
    }

    private void initDeviceManagerHelper()
    {
        new ToolsInitializer();
    }

    /**
     * Returned to binding clients so they can call getService and use the getters below.
     */
    public class LocalBinder extends Binder
    {
        public LocalService getService()
        {
            return LocalService.this;
        }
    }

    public LanRadar getLanRadar()
    {
        return lanRadar;
    }

    public MediaClientManager getCameraStore()
    {
        return cameraStore;
    }

    public CameraObserver getDeviceManager()
    {
        return deviceManager;
    }

    public NotificationListener getEventsManager()
    {
        return eventsManager;
    }

    public ConnectionRegistry getCloudSync()
    {
        return cloudSync;
    }

    public Starter getPollingManager()
    {
        return pollingManager;
    }

    /**
     * On every connectivity broadcast the events manager is resumed, but a state update is
     * scheduled only when the computed state differs from the stored one, which avoids starting a
     * thread for no change.
     */
    private BroadcastReceiver createConnectivityReceiver()
    {
        return new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                eventsManager.onResume();
                // Status manager may be interested in network changes.
                if (hasStateChanged())
                {
                    scheduleStateUpdate();
                }
            }
        };
    }

    /**
     * Forwards the hub's connected flag to the device monitor whenever the worker reports a
     * network change.
     */
    private ConnectivityObserver.Listener createNetworkListener()
    {
        return new ConnectivityObserver.Listener()
        {
            @Override
            public void onChanged()
            {
                String info = app.getHub().getState() + ", " + app.getHub().getType();
                deviceManager.onNetworkConnectionChanged(app.getHub().isConnected());
            }
        };
    }

    /**
     * pendingEvents is created first because the NotificationUpdater callback forwards to it.
     * Events that eventsManager emits end up as shown or cleared system notifications.
     */
    private void initEventManagers()
    {
        pendingEvents = new SystemNotifier(app);
        eventsManager = new NotificationUpdater(app, new NotificationListener.Callback()
        {
            @Override
            public void onNotification(NotificationParams params)
            {
                params.toString();
                pendingEvents.show(params);
            }

            @Override
            public void onAllCleared()
            {
                pendingEvents.clear();
            }
        });
        // Apply the current notifications setting.
        if (app.getAppSettings().isNotificationsEnabled())
        {
            // With notifications disabled, nothing is applied at startup; later toggles arrive
            // through userStateListener.
            eventsManager.onCameraUnlocked();
        }
    }

    /**
     * The monitor watches camera addresses using the worker, the hub, the camera repository, the
     * address store and the LAN radar. Each address it detects is written into the address store,
     * and addressListener, subscribed to that same store, forwards store changes to notifications
     * and the device monitor.
     */
    private void initDeviceSync()
    {
        deviceSync = new AddressMonitorImpl(app.getWorker(), app.getHub(), app.getConnectionFactory(),
                app.getClientFactory(), lanRadar, new AddressMonitor.Listener()
        {
            @Override
            public void onAddressChanged(String id, Address address)
            {
                String info = id + ", " + Address.toString(address);
                // The computed info string only describes the change; the store write is the
                // effect.
                app.getClientFactory().setAddress(id, address);
            }
        });
        deviceSync.start();
        app.getClientFactory().subscribe(addressListener);
    }

    /**
     * A removed address is passed to deviceManager as a null address, so the monitor handles
     * removal and change through one method.
     */
    private AddressStore.Listener createAddressListener()
    {
        return new AddressStore.Listener()
        {
            @Override
            public void onAddressRemoved(String id)
            {
                eventsManager.onNetworkChanged();
                deviceManager.onAddressChanged(id, null);
            }

            @Override
            public void onAddressChanged(String id, Address address)
            {
                String info = id + ", " + Address.toString(address);
                eventsManager.onNetworkChanged();
                deviceManager.onAddressChanged(id, address);
            }
        };
    }

    /**
     * Of all the user preference callbacks, only the notifications-enabled and camera-setup ones
     * act. Both refresh the events manager and then recompute the service state.
     */
    private UserPreferences.PreferenceListener createUserStateListener()
    {
        return new UserPreferences.PreferenceListener()
        {
            @Override
            public void onScanLanShowPortNumberChanged(boolean enabled)
            {

            }

            public void onScanLanPortNumberBoundChanged(boolean enabled)
            {

            }

            @Override
            public void onScanLanPortNumberChanged(int portNumber)
            {

            }

            public void onShowUpnpInfoDialogChanged(boolean show)
            {

            }

            @Override
            public void onListviewShowBitrateChanged(boolean enabled)
            {

            }

            @Override
            public void onShowCameraStateInfoChanged(boolean enabled)
            {

            }

            @Override
            public void onAlarmSnapshotsEnabledChanged(boolean enabled)
            {

            }

            @Override
            public void onPreAlarmImageBufferingChanged(boolean enabled)
            {

            }

            @Override
            public void onBabyMonitorSupportedChanged(boolean enabled)
            {

            }

            @Override
            public void onBabyMonitorShowDisclaimerOnEnablingChanged(boolean show)
            {

            }

            @Override
            public void onBabyMonitorShowWarningOnDisablingChanged(boolean show)
            {

            }

            @Override
            public void onBabyMonitorAskForConfirmationOnEnablingChanged(boolean show)
            {

            }

            @Override
            public void onCameraViewShowMotionControlButtonsChanged(boolean show)
            {

            }

            @Override
            public void onCameraViewShowBitrateChanged(boolean show)
            {

            }

            @Override
            public void onCameraViewShowFpsChanged(boolean show)
            {

            }

            @Override
            public void onCameraViewShowRecordingNoAudioDialogChanged(boolean show)
            {

            }

            @Override
            public void onListviewShowFpsChanged(boolean show)
            {

            }

            @Override
            public void onDirectConnectionEnabledChanged(boolean enabled)
            {

            }

            @Override
            public void onAskConfirmationBeforeDeletingCameraChanged(boolean enabled)
            {

            }

            @Override
            public void onAskUserConfirmationToSignOutChanged(boolean enabled)
            {

            }

            @Override
            public void onTipsEnabledChanged(boolean enabled)
            {

            }

            @Override
            public void onAnalyticsEnabledChanged(boolean enabled)
            {

            }

            @Override
            public void onWarnUserAboutLoginIsNowRequiredChanged(boolean show)
            {

            }

            @Override
            public void onWarnUserAboutNoAudioSupportOnOnvifCamerasChanged(boolean show)
            {

            }

            @Override
            public void onWarnUserAboutLocalCamerasAutomaticallyDetectedChanged(boolean show)
            {

            }

            @Override
            public void onWarnUserAboutMpegTalkNoLongerAvailableChanged(boolean show)
            {

            }

            @Override
            public void onShowPreEnableUpnpInfoDialogChanged(boolean show)
            {

            }

            @Override
            public void onShowPreDisableUpnpInfoDialogChanged(boolean show)
            {

            }

            // Refreshes notifications first so the events manager reflects the new setting before
            // any state transition is applied.
            public void onCameraSetupNotCompletedChanged(boolean completed)
            {
                eventsManager.onCameraUnlocked();
                requestUpdateIfChanged();
            }

            public void onCameraSetupCompletedChanged(boolean completed)
            {

            }

            @Override
            public void onWarnUserAboutConnectionParamsScreenInReadOnlyChanged(boolean show)
            {

            }

            @Override
            public void onNotificationsEnabledChanged(boolean enabled)
            {
                eventsManager.onCameraUnlocked();
                requestUpdateIfChanged();
            }

            @Override
            public void onNotificationsEnabledOnlyWhileOnWifiChanged(boolean enabled)
            {

            }
        };
    }

    /**
     * cloudSync holds the per-camera watchers. pollingManager is started and immediately
     * refreshed, so connection parameters are fetched at startup rather than only when the state
     * becomes ON.
     */
    private void initCloudSync()
    {
        cloudSync = new DefaultWatcherManager(app);
        cloudSync.addListener(cloudSyncListener);
        pollingManager = new WatcherService(app, pollingListener);
        pollingManager.start();
        pollingManager.refresh();
    }

    private ConnectionRegistry.RegistryListener createCloudSyncListener()
    {
        return new ConnectionRegistry.RegistryListener()
        {
            @Override
            public void onOpened(String id)
            {
            }

            @Override
            public void onDataReceived(String id, RawResponse frame)
            {
            }

            @Override
            public void onRemoved(String id)
            {
            }

            @Override
            public void onActiveChanged(String id, boolean active)
            {
                Boolean.toString(active);
            }

            // Keeps the alarm store in step with the watcher's enabled flag. Enabled with no
            // ongoing alarm starts one, passing whether the notifier currently shows that camera.
            // Disabled with ongoing alarms ends them. The other two combinations, such as enabled
            // with an alarm already ongoing, change nothing.
            @Override
            public void onEnabledChanged(String id, boolean enabled)
            {
                Boolean.toString(enabled);
                boolean hasOnGoingSounds = app.getProfileStore().hasOngoing(id);
                if (enabled && !hasOnGoingSounds)
                {
                    app.getProfileStore().startAlarm(id, app.getNotifier().isVisible(id));
                }
                else if (!enabled && hasOnGoingSounds)
                {
                    app.getProfileStore().endCameraAlarms(id);
                }
            }

            // Only a fully valid status is trusted, and an Unknown alarm flag is ignored. For
            // example, status alarmEnabled True with local motion detection off sets local motion
            // detection on; when both already agree, no write is made.
            @Override
            public void onStatusChanged(String id, DeviceStatus status)
            {
                status.toString();
                if (status.isAllOk())
                {
                    TriState alarmEnabled = status.alarmEnabled;
                    if (alarmEnabled != TriState.Unknown)
                    {
                        boolean cloudArmed = TriState.isTrue(alarmEnabled);
                        boolean localArmed = app.getConnectionFactory().isMotionDetectionEnabled(id);
                        if (localArmed != cloudArmed)
                        {
                            app.getConnectionFactory().setMotionEnabled(id, cloudArmed);
                        }
                    }
                }
            }

            @Override
            public void onClosed(String id)
            {
            }
        };
    }

    /**
     * Connection parameters from polling are applied on a new thread. Parameters for a camera that
     * is no longer in the repository are dropped.
     */
    private Starter.Listener createPollingListener()
    {
        return new Starter.Listener()
        {
            @Override
            public void onConnectionParamsChanged(final String id, final ConnectionParams params)
            {
                String info = id + ", " + params.toString();
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        CameraConfig c = app.getConnectionFactory().getCamera(id);
                        if (c != null)
                        {
                            cloudSync.setConnectionParams(c, params);
                        }
                    }
                })
                .start();
            }
        };
    }
    
    public PlaybackController getCameraController()
    {
        return cameraController;
    }

    /**
     * Of the application settings, only the show-notification control acts, showing or hiding the
     * persistent notification to match the new value.
     */
    private AppPreferences.ChangeListener createSettingsListener()
    {
        return new AppPreferences.ChangeListener()
        {
            public void onSoundControlChanged(boolean enabled)
            {
            }

            public void onVibrateControlChanged(boolean vibrate)
            {
            }

            public void onWiFiLockControlChanged(boolean enabled)
            {
            }

            public void onWakeLockControlChanged(boolean enabled)
            {
            }

            public void onAutoAnswerControlChanged(boolean enabled)
            {
            }

            public void onLedControlChanged(boolean enabled)
            {
            }

            public void onShowNotificationControlChanged(boolean enabled)
            {
                if (enabled)
                {
                    eventsManager.showPersistentNotification();
                }
                else
                {
                    eventsManager.hidePersistentNotification();
                }
            }

            public void onShowNotificationInsteadOfPopupControlChanged(boolean enabled)
            {
            }

            public void onFlashCameraPortraitControlChanged(boolean enabled)
            {
            }

            public void onLocalSharingControlChanged(boolean enabled)
            {
            }

            public void onAlarmFlashControlChanged(boolean enabled)
            {
            }

            public void onScanLanControlChanged(boolean enabled)
            {
            }

            public void onGuessIpControlChanged(boolean enabled)
            {
            }

            public void onReverseControlChanged(boolean enabled)
            {
            }

            public void onClickSoundControlChanged(boolean enabled)
            {
            }

            public void onMotionDetectionControlChanged(boolean enabled)
            {
            }

            public void onSoundDetectionControlChanged(boolean enabled)
            {
            }

            public void onScheduleControlChanged(boolean enabled)
            {
            }

            public void onAlarmRepeatTimesControlChanged(int alarmRepeatTiming)
            {
            }

            public void onAlarmDurationControlChanged(int duration)
            {
            }

            public void onVolumeControlChanged(int volume)
            {
            }

            public void onSnapshotQualityControlChanged(int quality)
            {
            }

            public void onGridColumnsControlChanged(int columns)
            {
            }

            public void onLastSyncTimeChanged(long time)
            {
            }

            public void onInstallTimeChanged(long time)
            {
            }

            public void onRingtoneChanged(String value)
            {
            }

            public void onAlarmRingtoneChanged(String value)
            {
            }

            public void onLanguageChanged(String value)
            {
            }

            public void onThemeChanged(String value)
            {
            }

            public void onAccountIdChanged(String value)
            {
            }

            public void onDeviceNameChanged(String value)
            {
            }

            public void onLastVersionChanged(String value)
            {
            }

            public void onStorageFolderChanged(String value)
            {
            }

            public void onSnapshotFolderChanged(String value)
            {
            }

            public void onRecordingFolderChanged(String value)
            {
            }

            public void onDefaultCameraChanged(String value)
            {
            }

            public void onSortOrderChanged(String value)
            {
            }

            public void onDateFormatChanged(String value)
            {
            }

            public void onTimeZoneChanged(String value)
            {
            }

            public void onPushTokenChanged(String value)
            {
            }

            public void onLastCameraIdChanged(String value)
            {
            }
        };
    }

    /**
     * Lets the discovery service decide when the LAN radar scans; it only toggles the radar on and
     * off.
     */
    private Toggleable.Listener createDiscoveryListener()
    {
        return new Toggleable.Listener()
        {
            @Override
            public void onToggledOn()
            {
                lanRadar.start();
            }

            @Override
            public void onToggledOff()
            {
                lanRadar.stop();
            }
        };
    }

    /**
     * The prompt player and the playback controller are wired both ways. The controller asks the
     * player to play, stop or switch language, and the player reports start, stop and finish back
     * to the controller. The player is built first, but its listener reads cameraController only
     * when an event fires.
     */
    private void initStreamer()
    {
        streamManager = new MediaPromptPlayer(appContext, new PromptListener()
        {
            @Override
            public void onPlayStopped(PromptType type)
            {
                type.toString();
                cameraController.onSoundStopped(type);
            }

            @Override
            public void onPlayStarted(PromptType type)
            {
                type.toString();
                cameraController.setCurrentSound(type);
            }

            @Override
            public void onPlayFinished(PromptType type)
            {
                type.toString();
                cameraController.onSoundFinished(type);
            }
        });
        cameraController = new PlaybackControllerImpl(app, new PlaybackController.PlaybackListener()
        {
            @Override
            public void onPlay(PromptType type)
            {
                type.toString();
                streamManager.play(type);
            }

            @Override
            public void onStop()
            {
                streamManager.stop();
            }

            @Override
            public void onLanguage(Language language)
            {
                language.toString();
                streamManager.setLanguage(language);
            }
        });
        // Applies the current locale once at startup; later changes arrive through localeReceiver.
        cameraController.onLocaleChanged(getResources().getConfiguration().locale);
    }

    /**
     * connectionCleaner tracks media client deletions. When it reports that no clients remain, the
     * scheduler is stopped on a new thread, so the callback returns without waiting for the stop.
     */
    private void initScheduler()
    {
        scheduler = new LifecycleImpl(new ServiceLifecycle.StateListener()
        {
            @Override
            public void onStateChanged(ServiceLifecycle.ServiceState state)
            {
                state.toString();
            }
        });
        connectionCleaner = new MediaClientListenerImpl(app, new MediaClientListener.Callback()
        {
            @Override
            public void onAllClientsGone()
            {
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        scheduler.stop();
                    }
                })
                .start();
            }
        });
    }

    /**
     * Synchronized on the service so that the threads started by scheduleStateUpdate compute and
     * apply states one at a time. The state is applied whatever the previous value was; callers
     * that only want real transitions check hasStateChanged first.
     */
    private void updateServiceState()
    {
        synchronized (this)
        {
            ServiceState state = computeServiceState();
            state.toString();
            switch (state)
            {
                case ON:
                    // In ON, auth changes reset notifications, polling is refreshed, and the
                    // notification state is reset.
                    firebaseAuth.addAuthStateListener(authStateListener);
                    pollingManager.refresh();
                    eventsManager.onReset();
                    break;

                case OFF:
                case IDLE:
                    // In OFF or IDLE, auth is no longer watched, every watcher is released, and
                    // both all active and all unacknowledged alarms are ended.
                    firebaseAuth.removeAuthStateListener(authStateListener);
                    cloudSync.releaseAll();
                    app.getProfileStore().endAll();
                    app.getProfileStore().endUnacknowledged();
                    break;
            }
            // Stored only after the side effects, so hasStateChanged compares against the state
            // whose effects have been applied.
            serviceState = state;
        }
    }

    private void requestUpdateIfChanged()
    {
        if (hasStateChanged())
        {
            scheduleStateUpdate();
        }
    }

    /**
     * Each request runs on its own new thread, because callers include broadcast receivers and
     * preference callbacks on the main thread.
     */
    private void scheduleStateUpdate()
    {
        (new Thread()
        {
            @Override
            public void run()
            {
                updateServiceState();
            }
        })
        .start();
    }

    /**
     * Computes a fresh state and compares it with the stored one without taking the lock that
     * updateServiceState holds.
     */
    private boolean hasStateChanged()
    {
        return (serviceState != computeServiceState());
    }

    /**
     * Reacts only to false-to-true transitions. For example, previous acknowledged=false and
     * completed=false with current acknowledged=true and completed=true calls onAlarmAcknowledged
     * and then onAlarmEnded; a flag that stays true calls nothing.
     */
    private AlarmStore.AlarmListener createConnectionListener()
    {
        return new AlarmStore.AlarmListener()
        {
            @Override
            public void onChanged(AlarmRecord previous, AlarmRecord current)
            {
                previous.toString();
                current.toString();
                if (!previous.acknowledged && current.acknowledged)
                {
                    eventsManager.onAlarmAcknowledged();
                }
                if (!previous.completed && current.completed)
                {
                    eventsManager.onAlarmEnded();
                }
            }

            // Handled on a new thread. An alarm whose camera is no longer configured is ignored.
            // Otherwise the alarm is tracked and notified, and, when alarm snapshots are enabled,
            // the alarm action is run.
            @Override
            public void onAdded(final AlarmRecord alarm)
            {
                alarm.toString();
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        CameraConfig camera = app.getConnectionFactory().getCamera(alarm.cameraId);
                        if (camera == null)
                            return;

                        AlarmTracker.track(alarm.cameraId, camera.id);
                        eventsManager.onAlarmStarted(camera);
                        if (app.getAppSettings().isAlarmSnapshotsEnabled())
                        {
                            new AlarmAction().run(app, null);
                        }
                    }
                })
                .start();
            }
        };
    }

    /**
     * Each camera event is handled on its own new thread, so the order in which rapid successive
     * events take effect is not guaranteed.
     */
    private CameraRepository.CameraListener createDeviceListener()
    {
        return new CameraRepository.CameraListener()
        {
            @Override
            public void onCameraAdded(CameraConfig camera)
            {
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        eventsManager.onCameraListChanged();
                        requestUpdateIfChanged();
                    }
                })
                .start();
            }

            @Override
            public void onCameraRemoved(final CameraConfig camera)
            {
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        // A removed camera has its alarms cleared before the list-change notice,
                        // so the notification does not show alarms for it.
                        if (camera.enabled)
                        {
                            app.getProfileStore().deleteCameraAlarms(camera.id);
                            eventsManager.onCameraListChanged();
                        }
                        else
                        {
                            app.getProfileStore().deleteCameraAlarms(camera.id);
                            eventsManager.onCameraListChanged();
                        }
                        // Removing the camera may drop the online count to zero, which moves the
                        // state to IDLE.
                        requestUpdateIfChanged();
                    }
                })
                .start();
            }

            @Override
            public void onCameraUpdated(CameraConfig camera)
            {
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        eventsManager.onCameraUpdated();
                        requestUpdateIfChanged();
                    }
                })
                .start();
            }
        };
    }

    /**
     * ON requires both a connected hub and at least one online camera. For example, connected with
     * 0 online gives IDLE, and disconnected with 3 online also gives IDLE.
     */
    private ServiceState computeServiceState()
    {
        boolean backgroundMonitoring = app.getAppSettings().isNotificationsEnabled();
        boolean connected = app.getHub().isConnected();
        boolean hasCameras =  app.getConnectionFactory().getOnlineCount() > 0;
        if (connected && hasCameras)
        {
            return ServiceState.ON;
        }
        else
        {
            return ServiceState.IDLE;
        }
    }

    /**
     * OFF is used only as the starting value of serviceState; computeServiceState returns ON or
     * IDLE.
     */
    private enum ServiceState
    {
        OFF,
        ON,
        IDLE
    }

    /**
     * Any sign-in or sign-out resets the events manager. This listener is attached only while the
     * state is ON.
     */
    private FirebaseAuth.AuthStateListener createAuthListener()
    {
        return new FirebaseAuth.AuthStateListener()
        {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth)
            {
                firebaseAuth.getCurrentUser();
                eventsManager.onReset();
            }
        };
    }

    /**
     * Merges LAN discoveries into the camera repository, keyed by device serial number.
     */
    private LanRadar.LanRadarListener createRadarListener()
    {
        return new LanRadar.LanRadarListener()
        {
            @Override
            public void onStateChanged(LanRadar.RadarState state)
            {
                state.toString();
            }

            // A serial the repository does not report as ready is added as a camera; cameras
            // already known are left untouched on a plain find.
            @Override
            public void onDeviceFound(LanRadarDevice device)
            {
                device.toString();
                if (!app.getConnectionFactory().isReady(device.sn))
                {
                    addDevice(device);
                }
            }

            @Override
            public void onDeviceLost(String sn)
            {
                sn.toString();
            }

            // Uses the newer device record (second). A known serial has its address and model
            // refreshed; an unknown one is added.
            @Override
            public void onDeviceChanged(String sn, LanRadarDevice first, LanRadarDevice second)
            {
                String info = first.toString();
                info += ", ";
                info += second.toString();
                if (app.getConnectionFactory().isReady(second.sn))
                {
                    updateDevice(second);
                }
                else
                {
                    addDevice(second);
                }
            }

            @Override
            public void onDeviceResponse(LanRadarDevice device)
            {
            }

            // New devices are added in either case; the preference decides whether known devices
            // are refreshed as well. For example, a batch of 3 with 2 known gives 2 updates and 1
            // add when the preference is on, and just 1 add when it is off.
            @Override
            public void onDevicesUpdated(Collection<LanRadarDevice> devices)
            {
                String info = String.valueOf(devices.size()) + " device(s)";

                boolean updateList = app.getPrefs().isUpdateKnownCamerasOnEveryLanRadarUpdate();
                Iterator<LanRadarDevice> i = devices.iterator();
                if (updateList)
                {
                    while (i.hasNext())
                    {
                        LanRadarDevice l = i.next();
                        if (app.getConnectionFactory().isReady(l.sn))
                        {
                            updateDevice(l);
                        }
                        else
                        {
                            addDevice(l);
                        }
                    }
                }
                else
                {
                    while (i.hasNext())
                    {
                        LanRadarDevice l = i.next();
                        if (app.getConnectionFactory().isReady(l.sn))
                        {
                            continue;
                        }
                        else
                        {
                            addDevice(l);
                        }
                    }
                }
            }
        };
    }

    /**
     * addCamera runs first so that the following setters target an existing entry. The LAN IP and
     * HTTP port become the secondary address, and the device name becomes the model.
     */
    private void addDevice(LanRadarDevice l)
    {
        l.toString();
        app.getConnectionFactory().addCamera(l.sn, l.type);
        app.getConnectionFactory().setSecondaryAddress(l.sn, new Address(l.ipAddress, l.portHttp));
        app.getConnectionFactory().setModel(l.sn, l.name);
    }

    /**
     * Same as addDevice without creating the camera, so the serial must already be in the
     * repository.
     */
    private void updateDevice(LanRadarDevice l)
    {
        l.toString();
        app.getConnectionFactory().setSecondaryAddress(l.sn, new Address(l.ipAddress, l.portHttp));
        app.getConnectionFactory().setModel(l.sn, l.name);
    }

    /**
     * The radar listener is attached before the discovery service starts, so devices found as soon
     * as scanning begins reach radarListener.
     */
    private void initLanRadar()
    {
        lanRadar = new LanRadarScanner(appContext);
        lanRadar.addListener(radarListener);
        discoveryService = new DiscoveryService(app, lanRadar);
        discoveryService.addListener(discoveryListener);
        discoveryService.start();
    }
}
