/*
 * Static helpers that check for other apps through the package manager, launch them, and open
 * image or video viewers. A package counts as installed only when it has a launch intent, so an
 * installed app with no launcher entry reads as absent.
 */
package app.device.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class AppLauncher {

    public static boolean hasAnyInstalledPackage(Context context, List<String> packages) {
        // Stops at the first package that has a launch intent; an empty list gives false.
        for (String packageName : packages) {
            if (isPackageInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        Intent intent = context.getPackageManager()
            .getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    public static void launchPackage(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            // A missing launch intent throws, and the catch below absorbs it along with any
            // failure from startActivity, so the caller gets no error either way.
            if (intent == null) {
                throw new IllegalArgumentException("Package is not available: " + packageName);
            }
            // NEW_TASK lets a context that is not an activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
        }
    }

    public static void openImageGallery(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Only a MIME type is set, with no data URI; unlike launchPackage, a failure in
        // startActivity reaches the caller.
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openVideoGallery(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
