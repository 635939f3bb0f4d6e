package com.ixtaria.occm.core.data.db_firebase.pojos;

import app.stream.CameraCodec;

/**
 * A camera's entry under cameras/IDs: its id (the key) and its type (the value).
 */
public class FdbCamera {
    public String id;
    public CameraCodec type;

    @Override
    public String toString() {
        return "id=" + id + ", type=" + type;
    }
}
