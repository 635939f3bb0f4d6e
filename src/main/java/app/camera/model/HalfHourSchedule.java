/*
 * Holds one day as 48 on/off cells, two per hour, and converts it to and from a packed long bit
 * mask. fromBits copies each bit position into the cell with the same index. toBits packs the
 * cells back through BitSetConverter, so a cell's index and its bit position are the same number.
 */
package app.camera.model;

import java.util.BitSet;
import java.util.Locale;
import util.bits.BitSetConverter;
import util.bits.BooleanArray;
import util.text.Strings;

public class HalfHourSchedule {
    /**
     * Cell index is hour*2 + half; valid hours are 0..23 and half indexes 0..1, giving 0..47.
     */
    private BooleanArray bits = new BooleanArray(48);

    public HalfHourSchedule() {
    }

    public HalfHourSchedule(boolean isOn) {
        fill(isOn);
    }

    /**
     * E.g. hour 13, second half (13:30) gives 13*2 + 1 = 27.
     */
    private static int indexOf(int hour, int halfHourIndex) {
        return (hour * 2) + halfHourIndex;
    }

    public static HalfHourSchedule fromBits(long value) {
        BitSet bs = BitSetConverter.fromLong(value);

        String debugString = String.format(Locale.US, "%d == %s", value, Strings.bitSetToString(bs));
        HalfHourSchedule schedule = new HalfHourSchedule();

        for (int hr = 0; hr < 24; ++hr) {
            for (int hhi = 0; hhi < 2; ++hhi) {
                int i = indexOf(hr, hhi);
                boolean isOn = bs.get(i);
                schedule.setCell(hr, hhi, isOn);
            }
        }
        debugString = String.format(Locale.US, "%d --> %s", value, schedule.toString());

        return schedule;
    }

    @Override
    public HalfHourSchedule clone() {
        HalfHourSchedule other = new HalfHourSchedule();
        other.bits = this.bits.clone();
        return other;
    }

    public boolean matchesGrid(HalfHourSchedule other) {
        return this.bits.sameAs(other.bits);
    }

    public boolean isSet(int hour, int halfHourIndex) {
        int i = indexOf(hour, halfHourIndex);
        return bits.get(i);
    }

    public void setCell(int hour, int halfHourIndex, boolean isOn) {
        int i = indexOf(hour, halfHourIndex);
        bits.set(i, isOn);
    }

    public void fill(boolean isOn) {
        bits.fill(isOn);
    }

    public long toBits() {
        BitSet bs = bits.toBitSet();
        long value = BitSetConverter.toLong(bs);

        String debugString = "";
        debugString = String.format(Locale.US, "%s --> %d", Strings.bitSetToString(bs), value);

        return value;
    }

    @Override
    public String toString() {
        String value = "";

        for (int hr = 0; hr < 24; ++hr) {
            if (hr != 0) {
                value += " ";
            }
            for (int hhi = 0; hhi < 2; ++hhi) {
                value += isSet(hr, hhi) ? "1" : "0";
            }
        }

        return value;
    }
}
