/*
 * Works out each camera's current address and pushes it to one listener whenever something that
 * affects the address changes. While on, it listens to the camera repository, the connectivity
 * observer and the LAN radar. Each event becomes a task on a shared state thread. The task
 * resolves the address from the camera's primary and secondary addresses, the network state and
 * the radar state, then queues the listener call on a separate update thread. Only start registers
 * the three listeners, so no events are handled before start runs; stop unregisters them.
 */
package com.ixtaria.occm.core.service.monitor;

import app.device.util.ConnectivityObserver;
import app.device.util.NetworkStatus;
import com.ixtaria.ipcamtoolslib.LanRadar;
import com.ixtaria.ipcamtoolslib.LanRadarDevice;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.service.address.AddressStore;
import com.ixtaria.occm.core.service.background.media.logic.RuntimeAddressResolver;

import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AddressMonitorImpl implements AddressMonitor {

    /**
     * Both executors are static and single-threaded, so all monitor instances share them.
     * Resolution runs in order on one thread and listener calls in order on the other, so a slow
     * listener does not delay resolution.
     */
    private static final ScheduledExecutorService stateExecutor = Executors.newSingleThreadScheduledExecutor();
    private static final ScheduledExecutorService updateExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Changed only inside start and stop tasks, which run on the state thread.
     */
    private MonitorState state = MonitorState.Off;
    private final Object lock = new Object();

    private ConnectivityObserver cameraHub;
    private NetworkStatus network;
    private CameraRepository cameras;
    private LanRadar lanRadar;
    private Listener listener;

    private CameraRepository.CameraListener cameraListener;
    private ConnectivityObserver.Listener hubListener;
    private LanRadar.LanRadarListener lanRadarListener;

    /**
     * Only builds the listener objects and stores the collaborators. Nothing is registered or
     * resolved until start runs.
     */
    public AddressMonitorImpl(ConnectivityObserver cameraHub,
                              NetworkStatus network,
                              CameraRepository cameras,
                              AddressStore addresses,
                              LanRadar lanRadar,
                              Listener listener) {

        LanRadar.RadarState radarState = LanRadar.RadarState.Off;
        lanRadarListener = createLanRadarListener();
        hubListener = createHubListener();
        cameraListener = createCameraListener();
        this.cameraHub = cameraHub;
        this.network = network;
        this.cameras = cameras;
        this.lanRadar = lanRadar;
        this.listener = listener;
    }

    /**
     * Every listener call, including a removal sent as a null address, passes through the update
     * thread. The listener therefore sees events in the order the state thread produced them.
     */
    private void notifyAddressChanged(final String cameraId, final Address address) {
        postUpdate(new Runnable() {
            @Override
            public void run() {
                listener.onAddressChanged(cameraId, address);
            }
        });
    }

    private CameraRepository.CameraListener createCameraListener() {
        return new CameraRepository.CameraListener() {
            @Override
            public void onCameraAdded(CameraConfig camera) {
                String cameraId = camera.id;
                onCameraStatusChanged(camera);
            }

            @Override
            public void onCameraUpdated(CameraConfig camera) {
                String cameraId = camera.id;
                onCameraStatusChanged(camera);
            }

            // A removed camera is reported as a null address. The report goes through the state
            // thread first, so it comes after any resolution already queued for that camera.
            @Override
            public void onCameraRemoved(CameraConfig camera) {
                final String cameraId = camera.id;
                postState(new Runnable() {
                    @Override
                    public void run() {
                        notifyAddressChanged(cameraId, null);
                    }
                });
            }
        };
    }

    private LanRadar.LanRadarListener createLanRadarListener() {
        return new LanRadar.LanRadarListener() {
            @Override
            public void onStateChanged(LanRadar.RadarState state) {
                String msg = state.toString();
            }

            // Losing, finding or changing a radar device each re-resolves the camera whose id
            // equals the device serial, because radar presence is one input to the resolved
            // address.
            @Override
            public void onDeviceLost(String sn) {
                onCameraIdChanged(sn);
            }

            // Single-response and bulk-update events are ignored. Only found, lost and changed
            // events trigger resolution.
            @Override
            public void onDeviceResponse(LanRadarDevice device) {}

            @Override
            public void onDevicesUpdated(final Collection<LanRadarDevice> devices) {}

            @Override
            public void onDeviceFound(LanRadarDevice device) {
                onCameraIdChanged(device.sn);
            }

            @Override
            public void onDeviceChanged(String sn, LanRadarDevice oldDevice, LanRadarDevice newDevice) {
                onCameraIdChanged(sn);
            }
        };
    }

    private ConnectivityObserver.Listener createHubListener() {
        // Any connectivity change re-resolves every camera, because network state is an input for
        // all of them.
        return new ConnectivityObserver.Listener() {
            @Override
            public void onChanged() {
                refreshAll();
            }
        };
    }

    /**
     * The executor lock only serialises submission. Ordering comes from the executor having a
     * single thread.
     */
    private void postState(Runnable runnable) {
        synchronized (stateExecutor) {
            stateExecutor.submit(runnable);
        }
    }

    private void postUpdate(Runnable runnable) {
        synchronized (updateExecutor) {
            updateExecutor.submit(runnable);
        }
    }

    private void onCameraStatusChanged(final CameraConfig camera) {
        postState(new Runnable() {
            @Override
            public void run() {
                publishCamera(camera);
            }
        });
    }

    /**
     * The camera is looked up by id when the task runs, not when the event arrives, so a camera
     * deleted in between is skipped.
     */
    private void onCameraIdChanged(final String cameraId) {
        postState(new Runnable() {
            @Override
            public void run() {
                publishCameraById(cameraId);
            }
        });
    }

    /**
     * Queued rather than run inline, so a refresh requested from the start task runs after that
     * task finishes, on the same thread.
     */
    private void refreshAll() {
        postState(new Runnable() {
            @Override
            public void run() {
                for (CameraConfig camera : cameras.getCameras()) {
                    publishCamera(camera);
                }
            }
        });
    }

    /**
     * Resolves from the config passed in, not from a fresh lookup. Inputs are the connected and
     * mobile flags from NetworkStatus, whether the radar is on, and whether the radar currently
     * sees this camera id. Every call notifies, even when the address is unchanged.
     */
    private void publishCamera(CameraConfig camera) {
        cameras.getPrimaryAddress(camera.id);
        Address address = RuntimeAddressResolver.resolveRuntimeAddress(camera.primaryAddress, camera.secondaryAddress,
                network.isConnected(), network.isMobile(), lanRadar.getState() == LanRadar.RadarState.On,
                lanRadar.containsDevice(camera.id));

        String msg = "update " + camera.id + ": " + Address.toString(address);
        notifyAddressChanged(camera.id, address);
    }

    private void publishCameraById(String cameraId) {
        CameraConfig camera = this.cameras.getCamera(cameraId);
        // An unknown id produces no event, so a radar device whose serial matches no camera is
        // ignored.
        if (camera == null) {
            String msg = "update " + cameraId + ": no camera exists with such id";
            return;
        }

        publishCamera(camera);
    }

    @Override
    public void start() {
        // Registration is posted, so it runs after any tasks already queued. Calling start twice
        // registers only once, because the second task sees state On.
        postState(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (state != MonitorState.On) {
                        cameras.addListener(cameraListener);
                        cameraHub.addListener(hubListener);
                        lanRadar.addListener(lanRadarListener);
                        state = MonitorState.On;
                        // Resolves every camera once, so the listener has a starting value before
                        // any change event arrives.
                        refreshAll();
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        // Unregisters in a queued task, so events queued before stop are still published. Stopping
        // a monitor that is already Off does nothing.
        postState(new Runnable() {
            @Override
            public void run() {
                synchronized (state) {
                    if (state == MonitorState.On) {
                        state = MonitorState.Off;
                        cameras.removeListener(cameraListener);
                        cameraHub.removeListener(hubListener);
                        lanRadar.removeListener(lanRadarListener);
                    }
                }
            }
        });
    }
}
