/*
 * Holds one camera's connection and settings data and turns it into a StreamInfo endpoint for
 * either its primary or its secondary address. Values arrive through the flat constructor, which
 * wraps them in Address, Credentials and CameraSettings objects, or through copyFrom. equals and
 * hashCode use the same seven fields, so equal configurations also hash alike.
 */
package com.ixtaria.occm.core.camera.model;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import app.stream.CameraCodec;
import app.stream.StreamInfo;

public class CameraConfig {
    public String id;
    public CameraCodec type;
    public Address primaryAddress;
    public Address secondaryAddress;
    public Credentials credentials;
    public CameraSettings settings;
    public boolean enabled;

    /**
     * Placeholder state: empty strings, port -1 on both addresses, motion detection on with the
     * other settings off, and the camera disabled.
     */
    public CameraConfig() {
        id = "";
        type = CameraCodec.Unknown;
        primaryAddress = new Address("", -1);
        secondaryAddress = new Address("", -1);
        credentials = new Credentials("", "");
        settings = new CameraSettings("", true, false, false, false);
        enabled = false;
    }
    public CameraConfig(String id, String name, CameraCodec type, String primaryHost,
                        int primaryPort, String secondaryHost, int secondaryPort,
                        String user, String password, String settingsId, boolean motionEnabled,
                        boolean hasZoom, boolean reverseUpDown, boolean reverseLeftRight,
                        boolean enabled) {
        this.id = id;
        this.type = type;
        this.primaryAddress = new Address(primaryHost, primaryPort);
        this.secondaryAddress = new Address(secondaryHost, secondaryPort);
        this.credentials = new Credentials(user, password);
        this.settings = new CameraSettings(settingsId, motionEnabled, hasZoom, reverseUpDown, reverseLeftRight);
        this.enabled = enabled;
    }

    /**
     * Shallow: copyFrom shares the Address, Credentials and CameraSettings objects, so changing a
     * field inside one of them on the copy also changes the original.
     */
    @Override
    public CameraConfig clone() {
        CameraConfig copy = new CameraConfig();
        copy.copyFrom(this);
        return copy;
    }

    public StreamInfo getPrimaryEndpoint() {
        return new StreamInfo(type, primaryAddress.host, primaryAddress.portHttp,
                credentials.user, credentials.password);
    }

    /**
     * False when credentials or its user is null, or when the user is empty; the password is not
     * checked.
     */
    public boolean hasCredentials() {
        return credentials != null && credentials.user != null &&
                !credentials.user.isEmpty();
    }

    /**
     * Primary is tested first, so when both addresses are equal the primary endpoint wins. An
     * address matching neither gives an empty StreamInfo.
     */
    public StreamInfo getEndpoint(Address address) {
        if (isPrimaryAddress(address))
            return getPrimaryEndpoint();

        if (isSecondaryAddress(address))
            return getSecondaryEndpoint();

        // signal that address was not initialized or given incorrectly
        return new StreamInfo();
    }

    public void copyFrom(CameraConfig other) {
        id = other.id;
        type = other.type;
        primaryAddress = other.primaryAddress;
        secondaryAddress = other.secondaryAddress;
        credentials = other.credentials;
        settings = other.settings;
        enabled = other.enabled;
    }

    public boolean isPrimaryAddress(Address address) {
        return address.equals(primaryAddress);
    }

    public boolean isSecondaryAddress(Address address) {
        return address.equals(secondaryAddress);
    }

    /**
     * Uses the same credentials as the primary endpoint.
     */
    public StreamInfo getSecondaryEndpoint() {
        return new StreamInfo(type,
                secondaryAddress.host, secondaryAddress.portHttp,
                credentials.user, credentials.password);
    }

    /**
     * instanceof lets subclasses compare equal. id, both addresses and settings are dereferenced
     * directly, and only credentials is compared null-tolerantly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof CameraConfig)) return false;

        CameraConfig that = (CameraConfig) o;

        if (enabled != that.enabled) return false;
        if (!id.equals(that.id)) return false;
        if (type != that.type) return false;
        if (!primaryAddress.equals(that.primaryAddress)) return false;
        if (!secondaryAddress.equals(that.secondaryAddress)) return false;
        if (credentials != null ? !credentials.equals(that.credentials) : that.credentials != null)
            return false;
        return settings.equals(that.settings);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the fields equals checks, with null credentials
        // contributing 0.
        int result = id.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + primaryAddress.hashCode();
        result = 31 * result + secondaryAddress.hashCode();
        result = 31 * result + (credentials != null ? credentials.hashCode() : 0);
        result = 31 * result + settings.hashCode();
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "";
    }
}
