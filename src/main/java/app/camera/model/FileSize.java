/*
 * Names the file size limits a device can report and maps an exact byte count to one of them.
 */
package app.camera.model;

public enum FileSize {
    Unknown,
    _4MB,
    _2MB,
    _1MB,
    _512KB,
    _200KB,
    _100KB,
    _50KB,
    _20KB;

    /**
     * Only exact multiples of 1024 listed here match, e.g. 51200 = 50 × 1024 gives _50KB; any
     * other count, such as 50000, gives Unknown.
     */
    public static FileSize fromBytes(int bytes) {
        switch (bytes) {
            case 20480:
                return _20KB;
            case 51200:
                return _50KB;
            case 102400:
                return _100KB;
            case 204800:
                return _200KB;
            case 524288:
                return _512KB;
            case 1048576:
                return _1MB;
            case 2097152:
                return _2MB;
            case 4194304:
                return _4MB;
        }
        return Unknown;
    }
}
