/*
 * Checks that the app holds every permission in an array.
 */
package app.device.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array gives true.
        for (String permission : permissions) {
            int state = ContextCompat.checkSelfPermission(context, permission);
            if (state != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
