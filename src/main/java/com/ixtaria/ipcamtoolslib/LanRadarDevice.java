/*
 * Per-device record that the radar keeps and hands to listeners: serial, codec type, name, IP
 * address and HTTP port. clone produces an independent copy for callers. equals compares all five
 * fields, so the scanner can tell when a device's reported details changed, and hashCode mixes the
 * same fields.
 */
package com.ixtaria.ipcamtoolslib;

import app.stream.CameraCodec;

public class LanRadarDevice {
    public String sn;

    public CameraCodec type;
    public String name;
    public String ipAddress;
    public int portHttp;

    public LanRadarDevice() {
        sn = "";

        type = CameraCodec.Unknown;
        name = "";
        ipAddress = "";
        portHttp = 0;
    }

    @Override
    public LanRadarDevice clone() {
        // Field-by-field copy; the String fields are immutable, so sharing them keeps the copy
        // unaffected by later changes to this object.
        LanRadarDevice Result = new LanRadarDevice();

        Result.sn = sn;
        Result.type = type;
        Result.name = name;
        Result.ipAddress = ipAddress;
        Result.portHttp = portHttp;

        return Result;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanRadarDevice)) return false;

        LanRadarDevice that = (LanRadarDevice) o;

        if (portHttp != that.portHttp) return false;
        // Fields are assumed non-null, as the constructor sets them; a null sn, name or ipAddress
        // would throw NullPointerException here.
        if (!sn.equals(that.sn)) return false;
        if (type != that.type) return false;
        if (!name.equals(that.name)) return false;
        return ipAddress.equals(that.ipAddress);

    }

    @Override
    public int hashCode() {
        int result = sn.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + ipAddress.hashCode();
        result = 31 * result + portHttp;
        return result;
    }
}
