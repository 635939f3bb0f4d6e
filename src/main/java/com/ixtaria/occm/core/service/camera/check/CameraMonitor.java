package com.ixtaria.occm.core.service.camera.check;

import android.os.SystemClock;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.alarm2.AlarmMonitor;
import com.ixtaria.occm.core.alarm2.AlarmMonitorFactory;
import com.ixtaria.occm.core.alarm2.AlarmState;
import com.ixtaria.occm.core.camera.CameraRepository.CameraListener;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.core.service.camera.ConnectionParams;
import com.ixtaria.occm.core.service.camera.DeviceStatus;
import com.ixtaria.occm.core.service.camera.CameraConnection;
import app.camera.CameraDevice;
import app.camera.CameraFactory;
import util.bool.TriState;
import net.jalvovia.HttpFetcher;
import net.galtator.PingUtils;
import app.device.util.NetworkStatus;
import camera.probe.ConnectionChecker;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import app.stream.CameraCodec;
import app.stream.StreamInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Monitors a camera: a polling-thread periodically runs a checklist (ping,
 * device type, credentials, serial number, alarm state) against the camera
 * and, while the serial number matches, fetches frames from it. Registered
 * listeners are notified of state changes, received frames and failures.
 */
public class CameraMonitor implements CameraConnection {

    /** Connection info of the camera */
    private StreamInfo connection;
    /**
     * getSettings supplies frames, and getUrl is compared with cameraId in the serial number
     * check.
     */
    private CameraDevice frameSource;
    /**
     * Polling pauses while this reports no connectivity.
     */
    private NetworkStatus connectivity;

    /** Source of the alarm state */
    private AlarmMonitor alarmSource;

    /** the amount of time to wait between consecutive polls */
    private long pollIntervalMs = 200;
    /**
     * This is the minimum gap, in ms, between frame requests, measured against lastFrameTime.
     */
    private long minFrameIntervalMs = 400;

    /** Log tag , contains device id/alias */
    private String logTag;

    /** Application instance reference */
    private OccmApplication app;

    /** The unique camera id */
    private String cameraId = "";

    /** The monitoring configuration of this camera. */
    private ConnectionParams config;

    /** Request handler passed to the checks, the alarm monitor and the frame source */
    private HttpFetcher fetcher;

    /** <p> Holds the the current state of this camera. The state information is
     * retrieved by polling the physical camera device.
     * </p>
     * The field is accessed via {@link #stop} , {@link #getStatus}
     */
    private DeviceStatus state = new DeviceStatus();

    /** Whether a round of checks is in progress */
    private boolean checking = false;
    /** Time (elapsed realtime, ms) of the next round of checks */
    private long nextCheckTime;
    /**
     * This guards start and stop against repeated calls.
     */
    private PowerState powerState;
    private CameraListener cameraListener = createListener();

    /** checklist items, in sequential order */
    private static final List<CheckType> checkOrder =
            Arrays.asList(
                    CheckType.Ping,
                    CheckType.DeviceType,
                    CheckType.UsernamePassword,
                    CheckType.SerialNumber,
                    CheckType.AlarmState);

    /** number of consecutive polling failures */
    private int failureCount = -1;
    /** number of polling iterations */
    private int iterationCount = -1;
    /** Holds the references to all of the current listeners that listen to
     * data events of this {@link CameraConnection} .
     */
    private final List<CameraConnection.ConnectionListener> listeners = new ArrayList<>();
    /** Poll task worker thread */
    private volatile Thread workerThread = null;
    /** Set by stopWorker() to instruct the polling-thread to terminate execution. */
    private volatile boolean stopRequested = false;
    /** When set, the next iteration resets the state and runs the checks. */
    private boolean resetPending = false;

    /** Keeps count of the received frames */
    private int frameCount = 0;
    /** Time of the last frame request */
    private long lastFrameTime = 0;
    /**
     * This executor is static, so every monitor shares one thread. Notifications from all
     * instances run one at a time, in the order they were submitted.
     */
    private static final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();

    /** Enabled states for this media client */
    private enum PowerState
    {
        On,
        Off
    }

    /** Checks performed on the camera */
    enum CheckType {
        /**
         * None is a sentinel. It is never in checkOrder, and performChecks skips it.
         */
        None,
        Ping,
        DeviceType,
        UsernamePassword,
        SerialNumber,
        AlarmState
    }

    /**
     * Class constructor - builds a new media source
     *
     * @param app the application instance
     * @param cameraId unique camera id
     * @param config the s connection config
     * @param fetcher http request handler
     */
    CameraMonitor(
            OccmApplication app, String cameraId,
            ConnectionParams config,
            HttpFetcher fetcher)
    {
        // app and cameraId must be set before createConnection, which looks the camera up by id.
        this.app = app;
        this.cameraId = cameraId;
        this.config = config;
        this.fetcher = fetcher;
        // The connection is built before the alarm monitor and frame source, because both receive
        // it.
        connection = createConnection(config);

        logTag = "[ " + this.cameraId + " ] ";
        final String logHeader = logTag + "constructor: ";
        String msg = logHeader + "camera-id=" + this.cameraId;
        powerState = PowerState.Off;
        connectivity = app.getHub();
        alarmSource = AlarmMonitorFactory.create(app, this.cameraId, connection, fetcher);

        frameSource = CameraFactory.create(connection, fetcher);
    }

    /**
     * Frames are requested only while relay is allowed and the credentials were accepted, and at
     * least minFrameIntervalMs after the previous request.
     */
    private boolean isCaptureDue(long currentTime) {
        return config.relayAllowed &&
                (state.userPasswordOk == TriState.True) &&
                ((currentTime - lastFrameTime) >= minFrameIntervalMs);
    }

    private boolean performCheck(StreamInfo camera, CheckType check, DeviceStatus d) {

        final String logHeader = logTag + "perform check: ";

        String msg = logHeader + check;
        boolean result = false;
        switch (check) {
            case Ping:
                result = PingUtils.pingHost(camera.host, camera.port);
                d.ping = TriState.fromBoolean(result);
                break;
            case DeviceType:
                final CameraCodec codec = ConnectionChecker.detectCameraType(
                        camera.host,
                        camera.port,
                        fetcher);
                // The check passes only if the detected codec equals the configured camera type.
                result = (camera.type == codec);
                d.devTypeOk = TriState.fromBoolean(result);
                break;
            case UsernamePassword:
                result = ConnectionChecker.checkCredentials(camera, fetcher);
                d.userPasswordOk = TriState.fromBoolean(result);
                break;
            case SerialNumber:
                String snActual = "";
                try {
                    snActual = frameSource.getSerialNumber();
                } catch (ProbeException pe) {
                    //do nothing
                }
                // A ProbeException leaves snActual as an empty string. The check passes only when
                // the value equals cameraId.
                result = snActual.equals(cameraId);
                d.snOk = TriState.fromBoolean(result);
                break;
            case AlarmState:
                final AlarmState alarmState = alarmSource.getState();
                d.alarmEnabled = alarmState.armed;
                d.alarmActive = alarmState.active;
                d.alarmFired = alarmState.fired;
                // Only a timeout fails this check. An armed or active alarm does not.
                result = !alarmState.timeout;
                break;
            default: {
                String err = logHeader
                        + "unknown/unexpected check-type value: "
                        + check;
                break;
            }
        }
        return result;
    }

    private void performChecks(StreamInfo camera, List<CheckType> checks, DeviceStatus d) {

        final String logHeader = logTag + "perform checks: ";

        String msg = logHeader + checks.toString();
        for (CheckType check : checks) {
            boolean zeroCheck = (check == CheckType.None);
            // A failed check stops this round. Listeners get the partial state, then every check
            // before the failed one in checkOrder runs again. For example, a SerialNumber failure
            // reruns Ping, DeviceType and UsernamePassword, while a Ping failure reruns nothing.
            // Each rerun list ends before the failing check, so recursion depth is bounded by
            // checkOrder.
            if (zeroCheck || performCheck(camera, check, d)) continue;
            notifyStateChanged(d);
            List<CheckType> previousChecks =
                    checksUpTo(previousCheck(check));
            if (previousChecks.size() > 0) performChecks(camera, previousChecks, d);
            break;
        }
    }

    /**
     * Given the configuration and the current state, this call returns the list
     * of checks still to perform on the camera.
     */
    private static
    List<CheckType> buildCheckList(
            ConnectionParams cfg,
            DeviceStatus current)
    {
        List<CheckType> checks = new ArrayList<>();

        if (cfg.lanAllowed)
        {
            // LAN checks are added only while lanAllowed and only if not already passed. The
            // reruns in performChecks use checkOrder and ignore this flag.
            if (current.ping != TriState.True) checks.add(CheckType.Ping);
            if (current.devTypeOk != TriState.True) checks.add(CheckType.DeviceType);
            if (current.userPasswordOk != TriState.True) checks.add(CheckType.UsernamePassword);
        }
        if (current.snOk != TriState.True) checks.add(CheckType.SerialNumber);
        // AlarmState is added on every round while p2pAllowed, because its result is never
        // retained.
        if ( cfg.p2pAllowed) checks.add(CheckType.AlarmState);

        return checks;
    }

    private
    StreamInfo createConnection(ConnectionParams cfg) {

        final CameraConfig camera =
                app.getConnectionFactory().getCamera(this.cameraId);

        // An unknown camera id yields an empty StreamInfo instead of null.
        if (camera == null)
        {
            stopWorker();
            return new StreamInfo();
        }
        final StreamInfo result = StreamInfo.copyOf(camera.getPrimaryEndpoint());
        // Host and HTTP port from the configuration override those of the camera's primary
        // endpoint.
        result.withHost(cfg.address.host);
        result.withPort(cfg.address.portHttp);
        return result;
    }

    private static
    DeviceStatus retainPassingChecks(DeviceStatus d) {
        final DeviceStatus result = new DeviceStatus();
        if (d.ping == TriState.True)
            result.ping = TriState.True;
        if (d.devTypeOk == TriState.True)
            result.devTypeOk = TriState.True;
        if (d.userPasswordOk == TriState.True)
            result.userPasswordOk = TriState.True;
        if (d.snOk == TriState.True)
            result.snOk = TriState.True;
        return result;
    }

    /**
     * Retrieves the device status (state) by running the pending checks
     * against the physical camera device.
     *
     * @param cachedState the currently state cached by this <b>media-client</b> instance
     * @return the newly checked state
     */
    private
    DeviceStatus runChecks(DeviceStatus cachedState)
    {
        // Only checks that passed are carried over. Failed and unknown results, and all alarm
        // fields, start again from DeviceStatus defaults, so the alarm state is read fresh every
        // round.
        DeviceStatus result = retainPassingChecks(cachedState);
        List<CheckType> checks = buildCheckList(config, cachedState);
        final DeviceStatus passedList = DeviceStatus.copyOf(result);
        performChecks(connection, checks, passedList);
        return passedList;
    }

    private void runLoop() {
        iterationCount = 0;
        failureCount = 0;

        boolean backupColdState = false;
        while (!stopRequested && workerThread == Thread.currentThread()) {
            SystemClock.sleep(pollIntervalMs);
            // Nothing is checked or fetched while the device has no connectivity, and such
            // iterations are not counted.
            if (stopRequested || !connectivity.isConnected()) continue;

            final long time = SystemClock.elapsedRealtime();
            if (shouldPoll(time)) {
                iterationCount++;
                final String logHeader = logTag + "loop iteration n." + iterationCount;

                final String msg = logHeader;

                setChecking(true);
                DeviceStatus state = runChecks(this.state);
                // Frames are fetched between rounds only while the latest round confirmed the
                // serial number.
                backupColdState = state.snOk == TriState.True;

                if (state.ping != TriState.True) failureCount++;
                else failureCount = 0;
                // The delay uses failureCount as set by the ping result just above. Changes
                // updateState makes to failureCount only affect the following round.
                nextCheckTime = time + getRetryDelay();

                // updateState compares against the previous this.state, so it has to run before
                // copyFrom. Otherwise every round would look unchanged.
                updateState(state);
                this.state.copyFrom(state);
                setChecking(false);

                notifyStateChanged(state);
            } else if (!stopRequested && backupColdState) {
                final long now = SystemClock.elapsedRealtime();
                if (isCaptureDue(now)) {
                    // The request time is stored before the request, so failed requests are also
                    // spaced by minFrameIntervalMs.
                    lastFrameTime = now;
                    try {
                        final RawResponse frame = frameSource.getSnapshot();
                        frameCount++;
                        failureCount = 0;
                        notifyFrameReceived(frame);
                    } catch (ProbeException pe) {
                        // Clearing the cached state makes the next round run every check again.
                        this.state.reset();
                        failureCount++;
                        notifyFailure();
                    }
                }
            }
        }
    }

    /**
     * Schedules a given (runnable) action for execution on the shared executor.
     */
    private void runOnExecutor(Runnable action) {
        synchronized (executor) {
            executor.submit(action);
        }
    }

    /**
     * Listeners are notified only on an actual change, so repeated calls with the same value send
     * nothing.
     */
    private void setChecking(boolean value) {
        if (value == checking) return;
        checking = value;
        notifyCheckingChanged(checking);
    }

    /** starts separate polling-thread */
    private synchronized void startWorker() {

        stopRequested = false;
        final Thread previous = workerThread;
        workerThread = new Thread() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // While the loop runs, this monitor receives camera updates from the connection
                // factory (new credentials), and it stops listening when the loop ends.
                app.getConnectionFactory().addListener(cameraListener);
                runLoop();
                app.getConnectionFactory().removeListener(cameraListener);
            }
        };
        workerThread.start();
    }

    /** requests the polling-thread to stop and waits for it on a separate thread */
    private synchronized void stopWorker() {

        stopRequested = true;
        final Thread worker = workerThread;
        Thread monitorShutdown = new Thread() {
            @Override
            public void run() {

                final String logHeader = logTag + "request to stop ";
                // stopWorker returns at once, and the waiting happens on this thread.
                if (worker != null && worker.isAlive()) {
                    String yet = logHeader + "yet stopping";
                    while (worker.isAlive()) SystemClock.sleep(50);
                }
                String done = logHeader + "done";
            }
        };
        monitorShutdown.start();
    }

    private void notifyMotionAlarm(final boolean alarmed) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // The listeners lock is taken because addListener and the polling thread also use
                // this list.
                synchronized (listeners) {
                    for (CameraConnection.ConnectionListener l : listeners) l.onRecordingChanged(alarmed);
                }
            }
        });
    }

    /**
     * Notifies registered listeners of a new camera state.
     */
    private void notifyStateChanged(final DeviceStatus state) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CameraConnection.ConnectionListener l : listeners) l.onStatusChanged(state);
                }
            }
        });
    }

    /**
     * Notifies registered listeners whether the camera accepts the credentials
     * (true) or could not be queried (false).
     */
    private void notifyCameraOnline(final boolean muted) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CameraConnection.ConnectionListener l : listeners) l.onMutedChanged(muted);
                }
            }
        });
    }

    /**
     * Notifies registered listeners of a received frame, on the calling thread.
     */
    private void notifyFrameReceived(final RawResponse data) {
        // Unlike the other notifications, this runs on the polling thread. Slow listeners delay
        // the next poll.
        synchronized (listeners) {
            for (CameraConnection.ConnectionListener l : listeners) l.onDataReceived(data);
        }
    }

    /**
     * Notifies registered listeners that fetching a frame failed.
     */
    private void notifyFailure() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CameraConnection.ConnectionListener l : listeners) l.onDisconnected();
                }
            }
        });
    }

    private void notifyCheckingChanged(final boolean checking) {

        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CameraConnection.ConnectionListener l : listeners) l.onTalkingChanged(checking);
                }
            }
        });
    }

    private CameraListener createListener() {
        return new CameraListener() {
            @Override
            public void onCameraAdded(CameraConfig camera) {

            }

            @Override
            public void onCameraUpdated(CameraConfig camera) {
                // Only updates for this camera id change the credentials.
                if (camera.id.equals(cameraId)) {
                    camera.toString();
                    updateCredentials(camera.credentials);
                }
            }

            @Override
            public void onCameraRemoved(CameraConfig camera) {

            }
        };
    }

    /** The retry delay to use between consecutive polling iterations */
    private int getRetryDelay() {
        // With failureCount 0 the delay is 3 s. Counts 1 to 3 retry after 1 s, 4 to 5 after 5 s, 6
        // to 8 after 8 s, and 9 or more after 13 s.
        if (failureCount == 0) return 3000;
        if (failureCount <= 3) return 1000;
        if (failureCount <= 5) return 5000;
        if (failureCount <= 8) return 8000;
        return 13000;
    }

    // ----------------------------------------------------------------------------------------------------
    // utilities
    // ----------------------------------------------------------------------------------------------------

    private List<CheckType> checksUpTo(CheckType lastCheck) {
        final List<CheckType> result = new ArrayList<>();
        // None yields an empty list, which ends the rerun chain in performChecks.
        if (lastCheck == CheckType.None) return result;
        for (CheckType check : checkOrder) {
            result.add(check);
            if (check == lastCheck) break;
        }
        return result;
    }

    private CheckType previousCheck(CheckType check) {
        // The check must be in checkOrder. The first entry maps to None.
        final int index = checkOrder.indexOf(check);
        String msg = "previous check : " + check.toString();
        if (index == 0) return CheckType.None;
        return checkOrder.get(index - 1);
    }


    /**
     * Updates the status of this (physical) camera, then informs interested
     * clients (if any).
     */
    private void updateState(DeviceStatus state) {

        // An unchanged state leaves failureCount and listeners untouched.
        if (state.equals(this.state)) {
            String s = "camera-state remains unchanged: " + state.toString();
            return;
        }
        final String logHeader = logTag;
        String s1 = logHeader + "new camera-state: " + state.toString();
        if (state.userPasswordOk == TriState.True) {

            failureCount = 0;
            // Online is reported only on the transition to accepted credentials, not on every
            // round.
            if (this.state.userPasswordOk != TriState.True) notifyCameraOnline(true);

            // The motion alarm is reported only when alarmFired differs from the cached value.
            if (state.alarmFired != this.state.alarmFired) {
                String s2 = logHeader + "  motion-alarm-fired state changed to "
                        + state.alarmFired;
                notifyMotionAlarm(state.alarmFired == TriState.True);
            }

        } else {

            this.failureCount++;
            String err = logHeader
                    + "  failed to retrieve camera state "
                    + ", attempt #" + this.failureCount;

            // Offline is reported when credentials stop being accepted, or on the first failure
            // after a reset of failureCount.
            if (this.state.userPasswordOk == TriState.True || this.failureCount == 1) {
                notifyCameraOnline(false);
            }
        }
    }

    /**
     * Determines if the state of this (physical) camera be polled.
     *
     * @param ts_ms the specified timestamp (milliseconds)
     */
    private boolean shouldPoll(long ts_ms) {
        boolean result = true;
        // A pending reset clears the state and forces a round immediately, whatever nextCheckTime
        // is.
        if (resetPending) {
            resetPending = false;
            state.reset();
        } else if (iterationCount != 0) result = (ts_ms >= nextCheckTime);
        return result;
    }

    /**
     * Updates the connection with the new credentials, if they are valid and
     * differ from the current ones, then passes the connection to the alarm
     * monitor and to the frame source.
     *
     * @param credentials the new user+password to set
     */
    public synchronized void updateCredentials(Credentials credentials) {

        final String newUser = credentials.user;
        final String newpwd = credentials.password;

        final String logHeader = logTag +
                "update credentials: ";
        String msg = logHeader + credentials.toString();

        final Credentials oldCredentials =
                new Credentials(connection.user,connection.password);

        // Nothing changes when the credentials are invalid or equal the current ones.
        if (Credentials.isNotNullAndIsValid(credentials) && !credentials.equals(oldCredentials)) {

            connection.user = credentials.user;
            connection.password = credentials.password;

            // Both consumers are reconfigured with the same connection object.
            alarmSource.configure(connection);
            frameSource.setStreamInfo(connection);

        }
    }

    @Override
    public synchronized void setParams(ConnectionParams params) {

        // Equal parameters are ignored entirely.
        if (params.equals(config)) return;
        String msg = "update configuration: " + params.toString();
        // The connection is rebuilt only when the address changes. Other parameter changes keep
        // the current connection.
        if (!params.address.equals(config.address)) {
            this.connection = createConnection(params);
            alarmSource.configure(this.connection);
            frameSource.setStreamInfo(this.connection);
        }
        // Toggling relay restarts the frame count reported by getPhase.
        if (params.relayAllowed != config.relayAllowed) {
            frameCount = 0;
        }
        this.config = params;
    }

    /**
     * Gets the configuration options of this object instance.
     *
     * @return the camera access data
     */
    @Override
    public synchronized ConnectionParams getParams() {
        return config;
    }

    /** Registers a listener, unless it is already registered */
    @Override
    public synchronized void addListener(CameraConnection.ConnectionListener listener) {
        synchronized (listeners) {
            // A listener registered twice would get every event twice, so duplicates are refused.
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * Gets the current state as been recently observed.
     *
     * @return the current camera state
     */
    @Override
    public synchronized DeviceStatus getStatus() {
        return state;
    }

    @Override
    public void reset() {

    }

    @Override
    public synchronized int getPhase() {
        final String logHeader = logTag;
        String msg = logHeader + "frames count = " + frameCount;
        return frameCount;
    }

    /**
     * Starts monitoring: resets the state and spawns the polling-thread that
     * drives this (periodic) camera's state monitor, then returns.
     */
    @Override
    public synchronized void start() {

        // Calling start again while on neither resets the state nor spawns a second thread.
        if (powerState == PowerState.On) return;

        state.reset();
        startWorker();

        powerState = PowerState.On;
    }

    /**
     * Stops monitoring: requests the polling-thread to terminate, resets the
     * state and drops all listeners.
     */
    @Override
    public synchronized void stop() {

        if (powerState == PowerState.Off) return;
        // The polling thread may still be finishing a round after stop returns.
        stopWorker();

        powerState = PowerState.Off;
        state.reset();
        listeners.clear();
    }

}
