/*
 * No-op camera repository: stores nothing, lists no cameras and ignores adds and removals.
 */
package com.ixtaria.occm.core.storage.empty;

import app.stream.CameraCodec;
import com.ixtaria.occm.core.storage.CameraRepository;
import com.ixtaria.occm.core.model.camera.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class EmptyCameraRepository implements CameraRepository {
    @Override
    public List<CameraInfo> getCameras() {
        return new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Returns -1, a value no real row count takes, rather than 0.
        return -1;
    }

    @Override
    public long addCamera(CameraCodec codec, String url, int portNumber, int mediaPort, String userName, String password, String name, boolean enabled, boolean hasZoom, boolean reverseUpDownControl, boolean reverseLeftRightControl) {
        // Returns 0, not the -1 the SQLite repository returns for a rejected add.
        return 0L;
    }

    @Override
    public void removeAll() {
    }
}
