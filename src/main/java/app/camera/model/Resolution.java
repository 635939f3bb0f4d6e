/*
 * Converts between the device's numeric resolution value and the enum, and gives a display label.
 * Value 0 is _720P and 1 is VGA; any other number is Unknown, whose label is the empty string.
 */
package app.camera.model;

public enum Resolution {
    Unknown,
    _720P,
    VGA;

    public static Resolution fromValue(int n) {
        switch (n) {
            case 0:
                return _720P;
            case 1:
                return VGA;
        }

        return Unknown;
    }

    public static String toLabel(Resolution resolution) {
        switch (resolution) {
            case _720P:
                return "720P";
            case VGA:
                return "VGA";
        }

        return "";
    }
}
