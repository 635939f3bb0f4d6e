/*
 * Changes a camera's UPnP setting on a worker thread and moves the camera to new ports, reporting
 * each step and the outcome to a Listener. setUpnp stores the listener and starts runUpnpChange,
 * which checks the camera's identity and addresses and reads its current UPnP flag. It then picks
 * ports with computePorts, drawing fresh blocks through findFreePorts and PortRegistry, and pushes
 * them to the camera with applyUpnp. Finally it writes new addresses to the CameraRepository and
 * polls until the camera and repository reflect them. The H264 and MPEG codec types use different
 * camera APIs, and failures travel as UpnpException carrying an UpnpError.
 */
package com.ixtaria.occm.core.camera2;

import app.camera.adapter.CameraAdapter;
import app.camera.model2.SetupProgress;
import app.camera.model2.UpnpSettings;
import app.device.util.DataSource;
import camera.probe.CameraControl;
import camera.probe.ConnectionChecker;
import camera.probe.error.ProbeException;
import device.camera.api.CameraApi;
import camera.probe.model.H264Response;
import camera.probe.model.NetworkSettings;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import net.jalvovia.HttpFetcher;
import log.Logger;
import app.polling.Condition;
import app.polling.Poller;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.service.address.AddressStore;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.ports.PortRegistry;
import com.ixtaria.occm.core.support.PortUtils;
import com.ixtaria.occm.core.support.PublicIpLookup;
import misc.check.Checks;

import java.util.ArrayList;
import java.util.List;

public class UpnpManager {
    /**
     * Last step reported; setState compares against it so each step is announced once, and
     * failures reset it to None.
     */
    private UpnpStep state = UpnpStep.None;
    /**
     * Set by setUpnp and read by setState, so it must be assigned before the worker thread starts;
     * each setUpnp call replaces it.
     */
    private Listener listener;
    private CameraRepository cameraDb;
    private AddressStore runtimeAddresses;
    private PortRegistry configDb;
    private DataSource router;
    private HttpFetcher context;

    public enum UpnpStep {
        None,
        PerformingPreChecks, GettingCameraUpnpState, CheckingUpnpEnabledInRouter, CheckingCameraSerialNumber, SettingCameraUpnpState,
        DisablingCameraUpnp, ResolvingExternalAddress, EnablingRouterUpnpMappings, WaitingForCameraToBeReachableUsingExternalIp, WaitForCamerasDbUpdateToPropagate,
        Done
    }

    public enum UpnpError {
        None, Succeeded, UnknownCameraId, CamerasDbDoesNotHaveAnInternalAddressForTargetCameraId,
        CameraHasNoRuntimeAddress, TargetAddressDoesNotMatchRuntimeAddress, CameraUpnpMatchesTargetValue,
        CameraUpnpIsAlreadyEnabled, CameraUpnpIsAlreadyDisabled, RouterHasUpnpDisabled, FailedToGetCameraSerialNumber,
        SerialNumberDoesNotMatchExpectedValue, FailedToSetCameraUpnpFlag, FailedToResolveHdPortInfo, FailedToSetCameraNewPortNumber,
        FailedToRebootCamera, FailedToReachCameraUsingNewPortNumber, UpnpPortMappingTimeout, FailedToResolveExternalIp,
        FailedToReachCameraUsingExternalIp, FailedToUpdateCamerasDb, UnknownError
    }

    public interface Listener {
        void onStep(UpnpStep step);

        void onError(UpnpError errorInfo);

        void onSuccess(Address internalAddress, Address externalAddress);
    }

    /**
     * Ports to push to the camera; -1 marks a slot that is not used. The one-argument form is used
     * for the MPEG type, which only takes an HTTP port.
     */
    class PortConfig {
        int httpPort = -1;
        int serverPort = -1;
        int rtspPort = -1;
        int dataPort = -1;

        public PortConfig(int httpPort) {
            this.httpPort = httpPort;
        }

        @Override
        public String toString() {
            return "";
        }

        public PortConfig(int httpPort, int serverPort, int rtspPort, int dataPort) {
            this.httpPort = httpPort;
            this.serverPort = serverPort;
            this.rtspPort = rtspPort;
            this.dataPort = dataPort;
        }
    }

    public UpnpManager(CameraRepository cameraDb, AddressStore runtimeAddresses, PortRegistry configDb, DataSource router, HttpFetcher context) {
        this.cameraDb = cameraDb;
        this.runtimeAddresses = runtimeAddresses;
        this.configDb = configDb;
        this.router = router;
        this.context = context;
    }

    // Picks a multiple of ten whose block of five consecutive ports is not yet in use.
    private int findFreePorts() {
        // Keeps drawing random ephemeral ports until a free block appears, so it does not give up
        // while every block is taken. For example, a draw of 49157 rounds down to 49150 and is
        // accepted only if 49150 through 49154 are all unused.
        boolean ok = false;
        while (!ok) {
            int r = PortUtils.randomEphemeralPort();
            r -= r % 10;
            List<Integer> ports = new ArrayList<>();
            ports.add(r);
            ports.add(r + 1);
            ports.add(r + 2);
            ports.add(r + 3);
            ports.add(r + 4);
            ok = true;
            for (int port : ports) {
                if (this.configDb.isPortInUse(port)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string when the probe fails, returns null or the type is unknown.
     * runUpnpChange turns that empty result into FailedToGetCameraSerialNumber.
     */
    private String getSerialNumber(StreamInfo streamInfo) {
        streamInfo.isComplete();
        String id = "";
        switch (streamInfo.type) {
            case Foscam_H264:
                try {
                    NetworkSettings settings = new CameraApi(streamInfo, this.context).getDevInfo();
                    // The H264 device info is used only when valueA is "0"; its valueD is then
                    // taken as the serial number.
                    if (settings != null && settings.valueA.equals("0")) {
                        id = settings.valueD;
                        break;
                    }
                } catch (ProbeException e) {
                    break;
                }
                break;
            case Foscam_MPEG:
                try {
                    String str = new CameraAdapter(streamInfo, this.context).getModel();
                    if (str != null) {
                        id = str;
                        break;
                    }
                } catch (ProbeException e2) {
                    break;
                }
                break;
            default:
                String log = "Unknown camera device-type: " + streamInfo.type;
                break;
        }
        return id;
    }

    /**
     * runUpnpChange compares this result with the target, so a failed probe during a disable
     * request reads as false and ends with CameraUpnpMatchesTargetValue.
     */
    private boolean isUpnpEnabled(final StreamInfo streamInfo) {
        streamInfo.isComplete();
        boolean isEnabled = false;
        switch (streamInfo.type) {
            case Foscam_H264:
                try {
                    H264Response res = new CameraApi(streamInfo, this.context).getUpnpConfig();
                    // Enabled only when result is "0" and enable is "1"; probe failures and unknown
                    // types read as disabled.
                    if (res != null && res.result.equals("0") && res.enable.equals("1")) {
                        isEnabled = true;
                        break;
                    }
                } catch (ProbeException e) {
                    break;
                }
                break;
            case Foscam_MPEG:
                try {
                    UpnpSettings settings = new CameraAdapter(streamInfo, this.context).getUpnpSettings();
                    if (settings != null && settings.enabled) {
                        isEnabled = true;
                        break;
                    }
                } catch (ProbeException e2) {
                    break;
                }
                break;
            default:
                String log = "Unknown camera device-type: " + streamInfo.type;
                break;
        }
        return isEnabled;
    }

    /**
     * When enabling, reuses ports already stored for the camera and allocates a new block only if
     * a slot is missing. When disabling, returns fixed defaults for the type. An unknown type gets
     * PortConfig(-1).
     */
    private PortConfig computePorts(String cameraId, CameraCodec deviceType, boolean targetValue) {
        switch (deviceType) {
            case Foscam_H264:
                if (targetValue) {
                    // If any of the four stored slots is absent, all four are overwritten from one
                    // block; a base of 49150 stores 49151, 49152, 49153 and 49154. The base port
                    // itself is never assigned.
                    if (!this.configDb.hasPrimary(cameraId) || !this.configDb.isReserved(cameraId) || !this.configDb.hasThird(cameraId) || !this.configDb.hasFourth(cameraId)) {
                        int firstFreePort = findFreePorts();
                        this.configDb.setAll(cameraId, firstFreePort + 1, firstFreePort + 2, firstFreePort + 3, firstFreePort + 4);
                    }
                    PortUtils.isEphemeralPort(this.configDb.getPrimary(cameraId));
                    PortUtils.isEphemeralPort(this.configDb.getSecondary(cameraId));
                    PortUtils.isEphemeralPort(this.configDb.getThird(cameraId));
                    PortUtils.isEphemeralPort(this.configDb.getFourth(cameraId));
                    // The four stored values become the HTTP, server, RTSP and data ports, in that
                    // order.
                    return new PortConfig(this.configDb.getPrimary(cameraId), this.configDb.getSecondary(cameraId), this.configDb.getThird(cameraId), this.configDb.getFourth(cameraId));
                }
                // Disabling returns the camera to 88, 443, 888 and 554.
                PortConfig c = new PortConfig(88, 443, 888, 554);
                return c;
            case Foscam_MPEG:
                if (targetValue) {
                    if (!this.configDb.hasPrimary(cameraId)) {
                        int firstFreePort2 = findFreePorts();
                        // The MPEG type needs only one port, base plus one, stored as primary.
                        this.configDb.setPrimary(cameraId, firstFreePort2 + 1);
                    }
                    PortUtils.isEphemeralPort(this.configDb.getPrimary(cameraId));
                    return new PortConfig(this.configDb.getPrimary(cameraId));
                }
                PortConfig c2 = new PortConfig(80);
                return c2;
            default:
                return new PortConfig(-1);
        }
    }

    /**
     * The UPnP flag is set before the ports change. Each ProbeException maps to the error of the
     * call that failed. UpnpExceptions raised in the inner blocks pass through the outer catch,
     * which only handles ProbeException.
     */
    private void applyUpnp(final StreamInfo streamInfo, boolean targetValue, PortConfig ports) throws UpnpException {
        switch (streamInfo.type) {
            case Foscam_H264:
                final CameraControl cam = new CameraApi(streamInfo, this.context);
                Checks.check(cam);
                try {
                    cam.setUpnpEnabled(targetValue);
                    camera.probe.model.PortConfig cc = null;
                    try {
                        // The camera's current port info is read only to decide whether an RTSP
                        // port is sent.
                        cc = cam.getPortInfo();
                    } catch (ProbeException e) {
                        throw new UpnpException(UpnpError.FailedToResolveHdPortInfo);
                    }
                    cc.toString();
                    camera.probe.model.PortConfig portConfig = new camera.probe.model.PortConfig();
                    // The web and media ports both take the HTTP port.
                    portConfig.webPort = ports.httpPort + "";
                    portConfig.mediaPort = ports.httpPort + "";
                    portConfig.httpsPort = ports.serverPort + "";
                    portConfig.onvifPort = ports.rtspPort + "";
                    // An RTSP port is sent only if the camera already reports one.
                    if (!cc.rtspPort.isEmpty()) {
                        portConfig.rtspPort = ports.dataPort + "";
                    }
                    portConfig.toString();
                    try {
                        cam.setPortInfo(portConfig);
                        // The new HTTP port is written into the shared StreamInfo so the
                        // reachability check, and later copies made from it, use the new port.
                        streamInfo.port = ports.httpPort;
                        if (!new Poller().pollUntil(new Condition() {
                            @Override
                            public boolean isMet() {
                                return ConnectionChecker.checkConnection(streamInfo, UpnpManager.this.context);
                            }
                        }, 21000L, 3000L)) {
                            throw new UpnpException(UpnpError.FailedToReachCameraUsingNewPortNumber);
                        }
                        return;
                    } catch (ProbeException e2) {
                        throw new UpnpException(UpnpError.FailedToSetCameraNewPortNumber);
                    }
                } catch (ProbeException e3) {
                    throw new UpnpException(UpnpError.FailedToSetCameraUpnpFlag);
                }
            case Foscam_MPEG:
                // One call sets the flag and port, reboots the camera and checks it. The four
                // result flags are tested in that order, and the first false one selects the
                // error.
                SetupProgress progress = new CameraAdapter(streamInfo, this.context).enableUpnpOnPort(targetValue, ports.httpPort);
                String log = "set upnp enabled: set network params result: " + progress.toString();
                if (!progress.detectionApplied) {
                    throw new UpnpException(UpnpError.FailedToSetCameraUpnpFlag);
                }
                if (!progress.intervalApplied) {
                    throw new UpnpException(UpnpError.FailedToSetCameraNewPortNumber);
                }
                if (!progress.rebooted) {
                    throw new UpnpException(UpnpError.FailedToRebootCamera);
                }
                if (!progress.reachable) {
                    throw new UpnpException(UpnpError.FailedToReachCameraUsingNewPortNumber);
                }
                return;
            default:
                String log2 = "set upnp enabled: unknown camera device-type: " + streamInfo.type;
                // Unknown types return without error, so runUpnpChange still carries on with the
                // address updates.
                return;
        }
    }

    /**
     * Notifies through the listener field, not the listener passed to runUpnpChange.
     */
    private void setState(UpnpStep newState) {
        if (newState != this.state) {
            this.state = newState;
            newState.toString();
            this.listener.onStep(this.state);
        }
    }

    /**
     * Carries an UpnpError from any step up to runUpnpChange, which hands it to the listener.
     */
    private class UpnpException extends Exception {
        public UpnpError error;

        public UpnpException(UpnpError errorInfo) {
            this.error = errorInfo;
        }
    }

    /**
     * Builds a fresh connection check on each poll, with limits of 60000 and 3000 ms.
     */
    private boolean waitForReachable(final StreamInfo streamInfo) {
        return new Poller().pollUntil(new Condition() {
            @Override
            public boolean isMet() {
                streamInfo.toAddress();
                return ConnectionChecker.checkConnection(streamInfo, UpnpManager.this.context);
            }
        }, 60000L, 3000L);
    }

    /**
     * The stored primary address must equal internalAddress. When externalAddress is null or
     * invalid, the stored secondary must be null or invalid too; otherwise it must equal
     * externalAddress. A missing camera record counts as not yet updated.
     */
    private boolean waitForDbUpdate(final String cameraId, final Address internalAddress, final Address externalAddress) {
        return new Poller().pollUntil(new Condition() {
            @Override
            public boolean isMet() {
                CameraConfig c = UpnpManager.this.cameraDb.getCamera(cameraId);
                if (c == null) {
                    return false;
                }
                boolean primaryOk = c.primaryAddress.equals(internalAddress);
                boolean secondaryOk = false;
                if (Address.isNullOrInvalid(externalAddress)) {
                    secondaryOk = Address.isNullOrInvalid(c.secondaryAddress);
                } else if (c.secondaryAddress.equals(externalAddress)) {
                    secondaryOk = true;
                }
                if (primaryOk && secondaryOk) {
                    return true;
                }
                return false;
            }
        }, 12000L, 3000L);
    }

    /**
     * Runs every step in order on a new thread and stops at the first failure. Any repository
     * writes made before that failure stay in place. Both error paths reset the state to None, so
     * the next run announces PerformingPreChecks again.
     */
    private void runUpnpChange(final StreamInfo streamInfo, final String cameraId, final boolean newValue, final Listener listener) {
        String log1 = "connection-params: " + streamInfo;
        String log2 = "camera-id: " + cameraId;
        String log3 = "target upnp value:  " + newValue;
        new Thread() {
            @Override
            public void run() {
                try {
                    Boolean.toString(newValue);
                    setState(UpnpStep.PerformingPreChecks);
                    if (!UpnpManager.this.cameraDb.isReady(cameraId)) {
                        throw new UpnpException(UpnpError.UnknownCameraId);
                    }
                    Address dbAddress = UpnpManager.this.cameraDb.getSecondaryAddress(cameraId);
                    if (dbAddress == null) {
                        throw new UpnpException(UpnpError.CamerasDbDoesNotHaveAnInternalAddressForTargetCameraId);
                    }
                    Address runtimeAddress = UpnpManager.this.runtimeAddresses.getAddress(cameraId);
                    if (Address.isNullOrInvalid(runtimeAddress)) {
                        throw new UpnpException(UpnpError.CameraHasNoRuntimeAddress);
                    }
                    // The caller's host and port must match the address currently known for the
                    // camera, so the change is applied to the device actually in use.
                    if (!runtimeAddress.host.equals(streamInfo.host) || runtimeAddress.portHttp != streamInfo.port) {
                        throw new UpnpException(UpnpError.TargetAddressDoesNotMatchRuntimeAddress);
                    }
                    setState(UpnpStep.GettingCameraUpnpState);
                    if (UpnpManager.this.isUpnpEnabled(streamInfo) == newValue) {
                        throw new UpnpException(UpnpError.CameraUpnpMatchesTargetValue);
                    }
                    // Only enabling needs router support, so disabling skips the router check.
                    if (newValue) {
                        setState(UpnpStep.CheckingUpnpEnabledInRouter);
                        UpnpManager.this.router.refresh();
                        if (!UpnpManager.this.router.hasItem()) {
                            throw new UpnpException(UpnpError.RouterHasUpnpDisabled);
                        }
                    }
                    setState(UpnpStep.CheckingCameraSerialNumber);
                    String serialNumber = UpnpManager.this.getSerialNumber(streamInfo);
                    if (serialNumber == null || serialNumber.isEmpty()) {
                        throw new UpnpException(UpnpError.FailedToGetCameraSerialNumber);
                    }
                    // The camera's reported serial number must equal cameraId before anything on
                    // the device is changed.
                    if (!serialNumber.equals(cameraId)) {
                        throw new UpnpException(UpnpError.SerialNumberDoesNotMatchExpectedValue);
                    }
                    setState(UpnpStep.SettingCameraUpnpState);
                    PortConfig ports = UpnpManager.this.computePorts(cameraId, streamInfo.type, newValue);
                    Logger.log(ports.toString());
                    UpnpManager.this.applyUpnp(streamInfo, newValue, ports);
                    // Keeps the stored address's host and replaces only its HTTP port.
                    Address newAddress = Address.clone(dbAddress).setPortHttp(ports.httpPort);
                    UpnpManager.this.cameraDb.setSecondaryAddress(cameraId, newAddress);
                    Address newExternalAddress;
                    if (newValue) {
                        setState(UpnpStep.ResolvingExternalAddress);
                        String publicIp = PublicIpLookup.findPublicIp();
                        // An empty lookup result stops the run after the camera has already been
                        // switched.
                        if (publicIp.isEmpty()) {
                            throw new UpnpException(UpnpError.FailedToResolveExternalIp);
                        }
                        newExternalAddress = new Address(publicIp, ports.httpPort);
                        UpnpManager.this.cameraDb.setPrimaryAddress(cameraId, newExternalAddress);
                        setState(UpnpStep.WaitingForCameraToBeReachableUsingExternalIp);
                        // A copy pointed at the public IP and new HTTP port, so reachability is
                        // checked from outside while the original StreamInfo is left as it is.
                        StreamInfo externalStream = ((StreamInfo) null).copyOf(streamInfo);
                        externalStream.withHost(publicIp);
                        externalStream.withPort(ports.httpPort);
                        if (!UpnpManager.this.waitForReachable(externalStream)) {
                            throw new UpnpException(UpnpError.FailedToReachCameraUsingExternalIp);
                        }
                    } else {
                        // Disabling stores an empty Address as the external address;
                        // waitForDbUpdate accepts this through its null-or-invalid branch.
                        newExternalAddress = new Address();
                        UpnpManager.this.cameraDb.setPrimaryAddress(cameraId, newExternalAddress);
                    }
                    setState(UpnpStep.WaitForCamerasDbUpdateToPropagate);
                    if (!UpnpManager.this.waitForDbUpdate(cameraId, newAddress, newExternalAddress)) {
                        throw new UpnpException(UpnpError.FailedToUpdateCamerasDb);
                    }
                    setState(UpnpStep.Done);
                    listener.onSuccess(newAddress, newExternalAddress);
                } catch (UpnpException upe) {
                    setState(UpnpStep.None);
                    listener.onError(upe.error);
                } catch (Exception e) {
                    e.toString();
                    setState(UpnpStep.None);
                    listener.onError(UpnpError.UnknownError);
                }
            }
        }.start();
    }

    /**
     * Returns immediately; all results arrive on the worker thread. Overlapping calls share the
     * state and listener fields.
     */
    public void setUpnp(String cameraId, StreamInfo streamInfo, boolean newValue, Listener listener) {
        this.listener = listener;
        runUpnpChange(streamInfo, cameraId, newValue, listener);
    }
}
