/*
 * Chooses between real and substitute implementations of several app services, one factory method
 * per service. Each method returns the substitute only when its ConfigStore flag is on and both
 * isProd and isLive are false, and shows a short toast when it does, which Toast.makeText requires
 * to happen on a thread with a Looper such as the main thread. isProd and isLive are read once in
 * the constructor from a new ProdBuildConfig, whose isProd and isLive both return true.
 */
package com.ixtaria.occm.core.support;

import android.content.Context;
import android.widget.Toast;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.config.ConfigStore;
import com.ixtaria.occm.core.migration.MigrationDetector;
import com.ixtaria.occm.core.migration.impl.LegacySqliteDetector;
import com.ixtaria.occm.core.migration.impl.SqliteMigrationDetector;
import com.ixtaria.occm.core.config2.ConfigSource;
import com.ixtaria.occm.core.config.firebase.DefaultFirebaseConfigSource;
import com.ixtaria.occm.core.config.firebase.FirebaseConfigSource;
import app.device.util.ConnectivityMonitor;
import app.device.util.ConnectivityObserver;
import app.device.util.NetworkMonitor;
import app.device.util.NetworkStatus;
import lib.common.testing.fakes.device.FakeConnectivityObserver;
import lib.common.testing.fakes.device.FakeNetworkStatus;

public class MockAwareFactory {
    private Context context;
    private ConfigStore featureFlags;
    private AppPreferences preferences;

    private boolean isProd;
    private boolean isLive;

    public MockAwareFactory(Context context, ConfigStore featureFlags, AppPreferences preferences) {
        this.context = context;
        this.featureFlags = featureFlags;
        this.preferences = preferences;

        // A fresh instance is used here rather than the result of createBuildConfig, so the gate
        // never sees a substitute BuildConfig.
        BuildConfig b = new ProdBuildConfig();

        this.isProd = b.isProd();
        this.isLive = b.isLive();
    }

    public PortRegistry createPortRegistry(AppPreferences appPreferences) {
        // In both branches the registry receives the appPreferences argument, not the preferences
        // field from the constructor.
        if (featureFlags.isUseMockAppVersionHistoryOperator() && !isProd && !isLive) {
            Toast.makeText(context, "Creating mock object (1)", Toast.LENGTH_SHORT).show();
            return new MockPortRegistry(appPreferences);
        } else {
            return new PortRegistryImpl(appPreferences);
        }
    }

    public BuildConfig createBuildConfig(AppPreferences appPreferences) {
        if (featureFlags.isUseMockBuildConfigOperator() && !isProd && !isLive) {
            Toast.makeText(context, "Creating mock object (2)", Toast.LENGTH_SHORT).show();
            return new MockableBuildConfig();
        } else {
            return new ProdBuildConfig();
        }
    }

    public MigrationDetector createMigrationManager(BuildConfig buildConfig, PortRegistry portRegistry, ConfigSource configSource, AppPreferences appPreferences) {
        if (featureFlags.isUseMockDbMigrationManager() && !isProd && !isLive) {
            Toast.makeText(context, "Creating mock DB Migration Manager", Toast.LENGTH_SHORT).show();
            // The substitute detector gets the preferences field from the constructor, while the
            // real one gets the appPreferences argument together with the other dependencies.
            return new LegacySqliteDetector(preferences);
        } else {
            return new SqliteMigrationDetector(buildConfig, portRegistry,configSource, appPreferences );
        }
    }

    /**
     * The toast uses the stored context, while both NetworkStatus objects are built from the
     * context argument.
     */
    public NetworkStatus createStorage(Context context) {
        if (featureFlags.isUseMockNetworkObjects() && !isProd && !isLive) {
            Toast.makeText(this.context, "Creating mock object (4)", Toast.LENGTH_SHORT).show();
            return new FakeNetworkStatus(context);
        } else {
            return new NetworkMonitor(context);
        }
    }

    /**
     * Shares the network-objects flag with createStorage, so both network services switch
     * together.
     */
    public ConnectivityObserver createNetworkProvider(Context context) {
        if (featureFlags.isUseMockNetworkObjects() && !isProd && !isLive) {
            Toast.makeText(this.context, "Creating mock object (5)", Toast.LENGTH_SHORT).show();
            return new FakeConnectivityObserver();
        } else {
            return new ConnectivityMonitor(context);
        }
    }

    public ConfigSource createDeviceRepository(BuildConfig buildConfig, AppPreferences appPreferences) {
        // Both branches build a ConfigSource from the same two arguments; the flag only picks
        // DefaultFirebaseConfigSource over FirebaseConfigSource.
        if (featureFlags.isUseMockRemoteConfigOperator() && !isProd && !isLive) {
            Toast.makeText(context, "Creating mock object (3)", Toast.LENGTH_SHORT).show();
            return new DefaultFirebaseConfigSource(buildConfig, appPreferences);
        }
        else {
            return new FirebaseConfigSource(buildConfig, appPreferences);
        }
    }
}
