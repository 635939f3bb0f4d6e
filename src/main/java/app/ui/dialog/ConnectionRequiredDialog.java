package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Tells the user that what was asked needs a network connection.
 */
public class ConnectionRequiredDialog {

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.prompts__no_network_connection))
                .setPositiveButton(activity.getString(R.string.dialog_generic__ok), null)
                .show();
    }
}
