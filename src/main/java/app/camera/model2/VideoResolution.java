/*
 * Resolutions the adapter reports and accepts, plus None for an unknown code.
 */
package app.camera.model2;

import camera.ptz.model.PtzConstants;

public enum VideoResolution {
    None,
    _640x480,
    _320x240;

    public static PtzConstants.VideoResolution toLibraryResolution(VideoResolution resolution) {
        switch (resolution) {
            case _320x240:
                return PtzConstants.VideoResolution.QVGA;
            case _640x480:
                return PtzConstants.VideoResolution.VGA;
        }
        // None and any unmatched value fall back to QVGA.
        return PtzConstants.VideoResolution.QVGA;
    }
}
