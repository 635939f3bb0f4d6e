/*
 * Maps the three supported date orders to and from a numeric string code, a display label and a
 * SimpleDateFormat pattern, with Unknown as the fallback for anything unmatched. Each table is a
 * static field built by its init method the first time a method reading it runs, so every public
 * method calls its initializer before touching the map. Unknown appears in none of the tables, so
 * looking up Unknown gives an empty string and any unmatched reverse lookup gives Unknown.
 */
package app.camera.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public enum DateFormat2 {
    Unknown,
    YYYY_MM_DD,
    DD_MM_YYYY,
    MM_DD_YYYY;

    private static List<DateFormat2> orderedList;
    private static Map<DateFormat2, String> labels;
    private static Map<DateFormat2, String> codes;
    private static Map<DateFormat2, String> patterns;

    /**
     * Scans the formats in getOrdered order, e.g. "1" gives DD_MM_YYYY; code must not be null,
     * since equals is called on it.
     */
    public static DateFormat2 fromCode(String code) {
        initCodes();
        for (DateFormat2 format : getOrdered()) {
            if (code.equals(codes.get(format))) return format;
        }
        return Unknown;
    }

    /**
     * Walks the label map in enum order and matches exact case, e.g. "MM/DD/YYYY" gives
     * MM_DD_YYYY.
     */
    public static DateFormat2 fromLabel(String label) {
        initLabels();
        for (DateFormat2 format: labels.keySet()) {
            if (label.equals(labels.get(format))) return format;
        }
        return Unknown;
    }

    /**
     * The list is built once and the same instance is returned each time, so a caller that
     * modifies it changes later results.
     */
    public static List<DateFormat2> getOrdered() {
        initOrdered();
        return orderedList;
    }

    // SimpleDateFormat needs a pattern string.
    public static String getPattern(DateFormat2 format) {
        initPatterns();
        String result = patterns.get(format);
        // Unknown and null have no pattern, so callers get an empty string rather than null.
        return result == null ? "" : result;
    }

    private static void initCodes() {
        if (codes == null) {
            codes = new TreeMap<>();
            codes.put(YYYY_MM_DD, "0");
            codes.put(DD_MM_YYYY, "1");
            codes.put(MM_DD_YYYY, "2");
        }
    }

    private static void initPatterns() {
        if (patterns == null) {
            patterns = new TreeMap<>();
            patterns.put(YYYY_MM_DD, "yyyy-MM-dd");
            patterns.put(DD_MM_YYYY, "dd/MM/yyyy");
            patterns.put(MM_DD_YYYY, "MM/dd/yyyy");
        }
    }

    private static void initOrdered() {
        if (orderedList == null) {
            orderedList = new ArrayList<>();
            orderedList.add(YYYY_MM_DD);
            orderedList.add(DD_MM_YYYY);
            orderedList.add(MM_DD_YYYY);
        }
    }

    private static void initLabels() {
        if (labels == null) {
            labels = new TreeMap<>();
            labels.put(YYYY_MM_DD, "YYYY-MM-DD");
            labels.put(DD_MM_YYYY, "DD/MM/YYYY");
            labels.put(MM_DD_YYYY, "MM/DD/YYYY");
        }
    }

    public static String getCode(DateFormat2 format) {
        initCodes();
        String result = codes.get(format);
        return result == null ? "" : result;
    }

    public static String getLabel(DateFormat2 format) {
        initLabels();
        String result = labels.get(format);
        return result == null ? "" : result;
    }
}
