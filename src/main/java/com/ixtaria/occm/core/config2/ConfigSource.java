/*
 * A contract for a version-configuration source: listener registration, fetch control and the
 * version and compatibility queries.
 */
package com.ixtaria.occm.core.config2;

public interface ConfigSource {

    void addListener(ConfigListener listener);
    void removeListener(ConfigListener listener);

    boolean isNotDeprecated();
    boolean isUpdateRequired();

    boolean isFetching();
    void fetch();

    int getFdbVersion(int buildVersion);
    boolean isCompatibleWithCurrent();
    String getProductionName();


    interface ConfigListener {
        void onFetchStarted();
        void onFetchComplete(boolean success);
    }

    /**
     * In FirebaseConfigSource, a callback serves one fetch call, while listeners hear every fetch.
     */
    interface FetchCallback {
        void onResult(boolean success);
    }
}
