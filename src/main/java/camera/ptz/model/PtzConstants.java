package camera.ptz.model;

import java.util.Arrays;
import java.util.List;

/**
 * Numeric codes of the MPEG cameras' CGI: decoder_control.cgi commands, camera_control.cgi
 * parameters and resolution values.
 */
public class PtzConstants {

    /** The status codes a camera reports in get_status.cgi's upnp_status. */
    public static final List<String> presetIndexes = Arrays.asList("0", "1", "2", "3", "4", "5");

    public enum PtzCommand {
        Up(0), Stop(1), Down(2), Left(4), Right(6),
        UpLeft(90), UpRight(91), DownLeft(92), DownRight(93), Center(25),
        StartVerticalScan(26), StopVerticalScan(27), StartHorizontalScan(28), StopHorizontalScan(29),
        SetPreset1(30), SetPreset2(32), SetPreset3(34), SetPreset4(36),
        SetPreset5(38), SetPreset6(40), SetPreset7(42), SetPreset8(44),
        StartZoomIn(16), StopZoomIn(17), StartZoomOut(18), StopZoomOut(19),
        InfraRedLightsOn(95), InfraRedLightsOff(94);

        private final int code;

        PtzCommand(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ImageSetting {
        resolution(0), brightness(1), contrast(2), mode(3), patrol(5);

        private final int code;

        ImageSetting(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum VideoResolution {
        QVGA(8), VGA(32);

        private final int code;

        VideoResolution(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
