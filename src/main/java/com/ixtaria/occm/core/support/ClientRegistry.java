/*
 * Caches one HttpFetcher per client id, creating an OkHttpFetcher on the first request for an id
 * and returning that same instance afterwards, until clearClients empties the cache. Both public
 * methods synchronize on the registry, so two threads asking for a new id at once receive the same
 * instance.
 */
package com.ixtaria.occm.core.support;

import net.jalvovia.HttpFetcher;
import net.jalvovia.OkHttpFetcher;

import java.util.HashMap;
import java.util.Map;

public class ClientRegistry {

    // Fields
    private final Map<String, HttpFetcher> clients = new HashMap<String, HttpFetcher>();

    private void logClientCount() {
        StringBuilder sb = new StringBuilder();
        sb.append(clients.keySet().size());
        sb.append(" client(s): ");
        sb.append(clients.keySet());
        String message = sb.toString();
    }

    public synchronized void clearClients() {
        clients.clear();
        logClientCount();
    }

    public synchronized HttpFetcher getOrCreateClient(String clientId) {
        HttpFetcher client = clients.get(clientId);

        // HashMap accepts a null key, so a null id also gets its own cached fetcher.
        if (client == null) {
            client = new OkHttpFetcher();
            clients.put(clientId, client);

            StringBuilder sb = new StringBuilder();
            sb.append(clientId);
            sb.append(" and timeouts set to default values");
            String message = sb.toString();

            logClientCount();
        }

        return client;
    }
}
