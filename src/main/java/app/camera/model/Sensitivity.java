/*
 * Motion sensitivity levels mapped to device codes 0 to 2; Unknown covers any other code.
 */
package app.camera.model;

public enum Sensitivity {
    Unknown,
    Low,
    Medium,
    High;

    public static Sensitivity fromCode(int code) {
        switch (code) {
            case 0: return Low;
            case 1: return Medium;
            case 2: return High;
        }
        return Unknown;
    }

    /**
     * Unknown maps to 1, so writing it back reads as Medium.
     */
    public static int toCode(Sensitivity sensitivity) {
        switch (sensitivity) {
            case Low: return 0;
            case Medium: return 1;
            case High: return 2;
        }
        return 1; // Default is Medium
    }
}
