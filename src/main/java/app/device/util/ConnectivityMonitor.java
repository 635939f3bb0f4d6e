/*
 * Watches connectivity-change broadcasts and notifies registered listeners on the main thread
 * after each one. The constructor builds a single receiver, start registers it and stop
 * unregisters that same instance, with the state field turning repeat calls into no-ops. The
 * listener set is locked both while it changes and while it is iterated, so listeners can be added
 * or removed from other threads.
 */
package app.device.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashSet;
import java.util.Set;

public class ConnectivityMonitor implements ConnectivityObserver {
    private BroadcastReceiver receiver;
    private Context context;
    private ReceiverState state = ReceiverState.Off;
    private final Set<Listener> listeners = new HashSet<>();

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.receiver = createReceiver();
    }

    private void notifyListeners() {
        // Posting to the main looper means onChanged runs later on the UI thread, not inside
        // onReceive.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (Listener listener : listeners) {
                        listener.onChanged();
                    }
                }
            }
        });
    }

    private BroadcastReceiver createReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast queries a fresh NetworkMonitor built on the monitor's stored
                // context rather than on the receiver's argument.
                NetworkStatus status = new NetworkMonitor(ConnectivityMonitor.this.context);
                String message = "  state=" + status.getState()
                        + ", type=" + status.getType()
                        + ", name=" + status.getWifiSsid();
                notifyListeners();
            }
        };
        return receiver;
    }

    @Override
    public synchronized void addListener(Listener listener) {
        synchronized (listeners) {
            // The set ignores duplicates, so a listener added twice still gets one callback per
            // change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public synchronized void removeListener(Listener listener) {
        synchronized (listeners) {
            if (listeners.contains((listener))) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public synchronized void start() {
        // A second registration would duplicate deliveries; stop checks the same flag, so
        // unregisterReceiver, which throws for a receiver that is not registered, is never called
        // twice.
        if (state == ReceiverState.On) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        state = ReceiverState.On;
    }

    @Override
    public synchronized void stop() {
        if (state == ReceiverState.Off) {
            return;
        }
        context.unregisterReceiver(receiver);
        state = ReceiverState.Off;
    }
}
