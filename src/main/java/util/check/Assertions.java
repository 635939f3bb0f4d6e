package util.check;

/**
 * Checks of conditions the code relies on; a false one is a programming or device error.
 */
public final class Assertions {

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }
}
