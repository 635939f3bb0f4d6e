package com.ixtaria.occm.core.data.runtime.new_pojos;

/**
 * A host and HTTP port at which a camera is reached. An empty host or a port outside 1..65535
 * makes the address invalid; new Address() is the unset one ("", -1). The public fields are
 * stored as they are in the database.
 */
public class Address {
    public String host;
    public int portHttp;

    public Address() {
        this("", -1);
    }

    public Address(String host, int portHttp) {
        this.host = host;
        this.portHttp = portHttp;
    }

    public boolean isValid() {
        return host != null && !host.trim().isEmpty() && portHttp > 0 && portHttp <= 65535;
    }

    public Address setPortHttp(int portHttp) {
        this.portHttp = portHttp;
        return this;
    }

    public static boolean isNotNullAndIsValid(Address address) {
        return address != null && address.isValid();
    }

    public static boolean isNullOrInvalid(Address address) {
        return !isNotNullAndIsValid(address);
    }

    public static boolean match(Address a, Address b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Address clone(Address address) {
        return address == null ? null : new Address(address.host, address.portHttp);
    }

    public static String toString(Address address) {
        return address == null ? "null" : address.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;
        Address that = (Address) o;
        return portHttp == that.portHttp && (host == null ? that.host == null : host.equals(that.host));
    }

    @Override
    public int hashCode() {
        return 31 * (host != null ? host.hashCode() : 0) + portHttp;
    }

    @Override
    public String toString() {
        return host + ":" + portHttp;
    }
}
