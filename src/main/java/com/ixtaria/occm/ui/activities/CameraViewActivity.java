package com.ixtaria.occm.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.camera.MediaClientManager;
import com.ixtaria.occm.core.ui.ScreenNavigator;
import com.ixtaria.occm.ui.activities.camera.RateTracker;
import com.ixtaria.xfoscamviewerdemo.R;

import java.io.File;
import java.util.Locale;

import app.camera.CameraDevice;
import app.camera.CameraFactory;
import app.camera.flow.FileManagerOpener;
import app.camera.flow.MotionDetectionToggler2;
import app.camera.flow.BabyMonitorDisabler;
import app.camera.flow.BabyMonitorEnabler;
import app.camera.flow.CameraSettingsMenu;
import app.camera.flow.SignOutHandler;
import app.camera.ptz.PtzDirection;
import app.camera.ptz.ZoomCommand;
import app.camera.view.ImageLoader;
import app.camera.view.PtzGestureHandler;
import app.camera.view.StringFormatter;
import app.device.util.AppLauncher;
import app.device.util.ImageSaver;
import app.device.util.PermissionUtils;
import app.device.util.Size;
import app.media.MediaClient;
import app.media.MediaFrame;
import app.media.MediaPacket;
import app.media.decoder.Decoder;
import app.media.decoder.H264Decoder;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import butterknife.ButterKnife;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import net.jalvovia.HttpFetcher;

/**
 * Live view of one camera: its picture (snapshots, or H.264 on the texture view), the connection,
 * video, audio and talk states, frame and bit rates, PTZ and zoom buttons, infrared lights,
 * snapshots to storage, recording, audio, talk, motion detection, and the gallery and file apps.
 * The camera comes from the "camera_id" extra, else from the stored camera-view id; signing out
 * finishes with 52.
 */
public class CameraViewActivity extends AppCompatActivity {
    private static final int REQUEST_TALK_PERMISSION = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 2;

    Toolbar mUI_toolbar;
    TextView mUI_connectionStatusTextview;
    TextView mUI_playVideoStatusTextview;
    TextView mUI_playAudioStatusTextview;
    TextView mUI_talkStatusTextview;
    TextView mUI_videoFpsTextview;
    TextView mUI_videoBitrateTextview;
    TextView mUI_remainingDemoSessionLengthTextview;
    TextView mUI_recTextview;
    ImageView mUI_imageView;
    TextureView mUI_textureView;
    ProgressBar mUI_progressBar;
    ProgressBar mUI_motionAlarmStateProgressBar;
    ImageButton mUI_cameraSettingsButton;
    ImageButton mUI_showCursorsButton;
    ImageButton mUI_infraredLightsButton;
    ImageButton mUI_toggleAudioButton;
    ImageButton mUI_toggleTalkButton;
    ImageButton mUI_snapshotButton;
    ImageButton mUI_recButton;
    ImageButton mUI_recStopButton;
    ImageButton mUI_motionAlarmEnabledStandAloneButton;
    ImageButton mUI_motionAlarmScheduledImagebutton;
    ImageButton mUI_toggleBabyMonitorModeButton;
    ImageButton mUI_upButton;
    ImageButton mUI_downButton;
    ImageButton mUI_centerDummyButton;
    ImageButton mUI_leftButton;
    ImageButton mUI_rightButton;
    ImageButton mUI_stopButton;
    ImageButton mUI_zoomInButton;
    ImageButton mUI_zoomOutButton;
    ImageButton mUI_openGalleryAppButton;
    ImageButton mUI_openFileManagerAppButton;
    ImageButton mUI_openPhotoLibraryAppButton;
    ImageButton mUI_openVideoLibraryAppButton;

    private OccmApplication app;
    private String cameraId;
    private CameraConfig camera;
    private HttpFetcher fetcher;
    private H264Decoder decoder;
    private Bitmap lastBitmap;
    private boolean infraredOn;
    private boolean cursorsShown;
    private String fpsLabel;
    private String bitrateLabel;

    private final MediaClientManager.ManagerListener managerListener = new MediaClientManager.ManagerListener() {
        @Override
        public void onAudioStateChanged(String id, MediaClient.AudioState state) {
            refreshStates(id);
        }

        @Override
        public void onVideoStateChanged(String id, MediaClient.VideoState state) {
            refreshStates(id);
        }

        @Override
        public void onError(String id, ManagerError error) {
            // Without the native streaming library the picture comes as HTTP snapshots.
            if (id.equals(cameraId) && error == ManagerError.JniUnsatisfiedLinkError) {
                MediaClientManager store = app.getLocalService().getCameraStore();
                store.deleteMediaClient(id);
                store.createMediaClient(camera, false);
                store.playVideo(id);
            }
        }

        @Override
        public void onDataReceived(String id, RawResponse data) {
            if (id.equals(cameraId)) {
                app.getThrottle().addValue(fpsLabel, 1);
                app.getThrottle().addValue(bitrateLabel, data.length);
                app.getKeyStore().loadFromData(id, data);
            }
        }

        @Override
        public void onMediaEvent(String id, MediaFrame frame) {
            if (id.equals(cameraId) && frame.isVideo()) {
                app.getThrottle().addValue(fpsLabel, 1);
                app.getThrottle().addValue(bitrateLabel, frame.data.length);
                decoder.offer(frame.data);
            }
        }

        @Override
        public void onFrameReceived(String id, MediaPacket packet) {
            if (id.equals(cameraId)) {
                app.getThrottle().addValue(fpsLabel, 1);
                app.getThrottle().addValue(bitrateLabel, packet.payload.length);
                app.getKeyStore().loadFromStream(id, packet);
            }
        }

        @Override
        public void onRecordingStateChanged(String id, MediaClient.RecordState state) {
            refreshStates(id);
        }

        @Override
        public void onClientCreated(String id) {
            refreshStates(id);
        }

        @Override
        public void onConnectionStateChanged(String id, MediaClient.ConnectionState state) {
            refreshStates(id);
        }

        @Override
        public void onClientDeleted(String id) {
            refreshStates(id);
        }
    };

    private final ImageLoader.Listener imageListener = new ImageLoader.Listener() {
        @Override
        public void onImageDecoded(String deviceId, final Bitmap bitmap) {
            if (deviceId.equals(cameraId)) {
                runOnUiThread(() -> {
                    lastBitmap = bitmap;
                    // a picture (MPEG frames, HTTP snapshots) shows in place of the H.264 texture
                    mUI_textureView.setVisibility(View.GONE);
                    mUI_imageView.setVisibility(View.VISIBLE);
                    mUI_imageView.setImageBitmap(bitmap);
                    mUI_progressBar.setVisibility(View.GONE);
                });
            }
        }
    };

    private final RateTracker.RateListener rateListener = new RateTracker.RateListener() {
        @Override
        public void onRate(final String label, final float rate) {
            runOnUiThread(() -> {
                if (label.equals(fpsLabel)) {
                    mUI_videoFpsTextview.setText(StringFormatter.formatFps(CameraViewActivity.this, rate));
                    // the talk state reaches the view by no event of its own: the states follow it with the rate
                    refreshStates(cameraId);
                } else {
                    mUI_videoBitrateTextview.setText(StringFormatter.formatRate(rate));
                }
            });
        }
    };

    private void refreshStates(String id) {
        if (!id.equals(cameraId)) {
            return;
        }
        runOnUiThread(() -> {
            if (app.getLocalService() == null) {
                return;
            }
            MediaClientManager store = app.getLocalService().getCameraStore();
            mUI_connectionStatusTextview.setText(String.valueOf(store.getConnectionState(cameraId)));
            mUI_playVideoStatusTextview.setText(String.valueOf(store.getVideoState(cameraId)));
            mUI_playAudioStatusTextview.setText(String.valueOf(store.getAudioState(cameraId)));
            mUI_talkStatusTextview.setText(String.valueOf(store.getTalkState(cameraId)));
            MediaClient.RecordState record = store.getRecordingState(cameraId);
            mUI_recTextview.setText(String.valueOf(record));
            mUI_recButton.setVisibility(record == MediaClient.RecordState.On ? View.GONE : View.VISIBLE);
            mUI_recStopButton.setVisibility(record == MediaClient.RecordState.On ? View.VISIBLE : View.GONE);
        });
    }

    /** A device call off the UI thread; a failure is shown briefly. */
    private void onDevice(final DeviceAction action) {
        final StreamInfo info = app.createConnection(cameraId);
        if (info == null) {
            return;
        }
        new Thread(() -> {
            try {
                action.run(CameraFactory.create(info, fetcher));
            } catch (ProbeException e) {
                runOnUiThread(() -> Toast.makeText(this, R.string.prompts__could_not_connect_to_camera, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private interface DeviceAction {
        void run(CameraDevice device) throws ProbeException;
    }

    private PtzDirection mirrored(PtzDirection direction) {
        PtzDirection result = direction;
        if (camera.settings.reverseHorizontal) {
            result = PtzDirection.mirrorHorizontal(result);
        }
        if (camera.settings.reverseVertical) {
            result = PtzDirection.mirrorVertical(result);
        }
        return result;
    }

    private void bindMove(ImageButton button, final PtzDirection direction) {
        button.setOnClickListener(v -> onDevice(d -> d.move(mirrored(direction))));
    }

    private void bindZoom(ImageButton button, final ZoomCommand start, final ZoomCommand stop) {
        button.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onDevice(d -> d.zoom(start));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onDevice(d -> d.zoom(stop));
            }
            return false;
        });
    }

    /** The baby monitor button shows the stored mode: lit while it is on. */
    private void showBabyMonitorMode() {
        mUI_toggleBabyMonitorModeButton.setAlpha(app.getSettings().getBabyMonitorModeEnabled() ? 1f : 0.4f);
    }

    private void showCursors(boolean shown) {
        cursorsShown = shown;
        int visibility = shown ? View.VISIBLE : View.GONE;
        for (View v : new View[]{mUI_upButton, mUI_downButton, mUI_leftButton, mUI_rightButton, mUI_stopButton, mUI_centerDummyButton}) {
            v.setVisibility(visibility);
        }
    }

    private void saveSnapshot() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && !PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        boolean saved = lastBitmap != null && dir != null && ImageSaver.saveBitmap(this, dir.getAbsolutePath(),
                String.format(Locale.US, "%s_%d.jpg", cameraId, System.currentTimeMillis()), lastBitmap);
        Toast.makeText(this, saved ? R.string.activity_camera_view__snapshot_saved : R.string.activity_camera_view__snapshot_failed, Toast.LENGTH_SHORT).show();
    }

    private void toggleTalk() {
        if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_TALK_PERMISSION);
            return;
        }
        MediaClientManager store = app.getLocalService().getCameraStore();
        if (store.getTalkState(cameraId) == MediaClient.TalkState.On) {
            store.stopTalk(cameraId);
        } else {
            store.startTalk(cameraId);
        }
    }

    private void toggleAudio() {
        boolean play = !app.getSettings().getCameraviewPlayAudio();
        app.getSettings().setCameraviewPlayAudio(play);
        if (play) {
            app.getLocalService().getCameraStore().playAudio(cameraId);
        } else {
            app.getLocalService().getCameraStore().stopAudio(cameraId);
        }
    }

    private void toggleMotionDetection() {
        StreamInfo info = app.createConnection(cameraId);
        if (info == null) {
            return;
        }
        new MotionDetectionToggler2().toggleMotionDetection(app, this, camera, info, fetcher, new MotionDetectionToggler2.Listener() {
            @Override
            public void onStart() {
                runOnUiThread(() -> mUI_motionAlarmStateProgressBar.setVisibility(View.VISIBLE));
            }

            @Override
            public void onError(ToggleError error) {
                runOnUiThread(() -> {
                    mUI_motionAlarmStateProgressBar.setVisibility(View.GONE);
                    Toast.makeText(CameraViewActivity.this, R.string.prompts__could_not_connect_to_camera, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResult(boolean newMotionDetectionState, boolean success) {
                runOnUiThread(() -> {
                    mUI_motionAlarmStateProgressBar.setVisibility(View.GONE);
                    Toast.makeText(CameraViewActivity.this, MotionDetectionToggler2.getMotionDetectionMessage(CameraViewActivity.this,
                            newMotionDetectionState, success), Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_view);
        ButterKnife.bind(this);
        setSupportActionBar(mUI_toolbar);

        app = (OccmApplication) getApplication();
        // A launch from a notification has no extras; the camera shown last is opened.
        cameraId = getIntent().getStringExtra("camera_id");
        if (cameraId == null || cameraId.isEmpty()) {
            cameraId = app.getSettings().getCameraviewCameraId();
        }
        if (getIntent().getBooleanExtra("fullscreen", false) && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        camera = app.getConnectionFactory().getCamera(cameraId);
        if (camera == null) {
            finish();
            return;
        }
        fetcher = app.getSessionResetter().getOrCreateClient(cameraId);
        fpsLabel = cameraId + "/fps";
        bitrateLabel = cameraId + "/bitrate";
        mUI_toolbar.setTitle(StringFormatter.cameraTitle(camera));

        decoder = new H264Decoder(mUI_textureView, new Decoder.Listener() {
            @Override
            public void onStateChanged(Decoder.State state) {
                runOnUiThread(() -> {
                    boolean decoding = state == Decoder.State.Ready;
                    mUI_textureView.setVisibility(decoding ? View.VISIBLE : View.GONE);
                    mUI_imageView.setVisibility(decoding ? View.GONE : View.VISIBLE);
                });
            }

            @Override
            public void onSizeChanged(Size size) {
            }
        });

        mUI_videoFpsTextview.setVisibility(app.getAppSettings().isCameraViewShowFps() ? View.VISIBLE : View.GONE);
        mUI_videoBitrateTextview.setVisibility(app.getAppSettings().isCameraViewShowBitrate() ? View.VISIBLE : View.GONE);
        // The mode button shows only while baby monitor is supported (OccmApplication switches it
        // off at each start); the remaining demo session time never shows.
        mUI_toggleBabyMonitorModeButton.setVisibility(app.getAppSettings().isBabyMonitorSupported() ? View.VISIBLE : View.GONE);
        mUI_remainingDemoSessionLengthTextview.setVisibility(View.GONE);
        mUI_motionAlarmScheduledImagebutton.setVisibility(camera.type == CameraCodec.Foscam_H264
                && app.getPrefs().isFeatureCameraViewActivityShowsHdAlarmScheduleStateButton() ? View.VISIBLE : View.GONE);
        mUI_cameraSettingsButton.setOnClickListener(v -> new CameraSettingsMenu(app, this, v, camera, 0).showPopupMenu());
        mUI_zoomInButton.setVisibility(camera.settings.hasZoom ? View.VISIBLE : View.GONE);
        mUI_zoomOutButton.setVisibility(camera.settings.hasZoom ? View.VISIBLE : View.GONE);
        showCursors(app.getAppSettings().isCameraViewShowMotionControlButtons());
        // A drag on the picture moves the camera (PtzGestureHandler turns it into directions).
        StreamInfo control = app.createConnection(cameraId);
        if (control != null) {
            PtzGestureHandler gestures = new PtzGestureHandler(camera, control, fetcher);
            View.OnTouchListener drag = (v, event) -> {
                gestures.onTouchEvent(event);
                return true;
            };
            mUI_imageView.setOnTouchListener(drag);
            mUI_textureView.setOnTouchListener(drag);
        }
        mUI_toggleBabyMonitorModeButton.setOnClickListener(v -> {
            if (app.getSettings().getBabyMonitorModeEnabled()) {
                new BabyMonitorDisabler(this, this, () -> runOnUiThread(this::showBabyMonitorMode)).requestDisable();
            } else {
                new BabyMonitorEnabler(this, camera, () -> runOnUiThread(this::showBabyMonitorMode)).enableInBackground();
            }
        });
        showBabyMonitorMode();

        mUI_showCursorsButton.setOnClickListener(v -> showCursors(!cursorsShown));
        bindMove(mUI_upButton, PtzDirection.Up);
        bindMove(mUI_downButton, PtzDirection.Down);
        bindMove(mUI_leftButton, PtzDirection.Left);
        bindMove(mUI_rightButton, PtzDirection.Right);
        bindMove(mUI_stopButton, PtzDirection.Stop);
        bindZoom(mUI_zoomInButton, ZoomCommand.StartZoomIn, ZoomCommand.StopZoomIn);
        bindZoom(mUI_zoomOutButton, ZoomCommand.StartZoomOut, ZoomCommand.StopZoomOut);
        mUI_infraredLightsButton.setOnClickListener(v -> {
            infraredOn = !infraredOn;
            onDevice(d -> d.setInfraredMode(infraredOn ? CameraDevice.InfraredMode.On : CameraDevice.InfraredMode.Off));
        });
        mUI_snapshotButton.setOnClickListener(v -> saveSnapshot());
        mUI_recButton.setOnClickListener(v -> app.getLocalService().getCameraStore().startRecording(cameraId));
        mUI_recStopButton.setOnClickListener(v -> app.getLocalService().getCameraStore().stopRecording(cameraId));
        mUI_toggleAudioButton.setOnClickListener(v -> toggleAudio());
        mUI_toggleTalkButton.setOnClickListener(v -> toggleTalk());
        mUI_motionAlarmEnabledStandAloneButton.setOnClickListener(v -> toggleMotionDetection());
        mUI_openGalleryAppButton.setOnClickListener(v -> AppLauncher.openImageGallery(this));
        mUI_openPhotoLibraryAppButton.setOnClickListener(v -> AppLauncher.openImageGallery(this));
        mUI_openVideoLibraryAppButton.setOnClickListener(v -> AppLauncher.openVideoGallery(this));
        mUI_openFileManagerAppButton.setOnClickListener(v -> new FileManagerOpener().openFileManager(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_TALK_PERMISSION) {
                toggleTalk();
            } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
                saveSnapshot();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_camera_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action__camera_view__sign_out) {
            new SignOutHandler(app, this).requestSignOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.ensureBound();
        app.getNotificationHelper().setScreen(ScreenNavigator.Screen.CameraView);
        app.getSettings().setCameraviewCameraId(cameraId);
        app.setPendingValue(cameraId);
        app.getNotifier().setVisible(cameraId, true);
        app.getProfileStore().acknowledgeCamera(cameraId);
        app.getKeyStore().addListener(imageListener);
        app.getThrottle().start(fpsLabel, rateListener);
        app.getThrottle().start(bitrateLabel, rateListener);
        decoder.init();
        if (app.getLocalService() != null) {
            MediaClientManager store = app.getLocalService().getCameraStore();
            store.addListener(managerListener);
            store.createMediaClient(camera, app.getAppSettings().isDirectConnectionEnabled());
            store.playVideo(cameraId);
            if (app.getSettings().getCameraviewPlayAudio()) {
                store.playAudio(cameraId);
            }
            app.getLocalService().getDeviceManager().onCameraViewFocusChanged(true);
            refreshStates(cameraId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.getNotificationHelper().setScreen(ScreenNavigator.Screen.None);
        app.getNotifier().setVisible(cameraId, false);
        app.getKeyStore().removeListener(imageListener);
        app.getThrottle().stop(fpsLabel);
        app.getThrottle().stop(bitrateLabel);
        decoder.stop();
        if (app.getLocalService() != null) {
            MediaClientManager store = app.getLocalService().getCameraStore();
            store.removeListener(managerListener);
            app.getLocalService().getDeviceManager().onCameraViewFocusChanged(false);
        }
    }
}
