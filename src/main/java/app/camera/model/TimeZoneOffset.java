/*
 * Maps the GMT offsets, which are whole or half hours, to display labels and to offsets in
 * seconds, in lazily built static tables. The tables are filled on first use by the public init
 * methods, which each lookup calls first. Offset tables store seconds with the sign opposite to
 * the constant name. For example, GMT_m0500 holds 18000 and GMT_p0530 holds -19800. fromOffset
 * matches the nearest stored offset rather than only exact ones. Unknown is in no table, so its
 * label is "" and its offset string is "0".
 */
package app.camera.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import util.text.Strings;

public enum  TimeZoneOffset {
    Unknown,
    GMT_m1100,
    GMT_m1000,
    GMT_m0900,
    GMT_m0800,
    GMT_m0700,
    GMT_m0600,
    GMT_m0500,
    GMT_m0400,
    GMT_m0330,
    GMT_m0300,
    GMT_m0200,
    GMT_m0100,
    GMT,
    GMT_p0100,
    GMT_p0200,
    GMT_p0300,
    GMT_p0330,
    GMT_p0400,
    GMT_p0430,
    GMT_p0500,
    GMT_p0530,
    GMT_p0600,
    GMT_p0700,
    GMT_p0800,
    GMT_p0900,
    GMT_p0930,
    GMT_p1000,
    GMT_p1100,
    GMT_p1200;

    /**
     * Each table stays null until its init method runs; values and labels never contain Unknown.
     */
    private static List<TimeZoneOffset> values;
    private static Map<TimeZoneOffset, String> labels;
    private static Map<TimeZoneOffset, Integer> offsets;

    /**
     * Collects every listed value whose label lookup is null and answers true when that list is
     * empty.
     */
    private static boolean hasAllLabels() {
        List<TimeZoneOffset> unlabeled = new ArrayList<>();
        for (TimeZoneOffset timeZone : getValues())
            if (getLabel(timeZone) == null)
                unlabeled.add(timeZone);
        if (unlabeled.size() > 0)
            unlabeled.toString();
        return unlabeled.size() == 0;
    }

    /**
     * Requires offsets to be initialised; both public callers do so first.
     */
    private static TimeZoneOffset findByOffset(int value) {
        TimeZoneOffset closestTimeZone = Unknown;
        // Starts at one day in seconds, so a value at least 86400 away from every entry, such as
        // 200000, returns Unknown.
        int closestDifference = 60 * 60 * 24;
        // Iterates in declaration order and replaces the best match only on a strictly smaller
        // difference, so ties keep the earlier constant. For -5400, GMT_p0100 and GMT_p0200 both
        // differ by 1800, and GMT_p0100 wins.
        for (TimeZoneOffset timeZone : offsets.keySet()) {
            int difference = Math.abs(value - offsets.get(timeZone));
            // An exact match returns at once without scanning the rest.
            if (difference == 0)
                return timeZone;
            if (difference < closestDifference) {
                closestTimeZone = timeZone;
                closestDifference = difference;
            }
        }
        return closestTimeZone;
    }

    public static TimeZoneOffset fromOffsetString(String value) {
        initOffsets();
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so the
        // string must hold plain signed seconds such as "-3600".
        return findByOffset(Integer.parseInt(value));
    }

    public static TimeZoneOffset fromLabel(String label) {
        initLabels();
        // A label that matches no entry gives Unknown; a null label throws NullPointerException
        // from equals.
        for (TimeZoneOffset timeZone : labels.keySet())
            if (label.equals(labels.get(timeZone)))
                return timeZone;
        return Unknown;
    }

    public static TimeZoneOffset fromOffset(int value) {
        initOffsets();
        return findByOffset(value);
    }

    public static List<TimeZoneOffset> getValues() {
        initValues();
        return values;
    }

    /**
     * Declaration order without Unknown; this list, not a map, drives hasAllLabels.
     */
    public static void initValues() {
        if (values == null) {
            values = new ArrayList<>();
            values.add(GMT_m1100);
            values.add(GMT_m1000);
            values.add(GMT_m0900);
            values.add(GMT_m0800);
            values.add(GMT_m0700);
            values.add(GMT_m0600);
            values.add(GMT_m0500);
            values.add(GMT_m0400);
            values.add(GMT_m0330);
            values.add(GMT_m0300);
            values.add(GMT_m0200);
            values.add(GMT_m0100);
            values.add(GMT);
            values.add(GMT_p0100);
            values.add(GMT_p0200);
            values.add(GMT_p0300);
            values.add(GMT_p0330);
            values.add(GMT_p0400);
            values.add(GMT_p0430);
            values.add(GMT_p0500);
            values.add(GMT_p0530);
            values.add(GMT_p0600);
            values.add(GMT_p0700);
            values.add(GMT_p0800);
            values.add(GMT_p0900);
            values.add(GMT_p0930);
            values.add(GMT_p1000);
            values.add(GMT_p1100);
            values.add(GMT_p1200);
        }
    }

    public static void initLabels() {
        if (labels == null) {
            // The map is assigned before it is filled, so the getLabel calls made through
            // hasAllLabels below see it as non-null and do not re-enter the fill.
            labels = new TreeMap<>();
            labels.put(GMT_m1100, "GMT -11:00");
            labels.put(GMT_m1000, "GMT -10:00");
            labels.put(GMT_m0900, "GMT -09:00");
            labels.put(GMT_m0800, "GMT -08:00");
            labels.put(GMT_m0700, "GMT -07:00");
            labels.put(GMT_m0600, "GMT -06:00");
            labels.put(GMT_m0500, "GMT -05:00");
            labels.put(GMT_m0400, "GMT -04:00");
            labels.put(GMT_m0330, "GMT -03:30");
            labels.put(GMT_m0300, "GMT -03:00");
            labels.put(GMT_m0200, "GMT -02:00");
            labels.put(GMT_m0100, "GMT -01:00");
            labels.put(GMT, "GMT");
            labels.put(GMT_p0100, "GMT +01:00");
            labels.put(GMT_p0200, "GMT +02:00");
            labels.put(GMT_p0300, "GMT +03:00");
            labels.put(GMT_p0330, "GMT +03:30");
            labels.put(GMT_p0400, "GMT +04:00");
            labels.put(GMT_p0430, "GMT +04:30");
            labels.put(GMT_p0500, "GMT +05:00");
            labels.put(GMT_p0530, "GMT +05:30");
            labels.put(GMT_p0600, "GMT +06:00");
            labels.put(GMT_p0700, "GMT +07:00");
            labels.put(GMT_p0800, "GMT +08:00");
            labels.put(GMT_p0900, "GMT +09:00");
            labels.put(GMT_p0930, "GMT +09:30");
            labels.put(GMT_p1000, "GMT +10:00");
            labels.put(GMT_p1100, "GMT +11:00");
            labels.put(GMT_p1200, "GMT +12:00");
            labels.toString();
            hasAllLabels();
        }
    }

    public static void initOffsets() {
        if (offsets == null) {
            // Values are seconds; the half-hour entries add or subtract 1800, so GMT_m0330 holds
            // 12600 and GMT_p0930 holds -34200.
            offsets = new TreeMap<>();
            offsets.put(GMT_m1100, 60 * 60 * 11);
            offsets.put(GMT_m1000, 60 * 60 * 10);
            offsets.put(GMT_m0900, 60 * 60 * 9);
            offsets.put(GMT_m0800, 60 * 60 * 8);
            offsets.put(GMT_m0700, 60 * 60 * 7);
            offsets.put(GMT_m0600, 60 * 60 * 6);
            offsets.put(GMT_m0500, 60 * 60 * 5);
            offsets.put(GMT_m0400, 60 * 60 * 4);
            offsets.put(GMT_m0330, 60 * 60 * 3 + 60 * 30);
            offsets.put(GMT_m0300, 60 * 60 * 3);
            offsets.put(GMT_m0200, 60 * 60 * 2);
            offsets.put(GMT_m0100, 60 * 60 * 1);
            offsets.put(GMT, 0);
            offsets.put(GMT_p0100, -60 * 60 * 1);
            offsets.put(GMT_p0200, -60 * 60 * 2);
            offsets.put(GMT_p0300, -60 * 60 * 3);
            offsets.put(GMT_p0330, -60 * 60 * 3 - 60 * 30);
            offsets.put(GMT_p0400, -60 * 60 * 4);
            offsets.put(GMT_p0430, -60 * 60 * 4 - 60 * 30);
            offsets.put(GMT_p0500, -60 * 60 * 5);
            offsets.put(GMT_p0530, -60 * 60 * 5 - 60 * 30);
            offsets.put(GMT_p0600, -60 * 60 * 6);
            offsets.put(GMT_p0700, -60 * 60 * 7);
            offsets.put(GMT_p0800, -60 * 60 * 8);
            offsets.put(GMT_p0900, -60 * 60 * 9);
            offsets.put(GMT_p0930, -60 * 60 * 9 - 60 * 30);
            offsets.put(GMT_p1000, -60 * 60 * 10);
            offsets.put(GMT_p1100, -60 * 60 * 11);
            offsets.put(GMT_p1200, -60 * 60 * 12);
            offsets.toString();
        }
    }

    public static String getOffsetString(TimeZoneOffset timeZoneOffset) {
        initOffsets();
        Integer offset = offsets.get(timeZoneOffset);
        // Reached for Unknown or null, which have no entry; the formatted message is not used and
        // the result is "0".
        if (offset == null) {
            String.format(Locale.US, "invalid HdTimeZone value: \"%s\"", getLabel(timeZoneOffset));
            return "0";
        }
        // Turns the signed seconds into text, so GMT_p0100 gives the text of -3600.
        return Strings.intToString(offset);
    }

    public static String getLabel(TimeZoneOffset timeZoneOffset) {
        initLabels();
        String label = labels.get(timeZoneOffset);
        // Unknown and null have no label and give the empty string.
        return label == null ? "" : label;
    }
}
