/*
 * Translates the four zoom start and stop commands into device PTZ commands.
 */
package app.ptz.mapping;

import app.camera.ptz.ZoomCommand;
import camera.ptz.model.PtzConstants;

public class ZoomCommandMapper {
    /**
     * Any unmatched value yields Stop; null throws at the switch.
     */
    public static PtzConstants.PtzCommand map(ZoomCommand value) {
        switch (value) {
            case StartZoomIn:
                return PtzConstants.PtzCommand.StartZoomIn;
            case StopZoomIn:
                return PtzConstants.PtzCommand.StopZoomIn;
            case StartZoomOut:
                return PtzConstants.PtzCommand.StartZoomOut;
            case StopZoomOut:
                return PtzConstants.PtzCommand.StopZoomOut;
        }

        return PtzConstants.PtzCommand.Stop;
    }
}
