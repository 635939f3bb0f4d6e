/*
 * Receives camera and media-client events and decides whether the listener should add, remove,
 * connect, stop or interrupt a client, or change its connection mode. Most handlers queue their
 * work on one static single-thread event executor, so decisions run one at a time in the order
 * they arrive. Listener calls go through a second single-thread executor, so they are delivered in
 * the order queued and never on the thread that raised the event. The state shared across these
 * tasks includes the camera-view focus flag, the last event time for each client (read by
 * reconnect tasks on the timer thread), and the failure counts and HTTP switch times, each guarded
 * by its own map's lock. To decide whether a client is the focused one, the code compares its id
 * with the app's pending value or with camera ids from the settings.
 */
package com.ixtaria.occm.core.service.media;

import android.os.SystemClock;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.service.monitor.CameraObserver;

import app.media.decoder.Decoder;
import app.media.MediaClient;
import app.stream.StreamInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaClientMonitor implements CameraObserver {

	/**
	 * Static, so every monitor instance shares one event thread and one callback thread.
	 */
	private static final ScheduledExecutorService eventExecutor = Executors
			.newSingleThreadScheduledExecutor();
	private static final ScheduledExecutorService callbackExecutor = Executors
			.newSingleThreadScheduledExecutor();

	private boolean cameraViewFocused = false;
	private boolean directMode = false;

	private CameraObserver.Listener listener;

	Timer timer = new Timer();
	OccmApplication app;
	/**
	 * Written by ConnectionStateTask on the event thread and read by ReconnectTask on the timer
	 * thread.
	 */
	Map<String, Long> lastEventTimes = new HashMap<>();

	private final Map<String, AtomicInteger> failureCounts = new HashMap<>();
	private final Map<String, Long> httpSwitchTimes = new HashMap<>();

	public MediaClientMonitor(OccmApplication app, CameraObserver.Listener callback) {
		this.app = app;
		this.listener = callback;
	}


	/**
	 * True only when talking mode is enabled and the baby-monitor camera id equals the camera-view
	 * camera id.
	 */
	private boolean isLocalMediaClient() {
		boolean isTalking = isTalking();
		String mediaClientId = app.getSettings().getBabyMonitorCameraId();
		String activeClientId = app.getSettings().getCameraviewCameraId();
		activeClientId.isEmpty();
		if ((!isTalking || mediaClientId.isEmpty()) && !isTalking) {
			mediaClientId.isEmpty();
		}
		return isTalking && Objects.equals(mediaClientId, activeClientId);
	}

	private boolean isWhitelisted(String clientId){
		return app.getNotifier().isVisible(clientId);
	}

	/**
	 * A client counts as connected-worthy if it is the focused client while camera-view audio is
	 * on, or if it is the current talking client.
	 */
	private boolean shouldNotifyConnected(String clientId){
		return (isFocusedClient(clientId) && isCameraActive()) || isCurrentMediaClient(clientId);
	}

	private boolean shouldNotifyDisconnected(String clientId){
		return isWhitelisted(clientId) || isCurrentMediaClient(clientId);
	}

	/**
	 * Compares the stream host with the new host, and the stream port with the address's HTTP
	 * port. Any null makes the result false, so the caller treats the address as changed.
	 */
	private boolean isSameAddress(StreamInfo systemInfo, Address newAddress){
		if(systemInfo == null || systemInfo.host == null || newAddress == null || newAddress.host == null) return false;
		return systemInfo.host.equals(newAddress.host) && systemInfo.port == newAddress.portHttp;
	}

	/**
	 * The comparison is strict. With an event recorded at 1000, a check against 1000 gives false
	 * and the reconnect goes ahead. A later event at 3000 gives true and the reconnect is skipped.
	 * A client with no recorded event also gives false.
	 */
	final boolean wasEventAfter(String id, long timestamp){
		Long lastTs = lastEventTimes.get(id);
		if(lastTs == null){
			return false;
		} else return (lastTs > timestamp);
	}

	final String logPrefix(String id){
		return String.format(Locale.US, "[%s] ", id);
	}

	private String currentMediaClientId(){
		return app.getSettings().getBabyMonitorCameraId();
	}

	/**
	 * The first failure creates a counter set to 1; later failures add 1 to it.
	 */
	final void incrementFailure(String id){
		synchronized (failureCounts){
			if (failureCounts.containsKey(id)) {
				failureCounts.get(id).addAndGet(1);
			} else {
				failureCounts.put(id, new AtomicInteger(1));
			}
		}
	}

	private boolean isCameraActive(){
		return app.getSettings().getCameraviewPlayAudio();
	}

	/**
	 * Any exception, such as a null camera id from the settings, makes the result false instead of
	 * being thrown.
	 */
	private boolean isCurrentMediaClient(String clientId){
		boolean yes = false;
		try{
			if(isTalking()){
				yes = currentMediaClientId().equals(clientId);
			}
		}catch (Exception e){
		}
		return yes;
	}

	private boolean isTalking(){
		return app.getSettings().getBabyMonitorModeEnabled();
	}


	private boolean isFocusedClient(String clientId){
		return cameraViewFocused && app.getPendingValue().equals(clientId);
	}

	private boolean isNetworkConnected(){
		return app.getHub().isConnected();
	}

	/**
	 * Reads the live state from the camera store, so a reconnect goes ahead only if the client is
	 * still disconnected and still focused when the timer fires.
	 */
	final boolean isDisconnectedClient(String id) {
		MediaClient.ConnectionState connectionState = app.getLocalService().getCameraStore().getConnectionState(id);
		return connectionState == MediaClient.ConnectionState.Disconnected && isFocusedAndVisible(id);
	}

	private boolean isDirectFocusedClient(String clientId){
		return directMode && app.getSettings().getCameraviewCameraId().equals(clientId);
	}

	final boolean isFocusedAndVisible(String id) {
		return (cameraViewFocused && app.getPendingValue().equals(id));
	}

	final void notifyClientConnected(String clientId){
		if(shouldNotifyConnected(clientId))
			notifyClientConnectedCallback(clientId);
	}


	final void notifyClientCreated(String clientId){
		if(shouldNotifyDisconnected(clientId)){
			notifyClientStopped(clientId);
		}
	}

	/**
	 * Only clients that already have a counter are reset. This is called while switchToHttpClient
	 * holds the same lock, which Java's reentrant monitors allow.
	 */
	private void resetFailure(String id){
		synchronized (failureCounts) {
			if (failureCounts.containsKey(id)) {
				failureCounts.put(id, new AtomicInteger(0));
			}
		}
	}

	/**
	 * For 5 minutes (300000 ms) after an HTTP switch, the result is false. For example, after a
	 * switch at 0, a check at 120000 gives 180 seconds to go and returns false. At 400000 the
	 * entry is removed and the usual network, mode and talking checks decide.
	 */
	private boolean isDirectConnectionMode(String mcId) {
		synchronized (httpSwitchTimes) {
			if(httpSwitchTimes.containsKey(mcId)){
				long time = System.currentTimeMillis();
				long timestamp = httpSwitchTimes.get(mcId);
				if(time - timestamp <= 5*60*1000) {
					long secsToGo = (timestamp + 5*60*1000 - time)/1000l;
					String message = logPrefix(mcId) + "detected valid NEED_TO_USE_HTTP_MEDIA_CLIENT flag, " + secsToGo + " seconds to go";
					return false;
				}else{
					String message = logPrefix(mcId) + "detected outdated NEED_TO_USE_HTTP_MEDIA_CLIENT, remove";
					httpSwitchTimes.remove(mcId);
				}
			}
		}
		return isNetworkConnected() && !directMode && (!isTalking() || isLocalMediaClient());
	}


	//--------------------------executor wrapping------------------------------------------------
	private void runOnEventExecutor(Runnable runnable){
		synchronized (eventExecutor){
			eventExecutor.submit(runnable);
		}
	}


	private void runOnCallbackExecutor(Runnable runnable){
		synchronized (callbackExecutor){
			callbackExecutor.submit(runnable);
		}
	}

	/**
	 * The threshold is 3. The third counted failure records the switch time and sets the counter
	 * back to 0, so three more failures are needed to renew the switch.
	 */
	final void switchToHttpClient(String id){
		synchronized (failureCounts){
			if(!failureCounts.containsKey(id)) return;
			int count = failureCounts.get(id).get();
			if(count >= 3){
				String message = logPrefix(id) + " NEED TO SWITCH TO HTTP CLIENT";
				httpSwitchTimes.put(id, System.currentTimeMillis());
				resetFailure(id);
			}
		}
	}

	//-----------------------------interface CALLBACKS--------------------------

	void notifyConnectionMode(final CameraConfig config, final boolean direct){
		// Each callback below captures its arguments and runs the listener method on the callback
		// thread.
		runOnCallbackExecutor(new Runnable() {
			@Override
			public void run() {
				listener.onConnectionModeChanged(config, direct);
			}
		});
	}

	void notifyClientRemoved(final String id) {
		runOnCallbackExecutor(new Runnable() {
			@Override
			public void run() {
				listener.onClientRemoved(id);
			}
		});
	}


	void notifyClientAdded(final String id) {
		runOnCallbackExecutor(new Runnable() {
			@Override
			public void run() {
				listener.onClientAdded(id);
			}
		});
	}

	void notifyClientConnectedCallback(final String id) {
		runOnCallbackExecutor(new Runnable() {
			@Override
			public void run() {
				listener.onClientConnected(id);
			}
		});
	}

	void notifyClientStopped(final String id) {
		runOnCallbackExecutor(new Runnable() {
			@Override
			public void run() {
				listener.onClientStopped(id);
			}
		});
	}

	void notifyClientInterrupted(final String id) {
		runOnCallbackExecutor(new Runnable() {
			@Override
			public void run() {
				listener.onClientInterrupted(id);
			}
		});
	}

	@Override
	public void onConnectionStateChanged(final String clientId, MediaClient.ConnectionState state) {
		final MediaClient.ConnectionState theState = state;
		// The time is taken on the caller's thread before queueing, so it matches the order in
		// which events arrived.
		long timestamp = System.currentTimeMillis();

		runOnEventExecutor(new ConnectionStateTask(this, clientId, timestamp, theState));


	}

	@Override
	public void onMediaClientDeleted(String clientId) {
		String message = logPrefix(clientId) + "handle media-client deleted";
	}

	@Override
	public void onAudioStateChanged(final String id, final MediaClient.AudioState state) {
		String message = logPrefix(id) + "handle audio-state changed: " + state;
	}

	@Override
	public void onBabyMonitorModeEnabled(String babyMonitorMediaClientId) {
		String message = "handle baby-monitor-mode enabled: " + babyMonitorMediaClientId;
		if(cameraViewFocused){
			notifyClientConnectedCallback(babyMonitorMediaClientId);
		}
	}

	@Override
	public void onDecoderStateChanged(final String id, final Decoder.State state) {
		runOnEventExecutor(new Runnable() {
			@Override
			public void run() {
				String message = logPrefix(id) + "handle decoder-state changed: " + state;
				// A decoder error is treated as an interrupted connection. It goes back through
				// onConnectionStateChanged, so it is queued behind the current work instead of
				// being handled inline.
				if(state == Decoder.State.Error) {
					onConnectionStateChanged(id, MediaClient.ConnectionState.ConnectionInterrupted);
				}
			}
		});
	}

	@Override
	public void onAddressChanged(final String clientId, final Address newAddress) {
		runOnEventExecutor(new Runnable() {
			@Override
			public void run() {
				String message = clientId + ", " + newAddress;
				// Address changes matter only for the client currently shown.
				if (isDirectFocusedClient(clientId) || isFocusedClient(clientId)) {
					boolean clientExists = app.getLocalService().getCameraStore().hasOngoingStreams(clientId);
					StreamInfo systemInfo = app.getLocalService().getCameraStore().getConnectionParams(clientId);
					if (clientExists) {
						// If the client has ongoing streams and the new address is invalid, the
						// client is removed.
						if (Address.isNullOrInvalid(newAddress)) {
							//delete existing media-client
							notifyClientRemoved(clientId);

						} else if (isSameAddress(systemInfo, newAddress)) {
							//nothing has changed in address => do nothing
							return;
						} else {
							// The client is removed, and after 1200 ms it is added again, but only
							// if the hub is still connected at that point.
							notifyClientRemoved(clientId);

							SystemClock.sleep(1200);
							if (!app.getHub().isConnected()) {
								return;
							}
							notifyClientAdded(clientId);
						}
					} else {
						//valid address and currently no media-client active
						if (Address.isNotNullAndIsValid(newAddress)) {
							//create media-client
							if (app.getHub().isConnected()) {
								notifyClientAdded(clientId);
							}
						}
					}
				}
			}
		});
	}


	@Override
	public void onCameraViewFocusChanged(final boolean isFocused) {
		runOnEventExecutor(new Runnable() {
			@Override
			public void run() {
				String message = "handle camera-view-activity focus changed: " + isFocused;
				// The client id is read from the pending value before the focus flag changes.
				final String clientId = app.getPendingValue();
				cameraViewFocused = isFocused;
				boolean clientExists = app.getLocalService().getCameraStore().hasOngoingStreams(clientId);
				boolean isTalking = app.getSettings().getBabyMonitorModeEnabled();
				if (isFocused) {
					if (!clientExists && app.getHub().isConnected())
						notifyClientAdded(clientId);
				} else {
					message = logPrefix(clientId) + "lost focus, wait a second in case of rotation...";
					// Runs off the event thread so the 2500 ms wait blocks nothing else. If focus
					// comes back to the same client within that wait, nothing happens. Otherwise
					// the client is interrupted in talking mode and removed in any other mode.
					new Thread(){
						@Override
						public void run() {
							SystemClock.sleep(2500);
							if(cameraViewFocused && clientId.equals(app.getPendingValue())){
								String threadMessage = logPrefix(clientId) + "again visible in camera-view-activity, do nothing";
							} else if(app.getSettings().getBabyMonitorModeEnabled()){
								String threadMessage = logPrefix(clientId) + "camera needs to stop talk";
								notifyClientInterrupted(clientId);
							} else{
								String threadMessage = "need to delete media-client with id " + clientId;
								notifyClientRemoved(clientId);
							}

						}
					}.start();
				}
			}
		});

	}

	@Override
	public void onMediaClientCreated(final String clientId) {
		runOnEventExecutor(new Runnable() {
			@Override
			public void run() {
				String message = logPrefix(clientId) + "handle media-client created";
				// The same pair of checks as the Connected case in ConnectionStateTask.
				notifyClientCreated(clientId);
				notifyClientConnected(clientId);
			}
		});
	}


	@Override
	public void onVideoStateChanged(final String id, final MediaClient.VideoState stateParam) {
		String message = logPrefix(id) + "handle video-state changed: " + stateParam;
	}

	@Override
	public void onRecordingStateChanged(String mediaClientId, MediaClient.RecordState state) {
		String message = logPrefix(mediaClientId) + "handle recording-state changed: " + state;
	}

	@Override
	public void onPingResult(final String clientId, final boolean reachable) {
		runOnEventExecutor(new Runnable() {
			@Override
			public void run() {
				String message = logPrefix(clientId) + "handle ping result: " + reachable;
				// Only the shown client or the current talking client is handled. If it is
				// reachable, its connection mode is reported; if not, it is added again while the
				// hub is connected.
				if (isDirectFocusedClient(clientId) || isFocusedClient(clientId) || isCurrentMediaClient(clientId)) {
					if (reachable) {
						boolean nowDirect = isDirectConnectionMode(clientId);
						String message2 = "  --> direct-connection-mode = " + nowDirect;
						CameraConfig cc = app.getConnectionFactory().getCamera(clientId);
						String currentId = cc.id;
						String usedId = cc.id;
						notifyConnectionMode(cc, nowDirect);
					} else {
						if (app.getHub().isConnected()) {
							notifyClientAdded(clientId);
						}
					}
				}
			}
		});
	}


	@Override
	public void onNetworkConnectionChanged(final boolean connected) {
		runOnEventExecutor(new Runnable() {
			@Override
			public void run() {
				String message = "handle network connection state changed: connected=" + connected;
				if (cameraViewFocused) {
					// Uses the camera-view camera id from the settings, whereas the focus handler
					// uses the pending value.
					final String clientId = app.getSettings().getCameraviewCameraId();
					boolean clientExists = app.getLocalService().getCameraStore().hasOngoingStreams(clientId);
					if (connected && !clientExists) {
						notifyClientAdded(clientId);
					} else if (!connected && clientExists) {
						notifyClientRemoved(clientId);
					}
				}
			}
		});
	}
}
