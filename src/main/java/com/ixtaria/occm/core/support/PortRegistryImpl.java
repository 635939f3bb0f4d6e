/*
 * Keeps the set of used ports as a JSON array in AppPreferences under its app-version-history
 * entry, rereading and reparsing it on every query and rewriting it when a new port is added.
 * markUsed loads, adds and saves under the instance lock, so two calls on this instance cannot
 * overwrite each other's additions; every query answers from a freshly loaded set.
 */
package com.ixtaria.occm.core.support;

import com.ixtaria.occm.core.config.AppPreferences;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PortRegistryImpl implements PortRegistry {
    private AppPreferences store;

    public PortRegistryImpl(AppPreferences store) {
        this.store = store;
    }

    private Set<Integer> usedPortsBelow(int port) {
        Set<Integer> usedPortsBelowX = new HashSet<Integer>();

        for (int used : loadUsedPorts()) {
            if (used < port) {
                usedPortsBelowX.add(used);
            }
        }
        return usedPortsBelowX;
    }


    private Set<Integer> loadUsedPorts() {

        Set<Integer> usedPorts = JsonUtils.parseIntegerSet(store.getAppVersionHistory());

        // parseIntegerSet gives an empty set for null or empty text, but Gson returns null for
        // text such as "null", which this check turns into an empty set.
        if (usedPorts == null) {
            usedPorts = new HashSet<Integer>();
        }

        return usedPorts;
    }



    private void saveUsedPorts(Set<Integer> usedPorts) {

        String json = new Gson().toJson(usedPorts);
        store.setAppVersionHistory(json);
    }

    @Override
    public synchronized boolean isUsed(int port) {
        return loadUsedPorts().contains(port);
    }

    @Override
    public synchronized boolean isReserved(int port) {
        // True when any used port is at or below the given one; with {50100} stored, 50100 and
        // 50200 are reserved but 50050 is not.
        return isUsed(port) || hasUsedPortBelow(port);
    }

    @Override
    public synchronized void markUsed(int port) {
        Set<Integer> usedPorts = loadUsedPorts();
        if (!usedPorts.contains(port)) {
            usedPorts.add(port);
            saveUsedPorts(usedPorts);
        }
    }

    @Override
    public int highestUsedBelow(int port) {
        Set<Integer> usedPorts = usedPortsBelow(port);

        // The comparison is strict: with {50100, 50300} stored, highestUsedBelow(50200) is 50100
        // and highestUsedBelow(50100) is 0, the same value returned whenever nothing lies below.
        if (usedPorts.isEmpty()) {
            return 0;
        } else {
            return Collections.max(usedPorts);
        }
    }

    /**
     * Returns true if there's at least one used port lower than the given threshold.
     *
     * @param threshold the port number to compare against
     * @return true if any used port is below the threshold, false otherwise
     */
    public synchronized boolean hasUsedPortBelow(int threshold) {
        for (int usedPort : loadUsedPorts()) {
            if (usedPort < threshold) {
                return true;
            }
        }
        return false;
    }
}
