package app.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.resources.StringIds;
import app.device.util.NetworkStatus;

public class GooglePlayOpener {
    private Context context;
    private String packageName;
    private NetworkStatus connectivity;

    public GooglePlayOpener(Context context, NetworkStatus connectivity, String packageName) {
        this.context = context;
        this.connectivity = connectivity;
        this.packageName = packageName;
    }

    private String buildMarketUri(String packageName) {
        String _id = "";
        _id += "market://details?id=";
        _id += packageName;
        return _id;
    }

    public void open() {
        int status = StringIds.task_show_app_in_google_play__error_message__no_network_connection;

        if (connectivity.isConnected()) {
            try {
                Uri uri = Uri.parse(buildMarketUri(packageName));
                String msg = "uri: \"" + uri.toString() + "\"";
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because context may be a non-Activity context, which cannot start an
                // activity outside a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                // Success returns here, before the toast.
                return;
            } catch (Exception e) {
                // falls through to the error toast below
            }
            status = StringIds.task_show_app_in_google_play__error_message__failed_to_open_google_play_error;
        }
        Toast
                .makeText(context, context.getString(status), Toast.LENGTH_LONG)
                .show();
    }
}
