package com.ixtaria.occm.core.migration.impl;

import android.os.SystemClock;

import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.data.firebase.DatabaseApi;
import com.ixtaria.occm.core.migration.MigrationManager;
import com.ixtaria.occm.core.migration.MigrationType;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.credentials.CredentialsRepository;
import com.ixtaria.occm.core.storage.Database;
import com.ixtaria.occm.core.model.camera.CameraInfo;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Database work runs on a single-thread executor and notifications run on a second one. Callers
 * never block on migration work, and migrations run in submission order.
 */
public class MigrationManagerImpl implements MigrationManager {

	private AppPreferences prefs;
	private Database fdbClient;
	private CameraRepository serverStore;
	private CredentialsRepository credentialsStore;
	private long minDurationMs;
	private MigrationState state = MigrationState.Idle;
	private final List<MigrationListener> listeners = new ArrayList<>();
	private ScheduledExecutorService dbExecutor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledExecutorService notifyExecutor = Executors.newSingleThreadScheduledExecutor();

	public MigrationManagerImpl(
			Database databaseClient,
			DatabaseApi firebaseApi,
			AppPreferences prefs,
			CredentialsRepository credentials,
			CameraRepository camera,
			long minimumDurationMs) {

		this.fdbClient = databaseClient;
		this.prefs = prefs;
		this.credentialsStore = credentials;
		this.serverStore = camera;
		this.minDurationMs = minimumDurationMs;
	}

	@Override
	public void addListener(final MigrationListener listener) {
		// Queued behind any migration already submitted, so the add takes effect only after that
		// work. A listener already present is not added twice.
		runOnDbExecutor(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					if (!listeners.contains(listener)) {
						listeners.add(listener);
						String msg = "subscribe: added listener, new count is " + listeners.size();
					}
				}
			}
		});
	}

	@Override
	public void removeListener(final MigrationListener listener) {
		runOnDbExecutor(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					if (listeners.contains(listener)) {
						listeners.remove(listener);
						String msg = "unsubscribe: new count is " + listeners.size();
					}
				}
			}
		});
	}

	@Override
	public void startMigration(final MigrationType type, final MigrationCallback callback) {

		// caller threads do not block and thread-safe, as <startMigration> is synchronized

		synchronized (this) {
			// A null type throws NullPointerException here, before the state changes.
			type.toString();
			// A request made while a migration is ongoing is dropped, and its callback is never
			// called.
			if (state == MigrationState.Idle) {
				// The state is set before the work is queued, so a second caller sees
				// HasOngoingMigration at once.
				setState(MigrationState.HasOngoingMigration);
				switch (type) {
					case LegacySqliteToFdb1:
						migrateLegacySqliteToFdb1(callback);
						break;

					case LegacySqliteToFdb2:
					case Fdb1ToFdb2:
						// not implemented, nothing is run
						setState(MigrationState.Idle);
						break;

					case TEST_ONLY_Fdb1ToLegacySqlite:
						migrateFdb1ToLegacySqlite(callback);
						break;

					default:
						String msg = "unknown or invalid db-migration-type value:" + type;
						setState(MigrationState.Idle);
						break;
				}
			}
		}
	}

	@Override
	public void startMigration(final MigrationType type) {
		startMigration(type, null);
	}

	/**
	 * Uses the same monitor as startMigration, so it reads the state that startMigration sets.
	 */
	@Override
	public synchronized MigrationState getState() {
		return state;
	}

	private void notifyResult(final MigrationResult result, final MigrationCallback callback) {

		runOnNotifyExecutor(new Runnable() {       // callback and listeners are run on the notify executor
			@Override
			public void run() {

				// The lock keeps the list stable while iterating. Callbacks may still call add or
				// removeListener, because those changes are queued on the db executor rather than
				// taken here.
				synchronized (listeners) {
					if (callback != null) callback.onComplete(result);
					for (MigrationListener listener : listeners) {
						listener.onResult(result);
					}
				}
			}
		});
	}

	private void notifyStateChanged(final MigrationState state) {

		runOnNotifyExecutor(new Runnable() {        // see comments on <notifyResult>
			@Override
			public void run() {

				synchronized (listeners) {
					for (MigrationListener listener : listeners) {
						listener.onStateChanged(state);
					}
				}
			}
		});
	}

	/**
	 * Copies each camera config from the server store into the database's camera repository.
	 */
	private void migrateFdb1ToLegacySqlite(final MigrationCallback callback) {

		runOnDbExecutor(new Runnable() {
			@Override
			public void run() {

				long startMs = System.currentTimeMillis();

				fdbClient.open();
				MigrationResult result = MigrationResult.None;
				if (fdbClient.isConnected() && FirebaseAuth.getInstance().getCurrentUser() != null) {

					for (CameraConfig cameraConfig : serverStore.getCameras()) {
						fdbClient.getCameraRepository().addCamera(cameraConfig.type,
								cameraConfig.primaryAddress.host,
								cameraConfig.primaryAddress.portHttp,
								-1 /*id*/,
								cameraConfig.credentials.user,
								cameraConfig.credentials.password,
								cameraConfig.settings.name,
								cameraConfig.settings.configured,
								cameraConfig.settings.hasZoom,
								cameraConfig.settings.reverseVertical,
								cameraConfig.settings.reverseHorizontal);
					}

					// everything ok to this point
					result = MigrationResult.Successful;

					// The result is queued before the Idle state change, so listeners get onResult
					// first.
					notifyResult(result, callback);

					// back to other component to run another migration, if they wish...
					setState(MigrationState.Idle);
				}
				else {
					result = MigrationResult.FailedToConnectToFirebaseDb;
				}
			}
		});
	}

	private void migrateLegacySqliteToFdb1(final MigrationCallback callback) {

		runOnDbExecutor(new Runnable() {
			@Override
			public void run() {

				long startMs = System.currentTimeMillis();

				fdbClient.open();
				MigrationResult result = MigrationResult.None;
				if (fdbClient.isConnected() && FirebaseAuth.getInstance().getCurrentUser() != null) {
					// everything ready for this migration to run:

					// migrate stored credentials:
					for (CameraInfo cameraInfo : fdbClient.getCameraRepository().getCameras()) {
						// Cameras with an empty user name are skipped. For the others, the user
						// name and password become the stored credentials.
						if (cameraInfo.userName.length() > 0) {
							credentialsStore.addActive(new Credentials(cameraInfo.userName, cameraInfo.password));
						}
					}

					// clear camera-config table:
					fdbClient.getCameraRepository().removeAll();

					result = MigrationResult.Successful;
				}
				else {
					// couldn't initialize/connect/sign-in to the db
					result = MigrationResult.FailedToConnectToFirebaseDb;
				}
				long endMs = System.currentTimeMillis();

				// pad the run up to the minimum duration:
				long durationMs = endMs - startMs;
				// Example: with a 1500 ms minimum and a 400 ms run, the extra delay is 1100 ms.
				// Runs at or over the minimum get no delay.
				long extraDelayMs = durationMs < minDurationMs ? minDurationMs - durationMs : 0L;
				String msg =
						"completed sqlite-to-fdb1 migration, took " + durationMs + " ms";
				if (extraDelayMs > 0) {
					String delayMsg = "faking extra " + extraDelayMs + " ms to complete minimum duration (" +
							minDurationMs + " ms)";
					// This sleeps on the db executor thread, so queued listener changes and
					// migrations wait for it too.
					SystemClock.sleep(extraDelayMs);
				}

				// store the reached schema version in the app prefs, so migration is not
				// detected again:
				if (result == MigrationResult.Successful) {
					prefs.setLastFirebaseDbMigrationTargetVersion(toSchemaVersion(MigrationType.LegacySqliteToFdb1));
				}

				onMigrationResult(result);

				// caller will find out that ops have completed here
				notifyResult(result, callback);

				// back to other component to run another migration, if they wish...
				setState(MigrationState.Idle);
			}
		});
	}

	/**
	 * Locks on this, which startMigration already holds. Java monitors are reentrant, so the
	 * nested call does not block.
	 */
	private void runOnDbExecutor(Runnable runnableOnExec) {

		synchronized (this) {
			dbExecutor.submit(runnableOnExec);
		}
	}

	private void runOnNotifyExecutor(Runnable runnableOnExec) {     // runs listener callbacks on
		// thread other than caller thread

		synchronized (this) {
			notifyExecutor.submit(runnableOnExec);
		}
	}

	private void onMigrationResult(MigrationResult result) {

	}

	/**
	 * Only real changes are notified. Setting the current state again sends nothing.
	 */
	private void setState(final MigrationState newState) {
		if (newState != state) {
			// This implementation: state changes are set immediately by caller in the caller thread
			state = newState;
			// just run the listeners on another thread:
			notifyStateChanged(newState);
		}
	}

	/**
	 * Maps a migration to the schema version it reaches, which is the value stored in prefs.
	 */
	private int toSchemaVersion(MigrationType type) {
		switch (type) {
			case TEST_ONLY_Fdb1ToLegacySqlite:
				return 0;

			case Fdb1ToFdb2:
			case LegacySqliteToFdb2:
				return 2;

			case LegacySqliteToFdb1:
				return 1;

			// Any unlisted type falls through to None's 0.
			default:
			case None:
				return 0;
		}
	}
}
