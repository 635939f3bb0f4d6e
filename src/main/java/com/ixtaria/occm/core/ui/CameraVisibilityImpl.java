/*
 * Tracks which camera ids are visible and tells listeners about each change. setVisible,
 * addListener and clear only queue work on a single-thread executor and return at once, so those
 * changes apply in call order but after the call has returned; isVisible reads the set directly
 * under the lock and can still see the old value. Listeners are called on the executor thread
 * while the lock is held.
 */
package com.ixtaria.occm.core.ui;

import com.google.gson.Gson;
import util.text.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CameraVisibilityImpl implements CameraVisibility {
    /**
     * Static, so all instances share one worker thread and their queued tasks run one at a time in
     * submission order.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();


    private final Set<String> visibleCameras = new HashSet<String>();
    private final List<CameraVisibility.VisibilityListener> listeners = new ArrayList<CameraVisibility.VisibilityListener>();
    private final Object lock = new Object();

    private void notifyVisibilityChanged(String cameraId, boolean visible) {
        String message = cameraId + " -> " + visible;
        synchronized (listeners) {
            for (CameraVisibility.VisibilityListener listener : listeners) {
                listener.onVisibilityChanged(cameraId, visible);
            }
        }
    }

    private void logVisibleCameras() {
        String message = visibleCameras.size() + " visible camera(s): " + Strings.prettyPrintJson(new Gson().toJson(visibleCameras));
    }
    
    private void runOnExecutor(Runnable runnable) {
        synchronized (executor) {
            executor.submit(runnable);
        }
    }

    @Override
    public synchronized boolean isVisible(String cameraId) {
        synchronized (lock) {
            return visibleCameras.contains(cameraId);
        }
    }

    @Override
    public void setVisible(final String cameraId, final boolean visible) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Adding an id that is already visible, or removing one that is absent,
                    // neither logs nor notifies.
                    if (visibleCameras.contains(cameraId) != visible) {
                        if (visible) {
                            visibleCameras.add(cameraId);
                        } else {
                            visibleCameras.remove(cameraId);
                        }

                        // Logging
                        logVisibleCameras();

                        // Notifying listeners
                        notifyVisibilityChanged(cameraId, visible);
                    }
                }
            }
        });
    }

    @Override
    public void addListener(final CameraVisibility.VisibilityListener listener) {
        // Queued like the state changes, so a listener added before a setVisible call is
        // registered before that change runs and hears of it; it is not told about ids that were
        // already visible.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        listeners.add(listener);
                    }
                }
            }
        });
    }

    @Override
    public void clear() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // The copy is taken before emptying so that each id that was visible gets
                    // exactly one false notification; an already empty set notifies no one.
                    Set<String> notVisibleAnymore = new HashSet<String>(visibleCameras);

                    while (!visibleCameras.isEmpty()) {
                        visibleCameras.remove(visibleCameras.iterator().next());
                    }

                    // Logging
                    logVisibleCameras();

                    // Notifying listeners
                    for (String cameraId : notVisibleAnymore) {
                        notifyVisibilityChanged(cameraId, false);
                    }
                }
            }
        });
    }
}
