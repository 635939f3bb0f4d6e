/*
 * Translates each app-level pan, tilt, centre or scan command into the matching device PTZ
 * command, with one case per value.
 */
package app.ptz.mapping;

import app.camera.ptz.PtzDirection;
import camera.ptz.model.PtzConstants;

public class PtzDirectionMapper {
    /**
     * A value with no case falls through to Stop, so a PtzDirection constant added later sends a
     * stop until it is mapped; a null value throws NullPointerException at the switch.
     */
    public static PtzConstants.PtzCommand map(PtzDirection value) {
        switch (value) {
            case Stop:
                return PtzConstants.PtzCommand.Stop;
            case Up:
                return PtzConstants.PtzCommand.Up;
            case UpRight:
                return PtzConstants.PtzCommand.UpRight;
            case Right:
                return PtzConstants.PtzCommand.Right;
            case DownRight:
                return PtzConstants.PtzCommand.DownRight;
            case Down:
                return PtzConstants.PtzCommand.Down;
            case DownLeft:
                return PtzConstants.PtzCommand.DownLeft;
            case Left:
                return PtzConstants.PtzCommand.Left;
            case UpLeft:
                return PtzConstants.PtzCommand.UpLeft;
            case Center:
                return PtzConstants.PtzCommand.Center;
            case StartHorizontalScan:
                return PtzConstants.PtzCommand.StartHorizontalScan;
            case StopHorizontalScan:
                return PtzConstants.PtzCommand.StopHorizontalScan;
            case StartVerticalScan:
                return PtzConstants.PtzCommand.StartVerticalScan;
            case StopVerticalScan:
                return PtzConstants.PtzCommand.StopVerticalScan;
        }

        return PtzConstants.PtzCommand.Stop;
    }
}
