/*
 * Keeps the latest address for each camera id in a map and tells subscribed listeners when an
 * entry changes or goes away. Listeners are called on a shared single background thread.
 * setAddress with null is passed to removeAddress. A non-null address is stored only when
 * Address.match says it differs from the current one, so a repeated identical set fires no event.
 * Reads and writes lock both the instance and the map. The listener list has its own lock, so
 * notification tasks can copy it without locking the store.
 */
package com.ixtaria.occm.core.service.address;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AddressStoreImpl implements AddressStore {

    /**
     * Static, so every store instance shares one notification thread, and events from all stores
     * reach listeners one at a time in submission order.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Guarded by its own monitor. setAddress routes null to removeAddress, so a null value is
     * never stored through it.
     */
    private final Map<String, Address> addresses = new HashMap<>();

    private final List<Listener> listeners = new ArrayList<>();

    private void logState() {
        synchronized (addresses) {
            for (String cameraId : addresses.keySet()) {
                Address address = addresses.get(cameraId);
                if (address == null) continue;
                String msg = cameraId + ": " + address.toString();
            }
            String msg = addresses.size() + " record(s)";
        }
    }

    @Override
    public synchronized Address getAddress(String cameraId) {
        synchronized (addresses) {
            return addresses.get(cameraId);
        }
    }

    @Override
    public synchronized void unsubscribe(Listener listener) {
        synchronized (listeners) {
            // Removing a listener that is not subscribed does nothing. A notification task that
            // has already copied the list may still call the removed listener once.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                String msg = "unsubscribe: new count is " + listeners.size();
            }
        }
    }

    // number of ids that have no runtime address
    @Override
    public int countMissing(Collection<String> cameraIds) {
        int present = countPresent(cameraIds);
        // Duplicate ids are counted each time they appear, e.g. [a, a, b] with only a stored gives
        // 3 - 2 = 1.
        int absent = cameraIds.size() - present;
        return absent;
    }

    @Override
    public synchronized boolean contains(String cameraId) {
        // True only when a non-null address is stored for the id.
        Address address = getAddress(cameraId);
        if (address == null) return false;
        return true;
    }

    @Override
    public synchronized void setAddress(String cameraId, Address address) {
        // A null address means removal, so callers can clear an entry through either setAddress or
        // removeAddress.
        if (address == null) {
            removeAddress(cameraId);
            return;
        }

        synchronized (addresses) {
            boolean modified = false;
            Address old = addresses.get(cameraId);
            // When the new address matches the stored one, nothing is written and no event fires.
            // For an unknown id, old is null and the result depends on how Address.match treats
            // null.
            if (!Address.match(address, old)) {
                String msg = "set " + cameraId + ": " + Address.toString(address);
                addresses.put(cameraId, address);
                logState();
                modified = true;
            }
            // The event is only queued here. Listeners run later on the scheduler thread, not
            // under this store's locks.
            if (modified) {
                notifyChanged(cameraId, address);
            }
        }
    }

    @Override
    public synchronized void subscribe(Listener listener) {
        synchronized (listeners) {
            // Adding the same listener twice has no effect, so each listener gets one callback per
            // event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                String msg = "subscribe: added listener, new count is " + listeners.size();
            }
        }
    }

    /**
     * The id and address are captured at call time, so listeners see the value that was set even
     * if the map changes before the task runs.
     */
    void notifyChanged(final String cameraId, final Address address) {
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread. Listeners are called on a copy of the list, so
                // subscribe and unsubscribe are not blocked while they run.
                List<Listener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                Iterator<Listener> it = copy.iterator();
                while (it.hasNext()) {
                    Listener listener = it.next();
                    listener.onAddressChanged(cameraId, address);
                }
            }
        });
    }

    /**
     * Removals share one queue with changes, so a set followed by a remove reaches listeners in
     * that order.
     */
    void notifyRemoved(final String cameraId) {
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                List<Listener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                Iterator<Listener> it = copy.iterator();
                while (it.hasNext()) {
                    Listener listener = it.next();
                    listener.onAddressRemoved(cameraId);
                }
            }
        });
    }

    /**
     * Takes the locks once per id through contains, so the total is not a single snapshot if
     * another thread writes during the loop.
     */
    public int countPresent(Collection<String> ids) {
        int num = 0;
        for (String id : ids) {
            if (contains(id)) ++num;
        }
        return num;
    }

    public synchronized void removeAddress(String cameraId) {
        synchronized (addresses) {
            // Only an existing key fires a removal event. An unknown id changes nothing and
            // notifies no one.
            if (addresses.containsKey(cameraId)) {
                addresses.remove(cameraId);
                logState();
                notifyRemoved(cameraId);
            } else {
                String msg = "remove " + cameraId + " - no runtime address";
            }
        }
    }
}
