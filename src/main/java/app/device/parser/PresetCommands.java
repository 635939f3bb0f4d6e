/*
 * Maps each of the eight preset positions to the PtzCommand that sets that preset, the command
 * type that CgiApi.controlDecoder accepts.
 */
package app.device.parser;

import camera.ptz.model.PresetPosition;
import camera.ptz.model.PtzConstants.PtzCommand;

public class PresetCommands {
    public static PtzCommand toPresetCommand(PresetPosition position) {
        switch (position) {
            case Position1:
                return PtzCommand.SetPreset1;
            case Position2:
                return PtzCommand.SetPreset2;
            case Position3:
                return PtzCommand.SetPreset3;
            case Position4:
                return PtzCommand.SetPreset4;
            case Position5:
                return PtzCommand.SetPreset5;
            case Position6:
                return PtzCommand.SetPreset6;
            case Position7:
                return PtzCommand.SetPreset7;
            case Position8:
                return PtzCommand.SetPreset8;
            // Any other PresetPosition constant yields Stop rather than a preset command; a null
            // position throws NullPointerException at the switch.
            default: {
                return PtzCommand.Stop;
            }
        }
    }
}
