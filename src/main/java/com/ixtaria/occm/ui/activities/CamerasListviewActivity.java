package com.ixtaria.occm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.camera.CameraRepository;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.service.camera.ConnectionRegistry;
import com.ixtaria.occm.core.service.camera.DeviceStatus;
import com.ixtaria.occm.core.ui.ScreenNavigator;
import com.ixtaria.occm.ui.activities.camera.CameraListItem;
import com.ixtaria.occm.ui.activities.camera.CameraListViewHolder;
import com.ixtaria.occm.ui.activities.camera.CameraNavigator;
import com.ixtaria.occm.ui.activities.camera.CameraOrder;
import com.ixtaria.occm.ui.activities.camera.SnackbarNotifier;
import com.ixtaria.occm.ui.activities.camera.StatusView;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.camera.flow.CameraDeleteHandler;
import app.camera.flow.CameraExitHelper;
import app.camera.flow.CameraSettingsMenu;
import app.camera.flow.CameraStarter;
import app.camera.flow.MotionDetectionToggler;
import app.camera.flow.SignOutHandler;
import app.camera.state.CameraViewState;
import app.camera.view.ImageLoader;
import app.device.util.ConnectivityObserver;
import butterknife.ButterKnife;
import camera.probe.RawResponse;

/**
 * Shows the cameras as a vertical list: picture, name, address and state per row. A row opens the
 * camera view (CameraStarter); the options menu arms or disarms all cameras and opens the
 * preferences and about screens, signs out and exits. Finishes for StartActivity with 3 (sign
 * out); back goes through CameraExitHelper.
 */
public class CamerasListviewActivity extends AppCompatActivity {
    private static final int REQUEST_ADD_CAMERA = 1000;
    private static final int REQUEST_PREFERENCES = 1001;
    private static final int RESULT_SIGN_OUT = 3;

    LinearLayout mUI_topLayout;
    Toolbar mUI_toolbar;
    TextView mUI_mockNetworkStateTextview;
    ListView mUI_listview;
    FrameLayout mUI_emptyListPlaceholderFramelayout;
    ProgressBar mUI_progressbar;
    ImageView mUI_noNetworkConnectionImageview;
    TextView mUI_welcomeTextview;
    Button mUI_addCameraButton;

    private class ListviewAdapter extends ArrayAdapter<CameraListItem> {

        public ListviewAdapter(Context context, int textResourceId,
                               List<CameraListItem> objects) {
            super(context, textResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = null;

            // Views are inflated only when the ListView has none to recycle.
            if (convertView == null) {
                LayoutInflater inflater;

                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                myView = inflater.inflate(R.layout.item_list_view, parent, false);
                myView.setTag(new CameraListViewHolder(myView));
            } else {
                myView = convertView;
            }

            // Bound on every call, because a recycled view still shows the camera of the position
            // it was last used for.
            bindItemView(position, items.get(position), (CameraListViewHolder) myView.getTag());

            return myView;
        }
    }

    private OccmApplication app;
    private final List<CameraListItem> items = new ArrayList<>();
    private final Map<String, Bitmap> previews = new HashMap<>();
    private final Set<String> visibleCameras = new HashSet<>();
    private ListviewAdapter adapter = null;
    private CameraOrder cameraOrder;
    private StatusView statusView;

    private final CameraRepository.CameraListener cameraListener = new CameraRepository.CameraListener() {
        @Override
        public void onCameraUpdated(CameraConfig before) {
            refreshItems();
        }

        @Override
        public void onCameraAdded(CameraConfig device) {
            refreshItems();
        }

        @Override
        public void onCameraRemoved(CameraConfig device) {
            refreshItems();
        }
    };

    private final ConnectivityObserver.Listener networkListener = new ConnectivityObserver.Listener() {
        @Override
        public void onChanged() {
            refreshItems();
        }
    };

    private final ImageLoader.Listener imageListener = new ImageLoader.Listener() {
        @Override
        public void onImageDecoded(final String deviceId, final Bitmap bitmap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previews.put(deviceId, bitmap);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    private final ConnectionRegistry.RegistryListener registryListener = new ConnectionRegistry.RegistryListener() {
        @Override
        public void onOpened(String id) {
        }

        @Override
        public void onStatusChanged(String id, DeviceStatus status) {
            refreshItems();
        }

        @Override
        public void onActiveChanged(String id, boolean active) {
        }

        @Override
        public void onEnabledChanged(String id, boolean enabled) {
        }

        @Override
        public void onDataReceived(String id, RawResponse data) {
            // Snapshots of the rows on screen become their pictures.
            if (isCameraVisible(id)) {
                app.getKeyStore().loadFromData(id, data);
            }
        }

        @Override
        public void onClosed(String id) {
        }

        @Override
        public void onRemoved(String id) {
            refreshItems();
        }
    };

    private synchronized boolean isCameraVisible(String id) {
        return visibleCameras.contains(id);
    }

    /**
     * The cameras whose rows are on screen are the ones the service keeps visible (it fetches
     * their pictures).
     */
    private synchronized void updateVisibleCameras() {
        Set<String> now = new HashSet<>();
        int first = mUI_listview.getFirstVisiblePosition();
        int last = mUI_listview.getLastVisiblePosition();
        for (int i = first; i <= last && i < items.size(); i++) {
            if (i >= 0) {
                now.add(items.get(i).cameraInfo.id);
            }
        }
        for (String id : visibleCameras) {
            if (!now.contains(id)) {
                app.getNotifier().setVisible(id, false);
            }
        }
        for (String id : now) {
            app.getNotifier().setVisible(id, true);
        }
        visibleCameras.clear();
        visibleCameras.addAll(now);
    }

    private synchronized void clearVisibleCameras() {
        for (String id : visibleCameras) {
            app.getNotifier().setVisible(id, false);
        }
        visibleCameras.clear();
    }

    /**
     * Rebuilds the rows from the camera store, in the user's order, on the UI thread.
     */
    private void refreshItems() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CameraListItem> fresh = new ArrayList<>();
                for (final CameraConfig camera : app.getConnectionFactory().getCameras()) {
                    DeviceStatus status = app.getLocalService() == null ? null
                            : app.getLocalService().getCloudSync().getDeviceStatus(camera.id);
                    fresh.add(new CameraListItem(camera, status, new CameraListItem.BooleanProvider() {
                        @Override
                        public boolean get() {
                            return camera.settings.configured;
                        }
                    }));
                }
                items.clear();
                items.addAll(cameraOrder.sortItems(fresh));
                adapter.notifyDataSetChanged();
                refreshViews();
                updateVisibleCameras();
            }
        });
    }

    private void refreshViews() {
        boolean connected = app.getHub().isConnected();
        mUI_noNetworkConnectionImageview.setVisibility(connected ? View.GONE : View.VISIBLE);
        mUI_emptyListPlaceholderFramelayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mUI_progressbar.setVisibility(View.GONE);
        mUI_mockNetworkStateTextview.setVisibility(app.getPrefs().isUseMockNetworkObjects() ? View.VISIBLE : View.GONE);
        mUI_mockNetworkStateTextview.setText(app.getHub().getState() + " / " + app.getHub().getType());
    }

    private void bindItemView(final int position, final CameraListItem item, CameraListViewHolder holder) {
        final CameraConfig camera = item.cameraInfo;
        String id = camera.id;
        boolean missed = app.getProfileStore().hasUnacknowledged(id);
        CameraViewState state = new CameraViewState(this, true, false, item,
                app.getClientFactory().getAddress(id), camera.secondaryAddress, false,
                missed, missed ? 1 : 0, 0, false, camera.settings.configured, false, false, false, true,
                app.getPrefs().isFeatureListViewActivityShowsHdAlarmScheduleStateButtons());

        holder.nameText.setText(state.getDeviceTitle());
        holder.addressText.setText(state.getDeviceSubtitle());
        holder.addressText.setTextColor(state.getIndicatorColor());
        holder.selectCheckbox.setOnCheckedChangeListener(null);
        holder.selectCheckbox.setChecked(camera.settings.configured);
        holder.selectCheckbox.setOnCheckedChangeListener((button, checked) -> app.getConnectionFactory().setEnabled(camera.id, checked));

        Bitmap preview = app.getAppSettings().isListviewShowImages() ? previews.get(id) : null;
        holder.previewImage.setImageBitmap(preview);
        holder.disabledPlaceholder.setVisibility(camera.settings.configured ? View.GONE : View.VISIBLE);
        holder.loadingPlaceholder.setVisibility(camera.settings.configured && preview == null ? View.VISIBLE : View.GONE);
        holder.imageProgress.setVisibility(camera.settings.configured && preview == null ? state.getProgressVisibility() : View.GONE);

        holder.connectionProgress.setVisibility(state.getFirmwareVisibility());
        holder.reachableIcon.setVisibility(item.cameraService.isAllOk() ? View.VISIBLE : View.GONE);
        holder.unreachableButton.setVisibility(state.getLoadingTextVisibility());
        holder.wrongCredentialsButton.setVisibility(state.getStopVisibility());
        holder.wrongSerialButton.setVisibility(state.getUpgradeNoticeVisibility());
        holder.disarmedButton.setVisibility(state.getRecordVisibility());
        holder.armedButton.setVisibility(state.getSnapshotVisibility());
        holder.ongoingAlarmButton.setVisibility(state.getAlarmVisibility());
        holder.missedAlarmButton.setVisibility(state.getPreviewVisibility());
        holder.motionScheduledButton.setVisibility(state.getReplayVisibility());
        holder.setupButton.setVisibility(state.getDisconnectedVisibility());
        holder.fpsText.setVisibility(app.getAppSettings().isListviewShowFps() ? View.VISIBLE : View.GONE);
        holder.bitrateText.setVisibility(app.getAppSettings().isListviewShowBitrate() ? View.VISIBLE : View.GONE);
        holder.settingsButton.setOnClickListener(v -> new CameraSettingsMenu(app, this, v, camera, position).showPopupMenu());

        View.OnClickListener open = v -> new CameraStarter(app, this, position, camera).start();
        holder.playButton.setOnClickListener(open);
        holder.previewImage.setOnClickListener(open);
        holder.deleteButton.setOnClickListener(v -> new CameraDeleteHandler(this, cameraOrder, camera).onDeleteRequested());
        holder.setupButton.setOnClickListener(v -> CameraNavigator.openSetupCredentials(app, this, REQUEST_ADD_CAMERA, camera.id));
        holder.moreButton.setOnClickListener(v -> {
            List<String> ids = new ArrayList<>();
            for (CameraListItem i : items) {
                ids.add(i.cameraInfo.id);
            }
            cameraOrder.moveUp(camera.id, ids);
            refreshItems();
        });
    }

    private void applyMotionDetection(MotionDetectionToggler.MotionMode mode) {
        List<String> ids = new ArrayList<>();
        for (CameraListItem item : items) {
            if (item.cameraInfo.settings.configured) {
                ids.add(item.cameraInfo.id);
            }
        }
        new MotionDetectionToggler().applyMotionDetection(this, statusView, ids, mode, new MotionDetectionToggler.ToggleCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                refreshItems();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera view signs out with 52; StartActivity signs out on 3.
        if (resultCode == 52) {
            setResult(RESULT_SIGN_OUT);
            finish();
            return;
        }
        // Back from the preferences (51), the setup chain (81, 82) or a camera view.
        refreshItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_listview);
        ButterKnife.bind(this);
        setSupportActionBar(mUI_toolbar);

        app = (OccmApplication) getApplication();
        cameraOrder = new CameraOrder(app.getSettings());
        statusView = new SnackbarNotifier(app, this, mUI_topLayout);

        adapter = new ListviewAdapter(this, R.layout.item_list_view, items);
        mUI_listview.setAdapter(adapter);
        mUI_listview.setContentDescription("list of cameras");
        mUI_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateVisibleCameras();
            }
        });
        mUI_addCameraButton.setOnClickListener(v -> CameraNavigator.openConnectionParams(app, this, 1, "", false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cameras_listview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_action__cameras__arm_all) {
            applyMotionDetection(MotionDetectionToggler.MotionMode.EnableAll);
        } else if (id == R.id.menu_action__cameras__disarm_all) {
            applyMotionDetection(MotionDetectionToggler.MotionMode.DisableAll);
        } else if (id == R.id.menu_action__cameras__preferences) {
            startActivityForResult(new Intent(this, PreferencesActivity.class), REQUEST_PREFERENCES);
        } else if (id == R.id.menu_action__cameras__about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.menu_action__cameras__sign_out) {
            new SignOutHandler(app, this).requestSignOut();
        } else if (id == R.id.menu_action__cameras__exit) {
            CameraExitHelper.exitCameraFlow(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        CameraExitHelper.exitCameraFlow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.getNotificationHelper().setScreen(ScreenNavigator.Screen.None);
        app.getConnectionFactory().removeListener(cameraListener);
        app.getWorker().removeListener(networkListener);
        app.getKeyStore().removeListener(imageListener);
        if (app.getLocalService() != null) {
            app.getLocalService().getCloudSync().removeListener(registryListener);
        }
        clearVisibleCameras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.ensureBound();
        app.getNotificationHelper().setScreen(ScreenNavigator.Screen.CamerasListview);
        app.getConnectionFactory().addListener(cameraListener);
        app.getWorker().addListener(networkListener);
        app.getKeyStore().addListener(imageListener);
        if (app.getLocalService() != null) {
            app.getLocalService().getCloudSync().addListener(registryListener);
        }
        refreshItems();
    }
}
