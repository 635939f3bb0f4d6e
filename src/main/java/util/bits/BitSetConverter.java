/*
 * Converts between a long and a BitSet, with BitSet index i matching bit i (value 2^i) of the
 * long.
 */
package util.bits;

import java.util.BitSet;

public class BitSetConverter {
    public static BitSet fromLong(long in) {
        long l = in;
        BitSet bits = new BitSet();
        int index = 0;
        while (l != 0) {
            if (l % 2 != 0) {
                bits.set(index);
            }
            ++index;
            // The unsigned shift lets negative inputs reach zero after 64 steps; e.g. 5 sets
            // indices 0 and 2.
            l = l >>> 1;
        }
        return bits;
    }

    public static long toLong(BitSet in) {
        long value = 0L;
        for (int i = 0; i < in.length(); ++i) {
            // Only indices below 64 round-trip, because Java masks the shift count and index 64
            // would add 1L again.
            value += in.get(i) ? (1L << i) : 0L;
        }
        return value;
    }
}
