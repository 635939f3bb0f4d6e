/*
 * Stores camera credentials per account in AppPreferences as two JSON maps: account key to camera
 * id to credentials, and account key to a set of active credentials. switchAccount must be called
 * with a non-empty key first; until then reads return empty results and writes do nothing. Loading
 * points cameraCredentials and activeCredentials at the current account's inner map and set, so
 * editing them changes the outer maps, which are then serialized whole. Listener callbacks run
 * asynchronously on a single-thread executor in the order they were queued.
 */
package com.ixtaria.occm.core.credentials;

import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.support.JsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CredentialsRepositoryImpl implements CredentialsRepository {

    /**
     * Returned when no account is loaded or a camera has no entry; every caller gets this same
     * shared instance.
     */
    private static final Credentials EMPTY_CREDENTIALS = new Credentials("", "");

    /**
     * Fixed-size list returned as is by getDefaults, so callers cannot add or remove elements.
     */
    private static final List<Credentials> DEFAULT_CREDENTIALS = Arrays.asList(
            new Credentials("admin", "")
    );
    /**
     * Outer key is the account key; the whole map is written to the store's credentials entry on
     * each save.
     */
    private Map<String, Map<String, Credentials>> accounts;
    /**
     * Same object as accounts.get(accountKey) once loadAccounts has run.
     */
    private Map<String, Credentials> cameraCredentials;
    private Map<String, Set<Credentials>> activeByAccount;
    /**
     * Same object as activeByAccount.get(accountKey) once loadActiveSets has run.
     */
    private Set<Credentials> activeCredentials;
    private final List<CredentialsListener> listeners;
    /**
     * Empty means no account is loaded; hasAccount checks only this.
     */
    private String accountKey;
    private final ScheduledExecutorService executor;
    private AppPreferences store;

    public CredentialsRepositoryImpl(AppPreferences store) {
        accounts = new HashMap<>();
        cameraCredentials = new HashMap<>();
        activeByAccount = new HashMap<>();
        activeCredentials = new HashSet<>();
        listeners = new ArrayList<>();
        accountKey = "";
        executor = Executors.newSingleThreadScheduledExecutor();
        this.store = store;
    }

    /**
     * Only adds, never removes, so the active set is the union of saved camera credentials and
     * anything passed to addActive, with duplicates merged by Credentials equality.
     */
    private void refreshActive() {
        activeCredentials.addAll(cameraCredentials.values());
    }

    private void notifyAdded(final String credentialsKey) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CredentialsListener listener : listeners) {
                        listener.onAdded(credentialsKey);
                    }
                }
            }
        });
    }

    private void notifyCleared() {
        runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CredentialsListener listener : listeners) {
                        listener.onCleared();
                    }
                }
            }
        });
    }

    private void notifyRemoved(final String credentialsKey) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (CredentialsListener listener : listeners) {
                        listener.onRemoved(credentialsKey);
                    }
                }
            }
        });
    }

    private boolean hasAccount() {
        return !accountKey.isEmpty();
    }

    /**
     * Both maps are reread from the store, replacing in-memory state for every account.
     */
    private void loadAccount() {
        loadAccounts();
        loadActiveSets();
    }

    private void loadAccounts() {
        String json = store.getCredentials();
        try {
            // A parse exception or null result falls back to an empty map.
            accounts = JsonUtils.parseCredentialsMap(json);
            if (accounts == null) {
                accounts = new HashMap<>();
            }
        } catch (Exception e) {
            accounts = new HashMap<>();
        }

        // A new account gets an empty entry that is saved at once, so the alias below is never
        // null.
        if (!accounts.containsKey(accountKey)) {
            accounts.put(accountKey, new HashMap<String, Credentials>());
            saveAccounts();
        }

        cameraCredentials = accounts.get(accountKey);
    }

    private void loadActiveSets() {
        String json = store.getCredentialsHistory();
        try {
            activeByAccount = JsonUtils.parseCredentialsSetMap(json);
            if (activeByAccount == null) {
                activeByAccount = new HashMap<>();
            }
        } catch (Exception e) {
            activeByAccount = new HashMap<>();
        }

        if (!activeByAccount.containsKey(accountKey)) {
            activeByAccount.put(accountKey, new HashSet<Credentials>());
            saveActive();
        }

        activeCredentials = activeByAccount.get(accountKey);
    }

    /**
     * A single-thread executor runs notifications one at a time in submission order.
     */
    private void runAsync(Runnable runnable) {
        synchronized (executor) {
            executor.submit(runnable);
        }
    }

    /**
     * Order matters: camera credentials are saved, then merged into the active set, then the
     * active map is saved with that merge included.
     */
    private void saveAll() {
        saveAccounts();
        refreshActive();
        saveActive();
    }

    private void saveAccounts() {
        // Serializes the map for every account, not just the current one.
        String json = new Gson().toJson(accounts);
        store.setCredentials(json);
    }

    private void saveActive() {
        String json = new Gson().toJson(activeByAccount);
        store.setCredentialsHistory(json);
    }

    @Override
    public synchronized Credentials getCredentials(String cameraId) {
        if (!hasAccount()) {
            return EMPTY_CREDENTIALS;
        }

        Credentials c = accounts.get(accountKey).get(cameraId);
        if (c == null) {
            return EMPTY_CREDENTIALS;
        }

        return c;
    }

    @Override
    public synchronized Collection<Credentials> getAllCredentials() {
        if (!hasAccount()) {
            return new HashSet<>();
        }
        return new HashSet<>(cameraCredentials.values());
    }

    @Override
    public synchronized void remove(String cameraId) {
        if (!hasAccount()) {
            return;
        }

        // containsActive checks the saved camera map, so only cameras with stored credentials are
        // removed and announced.
        if (containsActive(cameraId)) {
            String string = "remove " + cameraId + ": " + "done";
            // Only the camera map changes and is saved; the removed credentials stay in the active
            // set.
            accounts.get(accountKey).remove(cameraId);
            saveAccounts();
            notifyRemoved(cameraId);
        } else {
            String string = "remove " + cameraId + ": " +
                    "no credentials for such camera-id, skip";
        }
    }

    @Override
    public synchronized void addListener(CredentialsListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public synchronized void removeListener(CredentialsListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public synchronized void addActive(Credentials credentials) {
        String user = credentials.user;
        if (!hasAccount()) {
            return;
        }

        // Changes memory only; it reaches the store on the next saveActive, from put or
        // clearActive.
        activeCredentials.add(credentials);
    }

    @Override
    public Collection<Credentials> getDefaults() {
        return DEFAULT_CREDENTIALS;
    }

    @Override
    public synchronized void switchAccount(String accountKey) {
        // shutdown empties accountKey, so the recursive call always takes the else branch;
        // switching from "a" to "b" drops "a" in memory and loads "b" from the store.
        if (hasAccount()) {
            shutdown();
            switchAccount(accountKey);
        } else {
            // An empty key still loads and saves an entry under "", but hasAccount stays false, so
            // every other method does nothing.
            this.accountKey = accountKey;

            // Active entries added since the last save are replaced by the stored set.
            loadAccount();
        }
    }

    /**
     * Put credentials. Skips duplicates.
     *
     * @param cameraId    key to credentials
     * @param credentials credentials
     */
    @Override
    public synchronized void put(String cameraId, Credentials credentials) {
        String user = credentials.user;
        String password = credentials.password;
        if (!hasAccount()) {
            return;
        }

        String string = cameraId + " -> " + credentials.toString();

        Credentials saved = cameraCredentials.get(cameraId);
        // Equal credentials for the same camera return early, with no save and no onAdded call.
        if (saved != null && saved.equals(credentials)) {
            return;
        }

        // Writes through the alias into accounts, so saveAll persists it.
        cameraCredentials.put(cameraId, credentials);
        saveAll();
        notifyAdded(cameraId);
    }

    @Override
    public synchronized boolean containsActive(String cameraId) {
        if (!hasAccount()) {
            return false;
        }


        // Looks in the saved camera map, not the active set.
        return cameraCredentials.get(cameraId) != null;
    }

    @Override
    public synchronized void clearActive() {
        if (!hasAccount()) {
            return;
        }

        // After clearing, refreshActive puts back every saved camera credential, so only entries
        // added through addActive are actually dropped.
        activeCredentials.clear();
        refreshActive();
        saveActive();
        notifyCleared();
    }

    @Override
    public synchronized Collection<Credentials> getActive() {
        if (!hasAccount()) {
            return new HashSet<>();
        }

        // Returns a copy, so callers cannot change the live set.
        return new HashSet<>(activeCredentials);
    }

    @Override
    public synchronized Map<String, Credentials> asMap() {
        if (!hasAccount()) {
            return new HashMap<>();
        }

        return new HashMap<>(cameraCredentials);
    }

    @Override
    public synchronized void shutdown() {
        if (!hasAccount()) {
            return;
        }

        // Only memory is reset; the store keeps its data for the next switchAccount.
        accounts.clear();
        accountKey = "";
    }


}
