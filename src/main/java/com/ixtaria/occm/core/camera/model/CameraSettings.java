package com.ixtaria.occm.core.camera.model;

/**
 * A camera's name and in-app options: whether it is configured for use, whether it zooms, and
 * whether the vertical and horizontal PTZ directions are reversed.
 */
public class CameraSettings {
    public String name;
    public boolean configured;
    public boolean hasZoom;
    public boolean reverseVertical;
    public boolean reverseHorizontal;
    /** As the camera last reported it; not part of the stored settings. */
    public String firmwareVersion = "";

    public CameraSettings(String name, boolean configured, boolean hasZoom, boolean reverseVertical,
                          boolean reverseHorizontal) {
        this.name = name;
        this.configured = configured;
        this.hasZoom = hasZoom;
        this.reverseVertical = reverseVertical;
        this.reverseHorizontal = reverseHorizontal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraSettings)) return false;
        CameraSettings that = (CameraSettings) o;
        return configured == that.configured && hasZoom == that.hasZoom
                && reverseVertical == that.reverseVertical && reverseHorizontal == that.reverseHorizontal
                && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (configured ? 1 : 0);
        result = 31 * result + (hasZoom ? 1 : 0);
        result = 31 * result + (reverseVertical ? 1 : 0);
        return 31 * result + (reverseHorizontal ? 1 : 0);
    }
}
