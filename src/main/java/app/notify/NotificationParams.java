package app.notify;

import com.google.gson.Gson;

/**
 * What the app's status notification shows (icon, title, text, ticker) and whether posting it
 * plays a sound, vibrates and flashes the light.
 */
public class NotificationParams {
    public int icon;
    public String title = "";
    public String text = "";
    public String ticker = "";
    public boolean sound;
    public boolean vibrate;
    public boolean lights;

    /** As JSON, which NotificationUpdater pretty-prints. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
