package com.ixtaria.occm.core.data.db_firebase.pojos;

/**
 * A camera's PTZ options as stored under cameras/motion_settings; each is 1 (on) or 0 (off).
 */
public class FdbInAppMotionSettings {
    public int hasZoom;
    public int reverseUpDown;
    public int reverseLeftRight;

    @Override
    public String toString() {
        return "hasZoom=" + hasZoom + ", reverseUpDown=" + reverseUpDown + ", reverseLeftRight=" + reverseLeftRight;
    }
}
