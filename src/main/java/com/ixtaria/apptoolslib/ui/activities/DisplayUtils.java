/*
 * Small helpers that read the current display size in pixels and the screen orientation from an
 * Activity's window and resources.
 */
package com.ixtaria.apptoolslib.ui.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

import app.device.util.Size;

import java.util.Locale;

public class DisplayUtils {

    public static Size getScreenMetrics(Activity activity) {
        Size Result = null;

        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the window manager's default display for the current rotation, so
        // width and height swap when the device turns.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Result = new Size(metrics.widthPixels, metrics.heightPixels);
        String message = String.format(Locale.US, "Metrics: %dx%d", Result.width, Result.height);

        View wv = activity.getWindow().getDecorView();
        int height = wv.getHeight();

        message = String.format(Locale.US, "Decor view height: %d.", height);

        message = String.format(Locale.US, "%dx%d", Result.width, Result.height);

        return Result;
    }

    public static boolean isLandscape(Activity activity) {
        boolean Result = false;

        Configuration config = activity.getResources().getConfiguration();
        // Only ORIENTATION_LANDSCAPE yields true; portrait and undefined orientations both give
        // false.
        Result = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);

        return Result;
    }
}
