/*
 * String helpers: JSON pretty printing through Gson, a trim check, a trimming split, hex dumps of
 * bytes, a bit string for a BitSet, and list joining.
 */
package util.text;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class Strings {
    /**
     * Parses the input and re-serializes it with indentation; malformed input throws Gson's parse
     * exception.
     */
    public static String prettyPrintJson(String json) {
        JsonParser parser = new JsonParser();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonElement e = parser.parse(json);
        return gson.toJson(e);
    }

    /**
     * True when String.trim would remove nothing, that is, no leading or trailing character at or
     * below a space.
     */
    public static boolean isTrimmed(String str) {
        return str.equals(str.trim());
    }

    /**
     * Splits on a literal delimiter and trims every chunk; leading, doubled or trailing delimiters
     * give empty chunks. For example, "a, b ,c" on "," gives [a, b, c], and ",a," gives ["", a,
     * ""]. Text without the delimiter returns one trimmed chunk.
     */
    public static List<String> split(String text, String delimiter) {
        List<String> chunks = new ArrayList<String>();
        String rest = text.trim();
        if (text.contains(delimiter)) {
            while (rest.length() > 0) {
                rest = rest.trim();
                int index = rest.indexOf(delimiter);
                boolean completed = true;
                if (index == -1) {
                    chunks.add(rest.length() > 0 ? rest : "");
                    rest = "";
                    // With no delimiter left, the last chunk has just been added, so no trailing
                    // empty chunk may follow.
                    completed = false;
                } else if (index == 0) {
                    chunks.add("");
                    rest = rest.substring(delimiter.length());
                } else {
                    String chunk = rest.substring(0, index).trim();
                    chunks.add(chunk);
                    rest = rest.substring(index + delimiter.length());
                }
                rest = rest.trim();
                // a trailing delimiter yields a final empty chunk
                if (completed && rest.length() == 0) {
                    chunks.add("");
                }
            }
        } else {
            chunks.add(rest);
        }
        return chunks;
    }

    public static String toHexString(byte[] bytes, int maxLength) {
        int n = bytes.length;
        String s = "";
        // maxLength caps how many bytes are shown; e.g. {1, -1, 16} under a large cap gives "01 FF
        // 10", and a cap of 0 gives "".
        for (int i = 0; i < n && i < maxLength; i++) {
            if (i > 0) {
                s += " ";
            }
            String hexElement = Integer.toHexString(bytes[i]);
            if (hexElement.length() == 1) {
                s += "0";
                s += hexElement;
            } else if (hexElement.length() == 2) {
                s += hexElement;
            } else if (hexElement.length() > 2) {
                // negative bytes are sign-extended, keep only the low byte
                s += hexElement.substring(hexElement.length() - 2);
            }

        }
        return s.toUpperCase();
    }


    public static String intToString(int value) { return "" + value; }
    public static String longToString(long value) { return "" + value; }
    public static String bitSetToString(BitSet bitSet) {
        String str = "";
        // size() is the BitSet's capacity in bits, not its highest set index plus one, so the
        // string is padded with zeros; index 0 comes first.
        for (int i = 0; i < bitSet.size(); i++) {
            str += bitSet.get(i) ? "1" : "0";
        }
        return str;
    }

    public static String join(List<String> parts, String delim) {
        String joined = "";
        // The delimiter goes only between parts: [a, b] with ", " gives "a, b", and an empty list
        // gives "".
        for (int i = 0; i < parts.size(); i++) {
            joined += parts.get(i);
            if (i != parts.size() - 1) {
                joined += delim;
            }
        }
        return joined;
    }

    public static String booleanToString(boolean bool) {
        return bool ? "true" : "false";
    }
}
