/*
 * Snapshot of a camera's health checks and alarm flags, each a three-valued TriState that starts
 * at Unknown. copyOf and copyFrom duplicate all seven fields, reset returns them to Unknown, and
 * isAllOk judges only the four check fields.
 */
package com.ixtaria.occm.core.service.camera;

import java.util.Locale;
import util.bool.TriState;

public class DeviceStatus {
    public TriState ping;
    public TriState devTypeOk;
    public TriState userPasswordOk;
    public TriState snOk;
    public TriState alarmEnabled;
    public TriState alarmActive;
    public TriState alarmFired;

    public DeviceStatus() {
        ping = TriState.Unknown;
        devTypeOk = TriState.Unknown;
        userPasswordOk = TriState.Unknown;
        snOk = TriState.Unknown;
        alarmEnabled = TriState.Unknown;
        alarmActive = TriState.Unknown;
        alarmFired = TriState.Unknown;
    }

    /**
     * Builds a fresh all-Unknown instance and then overwrites every field from other, so
     * reassigning a field on either object later leaves the other unchanged; a null other throws
     * NullPointerException inside copyFrom.
     */
    public static DeviceStatus copyOf(DeviceStatus other) {
        DeviceStatus status = new DeviceStatus();
        status.copyFrom(other);
        return status;
    }

    /**
     * True only when ping, devTypeOk, userPasswordOk and snOk are all True; Unknown counts as not
     * ok, and the three alarm fields never affect the result.
     */
    public boolean isAllOk() {
        return ping == TriState.True &&
                devTypeOk == TriState.True &&
                userPasswordOk == TriState.True &&
                snOk == TriState.True;
    }

    /**
     * Restores the same all-Unknown state the constructor sets, so one instance can be reused
     * between checks.
     */
    public void reset() {
        ping = TriState.Unknown;
        devTypeOk = TriState.Unknown;
        userPasswordOk = TriState.Unknown;
        snOk = TriState.Unknown;
        alarmEnabled = TriState.Unknown;
        alarmActive = TriState.Unknown;
        alarmFired = TriState.Unknown;
    }

    /**
     * Assigns field by field into this object, leaving other untouched; other must be non-null.
     */
    public void copyFrom(DeviceStatus other) {
        ping = other.ping;
        devTypeOk = other.devTypeOk;
        userPasswordOk = other.userPasswordOk;
        snOk = other.snOk;
        alarmEnabled = other.alarmEnabled;
        alarmActive = other.alarmActive;
        alarmFired = other.alarmFired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceStatus)) return false;

        DeviceStatus that = (DeviceStatus) o;

        if (ping != that.ping) return false;
        if (devTypeOk != that.devTypeOk) return false;
        if (userPasswordOk != that.userPasswordOk) return false;
        if (snOk != that.snOk) return false;
        if (alarmEnabled != that.alarmEnabled) return false;
        if (alarmActive != that.alarmActive) return false;
        return alarmFired == that.alarmFired;

    }

    /**
     * Calls hashCode on each field, so every field must be non-null; the fields are public and
     * could be set to null, which would throw here, while equals compares them with == and does
     * not throw.
     */
    @Override
    public int hashCode() {
        int result = ping.hashCode();
        result = 31 * result + devTypeOk.hashCode();
        result = 31 * result + userPasswordOk.hashCode();
        result = 31 * result + snOk.hashCode();
        result = 31 * result + alarmEnabled.hashCode();
        result = 31 * result + alarmActive.hashCode();
        result = 31 * result + alarmFired.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "ping=%s, dev-type-ok=%s, user-password-ok=%s, sn-ok=%s, alarm-enabled=%s, alarm-active=%s, alarm-fired=%s", ping, devTypeOk, userPasswordOk, snOk, alarmEnabled, alarmActive, alarmFired);
    }
}
