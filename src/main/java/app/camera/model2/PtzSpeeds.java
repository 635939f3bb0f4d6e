package app.camera.model2;

/**
 * An MPEG camera's PTZ speed and its four patrol speeds; -1 where the camera gave no number.
 */
public class PtzSpeeds {
    public int ptzSpeed = -1;
    public int upwardPatrolSpeed = -1;
    public int downwardPatrolSpeed = -1;
    public int leftwardPatrolSpeed = -1;
    public int rightwardPatrolSpeed = -1;
}
