/*
 * Handles one connection-state change for a media client on the monitor's event thread, then tells
 * the monitor which listener notices to send. Connected runs the same stopped and connected checks
 * as a newly created client. Disconnected schedules a ReconnectTask 4000 ms later when the client
 * is focused and visible. FailedToConnect counts a failure and may mark the client for HTTP, then
 * goes on like ConnectionInterrupted: the client is removed and, if the hub is still connected,
 * added again after 1200 ms.
 */
package com.ixtaria.occm.core.service.media;

import android.os.SystemClock;

import app.media.MediaClient;

class ConnectionStateTask implements Runnable {

    final MediaClient.ConnectionState state;
    final String clientId;
    final long timestamp;
    final MediaClientMonitor monitor;

    ConnectionStateTask(MediaClientMonitor monitor, String clientId, long timestamp, MediaClient.ConnectionState state) {
        this.monitor = monitor;
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.state = state;
    }

    @Override
    public void run() {

        // The time is recorded before anything else, so a ReconnectTask queued by an earlier
        // Disconnected event sees through wasEventAfter that a newer event came and does nothing.
        monitor.lastEventTimes.put(clientId, timestamp);

        String message = monitor.logPrefix(clientId) + "handle connection-state changed: " + state.toString();
        switch (state) {
            case Connected:
                monitor.notifyClientCreated(clientId);
                monitor.notifyClientConnected(clientId);
                break;
            case Disconnected:
                // re-check after a delay whether the client is still disconnected
                if (monitor.isFocusedAndVisible(clientId)) {
                    long timestamp2 = timestamp;
                    // The task carries this event's time, so only an event recorded later than it
                    // cancels the reconnect.
                    monitor.timer.schedule(new ReconnectTask(this, timestamp2), 4000);
                }
                break;
            case FailedToConnect:
                monitor.incrementFailure(clientId);
                monitor.switchToHttpClient(clientId);
                // falls through to reconnect
            case ConnectionInterrupted:
                message = monitor.logPrefix(clientId) + "trying to reconnect...";
                monitor.notifyClientRemoved(clientId);
                if (monitor.app.getHub().isConnected()) {
                    // This sleep blocks the single event thread, which holds back every later
                    // queued event by 1200 ms.
                    SystemClock.sleep(1200);
                    monitor.notifyClientAdded(clientId);
                }
                break;
        }

    }
}
