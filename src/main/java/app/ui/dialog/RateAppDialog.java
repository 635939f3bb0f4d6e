/*
 * Asks the user to rate the app. The positive button opens the store listing through
 * PlayStoreOpener, and the negative button, labelled feedback, starts a feedback message through
 * FeedbackMailer. The method is static, so callers need no instance, and it shows the alert
 * directly, so it must run on the UI thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.camera.flow.FeedbackMailer;
import app.camera.flow.PlayStoreOpener;

public class RateAppDialog {
    public static void show(Activity activity) {
        OccmApplication app = (OccmApplication)activity.getApplication();
        Context context = activity.getApplicationContext();

        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling with back or an outside touch calls neither branch, since only button
                // clicks reach this listener.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        new PlayStoreOpener(app).openPlayStore();
                        break;
                    }

                    case DialogInterface.BUTTON_NEGATIVE: {
                        new FeedbackMailer(activity).sendFeedback();
                        break;
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getString(R.string.prompts__rate));
        builder.setMessage(context.getString(R.string.dialog_rate__message));
        builder.setPositiveButton(context.getString(R.string.prompts__rate), dialogClickListener);
        builder.setNegativeButton(context.getString(R.string.buttons__feedback), dialogClickListener);

        builder.show();
    }
}
