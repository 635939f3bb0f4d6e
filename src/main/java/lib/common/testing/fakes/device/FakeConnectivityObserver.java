package lib.common.testing.fakes.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device.util.ConnectivityObserver;

/**
 * Reports connectivity changes when test automation says so (notifyChanged), not on device
 * broadcasts.
 */
public class FakeConnectivityObserver implements ConnectivityObserver {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Throws unless the app runs with this fake, so test hooks cannot act on the real observer.
     */
    public static void verify(ConnectivityObserver observer) {
        if (!(observer instanceof FakeConnectivityObserver)) {
            throw new IllegalStateException("Not a fake connectivity observer: " + observer);
        }
    }

    public void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
