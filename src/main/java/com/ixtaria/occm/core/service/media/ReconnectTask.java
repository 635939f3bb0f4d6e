package com.ixtaria.occm.core.service.media;

import android.os.SystemClock;

import java.util.TimerTask;

/**
 * Delayed reconnect for a Disconnected event. It runs on the monitor's Timer thread.
 */
class ReconnectTask extends TimerTask {

    final ConnectionStateTask task;
    final long timestamp;
    ReconnectTask(ConnectionStateTask task, long timestamp) {
        this.task = task;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // Reconnects only if the client is still disconnected and focused, and no newer event was
        // recorded after the original timestamp.
        if(task.monitor.isDisconnectedClient(task.clientId)){
            // skip if a newer connection-state event arrived in the meantime
            if(!task.monitor.wasEventAfter(task.clientId, timestamp)){
                // reconnect

                task.monitor.notifyClientRemoved(task.clientId);

                //if after delete the network-connection is still valid, create client
                if(task.monitor.app.getHub().isConnected()){
                    SystemClock.sleep(1200);
                    task.monitor.notifyClientAdded(task.clientId);
                }
            }
        }
    }
}
