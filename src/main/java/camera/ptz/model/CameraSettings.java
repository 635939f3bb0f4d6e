package camera.ptz.model;

/**
 * An MPEG camera's picture settings as get_camera_params.cgi reports them.
 */
public class CameraSettings {
    public String resolution;
    public String brightness;
    public String contrast;
    public String mode;
    public String flip;
}
