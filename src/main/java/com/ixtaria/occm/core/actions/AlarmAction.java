package com.ixtaria.occm.core.actions;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.ixtaria.occm.core.OccmApplication;

/**
 * What the app does on a new motion alarm besides the notification: it sounds the device's
 * notification tone.
 */
public class AlarmAction {

    public void run(OccmApplication app, Object unused) {
        Ringtone tone = RingtoneManager.getRingtone(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (tone != null) {
            tone.play();
        }
    }
}
