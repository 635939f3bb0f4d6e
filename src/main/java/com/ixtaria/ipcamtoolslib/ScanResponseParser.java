/*
 * Decodes a discovery response into a LanScanDevice by reading fixed byte offsets. parseDevice
 * checks the received length, picks the codec type from it, then calls one helper per field:
 * fixed-width text for the serial, zero-terminated text for the name, four bytes as dotted numbers
 * for addresses and versions, and two big-endian bytes for the HTTP port. Each helper catches its
 * own failures and returns an empty string or zero.
 */
package com.ixtaria.ipcamtoolslib;

import app.stream.CameraCodec;

import java.util.Arrays;

public class ScanResponseParser {

    /*
        Helping methods 
    */
    private String parseIp(
        byte[] data,
        int position,
        int offset) {

        String Result = "";

        try {
            // copyOfRange zero-pads when offset+4 runs past the array and throws only when offset
            // lies beyond it; in that case the empty result stands.
            byte[] fourBytes = Arrays.copyOfRange(data, offset, offset + 4);
            byte part1 = fourBytes[0];
            byte part2 = fourBytes[1];
            byte part3 = fourBytes[2];
            byte part4 = fourBytes[3];

            int part1i = 0xFF & part1;
            int part2i = 0xFF & part2;
            int part3i = 0xFF & part3;
            int part4i = 0xFF & part4;

            Result = part1i + "." + part2i + "." + part3i + "." + part4i;
        } catch (Throwable t) {

        }

        return Result;
    }

    private int parsePort(
        byte[] data,
        int position,
        int offset) {

        int Result = 0;

        try {
            byte[] twoBytes = Arrays.copyOfRange(data, offset, offset + 2);
            byte part1 = twoBytes[0];
            byte part2 = twoBytes[1];

            int part1i = 0xFF & part1;
            int part2i = 0xFF & part2;

            // Big-endian: bytes 0x1F 0x90 give 31*256 + 144 = 8080.
            Result = part1i * 0x100 + part2i;
        } catch (Throwable t) {

        }

        return Result;
    }

    private String parseName(
        byte[] data,
        int length) {

        String Result = "";

        try {
            int begin = 0x24;
            int end = begin + length;

            // A length of 0 gives an empty name.
            byte[] nameBuffer = Arrays.copyOfRange(data, 0x24, end);
            Result = new String(nameBuffer, "UTF-8");
        } catch (Throwable t) {

        }

        return Result;
    }

    private String parseSerial(
        byte[] data) {

        String Result = "";

        try {
            // The serial is a fixed 12 bytes, 0x17 through 0x22, with no trimming, so any zero
            // padding stays in the string.
            byte[] twelveBytes = Arrays.copyOfRange(data, 0x17, 0x17 + 12);
            Result = new String(twelveBytes, "UTF-8");
        } catch (Throwable t) {

        }

        return Result;
    }

    private String parseVersion(
        byte[] data,
        int position,
        int offset) {

        String Result = "";

        Result = parseIp(
            data,
            position,
            offset);

        return Result;
    }

    int findNameLength(byte[] data) {
        int Result = 0;

        int start = 0x24;
        int maxBufferLength = 20;
        int end = start + maxBufferLength;

        // Counts bytes up to the first zero, capped at 20; for example "Cam1" followed by a zero
        // byte gives 4.
        for (int i = start; i < end; i++) {
            if (data[i] != 0) {
               Result++;
            } else {
                break;
            }
        }

        return Result;
    }

    /*
        Public methods 
    */
    public LanScanDevice parseDevice(
        byte[] data,
        int length) {

        LanScanDevice Result = null;

        int packet_size = data.length;

        int start_position = 0x58;
        // The last field read ends at byte 0x56, so requiring at least 0x58 received bytes keeps
        // every read inside the received data.
        if (length < start_position) {
            Result = new LanScanDevice();

            return Result;
        }

        Result = new LanScanDevice();

        int position = length;


        // A packet of exactly 0x58 bytes gets the first of the two codec types below, and any
        // longer one the second.
        boolean first = (position == 0x58);

        Result.type = (first) ? CameraCodec.Foscam_MPEG : CameraCodec.Foscam_H264;


        // 1. Get serial number
        Result.sn = parseSerial(data);

        // 2. Get camera name
        int nameLength = findNameLength(data);
        Result.name = parseName(
            data,
            nameLength);

        // 3. Get IP address
        Result.ipAddress = parseIp(
            data,
            position,
            0x39);

        // 4. Get camera subnet mask
        Result.subnetMask = parseIp(
            data,
            position,
            0x3D);

        // 5. Get camera gateway
        Result.gateway = parseIp(
            data, position, 0x41);

        // 6. Get DNS server
        Result.dnsServer = parseIp(
            data, position, 0x45);

        // 7. Get camera firmware version
        Result.firmwareVersion = parseVersion(
            data,
            position,
            0x4D);

        // 8. Get web UI version
        Result.webUiVersion = parseVersion(
            data,
            position,
            0x51);

        // 9. Get camera http port
        Result.portHttp = parsePort(
            data,
            position,
            0x55);

        return Result;
    }
}
