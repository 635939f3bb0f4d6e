/*
 * Video state from getVideoSettings; brightness and contrast are percentages, and unmatched codes
 * keep the defaults.
 */
package app.camera.model2;

public class VideoSettings {
    public int brightness = -1;
    public int contrast = -1;
    public VideoResolution resolution = VideoResolution.None;
    public LightingMode lightingMode = LightingMode.None;
    public boolean flipVertical = false;
    public boolean flipHorizontal = false;
}
