/*
 * Mail connection security modes with integer codes 0 to 2 for None, TLS and STARTTLS.
 */
package app.camera.model;

public enum SecurityMode {
    Unknown,
    None, // 0
    TLS, // 1
    STARTTLS; // 2

    public static SecurityMode fromCode(int index) {
        switch (index) {
            case 0: return None;
            case 1 : return TLS;
            case 2: return STARTTLS;
        }
        return Unknown;
    }

    /**
     * Unknown falls through to 0, so it is saved as None.
     */
    public static int toCode(SecurityMode mode) {
        switch (mode) {
            case None: return 0;
            case TLS: return 1;
            case STARTTLS: return 2;
        }
        return 0;
    }
}
