/*
 * Keeps a local copy of the signed-in user's remote address history and passes each add, change
 * and removal on to registered listeners. Signing in clears the local map and attaches the child
 * listener through DatabaseApi, and signing out detaches it and clears the map again. add runs on
 * one single-thread executor and pushes an address only if no key in the local map holds that
 * value yet. Listener callbacks run on a second single-thread executor, in the order the events
 * were queued. One lock guards the map, the listener list and every executor submission.
 */
package com.ixtaria.occm.core.addresshistory;

import com.ixtaria.occm.core.data.firebase.DatabaseApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AddressHistoryImpl implements AddressHistory {

    /**
     * Iterated under lock on the secondary executor, so changes to it must also hold lock.
     */
    private final List<AddressListener> listeners;
    private FirebaseAuth.AuthStateListener authListener;
    private ChildEventListener childListener;
    private final Object lock = new Object();
    private DatabaseApi sync;
    /**
     * Database key to address, filled only from child events; add checks values, so an address
     * stored under two keys still counts as seen.
     */
    private final Map<String, String> seenAddresses = new HashMap<>();
    /**
     * Primary serializes the duplicate check and push in add; secondary serializes listener
     * callbacks so they never run on the caller's or database thread.
     */
    private ScheduledExecutorService primaryExecutor, secondaryExecutor;

    public AddressHistoryImpl(DatabaseApi sync) {
        listeners = new ArrayList<>();
        authListener = createAuthListener();
        childListener = createChildListener();
        primaryExecutor = Executors.newSingleThreadScheduledExecutor();
        secondaryExecutor = Executors.newSingleThreadScheduledExecutor();
        this.sync = sync;
        // Registered last so that sync and childListener are already set before any auth callback
        // can use them.
        FirebaseAuth.getInstance().addAuthStateListener(authListener);
    }

    /**
     * Queued rather than called directly, so listeners run outside the database callback and in
     * event order; the loop holds lock so the list cannot change mid-iteration.
     */
    private void notifyListeners(final String address) {
        submitSecondary(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (AddressListener listener : listeners) {
                        listener.onAddressAdded(address);
                    }
                }
            }
        });
    }

    private FirebaseAuth.AuthStateListener createAuthListener() {
        return new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // Clearing before attaching keeps entries from a previous user from suppressing
                // pushes; the map is rebuilt from the child events that follow.
                synchronized (lock) {
                    if (firebaseAuth.getCurrentUser() != null) {
                        seenAddresses.clear();
                        sync.addExternalAddrHistoryListener(childListener);
                    } else {
                        // Detached before clearing, and both under lock, so no child event can
                        // repopulate the map between the two steps.
                        sync.removeListener(childListener);
                        seenAddresses.clear();
                    }
                }
            }

        };
    }

    private ChildEventListener createChildListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                synchronized (lock) {
                    String address = dataSnapshot.getValue(String.class);
                    // Children whose value reads as null are ignored and neither stored nor
                    // announced.
                    if (address != null) {
                        String key = dataSnapshot.getKey();

                        String string = "external-address-history item added:  " + address;

                        // put replaces the value under an existing key, so each key maps to the
                        // latest address the database sent for it.
                        seenAddresses.put(key, address);
                        notifyListeners(address);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                synchronized (lock) {
                    String address = dataSnapshot.getValue(String.class);
                    if (address != null) {
                        String key = dataSnapshot.getKey();
                        String string = "external-address-history item changed:  " + address;


                        seenAddresses.put(key, address);
                        notifyListeners(address);
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                synchronized (lock) {
                    String address = snapshot.getValue(String.class);
                    if (address != null) {
                        String key = snapshot.getKey();
                        String string = "external-address-history item renoved:  " + address;


                        // Dropping the key means a later add of this address is no longer treated
                        // as a duplicate.
                        seenAddresses.remove(key);
                        notifyListeners(address);
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                String string = "external-address-history item moved: " + dataSnapshot.getKey();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                String string = "cancelled: " +
                        "databaseError=" + databaseError.toString();
            }
        };
    }

    /**
     * The returned Future is discarded, so an exception thrown inside the task is not reported to
     * the caller.
     */
    private void submitPrimary(Runnable runnable) {
        synchronized (lock) {
            primaryExecutor.submit(runnable);
        }
    }

    private void submitSecondary(Runnable runnable) {
        synchronized (lock) {
            secondaryExecutor.submit(runnable);
        }
    }

    @Override
    public void add(final String address) {
        submitPrimary(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // The check sees only addresses already delivered back through the child
                    // listener, so an address pushed a moment earlier may not be in the map yet.
                    if (!seenAddresses.containsValue(address)) {
                        sync.pushExternalAddrHistory(address);
                    } else {
                        String string = address + " - " +
                                "skip duplicated entry";
                    }
                }
            }
        });
    }


}
