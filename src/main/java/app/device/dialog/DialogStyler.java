package app.device.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Gives the settings dialogs their common look: full width, and optionally a placement on the
 * screen (a Gravity value; 0 keeps the default, centred).
 */
public final class DialogStyler {

    public static void applyStyle(AppCompatDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void applyStyle(AppCompatDialog dialog, int gravity) {
        Window window = dialog.getWindow();
        if (window != null && gravity != 0 && gravity != Gravity.NO_GRAVITY) {
            window.setGravity(gravity);
        }
    }
}
