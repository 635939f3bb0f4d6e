/*
 * Answers any broadcast this receiver gets by asking the application object to bind its local
 * service; the intent's contents do not change what happens.
 */
package com.ixtaria.occm.core.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtaria.occm.core.OccmApplication;

public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = "on-receive: " + intent.toString();

        // The cast requires the application class to be OccmApplication; any other application
        // class makes this line throw ClassCastException.
        OccmApplication application = (OccmApplication) context.getApplicationContext();
        application.bindLocalService();
    }
}
