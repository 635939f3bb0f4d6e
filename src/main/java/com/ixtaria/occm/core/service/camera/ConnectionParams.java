/*
 * Holds how a camera may be reached: an Address plus three transport permission flags. It compares
 * by value and offers a usability check that callers can test before connecting.
 */
package com.ixtaria.occm.core.service.camera;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

public class ConnectionParams {
    public Address address;
    public boolean lanAllowed;
    public boolean p2pAllowed;
    public boolean relayAllowed;

    public ConnectionParams(Address address, boolean lanAllowed, boolean p2pAllowed, boolean relayAllowed) {
        this.address = address;
        this.lanAllowed = lanAllowed;
        this.p2pAllowed = p2pAllowed;
        this.relayAllowed = relayAllowed;
    }

    /**
     * Usable needs a valid address and either LAN or relay allowed; p2pAllowed has no effect, so
     * lan=false, p2p=true, relay=false gives false.
     */
    public boolean isUsable() {
        return Address.isNotNullAndIsValid(address) && (lanAllowed || relayAllowed);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectionParams)) return false;

        ConnectionParams that = (ConnectionParams) o;

        if (lanAllowed != that.lanAllowed) return false;
        if (p2pAllowed != that.p2pAllowed) return false;
        if (relayAllowed != that.relayAllowed) return false;
        // address may be null here and in hashCode, although isUsable rejects a null address.
        return address != null ? address.equals(that.address) : that.address == null;

    }

    /**
     * Uses the same four fields as equals, so equal params hash equally; the fields are public and
     * mutable, so changing one after storing the object in a hash-based collection changes its
     * hash.
     */
    @Override
    public int hashCode() {
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (lanAllowed ? 1 : 0);
        result = 31 * result + (p2pAllowed ? 1 : 0);
        result = 31 * result + (relayAllowed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "";
    }
}
