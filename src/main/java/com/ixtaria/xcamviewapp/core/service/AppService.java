/*
 * Runs as a long-lived Android service that builds the app's camera components and connects them
 * to each other: connectivity checks, image cache, network manager, notifications, audio prompts,
 * media clients, audio capture, an optional baby-monitor limiter and camera watchers. onCreate
 * builds them in a fixed order and links them through anonymous listener objects that forward
 * events, many of them onto new threads. For example, a media-client connection change updates the
 * camera store, audio prompts, media clients manager and notifications. A three-value state is
 * recomputed from the service-enabled preference, Wi-Fi connectivity and the camera count whenever
 * cameras, network or preferences change, and entering OFF or IDLE stops watchers and clears
 * alarms. Other code reaches the running service through a static getter or the local binder.
 */
package com.ixtaria.xcamviewapp.core.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ixtaria.camera.AddCameraRequest;
import com.ixtaria.camera.media.client.MediaClient;
import com.ixtaria.camera.net.ConnectionFactory;
import com.ixtaria.camera.net.ConnectionFactoryImpl;
import com.ixtaria.camera.net.HostChecker;
import com.ixtaria.logging.DebugFlags;
import com.ixtaria.logging.Logger;
import com.ixtaria.xcamviewapp.core.analytics.Analytics;
import com.ixtaria.xcamviewapp.core.analytics.AnalyticsImpl;
import com.ixtaria.xcamviewapp.core.data.CameraStore;
import com.ixtaria.xcamviewapp.core.data.alarms.Alarm;
import com.ixtaria.xcamviewapp.core.data.alarms.AlarmsObserver;
import com.ixtaria.xcamviewapp.core.data.cameras.Camera;
import com.ixtaria.xcamviewapp.core.data.cameras.CamerasObserver;
import com.ixtaria.xcamviewapp.core.data.visibility.CameraVisibility;
import com.ixtaria.xcamviewapp.core.features.Features;
import com.ixtaria.xcamviewapp.core.intents.TaskRemovedIntentProtocol;
import com.ixtaria.xcamviewapp.core.intents.TimerUpdateIntentProtocol;
import com.ixtaria.xcamviewapp.core.service.components.AudioCapture;
import com.ixtaria.xcamviewapp.core.service.components.CameraEventSource;
import com.ixtaria.xcamviewapp.core.service.components.CheckResult;
import com.ixtaria.xcamviewapp.core.service.components.Connectivity;
import com.ixtaria.xcamviewapp.core.service.components.MediaClientRegistry;
import com.ixtaria.xcamviewapp.core.service.components.WatcherConfiguration;
import com.ixtaria.xcamviewapp.core.service.components.WatchersManager;
import com.ixtaria.xcamviewapp.core.service.components.impl.AudioCaptureImpl;
import com.ixtaria.xcamviewapp.core.service.components.impl.CameraEventSourceImpl;
import com.ixtaria.xcamviewapp.core.service.components.impl.ConnectivityImpl;
import com.ixtaria.xcamviewapp.core.service.components.impl.MediaClientRegistryImpl;
import com.ixtaria.xcamviewapp.core.service.components.impl.WatchersManagerImpl;
import com.ixtaria.xcamviewapp.core.service.managers.AudioCaptureManager;
import com.ixtaria.xcamviewapp.core.service.managers.AudioPromptsManager;
import com.ixtaria.xcamviewapp.core.service.managers.BabyMonitorLimiter;
import com.ixtaria.xcamviewapp.core.service.managers.MediaClientsManager;
import com.ixtaria.xcamviewapp.core.service.managers.NetworkManager;
import com.ixtaria.xcamviewapp.core.service.managers.NotificationsManager;
import com.ixtaria.xcamviewapp.core.service.managers.WatcherConfigurationManager;
import com.ixtaria.xcamviewapp.core.service.managers.impl.AudioCaptureManagerImpl;
import com.ixtaria.xcamviewapp.core.service.managers.impl.AudioPromptsManagerImpl;
import com.ixtaria.xcamviewapp.core.service.managers.impl.BabyMonitorLimiterImpl;
import com.ixtaria.xcamviewapp.core.service.managers.impl.MediaClientsManagerImpl;
import com.ixtaria.xcamviewapp.core.service.managers.impl.NetworkManagerImpl;
import com.ixtaria.xcamviewapp.core.service.managers.impl.NotificationsManagerImpl;
import com.ixtaria.xcamviewapp.core.service.managers.impl.WatcherConfigurationManagerImpl;
import com.ixtaria.xcamviewapp.core.settings.ServiceSettings;
import com.ixtaria.xcamviewapp.core.settings.UserPreferences;
import com.ixtaria.xcamviewapp.ui.audio.AudioPrompts;
import com.ixtaria.xcamviewapp.ui.audio.impl.AudioPromptsImpl;
import com.ixtaria.xcamviewapp.ui.notifications.Notification;
import com.ixtaria.xcamviewapp.ui.notifications.NotificationsView;
import com.ixtaria.xcamviewapp.ui.notifications.impl.NotificationsViewImpl;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Holds a static reference to itself from onCreate until onDestroy, so components created here can
 * reach it through getInstance() as well as through the binder.
 */
public class AppService extends Service {
	private final static String TAG = "app_service";
	
	/**
	 * Returned by onBind; a client in the same process can cast the IBinder it receives to this
	 * type and call getService() to get the service object directly.
	 */
	public class LocalBinder extends Binder {
		public AppService getService() {
			return AppService.this;
		}
	}
	
	/**
	 * OFF means the user has disabled the service. IDLE means it is enabled but there is no Wi-Fi
	 * or no camera. ON means it is enabled, Wi-Fi is connected and at least one camera exists.
	 * resolveState computes the value and handleStateChange applies it.
	 */
	private static enum State {
		OFF, 
		ON,
		IDLE
	}
	
	/**
	 * These are static so isRunning() and getInstance() work without a binding; onCreate sets both
	 * and onDestroy resets both.
	 */
	private static boolean running = false;
	private static AppService instance = null; 
	
	private final LocalBinder binder = new LocalBinder();
	
	/**
	 * The state last applied by handleStateChange. isStateChanged compares it with a freshly
	 * resolved state to decide whether an update has to be scheduled. It is written only inside
	 * handleStateChange's synchronized block.
	 */
	private State state = State.OFF;
	
	private NotificationsView notificationsView = null;
	private NotificationsManager notificationsManager = null;
	
	private CamerasObserver.Listener camerasListener = null;
	private CameraVisibility.Listener cameraVisibilityListener = null;
	
	private SharedPreferences.OnSharedPreferenceChangeListener preferencesListener = null;
	private AlarmsObserver.Listener alarmsListener = null;
	
	private MediaClientRegistry mediaClientRegistry = null;
	private MediaClientsManager mediaClientsManager = null;
	
	private WatchersManager watchersManager = null;
	
	/**
	 * Built in initImageCache with a memory limit of half the maximum heap. It receives images
	 * from the watchers listener and saves the images around each new alarm when the user
	 * preference asks for it.
	 */
	private CameraEventSource imageCache = null;
	
	private NetworkManager networkManager = null;
	
	private WatcherConfigurationManager watcherConfigurationManager = null;
	
	private AudioPrompts audioPrompts = null;
	private AudioPromptsManager audioPromptsManager = null;
	
	private AudioCapture audioCapture = null;
	private AudioCaptureManager talkManager = null;
	
	private BabyMonitorLimiter babyMonitorLimiter= null;
	
	private BroadcastReceiver networkReceiver = null;
	private BroadcastReceiver localeReceiver= null;
	
	private Connectivity connectivity = null;
	
	private ConnectionFactory connectionFactory = null;
	
	private ServiceSettings.Listener serviceSettingsListener = null;
	
	private UserPreferences.Listener userPreferencesListener = null;
	
	private Context context = null;
	
	private Analytics analytics = null;
	
	public AppService() {
		super();
		
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "app_service");
	}
	
	/**
	 * onCreate assigns a new ConnectionFactoryImpl, so a factory set here stays in place only if
	 * this is called after onCreate.
	 */
	public void setConnectionFactory(ConnectionFactory factory) {
		connectionFactory = factory;
	}
	
	/**
	 * onCreate assigns a new ConnectivityImpl, so only a value set after onCreate remains. The
	 * network receiver and resolveState both read this field on every call.
	 */
	public void setConnectivity(Connectivity checker) {
		connectivity = checker;
	}
	
	public Connectivity getConnectivity() {
		return connectivity;
	}
	
	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}
	
	public AudioPrompts getAudioPrompts() {
		return audioPrompts;
	}
	public AudioPromptsManager getAudioPromptsManager() {
		return audioPromptsManager;
	}
	
	public MediaClientRegistry getMediaClientRegistry() {
		return mediaClientRegistry;
	}
	
	public MediaClientsManager getMediaClientsManager() {
		return mediaClientsManager;
	}
	
	public WatchersManager getWatchersManager() {
		return watchersManager;
	}
	
	public WatcherConfigurationManager getWatcherConfigurationManager() {
		return watcherConfigurationManager;
	}
	
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}
	
	public CameraEventSource getImageCache() {
		return imageCache;
	}
	
	public BabyMonitorLimiter getBabyMonitorLimiter() {
		return babyMonitorLimiter;
	}
	
	/**
	 * Each connectivity broadcast reads the Wi-Fi and mobile status once and hands the same pair
	 * to the watcher configuration manager and the network manager, so both see the same values.
	 * Then it notifies the notifications manager and schedules a state update if the resolved
	 * state now differs from the stored one.
	 */
	private void registerNetworkReceiver() {
		
		networkReceiver = new BroadcastReceiver() {
			private final static String TAG = AppService.TAG + "__network_state_broadcast_receiver";
			@Override
			public void onReceive(Context context, Intent intent) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(TAG, "on receive");
				
				// Uses the service's application context field, not the receiver's context
				// parameter.
				boolean wifiConnected = connectivity.isWifiConnected(AppService.this.context);
				boolean mobileConnected = connectivity.isMobileConnected(AppService.this.context);
				
				watcherConfigurationManager.onNetworkChanged(wifiConnected, mobileConnected);
				networkManager.onNetworkChanged(wifiConnected, mobileConnected);
				
				notificationsManager.onNetworkChanged();
				
				// The check runs on the receiver's thread, but handleStateChange resolves the
				// state again on its own thread, so the state it applies reflects conditions at
				// that later moment.
				if (isStateChanged())
					scheduleStateUpdate();
			}
		};
		
		// The action string is the value of ConnectivityManager.CONNECTIVITY_ACTION. The receiver
		// stays registered until onDestroy unregisters it.
		registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	
	/**
	 * On a system locale change, reads the current configuration locale and passes it to the audio
	 * prompts manager. initAudioPrompts makes the same call once at startup.
	 */
	private void registerLocaleReceiver() {
		localeReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {	
				if (DebugFlags.isVerboseEnabled())
					Logger.verbose(AppService.TAG, intent.toString());
				
				// Reads the locale from getResources() at the time the broadcast arrives, not from
				// the intent.
				audioPromptsManager.setLocale(getResources().getConfiguration().locale);
			}
		};
		
		registerReceiver(localeReceiver, new IntentFilter (Intent.ACTION_LOCALE_CHANGED));
	}
	
	/**
	 * Of all the settings callbacks, only onServicePreventedChanged does anything; every other
	 * method here is an empty body that ignores its setting.
	 */
	private void registerServiceSettingsListener() {
		serviceSettingsListener = new ServiceSettings.Listener() {
			
			@Override
			public void onReadChanged(boolean read) {	
			}
			
			@Override
			public void onCustomOnRebootChanged(boolean customOnReboot) {
			}
			
			@Override
			public void onExpandedChanged(boolean expanded) {
			}
			
			@Override
			public void onLightControlVisibleChanged(boolean lightControlVisible) {
			}
			
			@Override
			public void onAlarmRestartButtonEnabledChanged(boolean alarmRestartButtonEnabled) {
			}
			
			@Override
			public void onRestartOnNewAlarmChanged(boolean restartOnNewAlarm) {
			}
			
			@Override
			public void onTalkingEnabledChanged(boolean talkingEnabled) {
			}
			
			@Override
			public void onModeChanged(int mode) {
			}
			
			@Override
			public void onVisibleChanged(boolean visible) {
			}
			
			@Override
			public void onRetryDelayChanged(int delay) {
			}
			
			@Override
			public void onAdvancedSettingsShownChanged(boolean advancedSettingsShown) {
			}
			
			@Override
			public void onProgressChanged(int progress) {
			}
			
			@Override
			public void onEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onGridSizeChanged(int size) {
			}
			
			@Override
			public void onAddressChanged(String address) {
			}
			
			@Override
			public void onGmtOffsetChanged(long gmt) {
			}
			
			@Override
			public void onCompletedChanged(boolean completed) {
			}
			
			@Override
			public void onWidescreenCameraIdChanged(String widescreenCamId) {
			}
			
			@Override
			public void onMobileDataUsageChanged(long mobile) {
			}
			
			@Override
			public void onScaleChanged(int scale) {
			}
			
			@Override
			public void onSwitchedChanged(boolean switched) {
			}
			
			@Override
			public void onRunningChanged(boolean running) {
			}
			
			@Override
			public void onCameraIdChanged(String camId) {
			}
			
			@Override
			public void onWifiDataUsageChanged(long wifi) {
			}
			
			@Override
			public void onDelayChanged(int delay) {
			}
			
			@Override
			public void onDurationChanged(long ms) {
			}
			
			@Override
			public void onIndexChanged(int index) {
			}
			
			@Override
			public void onServicePreventedChanged(boolean servicePrevented) {
				// true switches notifications to the prevented form and false to the allowed form;
				// this callback does not change the service state.
				if (servicePrevented)
					notificationsManager.onServicePrevented();
				else
					notificationsManager.onServiceAllowed();
			}
			
			@Override
			public void onIdChanged(String id) {
			}
		};
		
		// onDestroy removes this listener through the same field, so the field must keep the
		// instance that was added here.
		ServiceSettings.getInstance(context).addListener(serviceSettingsListener);
	}
	
	/**
	 * Three preferences are mirrored into analytics properties: analytics enabled, images in list
	 * view, and baby-monitor mode allowed. The two notification-visibility preferences refresh
	 * notifications and may schedule a state update. All other callbacks are empty.
	 */
	private void registerUserPreferencesListener() {
		userPreferencesListener = new UserPreferences.Listener() {
			
			@Override
			public void onAnalyticsEnabledChanged(boolean enabled) {
				analytics.setProperty(Analytics.Key.user_preferences___analytics_enabled,
						enabled);
			}
			
			@Override
			public void onIgnoreLowBatteryChanged(boolean needToIgnoreLowBattery) {
			}
			
			@Override
			public void onLoggingEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onFitImageSizeChanged(boolean fitImageSize) {
			}
			
			@Override
			public void onPlayAlarmChanged(boolean needToPlayAlarm) {
			}
			
			@Override
			public void onWatchersEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onShowAlarmNotificationsChanged(boolean show) {
				// Notifications are refreshed first, then the state is checked on this thread and,
				// if it differs, re-applied on a new thread.
				notificationsManager.refresh();
				refreshStateIfChanged();
			}
			
			@Override
			public void onShowStatusNotificationChanged(boolean show) {
				notificationsManager.refresh();
				refreshStateIfChanged();
			}
			
			@Override
			public void onShowImagesInListViewChanged(boolean displayImagesInList) {
				analytics.setProperty(Analytics.Key.user_preferences___show_images_in_list_view,
						displayImagesInList);
			}
			
			@Override
			public void onLedEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onVibrateChanged(boolean vibrate) {
			}
			
			@Override
			public void onLightEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onLocaleSpecificChanged(boolean localeSpecific) {
			}
			
			@Override
			public void onPromptSnoozeChanged(boolean promptSnooze) {
			}
			
			@Override
			public void onTalkEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onVideoEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onAudioEnabledChanged(boolean enabled) {
			}
			
			@Override
			public void onNetworkFilterEnabledChanged(boolean isNetworkFilterEnabled) {
			}
			
			@Override
			public void onFullScreenChanged(boolean fullScreen) {
			}
			
			@Override
			public void onBabyMonitorModeAllowedChanged(boolean allowed) {
				analytics.setProperty(Analytics.Key.user_preferences___baby_monitor_mode___allowed, 
						allowed);
			}

			@Override
			public void onLicensedChanged(boolean isLicensed) {
			}
			
			@Override
			public void onAcceptedChanged(boolean accepted) {
			}
			
			@Override
			public void onImageSizeChanged(int size) {
			}
		};
		
		UserPreferences.getInstance(context).addListener(userPreferencesListener);
	}
	
	/**
	 * The watcher configuration manager decides when a camera's watcher needs a full reload or new
	 * settings. Its listener carries out each request on a new thread, so the callback returns at
	 * once. onCreate runs this after initWatchersManager because both callbacks call
	 * watchersManager.
	 */
	private void initWatcherConfigurationManager() {
		WatcherConfigurationManager.Listener wcListener = new WatcherConfigurationManager.Listener() {
			private final String tag = AppService.TAG+"__watchers_manager_listener";
			@Override
			public void onReloadNeeded(final AddCameraRequest request) {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("need to force reload: %s", request.getId()));
				
				// Each request starts its own thread, so the manager that called onReloadNeeded is
				// not blocked while the watchers manager reloads.
				new Thread("SET-WATCHER-CONFIGURATION") {
					@Override
					public void run() {
						watchersManager.reload(request);
					}
				}.start();
			}
			
			@Override
			public void onConfigurationUpdateNeeded(final AddCameraRequest request, final WatcherConfiguration.Settings configuration) {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("need to update watcher configuration: %s, %s", 
							request.getId(), configuration.toString()));
				
				new Thread("SET-WATCHER-CONFIGURATION") {
					@Override
					public void run() {
						watchersManager.setConfiguration(request, configuration);
					}
				}.start();
			}
		};
		
		// init must come before refresh. The initial refresh gives the manager its first pass, and
		// handleStateChange makes the same refresh call each time the state becomes ON.
		watcherConfigurationManager = new WatcherConfigurationManagerImpl();
		watcherConfigurationManager.init(AppService.this.context, wcListener);
		watcherConfigurationManager.refresh();
	}
	
	/**
	 * Used by the preferences listener. It does the same check-then-schedule that the network
	 * receiver and cameras listener write inline.
	 */
	private void refreshStateIfChanged() {
		if (isStateChanged()) {
			scheduleStateUpdate();
		}
	}
	
	/**
	 * Runs handleStateChange on a new unnamed thread, so callers such as onCreate, onStartCommand
	 * and broadcast receivers return without waiting for watchers to stop or alarms to clear.
	 */
	private void scheduleStateUpdate() {
		new Thread() {
			public void run() {
				handleStateChange();
			}
		}.start();
	}
	
	/**
	 * Synchronized on the service, so several scheduled updates are applied one at a time, and
	 * each resolves the state afresh inside the lock. For example, with the service enabled and
	 * two cameras, losing Wi-Fi gives IDLE, which stops watchers and stops and clears alarms. When
	 * Wi-Fi returns, the state is ON and the watcher configuration manager is refreshed.
	 */
	private void handleStateChange() {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "handle change of state");
		
		synchronized (this) {
			State newState = resolveState();
			
			if (DebugFlags.isVerboseEnabled())
				Logger.verbose(TAG, newState.toString());
			
			assert newState != state;
			
			switch(newState) {
			// IDLE and OFF share one teardown, so a disabled service and an enabled service
			// without Wi-Fi or cameras both end with watchers stopped and all alarms stopped and
			// cleared.
			case IDLE:
			case OFF:
				watchersManager.stopAll();
				CameraStore.getInstance(getApplicationContext()).getAlarms().stopAllAlarms();
				CameraStore.getInstance(getApplicationContext()).getAlarms().clearAllAlarms();
				break;
			// ON does not start watchers here. It refreshes the watcher configuration manager,
			// whose listener (set in initWatcherConfigurationManager) is the path through which
			// the watchers manager receives reload and configuration requests.
			case ON:
				watcherConfigurationManager.refresh();
				break;
			default:
				assert false;
			}
			
			// The stored state is written only after the actions for it have run, still inside the
			// lock.
			state = newState;
		}
	}
	
	/**
	 * Only Wi-Fi counts as connected. Enabled with Wi-Fi and 3 cameras gives ON. Enabled with
	 * mobile data only and 3 cameras gives IDLE. Enabled with Wi-Fi and 0 cameras gives IDLE.
	 * Disabled gives OFF whatever the network or camera count.
	 */
	private State resolveState() {
		State result = State.OFF;
		
		boolean serviceEnabled = UserPreferences.getInstance(AppService.this.context).isServiceEnabled();
		boolean connected = connectivity.isWifiConnected(AppService.this.context);
		int camerasCount = CameraStore.getInstance(getApplicationContext()).getCameras().getCount();
		
		// The first else pairs with the inner if (no Wi-Fi or no cameras gives IDLE); the second
		// pairs with the outer if (service disabled gives OFF).
		if (serviceEnabled)
			if (connected && camerasCount > 0)
				result = State.ON;
			else
				result = State.IDLE;
		else
			result = State.OFF;
		
		return result;
	}
	
	/**
	 * Reads the stored state without taking the lock that handleStateChange holds;
	 * handleStateChange then resolves the state again itself.
	 */
	private boolean isStateChanged() {
		return state != resolveState();
	}
	
	/**
	 * Stops watchers without changing the stored state or touching alarms, unlike the OFF/IDLE
	 * branch of handleStateChange.
	 */
	public void stopAllWatchers() {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "stop all watchers");
		
		watchersManager.stopAll();
	}
	
	/**
	 * Both flags are set in onCreate and cleared in onDestroy, so this is true only between those
	 * two calls.
	 */
	public static boolean isRunning() {
		return instance != null && running;
	}
	
	/**
	 * Returns null before onCreate and after onDestroy; the baby-monitor limiter listener reaches
	 * the media clients manager through it.
	 */
	public static AppService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on bind");
		
		assert binder != null;
		return binder;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on configuration changed");
		
	}

	@Override
	public void onCreate() {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "app_service");
		
		// Set before any component is built, so getInstance() already returns this service while
		// the rest of onCreate runs.
		instance = this;
		
		running = true;
		
		context = getApplicationContext();
		
		// Analytics is created before any listener that records properties or watcher counts, and
		// starts with the user's current analytics-enabled preference.
		analytics = new AnalyticsImpl(context,UserPreferences.getInstance(context).isAnalyticsEnabled());
		
		initConnectivity();
		
		initConnectionFactory();
		
		initImageCache();
		
		initNotificationsManager();
		
		initAudioPrompts();
		
		initMediaClients();
		
		initAudioCapture();
		
		initBabyMonitorLimiter();
		
		initWatchersManager();
		
		initWatcherConfigurationManager();
		
		initCamerasListener();
		
		initCameraVisibilityListener();
		
		initAlarmsListener();
		
		registerNetworkReceiver();
		registerLocaleReceiver();
		
		registerServiceSettingsListener();
		registerUserPreferencesListener();
		
		// Resolves and applies the initial state once every field above has been assigned.
		scheduleStateUpdate();
	}

	@Override
	public void onDestroy() {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on destroy");
		
		ServiceSettings.getInstance(context).removeListener(serviceSettingsListener);
		UserPreferences.getInstance(context).removeListener(userPreferencesListener);
		
		running = false;
		
		instance = null;
		
		unregisterReceiver(localeReceiver);
		unregisterReceiver(networkReceiver);
		
		PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(
				preferencesListener);
		
		CameraStore.getInstance(context).getCameras().removeListener(camerasListener);
		CameraStore.getInstance(context).getVisibility().removeListener(cameraVisibilityListener);
		CameraStore.getInstance(context).getAlarms().removeListener(alarmsListener);
		
		notificationsView.clear();
		
		watchersManager.stopAll();
		
		imageCache.clear();
		
		// Uses the same feature check as initBabyMonitorLimiter, which creates the limiter only
		// when the feature is enabled and otherwise leaves the field null.
		if (Features.getInstance(context).isBabyMonitorLimitEnabled())
			babyMonitorLimiter.stop();
	}

	@Override
	public void onLowMemory() {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on low memory");
	}

	@Override
	public void onRebind(Intent intent) {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on rebind");
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on start");
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "start command");
		
		scheduleStateUpdate();
		
		return START_STICKY;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on task removed");

		if (Features.getInstance(this).isBabyMonitorLimitEnabled()) {
			new TaskRemovedIntentProtocol().send(this);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (DebugFlags.isVerboseEnabled())
			Logger.verbose(TAG, "on unbind");
		
		return true;
	}
	
	/**
	 * maxMemory reports bytes, so a 256 MiB heap gives a cache limit of 134,217,728 bytes. The
	 * network manager is built and started here too; its own listener only logs. The network
	 * receiver updates it, and the watchers listener asks it whether an image may be cached.
	 */
	private void initImageCache() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		
		imageCache = new CameraEventSourceImpl(context);
		imageCache.setMemoryLimit(maxMemory / 2);
		
		NetworkManager.Listener nmListener = new NetworkManager.Listener() {
			@Override
			public void onStateChanged(AddCameraRequest config, boolean connected) {
				if (DebugFlags.isVerboseEnabled())
					Logger.verbose(TAG, String.format("%s, %s", config.getId(), connected));
			}
		};
		
		networkManager = new NetworkManagerImpl();
		networkManager.init(context, nmListener);
		networkManager.start();
	}
	
	/**
	 * The notifications manager decides what to show, and its listener passes each decision to the
	 * view. The initial refresh happens only when the service is enabled.
	 */
	private void initNotificationsManager() {
		notificationsView = new NotificationsViewImpl(context);
		
		NotificationsManager.Listener nmListener = new NotificationsManager.Listener() {
			private final String tag = AppService.TAG+"__notifications_manager_listener";
			@Override
			public void onUpdateNotification(Notification n) {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to update notification: "+n.toString());
				
				notificationsView.show(n);
			}
			
			@Override
			public void onClearNotifications() {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to clear notifications");
				
				notificationsView.clear();
			}
		};
		notificationsManager = new NotificationsManagerImpl(context, nmListener);
		
		if(UserPreferences.getInstance(context).isServiceEnabled())
			notificationsManager.refresh();
	}
	
	/**
	 * Creates a two-way loop. The manager's decisions go through promptsListener to the
	 * audioPrompts player, and the player's started, completed and interrupted events return to
	 * the manager. The locale is set last, so any onSetLanguage callback it triggers finds
	 * audioPrompts already assigned.
	 */
	private void initAudioPrompts() {
		AudioPromptsManager.Listener promptsListener = new AudioPromptsManager.Listener() {
			private final String tag = AppService.TAG+"__audio_prompts_manager_listener";
			@Override
			public void onPlayPrompt(final AudioPrompts.Prompt p) {
				if (DebugFlags.isInfoEnabled())
					Logger.info(tag, "need to play prompt: "+p.toString());
				
				audioPrompts.play(p);
			}
			
			@Override
			public void onCancelPrompt() {
				if (DebugFlags.isInfoEnabled())
					Logger.info(tag, "need to cancel prompt");
				
				audioPrompts.cancel();
			}

			@Override
			public void onSetLanguage(AudioPrompts.Language lang) {
				if (DebugFlags.isInfoEnabled())
					Logger.info(tag, "need to set language to "+lang.toString());

				audioPrompts.setLanguage(lang);
			}
		};
		audioPromptsManager = new AudioPromptsManagerImpl(context, promptsListener);
		
		AudioPrompts.PlayerListener promptsPlayerListener = new AudioPrompts.PlayerListener() {	
			private final String tag = AppService.TAG+"__audio_prompts_player_listener";
			@Override
			public void onStarted(final AudioPrompts.Prompt p) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "started playing prompt: "+p.toString());
				
				audioPromptsManager.onPromptStarted(p);
			}
			
			@Override
			public void onCompleted(final AudioPrompts.Prompt p) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "completed prompt: "+p.toString());
				
				audioPromptsManager.onPromptCompleted(p);
			}
			
			@Override
			public void onInterrupted(final AudioPrompts.Prompt p) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "prompt interrupted: "+p.toString());
				
				audioPromptsManager.onPromptInterrupted(p);
			}
		};
		audioPrompts = new AudioPromptsImpl(context, promptsPlayerListener);
		
		audioPromptsManager.setLocale(getResources().getConfiguration().locale);
	}
	
	/**
	 * The media clients manager decides what each camera's media client should do, and the
	 * registry carries it out per camera config. The registry's state events flow back to the
	 * camera store, the media clients manager, the talk manager, audio prompts and notifications.
	 * talkManager is assigned in initAudioCapture, which onCreate runs immediately after this.
	 */
	private void initMediaClients() {
		MediaClientsManager.Listener clientsManagerListener = new MediaClientsManager.Listener() {
			
			private final String tag = AppService.TAG+"__media_clients_manager_listener";
			
			@Override
			public void onPlayAudio(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to play audio: "+config.getId());
				
				mediaClientRegistry.playAudio(config);
			}
			
			@Override
			public void onCreateMediaClient(final AddCameraRequest config, final boolean alarmed) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to create media-client: "+config.getId());
				
				mediaClientRegistry.createMediaClient(config, alarmed);
			}

			@Override
			public void onStopAudio(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to stop audio: "+config.getId());
				
				mediaClientRegistry.stopAudio(config);
			}
			
			@Override
			public void onPlayVideo(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to play video: "+config.getId());
				
				mediaClientRegistry.playVideo(config);
			}
			
			@Override
			public void onStopVideo(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to stop video: "+config.getId());
				
				mediaClientRegistry.stopVideo(config);
			}

			@Override
			public void onStopTalk(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to stop talk: "+config.getId());
				
				mediaClientRegistry.stopTalk(config);
			}
			
			@Override
			public void onDeleteMediaClient(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to delete media-client: "+config.getId());
				
				mediaClientRegistry.deleteMediaClient(config);
			}

			@Override
			public void onPingAddress(final AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to ping address: "+config.getId());
				
				// The ping runs off the caller's thread, and its boolean result goes back to the
				// media clients manager through onPingResult. The thread name carries the camera's
				// host and port.
				Thread t = new Thread("PING-CAMERA ["+config.host + ":" + config.port+"]") {				
					public void run() {
						boolean result = HostChecker.isReachable(config.host, config.port);
						mediaClientsManager.onPingResult(config, result);
					}
				};
				t.start();
			}
			
			@Override
			public void onPauseVideoFramesDecoding(final AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to pause video frames decoding: "+config.getId());
				
				mediaClientRegistry.pauseVideoFramesDecoding(config);
			}
			
			@Override
			public void onResumeVideoFramesDecoding(final AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to resume video frames decoding: "+config.getId());
				
				mediaClientRegistry.resumeVideoFramesDecoding(config);
			}
		};
		mediaClientsManager = new MediaClientsManagerImpl(getApplicationContext(), clientsManagerListener);
		
		MediaClientRegistry.Listener mediaClientRegistryListener = new MediaClientRegistry.Listener() {
			
			private final String tag = AppService.TAG+"__media_clients_listener";
			
			@Override
			public void onFrame(AddCameraRequest config, Bitmap bmp) {
			}
			
			@Override
			public void onConnectionStateChanged(AddCameraRequest config, MediaClient.ConnectionState s) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("connection-state changed: %s, %s", config.getId(), s.toString()));
				
				// Any connection state other than Connected marks the camera disconnected in the
				// store.
				if(s == MediaClient.ConnectionState.Connected) {
					CameraStore.getInstance(AppService.this.context).getCameras().markConnected(config);
				}
				else {
					CameraStore.getInstance(AppService.this.context).getCameras().markDisconnected(config);
				}
				
				// The camera store is updated first, then audio prompts, the media clients manager
				// and notifications are told of the same state.
				audioPromptsManager.onConnectionStateChanged(config, s);
				mediaClientsManager.onConnectionStateChanged(config, s);
				
				notificationsManager.onConnectionStateChanged(config, s);
			}
			
			@Override
			public void onCreateFailed(AddCameraRequest config, MediaClientRegistry.Listener.CreateError e) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("failed to create media-client: %s, %s", config.getId(), e.toString()));
			}
			
			@Override
			public void onAudioStateChanged(AddCameraRequest config, MediaClient.AudioState s) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("audio-state changed: %s, %s", config.getId(), s.toString()));
				
				mediaClientsManager.onAudioStateChanged(config, s);
			}
			
			@Override
			public void onVideoStateChanged(AddCameraRequest config, MediaClient.VideoState s) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("video-state changed: %s, %s", config.getId(), s.toString()));
				
				mediaClientsManager.onVideoStateChanged(config, s);
			}
			
			@Override
			public void onTalkStateChanged(AddCameraRequest config, MediaClient.TalkState s) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, String.format("talk-state changed: %s, %s", config.getId(), s.toString()));
				
				talkManager.onTalkStateChanged(config, s);
			}

			@Override
			public void onDeleted(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "deleted media-client: "+config.getId());
				
				mediaClientsManager.onMediaClientDeleted(config);
				talkManager.onMediaClientDeleted(config);
			}

			@Override
			public void onCreated(AddCameraRequest config) {
				if(DebugFlags.isDebugEnabled())
					Logger.debug(tag, "created media-client: "+config.getId());
				
				mediaClientsManager.onMediaClientCreated(config);
			}
		};
		mediaClientRegistry = new MediaClientRegistryImpl(context);
		mediaClientRegistry.setListener(mediaClientRegistryListener);
	}
	
	/**
	 * The talk manager decides when microphone capture starts and stops. Each start or stop runs
	 * on its own thread. Each captured buffer goes straight to the registry as talk audio, and
	 * talk-state events from the registry reach the talk manager through the media-client
	 * listener.
	 */
	private void initAudioCapture() {
		AudioCaptureManager.Listener talkListener = new AudioCaptureManager.Listener() {
			
			private final String tag = AppService.TAG+"__audio_capture_manager_listener";
			
			@Override
			public void onStopAudioCapture() {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to stop audio-capture");
				
				Thread t = new Thread("STOP-AUDIO-CAPTURE") {
					@Override
					public void run() {
						audioCapture.stop();
					}
				};
				t.start();
			}
			
			@Override
			public void onStartAudioCapture() {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "need to start audio-capture");
				
				Thread t = new Thread("START-AUDIO-CAPTURE") {
					@Override
					public void run() {
						audioCapture.start();
					}
				};
				t.start();
			}
		};
		talkManager = new AudioCaptureManagerImpl(talkListener);
		
		AudioCapture.Listener captureListener = new AudioCapture.Listener() {
			private final String tag = AppService.TAG+"__audio_capture_listener";
			
			@Override
			public void onAudioData(byte[] data, int bytes) {
				// The buffer and its byte count are passed on unchanged to the media client
				// registry.
				mediaClientRegistry.sendTalkAudio(data, bytes);
			}
			
			@Override
			public void onStateChanged(AudioCapture.State s) {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "new audio-capture state: "+s.toString());
			}
		};
		audioCapture = new AudioCaptureImpl(captureListener);
	}
	
	/**
	 * Does nothing unless the baby-monitor limit feature is enabled, so babyMonitorLimiter stays
	 * null otherwise. When the limiter reports that monitoring is no longer allowed, it flags a
	 * pending night-mode reset and notice if night mode is supported, stops streaming, and sends a
	 * timer-update intent with a null argument.
	 */
	private void initBabyMonitorLimiter() {
		if (Features.getInstance(context).isBabyMonitorLimitEnabled()) {
			BabyMonitorLimiter.Listener babyMonitorLimiterListener = new BabyMonitorLimiter.Listener() {
				
				private final String tag = AppService.TAG+"__audio_prompts_manager_listener";
				
				@Override
				public void onAllowedChanged(final boolean allowed) {
					if (DebugFlags.isDebugEnabled())
						Logger.debug(tag, "new baby-monitor-mode-allowed state: "+Boolean.toString(allowed));
					
					if(!allowed) {	
						if (Features.getInstance(context).isNightModeSupported()) {
							ServiceSettings.getInstance(context).setNightModeResetPending(true);
							ServiceSettings.getInstance(context).setNightModeNoticePending(true);
						}
						
						// Reaches the media clients manager through the static instance, not the
						// field.
						AppService.getInstance().getMediaClientsManager().stopStreaming();
						
						new TimerUpdateIntentProtocol().send(context, null);
					}
				}
			};
			
			String state = ServiceSettings.getInstance(this).getBabyMonitorLimiterState();
			
			if (DebugFlags.isDebugEnabled())
				Logger.debug(TAG, "loaded baby-monitor-limited-duration-manager state: " + state);
			
			// The comparison is with the four-letter string, not a Java null. A stored value equal
			// to it means nothing was saved, and a fresh limiter gets the configured session and
			// pause lengths.
			if (state.equals("null")) {
				babyMonitorLimiter = new BabyMonitorLimiterImpl(
						ServiceSettings.getInstance(context).getBabyMonitorSessionLength(), ServiceSettings.getInstance(context).getBabyMonitorPauseLength(), 
						babyMonitorLimiterListener);
			}
			else {
				// A stored JSON object restores the saved progress, and any missing field defaults
				// to false or 0. For example,
				// {"allowed":true,"remainingSessionLengthMilliseconds":600000} restores
				// allowed=true, 600000 ms of session left and 0 ms of pause left.
				JsonObject json = new Gson().fromJson(state, JsonObject.class);
								
				JsonElement allowed = json.get("allowed");
				JsonElement remainingSessionDuration = json.get("remainingSessionLengthMilliseconds");
				JsonElement remainingPauseDuration = json.get("remainingPauseLengthMilliseconds");
				
				babyMonitorLimiter = new BabyMonitorLimiterImpl(
						ServiceSettings.getInstance(context).getBabyMonitorSessionLength(), ServiceSettings.getInstance(context).getBabyMonitorPauseLength(),
						babyMonitorLimiterListener, 
						allowed == null ? (boolean)false : allowed.getAsBoolean(), 
						remainingSessionDuration == null ? (long)0 : remainingSessionDuration.getAsLong(), 
						remainingPauseDuration == null ? (long)0 : remainingPauseDuration.getAsLong()
				);
			}
			
			// Both branches start the limiter right after it is built; onDestroy stops it under
			// the same feature check.
			babyMonitorLimiter.start();
		}
	}
	
	private void initConnectivity() {
		connectivity = new ConnectivityImpl();
	}
	
	private void initConnectionFactory() {
		connectionFactory = new ConnectionFactoryImpl();
	}
	
	/**
	 * The watchers listener copies connection changes into the camera store. It passes loaded
	 * images to the cache when the network manager allows caching, and turns alarm-state changes
	 * into started or stopped alarms. It also records the current watcher count in analytics
	 * whenever a watcher starts or stops.
	 */
	private void initWatchersManager() {
		WatchersManager.Listener wListener = new WatchersManager.Listener() {
			private final String tag = AppService.TAG+"__watchers_listener";
			
			@Override
			public void onImageLoadFailed(final AddCameraRequest config) {
				if (DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, String.format("failed to load image: %s", config.getId()));
			}
			
			@Override
			public void onConnectionStateChanged(final AddCameraRequest config, boolean connected) {
				if (DebugFlags.isDebugEnabled()) {
					Logger.debug(tag, String.format("connection-state change: %s, %d", 
							config.getId(), connected ? 1 : 0));
				}
				
				if (connected)
					CameraStore.getInstance(AppService.this.getApplicationContext()).getCameras().markConnected(config);
				else
					CameraStore.getInstance(AppService.this.getApplicationContext()).getCameras().markDisconnected(config);
			}
			
			@Override
			public void onStopped(final AddCameraRequest config) {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "stopped watcher: "+config.getId());
				
				analytics.setCount(Analytics.Key.watchers_count, watchersManager.getCount());
			}
			
			@Override
			public void onAlarmStateChanged(final AddCameraRequest config, final boolean alarmed) {
				if (DebugFlags.isDebugEnabled()) {
					Logger.debug(tag, String.format("alarm-state changed: %s, =%d", 
							config.getId(), alarmed ? 1 : 0));
				}
				
				// Runs on its own thread and resolves the state afresh instead of reading the
				// stored field. If Wi-Fi has just dropped, the change is ignored even before
				// handleStateChange applies IDLE. Every camera whose config matches, none or
				// several, has its alarm started or stopped.
				Thread t = new Thread("HANDLE-WATCHED-CAMERA-ALARM-STATE-CHANGED") {
					@Override
					public void run() {
						if(AppService.this.resolveState() == AppService.State.ON) {
							for (Camera c : CameraStore.getInstance(AppService.this.getApplicationContext()).getCameras().findByConfig(config)) {
								if (alarmed)
									CameraStore.getInstance(AppService.this.getApplicationContext()).getAlarms().startAlarm(c);
								else
									CameraStore.getInstance(AppService.this.getApplicationContext()).getAlarms().stopAlarm(c);
							}
						}
						else {
							if (DebugFlags.isDebugEnabled())
								Logger.debug(tag, "service state is not ON, ignore");
						}
					}
				};
				t.start();
			}
			
			@Override
			public void onImageLoaded(final AddCameraRequest config, Bitmap bmp) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, String.format("loaded image: %s, %dx%d", config.getId(), bmp.getWidth(), bmp.getHeight()));
				
				// Images are stamped with the current wall-clock time; the alarms listener later
				// saves images by a time window around a new alarm.
				if (AppService.this.networkManager.isImageCachingAllowed(config))
					AppService.this.imageCache.addImage(bmp, config, System.currentTimeMillis());
			}
			
			@Override
			public void onCheckCompleted(final AddCameraRequest config, final CheckResult result) {
				if (DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, String.format("completed check: %s, %s ", config.getId(), result.toString()));
			}

			@Override
			public void onStarted(final AddCameraRequest config) {
				if (DebugFlags.isDebugEnabled())
					Logger.debug(tag, "started watcher: "+config.getId());
				
				analytics.setCount(Analytics.Key.watchers_count, watchersManager.getCount());
			}
		};
		watchersManager = new WatchersManagerImpl(getApplicationContext());
		watchersManager.setListener(wListener);
	}
	
	/**
	 * Each camera event is handled on its own named thread. Adding, removing or updating a camera
	 * also reschedules the state when the change shifts it. For example, adding the first camera
	 * with the service enabled and Wi-Fi up moves IDLE to ON, and removing the last camera moves
	 * ON to IDLE.
	 */
	private void initCamerasListener() {
		camerasListener = new CamerasObserver.Listener() {
			private final String tag = AppService.TAG+"__cameras_listener";
			
			private void handleCamerasChange() {
				if (DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "handle change in cameras");
				
				if (AppService.this.isStateChanged())
					AppService.this.scheduleStateUpdate();
			}
			
			@Override
			public void onCameraAdded(final Camera camera) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on added camera: "+camera.config.getId());
				
				new Thread("APP-SERVICE__HANDLE-CAMERA-ADDED") {
					public void run() {
						notificationsManager.onCameraAdded();
						
						handleCamerasChange();
					}
				}.start();
			}
			
			@Override
			public void onCameraRemoved(final Camera camera) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on removed camera: "+camera.config.getId());
				
				new Thread("APP-SERVICE__HANDLE-CAMERA-REMOVED") {
					public void run() {	
						notificationsManager.onCameraRemoved();
						
						handleCamerasChange();
					}
				}.start();
			}
			
			@Override
			public void onCameraUpdated(final Camera camera) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on updated camera: "+camera.config.getId());
				
				new Thread("APP-SERVICE__HANDLE-CAMERA-EDITED") {
					public void run() { 
						// For notifications, an updated active camera counts as added. An inactive
						// camera first has its alarms cleared and then counts as removed.
						if (camera.status.active) {
							notificationsManager.onCameraAdded();
						}
						else {
							CameraStore.getInstance(context).getAlarms().clearAlarms(camera);
							
							notificationsManager.onCameraRemoved();
						}
						
						handleCamerasChange();
					}
				}.start();
			}

			@Override
			public void onReachabilityChanged(final Camera camera, final boolean reachable) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on camera changed reachability: "+camera.config.getId()+", reachable="+Boolean.toString(reachable));
				
				new Thread("APP-SERVICE__HANDLE-CAMERA-CHANGED-REACHABILITY-STATE") {
					public void run() {
						if (reachable)
							notificationsManager.onCameraReachable(camera);
						else
							notificationsManager.onCameraUnreachable(camera);
					}
				}.start();
			}

			@Override
			public void onCountsChanged(int camerasCount, int reachableCamerasCount) {
				// skip
			}
		};
		CameraStore.getInstance(getApplicationContext()).getCameras().addListener(camerasListener);
	}
	
	private void initCameraVisibilityListener() {
		// Visibility changes go to the watcher configuration manager on the caller's thread, not
		// on a new thread.
		cameraVisibilityListener = new CameraVisibility.Listener() {
			@Override
			public void onVisibilityChanged(final Camera camera, final boolean visible) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(TAG, "on camera changed user visibility: "+camera.config.getId()+", visible="+visible);
				
				AppService.this.watcherConfigurationManager.onCameraVisibilityChanged(camera, visible);
			}
		};
		CameraStore.getInstance(context).getVisibility().addListener(cameraVisibilityListener);
	}
	
	/**
	 * Each alarm event is handled on its own named thread. Acknowledging one camera's alarms and
	 * acknowledging all alarms both end in the same notifications manager call.
	 */
	private void initAlarmsListener() {
		alarmsListener = new AlarmsObserver.Listener() {
			
			private final String tag = AppService.TAG+"__alarms_listener";
			
			@Override
			public void onAlarmCompleted(final Alarm alarm) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on completed alarm: "+alarm.toString());
				
				new Thread("APP-SERVICE__HANDLE-COMPLETED-ALARM") {
					@Override
					public void run() {
						notificationsManager.onAlarmCompleted();
					}
				}.start();
			}
			
			@Override
			public void onAlarmsAcknowledged(final Camera camera) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on acknowledged alarms: "+camera.config.getId());
				
				new Thread("APP-SERVICE__HANDLE-ACKNOWDELDGED-ALARMS") {
					@Override
					public void run() {
						notificationsManager.onAlarmsAcknowledged();
					}
				}.start();
			}
			
			@Override
			public void onNewAlarm(final Alarm alarm) {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on new alarm: "+alarm.toString());
				
				new Thread("APP-SERVICE__HANDLE-NEW-ALARM") {
					@Override
					public void run() {
						notificationsManager.onNewAlarm(alarm.camera);
						
						// Saves cached images from 3 s before to 3 s after the moment this thread
						// runs. At time 100000 ms that is 97000 to 103000 ms, using the timestamps
						// the watchers listener gave each image.
						if (UserPreferences.getInstance(context).isAlarmImagesSavingEnabled()) {
							long time = System.currentTimeMillis();
							imageCache.saveImages(alarm.camera.config, time-3000, time+3000);
						}
					}
				}.start();
			}
			
			@Override
			public void onAllAlarmsAcknowledged() {
				if(DebugFlags.isVerboseEnabled())
					Logger.verbose(tag, "on acknowledged all alarms");
				
				new Thread("APP-SERVICE__HANDLE-ACKNOWDELDGED-ALL-ALARMS") {
					@Override
					public void run() {
						notificationsManager.onAlarmsAcknowledged();
					}
				}.start();
			}
		};
		// onDestroy removes this listener through the same field.
		CameraStore.getInstance(getApplicationContext()).getAlarms().addListener(alarmsListener);
	}

}
