/*
 * Holds every field decoded from one discovery response: identity, network settings, HTTP port and
 * two version strings. All fields start as empty strings, Unknown type and port 0, which is what
 * the parser returns for a packet too short to decode.
 */
package com.ixtaria.ipcamtoolslib;

import app.stream.CameraCodec;

public class LanScanDevice {
    public String sn;
    public String name;

    public CameraCodec type;
    public String ipAddress;
    public String subnetMask;
    public String gateway;
    public String dnsServer;

    public int portHttp;

    public String firmwareVersion;
    public String webUiVersion;

    public LanScanDevice() {
        sn = "";
        name = "";

        type = CameraCodec.Unknown;
        ipAddress = "";
        subnetMask = "";
        gateway = "";
        dnsServer = "";

        portHttp = 0;

        firmwareVersion = "";
        webUiVersion = "";
    }

    @Override
    public String toString() {
        return "";
    }
}
