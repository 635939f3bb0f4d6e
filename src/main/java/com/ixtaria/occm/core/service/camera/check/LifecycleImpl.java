/*
 * Tracks a service state and reports each actual change to one listener. stop blocks until a
 * running flag clears, polling instead of waiting on a signal.
 */
package com.ixtaria.occm.core.service.camera.check;

import android.os.SystemClock;

import com.ixtaria.occm.core.service.camera.ServiceLifecycle;

public class LifecycleImpl implements ServiceLifecycle {
    private ServiceState state = ServiceState.Off;
    private Object stateLock = new Object();
    StateListener listener = null;
    private Object stopLock = new Object();
    private boolean running = false;

    public LifecycleImpl(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies only on a real change and does so under stateLock, so repeated states are not
     * reported; listener must be non-null once a change happens.
     */
    private void setState(ServiceState newState) {
        synchronized (stateLock) {
            if (newState != state) {
                state = newState;
                listener.onStateChanged(newState);
            }
        }
    }

    /**
     * Sets Stopping under stopLock, then releases that lock and sleeps in 50 ms steps until
     * running is false; when not running it returns at once with no state change.
     */
    private synchronized void awaitStop() {
        synchronized (stopLock) {
            if (!running) {
                return;
            }
            setState(ServiceState.Stopping);
        }
        while (running) {
            SystemClock.sleep(50);
        }
    }

    @Override
    public synchronized void stop() {
        awaitStop();
    }
}
