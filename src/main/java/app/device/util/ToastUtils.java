/*
 * Shows a toast from any thread by running it on the activity's UI thread.
 */
package app.device.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Activity activity, String message, int duration) {
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = activity.getApplicationContext();
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}
