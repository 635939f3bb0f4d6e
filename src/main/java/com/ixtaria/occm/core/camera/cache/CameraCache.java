/*
 * Keeps an in-memory, lock-guarded view of the signed-in user's cameras. It is built from seven
 * Firebase child listeners (camera codecs, local and external addresses, motion settings, two
 * string maps and motion-detection flags), plus a credentials repository and a locally stored
 * enabled state. The auth listener attaches those database listeners on sign-in and detaches them
 * on sign-out. Reads run synchronously under lock and rebuild a CameraConfig per call through
 * buildCamera. Most writes are queued on a single command thread and go to the database, so the
 * local maps change only when the matching listener reports back; setEnabled and setCredentials go
 * to the enabled state and the credentials repository instead. Listener notifications run on a
 * separate single notify thread and rebuild the config at delivery time.
 */
package com.ixtaria.occm.core.camera.cache;

import androidx.annotation.NonNull;

import com.ixtaria.occm.core.data.db_firebase.pojos.FdbCamera;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbInAppMotionSettings;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import app.stream.CameraCodec;
import com.ixtaria.occm.core.addresshistory.AddressHistory;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.factory.CameraFactory;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.credentials.CredentialsRepository;
import com.ixtaria.occm.core.credentials.CredentialsRepository.CredentialsListener;
import com.ixtaria.occm.core.data.firebase.DatabaseApi;
import com.ixtaria.occm.ui.activities.camera.EnabledCameras;
import util.bool.BoolIntConverter;
import util.text.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CameraCache implements CameraRepository {

    private static final FdbCamera NULL_CAMERA = new FdbCamera();
    /**
     * Sentinel compared with equals in the address listeners: a snapshot whose value equals a
     * default Address is ignored, on removal as well as on add and change.
     */
    private static final Address EMPTY_ADDRESS = new Address();
    private static final Credentials EMPTY_CREDS = new Credentials();
    /**
     * Camera snapshots that decode to this codec, or to null, are ignored by the camera listener,
     * so such cameras never enter the cameras map.
     */
    private static final CameraCodec UNKNOWN_TYPE = CameraCodec.Unknown;
    /**
     * Registered observers; changed only on the command thread and iterated on the notify thread,
     * both under lock.
     */
    private final List<CameraListener> listeners = new ArrayList<>();
    /**
     * These listener objects are created during field initialization, before lock is assigned,
     * which works because their callbacks only run after construction; the same instances must be
     * kept so removeListener can detach them on sign-out.
     */
    private FirebaseAuth.AuthStateListener authListener = createAuthListener();
    private ChildEventListener cameraListener = createCameraListener();
    private ChildEventListener localAddressListener = createLocalAddressListener();
    private ChildEventListener externalAddressListener = createExternalAddressListener();
    private ChildEventListener motionSettingsListener = createMotionSettingsListener();
    private ChildEventListener labelsListener = createLabelsListener();
    private ChildEventListener namesListener = createNamesListener();
    private ChildEventListener motionDetectionListener = createMotionDetectionListener();
    /**
     * Guards every map, the listeners list and executor submission, and is package-visible so
     * AddCameraTask can hold it while it edits cameras and motionSettings. Java monitors are
     * reentrant, so methods that take it can call each other while it is held.
     */
    final Object lock = new Object();
    /**
     * Decides which cameras exist: for any id missing here, buildCamera returns null and hasCamera
     * returns false, whatever the other maps hold. Every put stores an FdbCamera whose id equals
     * its key.
     */
    final Map<String, FdbCamera> cameras = new HashMap<>();
    private final Map<String, Address> localAddresses = new HashMap<>();
    private final Map<String, Address> externalAddresses = new HashMap<>();
    final Map<String, FdbInAppMotionSettings> motionSettings = new HashMap<>();
    private final Map<String, String> labels = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Set<String> motionDetectionEnabled = new HashSet<>();
    private final Collection<String> unreachableCameras = new HashSet<>();
    private CredentialsListener statusListener = createStatusListener();
    /**
     * Single thread, so queued commands run one at a time in submission order and each command
     * sees the effects of all earlier ones.
     */
    private ScheduledExecutorService commandExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * A separate single thread for listener callbacks, so notifications keep their own order but
     * are not ordered relative to the command thread.
     */
    private ScheduledExecutorService notifyExecutor = Executors.newSingleThreadScheduledExecutor();
    DatabaseApi database;
    private CredentialsRepository cameraConnector;
    /**
     * Per-camera enabled flag built on AppPreferences; package-visible so AddCameraTask can enable
     * new cameras.
     */
    EnabledCameras onlineState;
    private AddressHistory hostRegistry;

    public CameraCache(
            final DatabaseApi database,
            final CredentialsRepository cameraConnector,
            final AppPreferences appPrefs,
            final AddressHistory cameraHosts)
    {
        // database must be assigned before the auth listener is registered, because that listener
        // calls database methods whenever an auth state is reported.
        this.database = database;
        FirebaseAuth.getInstance().addAuthStateListener(authListener);
        this.cameraConnector = cameraConnector;
        this.onlineState = new EnabledCameras(appPrefs);
        hostRegistry = cameraHosts;
        // From here on, credentials added to or removed from the repository turn into change
        // notifications through statusListener.
        this.cameraConnector.addListener(statusListener);
    }

    /**
     * Returns the cached settings object itself when one exists, so a caller that modifies it also
     * modifies the cache. Otherwise it returns a new default object that the map does not hold.
     */
    private FdbInAppMotionSettings getSettingsOrDefault(String cameraId) {
        FdbInAppMotionSettings settings = motionSettings.get(cameraId);
        settings = settings == null ? new FdbInAppMotionSettings() : settings;
        return settings;
    }

    /**
     * Queues the task and returns at once. submit wraps each task in a Future that is dropped, so
     * an exception thrown by a task ends only that task and reaches no handler.
     */
    private void runOnCommandThread(Runnable runnable) {
        synchronized (lock) {
            commandExecutor.submit(runnable);
        }
    }

    /**
     * Same queueing as runOnCommandThread, but on the notify executor.
     */
    private void runOnNotifyThread(Runnable runnable) {
        synchronized (lock) {
            notifyExecutor.submit(runnable);
        }
    }

    /**
     * A null or invalid address removes the entry, and an address equal to the stored one returns
     * without notifying. Any other address is stored and its host is recorded in the address
     * history. Removal sends a notification even when there was no entry to remove. The method
     * takes this object's monitor first and then lock.
     */
    private synchronized void applyExternalAddress(String cameraId, Address address) {
        synchronized (lock) {
            if (Address.isNullOrInvalid(address)) {
                String msg = "local update: external-address: remove " + cameraId;
                externalAddresses.remove(cameraId);
            } else {
                // Address.equals against the stored value, which may be null, filters repeats, so
                // listener re-deliveries of the same value cause no event.
                if (!address.equals(externalAddresses.get(cameraId))) {
                    String msg = "local update: external-address: " + cameraId + ", " + address.toString();
                    externalAddresses.put(cameraId, address);
                    hostRegistry.add(address.host);
                } else {
                    String msg = "local update: external-address: " + cameraId + ", " + address.toString() + " - redundant, skip";
                    return;
                }
            }
            notifyCameraChanged(cameraId);
        }
    }

    /**
     * Same rules as applyExternalAddress, but for the local-address map and without recording a
     * host.
     */
    private synchronized void applyLocalAddress(String cameraId, Address address) {
        synchronized (lock) {
            if (Address.isNullOrInvalid(address)) {
                String msg = "local update: local-address: remove " + cameraId;
                localAddresses.remove(cameraId);
            } else {
                if (!address.equals(localAddresses.get(cameraId))) {
                    String msg = "local update: local-address: " + cameraId + ", " + address.toString();
                    localAddresses.put(cameraId, address);
                } else {
                    String msg = "local update: local-address: " + cameraId + ", " + address.toString() + " - redundant, skip";
                    return;
                }
            }
            notifyCameraChanged(cameraId);
        }
    }

    /**
     * The set changes, and a notification goes out, only when the requested state differs from
     * membership. For example, enabling an id already in the set changes nothing and sends
     * nothing.
     */
    private synchronized void applyMotionDetection(String cameraId, boolean enabled) {
        synchronized (lock) {
            boolean updated = false;
            if (enabled != motionDetectionEnabled.contains(cameraId)) {
                updated = true;
                String msg = "local update: camera-has-motion-detection-enabled: " + cameraId + ", " + enabled;
                if (enabled) {
                    motionDetectionEnabled.add(cameraId);
                } else {
                    motionDetectionEnabled.remove(cameraId);
                }
            }
            if (updated) {
                notifyCameraChanged(cameraId);
            }
        }
    }

    /**
     * The config is built when the queued task runs, not when it is queued, so listeners see the
     * state at delivery time. If the camera was removed in between, buildCamera yields null and no
     * added event goes out. Callbacks run on the notify thread with lock held.
     */
    private void notifyCameraAdded(String cameraId) {
        runOnNotifyThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    CameraConfig camera = buildCamera(cameraId);
                    if (camera == null) {
                        return;
                    }
                    for (CameraListener listener : listeners) {
                        listener.onCameraAdded(camera);
                    }
                }
            }
        });
    }

    /**
     * Takes a config built beforehand, because once removeCameraLocked has cleared the maps the
     * camera can no longer be rebuilt.
     */
    private void notifyCameraRemoved(CameraConfig camera) {
        runOnNotifyThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (CameraListener listener : listeners) {
                        listener.onCameraRemoved(camera);
                    }
                }
            }
        });
    }

    /**
     * Like notifyCameraAdded, the config is rebuilt at delivery and the event is dropped when the
     * camera is not in cameras. So change events for ids that were never added are never
     * delivered.
     */
    private void notifyCameraChanged(final String cameraId) {
        runOnNotifyThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    CameraConfig camera = buildCamera(cameraId);
                    if (camera == null) {
                        return;
                    }
                    for (CameraListener listener : listeners) {
                        listener.onCameraUpdated(camera);
                    }
                }
            }
        });
    }

    /**
     * On sign-in it clears cameras and attaches all seven database listeners; on sign-out it
     * detaches them and clears cameras. Only cameras is cleared; the address, settings, string and
     * motion maps keep their entries. buildCamera hides those entries because it needs a cameras
     * entry, but direct getters such as getPrimaryAddress still return them.
     */
    private FirebaseAuth.AuthStateListener createAuthListener() {
        return new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                synchronized (lock) {
                    if (firebaseAuth.getCurrentUser() != null) {
                        // Cleared before attaching because a newly attached child listener reports
                        // every existing child as added, so the set is rebuilt from those events.
                        cameras.clear();
                        database.addCameraIdsListener(cameraListener);
                        database.addCameraLocalAddrListener(localAddressListener);
                        database.addCameraExternalAddrListener(externalAddressListener);
                        database.addCameraMotionSettingsListener(motionSettingsListener);
                        database.addCameraNameListener(labelsListener);
                        database.addCameraModelListener(namesListener);
                        database.addCameraMotionEnabledListener(motionDetectionListener);
                    } else {
                        database.removeListener(cameraListener);
                        database.removeListener(localAddressListener);
                        database.removeListener(externalAddressListener);
                        database.removeListener(motionSettingsListener);
                        database.removeListener(labelsListener);
                        database.removeListener(namesListener);
                        database.removeListener(motionDetectionListener);
                        cameras.clear();
                    }
                }
            }
        };
    }

    /**
     * Reads each child as a CameraCodec keyed by camera id. Added and changed children both
     * replace the FdbCamera, but only added ones send an added event.
     */
    private ChildEventListener createCameraListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
                synchronized (lock) {
                    CameraCodec type = dataSnapshot.getValue(CameraCodec.class);
                    // A missing or Unknown codec drops the event, so such children never reach the
                    // cache.
                    if (type == null || type.equals(UNKNOWN_TYPE)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    FdbCamera camera = new FdbCamera();
                    camera.id = cameraId;
                    camera.type = type;
                    String msg = "fdb-camera added: " + camera.toString();
                    cameras.put(cameraId, camera);
                    // The added event is queued after the put, so the camera can be built when the
                    // event runs unless a later removal runs first.
                    notifyCameraAdded(cameraId);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
                synchronized (lock) {
                    CameraCodec type = dataSnapshot.getValue(CameraCodec.class);
                    if (type == null || type.equals(UNKNOWN_TYPE)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    FdbCamera camera = new FdbCamera();
                    camera.id = cameraId;
                    camera.type = type;
                    String msg = "fdb-camera changed: " + camera;
                    cameras.put(cameraId, camera);
                    // A change sends an update, not an add, even for an id that was not cached
                    // before. It is still delivered because the put above lets buildCamera
                    // succeed.
                    notifyCameraChanged(cameraId);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    // A removed snapshot carries the old value, so a child whose old codec was
                    // missing or Unknown is not removed from the cache here.
                    CameraCodec type = dataSnapshot.getValue(CameraCodec.class);
                    if (type == null || type.equals(UNKNOWN_TYPE)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    FdbCamera camera = new FdbCamera();
                    camera.id = cameraId;
                    camera.type = type;
                    String msg = "fdb-camera removed: id=" + camera;
                    // Goes through removeCameraLocked, which also deletes the camera's instance in
                    // the database and clears its local state.
                    removeCameraLocked(cameraId);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Turns credential additions and removals into change events, because credentials are part of
     * the built config; onCleared sends nothing.
     */
    private CredentialsListener createStatusListener() {
        return new CredentialsListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onAdded(String cameraId) {
                notifyCameraChanged(cameraId);
            }

            @Override
            public void onRemoved(String cameraId) {
                notifyCameraChanged(cameraId);
            }
        };
    }

    /**
     * Skips null or empty-address values on every event, then hands off to applyExternalAddress,
     * which decides whether anything changed.
     */
    private ChildEventListener createExternalAddressListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
                synchronized (lock) {
                    // Firebase maps the child's fields onto Address; a child that holds no value
                    // decodes to null.
                    Address address = dataSnapshot.getValue(Address.class);
                    if (address == null || address.equals(EMPTY_ADDRESS)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + address.toString();
                    applyExternalAddress(cameraId, address);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
                synchronized (lock) {
                    Address address = dataSnapshot.getValue(Address.class);
                    if (address == null || address.equals(EMPTY_ADDRESS)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + address.toString();
                    applyExternalAddress(cameraId, address);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    Address address = dataSnapshot.getValue(Address.class);
                    if (address == null || address.equals(EMPTY_ADDRESS)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + address.toString();
                    // Passes a fresh Address rather than null; applyExternalAddress removes the
                    // entry only if Address.isNullOrInvalid rejects that object.
                    applyExternalAddress(cameraId, new Address());
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Unlike the address listeners there is no redundancy check: every added or changed settings
     * object replaces the cached one and sends an update.
     */
    private ChildEventListener createMotionSettingsListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
                synchronized (lock) {
                    FdbInAppMotionSettings settings = dataSnapshot.getValue(FdbInAppMotionSettings.class);
                    if (settings == null) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + settings.toString();
                    // Replacing the object also discards any in-place edits that setZoomEnabled or
                    // the reverse setters made to the old instance.
                    motionSettings.put(cameraId, settings);
                    notifyCameraChanged(cameraId);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
                synchronized (lock) {
                    FdbInAppMotionSettings settings = dataSnapshot.getValue(FdbInAppMotionSettings.class);
                    if (settings == null) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + settings.toString();
                    motionSettings.put(cameraId, settings);
                    notifyCameraChanged(cameraId);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    // A removed snapshot with no value that can be decoded leaves the cached
                    // settings in place.
                    FdbInAppMotionSettings settings = dataSnapshot.getValue(FdbInAppMotionSettings.class);
                    if (settings == null) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + settings.toString();
                    motionSettings.remove(cameraId);
                    notifyCameraChanged(cameraId);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildKey) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Same handling as the external-address listener but routed to applyLocalAddress; on removal
     * it passes null instead of an empty Address.
     */
    private ChildEventListener createLocalAddressListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    Address address = dataSnapshot.getValue(Address.class);
                    if (address == null || address.equals(EMPTY_ADDRESS)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + address.toString();
                    applyLocalAddress(cameraId, address);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    Address address = dataSnapshot.getValue(Address.class);
                    if (address == null || address.equals(EMPTY_ADDRESS)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + address.toString();
                    applyLocalAddress(cameraId, address);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    Address address = dataSnapshot.getValue(Address.class);
                    if (address == null || address.equals(EMPTY_ADDRESS)) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + address.toString();
                    applyLocalAddress(cameraId, null);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Registered through addCameraModelListener; the names map supplies the model argument of
     * buildCamera. Every non-null value is stored and notified, even when it is unchanged.
     */
    private ChildEventListener createNamesListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    String name = dataSnapshot.getValue(String.class);
                    if (name != null) {
                        String cameraId = dataSnapshot.getKey();
                        String msg = cameraId + ", " + name;
                        names.put(cameraId, name);
                        notifyCameraChanged(cameraId);
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    String name = dataSnapshot.getValue(String.class);
                    if (name != null) {
                        String cameraId = dataSnapshot.getKey();
                        String msg = cameraId + ", " + name;
                        names.put(cameraId, name);
                        notifyCameraChanged(cameraId);
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    String name = dataSnapshot.getValue(String.class);
                    if (name != null) {
                        String cameraId = dataSnapshot.getKey();
                        String msg = cameraId + ", " + name;
                        names.remove(cameraId);
                        notifyCameraChanged(cameraId);
                    }
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Reads an Integer flag per camera, where values above zero count as enabled: 1 gives true,
     * while 0 or -1 give false. Added and changed values go through applyMotionDetection, which
     * notifies only on a real change.
     */
    private ChildEventListener createMotionDetectionListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    Integer enabled = dataSnapshot.getValue(Integer.class);
                    if (enabled == null) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + enabled;
                    applyMotionDetection(cameraId, enabled > 0 ? true : false);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    Integer enabled = dataSnapshot.getValue(Integer.class);
                    if (enabled == null) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + enabled;
                    applyMotionDetection(cameraId, enabled > 0 ? true : false);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    Integer enabled = dataSnapshot.getValue(Integer.class);
                    if (enabled == null) {
                        return;
                    }
                    String cameraId = dataSnapshot.getKey();
                    String msg = cameraId + ", " + enabled;
                    // Removal bypasses applyMotionDetection, so it notifies even when the id was
                    // not in the set.
                    motionDetectionEnabled.remove(cameraId);
                    notifyCameraChanged(cameraId);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Registered through addCameraNameListener; the labels map supplies the name used by
     * buildCamera and getName.
     */
    private ChildEventListener createLabelsListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    String name = dataSnapshot.getValue(String.class);
                    if (name != null) {
                        String cameraId = dataSnapshot.getKey();
                        String msg = cameraId + ", " + name;
                        labels.put(cameraId, name);
                        notifyCameraChanged(cameraId);
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
                synchronized (lock) {
                    String name = dataSnapshot.getValue(String.class);
                    if (name != null) {
                        String cameraId = dataSnapshot.getKey();
                        String msg = cameraId + ", " + name;
                        labels.put(cameraId, name);
                        notifyCameraChanged(cameraId);
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                synchronized (lock) {
                    String name = dataSnapshot.getValue(String.class);
                    if (name != null) {
                        String cameraId = dataSnapshot.getKey();
                        String msg = cameraId + ", " + name;
                        labels.remove(cameraId);
                        notifyCameraChanged(cameraId);
                    }
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String prevChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String msg = "cancelled: databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * Does nothing for unknown ids. Besides clearing the camera, address and settings maps, it
     * deletes the database instance, removes the credentials and disables the online state.
     * Labels, names and motion-detection entries stay.
     */
    private void removeCameraLocked(String cameraId) {
        synchronized (lock) {
            if (hasCamera(cameraId)) {
                // Built first because once cameras loses the id, buildCamera returns null and the
                // removed event would have nothing to carry.
                CameraConfig camera = buildCamera(cameraId);
                database.deleteInstance(cameraId);
                cameras.remove(cameraId);
                externalAddresses.remove(cameraId);
                localAddresses.remove(cameraId);
                cameraConnector.remove(cameraId);
                motionSettings.remove(cameraId);
                onlineState.disable(cameraId);
                notifyCameraRemoved(camera);
            }
        }
    }

    /**
     * Package-visible for AddCameraTask. It formats one line per camera, with 0 or 1 showing
     * whether a local or external address is known, then the camera and unreachable totals.
     */
    final void logCameras() {
        synchronized (lock) {
            for (final FdbCamera camera : cameras.values()) {
                String msg = "" + camera.id + ": "
                        + camera.toString()
                        + ", local-adrr=" + (localAddresses.get(camera.id) == null ? 0 : 1)
                        + ", ext-adrr=" + (externalAddresses.get(camera.id) == null ? 0 : 1);
            }
            String msg = cameras.keySet().size() + " camera(s)";
            msg = unreachableCameras.size() + " unreachable: " + unreachableCameras.toString();
        }
    }

    /**
     * Returns null only when the id is not in cameras. Every other missing part gets a fresh empty
     * default (empty string, new Address, new Credentials, default motion settings), so
     * CameraFactory always receives non-null arguments. Because it runs under lock, all parts come
     * from one consistent state.
     */
    private CameraConfig buildCamera(String cameraId) {
        synchronized (lock) {
            FdbCamera firebaseCamera = cameras.get(cameraId);
            if (firebaseCamera == null) {
                return null;
            }
            // names supplies the model and labels supplies the name, matching the listeners that
            // fill each map.
            String model = names.get(cameraId);
            model = model == null ? "" : model;
            Address localAddress = localAddresses.get(cameraId);
            localAddress = localAddress == null ? new Address() : localAddress;
            Address extAddress = externalAddresses.get(cameraId);
            extAddress = extAddress == null ? new Address() : extAddress;
            Credentials authInfo = cameraConnector.getCredentials(cameraId);
            authInfo = authInfo == null ? new Credentials() : authInfo;
            FdbInAppMotionSettings settings = motionSettings.get(cameraId);
            settings = settings == null ? new FdbInAppMotionSettings() : settings;
            // enabled comes from onlineState, not from the database, so it survives sign-out only
            // as far as AppPreferences keeps it.
            boolean enabled = onlineState.isEnabled(cameraId);
            String name = labels.get(cameraId);
            name = name == null ? "" : name;
            boolean motionDetectionEnabled = this.motionDetectionEnabled.contains(cameraId) ? true : false;
            return CameraFactory.createCamera(
                    firebaseCamera,
                    model,
                    localAddress,
                    extAddress,
                    settings,
                    authInfo,
                    name,
                    enabled,
                    motionDetectionEnabled
            );
        }
    }

    /**
     * Returns null for unknown ids; each call builds a new config object.
     */
    @Override
    public CameraConfig getCamera(String cameraId) {
        synchronized (lock) {
            return buildCamera(cameraId);
        }
    }

    /**
     * Iterates the key set under lock, so buildCamera always finds the id here and never returns
     * null. The order follows HashMap iteration and is unspecified.
     */
    @Override
    public List<CameraConfig> getCameras() {
        synchronized (lock) {
            List<CameraConfig> cameras2 = new ArrayList<>();
            for (String id : this.cameras.keySet()) {
                CameraConfig camera = buildCamera(id);
                String cameraId = camera.id;
                cameras2.add(camera);
            }
            return cameras2;
        }
    }

    /**
     * Queued; the hasCamera check runs at execution time. So removing an id whose add is queued
     * ahead of the removal works, while an add queued after it is not affected.
     */
    @Override
    public void removeCamera(final String cameraId) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (hasCamera(cameraId)) {
                        removeCameraLocked(cameraId);
                    }
                }
            }
        });
    }

    /**
     * Ready means known, enabled in onlineState and holding active credentials in the repository;
     * all three are read under one lock hold.
     */
    @Override
    public boolean isReady(String cameraId) {
        synchronized (lock) {
            return hasCamera(cameraId) && onlineState.isEnabled(cameraId) && cameraConnector.containsActive(cameraId);
        }
    }

    /**
     * The external address serves as the primary one. Returns the stored object, or a new empty
     * Address when none is stored, and never null.
     */
    @Override
    public Address getPrimaryAddress(String cameraId) {
        synchronized (lock) {
            Address address = externalAddresses.get(cameraId);
            address = address == null ? new Address() : address;
            return address;
        }
    }

    /**
     * Returns immediately. AddCameraTask runs on the command thread and calls back on the main
     * thread only if it actually added the camera.
     */
    public void addCameraWithCallback(String cameraId, CameraCodec type, CameraIdCallback callback) {
        AddCameraTask task = new AddCameraTask(this, cameraId, type, callback);
        runOnCommandThread(task);
    }

    /**
     * Takes effect asynchronously on the command thread, so notifications that reach the notify
     * thread first may still be delivered to the listener.
     */
    @Override
    public void removeListener(final CameraListener listener) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listeners.contains(listener)) {
                        listeners.remove(listener);
                        String msg = "unsubscribe: new count is " + listeners.size();
                    }
                }
            }
        });
    }

    /**
     * Checks only the cameras map; addresses, settings or credentials stored for an id do not make
     * that id known.
     */
    @Override
    public boolean hasCamera(String id) {
        synchronized (lock) {
            boolean has = cameras.containsKey(id);
            String msg = "has camera with id " + id + ": " + has;
            msg = "  cameras count is " + cameras.size();
            return has;
        }
    }

    /**
     * Compares the request with isZoomEnabled, which reads the cached motion settings. When they
     * differ, the object from getSettingsOrDefault gets hasZoom set to 1 or 0 and the whole object
     * is written to the database. If settings were cached they are modified in place, so
     * isZoomEnabled reports the new value at once; otherwise the map gains settings only through
     * the motion-settings listener. No notification is sent here.
     */
    @Override
    public void setZoomEnabled(final String cameraId, final boolean zoomEnabled) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = "set has-zoom: " + cameraId + ", " + zoomEnabled;
                    if (!hasCamera(cameraId)) {
                        entry += " - unknown camera";
                        return;
                    }
                    if (isZoomEnabled(cameraId) != zoomEnabled) {
                        String msg = entry;
                        final FdbInAppMotionSettings settings = getSettingsOrDefault(cameraId);
                        BoolIntConverter.toInt(zoomEnabled);
                        settings.hasZoom = zoomEnabled ? 1 : 0;
                        database.setCameraMotionSettings(cameraId, settings);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Unlike most setters it changes onlineState directly and notifies, with no database write.
     * cameraId is dereferenced on the caller's thread, so a null id throws there before anything
     * is queued.
     */
    @Override
    public void setEnabled(String cameraId, boolean enabled) {
        cameraId.isEmpty();
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = cameraId + ", " + enabled;
                    if (!hasCamera(cameraId)) {
                        entry += " - unknown camera";
                        return;
                    }
                    // Repeating the current state sends no event; for example, enabling an already
                    // enabled camera does nothing.
                    if (enabled != onlineState.isEnabled(cameraId)) {
                        String msg = cameraId + ", " + enabled;
                        onlineState.setEnabled(cameraId, enabled);
                        notifyCameraChanged(cameraId);
                        return;
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Counts every known camera whatever its enabled state or credentials; AddCameraTask compares
     * this count with its limit of 16.
     */
    public int getTotalCameraCount() {
        synchronized (lock) {
            return cameras.keySet().size();
        }
    }

    /**
     * The local address serves as the secondary one, with the same defaulting as
     * getPrimaryAddress.
     */
    @Override
    public Address getSecondaryAddress(String cameraId) {
        synchronized (lock) {
            Address address = localAddresses.get(cameraId);
            address = address == null ? new Address() : address;
            return address;
        }
    }

    @Override
    public boolean isMotionDetectionEnabled(String cameraId) {
        synchronized (lock) {
            return motionDetectionEnabled.contains(cameraId);
        }
    }

    /**
     * Writes only to the database. externalAddresses is not touched here and changes only through
     * the external-address listener or a removal. A null or invalid address deletes the database
     * entry, an address equal to the cached one is skipped, and unknown cameras are ignored.
     */
    @Override
    public void setPrimaryAddress(final String cameraId, final Address address) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = cameraId + ", " + address;
                    if (!hasCamera(cameraId)) {
                        entry += " - unknown camera";
                    } else if (Address.isNullOrInvalid(address)) {
                        String msg = "set external address: delete " + cameraId;
                        database.deleteCameraExternalAddr(cameraId);
                    } else if (!address.equals(externalAddresses.get(cameraId))) {
                        String msg = "" + cameraId + ", " + address;
                        database.setCameraExternalAddr(cameraId, address);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Builds the config and writes 1 or 0 to the database's motion-detection flag, unless the
     * config's enabled field already equals the requested value. Unknown cameras are ignored.
     */
    @Override
    public void setMotionEnabled(final String cameraId, final boolean enabled) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    CameraConfig camera = getCamera(cameraId);
                    String entry = "set motion-alarm enabled: " + cameraId + ", " + enabled;
                    if (camera == null) {
                        entry += " - unknown camera";
                    } else if (camera.enabled != enabled) {
                        String msg = entry;
                        database.setCameraMotionDetectionEnabled(cameraId, enabled ? 1 : 0);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Queued, so the listener is registered only when the command thread reaches this task.
     * Duplicates are ignored, and events sent before registration are not replayed.
     */
    @Override
    public void addListener(final CameraListener listener) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!listeners.contains(listener)) {
                        listeners.add(listener);
                        String msg = "subscribe: added listener, new count is " + listeners.size();
                    }
                }
            }
        });
    }

    /**
     * Same flow as setZoomEnabled, applied to the reverseLeftRight field of the motion settings,
     * including the in-place change to cached settings.
     */
    @Override
    public void setReverseLeftRight(final String cameraId, final boolean enabled) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = "set reverse-left-right: " + cameraId + ", " + enabled;
                    if (!hasCamera(cameraId)) {
                        entry += " - unknown camera";
                        return;
                    }
                    if (isReverseLeftRight(cameraId) != enabled) {
                        String msg = entry;
                        final FdbInAppMotionSettings settings = getSettingsOrDefault(cameraId);
                        BoolIntConverter.toInt(enabled);
                        settings.reverseLeftRight = enabled ? 1 : 0;
                        database.setCameraMotionSettings(cameraId, settings);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Writes the model string to the database unless it equals the built config's settings.name. A
     * null model throws inside the queued task at model.equals, not on the caller's thread.
     */
    @Override
    public void setModel(final String cameraId, final String model) {
        Strings.isTrimmed(model);
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    CameraConfig camera = getCamera(cameraId);
                    String entry = cameraId + ", " + model;
                    if (camera == null) {
                        entry += " - unknown camera";
                    } else if (!model.equals(camera.settings.name)) {
                        String msg = entry;
                        database.setCameraModel(cameraId, model);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Gives the same ids as the cameras key set, because every cached FdbCamera stores its key as
     * its id. The order is unspecified.
     */
    @Override
    public List<String> getCameraIds() {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            for (FdbCamera camera : cameras.values()) {
                ids.add(camera.id);
            }
            return ids;
        }
    }

    /**
     * credentials is dereferenced on the caller's thread, so a null value throws there before
     * anything is queued. Equal credentials are skipped; other credentials go to the credentials
     * repository, and any change event comes through statusListener if the repository reports the
     * addition.
     */
    @Override
    public void setCredentials(final String cameraId, final Credentials credentials) {
        String user = credentials.user;
        final String password = credentials.password;
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = cameraId + ", " + credentials.toString();
                    if (!hasCamera(cameraId)) {
                        entry += " - unknown camera";
                        return;
                    }
                    Credentials existing = cameraConnector.getCredentials(cameraId);
                    if (!credentials.equals(existing)) {
                        String msg = cameraId + ", " + credentials.toString();
                        cameraConnector.put(cameraId, credentials);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Same as addCameraWithCallback without a callback, so the caller cannot tell whether the add
     * was skipped because of a duplicate or the 16-camera limit.
     */
    @Override
    public void addCamera(String cameraId, CameraCodec type) {
        addCameraWithCallback(cameraId, type, null);
    }

    /**
     * Mirror of setPrimaryAddress for the local address; localAddresses changes only through the
     * local-address listener or a removal.
     */
    @Override
    public void setSecondaryAddress(final String cameraId, final Address address) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = "set local-address: " + cameraId + ", " + address;
                    if (!hasCamera(cameraId)) {
                        entry += " - unknown camera";
                    } else if (Address.isNullOrInvalid(address)) {
                        String msg = "set local address: delete " + cameraId;
                        database.deleteCameraLocalAddr(cameraId);
                    } else if (!address.equals(localAddresses.get(cameraId))) {
                        String msg = entry;
                        database.setCameraLocalAddr(cameraId, address);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * False when no settings are cached; otherwise BoolIntConverter.isPositive decides from
     * hasZoom.
     */
    public boolean isZoomEnabled(String cameraId) {
        synchronized (lock) {
            FdbInAppMotionSettings settings = motionSettings.get(cameraId);
            return settings == null ? false : BoolIntConverter.isPositive(settings.hasZoom);
        }
    }

    /**
     * Reads labels, which the listener registered through addCameraNameListener fills; returns an
     * empty string when no label is stored.
     */
    @Override
    public String getName(String cameraId) {
        synchronized (lock) {
            String name = labels.get(cameraId);
            name = name == null ? "" : name;
            return name;
        }
    }

    /**
     * Online here means known and enabled, without the credentials check that isReady adds. For
     * example, an enabled camera without active credentials is listed here but not by
     * getReadyCameras.
     */
    public List<CameraConfig> getConnectedCameras() {
        synchronized (lock) {
            List<CameraConfig> cameras2 = new ArrayList<>();
            Collection<String> cameras = this.cameras.keySet();
            for (String id : cameras) {
                if (isOnline(id)) {
                    CameraConfig camera = buildCamera(id);
                    String cameraId = camera.id;
                    cameras2.add(camera);
                }
            }
            return cameras2;
        }
    }

    /**
     * Returns the ids that pass isReady, in the unspecified order of the cameras key set.
     */
    @Override
    public List<String> getReadyCameraIds() {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            for (String id : cameras.keySet()) {
                if (isReady(id)) {
                    ids.add(id);
                }
            }
            return ids;
        }
    }

    /**
     * Built configs for the ids that pass isReady; buildCamera cannot return null here because
     * each id comes from the cameras map under lock.
     */
    public List<CameraConfig> getReadyCameras() {
        synchronized (lock) {
            List<CameraConfig> cameras = new ArrayList<>();
            for (String id : this.cameras.keySet()) {
                if (isReady(id)) {
                    cameras.add(buildCamera(id));
                }
            }
            return cameras;
        }
    }

    /**
     * Same flow as setZoomEnabled, but the current value is read inline from the cached settings,
     * and missing settings count as false.
     */
    @Override
    public void setReverseUpDown(final String cameraId, final boolean enabled) {
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String entry = "set reverse-up-down: " + cameraId + ", " + enabled;
                    if (!hasCamera(cameraId)) {
                        entry += " - uknown camera";
                        return;
                    }
                    FdbInAppMotionSettings current = motionSettings.get(cameraId);
                    boolean reverseUpDown = current != null && BoolIntConverter.isPositive(current.reverseUpDown);
                    if (reverseUpDown != enabled) {
                        String msg = entry;
                        final FdbInAppMotionSettings settings = getSettingsOrDefault(cameraId);
                        BoolIntConverter.toInt(enabled);
                        settings.reverseUpDown = enabled ? 1 : 0;
                        database.setCameraMotionSettings(cameraId, settings);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * False when no settings are cached; otherwise decided by isPositive on reverseLeftRight.
     */
    public boolean isReverseLeftRight(String cameraId) {
        synchronized (lock) {
            FdbInAppMotionSettings settings = motionSettings.get(cameraId);
            return settings == null ? false : BoolIntConverter.isPositive(settings.reverseLeftRight);
        }
    }

    /**
     * Counts ready cameras (known, enabled and with active credentials), not every known one;
     * getTotalCameraCount gives the full count.
     */
    @Override
    public int getCameraCount() {
        synchronized (lock) {
            return getReadyCameras().size();
        }
    }

    /**
     * Known and enabled; credentials play no part, unlike in isReady.
     */
    public boolean isOnline(String cameraId) {
        synchronized (lock) {
            return hasCamera(cameraId)
                    && onlineState.isEnabled(cameraId);
        }
    }

    /**
     * Writes the name to the database unless it equals the built config's settings.name; labels
     * change only when the database listener reports back.
     */
    @Override
    public void setName(final String cameraId, final String name) {
        Strings.isTrimmed(name);
        runOnCommandThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    CameraConfig camera = getCamera(cameraId);
                    String entry = cameraId + ", " + name;
                    if (camera == null) {
                        entry += " - unknown camera";
                    } else if (!name.equals(camera.settings.name)) {
                        String msg = entry;
                        database.setCameraName(cameraId, name);
                    } else {
                        entry += " - skip redundant";
                    }
                }
            }
        });
    }

    /**
     * Counts known, enabled cameras whether or not their credentials are active, so it is never
     * below getCameraCount and can exceed it.
     */
    @Override
    public int getOnlineCount() {
        synchronized (lock) {
            return getConnectedCameras().size();
        }
    }
}
