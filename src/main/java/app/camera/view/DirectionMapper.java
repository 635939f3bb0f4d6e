/*
 * Converts a numbered compass sector, as produced by PtzGestureHandler, into a pan-tilt direction.
 */
package app.camera.view;

import app.camera.ptz.PtzDirection;

public class DirectionMapper {
    /**
     * Sectors run clockwise from 1 (up-right) to 8 (up); 0 and any number outside 1..8 give Stop,
     * which is how a touch with no movement stops the camera.
     */
    public static PtzDirection toDirection(int sector) {
        if (sector == 8) {
            return PtzDirection.Up;
        } else if (sector == 1) {
            return PtzDirection.UpRight;
        } else if (sector == 2) {
            return PtzDirection.Right;
        } else if (sector == 3) {
            return PtzDirection.DownRight;
        } else if (sector == 4) {
            return PtzDirection.Down;
        } else if (sector == 5) {
            return PtzDirection.DownLeft;
        } else if (sector == 6) {
            return PtzDirection.Left;
        } else if (sector == 7) {
            return PtzDirection.UpLeft;
        } else {
            return PtzDirection.Stop;
        }
    }
}
