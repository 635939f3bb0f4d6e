/*
 * Declares camera storage operations: listing and counting stored cameras, adding one from its
 * connection details and control flags, and deleting them all.
 */
package com.ixtaria.occm.core.storage;

import app.stream.CameraCodec;
import com.ixtaria.occm.core.model.camera.CameraInfo;

import java.util.List;

public interface CameraRepository {
    public List<CameraInfo> getCameras();
    public int getCount();
    long addCamera(CameraCodec codec, String url, int portNumber, int mediaPort, String userName, String password, String name, boolean enabled, boolean hasZoom, boolean reverseUpDownControl, boolean reverseLeftRightControl);
    void removeAll();
}
