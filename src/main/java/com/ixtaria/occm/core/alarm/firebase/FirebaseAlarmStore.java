/*
 * Mirrors the database's alarm history in an in-memory map keyed by database key, filled by a
 * child listener that is attached when a user signs in and detached on sign-out, with the map
 * cleared each time. Queries answer from the map under a single lock. Each change (start,
 * acknowledge, end, delete) is queued on one background thread and written only to the database.
 * The map changes only in the database callbacks, so a write shows in queries once it comes back
 * through them. Listener registration and notifications run on that same thread in queue order. An
 * incoming alarm that starts within 8 seconds of an ongoing alarm of the same camera is deleted
 * instead of stored.
 */
package com.ixtaria.occm.core.alarm.firebase;

import com.ixtaria.occm.core.alarm.AlarmRecord;
import com.ixtaria.occm.core.alarm.AlarmStore;
import com.ixtaria.occm.core.camera.factory.AlarmFactory;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbAlarm;
import com.ixtaria.occm.core.data.firebase.DatabaseApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A Firebase based implementation of the {@link AlarmStore}.
 */
public class FirebaseAlarmStore implements AlarmStore {

    private DatabaseApi database;
    /**
     * Both listeners are built by field initializers before the constructor assigns database; they
     * read database only when called, and the auth listener is registered only after that
     * assignment.
     */
    private FirebaseAuth.AuthStateListener authListener = createAuthListener();
    private ChildEventListener childListener  = createChildListener();
    /**
     * Changed and iterated only inside tasks on the executor, always under lock.
     */
    private final List<AlarmListener> listeners = new ArrayList<>();
    /**
     * Entries are replaced only by onChildAdded and onChildChanged, removed by onChildRemoved and
     * cleared on auth changes; every other method only reads them.
     */
    private final Map<String, FdbAlarm> alarms = new HashMap<>();
    /**
     * A single thread, so queued writes, listener changes and notifications run one at a time in
     * the order they were posted.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guards both collections; Java monitors are reentrant, so helpers that lock again inside an
     * already locked caller do not block.
     */
    private final Object lock = new Object();

    public FirebaseAlarmStore(DatabaseApi database) {
        this.database = database;
        FirebaseAuth.getInstance().addAuthStateListener(authListener);
    }

    /**
     * Notifies on the executor rather than in the database callback, and holds lock while doing
     * so, so a listener sees the map as it was after the change it is told about.
     */
    private void dispatchChanged(final AlarmRecord oldAlarm, final AlarmRecord newAlarm) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (AlarmListener listener : listeners) {
                        listener.onChanged(oldAlarm, newAlarm);
                    }
                }
            }
        });
    }

    private void dispatchAdded(final AlarmRecord newAlarm) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (AlarmListener listener : listeners) {
                        listener.onAdded(newAlarm);
                    }
                }
            }
        });
    }

    /**
     * Compares only with ongoing alarms of the same camera already in the map, so an incoming
     * alarm is never compared with itself. Example: ongoing alarm at 100000 ms, incoming at 107500
     * gives 7500 ≤ 8000, a duplicate; incoming at 108001 gives 8001, kept.
     */
    private boolean isDuplicate(String key, FdbAlarm alarm) {
        Collection<String> ongoingAlarms = getOngoingIdsForCamera(alarm.cameraId);
        for (String sameCameraKey : ongoingAlarms) {
            FdbAlarm sameCameraAlarm = alarms.get(sameCameraKey);
            if (sameCameraAlarm == null) {
                continue;
            }
            if (Math.abs(alarm.timeStart - sameCameraAlarm.timeStart) <= 8000) {
                return true;
            }
        }
        return false;
    }

    private ChildEventListener createChildListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                synchronized (lock) {
                    // Entries that cannot be read as an alarm give null and are ignored.
                    FdbAlarm alarm = dataSnapshot.getValue(FdbAlarm.class);
                    if (alarm != null) {
                        String key = dataSnapshot.getKey();
                        // A duplicate is deleted from the database, never enters the map and is
                        // not reported to listeners; the onChildRemoved that follows then removes
                        // a key that is not there, which changes nothing.
                        if (isDuplicate(key, alarm)) {
                            String message = key + " - redundant, remove";
                            database.deleteAlarmHistory(key);
                        } else {
                            String message = key + " -> " + alarm.toString();
                            alarms.put(key, alarm);
                            // Reads back the entry just stored, so the record passed on is never
                            // null here.
                            dispatchAdded(getAlarm(key));
                        }
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                synchronized (lock) {
                    FdbAlarm alarm = dataSnapshot.getValue(FdbAlarm.class);
                    if (alarm != null) {
                        String key = dataSnapshot.getKey();
                        String message = key + " -> " + alarm.toString();
                        // This is null when the key was not stored, for example an alarm skipped
                        // as redundant. Methods below write an edited copy, so when this echoes
                        // such a write, oldAlarm still shows the fields before the edit.
                        FdbAlarm oldAlarm = alarms.get(key);
                        alarms.put(key, alarm);
                        dispatchChanged(AlarmFactory.createAlarm(key, oldAlarm), AlarmFactory.createAlarm(key, alarm));
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    FdbAlarm alarm = dataSnapshot.getValue(FdbAlarm.class);
                    if (alarm != null) {
                        String key = dataSnapshot.getKey();
                        String message = "removed: id=" + key;
                        // Removals update the map only; no listener is notified.
                        alarms.remove(key);
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The map keeps whatever it last held; nothing is reset or reattached here.
                String message = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    private FirebaseAuth.AuthStateListener createAuthListener() {
        return new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth auth) {
                synchronized (lock) {
                    boolean loggedIn = auth.getCurrentUser() != null;
                    // Clearing before attaching lets the initial round of onChildAdded calls
                    // rebuild the map from empty; that round also runs the duplicate check, so
                    // history entries within 8 seconds of an ongoing alarm loaded earlier are
                    // deleted.
                    if (loggedIn) {
                        alarms.clear();
                        database.addAlarmHistoryListener(childListener);
                    } else {
                        database.removeListener(childListener);
                        alarms.clear();
                    }
                }
            }
        };
    }

    /**
     * A set, so each camera counts once: three unacknowledged alarms on two cameras give 2.
     */
    private Collection<String> getUnackedCameraIds() {
        synchronized (lock) {
            Set<String> ids = new HashSet<>();
            for (String key : alarms.keySet()) {
                FdbAlarm alarm = alarms.get(key);
                if (alarm == null) {
                    continue;
                }
                if (alarm.ack == 0) {
                    ids.add(alarm.cameraId);
                }
            }
            return ids;
        }
    }

    // Get all keys with not completed alarms.

    private Collection<String> getOngoingIds() {
        synchronized (lock) {
            List<String> keys = new ArrayList<>();
            for (String key : alarms.keySet()) {
                FdbAlarm alarm = alarms.get(key);
                // Ongoing means timeEnd is still 0; any other value marks the alarm ended.
                if (alarm.timeEnd == 0) {
                    keys.add(key);
                }
            }
            return keys;
        }
    }

    // Get all keys with not completed alarms of camera.

    private Collection<String> getOngoingIdsForCamera(String cameraId) {
        synchronized (lock) {
            List<String> keys = new ArrayList<>();
            for (String key : alarms.keySet()) {
                FdbAlarm alarm = alarms.get(key);
                if (alarm.cameraId.equals(cameraId) && alarm.timeEnd == 0) {
                    keys.add(key);
                }
            }
            return keys;
        }
    }

    // Get all alarm records with not completed alarms of camera.

    private Collection<AlarmRecord> getOngoingRecords(String cameraId) {
        // startAlarm uses this only to test whether the camera already has an ongoing alarm.
        synchronized (lock) {
            List<AlarmRecord> records = new ArrayList<>();
            Collection<String> keys = getOngoingIdsForCamera(cameraId);
            for (String key : keys) {
                FdbAlarm alarm = alarms.get(key);
                if (alarm == null) {
                    continue;
                }
                records.add(AlarmFactory.createAlarm(key, alarm));
            }
            return records;
        }
    }

    // Get all  unacknowledged keys.

    private Collection<String> getUnackedIds() {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            for (String key : alarms.keySet()) {
                FdbAlarm alarm = alarms.get(key);
                if (alarm == null) {
                    continue;
                }
                if (alarm.ack == 0) {
                    ids.add(key);
                }
            }
            return ids;
        }
    }

    // Get all  unacknowledged keys for camera.

    private Collection<String> getUnackedIdsForCamera(String cameraId) {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            for (String key : alarms.keySet()) {
                FdbAlarm alarm = alarms.get(key);
                if (alarm == null) {
                    continue;
                }
                if (alarm.cameraId.equals(cameraId) && alarm.ack == 0) {
                    ids.add(key);
                }
            }
            return ids;
        }
    }

    /**
     * Only alarms with ack 0 get an end time; acknowledged ones are left running.
     */
    private void endIfUnacknowledged(String alarmId) {
        synchronized (lock) {
            FdbAlarm alarm = alarms.get(alarmId);
            if (alarm == null) {
                return;
            }
            if (alarm.ack != 0) {
                return;
            }
            alarm = copy(alarm);
            alarm.timeEnd = System.currentTimeMillis();
            database.setAlarmHistory(alarmId, alarm);
        }
    }

    /**
     * Unknown ids and alarms that already have an end time are skipped, so ending the same alarm
     * again keeps its first end time.
     */
    private void endAlarm(String alarmId) {
        synchronized (lock) {
            FdbAlarm alarm = alarms.get(alarmId);
            if (alarm == null) {
                return;
            }
            if (alarm.timeEnd != 0) {
                return;
            }
            alarm = copy(alarm);
            alarm.timeEnd = System.currentTimeMillis();
            database.setAlarmHistory(alarmId, alarm);
        }
    }

    /**
     * Callers pass the map's live key set; the loop only writes to the database, while map changes
     * come through callbacks that need the lock held here.
     */
    private void endAllUnacknowledged(Collection<String> alarms) {
        synchronized (lock) {
            for (String key : alarms) {
                endIfUnacknowledged(key);
            }
        }
    }

    private void endAll(Collection<String> alarms) {
        synchronized (lock) {
            for (String key : alarms) {
                endAlarm(key);
            }
        }
    }

    /**
     * The map keeps the last value read from the database until a write comes back through
     * onChildChanged, so changes are made on a copy and listeners can compare old and new.
     */
    private static FdbAlarm copy(FdbAlarm alarm) {
        FdbAlarm copy = new FdbAlarm();
        copy.cameraId = alarm.cameraId;
        copy.timeStart = alarm.timeStart;
        copy.timeEnd = alarm.timeEnd;
        copy.ack = alarm.ack;
        return copy;
    }

    // Execute in background thread.

    private synchronized void post(Runnable runnable) {
        // Synchronizes on the store object, not on lock. submit queues the task and returns at
        // once; an exception thrown by the task is kept in the returned Future, which is discarded
        // here.
        executor.submit(runnable);
    }

    /**
     * Returns null for an unknown id; otherwise a record newly built from the map entry.
     */
    public AlarmRecord getAlarm(String alarmId) {
        synchronized (lock) {
            FdbAlarm alarm = alarms.get(alarmId);
            return alarm == null ? null : AlarmFactory.createAlarm(alarmId, alarm);
        }
    }

    /**
     * Includes ended and acknowledged alarms alike; deleteCameraAlarms relies on that.
     */
    public Collection<String> getIdsForCamera(String cameraId) {
        synchronized (lock) {
            Collection<String> keys = new ArrayList<>();
            for (Map.Entry<String, FdbAlarm> entry : alarms.entrySet()) {
                if (entry.getValue().cameraId.equals(cameraId)) {
                    keys.add(entry.getKey());
                }
            }
            return keys;
        }
    }

    // Get all keys with not completed alarms.

    public Collection<String> getOngoingIdSet() {
        synchronized (lock) {
            // The keys come from a map, so the list holds no duplicates despite being a List.
            return getOngoingIds();
        }
    }

    /**
     * The check runs when the task runs, so an id whose deletion has been sent but has not yet
     * come back through onChildRemoved still passes it.
     */
    public void deleteAlarm(final String alarmId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (alarms.containsKey(alarmId)) {
                        database.deleteAlarmHistory(alarmId);
                    } else {
                        String message = "error: no alarm with id " + alarmId;
                    }
                }
            }
        });
    }

    @Override
    public void addListener(final AlarmListener listener) {
        // Queued like every other change, so notifications already queued when this is called run
        // before the add and do not reach the new listener.
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!listeners.contains(listener)) {
                        listeners.add(listener);
                    }
                }
            }
        });
    }

    @Override
    public void endAll() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Passes every key; endAlarm skips those already ended.
                    endAll(alarms.keySet());
                }
            }
        });
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return alarms.size();
        }
    }

    @Override
    public void removeOldest(final int count) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Age is taken from the string order of the keys. The map does not change
                    // while this runs, so the bound is fixed: count 5 with 3 alarms deletes 3, and
                    // count 0 or less deletes none.
                    List<String> ids = new ArrayList<>(alarms.keySet());
                    Collections.sort(ids);
                    for (int i = 0; i < count && i < alarms.size(); ++i) {
                        // Each deletion is queued as a further task and runs after this one
                        // finishes.
                        deleteAlarm(ids.get(i));
                    }
                }
            }
        });
    }

    @Override
    public int getOngoingCount() {
        synchronized (lock) {
            // Counts from the map, so alarms started or ended but not yet echoed are not
            // reflected.
            return getOngoingIdSet().size();
        }
    }

    @Override
    public int getUnacknowledgedCount() {
        synchronized (lock) {
            return getUnackedIds().size();
        }
    }

    @Override
    public void acknowledgeCamera(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String message = "mark as acknowledged, camera-id=" + cameraId;
                    for (String key : alarms.keySet()) {
                        FdbAlarm alarm = alarms.get(key);
                        if (alarm.cameraId.equals(cameraId)) {
                            if (alarm.ack == 0) {
                                alarm = copy(alarm);
                                alarm.ack = 1;
                                database.setAlarmHistory(key, alarm);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void deleteCameraAlarms(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Every alarm of the camera is deleted, whatever its state; the map empties as
                    // each onChildRemoved arrives.
                    Collection<String> keys = getIdsForCamera(cameraId);
                    for (String key : keys) {
                        database.deleteAlarmHistory(key);
                    }
                }
            }
        });
    }

    @Override
    public boolean hasUnacknowledged(final String cameraId) {
        synchronized (lock) {
            // Answers from the map, so it stays true until queued acknowledgements have come back
            // from the database.
            return getUnackedIdsForCamera(cameraId).size() > 0;
        }
    }

    @Override
    public void startAlarm(final String cameraId, final boolean acknowladged) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Collection<AlarmRecord> records = getOngoingRecords(cameraId);
                    if (records.size() > 0) {
                        String message = "add ongoing for cam-id=" + cameraId + ": ongoing alarm exists already, skip";

                    } else {
                        FdbAlarm alarm = new FdbAlarm();
                        alarm.cameraId = cameraId;
                        alarm.timeStart = System.currentTimeMillis();
                        // Acknowledgement is stored as 1 or 0; every check elsewhere compares ack
                        // with 0.
                        alarm.ack = acknowladged ? 1 : 0;
                        // The key is obtained before the write, and the alarm reaches the map only
                        // through onChildAdded.
                        String key = database.newAlarmHistoryKey();
                        database.setAlarmHistory(key, alarm);
                    }
                }
            }
        });
    }

    @Override
    public void endUnacknowledged() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Alarms with ack 0 are given the current time as their end; acknowledged ones
                    // keep running.
                    endAllUnacknowledged(alarms.keySet());
                }
            }
        });
    }

    @Override
    public boolean hasOngoing(String cameraId) {
        // Same test as getOngoingIdsForCamera, but it stops at the first match.
        synchronized (lock) {
            boolean has = false;
            for (FdbAlarm alarm : alarms.values()) {
                if (alarm.timeEnd == 0 && alarm.cameraId.equals(cameraId)) {
                    has = true;
                    break;
                }
            }
            return has;
        }
    }

    @Override
    public void removeListener(final AlarmListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Queued, so notifications already queued before this task still reach the
                    // listener.
                    if (listeners.contains(listener)) {
                        listeners.remove(listener);
                    }
                }
            }
        });
    }

    @Override
    public int getUnackedCameraCount() {
        synchronized (lock) {
            // Counts distinct cameras, not alarms.
            return getUnackedCameraIds().size();
        }
    }

    @Override
    public void endCameraAlarms(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String message = "mark camera alarm(s) as completed: " + cameraId;
                    // The ids are taken and ended under one lock hold; endAlarm skips any whose
                    // end time is already set.
                    Collection<String> ids = getOngoingIdsForCamera(cameraId);
                    endAll(ids);
                    boolean empty = ids.isEmpty();
                }
            }
        });
    }
}
