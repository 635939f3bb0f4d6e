/*
 * Motion alarm settings; toString prints flags as 1 or 0.
 */
package app.camera.model2;

import java.util.Locale;

public class MotionSettings {
    public boolean armed = false;
    public int sensitivity = -1;
    public boolean sendAsyncEmail = false;

    @Override
    public String toString() {
        // Example: armed, sensitivity 5, no mail gives armed=1, sensitivity=5, sendAsync-email=0.
        return String.format(Locale.US, "armed=%d, sensitivity=%d, sendAsync-email=%d",
                armed ? 1 : 0, sensitivity, sendAsyncEmail ? 1 : 0);
    }
}
