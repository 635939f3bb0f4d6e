package com.ixtaria.xcamviewapp.core.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtaria.common.DebugFlags;
import com.ixtaria.common.Logger;
import com.ixtaria.xcamviewapp.core.service.ServiceLauncher;

public class AppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "app_broadcast_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(DebugFlags.isDebugEnabled()) Logger.log(TAG, intent.toString());

        // Every broadcast delivered here, whatever its action, leads to the same launch call; the
        // intent itself is only logged.
        ServiceLauncher.launch(context);
    }
}
