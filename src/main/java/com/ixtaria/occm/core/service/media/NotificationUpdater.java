/*
 * Turns app events into notification updates. Each event queues a task on one static single-thread
 * executor; the task builds watcher statuses and turns each status into either a clear or a
 * NotificationParams for the callback. Dispatches go onto the same executor, so they run after the
 * building task ends, in the order they were queued. The synchronized methods hold the instance
 * lock only while they submit work. Most events rebuild statuses for all cameras, while
 * onAlarmStarted rebuilds them for one camera only. showPersistentNotification and onCameraUpdated
 * queue a clear before the rebuild.
 */
package com.ixtaria.occm.core.service.media;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.monitor.NotificationListener;
import com.ixtaria.occm.core.service.background.media.logic.NotificationResolver;
import com.ixtaria.occm.core.service.background.media.logic.StatusListBuilder;
import com.ixtaria.occm.core.service.background.media.logic.WatcherStatus;

import app.media.MediaClient;
import app.notify.NotificationParams;
import util.text.Strings;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class NotificationUpdater implements NotificationListener {

    /**
     * Shared by all instances. Its single thread keeps building and dispatching in order.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    static {
        Executors.newSingleThreadScheduledExecutor();
    }

    private OccmApplication app;
    private NotificationListener.Callback listener;
    private StatusListBuilder notificationHelper;

    public NotificationUpdater(OccmApplication app, NotificationListener.Callback cb) {
        this.app = app;
        app.getApplicationContext();
        this.listener = cb;
        notificationHelper = new StatusListBuilder(app);
    }

    private void dispatchEmptyUpdate(){
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                listener.onAllCleared();
            }
        });
    }

    private void dispatchUpdate(final NotificationParams params){
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                listener.onNotification(params);
            }
        });
    }

    /**
     * Dispatches keep the order of the list. For example, [Clear, X] gives onAllCleared and then
     * onNotification for X. An empty list dispatches nothing.
     */
    private void sendNotifications(List<WatcherStatus> statuses){
        String message = "request notification updates " + Strings.prettyPrintJson(statuses.toString());
        Strings.prettyPrintJson(statuses.toString());
        for(WatcherStatus status : statuses){
            if(status.action == WatcherStatus.StatusAction.Clear){
                dispatchEmptyUpdate();
            }else{
                // Params are resolved from each status's type and alarm.
                final NotificationParams params = NotificationResolver.resolveNotification(app, status.type, status.alarm);
                message = status.type +  " -> " + Strings.prettyPrintJson(params.toString());

                dispatchUpdate(params);
            }
           }
    }

    private void runOnExecutor(Runnable runnable){
        synchronized (executor){
            executor.submit(runnable);
        }
    }

    private void sendAllNotifications(){
        sendNotifications(notificationHelper.buildStatus());
    }

    private void sendNotificationsFor(CameraConfig cc){
        sendNotifications(notificationHelper.buildStatuses(cc));
    }

    @Override
    synchronized
    public void onConnectionStateChanged(final String clientId, final MediaClient.ConnectionState connectionState){
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                String message = "handle connection-state changed: " + clientId + ", new connection-state: " + connectionState.toString();
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void showPersistentNotification(){
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // The clear is queued first, and the dispatches queued by the rebuild come after
                // it, so the listener sees the clear before the new notifications.
                dispatchEmptyUpdate();
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void onAlarmEnded() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void onResume() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // When notifications are disabled, nothing is sent, not even a clear.
                if(app.getAppSettings().isNotificationsEnabled()) {
                    sendAllNotifications();
                }
            }
        });
    }

    @Override
    synchronized
    public void onAlarmAcknowledged() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void hidePersistentNotification() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void onCameraUnlocked() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent while talking mode is enabled. Otherwise the statuses are
                // rebuilt if notifications are enabled, and a single clear is sent if they are
                // not.
                boolean wifiEnabled = app.getAppSettings().isNotificationsEnabled();
                boolean talking = app.getSettings().getBabyMonitorModeEnabled();
                if(!talking) {
                    if(wifiEnabled){
                        sendAllNotifications();
                    }else{
                        dispatchEmptyUpdate();
                    }
                }
            }
        });

    }

    @Override
    synchronized
    public void onCameraListChanged() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendAllNotifications();
            }
        });
    }

    /**
     * Not synchronized, unlike the other handlers, but submission is still serialized by the
     * executor lock.
     */
    @Override
    public void onNetworkChanged() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void onAlarmStarted(final CameraConfig cc){
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                String message = cc.id;
                // Only the statuses for the camera that raised the alarm are rebuilt.
                sendNotificationsFor(cc);
            }
        });
    }


    @Override
    synchronized
    public void onReset() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                sendAllNotifications();
            }
        });
    }

    @Override
    synchronized
    public void onCameraUpdated() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Same ordering as showPersistentNotification: the clear is delivered before the rebuilt
                // notifications.
                dispatchEmptyUpdate();
                sendAllNotifications();
            }
        });
    }

}
