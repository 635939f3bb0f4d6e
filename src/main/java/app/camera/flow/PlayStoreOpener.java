package app.camera.flow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.xfoscamviewerdemo.R;

public class PlayStoreOpener {

    private OccmApplication application;
    private Context context;

    public PlayStoreOpener(OccmApplication application)
    {
        this.application=application;
        context = application.getApplicationContext();
    }

    private String buildPlayStoreUrl() {
        // The id query parameter is the package name exactly as returned, with no encoding.
        String url =  "market://details?id=" + application.getScanManager().getPackageName();
        return  url;
    }

    public void openPlayStore()
    {
        if (application.getHub().isConnected()) {
            try {
                Intent playStore = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(buildPlayStoreUrl()));
                // started from the application context, so it needs its own task
                playStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(playStore);
            }
            catch (Exception ex) {
                Toast.makeText(context, context.getString(R.string.prompts__failed_to_open_google_play), Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(context, context.getString(R.string.prompts__no_network_connection), Toast.LENGTH_LONG).show();
        }
    }
}
