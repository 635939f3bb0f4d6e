/*
 * Converts byte counts to kilobytes and megabytes using 1024-based units and picks the largest
 * unit in which the value is at least 1.
 */
package com.ixtaria.occm.ui.activities.camera;

public class SizeUnits {

    public enum SizeUnit {
        Byte,
        KiloByte,
        MegaByte
    }



    /**
     * Example: 1536 bytes is 1.5 KB but about 0.0015 MB, so KiloByte is returned.
     */
    public static SizeUnit unitFor(float bytes) {

        float kb = toKiloBytes(bytes);

        float mb = toMegaBytes(bytes);


        if (mb >= 1.0f) {
            return SizeUnit.MegaByte;
        }

        if (kb >= 1.0f) {
            return SizeUnit.KiloByte;
        }


        return SizeUnit.Byte;
    }



    public static float toKiloBytes(float bytes) {
        return bytes / (1024);
    }



    public static float toMegaBytes(float bytes) {
        return bytes / (1024 * 1024);
    }
}
