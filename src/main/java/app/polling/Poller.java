/*
 * Blocks the calling thread, checking a Condition between sleeps until it holds or a deadline
 * passes.
 */
package app.polling;

import android.os.SystemClock;

public class Poller {

    /**
     * Has no deadline, so it loops every 250 ms for as long as the condition stays false.
     */
    public void waitUntil(Condition condition) {
        while (!condition.isMet()) {
            SystemClock.sleep(250L);
        }
    }

    public boolean waitUntilTimeout(Condition condition, long timeout) {
        return pollUntil(condition, timeout, 250L);
    }

    /**
     * Checks before sleeping, so a condition that is already true returns at once. The deadline is
     * tested only after a sleep, so a timeout of 0 still checks once and sleeps once. An
     * interrupted thread stops early with false.
     */
    public boolean pollUntil(Condition condition, long timeout, long sleepTime) {
        long startTime = SystemClock.elapsedRealtime();
        do {
            if (condition.isMet()) {
                return true;
            }
            if (Thread.currentThread().isInterrupted()) {
                // bail out
                break;
            }
            SystemClock.sleep(sleepTime);
        } while (SystemClock.elapsedRealtime() < startTime + timeout);
        // default to failure
        return false;
    }
}
