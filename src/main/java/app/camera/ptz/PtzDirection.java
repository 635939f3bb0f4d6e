/*
 * Enumerates the pan/tilt commands: stop, eight compass moves, centering, and start and stop for
 * horizontal and vertical scans. The two static helpers reflect a direction across one axis and
 * return every other value unchanged.
 */
package app.camera.ptz;

import java.util.Locale;

public enum PtzDirection {
    Stop,
    Up,
    UpRight,
    Right,
    DownRight,
    Down,
    DownLeft,
    Left,
    UpLeft,
    Center,
    StartHorizontalScan,
    StopHorizontalScan,
    StartVerticalScan,
    StopVerticalScan;

    /**
     * Swaps the left and right parts: UpRight becomes UpLeft and Right becomes Left. Up, Down,
     * Stop, Center, the scan values and null come back unchanged, so applying it twice restores
     * the input.
     */
    public static PtzDirection mirrorHorizontal(PtzDirection direction) {
        PtzDirection result = direction;
        if (direction != null) {
            switch (direction) {
                case Up:
                    result = PtzDirection.Up;
                    break;
                case UpRight:
                    result = PtzDirection.UpLeft;
                    break;
                case Right:
                    result = PtzDirection.Left;
                    break;
                case DownRight:
                    result = PtzDirection.DownLeft;
                    break;
                case Down:
                    result = PtzDirection.Down;
                    break;
                case DownLeft:
                    result = PtzDirection.DownRight;
                    break;
                case Left:
                    result = PtzDirection.Right;
                    break;
                case UpLeft:
                    result = PtzDirection.UpRight;
                    break;
                default:
                    // no-op
                    break;
            }
        }
        String.format(Locale.US, "%s -> %s", direction, result);
        return result;
    }

    /**
     * Swaps the up and down parts: UpRight becomes DownRight and Down becomes Up. Left, Right,
     * Stop, Center, the scan values and null pass through unchanged, so two calls restore the
     * input.
     */
    public static PtzDirection mirrorVertical(PtzDirection direction) {
        PtzDirection result = direction;
        if (direction != null) {
            switch (direction) {
                case Up:
                    result = PtzDirection.Down;
                    break;
                case UpRight:
                    result = PtzDirection.DownRight;
                    break;
                case Right:
                    result = PtzDirection.Right;
                    break;
                case DownRight:
                    result = PtzDirection.UpRight;
                    break;
                case Down:
                    result = PtzDirection.Up;
                    break;
                case DownLeft:
                    result = PtzDirection.UpLeft;
                    break;
                case Left:
                    result = PtzDirection.Left;
                    break;
                case UpLeft:
                    result = PtzDirection.DownLeft;
                    break;
                default:
                    // no-op
                    break;
            }
        }
        String.format(Locale.US, "%s - > %s", direction, result);
        return result;
    }
}
