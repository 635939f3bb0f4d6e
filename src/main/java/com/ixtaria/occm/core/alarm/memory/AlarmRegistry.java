/*
 * Keeps alarm records in memory and applies every change on one background thread. Each public
 * mutator only submits a task to a single-thread executor, so tasks run one at a time in
 * submission order. Listener callbacks are queued as further tasks behind the change that caused
 * them. Listener registration uses the same queue, so a listener added before a startAlarm call
 * will receive that alarm's notification. Read methods run on the caller's thread under the
 * instance lock and see only tasks that have already run. Queries treat a record as ongoing while
 * its acknowledged flag is set, and as unacknowledged while its completed flag is clear.
 */
package com.ixtaria.occm.core.alarm.memory;

import com.ixtaria.occm.core.alarm.AlarmRecord;
import com.ixtaria.occm.core.alarm.AlarmStore;
import com.ixtaria.occm.core.camera.factory.IdGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AlarmRegistry implements AlarmStore {
    /**
     * Read and changed only from executor tasks, which run one at a time on the worker thread.
     */
    private final List<AlarmListener> listeners = new ArrayList<>();
    /**
     * Mutated only inside executor tasks that hold the registry lock; the query methods read it
     * under that same lock.
     */
    private final List<AlarmRecord> alarms = new ArrayList<>();

    /**
     * One worker thread, so queued tasks never overlap and keep their submission order.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Queues delivery rather than calling listeners directly, so callbacks run after the changing
     * task has finished and released the registry lock. The before value is a snapshot copy, and
     * after is the live record itself.
     */
    private void notifyAlarmUpdated(final AlarmRecord before, final AlarmRecord after) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (AlarmListener listener : listeners) {
                        listener.onChanged(before, after);
                    }
                }
            }
        });
    }

    /**
     * Queued like updates, so each onAdded arrives only after the startAlarm task that created the
     * record has finished.
     */
    private void notifyAlarmAdded(final AlarmRecord rec) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (AlarmListener listener : listeners) {
                        listener.onAdded(rec);
                    }
                }
            }
        });
    }

    private void logAlarmCount() {
        synchronized (this) {
            String state = alarms.size() + " alarm(s)";
            for (AlarmRecord alarm : alarms) {
                alarm.toString();
            }
        }
    }

    /**
     * Every task enters the executor through here, including notifications queued from inside
     * other tasks.
     */
    private synchronized void post(Runnable runnable) {
        executor.submit(runnable);
    }

    // ---- listeners -------------------------------------------------------------------------

    @Override
    public synchronized void addListener(final AlarmListener listener) {
        // Adding is deferred to the worker thread, and a listener already present is not added
        // again, so it never gets duplicate callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (!listeners.contains(listener))
                        listeners.add(listener);
                }
            }
        });

    }

    @Override
    public synchronized void removeListener(final AlarmListener listener) {
        // Also deferred, so notifications queued before this task may still reach the listener
        // being removed.
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (listeners.contains(listener))
                        listeners.remove(listener);
                }
            }
        });
    }

    /**
     * Counts every record regardless of its flags, and can lag behind calls still waiting in the
     * queue.
     */
    @Override
    public synchronized int getCount() {
        return alarms.size();
    }

    @Override
    public synchronized void removeOldest(int count) {

    }

    // ---- alarm handling --------------------------------------------------------------------

    @Override
    public synchronized void startAlarm(final String cameraId, final boolean ongoing) {
        // The record is built on the worker thread, so its start time and id reflect when the task
        // runs, not when startAlarm was called.
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmRegistry.this) {
                    String state = "new alarm: cam-id=" + cameraId;
                    AlarmRecord rec = new AlarmRecord();
                    rec.alarmId = IdGenerator.generateId();
                    rec.cameraId = cameraId;
                    rec.timeStart = System.currentTimeMillis();
                    // acknowledged starts true, which getOngoingCount and hasOngoing read as an
                    // active alarm. completed takes the ongoing argument, so passing true keeps
                    // the record out of the unacknowledged counts.
                    rec.acknowledged = true;
                    rec.completed = ongoing;
                    alarms.add(rec);
                    // The notification is queued behind this task, so listeners see the record
                    // only once it is already in the list.
                    notifyAlarmAdded(rec);
                    logAlarmCount();
                }
            }
        });
    }

    @Override
    public synchronized void acknowledgeCamera(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmRegistry.this) {
                    // Sets completed on each record of this camera where it is still clear,
                    // sending one update per record changed. For example, three alarms on the
                    // camera with one already completed give n = 2 and two notifications.
                    int n = 0;
                    for (AlarmRecord alarm : alarms) {
                        if (alarm.completed)
                            continue;

                        if (alarm.cameraId.equals(cameraId)) {
                            AlarmRecord before = AlarmRecord.copy(alarm);
                            alarm.completed = true;
                            notifyAlarmUpdated(before, alarm);
                            n += 1;
                        }
                    }
                    // The count is logged only when at least one record changed.
                    if (n > 0) {
                        String state = "acknowleged " + n + " alarm(s)";
                        logAlarmCount();
                    }
                }
            }
        });
    }


    @Override
    public synchronized void endAll() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmRegistry.this) {
                    int n = 0;
                    // Clears acknowledged on every record that has it set, across all cameras,
                    // with one update notification each. Records already clear are skipped and not
                    // reported.
                    for (AlarmRecord alarm : alarms) {
                        if (alarm.acknowledged) {
                            AlarmRecord before = AlarmRecord.copy(alarm);
                            alarm.acknowledged = false;
                            notifyAlarmUpdated(before, alarm);
                            n += 1;
                        }
                    }
                    String state = "marked " + n + " alarms as completed";
                    new StringBuilder().append(state).toString();
                    logAlarmCount();
                }
            }
        });
    }

    @Override
    public synchronized void endCameraAlarms(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmRegistry.this) {
                    String state = "mark as completed: camera-id=" + cameraId;

                    int n = 0;
                    // Same as endAll, but limited to records whose camera id matches.
                    for (AlarmRecord alarm : alarms) {
                        if (alarm.acknowledged && alarm.cameraId.equals(cameraId)) {
                            AlarmRecord before = AlarmRecord.copy(alarm);
                            alarm.acknowledged = false;
                            notifyAlarmUpdated(before, alarm);
                            n += 1;
                        }
                    }
                    // getOngoingCount synchronizes on the registry lock this task already holds;
                    // Java monitors are reentrant, so the call does not block.
                    state = "marked " + n + " alarm(s) as completed, " + getOngoingCount() + " remaining ongoing alarm(s)";
                    logAlarmCount();
                }
            }
        });

    }

    @Override
    public synchronized void deleteCameraAlarms(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmRegistry.this) {
                    // collect matching alarms first, then remove them from the list
                    HashSet<AlarmRecord> deleted = new HashSet<>();
                    // Removing inside this loop can make the list iterator throw
                    // ConcurrentModificationException, hence the two passes. No listener is told
                    // about deleted records.
                    for (AlarmRecord alarm : alarms) {
                        if (alarm.cameraId.equals(cameraId)) {
                            deleted.add(alarm);
                        }
                    }

                    for (AlarmRecord alarm : deleted) {
                        alarms.remove(alarm);
                    }
                    logAlarmCount();
                }
            }
        });
    }

    @Override
    public synchronized void endUnacknowledged() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlarmRegistry.this) {
                    int n = 0;
                    // Like acknowledgeCamera but across every camera; the count is logged only if
                    // at least one record changed.
                    for (AlarmRecord alarm : alarms) {
                        if (alarm.completed)
                            continue;

                        AlarmRecord before = AlarmRecord.copy(alarm);
                        alarm.completed = true;
                        notifyAlarmUpdated(before, alarm);
                        n += 1;
                    }
                    if (n > 0) {
                        String state = "acknowleged " + n + " alarm(s)";
                        logAlarmCount();
                    }
                }
            }
        });

    }

    @Override
    public synchronized int getOngoingCount() {
        // Runs on the caller's thread and counts records whose acknowledged flag is set.
        int count = 0;
        for (AlarmRecord alarm : alarms) {
            if (alarm.acknowledged)
                count += 1;
        }
        return count;
    }

    @Override
    public synchronized boolean hasOngoing(String cameraId) {
        // Returns at the first match; an unknown camera or an empty list gives false.
        for (AlarmRecord alarm : alarms) {
            if (alarm.acknowledged && alarm.cameraId.equals(cameraId))
                return true;
        }
        return false;
    }

    @Override
    public synchronized int getUnackedCameraCount() {
        // Counts records, not distinct cameras, and matches getUnacknowledgedCount: two open
        // alarms on one camera count as two.
        int count = 0;
        for (AlarmRecord alarm : alarms) {
            if (alarm.completed == false)
                count += 1;
        }
        return count;
    }

    @Override
    public synchronized int getUnacknowledgedCount() {
        int count = 0;
        for (AlarmRecord alarm : alarms) {
            if (alarm.completed == false)
                count += 1;
        }
        return count;
    }

    @Override
    public synchronized boolean hasUnacknowledged(String cameraId) {
        // Skips completed records and returns at the first open one for the camera; returns false
        // otherwise.
        for (AlarmRecord rec : alarms) {
            if (rec.completed)
                continue;

            if (rec.cameraId.equals(cameraId))
                return true;
        }
        return false;
    }


}
