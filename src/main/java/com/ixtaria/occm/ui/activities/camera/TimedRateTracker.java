/*
 * Measures throughput per label. start registers a label and starts one shared Timer, and addValue
 * accumulates counts. Each period, the timer task turns every label's interval count into a
 * per-second rate for its listeners. The public methods and the task all lock on the tracker,
 * because the labels map is shared with the Timer thread. Listener calls go to a single-thread
 * executor, so they run one at a time, in order, outside that lock.
 */
package com.ixtaria.occm.ui.activities.camera;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TimedRateTracker implements RateTracker {
    private final Map<String, LabelState> labels = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Null while no label is active; a cancelled Timer cannot be rescheduled, so stopTimer drops
     * it and the next start makes a new one.
     */
    private Timer timer;
    private long periodMillis;

    public TimedRateTracker(long periodMs) {
        periodMillis = periodMs;
    }

    /**
     * Per-label counters: intervalValue is cleared at every tick, while totalValue keeps growing
     * from createdTime. Both times come from elapsedRealtime, which is monotonic and ignores
     * wall-clock changes.
     */
    private class LabelState {
        long createdTime;
        long lastTime;
        long intervalValue;
        long totalValue;
        Set<RateListener> listeners;

        LabelState() {
            createdTime = 0;
            lastTime = 0;
            intervalValue = 0;
            totalValue = 0;
            listeners = new HashSet<RateListener>();
            lastTime = createdTime = SystemClock.elapsedRealtime();
        }
    }

    private TimerTask createRateTask() {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (TimedRateTracker.this) {
                    long currentTime = SystemClock.elapsedRealtime();
                    for (final String label : labels.keySet()) {
                        final LabelState state = labels.get(label);
                        if (state == null) {
                            // impossible, ignore
                            continue;
                        }
                        // rate over the last period
                        long timeDiff = currentTime - state.lastTime;
                        // Example: 500000 added over a 1000 ms gap gives 500000 per second, and
                        // the same amount over a 250 ms catch-up gap gives 2000000.
                        final float rate = (float) state.intervalValue / ((float) timeDiff / 1000f);
                        // average rate since the label was started
                        long totalTimeDiff = currentTime - state.createdTime;
                        float totalRate = (float) state.totalValue / ((float) totalTimeDiff / 1000f);

                        for (final RateListener listener : state.listeners) {
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRate(label, rate);
                                }
                            });
                        }

                        // Resetting here starts the next interval at this tick, so values added
                        // afterwards count only toward the following rate.
                        state.lastTime = currentTime;
                        state.intervalValue = 0;
                    }
                }
            }
        };
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // First run is after one periodMillis, then every periodMillis. At fixed rate a late
            // run is followed by catch-up runs, each with a shorter timeDiff.
            timer.scheduleAtFixedRate(createRateTask(), periodMillis, periodMillis);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public synchronized void start(String label, RateListener listener) {
        // A duplicate start is ignored entirely, its listener included, so the listener from the
        // first start stays the only one for that label.
        if (labels.containsKey(label)) {
            String logMessage = "tried to start already started label: '" + label + "', ignore";
            return;
        }

        // add new label, assign listener if given
        LabelState state = new LabelState();
        if (listener != null) {
            state.listeners.add(listener);
        }
        labels.put(label, state);

        // turn on timer if not run yet
        if (timer == null) {
            startTimer();
        }
    }

    @Override
    public synchronized void addValue(String label, long bytesCount) {
        int sign = (bytesCount < 0) ? -1 : ((bytesCount == 0) ? 0 : 1);

        LabelState state = labels.get(label);
        if (state == null) {
            String logMessage = "tried to register value for unknown label: '" + label + "', ignore";
            return;
        }

        // Negative counts are added too and lower both counters; unknown labels, including stopped
        // ones, are dropped above.
        state.totalValue += bytesCount;
        state.intervalValue += bytesCount;
    }

    @Override
    public synchronized void stop(String label) {
        if (labels.containsKey(label)) {
            String logMessage = "stop: '" + label + "'";

            LabelState state = labels.get(label);
            if (state != null) {
                // clear all, and the same time stop timer if this was the last label
                state.listeners.clear();
                // Once it is removed under the lock, the next tick no longer sees this label,
                // though listener calls already queued on the executor can still run.
                labels.remove(label);
                if (labels.size() == 0) {
                    stopTimer();
                }
            }
        } else {
            String logMessage = "tried to stop unexisting label: '" + label + "', ignore";
        }

    }
}
