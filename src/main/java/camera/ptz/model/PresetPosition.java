package camera.ptz.model;

/**
 * The eight preset positions of an MPEG PTZ camera.
 */
public enum PresetPosition {
    Position1, Position2, Position3, Position4, Position5, Position6, Position7, Position8
}
