/*
 * Reads the pixel width and height of the default display for an activity into a Size.
 */
package app.device.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.Locale;

public class DisplayHelper {
    public static Size getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Only the default display is measured, so other displays are not considered.
        display.getMetrics(metrics);
        Size size = new Size(metrics.widthPixels, metrics.heightPixels);

        String msg = String.format(Locale.US, "metrics: %dx%d", size.width, size.height);


        return size;
    }
}
