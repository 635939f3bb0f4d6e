/*
 * Shows the live picture of the selected camera and the controls around it: zoom, speaker,
 * push-to-talk, snapshot, infrared, settings menus and baby-monitor mode. onResume resolves the
 * camera from the session's selected id, builds a controller, registers five listeners on the app
 * service and data manager, and starts the polling threads; onPause undoes these steps in the same
 * order of concerns. Media-client callbacks arrive off the UI thread and store the newest frame
 * and the counters. They then post reusable Runnables that repaint the image and recompute every
 * button's state on the UI thread. Camera commands and other network work run on short-lived named
 * threads.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixtaria.common.Assertions;
import com.ixtaria.common.BundleFormatter;
import com.ixtaria.common.DebugFlags;
import com.ixtaria.common.DefaultLogSink;
import com.ixtaria.common.LogSink;
import com.ixtaria.common.Logger;
import com.ixtaria.common.StorageUtils;
import com.ixtaria.common.TriState;
import com.ixtaria.device.AddCameraRequest;
import com.ixtaria.device.DeviceType;
import com.ixtaria.device.MediaClientType;
import com.ixtaria.device.client.control.CameraController;
import com.ixtaria.device.client.control.CameraControllerFactory;
import com.ixtaria.device.client.control.commands.MotionCommand;
import com.ixtaria.device.client.control.commands.ZoomCommand;
import com.ixtaria.device.client.media.MediaClient;
import com.ixtaria.xcamviewapp.core.api.cgi.mpeg.MpegCameraApi;
import com.ixtaria.xcamviewapp.core.behavior.AppBehavior;
import com.ixtaria.xcamviewapp.core.model.DataManager;
import com.ixtaria.xcamviewapp.core.model.Size;
import com.ixtaria.xcamviewapp.core.model.alarm.Alarm;
import com.ixtaria.xcamviewapp.core.model.alarm.Alarms;
import com.ixtaria.xcamviewapp.core.model.camera.CameraConfig;
import com.ixtaria.xcamviewapp.core.model.camera.CameraConfigs;
import com.ixtaria.xcamviewapp.core.product.Edition;
import com.ixtaria.xcamviewapp.core.service.AppService;
import com.ixtaria.xcamviewapp.core.service.AppServiceLauncher;
import com.ixtaria.xcamviewapp.core.service.events.CameraEventSource;
import com.ixtaria.xcamviewapp.core.service.events.MediaClientEvents;
import com.ixtaria.xcamviewapp.core.service.events.MotionState;
import com.ixtaria.xcamviewapp.core.service.events.WatcherEvents;
import com.ixtaria.xcamviewapp.core.settings.GlobalSettings;
import com.ixtaria.xcamviewapp.core.settings.SessionSettings;
import com.ixtaria.xcamviewapp.core.tracking.ActivityTracker;
import com.ixtaria.xcamviewapp.ui.activities.views.CameraViewHolder;
import com.ixtaria.xcamviewapp.ui.dialogs.common.MessageDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.common.RateDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.common.AliasDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.common.MotionControlSupportTask;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.h264.H264DateTimeDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.h264.H264ImageDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.h264.H264MailDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.h264.H264MotionDetectionDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.h264.H264StreamDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.mpeg.MpegAlarmServiceDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.mpeg.MpegMailServiceDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.mpeg.MpegPtzDialog;
import com.ixtaria.xcamviewapp.ui.dialogs.settings.mpeg.MpegVideoDialog;
import com.ixtaria.xcamviewapp.ui.tasks.EnterBabyMonitorModeTask;
import com.ixtaria.xcamviewapp.ui.tasks.ExitBabyMonitorModeTask;
import com.ixtaria.xcamviewapp.ui.tasks.FeedbackTask;
import com.ixtaria.xcamviewapp.ui.tasks.MotionSettingsScreen;
import com.ixtaria.xcamviewapp.ui.tasks.NetworkNotice;
import com.ixtaria.xcamviewapp.ui.tasks.PresetHelper;
import com.ixtaria.xcamviewapp.ui.tasks.SnapshotTask;
import com.ixtaria.xcamviewapp.ui.tasks.UpgradeTask;
import com.ixtaria.xcamviewapp.ui.util.DisplayText;
import com.ixtaria.xcamviewapp.ui.util.ScreenSize;
import com.ixtaria.xcamviewapp.ui.util.ToastUtils;
import com.ixtaria.xcamviewapp.ui.util.TouchHandler;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.Locale;

public class CameraViewActivity extends AppCompatActivity {

   private static final String LOG_TAG = "camera_view_activity";

   /**
    * Sleep period of both polling threads; against the 2500 ms window below, the fps check runs
    * about ten times per window (2500 / 250 = 10) but the text changes at most once per window.
    */
   private static final long DISPLAY_REFRESH_INTERVAL_MS = 250;
   /**
    * Length of the fps measuring window, also the spacing that isBabyTimerExpired checks against.
    */
   private static final long UPDATE_INTERVAL_MS = 2500;
   private static final long PLAYBACK_TIMEOUT_MS = 12000;
   /**
    * A stream counts as stalled once more than 4000 ms pass since the last frame, but only after
    * at least one frame has arrived; a stall dims the image and shows the busy overlay.
    */
   private static final long FRAME_STALE_MS = 4000;

   /**
    * Cached configuration of the selected camera, filled lazily by loadCameraConfig and cleared in
    * onResume so that the next read reloads it from the data manager.
    */
   private CameraConfig cameraConfig;
   /**
    * Set in onCreate to this activity; used as the Context for dialogs, popups and tasks, and as
    * the monitor that onFrame and saveScreenshot share around latestBitmap.
    */
   private Activity activity;
   /**
    * Connection request for the shown camera, filled by ensureCamera from the configuration;
    * media-registry calls use it as the key that identifies this camera's client.
    */
   private AddCameraRequest camera;
   /**
    * Frames received since the last onResume; written on the media callback thread and read by the
    * fps window and by isStreamStalled.
    */
   private long frameCount = 0;
   /**
    * Newest frame; written by onFrame and by onResume from the watcher's last image, drawn by the
    * image Runnable and copied by saveScreenshot.
    */
   private volatile Bitmap latestBitmap = null;
   /**
    * Each UI Runnable is created once on first use and reposted for every refresh, so frequent
    * frame callbacks do not allocate a new object each time.
    */
   private Runnable refreshImageTask = null;
   private Runnable refreshFpsTask = null;
   private Runnable refreshDemoTimeTask = null;
   private Runnable updateDisplayTask = null;
   /**
    * Latest motion-detection state for this camera; it stays null until the watcher reports one,
    * and null keeps the motion indicator hidden.
    */
   private MotionState motionState;
   /**
    * Listener objects are recreated on each resume and kept in fields so that onPause can remove
    * the exact instances it registered.
    */
   private CameraConfigs.Listener cameraAlarmListener = null;
   private WatcherEvents.Listener cameraStateListener;
   private CameraEventSource.Listener alarmSnapshotListener;
   private MediaClientEvents.Listener mediaClientListener;
   private Alarms.Listener alarmAckListener = null;
   /**
    * Built on each resume by CameraControllerFactory; infrared, pan/tilt and zoom commands all go
    * through it on background threads.
    */
   private CameraController infraredController;
   private LogSink logSink = new DefaultLogSink();
   private TouchHandler touchHandler;
   /**
    * Wall-clock time in ms of the last frame, compared with FRAME_STALE_MS; volatile because the
    * media thread writes it and the UI Runnable reads it.
    */
   private volatile long lastFrameTime = 0;
   /**
    * Each polling thread sets its own running flag and loops until its stop-requested flag turns
    * true; the flags are volatile because the UI thread and the worker both touch them.
    */
   private volatile boolean fpsThreadRunning = false;
   private volatile boolean fpsThreadStopRequested = false;
   private volatile boolean babyTimerRunning = false;
   private volatile boolean babyTimerStopRequested = false;
   /**
    * When set, the next frame to arrive starts audio and clears the flag.
    */
   private volatile boolean playStartPending = false;
   private volatile boolean isResumed = true;

   /**
    * Start time and frame count at the beginning of the current fps window; fps keeps the last
    * computed rate for display.
    */
   private long fpsWindowStart = 0;
   private long fpsWindowFrames = 0;
   private int fps = 0;
   /**
    * Counts frames after onResume only to recognise the first frame of each visit.
    */
   private int framesSinceResume = 0;
   private long babyTimerStart = 0;
   /**
    * Once true, updateDisplay hides the volume and microphone buttons and keeps the baby-monitor
    * button invisible unless the mode is already on.
    */
   private boolean alarmPending = false;
   /**
    * References to the layout's views, created in onCreate after the content view is set.
    */
   private CameraViewHolder viewHolder;

   // Permission request codes
   private static final int RECORD_AUDIO_REQUEST = 1;
   private static final int STORAGE_REQUEST = 2;

   // Listener helper -------------------------------------------------------------------------------------------------

   private CameraEventSource.Listener createAlarmSnapshotListener() {
      // Tells the user about alarm snapshots: a toast when saving starts and another if it fails;
      // a successful save shows nothing.
      return new CameraEventSource.Listener() {
         @Override
         public void onSnapshotSaving(final AddCameraRequest camera, long alarmTimeStamp, String filePath) {
            ToastUtils.show(activity, getString(R.string.activity_camera_view__prompts__saving_on_alarm_snapshot), Toast.LENGTH_SHORT);
         }

         @Override
         public void onSnapshotSaved(final AddCameraRequest camera, long alarmTimeStamp, String filePath) {
         }

         @Override
         public void onSnapshotFailed(final AddCameraRequest camera, long alarmTimeStamp, String filePath) {
            ToastUtils.show(activity, getString(R.string.activity_camera_view__prompts__failed_to_save_on_alarm_snapshot), Toast.LENGTH_SHORT);
         }
      };
   }

   private WatcherEvents.Listener createCameraStateListener() {
      // Receives watcher events for every camera and acts only on those matching cameraConfig's
      // camera; motion, alarm and status changes lead to a redisplay.
      return new WatcherEvents.Listener() {
         @Override
         public void onWatcherStarted(AddCameraRequest camera) {
         }

         @Override
         public void onMotionState(AddCameraRequest camera, MotionState acquired) {
            if (camera.matches(cameraConfig.camera)) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, String.format(Locale.US, "%s - %s", camera.url, acquired.toString()));
               }

               // Stored before updateDisplay so that the posted Runnable reads the new state for
               // the motion icon and indicator.
               motionState = acquired;
               updateDisplay();
            }
         }

         @Override
         public void onAlarm(AddCameraRequest camera, boolean enabled) {
            if (camera.matches(cameraConfig.camera)) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, String.format(Locale.US, "\"%s\", %s", camera.url, BundleFormatter.format(enabled)));
               }

               updateDisplay();

               // The sound and long toast come only when an alarm starts and the global mute
               // setting is off; an alarm turning off only refreshes the display.
               if (enabled) {
                  GlobalSettings settings = GlobalSettings.getInstance(activity.getApplicationContext());
                  if (!settings.isAlarmSoundMuted()) {
                     playAlarmSound();
                     ToastUtils.show(activity, activity.getString(R.string.listgrid_item__ongoing_alarm), Toast.LENGTH_LONG);
                  }
               }
            }
         }

         @Override
         public void onWatcherStopped(AddCameraRequest camera) {
         }

         @Override
         public void onStatusChanged(AddCameraRequest camera, boolean enabled) {
            if (camera.matches(cameraConfig.camera)) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, String.format(Locale.US, "\"%s\", %s", camera.url, BundleFormatter.format(enabled)));
               }

               updateDisplay();
            }
         }

         @Override
         public void onUpdate(AddCameraRequest camera) {
            if (camera.matches(cameraConfig.camera)) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, camera.url);
               }
            }
         }

         @Override
         public void onImage(AddCameraRequest camera, Bitmap pic) {
            // Watcher images are only logged here; the shown picture comes from the media client's
            // onFrame.
            if (camera.matches(cameraConfig.camera)) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, String.format(Locale.US, "%s: %dx%d", camera.url, pic.getWidth(), pic.getHeight()));
               }
            }
         }
      };
   }

   /**
    * Returns the request for this camera, filling it from the configuration on first use.
    */
   private AddCameraRequest getCamera() {
      ensureCamera();
      return camera;
   }

   private void ensureCamera() {
      // Creates an empty request when none exists, then copies the configuration into it while its
      // url is still empty, so a filled request is never overwritten; if no camera is selected the
      // url stays empty and the copy is retried on the next call.
      if (camera == null) {
         camera = new AddCameraRequest();
      }
      if (camera.url.isEmpty()) {
         if (hasCamera()) {
            camera.copyFrom(getCameraConfig().camera);
         }
      }
   }

   private MediaClientEvents.Listener createMediaClientListener() {
      // Handles media-client events keyed by getCamera(); state changes only trigger a redisplay,
      // while frames drive the image, the counters and the first-frame checks.
      return new MediaClientEvents.Listener() {
         @Override
         public void onVideoState(final AddCameraRequest camera, MediaClient.VideoState videoState) {
            if (camera.matches(getCamera())) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, videoState.toString());
               }

               // The image view is made visible when video turns On; other states leave its
               // visibility unchanged.
               if (videoState == MediaClient.VideoState.On) {
                  viewHolder.imageView.setVisibility(View.VISIBLE);
               }
               updateDisplay();
            }
         }

         @Override
         public void onAudioState(final AddCameraRequest camera, MediaClient.AudioState audioState) {
            // Audio, talk and connection state changes only need the overlay to be recomputed.
            if (camera.matches(getCamera())) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, audioState.toString());
               }

               updateDisplay();
            }
         }

         @Override
         public void onTalkState(final AddCameraRequest camera, MediaClient.TalkState talkState) {
            if (camera.matches(getCamera())) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, talkState.toString());
               }

               updateDisplay();
            }
         }

         @Override
         public void onConnectionState(final AddCameraRequest camera, MediaClient.ConnectionState connectionState) {
            if (camera.matches(getCamera())) {
               if (DebugFlags.isVerboseEnabled()) {
                  Logger.verbose(LOG_TAG, connectionState.toString());
               }

               updateDisplay();
            }
         }

         @Override
         public void onInfo(final AddCameraRequest addCameraRequest, MediaClientEvents.Listener.Info info) {
         }

         @Override
         public void onFrame(final AddCameraRequest camera, final Bitmap frame) {
            if (camera.matches(getCamera())) {
               assert frame != null;

               // Must be computed before lastFrameTime is updated below, since after that the
               // stream can no longer look stalled; the frameCount > 0 test keeps the very first
               // frame from counting as a recovery.
               boolean hasRecovered = isStreamStalled() && frameCount > 0;

               // Shares the activity monitor with saveScreenshot, so its null check and copy see
               // one consistent frame.
               synchronized (activity) {
                  latestBitmap = frame;
               }
               // frameCount and lastFrameTime are the values that computeFps and isStreamStalled
               // read.
               ++frameCount;
               lastFrameTime = System.currentTimeMillis();

               if (playStartPending) {
                  AppService.getInstance().getMediaClientRegistry().startAudio(getCamera());
                  playStartPending = false;
               }

               // Posts the repaint; the posted Runnable reads latestBitmap when it runs, so if
               // several frames arrive before it runs only the newest is drawn.
               refreshImage();

               // Update display when we received the first frame and every time we resumed from a stalled state
               if (frameCount == 1 || hasRecovered) {
                  updateDisplay();
               }

               // framesSinceResume equals 1 only for the first frame after each resume. If
               // streaming is on globally but the registry reports no media client type and the
               // app has no native streaming, alarmPending is set and the no-streaming warning
               // dialog opens unless the user turned that warning off.
               ++framesSinceResume;
               if (framesSinceResume == 1
                     && GlobalSettings.getInstance(activity).isStreamingEnabled()
                     && AppService.getInstance().getMediaClientRegistry().getMediaClientType(getCamera()) == MediaClientType.None
                     && !AppBehavior.getInstance(activity).hasNativeStreaming()) {
                  alarmPending = true;
                  updateDisplay();

                  boolean warnOnNoStreaming = GlobalSettings.getInstance(activity).isNoStreamingWarningEnabled();
                  if (warnOnNoStreaming) {
                     showOnvifNoStreamingDialog();
                  }
               }
            }
         }

         @Override
         public void onCreated(final AddCameraRequest camera) {
            // Called on the callback's thread; menu invalidation and redisplay are moved to the UI
            // thread because both touch views.
            if (DebugFlags.isDebugEnabled()) {
               Logger.debug(LOG_TAG, "created media client: " + camera.getDescription());
            }

            if (camera.matches(CameraViewActivity.this.camera)) {
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     invalidateOptionsMenu();
                     updateDisplay();
                  }
               });
            }
         }

         @Override
         public void onDestroyed(final AddCameraRequest camera) {
            if (DebugFlags.isDebugEnabled()) {
               Logger.debug(LOG_TAG, camera.getDescription());
            }
            if (AppBehavior.getInstance(activity).isBabyMonitorOnly()) {

            }
         }
      };
   }

   private Alarms.Listener createAlarmAckListener() {
      // These callbacks only log; none of them change the display.
      return new Alarms.Listener() {
         @Override
         public void onAllAcknowledged() {
            if (DebugFlags.isVerboseEnabled()) {
               Logger.verbose(LOG_TAG, "on acknowledged all alarms");
            }
         }

         @Override
         public void onCameraAcknowledged(CameraConfig camera) {
            if (DebugFlags.isVerboseEnabled()) {
               Logger.verbose(LOG_TAG, camera.toString());
            }
         }

         @Override
         public void onAlarmAdded(Alarm alarm) {
            if (DebugFlags.isVerboseEnabled()) {
               Logger.verbose(LOG_TAG, alarm.toString());
            }
         }

         @Override
         public void onAlarmRemoved(Alarm alarm) {
            if (DebugFlags.isVerboseEnabled()) {
               Logger.verbose(LOG_TAG, alarm.toString());
            }
         }
      };
   }

   private void acknowledgeAlarms() {
      // Acknowledges this camera's alarms on a background thread, and only when the alarm store
      // reports unacknowledged ones.
      Thread acquireLockThread = new Thread("CAMERA-VIEW-ACTIVITY__ACKNOWLEDGE-ALARM") {
         @Override
         public void run() {
            CameraConfig cameraConfig = getCameraConfig();
            if (DataManager.getInstance(getApplicationContext()).getAlarms().hasUnacknowledged(cameraConfig)) {
               DataManager.getInstance(getApplicationContext()).getAlarms().acknowledge(cameraConfig);
            }
         }
      };
      acquireLockThread.start();
   }

   // State functions -------------------------------------------------------------------------------------------------

   private boolean isStreamingEnabled() {
      GlobalSettings settings = GlobalSettings.getInstance(this);
      return settings.isStreamingEnabled();
   }

   private boolean isLimitedStreamingAllowed() {
      // True when streaming is on and either baby-monitor mode is off or this camera is the
      // baby-monitor camera. Example: streaming on and the mode on for another camera id gives
      // false.
      boolean streamingEnabled = GlobalSettings.getInstance(this).isStreamingEnabled();
      return streamingEnabled && (!SessionSettings.getInstance(this).isBabyMonitorModeOn() || isBabyMonitorActive());
   }

   private boolean isMonitorOnly() {
      return GlobalSettings.getInstance(this).isMonitorOnly();
   }

   private boolean isBabyMonitorModeOn() {
      return SessionSettings.getInstance(this).isBabyMonitorModeOn();
   }

   private boolean isBabyMonitorActive() {
      // True only when baby-monitor mode is on and its camera id equals the selected id. The
      // asserts state the invariants that a camera is selected and that the baby-monitor id is
      // non-zero exactly while the mode is on.
      boolean babyMonitorModeOn = SessionSettings.getInstance(this).isBabyMonitorModeOn();
      int babyMonitorCameraId = SessionSettings.getInstance(this).getBabyMonitorCameraId();
      int cameraId = SessionSettings.getInstance(this).getSelectedCameraId();
      assert cameraId != 0;
      assert (babyMonitorModeOn && babyMonitorCameraId != 0) || (!babyMonitorModeOn && babyMonitorCameraId == 0);
      return babyMonitorModeOn && babyMonitorCameraId == cameraId;
   }

   private boolean shouldShowControls() {
      // Since && binds tighter than ||, this reads as (mode on and this camera active) or (limited
      // streaming allowed and the baby monitor hidden).
      boolean babyMonitorModeOn = SessionSettings.getInstance(this).isBabyMonitorModeOn();
      boolean babyMonitorHidden = SessionSettings.getInstance(this).isBabyMonitorHidden();
      return (babyMonitorModeOn && isBabyMonitorActive()) || isLimitedStreamingAllowed() && babyMonitorHidden;
   }

   private void showNoIpAddressDialog() {
      // Shows an error naming the camera url; OK or any key press finishes the activity, and the
      // key listener returns false so the key event is not consumed.
      final Activity activityRef = this;
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  finish();
               }
            };
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
               @Override
               public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  finish();
                  return false;
               }
            };

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activityRef);
            dlgAlert.setTitle(getString(R.string.dialog_generic__error));
            dlgAlert.setMessage(String.format(getString(R.string.activity_camera_view__failed_to_resolve_ip_address_from_url), camera.url));
            dlgAlert.setPositiveButton(activityRef.getString(R.string.dialog_generic__ok), onClickListener);
            dlgAlert.setOnKeyListener(onKeyListener);
            dlgAlert.show();
         }
      });
   }

   // Resolution functions --------------------------------------------------------------------------------------------

   private Size computeMaxImageSize() {
      // Fits the camera's native frame to the screen keeping its aspect ratio, taking H264 as
      // 1280x720 and any other type as 640x480. The width is matched first, then the height if it
      // overflows. Example: an MPEG camera on a 1920x1080 screen gives 1920x1440, too tall, so the
      // result is 1440x1080. When the screen width already equals the native width the screen size
      // is kept as it is.
      Size screenSize = getScreenSize();
      Size maxImageSize = new Size(screenSize);
      DeviceType deviceType = getCameraConfig().camera.deviceType;

      int originalWidth = deviceType == DeviceType.H264 ? 1280 : 640;
      int originalHeight = deviceType == DeviceType.H264 ? 720 : 480;

      if (screenSize.width != originalWidth) {
         int newWidth = screenSize.width;
         // Integer math truncates: H264 on a 1080-wide portrait screen gives 720 * 1080 / 1280 =
         // 607 px of height.
         int newHeight = originalHeight * newWidth / originalWidth;
         maxImageSize.width = newWidth;
         maxImageSize.height = newHeight;
      }

      if (maxImageSize.height > screenSize.height) {
         int newHeight = screenSize.height;
         int newWidth = originalWidth * newHeight / originalHeight;
         maxImageSize.width = newWidth;
         maxImageSize.height = newHeight;
      }

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, String.format(Locale.US, "device-type=%s, max-image-size=%dx%d", DeviceType.describe(deviceType), maxImageSize.width, maxImageSize.height));
      }
      return maxImageSize;
   }

   private Size getScreenSize() {
      // Returns the raw display metrics in pixels; the decor view height is read and logged only,
      // and is not subtracted from the returned height.
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      Size screenSize = new Size(dm.widthPixels, dm.heightPixels);

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, String.format(Locale.US, "Metrics: %dx%d", screenSize.width, screenSize.height));
      }

      int decorHeight = getWindow().getDecorView().getHeight();
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, String.format(Locale.US, "Decor view height: %d.", decorHeight));
      }

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, String.format(Locale.US, "%dx%d", screenSize.width, screenSize.height));
      }

      return screenSize;
   }

   // UI functions ----------------------------------------------------------------------------------------------------

   private String getConnectionStatusText() {
      String text;

      // Maps the registry's connection state to a status line; Connected shows a run of spaces
      // instead of a message, and None reads the same as Disconnected.
      MediaClient.ConnectionState connectionState = AppService.getInstance().getMediaClientRegistry().getConnectionState(getCamera());
      switch (connectionState) {
         case TryingToConnect:
            text = getString(R.string.prompts__connecting);
            break;
         case Connected:
            text = "         ";
            break;
         case FailedToConnect:
            text = getString(R.string.prompts__connection_failure);
            break;
         case ConnectionInterrupted:
            text = getString(R.string.activity_camera_view__trying_to_reconnect);
            break;
         case Disconnected:
         case None:
            text = getString(R.string.activity_camera_view__disconnected);
            break;
         default: {
            assert false;
            text = getString(R.string.activity_camera_view__disconnected);
            break;
         }
      }

      return text;
   }

   private static final String VIDEO_ON_TEXT = "Video: ON";
   private static final String VIDEO_OFF_TEXT = "Video: OFF";
   private static final String VIDEO_PENDING_TEXT = "Video: ...";

   private String getVideoStatusText() {
      String text;

      // Folds the video states into three labels: pending for trying or a too-old frame, ON, and
      // OFF for none, off or failure.
      MediaClient.VideoState videoState = AppService.getInstance().getMediaClientRegistry().getVideoState(getCamera());
      switch (videoState) {
         case TryingToPlay:
         case FrameIsTooOld:
            text = VIDEO_PENDING_TEXT;
            break;
         case On:
            text = VIDEO_ON_TEXT;
            break;
         case None:
         case Off:
         case FailedToPlayVideo:
            text = VIDEO_OFF_TEXT;
            break;
         default: {
            assert false;
            text = VIDEO_OFF_TEXT;
            break;
         }
      }

      return text;
   }

   private static final String AUDIO_ON_TEXT = "Audio: ON";
   private static final String AUDIO_OFF_TEXT = "Audio: OFF";
   private static final String AUDIO_PENDING_TEXT = "Audio: ...";

   private String getFpsText() {
      // Renders the rate as a number, or as "< 1" when the last window computed 0 frames per
      // second.
      String text = new String();
      text += fps > 0 ? Integer.toString(fps) : "< 1";
      text += " ";
      text += getString(R.string.activity_camera_view__fps);
      return text;
   }

   private String getDemoTimeLeftText() {
      // Empty unless the app is a demo and the baby-monitor limiter still has a session available;
      // then it formats the limiter's remaining time.
      return AppBehavior.getInstance(this).isDemo() && AppService.getInstance().getBabyMonitorLimiter().isSessionAvailable()
            ? String.format(getString(R.string.activity_camera_view__prompts__baby_monitor_demo_session_length_left), DisplayText.formatDuration(AppService.getInstance().getBabyMonitorLimiter().getTimeLeft()))
            : "";
   }

   private String getAudioStatusText() {
      String text;

      // NotSupported and FailedToPlayAudio both read as OFF, so the label alone cannot tell them
      // apart.
      MediaClient.AudioState audioState = AppService.getInstance().getMediaClientRegistry().getAudioState(getCamera());
      switch (audioState) {
         case TryingToPlay:
            text = AUDIO_PENDING_TEXT;
            break;
         case On:
            text = AUDIO_ON_TEXT;
            break;
         case Off:
         case None:
         case NotSupported:
         case FailedToPlayAudio:
            text = AUDIO_OFF_TEXT;
            break;
         default: {
            assert false;
            text = AUDIO_OFF_TEXT;
            break;
         }
      }

      return text;
   }

   private static final String TALK_ON_TEXT = "Talk: ON";
   private static final String TALK_OFF_TEXT = "Talk: OFF";
   private static final String TALK_PENDING_TEXT = "Talk: ...";

   private String getTalkStatusText() {
      String text;

      // TryingToTalk shows as pending; None, NotSupported and Off all read as OFF.
      MediaClient.TalkState talkState = AppService.getInstance().getMediaClientRegistry().getTalkState(getCamera());
      switch (talkState) {
         case TryingToTalk:
            text = TALK_PENDING_TEXT;
            break;
         case On:
            text = TALK_ON_TEXT;
            break;
         case None:
         case NotSupported:
         case Off:
            text = TALK_OFF_TEXT;
            break;
         default: {
            assert false;
            text = TALK_OFF_TEXT;
            break;
         }
      }

      return text;
   }

   private void refreshImage() {
      // Builds one Runnable that draws latestBitmap and posts it; runOnUiThread runs it at once
      // when already on the UI thread and queues it otherwise.
      if (refreshImageTask == null) {
         refreshImageTask = new Runnable() {
            @Override
            public void run() {
               viewHolder.imageView.setImageBitmap(latestBitmap);
            }
         };
      }
      runOnUiThread(refreshImageTask);
   }

   private void refreshFpsText() {
      // Called from the fps thread, so the text view is only touched inside the posted Runnable.
      if (refreshFpsTask == null) {
         refreshFpsTask = new Runnable() {
            @Override
            public void run() {
               viewHolder.fpsText.setText(getFpsText());
            }
         };
      }
      runOnUiThread(refreshFpsTask);
   }

   private void refreshDemoTime() {
      // Shows the remaining demo time only in baby-monitor-only apps or while this camera is the
      // active baby monitor; otherwise hides and clears the text.
      if (refreshDemoTimeTask == null) {
         refreshDemoTimeTask = new Runnable() {
            @Override
            public void run() {
               assert AppBehavior.getInstance(activity).isDemo();

               boolean demoTimerEnabled = AppBehavior.getInstance(activity.getApplicationContext()).isDemo();
               boolean isBabyMonitorOnly = AppBehavior.getInstance(activity).isBabyMonitorOnly();
               boolean isBabyMonitorActive = isBabyMonitorActive();
               boolean showDemoTimeLeft = demoTimerEnabled && (isBabyMonitorOnly || isBabyMonitorActive);

               viewHolder.demoTimeLeftText.setVisibility(showDemoTimeLeft ? View.VISIBLE : View.GONE);
               viewHolder.demoTimeLeftText.setText(showDemoTimeLeft ? getDemoTimeLeftText() : "");
            }
         };
      }
      runOnUiThread(refreshDemoTimeTask);
   }

   private void updateDisplay() {
      // Recomputes the whole overlay on the UI thread from the media registry's connection, video,
      // audio and talk states, the settings, the baby-monitor flags and the frame counters. Every
      // input is read when the Runnable runs, not when updateDisplay is called, so any thread may
      // request a refresh.
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "update display");
      }

      if (updateDisplayTask == null) {
         updateDisplayTask = new Runnable() {
            @Override
            public void run() {
               AddCameraRequest camera = getCamera();

               boolean networkOnline = AppService.getInstance().getConnectivity().isConnected(getApplicationContext());
               MediaClientType mediaClientType = AppService.getInstance().getMediaClientRegistry().getMediaClientType(camera);
               MediaClient.ConnectionState preConnectionState = AppService.getInstance().getMediaClientRegistry().getConnectionState(camera);
               MediaClient.VideoState videoState = AppService.getInstance().getMediaClientRegistry().getVideoState(camera);
               MediaClient.AudioState audioState = AppService.getInstance().getMediaClientRegistry().getAudioState(camera);
               MediaClient.TalkState talkState = AppService.getInstance().getMediaClientRegistry().getTalkState(camera);
               boolean enableStreaming = isStreamingEnabled();
               boolean isMonitorOnly = isMonitorOnly();
               boolean isBabyMonitorModeOn = isBabyMonitorModeOn();
               boolean isBabyMonitorActive = isBabyMonitorActive();
               boolean isBabyMonitorOnly = AppBehavior.getInstance(activity).isBabyMonitorOnly();
               boolean showDemoTime = AppBehavior.getInstance(activity.getApplicationContext()).isDemo();
               boolean showOverlayControls = GlobalSettings.getInstance(activity.getApplicationContext()).isOverlayControlsEnabled() && !isBabyMonitorModeOn;
               boolean showFpsCounter = GlobalSettings.getInstance(activity.getApplicationContext()).isFpsCounterEnabled();
               boolean showDemoTimeLeft = showDemoTime && (isBabyMonitorOnly || isBabyMonitorActive);

               boolean showMotionIndicator = AppService.getInstance().getWatchersManager().isWatching(CameraViewActivity.this.camera) && motionState != null;

               boolean mediaClientConnected = preConnectionState == MediaClient.ConnectionState.Connected;
               boolean videoOn = videoState == MediaClient.VideoState.On;
               boolean videoTrying = videoState == MediaClient.VideoState.TryingToPlay;
               boolean audioOn = audioState == MediaClient.AudioState.On;
               boolean audioTrying = audioState == MediaClient.AudioState.TryingToPlay;
               boolean talkOn = talkState == MediaClient.TalkState.On;
               boolean talkTryingToStart = talkState == MediaClient.TalkState.TryingToTalk;
               boolean recovered = frameCount > 0;
               boolean isStreamStalled = isStreamStalled();

               boolean landscape = isLandscape();

               // busy dims the image to alpha 75 of 255 while frames are stalled or the client is
               // not connected.
               boolean busy = isStreamStalled || preConnectionState != MediaClient.ConnectionState.Connected;

               viewHolder.imageView.setAlpha(busy ? 75 : 255);

               // The busy overlay covers the picture until the client is connected and video is On
               // with fresh frames.
               boolean showBusyOverlay = !mediaClientConnected || !videoOn || videoTrying || isStreamStalled;
               viewHolder.busyOverlay.setVisibility(showBusyOverlay ? View.VISIBLE : View.GONE);
               viewHolder.busyOverlay.setEnabled(showBusyOverlay);

               viewHolder.zoomInButton.setEnabled(networkOnline && mediaClientConnected);
               viewHolder.zoomOutButton.setEnabled(networkOnline && mediaClientConnected);
               // The speaker stays disabled while audio is starting, while the stream is stalled,
               // while talk is on, or while this camera is the active baby monitor.
               viewHolder.volumeButton.setEnabled(networkOnline && mediaClientConnected && !audioTrying && !isStreamStalled && !talkOn && !isBabyMonitorActive);
               viewHolder.microphoneButton.setEnabled(networkOnline && mediaClientConnected && !talkTryingToStart);
               viewHolder.snapshotButton.setEnabled(networkOnline && mediaClientConnected);
               viewHolder.infraredButton.setEnabled(networkOnline && mediaClientConnected);
               viewHolder.motionSettingsButton.setEnabled(networkOnline && mediaClientConnected && showMotionIndicator && !isBabyMonitorOnly);

               viewHolder.cameraSettingsButton.setEnabled(networkOnline && mediaClientConnected);

               viewHolder.babyMonitorModeButton.setEnabled(networkOnline);
               viewHolder.babyMonitorToggleButton.setEnabled(networkOnline);

               viewHolder.babyMonitorToggleButton.setImageResource(isBabyMonitorActive() ? R.drawable.ic_action_toggle_baby_monitor_mode_thin_green : R.drawable.ic_action_toggle_baby_monitor_mode_thin_light);
               viewHolder.babyMonitorToggleButton.setVisibility(View.GONE);

               viewHolder.babyMonitorModeButton.setEnabled(networkOnline);
               viewHolder.babyMonitorModeButton.setImageResource(isBabyMonitorActive() ? R.drawable.ic_action_toggle_baby_monitor_mode_thick_green_2 : landscape ? R.drawable.ic_action_toggle_baby_monitor_mode_thick_dark_5 : R.drawable.ic_action_toggle_baby_monitor_mode_thick_dark_5);
               // Shown only in monitor-only mode, and then either while baby-monitor mode is on or
               // once a frame has arrived with no streaming alarm pending. Example: monitor-only,
               // mode off, first frame in and alarmPending false gives VISIBLE; before any frame
               // it stays INVISIBLE, still taking its space in the layout.
               viewHolder.babyMonitorModeButton.setVisibility(isMonitorOnly && (isBabyMonitorModeOn || framesSinceResume > 0 && !alarmPending) ? View.VISIBLE : View.INVISIBLE);

               viewHolder.motionSettingsButton.setVisibility(View.GONE);

               // The zoom buttons follow the camera's zoomSupported option.
               boolean zoomEnabled = getCameraConfig().options.zoomSupported;
               viewHolder.zoomInButton.setVisibility(zoomEnabled ? View.VISIBLE : View.GONE);
               viewHolder.zoomOutButton.setVisibility(zoomEnabled ? View.VISIBLE : View.GONE);

               viewHolder.volumeButton.setVisibility(enableStreaming && !alarmPending ? View.VISIBLE : View.GONE);
               viewHolder.microphoneButton.setVisibility(enableStreaming && !alarmPending ? View.VISIBLE : View.GONE);

               viewHolder.volumeButton.setImageResource(audioOn ? R.drawable.ic_action_volume_on_light : R.drawable.ic_action_volume_off_light);
               viewHolder.microphoneButton.setImageResource(talkOn ? R.drawable.ic_action_mic_on_green : R.drawable.ic_action_mic_muted);
               // Button backgrounds are set to half opacity, 128 of 255, on every redisplay.
               viewHolder.zoomInButton.getBackground().setAlpha(128);
               viewHolder.zoomOutButton.getBackground().setAlpha(128);
               viewHolder.volumeButton.getBackground().setAlpha(128);
               viewHolder.microphoneButton.getBackground().setAlpha(128);
               viewHolder.snapshotButton.getBackground().setAlpha(128);
               viewHolder.infraredButton.getBackground().setAlpha(128);
               viewHolder.motionSettingsButton.getBackground().setAlpha(128);
               viewHolder.cameraSettingsButton.getBackground().setAlpha(128);

               viewHolder.fpsText.setVisibility(showFpsCounter ? View.VISIBLE : View.GONE);
               viewHolder.fpsText.setText(showFpsCounter ? getFpsText() : " ");

               viewHolder.demoTimeLeftText.setVisibility(showDemoTimeLeft ? View.VISIBLE : View.GONE);
               viewHolder.demoTimeLeftText.setText(showDemoTimeLeft ? getDemoTimeLeftText() : "");

               // The overlay button and the motion state button take turns: the first shows when
               // overlay controls are on and there is no motion state to show, the second when
               // there is one. In baby-monitor-only apps neither shows once a motion state exists.
               viewHolder.overlayButton.setVisibility(showOverlayControls && !showMotionIndicator ? View.VISIBLE : View.GONE);
               viewHolder.overlayButton.setEnabled(showOverlayControls && !showMotionIndicator);

               if (showOverlayControls && showMotionIndicator && !isBabyMonitorOnly) {
                  viewHolder.motionStateButton.setVisibility(View.VISIBLE);
                  viewHolder.motionStateButton.setImageResource(getMotionIconResource(motionState));
                  viewHolder.motionIndicator.setVisibility(getMotionIndicatorVisibility(cameraConfig, motionState));
               } else {
                  viewHolder.motionStateButton.setVisibility(View.GONE);
                  viewHolder.motionIndicator.setVisibility(View.GONE);
               }

               // Status texts belong to Direct media clients only; of them just the connection
               // line is shown, and only in portrait, while the video, audio and talk texts are
               // filled but stay hidden.
               boolean showDirectModeDebugInfo = mediaClientType == MediaClientType.Direct && !landscape;
               viewHolder.connectionStatusText.setVisibility(showDirectModeDebugInfo ? View.VISIBLE : View.GONE);
               viewHolder.videoStatusText.setVisibility(View.GONE);
               viewHolder.audioStatusText.setVisibility(View.GONE);
               viewHolder.talkStatusText.setVisibility(View.GONE);

               if (mediaClientType == MediaClientType.Direct) {
                  viewHolder.connectionStatusText.setText(getConnectionStatusText());
                  viewHolder.videoStatusText.setText(getVideoStatusText());
                  viewHolder.audioStatusText.setText(getAudioStatusText());
                  viewHolder.talkStatusText.setText(getTalkStatusText());
               }

               viewHolder.noMotionIndicator.setVisibility(View.GONE);
            }
         };
      }
      runOnUiThread(updateDisplayTask);
   }

   private static int getMotionIndicatorVisibility(CameraConfig cameraConfig, MotionState state) {
      // VISIBLE only for H264 cameras whose motion detection is enabled but not armed; the assert
      // expects callers to pass an enabled state.
      assert state.enabled == TriState.True;
      return cameraConfig.camera.deviceType == DeviceType.H264 && state.enabled == TriState.True && state.armed == TriState.False ? View.VISIBLE : View.GONE;
   }

   // Motion state icon [state enum to resource drawable translator] --------------------------------------------------

   private static int getMotionIconResource(MotionState state) {
      // Picks the icon by priority: an ongoing alarm first, then enabled and armed; every other
      // combination, including unknown TriState values, shows disarmed.
      return state.alarmOngoing == TriState.True ? R.drawable.ic_motion_alarm_state_ongoing : state.enabled == TriState.True && state.armed == TriState.True ? R.drawable.ic_motion_alarm_state_armed : R.drawable.ic_motion_alarm_state_disarmed;
   }

   // Infrared --------------------------------------------------------------------------------------------------------

   private void showInfraredPopup(View v) {
      // Offers on, off and auto infrared; MPEG cameras lose the auto item, which matches the
      // H264-only assert in setInfraredAuto.
      PopupMenu popup = new PopupMenu(activity, v);
      popup.getMenuInflater().inflate(R.menu.menu_camera_view_infrared_button_popup, popup.getMenu());
      if (camera.deviceType == DeviceType.MPEG) {
         popup.getMenu().removeItem(R.id.camera_view_activity_menu_infrared_button_popup_auto);
      }
      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.camera_view_activity_menu_infrared_button_popup_on) {
               setInfraredOn();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_infrared_button_popup_off) {
               setInfraredOff();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_infrared_button_popup_auto) {
               setInfraredAuto();
            } else {
               assert false;
            }
            return true;
         }
      });
      popup.show();
   }

   private void sendInfraredCommand(final CameraController.InfraredState state) {
      // The controller talks to the camera over the network, so the command runs on its own
      // thread.
      Thread infraredThread = new Thread("CAMERA-VIEW-ACTIVITY__SET-INFRARED-LIGHT-STATE") {
         @Override
         public void run() {
            infraredController.setInfraredLight(state);
         }
      };
      infraredThread.start();
   }

   private void sendMotionCommand(final MotionCommand command) {
      // Each pan/tilt command runs on a new thread after applyOrientation adjusts it for the
      // image's flip settings.
      Assertions.notNull(getCameraConfig());

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "send motion command: " + command.toString());
      }

      Thread motionThread = new Thread("CAMERA-VIEW-ACTIVITY__MOTION-COMMAND") {
         @Override
         public void run() {
            infraredController.move(applyOrientation(command));
         }
      };
      motionThread.start();
   }

   // FPS display thread ----------------------------------------------------------------------------------------------

   private void startFpsThread() {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "start fps thread");
      }

      // Resetting fpsWindowStart to 0 makes the first check expire at once; that first computeFps
      // divides by the whole epoch time and yields 0, so the counter shows "< 1" until the first
      // real 2.5 s window ends.
      fpsThreadStopRequested = false;
      fpsWindowStart = 0;

      new Thread("CAMERA-VIEW-ACTIVITY__FPS-DISPLAY") {
         @Override
         public void run() {
            // The worker marks itself running, so stopFpsThread requests a stop only once this
            // line has run; before that it just logs a warning.
            fpsThreadRunning = true;
            while (!fpsThreadStopRequested) {
               if (isFpsWindowExpired()) {
                  updateFps();
                  refreshFpsText();
               }
               SystemClock.sleep(DISPLAY_REFRESH_INTERVAL_MS);
            }
            fpsThreadRunning = false;
         }
      }.start();
   }

   private void stopFpsThread() {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "stop fps thread");
      }

      if (!fpsThreadRunning) {
         if (DebugFlags.isWarningEnabled()) {
            Logger.warning(LOG_TAG, "display thread is not running!");
         }
      } else {
         fpsThreadStopRequested = true;
      }
   }

   private boolean isFpsWindowExpired() {
      return System.currentTimeMillis() - fpsWindowStart >= UPDATE_INTERVAL_MS;
   }

   /**
    * Frames in the current window scaled to per second. Example: frameCount 150, window opened at
    * 100 frames 2500 ms ago, gives 50 * 1000 / 2500 = 20.
    */
   private int computeFps() {
      long now = System.currentTimeMillis();
      return (int) ((frameCount - fpsWindowFrames) * 1000 / (now - fpsWindowStart));
   }

   private void updateFps() {
      // Computes the rate first, then opens a new window at the current time and frame count.
      fps = computeFps();
      fpsWindowStart = System.currentTimeMillis();
      fpsWindowFrames = frameCount;
   }

   private boolean isStreamStalled() {
      // Before the first frame the stream is never stalled, so a camera that has not yet delivered
      // shows as not connected rather than stalled.
      boolean isStalled = frameCount > 0 && System.currentTimeMillis() - lastFrameTime > FRAME_STALE_MS;
      return isStalled;
   }

   private void startBabyMonitorTimer() {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "start baby-monitor-mode limited duration thread");
      }

      // Same loop shape as the fps thread: every 250 ms it calls refreshDemoTime when
      // isBabyTimerExpired holds, until stopBabyMonitorTimer sets babyTimerStopRequested.
      babyTimerStopRequested = false;
      fpsWindowStart = 0;

      new Thread("CAMERA-VIEW-ACTIVITY__BABY-MONITOR-LIMITED-DURATION-DISPLAY") {
         @Override
         public void run() {
            babyTimerRunning = true;
            while (!babyTimerStopRequested) {
               if (isBabyTimerExpired()) {
                  refreshDemoTime();
               }
               SystemClock.sleep(DISPLAY_REFRESH_INTERVAL_MS);
            }
            babyTimerRunning = false;
         }
      }.start();
   }

   private void stopBabyMonitorTimer() {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "stop baby-monitor-mode-limited-duration" + " thread");
      }

      // As with the fps thread, only a thread that has already marked itself running is asked to
      // stop.
      if (!babyTimerRunning) {
         if (DebugFlags.isWarningEnabled()) {
            Logger.warning(LOG_TAG, "display thread is not running!");
         }
      } else {
         babyTimerStopRequested = true;
      }
   }

   private boolean isBabyTimerExpired() {
      return System.currentTimeMillis() - babyTimerStart >= UPDATE_INTERVAL_MS;
   }

   private void noOp() {
   }

   // Storage / screenshot permission handling ------------------------------------------------------------------------

   private void requestStoragePermissionThenSave() {
      // Saves at once when write access is granted; otherwise asks for it, and
      // onRequestPermissionsResult continues under STORAGE_REQUEST.
      int storageAccessCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (storageAccessCheck == PackageManager.PERMISSION_GRANTED) {
         saveScreenshot();
      } else {
         ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
      }
   }

   // Infrared actions ------------------------------------------------------------------------------------------------

   private void setInfraredOn() {
      sendInfraredCommand(CameraController.InfraredState.On);
   }

   private void setInfraredOff() {
      sendInfraredCommand(CameraController.InfraredState.Off);
   }

   private void setInfraredAuto() {
      // Auto is only offered for H264 cameras, since showInfraredPopup removes it for MPEG.
      assert camera.deviceType == DeviceType.H264;
      sendInfraredCommand(CameraController.InfraredState.Auto);
   }

   // Actions: Screenshot ---------------------------------------------------------------------------------------------

   private void saveScreenshot() {
      // The task listener ignores both start and finish.
      final SnapshotTask.Listener listener = new SnapshotTask.Listener() {
         @Override
         public void onFinished(final String filePath, boolean success) {
         }

         @Override
         public void onStarted() {
         }
      };

      synchronized (activity) {
         // No frame received yet, nothing to save
         if (latestBitmap == null) {
            return;
         }
         // Copies the frame as an immutable bitmap with the same config while holding the monitor,
         // so the snapshot task works on its own bitmap even as onFrame keeps replacing
         // latestBitmap.
         Bitmap image = latestBitmap.copy(latestBitmap.getConfig(), false);
         SnapshotTask task = new SnapshotTask(this, image, listener);
         task.execute();
      }
   }

   // Actions: Alarm notification sound -------------------------------------------------------------------------------

   private void playAlarmSound() {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "play notification sound");
      }
      // Plays the device's default notification sound on the UI thread; any failure getting or
      // playing the ringtone is logged and swallowed.
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            try {
               Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
               Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
               r.play();
            } catch (Exception e) {
               Logger.error(LOG_TAG, "EXCEPTION: " + e.toString());
               e.printStackTrace();
            }
         }
      });
   }

   // Actions: Toggle speaker -----------------------------------------------------------------------------------------

   private void toggleSpeaker() {
      // Only logs unless connected. On stops audio and records it as disabled in the session; any
      // state other than On or TryingToPlay starts audio and records it as enabled; while audio is
      // already starting, a tap does nothing, so no second start is sent.
      MediaClient.ConnectionState connectionStatus = AppService.getInstance().getMediaClientRegistry().getConnectionState(getCamera());
      if (connectionStatus != MediaClient.ConnectionState.Connected) {
         if (DebugFlags.isErrorEnabled()) {
            Logger.error(LOG_TAG, "media-client is not connected!");
         }
         return;
      }

      MediaClient.AudioState audioState = AppService.getInstance().getMediaClientRegistry().getAudioState(getCamera());
      if (audioState == MediaClient.AudioState.On) {
         AppService.getInstance().getMediaClientRegistry().stopAudio(getCamera());
         SessionSettings.getInstance(this).setAudioEnabled(false);
      } else if (audioState != MediaClient.AudioState.TryingToPlay) {
         AppService.getInstance().getMediaClientRegistry().startAudio(getCamera());
         SessionSettings.getInstance(this).setAudioEnabled(true);
      }
   }

   // Utility: orientation --------------------------------------------------------------------------------------------

   private boolean isFullscreenRequested() {
      // Reads the boolean "fullscreen" extra, false when absent.
      Intent intent = getIntent();
      Bundle parameters = intent.getExtras();
      return parameters.getBoolean("fullscreen", false);
   }

   private boolean isLandscape() {
      return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
   }

   // Baby-Monitor-mode helpers ---------------------------------------------------------------------------------------

   private void enterBabyMonitorMode() {
      // When the enter task finishes, the menu and overlay are rebuilt on the UI thread, since the
      // visible items depend on the mode.
      EnterBabyMonitorModeTask.Listener listener = new EnterBabyMonitorModeTask.Listener() {
         @Override
         public void onDone() {
            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  invalidateOptionsMenu();
                  updateDisplay();
               }
            });
         }
      };
      EnterBabyMonitorModeTask task = new EnterBabyMonitorModeTask(activity, getCameraConfig(), listener);
      task.execute();
   }

   private void exitBabyMonitorMode() {
      // After leaving the mode, a baby-monitor-only app goes back since it has no other view to
      // show; any other app refreshes the menu and overlay.
      ExitBabyMonitorModeTask.Listener listener = new ExitBabyMonitorModeTask.Listener() {
         @Override
         public void onDone() {
            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  if (AppBehavior.getInstance(activity).isBabyMonitorOnly()) {
                     CameraViewActivity.this.onBackPressed();
                  } else {
                     invalidateOptionsMenu();
                     updateDisplay();
                  }
               }
            });
         }
      };
      ExitBabyMonitorModeTask task = new ExitBabyMonitorModeTask(activity.getApplicationContext(), activity, listener);
      task.execute();
   }

   // Dialogs ---------------------------------------------------------------------------------------------------------

   private void showOnvifNoStreamingDialog() {
      // Both buttons do nothing; checking the box turns off the global no-streaming warning, so
      // onFrame stops opening this dialog on later resumes.
      MessageDialog.Listener onDialogButtonClickedListener = new MessageDialog.Listener() {
         @Override
         public void onOk() {
         }

         @Override
         public void onCancel() {
         }

         @Override
         public void onCheckedChanged(boolean isChecked) {
            if (DebugFlags.isVerboseEnabled()) {
               Logger.verbose(LOG_TAG, "checked=" + Boolean.toString(isChecked));
            }
            GlobalSettings.getInstance(activity).setNoStreamingWarningEnabled(!isChecked);
         }
      };
      MessageDialog messageDialog = new MessageDialog(activity.getString(R.string.activity_camera_view__dialog__onvif_no_streaming_support_title), activity.getString(R.string.activity_camera_view__dialog__onvif_no_streaming_support_prompt), activity.getString(R.string.dialog_generic__do_not_show_next_time), false, activity.getString(R.string.dialog_generic__ok), null, activity, onDialogButtonClickedListener);
      messageDialog.show();
   }

   // Actions: Reboot -------------------------------------------------------------------------------------------------

   private void rebootCamera() {
      // Only MPEG cameras are rebooted, through MpegCameraApi on a background thread; H264 cameras
      // are left untouched.
      Thread rebootThread = new Thread("CAMERA-VIEW-ACTIVITY__REBOOT-CAMERA") {
         @Override
         public void run() {
            switch (camera.deviceType) {
               case MPEG: {
                  MpegCameraApi mpegApi = new MpegCameraApi(camera);
                  mpegApi.reboot();
                  break;
               }
               case H264:
                  break;
               default:
                  assert false;
                  break;
            }
         }
      };
      rebootThread.start();
   }

   // Motion control helper -------------------------------------------------------------------------------------------

   private void openMotionControl() {
      // Asks MotionControlSupportTask whether motion control is available for the selected camera
      // id, and starts the activity named in the intent only on a positive result.
      MotionControlSupportTask.Listener onMotionControlEnabledTask = new MotionControlSupportTask.Listener() {
         @Override
         public void onResult(boolean enabled) {
            if (enabled) {
               startActivity(new Intent(CameraViewActivity.this, HackFixActivity.class));
            }
         }
      };
      MotionControlSupportTask motionControlSupportTask = new MotionControlSupportTask(activity, getCameraId(), onMotionControlEnabledTask);
      motionControlSupportTask.execute();
   }

   // Orientation helper  ---------------------------------------------------------------------------------------------

   private MotionCommand applyOrientation(MotionCommand command) {
      // Left and Right always pass through invertHorizontal first, then each configured flip adds
      // its own inversion; with flipHorizontal set, invertHorizontal is applied twice to a
      // horizontal command. Up, Down and other commands change only through the flags.
      if (command == MotionCommand.Right || command == MotionCommand.Left) {
         command = MotionCommand.invertHorizontal(command);
      }

      Assertions.notNull(getCameraConfig());
      final CameraConfig cameraConfig = getCameraConfig();

      if (cameraConfig.options.flipVertical) {
         command = MotionCommand.invertVertical(command);
      }
      if (cameraConfig.options.flipHorizontal) {
         command = MotionCommand.invertHorizontal(command);
      }

      return command;
   }

   // GUI helper ------------------------------------------------------------------------------------------------------

   private void onSettingsButtonClicked(View v) {
      // Every device type other than H264 gets the MPEG menu.
      if (cameraConfig.camera.deviceType == DeviceType.H264) {
         showH264SettingsMenu(v);
      } else {
         showMpegSettingsMenu(v);
      }
   }

   private void showMpegSettingsMenu(View v) {
      PopupMenu popup = new PopupMenu(activity, v);
      popup.getMenuInflater().inflate(R.menu.menu_camera_view_camera_settings_button_popup_mpeg, popup.getMenu());

      // Alarm and mail service items are dropped in baby-monitor-only apps or while the mode is
      // on; set preset, PTZ and reboot are removed in every case.
      if (AppBehavior.getInstance(this).isBabyMonitorOnly() || isBabyMonitorModeOn()) {
         popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_mpeg_alarm_service);
         popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_mpeg_mail_service);
      }

      popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_mpeg_set_preset);
      popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_mpeg_ptz);
      popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_mpeg_reboot);

      // Each item opens its dialog for camera; reboot runs MpegCameraApi on its own thread, and
      // feedback and about are also handled here.
      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_alias) {
               new AliasDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_video) {
               new MpegVideoDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_ptz) {
               new MpegPtzDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_motion_control) {
               openMotionControl();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_set_preset) {
               PresetHelper.showSetPresetDialog(activity, camera);
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_alarm_service) {
               new MpegAlarmServiceDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_mail_service) {
               new MpegMailServiceDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_reboot) {
               Thread rebootThread = new Thread("CAMERA-VIEW-ACTIVITY__REBOOT-CAMERA") {
                  @Override
                  public void run() {
                     MpegCameraApi mpegApi = new MpegCameraApi(camera);
                     mpegApi.reboot();
                  }
               };
               rebootThread.start();
            } else if (item.getItemId() == R.id.xcamviewlib_menu_feedback) {
               FeedbackTask task = new FeedbackTask(activity);
               task.execute();
            } else if (item.getItemId() == R.id.xcamlib_main_menu_about) {
               startActivity(new Intent(CameraViewActivity.this, AboutActivity.class));
            } else {
               assert false;
            }
            return true;
         }
      });

      popup.show();
   }

   private void showH264SettingsMenu(View v) {
      PopupMenu popup = new PopupMenu(activity, v);
      popup.getMenuInflater().inflate(R.menu.menu_camera_view_camera_settings_button_popup_h264, popup.getMenu());

      // Motion detection and mail are removed in baby-monitor contexts; the stream item is removed
      // in every case.
      if (AppBehavior.getInstance(this).isBabyMonitorOnly() || isBabyMonitorModeOn()) {
         popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_h264_motion_detection);
         popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_h264_mail);
      }
      popup.getMenu().removeItem(R.id.camera_view_activity_menu_settings_h264_stream);

      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_alias) {
               new AliasDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_motion_control) {
               openMotionControl();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_datetime) {
               new H264DateTimeDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_image) {
               new H264ImageDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_stream) {
               new H264StreamDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_motion_detection) {
               new H264MotionDetectionDialog(activity, camera).show();
            } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_mail) {
               new H264MailDialog(activity, camera).show();
            } else {
               assert false;
            }
            return true;
         }
      });

      popup.show();
   }

   // Event listener binding ------------------------------------------------------------------------------------------

   private void bindListeners() {
      // Press-and-hold zoom: ACTION_DOWN starts zooming and ACTION_UP or ACTION_CANCEL sends the
      // matching stop. Returning false lets the button's own touch handling continue.
      viewHolder.zoomInButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               sendZoomCommand(ZoomCommand.StartZoomIn);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
               sendZoomCommand(ZoomCommand.StopZoomIn);
            }
            return false;
         }
      });
      viewHolder.zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               sendZoomCommand(ZoomCommand.StartZoomOut);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
               sendZoomCommand(ZoomCommand.StopZoomOut);
            }
            return false;
         }
      });
      viewHolder.volumeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            toggleSpeaker();
         }
      });
      // Push-to-talk: press starts talk, or asks for RECORD_AUDIO, in which case
      // onRequestPermissionsResult starts talk on a grant; release stops talk. Returning true
      // consumes the whole gesture.
      viewHolder.microphoneButton.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               int permissionCheck = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
               if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                  AppService.getInstance().getMediaClientRegistry().startTalk(getCamera());
               } else {
                  ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
               }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
               AppService.getInstance().getMediaClientRegistry().stopTalk(getCamera());
            }
            return true;
         }
      });
      viewHolder.snapshotButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            requestStoragePermissionThenSave();
         }
      });
      viewHolder.infraredButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showInfraredPopup(v);
         }
      });
      // The motion settings and motion state buttons share one listener that opens the motion
      // settings screen for cameraConfig.
      View.OnClickListener onSettingsClickedListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            (new MotionSettingsScreen(activity)).show(cameraConfig);
         }
      };
      viewHolder.motionSettingsButton.setOnClickListener(onSettingsClickedListener);
      viewHolder.motionStateButton.setOnClickListener(onSettingsClickedListener);
      viewHolder.cameraSettingsButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onSettingsButtonClicked(v);
         }
      });
      // Enters or leaves baby-monitor mode according to the current session flag; both
      // baby-monitor buttons share this listener.
      View.OnClickListener onBabyMonitorModeButtonClickedListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (isBabyMonitorModeOn()) {
               exitBabyMonitorMode();
            } else {
               enterBabyMonitorMode();
            }
         }
      };
      viewHolder.babyMonitorToggleButton.setOnClickListener(onBabyMonitorModeButtonClickedListener);
      viewHolder.babyMonitorModeButton.setOnClickListener(onBabyMonitorModeButtonClickedListener);
      // Initial overlay state only; updateDisplay overrides both views on every refresh.
      viewHolder.busyOverlay.setEnabled(true);
      viewHolder.busyOverlay.setVisibility(View.GONE);
      viewHolder.overlayButton.setEnabled(true);
      viewHolder.overlayButton.setVisibility(View.VISIBLE);
      // A d-pad press sends the matching move and any other action for those keys, such as the
      // release, sends Stop; the centre key is consumed with no command and every other key is
      // passed on.
      viewHolder.imageView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            assert v.getId() == viewHolder.imageView.getId();
            boolean handled = true;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  sendMotionCommand(MotionCommand.Up);
               } else {
                  sendMotionCommand(MotionCommand.Stop);
               }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  sendMotionCommand(MotionCommand.Down);
               } else {
                  sendMotionCommand(MotionCommand.Stop);
               }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  sendMotionCommand(MotionCommand.Left);
               } else {
                  sendMotionCommand(MotionCommand.Stop);
               }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  sendMotionCommand(MotionCommand.Right);
               } else {
                  sendMotionCommand(MotionCommand.Stop);
               }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            } else {
               handled = false;
            }
            return handled;
         }
      });

      // Every touch on the image goes to touchHandler, built in onResume, and is consumed.
      viewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            assert cameraConfig != null;
            assert touchHandler != null;
            touchHandler.onTouch(event);
            return true;
         }
      });
   }

   // GUI utilities ---------------------------------------------------------------------------------------------------

   private String getTitleText() {
      String title;

      // Baby-monitor-only apps show a fixed title; otherwise the camera's configured title is
      // used, which needs a selected camera.
      if (AppBehavior.getInstance(this).isBabyMonitorOnly()) {
         title = DisplayText.getBabyMonitorTitle(this);
      } else {
         Assertions.notNull(getCameraConfig());
         title = DisplayText.getCameraTitle(getCameraConfig());
      }

      return title;
   }

   private void applyLayoutParams() {
      // Setting the params back on the image view makes it lay out again at the size from
      // computeMaxImageSize.
      ViewGroup.LayoutParams newLayoutParams = createLayoutParams();
      viewHolder.imageView.setLayoutParams(newLayoutParams);
   }

   // Camera configuration accessors ----------------------------------------------------------------------------------

   private boolean hasCamera() {
      // A camera exists when the selected id maps to a stored configuration.
      return getCameraConfig() != null;
   }

   private CameraConfig getCameraConfig() {
      loadCameraConfig();
      return cameraConfig;
   }

   private void loadCameraConfig() {
      // Loads only when nothing is cached; an id of 0 or below leaves cameraConfig null, so
      // hasCamera reports false.
      if (cameraConfig == null) {
         int cameraId = getCameraId();
         if (cameraId > 0) {
            cameraConfig = DataManager.getInstance(getApplicationContext()).getCameraConfigs().get(cameraId);
         }
      }
   }

   private int getCameraId() {
      return SessionSettings.getInstance(this).getSelectedCameraId();
   }

   // Settings screen helpers  [size screen] --------------------------------------------------------------------------

   private void openStreamSizeScreen() {
      Size optimalSize;
      // Passes the camera's native frame size, the same 1280x720 and 640x480 that
      // computeMaxImageSize assumes, to ScreenSize for the single camera view; the two places must
      // agree.
      if (cameraConfig.camera.deviceType == DeviceType.H264) {
         optimalSize = new Size(1280, 720);
      } else {
         optimalSize = new Size(640, 480);
      }

      ScreenSize.apply(this, optimalSize, ScreenSize.Mode.SingleCameraView);
   }

   // Listener management ---------------------------------------------------------------------------------------------

   private CameraConfigs.Listener createCameraAlarmListener() {
      // Only configuration updates trigger a redisplay, and for any camera, since the camera
      // argument is not compared.
      return new CameraConfigs.Listener() {
         @Override
         public void onAdded(final CameraConfig camera) {
         }

         @Override
         public void onCountChanged(final int configurationsCount, final int lastUpdateTimestamp) {
         }

         @Override
         public void onSaved(CameraConfig camera, boolean success) {
         }

         @Override
         public void onRemoved(CameraConfig camera) {
         }

         @Override
         public void onUpdated(CameraConfig camera) {
            updateDisplay();
         }
      };
   }

   // Utilities -------------------------------------------------------------------------------------------------------

   protected void logSizeChange(int width, int height, int width_2, int height_2) {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, String.format(Locale.US, "New: %dx%d, old: %dx%d", width, height, width_2, height_2));
      }
   }

   // Helper: Zoom control --------------------------------------------------------------------------------------------

   public void sendZoomCommand(final ZoomCommand command) {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, command.toString() + getCameraId());
      }
      final CameraViewActivity activity = this;
      // Zoom also goes through the controller built in onResume, each command on its own thread.
      Thread infraredThread = new Thread("CAMERA-VIEW-ACTIVITY__ZOOM-COMMAND") {
         @Override
         public void run() {
            activity.infraredController.zoom(command);
         }
      };
      infraredThread.start();
   }

   // Activity implementation  ----------------------------------------------------------------------------------------

   @Override
   public void onBackPressed() {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on back pressed");
      }

      // In baby-monitor mode Back opens the home screen instead of finishing, so this activity is
      // not finished.
      if (SessionSettings.getInstance(this).isBabyMonitorModeOn()) {
         if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "baby-monitor-mode enabled, show home");
         }
         Intent i = new Intent(Intent.ACTION_MAIN);
         i.addCategory(Intent.CATEGORY_HOME);
         startActivity(i);
      } else {
         super.onBackPressed();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on create");
      }

      // activity is set first because helpers and listeners use it as Context and lock. Starting
      // in landscape means fullscreen: the flag is set before the content view, and the toolbar is
      // hidden on API 16 and up.
      activity = this;
      boolean fullscreen = isLandscape();
      if (fullscreen) {
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      setContentView(R.layout.activity_camera_view);

      Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
      setSupportActionBar(myToolbar);

      if (fullscreen) {
         if (Build.VERSION.SDK_INT >= 16) {
            myToolbar.setVisibility(View.GONE);
         }
      }

      // The view holder is built after setContentView, and bindListeners needs it.
      viewHolder = new CameraViewHolder(this);

      bindListeners();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on create options menu");
      }

      // The menu resource holds every item; onPrepareOptionsMenu decides which are shown.
      getMenuInflater().inflate(R.menu.menu_camera_view, menu);
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on destroy");
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on options item selected");
      }

      boolean handled = true;
      // Home returns to HomeActivity, clearing the activities above it in the task.
      if (item.getItemId() == android.R.id.home) {
         Intent i = new Intent(this, HomeActivity.class);
         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(i);
      } else if (item.getItemId() == R.id.camera_view_activity_menu_screenshot) {
         requestStoragePermissionThenSave();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_alias || item.getItemId() == R.id.camera_view_activity_menu_settings_h264_alias) {
         new AliasDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_video) {
         new MpegVideoDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_ptz) {
         new MpegPtzDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_motion_control || item.getItemId() == R.id.camera_view_activity_menu_settings_h264_motion_control) {
         openMotionControl();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_set_preset) {
         PresetHelper.showSetPresetDialog(this, camera);
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_alarm_service) {
         new MpegAlarmServiceDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_mail_service) {
         new MpegMailServiceDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_mpeg_reboot) {
         rebootCamera();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_datetime) {
         // The date/time item does nothing in the options menu
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_image) {
         new H264ImageDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_stream) {
         new H264StreamDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_motion_detection) {
         new H264MotionDetectionDialog(this, camera).show();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_settings_h264_mail) {
         new H264MailDialog(this, camera).show();
      } else if (item.getItemId() == R.id.xcamviewlib_cameras_listview_activity_menu_preferences) {
         startActivity(new Intent(this, PreferencesActivity.class));
      } else if (item.getItemId() == R.id.camera_view_activity_menu_exit_baby_monitor_mode) {
         exitBabyMonitorMode();
      } else if (item.getItemId() == R.id.camera_view_activity_menu_enter_baby_monitor_mode) {
         // Entering is refused with a toast when a limiter exists and reports no session
         // available.
         if (AppService.getInstance().getBabyMonitorLimiter() != null && !AppService.getInstance().getBabyMonitorLimiter().isSessionAvailable()) {
            ToastUtils.show(this, "CANNOT ENABLE BABY-MONITOR MODE YET", Toast.LENGTH_SHORT);
         } else {
            enterBabyMonitorMode();
         }
      } else if (item.getItemId() == R.id.camera_view_activity_menu_stop_connection_to_baby_monitor_camera) {
         exitBabyMonitorMode();
      } else if (item.getItemId() == R.id.xcamviewlib_menu_upgrade) {
         // The upgrade item is only made visible for demo apps in onPrepareOptionsMenu.
         assert AppBehavior.getInstance(this).isDemo();
         UpgradeTask task = new UpgradeTask(activity, Edition.FoscamMonitor);
         task.execute();
      } else if (item.getItemId() == R.id.xcamviewlib_menu_rate) {
         RateDialog.show(this);
      } else if (item.getItemId() == R.id.xcamviewlib_menu_feedback) {
         new FeedbackTask(this).execute();
      } else if (item.getItemId() == R.id.xcamlib_main_menu_about) {
         startActivity(new Intent(this, AboutActivity.class));
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   protected void onPause() {
      super.onPause();

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on pause");
      }

      // Undoes onResume: the keep-screen-on flag is cleared and the five listeners registered
      // there are removed, so no callbacks reach the paused activity.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      AppService.getInstance().getMediaClientRegistry().removeListener(mediaClientListener);
      AppService.getInstance().getWatchersManager().removeListener(cameraStateListener);
      DataManager.getInstance(getApplicationContext()).getCameraConfigs().removeListener(cameraAlarmListener);
      DataManager.getInstance(getApplicationContext()).getAlarms().removeListener(alarmAckListener);
      AppService.getInstance().getImageCache().removeListener(alarmSnapshotListener);

      GlobalSettings globalSettings = GlobalSettings.getInstance(this);
      // The threads are stopped under the same conditions that started them in onResume.
      if (globalSettings.isFpsCounterEnabled()) {
         stopFpsThread();
      }

      AppBehavior appBehavior = AppBehavior.getInstance(this);
      if (appBehavior.isDemo()) {
         stopBabyMonitorTimer();
      }

      isResumed = false;

      CameraConfig cameraConfig = getCameraConfig();
      // Removes this camera from the active set that onResume added it to.
      DataManager.getInstance(getApplicationContext()).getActiveCameras().remove(cameraConfig);

      boolean isBabyMonitorModeOn = SessionSettings.getInstance(getApplicationContext()).isBabyMonitorModeOn();
      // In baby-monitor mode audio keeps running and only talk is stopped.
      if (isBabyMonitorModeOn) {
         if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(LOG_TAG, "baby-monitor mode is enabled, keep audio on");
         }
         AppService.getInstance().getMediaClientRegistry().stopTalk(camera);
      }

      // The foreground flags are cleared off the UI thread, paired with the thread that sets them
      // in onResume.
      Thread sendOnPauseEventsThread = new Thread("CAMERA-VIEW-ACTIVITY__SEND-ON-PAUSE-EVENTS") {
         @Override
         public void run() {
            AppService.getInstance().getWatcherConfigurationManager().setForeground(false);
            AppService.getInstance().getMediaClientsManager().setForeground(false);
         }
      };
      sendOnPauseEventsThread.start();
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      if (DebugFlags.isDebugEnabled()) {
         Logger.debug(LOG_TAG, "preparing menu");
      }

      // Shows settings items by device type, hides alarm, mail and motion-detection items in
      // baby-monitor-only apps, and hides several items in every case; the screenshot item is
      // enabled only online with SD card access but stays hidden.
      boolean isBabyMonitorModeOn = SessionSettings.getInstance(getApplicationContext()).isBabyMonitorModeOn();
      boolean isOnline = AppService.getInstance().getConnectivity().isConnected(getApplicationContext());
      boolean hasAccessToSdcard = StorageUtils.hasAccessToSdcard();
      boolean isMpeg = getCameraConfig().camera.deviceType == DeviceType.MPEG;
      boolean isH264 = getCameraConfig().camera.deviceType == DeviceType.H264;

      boolean isBabyMonitorOnly = AppBehavior.getInstance(this).isBabyMonitorOnly();
      if (AppService.getInstance().getMediaClientRegistry().getMediaClientType(camera) == MediaClientType.Direct) {
      }

      if (DebugFlags.isDebugEnabled()) {
         Logger.debug(LOG_TAG, String.format(Locale.US, "baby-monitor-mode=%s, connected-to-network=%s, has-access-to-sdcard=%s, is-mpeg=%s, isH264=%s, is-baby-monitor-only=%s", Boolean.toString(isBabyMonitorModeOn), Boolean.toString(isOnline), Boolean.toString(hasAccessToSdcard), Boolean.toString(isMpeg), Boolean.toString(isH264), Boolean.toString(isBabyMonitorOnly)));
      }

      menu.findItem(R.id.camera_view_activity_menu_stop_connection_to_baby_monitor_camera).setVisible(isBabyMonitorOnly);
      menu.findItem(R.id.camera_view_activity_menu_enter_baby_monitor_mode).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_exit_baby_monitor_mode).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_screenshot).setEnabled(isOnline && hasAccessToSdcard);
      menu.findItem(R.id.camera_view_activity_menu_screenshot).setVisible(false);
      menu.findItem(R.id.xcamviewlib_menu_upgrade).setVisible(AppBehavior.getInstance(this).isDemo());
      menu.findItem(R.id.xcamviewlib_menu_rate).setVisible(false);
      menu.findItem(R.id.xcamviewlib_menu_feedback).setVisible(false);
      menu.findItem(R.id.xcamlib_main_menu_about).setVisible(false);
      menu.findItem(R.id.xcamviewlib_cameras_listview_activity_menu_preferences).setVisible(true);

      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_alias).setVisible(isMpeg);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_video).setVisible(isMpeg);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_alarm_service).setVisible(isMpeg && !isBabyMonitorOnly);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_mail_service).setVisible(isMpeg && !isBabyMonitorOnly);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_ptz).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_set_preset).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_reboot).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_settings_mpeg_motion_control).setVisible(isMpeg);

      menu.findItem(R.id.camera_view_activity_menu_settings_h264).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_alias).setVisible(isH264);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_datetime).setVisible(isH264);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_image).setVisible(isH264);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_stream).setVisible(false);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_motion_detection).setVisible(isH264 && !isBabyMonitorOnly);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_mail).setVisible(isH264 && !isBabyMonitorOnly);
      menu.findItem(R.id.camera_view_activity_menu_settings_h264_motion_control).setVisible(isH264);

      return true;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // For audio, talk starts only when the first result is a grant; an empty result array, as
      // when the request is cancelled, counts as a refusal. The storage branch calls
      // saveScreenshot without looking at grantResults.
      switch (requestCode) {
         case RECORD_AUDIO_REQUEST: {
            boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
               AppService.getInstance().getMediaClientRegistry().startTalk(getCamera());
            }
            break;
         }
         case STORAGE_REQUEST:
            saveScreenshot();
            break;
         default:
            break;
      }
   }

   @Override
   protected void onResume() {
      super.onResume();

      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, "on resume");
      }

      // Reset so the next frame counts as the first after this resume.
      framesSinceResume = 0;

      // The request and its controller are set up before the hasCamera check; with no selected
      // camera the activity finishes.
      camera = getCamera();
      infraredController = CameraControllerFactory.create(camera, logSink);
      DataManager.getInstance(getApplicationContext()).setCurrentCamera(camera);

      if (!hasCamera()) {
         if (DebugFlags.isErrorEnabled()) {
            Logger.error(LOG_TAG, "no camera selected!");
         }
         finish();
         return;
      }

      // Keeps the screen on while the picture is shown; onPause clears the flag.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      // The app service is started before its managers are used below.
      AppServiceLauncher.start(getApplicationContext());

      DataManager.getInstance(getApplicationContext()).getActiveCameras().add(getCameraConfig());

      // Clearing the cache forces a reload; applyLayoutParams below reaches getCameraConfig
      // through computeMaxImageSize, so cameraConfig is set again by the time TouchHandler is
      // built.
      cameraConfig = null;

      setTitle(getTitleText());

      applyLayoutParams();

      // Counters start fresh, so the fps window and stall check begin over.
      frameCount = 0;
      isResumed = true;

      // Fresh listener objects for this resume; onPause removes these same instances.
      mediaClientListener = createMediaClientListener();
      cameraAlarmListener = createCameraAlarmListener();
      cameraStateListener = createCameraStateListener();
      alarmAckListener = createAlarmAckListener();
      alarmSnapshotListener = createAlarmSnapshotListener();

      DataManager.getInstance(getApplicationContext()).getCameraConfigs().addListener(cameraAlarmListener);
      AppService.getInstance().getWatchersManager().addListener(cameraStateListener);
      AppService.getInstance().getMediaClientRegistry().addListener(mediaClientListener);
      DataManager.getInstance(getApplicationContext()).getAlarms().addListener(alarmAckListener);
      AppService.getInstance().getImageCache().addListener(alarmSnapshotListener);

      acknowledgeAlarms();

      openStreamSizeScreen();

      GlobalSettings globalSettings = GlobalSettings.getInstance(this);
      if (globalSettings.isFpsCounterEnabled()) {
         startFpsThread();
      }

      if (AppBehavior.getInstance(this).isDemo()) {
         startBabyMonitorTimer();
      }

      // When a watcher already runs for this camera, its motion state and last image are shown at
      // once instead of a blank view until the first frame.
      if (AppService.getInstance().getWatchersManager().isWatching(camera)) {
         motionState = AppService.getInstance().getWatchersManager().getMotionState(camera);
         latestBitmap = AppService.getInstance().getWatchersManager().getLastImage(camera);
         refreshImage();
      }

      refreshImage();
      updateDisplay();

      touchHandler = new TouchHandler(cameraConfig, logSink);

      // The network notice appears at most once per session, when the setting allows it and the
      // connectivity check says it is needed.
      if (globalSettings.isNetworkNoticeEnabled() && !SessionSettings.getInstance(this).isNetworkNoticeShown() && AppService.getInstance().getConnectivity().isNetworkNoticeNeeded(this)) {
         NetworkNotice.show(this);
      }

      Thread sendOnResumeEventsThread = new Thread("CAMERA-VIEW-ACTIVITY__SEND-ON-RESUME-EVENTS") {
         @Override
         public void run() {
            AppService.getInstance().getWatcherConfigurationManager().setForeground(true);
            AppService.getInstance().getMediaClientsManager().setForeground(true);
         }
      };
      sendOnResumeEventsThread.start();

      ActivityTracker.onActivityResumed(this);

      // Baby-monitor handling runs last: a session restored in the mode goes to onBackPressed,
      // which opens the home screen while the mode is on; a baby-monitor-only app not yet in the
      // mode enters it; a demo already in the mode starts a limiter session.
      boolean restoredInBabyMonitorMode = SessionSettings.getInstance(this).isRestoredInBabyMonitorMode();
      if (restoredInBabyMonitorMode) {
         assert AppBehavior.getInstance(this).isBabyMonitorOnly();
         onBackPressed();
      } else if (AppBehavior.getInstance(this).isBabyMonitorOnly() && !SessionSettings.getInstance(this).isBabyMonitorModeOn()) {
         enterBabyMonitorMode();
      } else if (AppBehavior.getInstance(this).isDemo() && SessionSettings.getInstance(this).isBabyMonitorModeOn()) {
         AppService.getInstance().getBabyMonitorLimiter().startSession();
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      if (DebugFlags.isVerboseEnabled()) {
         Logger.verbose(LOG_TAG, Boolean.toString(hasFocus));
      }
      super.onWindowFocusChanged(hasFocus);
   }

   // Layout helper ---------------------------------------------------------------------------------------------------

   ViewGroup.LayoutParams createLayoutParams() {
      // Edits the image view's existing layout params in place with the size from
      // computeMaxImageSize and returns that same object.
      ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
      int width;
      int height;
      Size size;

      size = computeMaxImageSize();
      width = size.width;
      height = size.height;

      layoutParams.width = width;
      layoutParams.height = height;
      return layoutParams;
   }

   private class Holder {
   }
}
