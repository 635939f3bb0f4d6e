/*
 * Lighting modes; None sends nothing and stands for unrecognized codes.
 */
package app.camera.model2;

public enum LightingMode {
    None,
    _50Hz,
    _60Hz,
    Outdoor
}
