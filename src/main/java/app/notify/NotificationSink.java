/*
 * Contract for showing one notification from given parameters and clearing it.
 */
package app.notify;

public interface NotificationSink {
    void show(NotificationParams params);

    void clear();
}
