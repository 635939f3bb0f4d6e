/*
 * Builds a CameraConfig from an FdbCamera plus a separately supplied name, addresses, credentials
 * and motion settings.
 */
package com.ixtaria.occm.core.camera.factory;

import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbCamera;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbInAppMotionSettings;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import util.bool.BoolIntConverter;

public class CameraFactory {
    public static CameraConfig createCamera(
            FdbCamera fCameraData, String name, Address primaryAddress,
            Address secondaryAddress, FdbInAppMotionSettings fSettings,
            Credentials credentials, String settingsId, boolean motionEnabled,
            boolean recordingEnabled) {
        String id = fCameraData.id;
        // Only host and portHttp are taken from each address, and only user and password from the
        // credentials. The integer settings flags become booleans through
        // BoolIntConverter.isPositive, and recordingEnabled goes into the config's enabled field.
        // Every object argument is dereferenced, so a null one throws NullPointerException.
        return new CameraConfig(fCameraData.id, name, fCameraData.type,
                primaryAddress.host, primaryAddress.portHttp,
                secondaryAddress.host, secondaryAddress.portHttp,
                credentials.user, credentials.password, settingsId, motionEnabled,
                BoolIntConverter.isPositive(fSettings.hasZoom),
                BoolIntConverter.isPositive(fSettings.reverseUpDown),
                BoolIntConverter.isPositive(fSettings.reverseLeftRight),
                recordingEnabled);
    }
}
