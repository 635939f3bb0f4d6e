/*
 * Application object that builds the app-wide services and hands them out through getters. The
 * constructor prepares only Context-free objects: the listeners, the client registry, the rate
 * tracker and the image loader. onCreate then initialises Firebase, runs MigrationStarter, resets
 * a set of preference flags and builds stores, repositories and network watchers in dependency
 * order, so getters for those objects return null until it has run. A Firebase auth listener
 * copies the signed-in user into the user database and device registry, or clears them on
 * sign-out. LocalService binding is tracked through a ServiceConnection, and each change is sent
 * to StateListener objects on the main thread.
 */
package com.ixtaria.occm.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import androidx.multidex.MultiDexApplication;

import com.ixtaria.occm.core.analytics.AnalyticsToggle;
import com.ixtaria.occm.core.analytics.FirebaseAnalyticsToggle;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbUserAccount;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.ConfigStore;
import com.ixtaria.occm.core.config.UserPreferences;
import com.ixtaria.occm.core.data.firebase.DatabaseApi;
import com.ixtaria.occm.core.data.firebase.database.FirebaseDatabaseApi;
import com.ixtaria.occm.core.migration.MigrationDetector;
import com.ixtaria.occm.core.migration.MigrationManager;
import com.ixtaria.occm.core.migration.impl.MigrationManagerImpl;
import com.ixtaria.occm.core.addresshistory.AddressHistory;
import com.ixtaria.occm.core.addresshistory.AddressHistoryImpl;
import com.ixtaria.occm.core.alarm.AlarmStore;
import com.ixtaria.occm.core.alarm.firebase.FirebaseAlarmStore;
import com.ixtaria.occm.core.alarm.memory.AlarmRegistry;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.cache.CameraCache;
import com.ixtaria.occm.core.credentials.CredentialsRepository;
import com.ixtaria.occm.core.credentials.CredentialsRepositoryImpl;
import com.ixtaria.occm.core.camerastate.CameraStateHolder;
import com.ixtaria.occm.core.ports.PortRegistry;
import com.ixtaria.occm.core.ports.PortRegistryImpl;
import com.ixtaria.occm.core.ui.CameraVisibility;
import com.ixtaria.occm.core.ui.CameraVisibilityImpl;
import com.ixtaria.occm.core.ui.ScreenNavigator;
import com.ixtaria.occm.core.ui.ScreenNavigatorImpl;
import com.ixtaria.occm.core.config2.ConfigSource;
import com.ixtaria.occm.core.storage.CameraSqliteDatabase;
import com.ixtaria.occm.core.storage.Database;
import com.ixtaria.occm.core.migration2.MigrationStarter;
import com.ixtaria.occm.core.camera2.StoragePermissions;
import com.ixtaria.occm.core.service.LocalService;
import com.ixtaria.occm.core.service.address.AddressStore;
import com.ixtaria.occm.core.service.address.AddressStoreImpl;
import com.ixtaria.occm.core.support.BuildConfig;
import com.ixtaria.occm.core.support.ClientRegistry;
import com.ixtaria.occm.core.support.MockAwareFactory;
import com.ixtaria.occm.ui.activities.camera.RateTracker;
import com.ixtaria.occm.ui.activities.camera.TimedRateTracker;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import app.camera.view.ImageLoader;
import app.camera.view.ImageLoaderImpl;
import app.device.util.AppUtils;
import app.device.util.ConnectivityObserver;
import app.device.util.NetworkStatus;
import log.Logger;
import app.stream.StreamInfo;
import lib.common.testing.fakes.device.FakeConnectivityObserver;
import lib.common.testing.fakes.device.FakeNetworkStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class OccmApplication extends MultiDexApplication {

    private FirebaseAuth firebaseAuth;
    /**
     * notifyListeners takes this list's own lock while it iterates.
     */
    private final List<StateListener> listeners;
    private DatabaseApi userDb;
    private MigrationManager jobRunner;
    private MigrationDetector sessionManager;
    private CameraStateHolder deviceRegistry;
    private AppPreferences settings;
    private ConfigStore prefs;
    /**
     * Fully qualified because the imported PortRegistry, used for loggerSink, comes from a
     * different package.
     */
    private com.ixtaria.occm.core.support.PortRegistry cache;
    private ConfigSource sessionRouter;
    private BuildConfig scanManager;
    private CameraRepository connectionFactory;
    private AddressStore clientFactory;
    private Database repository;
    private PortRegistry loggerSink;
    private AddressHistory dataSource;
    private ClientRegistry sessionResetter;
    private RateTracker throttle;
    private UserPreferences appSettings;
    private NetworkStatus hub;
    /**
     * Built once so bindService and unbindService receive the same object, which Android needs in
     * order to match the binding.
     */
    private ServiceConnection serviceConnection;
    private ConnectivityObserver worker;
    /**
     * Kept in a field so the instance added in onCreate is the same one removed in onTerminate.
     */
    private ConnectivityObserver.Listener workerListener;
    private CameraVisibility notifier;
    /**
     * Set when the service connects and cleared when it disconnects; bindLocalService binds only
     * while this is null.
     */
    private LocalService localService;
    private ImageLoader keyStore;
    private AlarmStore profileStore;
    private Context appContext;
    private ScreenNavigator notificationHelper;
    private AnalyticsToggle storage;
    private CredentialsRepository sessionSync1;
    /**
     * Built once in the constructor so initFirebase registers, and onTerminate removes, the same
     * listener instance.
     */
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Formats the latest-login day as year-month-day; Locale.US keeps the digits the same whatever
     * the device locale is.
     */
    private static DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * initFirebase runs its body only while this is false.
     */
    private boolean initialized;
    private String pendingValue;

    /**
     * Only objects that need no Context are made here; the listener objects must exist before
     * onCreate registers them with Firebase and the connectivity observer.
     */
    public OccmApplication() {
        super();
        this.listeners  = new ArrayList<>();
        initialized = false;
        this.serviceConnection = this.createServiceConnection();
        this.workerListener = this.createWorkerListener();
        this.authListener = this.createAuthListener();

        this.sessionResetter = new ClientRegistry();
        this.throttle = new TimedRateTracker(2500L);
        this.keyStore = new ImageLoaderImpl();
        this.pendingValue = "";
    }

    /**
     * Initialises the Firebase app for this context, creates the device registry with the Firebase
     * instance id as host name, gets the database instance and registers authListener. onCreate
     * calls it first because the auth listener reads deviceRegistry, which is created here.
     */
    private void initFirebase() {
        if (!initialized) {
            FirebaseApp.initializeApp(this);
            this.deviceRegistry = new CameraStateHolder();
            this.deviceRegistry.setHostName(FirebaseInstanceId.getInstance().getId());
            FirebaseDatabase.getInstance();
            this.firebaseAuth = FirebaseAuth.getInstance();
            this.firebaseAuth.addAuthStateListener(this.authListener);
        }
    }

    /**
     * Unbinds only while a service is held, because Android throws IllegalArgumentException when
     * asked to unbind a connection that was never bound.
     */
    private void unbindLocalService() {
        if(this.localService != null) {
            this.unbindService(this.serviceConnection);
        }
    }

    /**
     * Posts delivery to the main thread, then iterates under the list's lock so a concurrent add
     * or remove cannot break the iteration; every listener gets the same bound flag.
     */
    private void notifyListeners(final boolean bound) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized(OccmApplication.this.listeners) {
                    Iterator it = OccmApplication.this.listeners.iterator();

                    while(it.hasNext()) {
                        StateListener sl = (StateListener)it.next();
                        sl.onStateChanged(bound);
                    }

                }
            }
        });
    }

    /**
     * Builds the listener that Firebase calls when a user signs in or out, with one branch for
     * each case.
     */
    private FirebaseAuth.AuthStateListener createAuthListener() {
        return new FirebaseAuth.AuthStateListener() {
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                boolean isSignedIn2;
                FirebaseUser fu = firebaseAuth.getCurrentUser();
                if(fu != null) {
                    isSignedIn2 = true;
                } else {
                    isSignedIn2 = false;
                }

                if(isSignedIn2) {
                    // Sign-in branch: clears the clients, stores the uid and account, and records
                    // this install under its instance id with model, version code, Android release
                    // and SDK level, brand, CPU ABI and today's date. It then mirrors uid, email
                    // and display name into the device registry and switches credentials to the
                    // uid.
                    OccmApplication.this.sessionResetter.clearClients();
                    OccmApplication.this.userDb.setUserId(fu.getUid());
                    OccmApplication.this.userDb.setUserAccount(new FdbUserAccount(fu.getUid(), fu.getEmail(), fu.getDisplayName()));
                    String instanceId = FirebaseInstanceId.getInstance().getId();
                    OccmApplication.this.userDb.addInstanceId(instanceId);
                    OccmApplication.this.userDb.setInstanceDeviceName(instanceId, Build.MODEL);
                    int appversionCode = OccmApplication.this.getScanManager().getVersionCode();
                    OccmApplication.this.userDb.markAppVersionHistory(instanceId, appversionCode);
                    OccmApplication.this.userDb.setAndroidVersion(instanceId, Build.VERSION.RELEASE);
                    OccmApplication.this.userDb.markAndroidSdkHistory(instanceId, Build.VERSION.SDK_INT);
                    OccmApplication.this.userDb.setInstanceDeviceBrand(instanceId, Build.BRAND);
                    OccmApplication.this.userDb.setInstanceDeviceModel(instanceId, Build.MODEL);
                    OccmApplication.this.userDb.setInstanceDeviceCpuAbi(instanceId, Build.CPU_ABI);

                    // Only the day is kept, so several logins on the same day write the same
                    // value.
                    String latestLoginValue = OccmApplication.simpleDateFormat.format(new Date());
                    OccmApplication.this.userDb.setInstanceLatestLogin(instanceId, latestLoginValue);

                    OccmApplication.this.deviceRegistry.setDescription(fu.getUid());
                    OccmApplication.this.deviceRegistry.setNickname(fu.getEmail());
                    OccmApplication.this.deviceRegistry.setUsername(fu.getDisplayName());

                    OccmApplication.this.sessionSync1.switchAccount(fu.getUid());
                } else {
                    // Sign-out branch: clears the user id, blanks the registry's text fields,
                    // marks it disabled and offline, then shuts down the credentials repository
                    // and clears the clients.
                    OccmApplication.this.userDb.clearUserId();
                    OccmApplication.this.deviceRegistry.setDescription("");
                    OccmApplication.this.deviceRegistry.setNickname("");
                    OccmApplication.this.deviceRegistry.setUsername("");
                    OccmApplication.this.deviceRegistry.setEnabled(false);
                    OccmApplication.this.deviceRegistry.setOnline(false);
                    OccmApplication.this.sessionSync1.shutdown();
                    OccmApplication.this.sessionResetter.clearClients();
                }

            }
        };
    }

    /**
     * Connection used to bind LocalService: on connect it unwraps the service from the binder, on
     * disconnect it drops it, and each case notifies StateListener objects with true or false.
     */
    private ServiceConnection createServiceConnection() {

        return new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder binder) {
                String info = className.toShortString();

                // The cast expects the LocalBinder returned by LocalService; any other binder type
                // would throw ClassCastException.
                OccmApplication.this.localService = ((LocalService.LocalBinder)binder).getService();
                OccmApplication.this.notifyListeners(true);
            }

            public void onServiceDisconnected(ComponentName arg0) {
                OccmApplication.this.localService = null;
                OccmApplication.this.notifyListeners(false);
            }
        };
    }

    /**
     * Registered with the connectivity observer in onCreate and removed in onTerminate; onChanged
     * takes no action.
     */
    private ConnectivityObserver.Listener createWorkerListener() {

        return new ConnectivityObserver.Listener() {
            public void onChanged() {
            }
        };
    }

    public ClientRegistry getSessionResetter() {
        return this.sessionResetter;
    }

    public AppPreferences getSettings() {
        return this.settings;
    }

    /**
     * Reads the current user from the FirebaseAuth singleton instead of the firebaseAuth field; it
     * returns true exactly when a user is signed in.
     */
    public boolean isSignedIn() {
        boolean isSignedIn2;
        FirebaseUser fu = FirebaseAuth.getInstance().getCurrentUser();
        if(fu != null) {
            isSignedIn2 = true;
        } else {
            isSignedIn2 = false;
        }

        return isSignedIn2;
    }

    /**
     * Shares this object's lock with setLocalService and bindLocalService.
     */
    public synchronized LocalService getLocalService() {
        return this.localService;
    }

    public NetworkStatus getHub() {
        return this.hub;
    }

    public synchronized ConnectivityObserver getWorker() {
        return this.worker;
    }

    public PortRegistry getLoggerSink() {
        return this.loggerSink;
    }

    public ConfigSource getSessionRouter() {
        return this.sessionRouter;
    }

    /**
     * Looks up the camera by key in the camera repository and asks it for a stream endpoint, using
     * the address stored under the same key. Any Throwable makes it return null, including a
     * NullPointerException raised when connectionFactory has not yet been built, so callers must
     * check for null.
     */
    public StreamInfo createConnection(String cameraKey) {
        StreamInfo info = null;
        try {
            info = this.connectionFactory.getCamera(cameraKey).getEndpoint(this.clientFactory.getAddress(cameraKey));
        } catch(Throwable e) {
            info = null;
        }
        return info;
    }

    public AddressStore getClientFactory() {
        return this.clientFactory;
    }

    public CameraStateHolder getDeviceRegistry() {
        return this.deviceRegistry;
    }

    public void setPendingValue(String value) {
        this.pendingValue = value;
    }

    /**
     * Lets callers replace the held service under the same lock that getLocalService uses.
     */
    public synchronized void setLocalService(LocalService service) {
        this.localService = service;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger.setLevel(2);
        this.appContext = getApplicationContext();

        // The auth listener registered here reads deviceRegistry, which initFirebase creates, so
        // Firebase setup comes before everything else.
        this.initFirebase();
        this.prefs  = new ConfigStore(appContext);
        this.settings = new AppPreferences(appContext);

        this.appSettings = new UserPreferences(this.appContext);
        // Runs after both preference stores exist because it receives them, and before the flags
        // below are overwritten.
        MigrationStarter.migrate(this.appContext, this.settings, this.appSettings);
        // These values are forced on every start, so whatever was stored earlier is replaced; for
        // example, the cameras screen mode always returns to "list".
        this.settings.setRunningTestAutomation(false);
        this.settings.setLegacyLocalDatabaseIsInitialized(false);
        this.settings.setLegacyLocalDatabaseGotInitError(false);
        this.settings.setTestShieldToServiceNotAvailable(false);
        this.settings.setTestShieldToServiceNotAvailablePretendsUnableToRestartService(false);
        this.settings.setShowCameraViewActivityUiTaskSkipsCheck(false);
        this.settings.setShowedLoginIsNowRequiredDialog(false);
        this.settings.setCamerasScreenMode("list");
        this.appSettings.setDirectConnectionEnabled(true);
        this.appSettings.setCameraViewShowFps(true);
        this.appSettings.setCameraViewShowBitrate(true);
        this.appSettings.setTipsEnabled(false);
        this.appSettings.setAlarmSnapshotsEnabled(false);
        this.appSettings.setBabyMonitorSupported(false);

        // Must exist before CameraCache and MigrationManagerImpl, which take it as an argument,
        // and before the auth listener calls switchAccount or shutdown on it.
        this.sessionSync1 = new CredentialsRepositoryImpl(this.settings);
        // Given this application, prefs and settings, it builds the build config, port registry,
        // device repository, network status, connectivity observer and migration detector.
        MockAwareFactory objects = new MockAwareFactory(this, this.prefs, this.settings);

        this.scanManager = objects.createBuildConfig(this.settings);
        this.cache = objects.createPortRegistry(this.settings);
        // Order matters here: the device repository takes scanManager, and the migration detector
        // built later takes scanManager, cache and sessionRouter.
        this.sessionRouter = objects.createDeviceRepository(this.scanManager, this.settings);
        this.repository = new CameraSqliteDatabase(this.appContext);
        this.userDb = new FirebaseDatabaseApi();
        // The history needs the Firebase implementation; userDb was just created as one, so the
        // cast succeeds.
        this.dataSource = new AddressHistoryImpl((FirebaseDatabaseApi) this.userDb);
        this.connectionFactory = new CameraCache(
                this.userDb, this.sessionSync1, this.settings, this.dataSource);
        this.clientFactory = new AddressStoreImpl();


        // Alarm storage is chosen once at start: the Firebase store when prefs says alarms live in
        // the Firebase database, otherwise AlarmRegistry. A change to that preference only takes
        // effect on the next start.
        this.profileStore = (this.prefs.isAlarmsStoredInFdb())
                ? new FirebaseAlarmStore(this.userDb)
                : new AlarmRegistry();

        this.notifier = new CameraVisibilityImpl();
        this.notificationHelper = new ScreenNavigatorImpl();
        this.loggerSink = new PortRegistryImpl(this.settings);
        this.hub = objects.createStorage(this.appContext);
        // Built, given workerListener and started here; onTerminate stops it and removes the
        // listener.
        this.worker = objects.createNetworkProvider(this.appContext);
        this.worker.addListener(this.workerListener);
        this.worker.start();
        this.sessionManager = objects.createMigrationManager(this.scanManager, this.cache, this.sessionRouter, this.settings);

        // Takes the SQLite repository, Firebase database, settings, credentials and camera cache,
        // plus a minimum duration in milliseconds read from prefs.
        this.jobRunner = new MigrationManagerImpl(this.repository, this.userDb, this.settings, this.sessionSync1, this.connectionFactory, this.prefs.getDbMigrationMinimumDurationMilliseconds());
        StoragePermissions.ensureStoragePermission(this);

        // The analytics toggle starts from the user's stored analytics choice.
        this.storage = new FirebaseAnalyticsToggle(this.getApplicationContext(),
                this.appSettings.isAnalyticsEnabled());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Undoes onCreate's registrations: removes the auth listener, unbinds the service, stops the
     * observer and detaches its listener. Android calls onTerminate only in emulated processes,
     * never on production devices.
     */
    @Override
    public void onTerminate() {
        this.firebaseAuth.removeAuthStateListener(this.authListener);
        this.unbindLocalService();
        this.worker.stop();
        this.worker.removeListener(this.workerListener);
        super.onTerminate();
    }

    /**
     * Signs out through FirebaseUI; the auth listener then sees no user and runs its sign-out
     * branch.
     */
    public void signOut() {
        AuthUI.getInstance().signOut(this.appContext);
    }

    /**
     * Pushes a connection state and type into the fake network status, then has the fake
     * connectivity observer notify its listeners. The casts need hub and worker to be the fake
     * classes; with real implementations they throw ClassCastException.
     */
    public void applyConfig(NetworkStatus.ConnectionState connState, NetworkStatus.ConnectionType connType, Activity activity) {
        this.scanManager.isProd();
        this.scanManager.isLive();
        this.prefs.isUseMockNetworkObjects();
        this.scanManager.isProd();
        this.prefs.isUseMockNetworkObjects();
        // Pushes the given state into the mock network implementations
        FakeNetworkStatus.verify(this.hub);
        FakeConnectivityObserver.verify(this.worker);
        ((FakeNetworkStatus)this.hub).setConnectionState(connState);
        ((FakeNetworkStatus)this.hub).setConnectionType(connType);
        ((FakeConnectivityObserver)this.worker).notifyChanged();
    }

    /**
     * Follows the same path as applyConfig but sets only network availability before the change
     * notification.
     */
    public void applyMode(boolean enabled, Activity activity) {
        this.scanManager.isProd();
        this.scanManager.isLive();
        this.prefs.isUseMockNetworkObjects();
        this.scanManager.isProd();
        this.prefs.isUseMockNetworkObjects();
        // Pushes the given state into the mock network implementations
        FakeNetworkStatus.verify(this.hub);
        FakeConnectivityObserver.verify(this.worker);
        ((FakeNetworkStatus)this.hub).setNetworkAvailable(enabled);
        ((FakeConnectivityObserver)this.worker).notifyChanged();
    }

    public Database getRepository() {
        return this.repository;
    }

    /**
     * Synchronized entry point to bindLocalService.
     */
    public synchronized void ensureBound() {
        this.bindLocalService();
    }

    public RateTracker getThrottle() {
        return this.throttle;
    }

    public UserPreferences getAppSettings() {
        return this.appSettings;
    }

    public ScreenNavigator getNotificationHelper() { return this.notificationHelper; }

    public AlarmStore getProfileStore() { return this.profileStore; }

    public AnalyticsToggle getStorage() { return this.storage; }

    public com.ixtaria.occm.core.support.PortRegistry getCache() { return this.cache; }

    /**
     * Binds only while no service is held, using BIND_AUTO_CREATE so Android starts LocalService
     * if needed. The result arrives later through serviceConnection, so localService stays null
     * until onServiceConnected runs.
     */
    public synchronized void bindLocalService() {

        if(this.localService == null) {
            Intent intent = new Intent(this, LocalService.class);
            this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
        }
    }

    public ImageLoader getKeyStore() {
        return this.keyStore;
    }

    public BuildConfig getScanManager() { return this.scanManager; }

    public CameraRepository getConnectionFactory() {
        return this.connectionFactory;
    }

    public ConfigStore getPrefs() {
        return this.prefs;
    }

    public CredentialsRepository getSessionSync() {
        return this.sessionSync1;
    }

    public CameraVisibility getNotifier() {
        return this.notifier;
    }

    public MigrationDetector getSessionManager() { return this.sessionManager; }

    public MigrationManager getJobRunner() { return this.jobRunner; }

    public DatabaseApi getUserDb() { return this.userDb; }

    public String getPendingValue() {return this.pendingValue;}
}
