/*
 * Asks the user to install a files app. The positive button opens the store page for a fixed
 * package name through GooglePlayOpener, and the negative button only closes the dialog. show
 * builds and displays the alert directly, so it must be called on the UI thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

import app.store.GooglePlayOpener;

public class InstallFilesAppDialog {
    private Activity activity = null;
    private Context context = null;
    private OccmApplication app = null;

    public InstallFilesAppDialog(Activity activity) {
        this.activity = activity;
        app = (OccmApplication)activity.getApplication();
        context = activity.getApplicationContext();
    }

    public void show() {
        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener and which tells them apart; the alert closes
                // itself after either click.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        // Built with the application context and the app's hub rather than with
                        // the activity.
                        GooglePlayOpener playOpener =
                                new GooglePlayOpener(
                                        context,
                                        app.getHub(),
                                        "com.google.android.apps.nbu.files");

                        playOpener.open();

                        break;
                    }

                    case DialogInterface.BUTTON_NEGATIVE: {
                        break;
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(context.getString(R.string.dialog_need_to_install_google_files_app__title));
        builder.setMessage(context.getString(R.string.dialog_need_to_install_google_files_app__message));
        builder.setPositiveButton(context.getString(R.string.prompts__install), dialogClickListener);
        builder.setNegativeButton(context.getString(R.string.prompts__close), dialogClickListener);

        builder.show();
    }
}
