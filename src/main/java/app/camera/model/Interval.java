/*
 * Maps a zero-based device index to one of eleven interval constants and back. fromIndex returns
 * Unknown outside 0 to 10. toIndex falls back to index 5 (the _10s slot) for Unknown. A null
 * argument to toIndex throws NullPointerException from the switch.
 */
package app.camera.model;

public enum Interval {
    Unknown,
    _5s,
    _6s,
    _7s,
    _8s,
    _9s,
    _10s,
    _11s,
    _12s,
    _13s,
    _14s,
    _15s;

    public static Interval fromIndex(int i) {

        // Index i maps to the constant i places after Unknown, so 3 gives _8s and 11 gives
        // Unknown.
        switch (i) {
            case 0:
                return _5s;
            case 1:
                return _6s;
            case 2:
                return _7s;
            case 3:
                return _8s;
            case 4:
                return _9s;
            case 5:
                return _10s;
            case 6:
                return _11s;
            case 7:
                return _12s;
            case 8:
                return _13s;
            case 9:
                return _14s;
            case 10:
                return _15s;
        }

        return Interval.Unknown;
    }

    public static int toIndex(Interval interval) {
        switch (interval) {
            case _5s:
                return 0;
            case _6s:
                return 1;
            case _7s:
                return 2;
            case _8s:
                return 3;
            case _9s:
                return 4;
            case _10s:
                return 5;
            case _11s:
                return 6;
            case _12s:
                return 7;
            case _13s:
                return 8;
            case _14s:
                return 9;
            case _15s:
                return 10;
        }

        // Reached only for Unknown, so an unknown interval is sent as index 5.
        return 5;
    }
}
