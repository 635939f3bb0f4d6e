/*
 * Maps true to 1, and treats only values above zero as positive.
 */
package util.bool;

public class BoolIntConverter {
    public static boolean isPositive(int val) {
        return val > 0;
    }

    public static int toInt(boolean bool) {
        return bool ? 1 : 0;
    }
}
