/*
 * Posts app notifications to the Android tray under one fixed notification id, so each new one
 * replaces the previous. show and clear queue their work onto the main thread. show first clears
 * existing notifications and channels whenever the icon differs from the last one shown, then
 * builds the notification with sound, vibration and lights taken from the parameters. On Android O
 * and later, the icon chooses between a high-importance alarm channel and a silent default
 * channel, created during every build. Tapping opens one of two activities, chosen by a settings
 * flag.
 */
package app.notify.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.ui.activities.CameraViewActivity;
import com.ixtaria.occm.ui.activities.CamerasListviewActivity;
import com.ixtaria.xfoscamviewerdemo.R;

import app.device.util.AppUtils;
import app.notify.NotificationParams;
import app.notify.NotificationSink;

public class SystemNotifier implements NotificationSink {

    /**
     * Vibration pattern in milliseconds, alternating wait and vibrate durations as Android
     * expects.
     */
    private static final long ALARM_VIBRATION[] = {1000, 1000, 1000, 1000, 1000};

    private static final long NO_VIBRATION[] = {-1};

    private Context context;
    private NotificationManager notificationManager;
    private OccmApplication application;

    /**
     * Icon resource of the last shown notification. Starting at -1 makes the first show clear
     * existing notifications, since resource ids are positive.
     */
    private int lastAlarmId = -1;

    public SystemNotifier(OccmApplication application) {
        this.application = application;
        this.context = application.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification buildNotification(Context context, NotificationParams params) {
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(context)
                .setSmallIcon(params.icon)
                .setContentTitle(params.title)
                .setContentText(params.text)
                .setContentIntent(createContentIntent());

        if (params.sound) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
        }


        if (params.vibrate) {
            builder.setVibrate(ALARM_VIBRATION);
        } else {
            builder.setVibrate(NO_VIBRATION);
        }

        if (params.lights) {
            builder.setLights(Color.RED, 3000, 3000);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Alarm versus default is decided solely by comparing the icon to the ongoing-alarm
            // drawable.
            boolean isAlarm = params.icon == R.drawable.ic_motion_alarm_surveillance_has_ongoing_alarms;
            String channelId = isAlarm ? "8002" : "8001";

            NotificationChannel channel = null;

            if (isAlarm) {
                channel = new NotificationChannel(/*id*/ channelId, /*name*/ "NOTIFICATION_CHANNEL__ALARM"/*, importance*/, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(ALARM_VIBRATION);
            } else {
                channel = new NotificationChannel(/*id*/channelId, /*name*/"NOTIFICATION_CHANNEL__DEFAULT_SILENT"/*, importance*/, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(false);
                channel.setVibrationPattern(NO_VIBRATION);
                channel.setSound(null, null);
            }

            // Creating a channel whose id already exists leaves its sound and vibration unchanged,
            // so deleting both channels in clearNotifications lets the next build set them afresh.
            notificationManager.createNotificationChannel(channel);

            // On O and later the channel's settings govern sound and vibration, rather than the
            // builder's setSound and setVibrate values.
            builder.setChannelId(channelId);
        }


        return builder.build();
    }

    /**
     * Removes both channels on O and later, and cancels the single id that show posts under.
     */
    private void clearNotifications() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("8001");
            notificationManager.deleteNotificationChannel("8002");
        }

        notificationManager.cancel(8001);
    }

    private PendingIntent createContentIntent() {

        final Class activityClass = getTargetActivity(application);

        final Intent notificationIntent = new Intent(context, activityClass);
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(activityClass);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
        // every build.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Class getTargetActivity(OccmApplication application) {
        // Read on each build, so a settings change applies to the next notification.
        return application.getSettings().getBabyMonitorModeEnabled() ? CameraViewActivity.class : CamerasListviewActivity.class;
    }

    @Override
    public synchronized void show(final NotificationParams params) {
        // throws right away if params is null
        params.toString();
        // synchronized only guards posting the runnable; the notification calls themselves run
        // later on the main thread.
        AppUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A change of icon clears first, so the old notification and channels are gone
                // before the new channel is created.
                if (params.icon != lastAlarmId) {
                    clearNotifications();
                }

                Notification notification = buildNotification(context, params);
                // The fixed id means this replaces any shown notification instead of adding
                // another.
                notificationManager.notify(8001, notification);
                lastAlarmId = params.icon;
            }
        });


    }

    @Override
    public synchronized void clear() {
        AppUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                clearNotifications();
            }
        });
    }


}
