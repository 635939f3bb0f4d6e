/*
 * Declares loading for a device identified by a managed id string: one connect call plus five
 * getters, each returning one camera model object of its declared type, and every method may throw
 * ProbeException.
 */
package app.device.parser;

import camera.probe.error.ProbeException;
import camera.ptz.model.CameraProfile;
import camera.ptz.model.CameraSettings;
import camera.ptz.model.DeviceInfo;
import camera.ptz.model.LoginResult;
import camera.ptz.model.PtzStatus;

public interface CameraInfoLoader {
    void connect(String managedId) throws ProbeException;
    CameraProfile getNetworkSettings(String managedId) throws ProbeException;
    CameraSettings getCameraSettings(String managedId) throws ProbeException;
    DeviceInfo getMiscSettings(String managedId) throws ProbeException;
    LoginResult getMailSettings(String managedId) throws ProbeException;
    PtzStatus getDeviceInfo(String managedId) throws ProbeException;
}
