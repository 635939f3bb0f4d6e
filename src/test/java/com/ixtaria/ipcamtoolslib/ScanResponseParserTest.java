package com.ixtaria.ipcamtoolslib;

import static org.junit.Assert.assertEquals;

import app.stream.CameraCodec;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ScanResponseParserTest {

    /** A LAN radar reply as a camera sends it: serial, name, addresses, versions and HTTP port at their offsets. */
    static byte[] reply(int length, String serial, String name, int port) {
        byte[] data = new byte[length];
        byte[] sn = serial.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, data, 0x17, sn.length);
        byte[] nm = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(nm, 0, data, 0x24, nm.length);
        put(data, 0x39, 192, 168, 1, 20);
        put(data, 0x3D, 255, 255, 255, 0);
        put(data, 0x41, 192, 168, 1, 1);
        put(data, 0x45, 8, 8, 4, 4);
        put(data, 0x4D, 11, 37, 2, 59);
        put(data, 0x51, 2, 0, 1, 10);
        data[0x55] = (byte) (port >> 8);
        data[0x56] = (byte) port;
        return data;
    }

    static void put(byte[] data, int offset, int a, int b, int c, int d) {
        data[offset] = (byte) a;
        data[offset + 1] = (byte) b;
        data[offset + 2] = (byte) c;
        data[offset + 3] = (byte) d;
    }

    @Test
    public void mpegReplyGivesEveryField() {
        LanScanDevice device = new ScanResponseParser().parseDevice(reply(0x58, "00626E4A1B2C", "Garden", 8080), 0x58);

        assertEquals(CameraCodec.Foscam_MPEG, device.type);
        assertEquals("00626E4A1B2C", device.sn);
        assertEquals("Garden", device.name);
        assertEquals("192.168.1.20", device.ipAddress);
        assertEquals("255.255.255.0", device.subnetMask);
        assertEquals("192.168.1.1", device.gateway);
        assertEquals("8.8.4.4", device.dnsServer);
        assertEquals("11.37.2.59", device.firmwareVersion);
        assertEquals("2.0.1.10", device.webUiVersion);
        assertEquals(8080, device.portHttp);
    }

    @Test
    public void longerReplyIsHdAndNameStopsAtTwentyBytes() {
        byte[] data = reply(0x80, "C4D6553F0A11", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 88);
        data[0x24 + 26 - 1] = 0;
        // the name field ends where the IP field begins, so only its first 20 bytes are the name
        for (int i = 0x24 + 20; i < 0x39; i++) {
            data[i] = 0;
        }

        LanScanDevice device = new ScanResponseParser().parseDevice(data, 0x80);

        assertEquals(CameraCodec.Foscam_H264, device.type);
        assertEquals("ABCDEFGHIJKLMNOPQRST", device.name);
        assertEquals(88, device.portHttp);
    }

    @Test
    public void shortReplyGivesAnEmptyDevice() {
        LanScanDevice device = new ScanResponseParser().parseDevice(new byte[0x40], 0x40);

        assertEquals(CameraCodec.Unknown, device.type);
        assertEquals("", device.sn);
        assertEquals(0, device.portHttp);
    }
}
