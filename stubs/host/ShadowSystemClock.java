// Part of the Android system that hosts the app (Robolectric): SystemClock.sleep takes real time, as on a phone.
// Robolectric's own sleep only moves its clock on, so the program's polling loops (the camera watchers, the
// media monitors, the progress overlay) spun without pause and the clock raced ahead of the real one.
package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // as the platform's sleep leaves the flag set
        }
        // the clock moves on as far as this sleep asked, unless other threads moved it meanwhile
        long behind = until - SystemClock.uptimeMillis();
        if (behind > 0) {
            ShadowPausedSystemClock.sleep(behind);
        }
    }

    @Resetter
    public static void reset() {
        ShadowPausedSystemClock.reset();
    }
}
