/*
 * Keeps a map of live camera connections keyed by camera id and turns parameter, reset and release
 * requests into start, reconfigure or stop actions. Those actions run later on one static
 * single-thread executor that every instance shares. Starting a connection attaches a callback
 * that feeds per-camera and total frame and byte counters in the application's throttle. The same
 * callback fans connection events out to registered listeners on the main thread. The total
 * counters run only while at least one connection exists. The listener list has its own monitor,
 * separate from the manager's.
 */
package com.ixtaria.occm.core.service.camera.check;

import app.device.util.AppUtils;
import camera.probe.RawResponse;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.camera.ConnectionParams;
import com.ixtaria.occm.core.service.camera.ConnectionRegistry;
import com.ixtaria.occm.core.service.camera.DeviceStatus;
import com.ixtaria.occm.core.service.camera.CameraConnection;
import com.ixtaria.occm.ui.activities.camera.RateTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Keeps one CameraConnection per camera id, starts and stops rate counters along with them, and
 * forwards client events to registered listeners on the main thread. The watchers map is read and
 * written only under this object's monitor.
 */
public class DefaultWatcherManager implements ConnectionRegistry {

    /**
     * Pairs a camera id with a frame so a runnable on the main thread can take the data from
     * pendingEvents instead of capturing it directly.
     */
    class PendingEvent {

        PendingEvent(String cameraId, RawResponse frame) {
            this.cameraId = cameraId;
            this.frame = frame;
        }

        String cameraId;
        RawResponse frame;
    }

    /**
     * Holds at most one connection per camera id; isActive reports whether an id has a key here.
     */
    private final Map<String, CameraConnection> watchers = new HashMap<>();
    /**
     * Guarded by its own monitor; addListener ignores a listener that is already present by
     * equals.
     */
    private final List<RegistryListener> listeners = new ArrayList<>();
    /**
     * Filled lazily by fpsKey so that start, addValue and stop all use the same key string for a
     * camera; bitrateKeys works the same way for byte counts.
     */
    private final Map<String, String> fpsKeys = new HashMap<>();
    private final Map<String, String> bitrateKeys = new HashMap<>();
    /**
     * Static, so every instance queues its posted work on one thread, and tasks run in the order
     * they were submitted.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Gets one entry for each listener each time notifyFrameReceived runs; main-thread runnables
     * drain it.
     */
    private final BlockingQueue<PendingEvent> pendingEvents = new LinkedBlockingQueue<>();
    private OccmApplication app;

    /**
     * Returns null when the id has no connection, and the callers treat that as inactive.
     */
    private CameraConnection getWatcher(String cameraId) {
        synchronized (this) {
            return watchers.get(cameraId);
        }
    }

    private void onWatchersChanged() {
    }

    /**
     * Does nothing for an id that already has a connection, so a repeated start never replaces or
     * restarts a running connection.
     */
    private void startWatcher(CameraConfig config, ConnectionParams params) {

        synchronized (this) {

            if (watchers.containsKey(config.id)) {
                String.format(Locale.US, "%s, -> exists already, skip!", config.id);
                return;
            }

            CameraConnection watcher = new CameraMonitor(app, config.id, params, app.getSessionResetter().getOrCreateClient(config.id));
            watchers.put(config.id, watcher);
            // The callback is attached before start so that events raised once the connection runs
            // reach the counters and listeners.
            watcher.addListener(createWatcherCallback(config.id));
            watcher.start();

            // setup throttle for this camera
            app.getThrottle().start(bitrateKey(config.id), createBitrateListener());
            app.getThrottle().start(fpsKey(config.id), createFpsListener());

            // A size of one means this camera is the first, so the total counters start once here;
            // stopWatcher stops them when the count drops back to zero.
            if (watchers.size() == 1) {
                app.getThrottle().start(totalFpsKey(), createTotalFpsListener());
                app.getThrottle().start(totalBitrateKey(), createTotalBitrateListener());
            }

            String.format(Locale.US, "%d active watcher(s)", watchers.size());
            notifyWatcherStarted(config.id);
            onWatchersChanged();
        }
    }

    /**
     * For an id with no connection nothing changes and listeners are not told.
     */
    private void stopWatcher(String cameraId) {

        synchronized (this) {

            if (watchers.containsKey(cameraId)) {

                CameraConnection watcher = watchers.get(cameraId);
                // The connection is stopped before its map entry goes, and its per-camera counters
                // are stopped by the same cached key strings used to start them.
                watcher.stop();
                watchers.remove(cameraId);

                app.getThrottle().stop(bitrateKey(cameraId));
                app.getThrottle().stop(fpsKey(cameraId));
                if (watchers.size() == 0) {
                    app.getThrottle().stop(totalFpsKey());
                    app.getThrottle().stop(totalBitrateKey());
                }

                String.format(Locale.US, "%d active watcher(s) left", watchers.size());
                notifyWatcherRemoved(cameraId);
                onWatchersChanged();

            } else {
                String.format(Locale.US, "has no watcher with id %s", cameraId);
            }
        }
    }

    /**
     * The Future from submit is not kept, so an exception thrown by the task stays in that Future
     * and is not seen by the caller.
     */
    private void post(Runnable runnable) {
        synchronized (executor) {
            executor.submit(runnable);
        }
    }

    public DefaultWatcherManager(OccmApplication app) {
        this.app = app;
    }

    /**
     * Leaves everything unchanged when the camera has no connection; otherwise hands the new
     * parameters to the existing connection.
     */
    private void reconfigureWatcher(String cameraId, ConnectionParams params) {
        String.format(Locale.US, "set watcher configuration: %s, %s", cameraId, params.toString());
        CameraConnection watcher = getWatcher(cameraId);
        if (watcher == null) {
            String.format(Locale.US, "failed to set configuration: no watcher with id=%s", cameraId);
            return;
        }
        watcher.setParams(params);
        onWatchersChanged();
    }

    /**
     * Returns at once, and the change happens later on the executor. Usable parameters reconfigure
     * an active camera or start an inactive one. Unusable parameters stop an active camera and do
     * nothing for an inactive one.
     */
    @Override
    public void setConnectionParams(final CameraConfig camera, final ConnectionParams params) {
        String.format(Locale.US, "%s <-- %s", camera.id, params.toString());
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // build watcher and start
                    if (params.isUsable()) {
                        if (isActive(camera.id)) {
                            reconfigureWatcher(camera.id, params);
                        } else {
                            startWatcher(camera, params);
                        }
                    } else {
                        if (isActive(camera.id)) {
                            stopWatcher(camera.id);
                        }
                    }

                }
            }
        });
    }

    /**
     * Returns -1 for a camera with no connection, otherwise that connection's phase.
     */
    @Override
    public int getCount(String cameraId) {
        synchronized (this) {
            CameraConnection watcher = getWatcher(cameraId);
            return watcher == null ? -1 : watcher.getPhase();
        }
    }

    @Override
    public synchronized boolean isActive(String cameraId) {
        return watchers.keySet().contains(cameraId);
    }

    /**
     * Null means the camera has no connection, not that the connection has no parameters.
     */
    @Override
    public ConnectionParams getConnectionParams(String cameraId) {
        synchronized (this) {
            CameraConnection watcher = getWatcher(cameraId);
            return watcher == null ? null : watcher.getParams();
        }
    }

    @Override
    public DeviceStatus getDeviceStatus(String cameraId) {
        synchronized (this) {
            CameraConnection watcher = getWatcher(cameraId);
            return watcher == null ? null : watcher.getStatus();
        }
    }

    /**
     * The reset runs later on the executor, so a connection stopped in the meantime is skipped and
     * nothing is reset.
     */
    @Override
    public void clearState(final String cameraId) {
        String.format(Locale.US, "schedule force-reload-camera-state-info: %s", cameraId);
        post(new Runnable() {
            @Override
            public void run() {
                CameraConnection watcher = getWatcher(cameraId);
                if (watcher == null) {
                    String.format(Locale.US, "force reload camera-state-info: no active watcher with id=%s", cameraId);
                    return;
                }

                watcher.reset();
            }
        });
    }

    @Override
    public synchronized void releaseAll() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // The key set is copied because stopWatcher removes entries from watchers, and
                    // removing from the live key set while iterating it would throw
                    // ConcurrentModificationException.
                    for (String cameraId : new HashSet<String>(watchers.keySet())) {
                        stopWatcher(cameraId);
                    }
                }
            }
        });
    }

    @Override
    public void addListener(RegistryListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                String.format(Locale.US, "subscribe: added listener, new count is %d", listeners.size());
            }
        }
    }

    @Override
    public void removeListener(RegistryListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                String.format(Locale.US, "unsubscribe: new count is %d", listeners.size());
            }
        }
    }

    /**
     * For camera id "7" this builds "watcher_7_fps" on the first call and then returns the same
     * cached string.
     */
    private String fpsKey(String cameraId) {
        String key;
        key = fpsKeys.get(cameraId);
        if (key == null) {
            key = "watcher_" + cameraId + "_fps";
            fpsKeys.put(cameraId, key);
        }
        return key;
    }

    private String bitrateKey(String cameraId) {
        String key;
        key = bitrateKeys.get(cameraId);
        if (key == null) {
            key = "watcher_" + cameraId + "_bitrate";
            bitrateKeys.put(cameraId, key);
        }
        return key;
    }

    /**
     * One key shared by all cameras, so every camera's frames add to the same total counter.
     */
    private String totalFpsKey() {
        return "watchers_total_fps";
    }

    private String totalBitrateKey() {
        return "watchers_total_bitrate";
    }

    private RateTracker.RateListener createFpsListener() {

        return new RateTracker.RateListener() {

            @Override
            public void onRate(final String key, float rate) {
            }
        };
    }

    private RateTracker.RateListener createTotalFpsListener() {

        return new RateTracker.RateListener() {

            @Override
            public void onRate(final String key, final float rate) {
            }
        };
    }

    private RateTracker.RateListener createBitrateListener() {
        return new RateTracker.RateListener() {
            @Override
            public void onRate(final String key, final float rate) {
            }
        };
    }

    private RateTracker.RateListener createTotalBitrateListener() {
        return new RateTracker.RateListener() {
            @Override
            public void onRate(final String key, final float rate) {
            }
        };
    }

    /**
     * Maps connection events to registry events: recording to onEnabledChanged, muted to
     * onActiveChanged, status to onStatusChanged and disconnect to onClosed.
     */
    private CameraConnection.ConnectionListener createWatcherCallback(final String cameraId) {

        return new CameraConnection.ConnectionListener() {

            @Override
            public void onDataReceived(RawResponse frame) {

                // Frames with zero length or no data are dropped before counting. A 1200-byte
                // frame adds 1 to both frame counters and 1200 to both byte counters.
                if (frame.length == 0) {
                    return;
                }

                if (frame.data == null) {
                    return;
                }

                app.getThrottle().addValue(fpsKey(cameraId), 1);
                app.getThrottle().addValue(bitrateKey(cameraId), frame.length);
                app.getThrottle().addValue(totalFpsKey(), 1);
                app.getThrottle().addValue(totalBitrateKey(), frame.length);

                notifyFrameReceived(cameraId, frame);
            }

            @Override
            public void onTalkingChanged(boolean talking) {
            }

            @Override
            public void onDisconnected() {
                // Only tells listeners that the connection closed; the map entry stays, so
                // isActive still returns true until stopWatcher runs.
                notifyWatcherStopped(cameraId);
            }

            @Override
            public void onRecordingChanged(boolean recording) {
                notifyConnectionChanged(cameraId, recording);
            }

            @Override
            public void onStatusChanged(DeviceStatus status) {
                notifyCameraState(cameraId, status);
            }

            @Override
            public void onMutedChanged(boolean muted) {
                notifyStatusChanged(cameraId, muted);
            }

        };
    }

    /**
     * Posts a single runnable that walks the listeners on the main thread, while the other notify
     * methods post one runnable per listener while holding the lock.
     */
    private void notifyCameraState(final String cameraId, final DeviceStatus status) {

        AppUtils.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (RegistryListener listener : listeners) {
                        listener.onStatusChanged(cameraId, status);
                    }
                }
            }
        });
    }

    private void notifyStatusChanged(final String cameraId, final boolean activeStatus) {
        synchronized (listeners) {
            for (final RegistryListener listener : listeners) {
                AppUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onActiveChanged(cameraId, activeStatus);
                    }
                });
            }
        }
    }

    private void notifyConnectionChanged(final String cameraId, final boolean status) {
        synchronized (listeners) {
            for (final RegistryListener listener : listeners) {
                AppUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEnabledChanged(cameraId, status);
                    }
                });
            }
        }
    }

    /**
     * With two listeners, one call queues two identical events and schedules two runnables. The
     * pairing depends on the runnables running in the order their events were added, and remove
     * throws NoSuchElementException if the queue is empty.
     */
    private void notifyFrameReceived(final String cameraId, final RawResponse packet) {
        synchronized (listeners) {
            for (final RegistryListener listener : listeners) {
                // one queued event per posted runnable; each runnable takes the oldest one
                pendingEvents.add(new PendingEvent(cameraId, packet));
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PendingEvent pendingEvent = pendingEvents.remove();
                        listener.onDataReceived(pendingEvent.cameraId, pendingEvent.frame);
                    }
                });
            }
        }
    }

    private void notifyWatcherStopped(final String cameraId) {
        synchronized (listeners) {
            for (final RegistryListener listener : listeners) {
                AppUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosed(cameraId);
                    }
                });
            }
        }
    }

    /**
     * Called from startWatcher while the manager's monitor is held, but the listeners run later on
     * the main thread.
     */
    private void notifyWatcherStarted(final String cameraId) {
        synchronized (listeners) {
            for (final RegistryListener listener : listeners) {
                AppUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpened(cameraId);
                    }
                });
            }
        }
    }

    private void notifyWatcherRemoved(final String cameraId) {
        synchronized (listeners) {
            for (final RegistryListener listener : listeners) {
                AppUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRemoved(cameraId);
                    }
                });
            }
        }
    }
}
