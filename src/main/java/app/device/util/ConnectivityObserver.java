/*
 * Contract for a connectivity watcher that starts, stops and notifies listeners of changes.
 */
package app.device.util;

public interface ConnectivityObserver {
    public enum ReceiverState { Off, On };
    public interface Listener {
        void onChanged();
    }
    void addListener(Listener listener);
    void removeListener(Listener listener);
    void start();
    void stop();
}
