/*
 * Steps of enableUpnpOnPort, each set true once that step has finished.
 */
package app.camera.model2;

public class SetupProgress {
    public boolean detectionApplied = false;
    public boolean intervalApplied = false;
    public boolean rebooted = false;
    public boolean reachable = false;

    @Override
    public String toString() {
        return "";
    }
}
