/*
 * Lists the start and stop commands, one pair for each zoom direction.
 */
package app.camera.ptz;

public enum ZoomCommand {
    StartZoomIn,
    StopZoomIn,
    StartZoomOut,
    StopZoomOut
}
