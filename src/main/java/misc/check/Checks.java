package misc.check;

/**
 * Checks of arguments the code relies on.
 */
public final class Checks {

    public static void check(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("null where a value is required");
        }
    }
}
