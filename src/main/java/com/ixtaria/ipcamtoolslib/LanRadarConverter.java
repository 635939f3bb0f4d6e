/*
 * Copies sn, type, name, ipAddress and portHttp from a LanScanDevice into a new LanRadarDevice; a
 * null argument throws NullPointerException.
 */
package com.ixtaria.ipcamtoolslib;

public class LanRadarConverter {

    public static LanRadarDevice toRadarDevice(LanScanDevice lanScanDevice) {

        LanRadarDevice radarDevice = new LanRadarDevice();
        radarDevice.sn = lanScanDevice.sn;
        radarDevice.type = lanScanDevice.type;
        radarDevice.name = lanScanDevice.name;
        radarDevice.ipAddress = lanScanDevice.ipAddress;
        radarDevice.portHttp = lanScanDevice.portHttp;

        return radarDevice;
    }
}
