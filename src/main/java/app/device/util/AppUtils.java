/*
 * Helpers for checking and reaching the main thread, and for reading the app's own target SDK
 * level.
 */
package app.device.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AppUtils {

    public static boolean isOnMainThread(Context context) {
        // Compares the current thread with the thread of the context's main looper, so this is
        // true only on the UI thread.
        return Thread.currentThread() == context.getMainLooper().getThread();
    }

    public static int getTargetSdkVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (appInfo != null) {
                return appInfo.targetSdkVersion;
            }
        } catch (Exception e) {
        }
        // Gives 0 when the package lookup throws or returns no info, so callers must treat 0 as
        // unknown.
        return 0;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later pass of the
        // loop and never inline; postOnMainThread does the same.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public static void postOnMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
