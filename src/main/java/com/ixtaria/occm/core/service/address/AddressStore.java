/*
 * Declares a store of addresses keyed by camera id. Listeners are told when an id gets a new
 * address or loses its address.
 */
package com.ixtaria.occm.core.service.address;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

import java.util.Collection;

public interface AddressStore {
    interface Listener {
        void onAddressChanged(String cameraId, Address address);
        void onAddressRemoved(String cameraId);
    }
    Address getAddress(String cameraId);
    boolean contains(String cameraId);
    int countMissing(Collection<String> cameraIds);
    void setAddress(String cameraId, Address address);
    void unsubscribe(Listener listener);
    void subscribe(Listener listener);
}
