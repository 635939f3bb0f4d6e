/*
 * Contract for per-account camera credentials keyed by camera id, with an active set, fixed
 * defaults, account switching and listeners told of additions, removals and clears.
 */
package com.ixtaria.occm.core.credentials;

import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;

import java.util.Collection;
import java.util.Map;

public interface CredentialsRepository {
    Credentials getCredentials(String cameraId);

    Collection<Credentials> getAllCredentials();

    void remove(String cameraId);

    void addListener(CredentialsListener listener);

    void removeListener(CredentialsListener listener);

    void addActive(Credentials credentials);

    Collection<Credentials> getDefaults();

    void switchAccount(String accountKey);

    void put(String cameraId, Credentials credentials);

    boolean containsActive(String cameraId);

    void clearActive();

    Collection<Credentials> getActive();

    Map<String, Credentials> asMap();

    void shutdown();

    /**
     * Callbacks receive the camera id used as the key in put and remove.
     */
    interface CredentialsListener {
        void onCleared();

        void onAdded(String credentialsKey);

        void onRemoved(String credentialsKey);
    }
}
