/*
 * Contract for recording addresses and notifying listeners when one is added.
 */
package com.ixtaria.occm.core.addresshistory;

public interface AddressHistory {
    void add(String address);


    public interface AddressListener {
        public void onAddressAdded(String address);
    }

}
