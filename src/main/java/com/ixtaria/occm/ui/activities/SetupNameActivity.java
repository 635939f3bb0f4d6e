package com.ixtaria.occm.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.device.util.ConnectivityObserver;
import app.device.util.Size;
import app.device.util.ToastUtils;
import camera.stream.CaptureSource;
import camera.stream.ThreadCaptureSource;
import camera.probe.RawResponse;
import app.stream.StreamInfo;
import app.camera.upnp.CameraAliasEditor;
import app.camera.flow.PresetNamePicker;
import app.camera.view.ImageLoader;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera2.CameraUpnpRunner;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.ui.ScreenNavigator;
import com.ixtaria.occm.ui.activities.camera.CameraConnector;
import com.ixtaria.occm.ui.activities.camera.ImageSizes;
import com.ixtaria.occm.ui.activities.camera.SnackbarNotifier;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Last setup step: it shows the live image of the first configured camera and lets the user rename
 * it or pick a preset name. Back returns result 81; Finish, and leaving because of a mobile
 * network, return 82.
 */
public class SetupNameActivity extends AppCompatActivity {

    @BindView(R.id.top_layout)
    CoordinatorLayout mUI_topLayout;

    @BindView(R.id.toolbar)
    Toolbar mUI_toolbar;

    @BindView(R.id.activity_setup_name__title__textview)
    TextView mUI_titleTextview;

    @BindView(R.id.activity_setup_name__title_imageview)
    ImageView mUI_titleImageview;

    @BindView(R.id.camera_view_activity__imageview)
    ImageView mUI_imageView;

    @BindView(R.id.camera_view_activity__progressbar)
    ProgressBar mUI_progressBar;

    @BindView(R.id.activity_setup_name__camera_name__textview)
    TextView mUI_cameraNameTextview;

    @BindView(R.id.activity_setup_name__empty_name_placeholder__textview)
    TextView mUI_emptyNamePlacehodlerTextview;

    @BindView(R.id.activity_setup_name__change_name__button)
    Button mUI_changeNameButton;

    @BindView(R.id.activity_setup_name__pick_preset_name__button)
    Button mUI_pickPresetButton;

    @BindView(R.id.activity_setup_name__back__button)
    Button mUI_backButton;

    @BindView(R.id.activity_setup_name__finish__button)
    Button mUI_finishButton;

    /**
     * Listeners, the updater and streamer are built when the object is constructed, before
     * onCreate. They only touch views and cameraId later, when they are invoked.
     */
    private Activity activityContext = null;
    private OccmApplication occmApplication = null;

    private String cameraId;

    private StreamInfo cameraController;

    private ConnectivityObserver.Listener networkListener = createNetworkListener();

    private CameraRepository.CameraListener cameraListener = createCameraListener();

    private CaptureSource.CaptureListener frameListener = createFrameListener();

    private ImageLoader.Listener bitmapListener = createBitmapListener();

    private CaptureSource streamer = new ThreadCaptureSource();

    private StatusView statusDialog;

    /**
     * Written by the image callback and read on the UI thread by imageUpdater. Several pending
     * updates all show the newest bitmap, so intermediate frames can be skipped.
     */
    private volatile Bitmap latestBitmap = null;

    private Runnable imageUpdater = createImageUpdater();

    private boolean resumed = false;

    boolean firstFrameReceived = false;

    @Override
    public void onBackPressed() {
        // The result code must be set before finish() for the caller to receive it.
        setResult(81);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_name);
        // Must follow setContentView, since binding looks up views in the inflated layout.
        // statusDialog below needs mUI_topLayout bound.
        ButterKnife.bind(this);
        setSupportActionBar(mUI_toolbar);

        this.activityContext = this;

        occmApplication = (OccmApplication) this.getApplication();
        this.getApplicationContext();
        statusDialog = new SnackbarNotifier(this.occmApplication, this, mUI_topLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops capture before the listeners are removed, then clears the foreground mark for the
        // cameraId chosen in the last onResume.
        resumed = false;
        streamer.stop();

        occmApplication.getWorker().removeListener(networkListener);
        occmApplication.getConnectionFactory().removeListener(cameraListener);
        occmApplication.getNotificationHelper().setScreen(ScreenNavigator.Screen.None);
        occmApplication.getKeyStore().removeListener(bitmapListener);
        occmApplication.getNotificationHelper().setScreen(ScreenNavigator.Screen.None);
        occmApplication.getNotifier().setVisible(cameraId, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // Reset on every resume so the progress bar shows again until a new image is decoded.
        firstFrameReceived = false;

        // The camera is re-read from settings on each resume, so it follows whichever camera is
        // first at that time.
        final String firstCameraId = occmApplication.getSettings().getSetupCameraId();
        cameraId = firstCameraId;
        // Connects before startCapture, which streams through this controller, and before
        // applyImageSize, which reads its format.
        cameraController = CameraConnector.connect(occmApplication, firstCameraId);

        streamer.startCapture(cameraController, occmApplication.getSessionResetter().getOrCreateClient(cameraId), frameListener);

        occmApplication.getWorker().addListener(networkListener);
        occmApplication.getConnectionFactory().addListener(cameraListener);
        occmApplication.getNotificationHelper().setScreen(ScreenNavigator.Screen.SetupCameraName);
        occmApplication.getKeyStore().addListener(bitmapListener);

        applyImageSize();
        // Rebinding on each resume replaces the earlier click listeners rather than adding more.
        bindButtonListeners();

        refreshUi();

        mUI_toolbar.setTitle(getString(R.string.activity_setup__title__setup_3_of_3));

        occmApplication.getNotificationHelper().setScreen(ScreenNavigator.Screen.SetupCameraName);
        occmApplication.getNotifier().setVisible(cameraId, true);
        occmApplication.getKeyStore().setSampleSize(cameraId, 1);
    }

    private ImageLoader.Listener createBitmapListener() {
        return new ImageLoader.Listener() {

            @Override
            public void onImageDecoded(final String imagePath, final Bitmap bitmap) {
                // The flag is set before refreshUi reads it, so the first decoded image swaps the
                // progress bar for the image exactly once per resume.
                if (!firstFrameReceived) {
                    firstFrameReceived = true;
                    refreshUi();
                }
                latestBitmap = bitmap;
                scheduleImageUpdate();
            }
        };
    }

    private CaptureSource.CaptureListener createFrameListener() {
        return new CaptureSource.CaptureListener() {

            @Override
            public void onConnectionChanged(boolean b) {
            }

            @Override
            public void onPacket(final RawResponse response) {
                // Packets go to the same key store that bitmapListener is registered with, keyed
                // by the current cameraId.
                occmApplication.getKeyStore().loadFromData(cameraId, response);
            }
        };
    }

    private CameraRepository.CameraListener createCameraListener() {
        return new CameraRepository.CameraListener() {

            @Override
            public void onCameraAdded(final CameraConfig camera) {
                final String id = camera.id;
                final String ip = Address.toString(camera.primaryAddress);
                final String message = id + ", " + ip;
            }

            @Override
            public void onCameraUpdated(final CameraConfig camera) {
                final String id = camera.id;
                final String ip = Address.toString(camera.primaryAddress);
                final String message = id + ", " + ip;

                final String changedCameraId = camera.id;
                // Updates for other cameras are ignored; only the camera on screen triggers a
                // refresh, for example to pick up a new name.
                if (changedCameraId.equals(SetupNameActivity.this.cameraId)) {
                    refreshUi();
                }
            }

            @Override
            public void onCameraRemoved(final CameraConfig camera) {
                final String id = camera.id;
                final String ip = Address.toString(camera.primaryAddress);
                final String message = id + ", " + ip;
            }
        };
    }

    private ConnectivityObserver.Listener createNetworkListener() {
        return new ConnectivityObserver.Listener() {

            @Override
            public void onChanged() {
                // The toast, finish() and view updates must run on the UI thread, whatever thread
                // reports the change.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (occmApplication.getHub().isMobile()) {
                            ToastUtils.showToast(activityContext, activityContext.getString(R.string.prompts_generic__connected_to_mobile_network), Toast.LENGTH_LONG);
                            // Setup is not continued over a mobile network; the activity closes
                            // with the same code as Finish.
                            setResult(82);
                            finish();
                        } else {
                            refreshUi();
                        }
                    }
                });
            }
        };
    }

    private Runnable createImageUpdater() {
        return new Runnable() {

            @Override
            public void run() {
                mUI_imageView.setImageBitmap(latestBitmap);
            }
        };
    }

    private void applyImageSize() {
        final ViewGroup.LayoutParams params = computeLayoutParams();
        mUI_imageView.setLayoutParams(params);
    }

    private void bindButtonListeners() {
        mUI_changeNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new CameraAliasEditor(activityContext, cameraId, cameraController).showDialog(0x00000011);
                refreshUi();
            }
        });

        mUI_pickPresetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Activity activity = activityContext;
                final Activity activity2 = activity;

                PresetNamePicker.PresetNameListener listener = new PresetNamePicker.PresetNameListener() {

                    @Override
                    public void onPresetNameSelected(final String presetName) {
                        // The chosen preset name is applied in the background, using the same
                        // session resetter as the live capture.
                        final CameraUpnpRunner upnpRunner = new CameraUpnpRunner();
                        upnpRunner.runInBackground(cameraId, cameraController, occmApplication.getSessionResetter().getOrCreateClient(cameraId), presetName, occmApplication.getConnectionFactory(), new CameraUpnpRunner.ResultListener() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                };
                new PresetNamePicker().showPresetNamePicker(activity2, listener);
            }
        });

        mUI_backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                setResult(81);
                finish();
            }
        });

        mUI_finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                setResult(82);
                finish();
            }
        });
    }

    private void refreshUi() {
        // Posts to the UI thread, so it can be called from listeners on any thread.
        activityContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final boolean isConnectedToNetwork = occmApplication.getHub().isConnected();
                final boolean acceptableNetwork = !occmApplication.getHub().isMobile();
                // A network counts as usable only when connected and not mobile; the buttons below
                // depend on this.
                final boolean isValidNetwork = isConnectedToNetwork && acceptableNetwork;

                final String cameraName = occmApplication.getConnectionFactory().getName(cameraId);

                boolean isPrepared = true;

                if (cameraController == null) {
                    isPrepared = false;
                }

                mUI_titleTextview.setVisibility(View.GONE);
                mUI_titleImageview.setVisibility(View.GONE);

                // The progress bar shows only while the image is still awaited on a usable network
                // with a controller present.
                final boolean showWaiting = isValidNetwork && isPrepared && !firstFrameReceived;
                mUI_progressBar.setVisibility(showWaiting ? View.VISIBLE : View.GONE);
                mUI_progressBar.setEnabled(showWaiting);

                // INVISIBLE rather than GONE keeps the space sized by applyImageSize, so the
                // layout does not jump when the first image arrives.
                mUI_imageView.setVisibility(firstFrameReceived ? View.VISIBLE : View.INVISIBLE);

                mUI_cameraNameTextview.setVisibility(cameraName.length() > 0 ? View.VISIBLE : View.GONE);
                mUI_cameraNameTextview.setText(cameraName);

                mUI_emptyNamePlacehodlerTextview.setVisibility(cameraName.isEmpty() ? View.VISIBLE : View.GONE);

                mUI_changeNameButton.setEnabled(isValidNetwork);
                mUI_pickPresetButton.setEnabled(isValidNetwork);

                mUI_backButton.setVisibility(isValidNetwork ? View.VISIBLE : View.GONE);
                mUI_finishButton.setVisibility((!isValidNetwork) ? View.GONE : View.VISIBLE);

                // On a connected mobile network the status is neither dismissed nor set here; the
                // network listener closes the activity in that case.
                if (isValidNetwork) {
                    statusDialog.dismiss();
                } else if (!isConnectedToNetwork) {
                    statusDialog.setErrorText(activityContext.getString(R.string.prompts__no_network_connection));
                }
            }
        });
    }

    private void scheduleImageUpdate() {
        runOnUiThread(imageUpdater);
    }

    /**
     * Requires cameraController to be set, as onResume ensures. It mutates the view's existing
     * params and returns that same object.
     */
    android.view.ViewGroup.LayoutParams computeLayoutParams() {
        final Size size = ImageSizes.streamSize(this, 100, 33, cameraController.type);
        final ViewGroup.LayoutParams params = mUI_imageView.getLayoutParams();
        params.width = size.width;
        params.height = size.height;
        return params;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        final String message = "on-windows-focus-changed: " + hasFocus;
        // Focus also changes when a dialog such as the rename editor closes, so this refresh shows
        // the updated state afterwards.
        refreshUi();
        super.onWindowFocusChanged(hasFocus);
    }
}
