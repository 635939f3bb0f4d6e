/*
 * Tells the user a newer version is available and reports the choice to an UpdateListener. The
 * update button calls onUpdate, and both ways of backing out, the not-now button and a cancel,
 * call onNotNow, so closing the dialog by either means reaches the listener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtaria.xfoscamviewerdemo.R;

public class UpdateDialog {
    /**
     * Fills the version into the main message, then adds the update-all paragraph after a blank
     * line when updateAll is set. Example: with updateAll false the result is only the formatted
     * main message; with true, two newlines and the extra text follow it.
     */
    private String buildMessage(Context context, String newVersion, boolean updateAll) {
        String message = "";

        message += context.getString(R.string.dialog_need_to_update__message, newVersion);

        if (updateAll)
            message += "\n\n" + context.getString(R.string.dialog_need_to_update__message__update_all);

        return message;
    }

    public void show(Activity activity, String newVersion, boolean updateAll, UpdateListener updateListener) {
        Context context = activity.getApplicationContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getString(R.string.dialog_need_to_update__title));
        builder.setMessage(buildMessage(context, newVersion, updateAll));

        builder.setPositiveButton(context.getString(R.string.dialog_generic__update),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateListener.onUpdate();
            }
        });

        builder.setNegativeButton(context.getString(R.string.dialog_generic__not_now),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateListener.onNotNow();
            }
        });

        builder.setCancelable(true);

        // Without this, back or an outside touch would close the dialog without the listener
        // hearing of it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateListener.onNotNow();
            }
        });

        builder.show();
    }

    public interface UpdateListener {
        void onUpdate();
        void onNotNow();
    }
}
