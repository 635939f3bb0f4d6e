/*
 * Parses a decimal int, returning -1 for null or invalid text.
 */
package util.text;

public class SafeInt {
    public static int parseIntOrMinusOne(String str) {
        try {
            return Integer.valueOf(str);
        } catch (Exception ignore) {
            return -1;
        }
    }
}
