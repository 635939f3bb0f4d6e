/*
 * Holds one row of a camera list: a camera's configuration, a status object and a callback that
 * reports a boolean. Its equality and hash code use those same three fields.
 */
package com.ixtaria.occm.ui.activities.camera;

import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.camera.DeviceStatus;

public class CameraListItem {


    // [[ Interfaces ]]

    public interface BooleanProvider {
        /**
         * Callback that returns a boolean on demand; the item keeps it as enabledCheck.
         */
        boolean get();
    }





    // [[ Attributes ]]

    public CameraConfig cameraInfo;

    // camera service information
    public DeviceStatus cameraService;

    public BooleanProvider enabledCheck;





    // [[ Operations ]]

    public CameraListItem(CameraConfig cameraInfo, DeviceStatus cameraService, BooleanProvider enabledCheck) {

        // Reading the id means cameraInfo must not be null, or construction fails here.
        String id = cameraInfo.id;

        this.cameraInfo = cameraInfo;

        // The item always has its own DeviceStatus instance, filled via copyFrom when a status is
        // given, so cameraService is never null even when null is passed.
        this.cameraService = new DeviceStatus();

        if (cameraService != null) {

            this.cameraService.copyFrom(cameraService);
        }

        this.enabledCheck = enabledCheck;
    }

    @Override
    public CameraListItem clone() {

        return new CameraListItem(
                cameraInfo,
                cameraService,
                enabledCheck
        );
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (!(o instanceof CameraListItem)) return false;


        CameraListItem other = (CameraListItem) o;



        if (!this.cameraInfo.equals(other.cameraInfo)) {
            return false;
        }

        if (!this.cameraService.equals(other.cameraService)) {
            return false;
        }

        // The providers are compared with their own equals, so two items match only if this method
        // treats their callbacks as equal.
        if (!this.enabledCheck.equals(other.enabledCheck)) {
            return false;
        }


        return true;
    }

    @Override
    public int hashCode() {

        // Combines the same three fields that equals compares, using the usual 31 multiplier, so
        // equal items hash equally.
        int result = this.cameraInfo.hashCode();

        result = 31 * result + this.cameraService.hashCode();

        result = 31 * result + this.enabledCheck.hashCode();

        return result;
    }

    @Override
    public String toString() {

        return "";
    }
}
