/*
 * Builds two private lookup tables once at class load: byteTable maps 8192 sample indexes to 8-bit
 * codes, and shortTable maps all 256 codes to 16-bit samples.
 */
package app.media.impl;

public class CodecTables {

    // sample value for each 8-bit code
    private static short shortTable[]=new short[256];

    // 8-bit code for each sample index
    private static byte[] byteTable = new byte[8192];
    static
    {
        int byteindex = 0;

        // The repeat count doubles on each pass (1 up to 128); each code is written at the front
        // and, with 0x80 added, mirrored at 8191 minus the index.
        for( int l1 = 1, i1 = 0; l1 <= 128; l1 <<= 1, i1 += 0x10 ) {
            for( int l = 0; l < 0x10; l++ ) {
                int code = (l + i1) ^ 0x7F;
                byte byte0 = (byte)code;
                byte byte1 = (byte)(code + 0x80);
                for( int k1 = 0; k1 < l1; k1++ ) {
                    byteTable[byteindex] = byte0;
                    byteTable[8191 - byteindex] = byte1;
                    byteindex++;
                }
            }
        }

        int i=0;
        // Example: segment 1 with l 1 gives i 17 and temp ((17<<1)-16)<<3 = 144, stored at 17^0x7F
        // = 110, with -144 stored at 238.
        for (int segment=0; segment<=7; segment++) {
            for (int l = 0; l < 0x10; l++, i++) {
                int temp = (((int) (l + 0x10)) << segment) - ((int) 0x10);
                temp = temp << 3;

                shortTable[i^0x7F]=(short)temp;
                shortTable[(i^0x7F)+0x80]=(short)(0x10000-temp);
            }
        }

    }
}
