package app.notify;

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

    @Override
    public String toString() {
        return title + ": " + text + " (ticker=" + ticker + ", sound=" + sound + ", vibrate=" + vibrate + ", lights=" + lights + ")";
    }
}
