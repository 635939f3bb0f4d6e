/*
 * Maps the 12- and 24-hour formats to device codes, display names and time pattern strings, each
 * held in a lazily built static table. Every lookup first calls the matching init method, so each
 * table is filled on first use. Reverse lookups return Unknown when nothing matches. Forward
 * lookups return "" for Unknown, since it is in no table. Passing a null code or name throws
 * NullPointerException from equals.
 */
package app.camera.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public enum TimeFormat {
    Unknown,
    _12,
    _24;

    /**
     * Each field stays null until its init method runs; getters rely on calling init before
     * reading.
     */
    private static List<TimeFormat> values;
    private static Map<TimeFormat, String> names;
    private static Map<TimeFormat, String> codes;
    private static Map<TimeFormat, String> patterns;

    public static TimeFormat fromCode(String code) {
        initCodes();
        // Searches the value list rather than the map, so only _12 and _24 can match; "1" gives
        // _24.
        for (TimeFormat timeFormat : getValues())
            if (code.equals(codes.get(timeFormat)))
                return timeFormat;
        return Unknown;
    }

    public static TimeFormat fromName(String name) {
        initNames();
        for (TimeFormat timeFormat : names.keySet())
            if (name.equals(names.get(timeFormat)))
                return timeFormat;
        return Unknown;
    }

    public static List<TimeFormat> getValues() {
        initValues();
        return values;
    }

    public static String getPattern(TimeFormat timeFormat) {
        initPatterns();
        String pattern = patterns.get(timeFormat);
        return pattern == null ? "" : pattern;
    }

    private static void initCodes() {
        if (codes == null) {
            // TreeMap orders enum keys by declaration order, so iteration runs _12 then _24.
            codes = new TreeMap<>();
            codes.put(_12, "0");
            codes.put(_24, "1");
        }
    }

    private static void initPatterns() {
        if (patterns == null) {
            patterns = new TreeMap<>();
            patterns.put(_12, "hh:mm a");
            patterns.put(_24, "HH:mm");
        }
    }

    private static void initValues() {
        if (values == null) {
            values = new ArrayList<>();
            values.add(_12);
            values.add(_24);
        }
    }

    private static void initNames() {
        if (names == null) {
            names = new TreeMap<>();
            names.put(_12, "12h");
            names.put(_24, "24h");
        }
    }

    public static String getCode(TimeFormat timeFormat) {
        initCodes();
        String code = codes.get(timeFormat);
        return code == null ? "" : code;
    }

    public static String getName(TimeFormat timeFormat) {
        initNames();
        String name = names.get(timeFormat);
        return name == null ? "" : name;
    }
}
