/*
 * Shows the cameras as a scrolling list whose rows are drawn by a shared CamerasListController,
 * which owns the item list, the menu and the request results. onCreate builds a CameraListCallback
 * so the controller can reach back into the ListView. Through it the controller looks up the row
 * view for a camera, asks which cameras are visible, requests a redraw from any thread and reads
 * the per-camera display size. The ArrayAdapter wraps the controller's own items list, so the
 * controller changes the data and the adapter only renders it. Lifecycle events are forwarded to
 * the controller.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.core.config.AppPreferences;
import com.ixtaria.xcamviewapp.core.model.CameraSize;
import com.ixtaria.xcamviewapp.core.model.camera.Camera;
import com.ixtaria.xcamviewapp.core.service.AppService;
import com.ixtaria.xcamviewapp.core.service.ServiceLauncher;
import com.ixtaria.xcamviewapp.ui.activities.common.CameraListCallback;
import com.ixtaria.xcamviewapp.ui.activities.common.CameraListItem;
import com.ixtaria.xcamviewapp.ui.activities.common.CamerasListController;
import com.ixtaria.xcamviewapp.ui.display.ScreenSize;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CamerasListviewActivity extends AppCompatActivity {
    private static final String TAG = "cameras_listview_activity";

    /**
     * Renders each row by delegating binding and state updates to the controller, and reads the
     * item directly from cameraListController.items at the given position.
     */
    private class ListviewAdapter extends ArrayAdapter<CameraListItem> {
        private static final String TAG = "listview_adapter";

        public ListviewAdapter(Context context, int textResourceId,
                               List<CameraListItem> objects) {
            super(context, textResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = null;

            if (DebugFlags.isVerboseEnabled()) {
                Logger.verbose(TAG, String.format(Locale.US,
                        "get view: position=%d, camera-id=%d, url=%s",
                        position, cameraListController.items.get(position).camera.id,
                        cameraListController.items.get(position).camera.connection.url));
            }

            // Android passes a null convertView when no row is available for reuse, so a fresh
            // item layout is inflated; otherwise the old row is reused.
            if (convertView == null) {
                LayoutInflater inflater;

                if (DebugFlags.isVerboseEnabled()) {
                    Logger.verbose(TAG, "creating new view...");
                }
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                myView = inflater.inflate(R.layout.item_listview, null);
            } else {
                if (DebugFlags.isVerboseEnabled()) {
                    Logger.verbose(TAG, "recycling existing view...");
                }

                myView = convertView;
            }

            // Both calls run for new and recycled rows alike, so a recycled row is fully rebound
            // to the item now at this position.
            cameraListController.bindItemView(cameraListController.items.get(position),
                    myView, getContext());
            cameraListController.updateItemView(cameraListController.items.get(position),
                    myView);

            return myView;
        }
    }

    /**
     * Built in onCreate before the controller is started; notifyItemsChanged dereferences it.
     */
    private ListviewAdapter adapter = null;
    private CamerasListController cameraListController = null;
    private CameraListCallback listCallback = null;
    /**
     * Starts as a default CameraSize and is replaced on every onResume; getCameraSize hands out
     * whichever instance is current.
     */
    private CameraSize cameraSize = new CameraSize();

    private void applyAdapter(ListAdapter adapter) {
        ListView lv;
        lv = getListView();
        lv.setAdapter(adapter);
    }

    /**
     * Divides the portrait width, or the landscape height, among four columns, halves that in
     * compact layout and keeps a 640:480 aspect ratio. For example, 1080 gives a width of 270 and
     * a height of 270*480/640 = 202 after integer division. Compact layout gives 135 and 101. It
     * needs cameraListController, so it must not run before onCreate.
     */
    private CameraSize computeCameraSize() {
        CameraSize myCameraSize;
        int deviceOrientation = getResources().getConfiguration().orientation;
        int numDisplayColumns = 4;
        int width;

        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenSize.get(this).width;
        } else {
            width = ScreenSize.get(this).height;
        }

        myCameraSize = new CameraSize();
        myCameraSize.width = width / numDisplayColumns;
        if (cameraListController.isCompactLayout()) {
            myCameraSize.width /= 2;
        }
        myCameraSize.height = myCameraSize.width * 480 / 640;

        return myCameraSize;
    }

    private ListView getListView() {
        ListView lv;

        lv = (ListView) findViewById(R.id.activity_cameras_listgrid_view___listgrid_view);

        return lv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on activity result");
        }

        cameraListController.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_listview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on create");
        }

        if (AppPreferences.get(this).isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final Activity activity = this;
        // The controller calls back through this object to reach the ListView, the adapter and the
        // current size.
        listCallback = new CameraListCallback() {
            // ListView keeps child views only for visible rows, so the adapter position is shifted
            // by the first visible position. For example, position 7 with first visible 5 gives
            // child 2. Out-of-range indexes yield null.
            private View getChildView(int listviewIndex) {
                View childAtIndex = null;
                int childIndex;
                childIndex = listviewIndex - CamerasListviewActivity.this.getListView().getFirstVisiblePosition();
                if (childIndex < 0) {
                    if (DebugFlags.isWarningEnabled()) {
                        Logger.warning(TAG, "invalid listview-child-index, index < 0 !");
                    }

                    childAtIndex = null;
                } else if (childIndex > CamerasListviewActivity.this.getListView().getChildCount()) {
                    if (DebugFlags.isWarningEnabled()) {
                        Logger.warning(TAG, "invalid listview-child-index, index > child-count!");
                    }

                    childAtIndex = null;
                } else {
                    childAtIndex = CamerasListviewActivity.this.getListView().getChildAt(childIndex);
                }

                return childAtIndex;
            }

            // Matches on camera id rather than object identity and returns the first hit, or -1.
            // It locks the shared items list while scanning.
            private int indexOfCamera(Camera c) {
                int index = -1;

                synchronized (cameraListController.items) {
                    for (int i = 0; i < cameraListController.items.size(); i++) {
                        if (cameraListController.items.get(i).camera.id == c.id) {
                            index = i;
                            break;
                        }
                    }
                }

                return index;
            }

            @Override
            public View getViewForCamera(Camera c) {
                View view = null;
                int cameraIndex = indexOfCamera(c);

                // A camera that is not in the list has no row view, so null is returned.
                if (cameraIndex == -1) {
                    if (DebugFlags.isErrorEnabled()) {
                        Logger.error(TAG, String
                                .format(Locale.US,
                                        "Camera with id=%d and name=%s is not included in list-view items!",
                                        c.id, c.details.name));
                    }
                } else {
                    view = getChildView(cameraIndex);
                }

                return view;
            }

            @Override
            public void notifyItemsChanged() {
                // The controller may call this from a worker thread, and adapter changes must run
                // on the UI thread, so the notification is posted there.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                };

                ((Activity) activity).runOnUiThread(r);
            }

            @Override
            public void invalidateMenu() {
                ((Activity) activity).invalidateOptionsMenu();
            }

            // Collects the cameras of all rows from first to last visible position, inclusive. An
            // inverted range gives an empty set instead of looping.
            @Override
            public Set<Camera> getVisibleCameras() {
                Set<Camera> cameraSet;
                int first, last;

                first = CamerasListviewActivity.this.getListView().getFirstVisiblePosition();
                last = CamerasListviewActivity.this.getListView().getLastVisiblePosition();
                assert (first <= last);

                if (first > last) {
                    if (DebugFlags.isErrorEnabled()) {
                        Logger.error(TAG, "first-visible-position value is larger than last-visible-position, skip to avoid infinite loop!");
                    }

                    cameraSet = new HashSet<Camera>();
                } else {
                    cameraSet = new HashSet<Camera>();
                    for (int i = first; i <= last; i++) {
                        cameraSet.add(cameraListController.items.get(i).camera);
                    }
                }

                return cameraSet;
            }

            @Override
            public ViewKind getViewKind() {
                return ViewKind.ListView;
            }

            @Override
            public CameraSize getCameraSize() {
                return cameraSize;
            }
        };

        // Order matters. The callback must exist before init receives it. The adapter wraps the
        // controller's items, so it can only be built after the controller. Everything is in place
        // before start.
        cameraListController = new CamerasListController();
        cameraListController.init(this, listCallback);
        adapter = new ListviewAdapter(this, R.layout.item_listview, cameraListController.items);
        applyAdapter(adapter);

        getListView().setContentDescription("list of cameras");

        cameraListController.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on create options menu");
        }

        return cameraListController.createOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on destroy");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on options item selected");
        }

        // The controller gets the first chance at a menu item; unhandled items fall back to the
        // default handling.
        return cameraListController.handleOptionsItemSelected(item)
                ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on pause");
        }

        cameraListController.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on prepare options menu");
        }

        return cameraListController.prepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on restart");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on resume");
        }

        // The size is recomputed on each resume because orientation may have changed. It is
        // refreshed before resume(), so the controller reads the current value.
        ServiceLauncher.ensureRunning(getApplicationContext());
        cameraSize = computeCameraSize();
        cameraListController.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on start");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, "on stop");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (DebugFlags.isVerboseEnabled()) {
            Logger.verbose(TAG, Boolean.toString(hasFocus));
        }

        super.onWindowFocusChanged(hasFocus);

        // Passes window focus to the service's watcher configuration manager.
        AppService.getInstance().getWatcherConfigurationManager().setWindowFocused(hasFocus);
    }
}
