/*
 * Fires the callback once the camera store reports that no media clients are left. Each deletion
 * is checked on a worker thread. The callback is queued on a second thread, so a slow callback
 * does not hold up later checks.
 */
package com.ixtaria.occm.core.service.monitor.media;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.service.monitor.MediaClientListener;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MediaClientListenerImpl implements MediaClientListener {

    /**
     * Static single-thread executors shared by all instances. Checks run in deletion order, and
     * callbacks run in the order the checks found zero clients.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private static final ScheduledExecutorService callbackScheduler = Executors.newSingleThreadScheduledExecutor();

    private OccmApplication app;
    private Callback callback;

    public MediaClientListenerImpl(OccmApplication app, Callback callback) {
        this.app = app;
        this.callback = callback;
    }

    private void notifyAllClientsGone() {
        postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onAllClientsGone();
            }
        });
    }

    private String prefix(String clientId) {
        return String.format(Locale.US, "[%s] ", clientId);
    }

    private void postWorker(Runnable runnable) {
        synchronized (scheduler) {
            scheduler.submit(runnable);
        }
    }

    private void postCallback(Runnable runnable) {
        synchronized (callbackScheduler) {
            callbackScheduler.submit(runnable);
        }
    }

    @Override
    public void onMediaClientDeleted(final String clientId) {
        postWorker(new Runnable() {
            @Override
            public void run() {
                String msg = prefix(clientId) + "media-client was deleted";
                // The count is read when the task runs, not when the deletion was reported. If two
                // deletions are queued and both tasks then see zero, the callback fires twice.
                int count = app.getLocalService().getCameraStore().getClientCount();
                if (count == 0) {
                    notifyAllClientsGone();
                }
            }
        });
    }
}
