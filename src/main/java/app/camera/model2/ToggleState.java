/*
 * Single on/off flag; getPresetsState uses it for preset support.
 */
package app.camera.model2;

public class ToggleState {
    public boolean enabled;
}
