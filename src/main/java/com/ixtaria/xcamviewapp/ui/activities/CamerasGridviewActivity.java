/*
 * Shows the camera list as a GridView whose cells are inflated here and filled by a
 * CamerasListController. The activity gives the controller a callback object through which the
 * controller asks which cameras are on screen, which cell shows a given camera, what image size to
 * request and when to refresh the adapter. Cell and image sizes are recomputed on every resume
 * from the screen width and an orientation-based column count, and that column count is applied to
 * the grid at the same time. Menu, activity-result, pause and resume events are passed on to the
 * controller.
 */
package com.ixtaria.xcamviewapp.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ixtaria.util.DebugFlags;
import com.ixtaria.util.Logger;
import com.ixtaria.xcamviewapp.core.cameras.CameraSize;
import com.ixtaria.xcamviewapp.core.cameras.model.Camera;
import com.ixtaria.xcamviewapp.core.service.AppService;
import com.ixtaria.xcamviewapp.core.service.ServiceLauncher;
import com.ixtaria.xcamviewapp.ui.activities.cameralist.CameraListCallback;
import com.ixtaria.xcamviewapp.ui.activities.cameralist.CameraListCallback.ViewKind;
import com.ixtaria.xcamviewapp.ui.activities.cameralist.CamerasListController;
import com.ixtaria.xcamviewapp.ui.display.ScreenSize;
import com.ixtaria.xfoscamviewerdemo.R;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CamerasGridviewActivity extends AppCompatActivity {
    private static final String TAG = "cameras_gridview_activity";

    private GridView gridView = null;
    private GridAdapter adapter = null;
    private CamerasListController cameraController = null;
    private CameraListCallback gridCallbacks = null;

    /**
     * Layout size given to newly inflated cells; updateItemSize changes it in place.
     */
    private CameraSize itemSize = new CameraSize();
    /**
     * Image size reported to the controller through cameraSize(); because the same object is
     * changed in place, the callback always returns its latest values.
     */
    private CameraSize maxItemSize = new CameraSize();

    /**
     * Reads straight from cameraController.items, so counts and positions are those of the
     * controller's list.
     */
    public class GridAdapter extends BaseAdapter {
        private static final String TAG = "gridview_adapter";

        Context context = null;

        public GridAdapter(Context context) {
            if (DebugFlags.isDebugEnabled()) {
                Logger.debug(TAG, "creating my-grid-view-adapter object");
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return cameraController.items.size();
        }

        @Override
        public Object getItem(int position) {
            if (DebugFlags.isDebugEnabled()) {
                Logger.debug(TAG, "get item: " + position);
            }
            // Returns the controller's item wrapper, not the Camera it holds.
            return cameraController.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (DebugFlags.isDebugEnabled()) {
                Logger.debug(TAG, "get item id: " + position);
            }
            // Positions double as ids, so ids do not stay with a camera when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (DebugFlags.isDebugEnabled()) {
                Logger.debug(TAG, String.format(Locale.US, "get view: position=%d, camera-id=%d, url=%s",
                        position, cameraController.items.get(position).camera.id,
                        cameraController.items.get(position).camera.details.url));
            }

            View vi = convertView;
            // Only newly inflated cells get layout params from the current itemSize; a recycled
            // view keeps the params it was given when it was first inflated.
            if (vi == null) {
                if (DebugFlags.isDebugEnabled()) {
                    Logger.debug(TAG, "creating new view...");
                }
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent ignores the layout attributes of the XML root,
                // which is why explicit GridView params are set right after.
                vi = inflater.inflate(R.layout.item_gridview, null);
                vi.setLayoutParams(new GridView.LayoutParams(itemSize.width, itemSize.height));
            } else {
                if (DebugFlags.isDebugEnabled()) {
                    Logger.debug(TAG, "recycling existing view...");
                }
            }

            // Bound and updated for both new and recycled views, so a recycled cell always shows
            // the item at its new position.
            cameraController.bindView(cameraController.items.get(position), vi, context);
            cameraController.updateView(cameraController.items.get(position), vi);

            return vi;
        }
    }

    /**
     * Worked example for a portrait phone 1080 pixels wide with 2 columns: 1080/2 = 540, cell
     * width 98*540/100 = 529, image width 98*529/100 = 518, image height 480*518/640 = 388, cell
     * height 388*130/100 = 504, and the reported image width then becomes 4*518 = 2072. All steps
     * use integer division, which truncates.
     */
    private void updateItemSize() {
        int colcount = getColumnCount();

        int horizontalMarginPercent = 98;
        int viewWidth = ScreenSize.of(this).width;
        int itemWidth =
                horizontalMarginPercent*(viewWidth/colcount)/100;
        int horizontalMarginPercentSmaller = 98;
        int maxItemWidth =
                horizontalMarginPercentSmaller*itemWidth/100;

        maxItemSize.width = maxItemWidth;
        maxItemSize.height = 480*maxItemWidth/640;  // big-image-height to width ratio is 3:4

        itemSize.width = itemWidth;

        int displayMarginPercent = 0;
        // Tablets add 15 percent of the image height for the cell below the image, and phones add
        // 30 percent.
        if (cameraController.isTablet()) {
            int desiredMarginPercentTab = 15;
            displayMarginPercent = desiredMarginPercentTab;
        } else {
            int desiredMarginPercentPhone = 30;
            displayMarginPercent = desiredMarginPercentPhone;
        }
        itemSize.height =
                maxItemSize.height*(100 + displayMarginPercent)/100;
        // the requested image width is four times the computed maximum
        maxItemSize.width =
                4*maxItemSize.width;
    }

    /**
     * Portrait gives 2 columns; every other orientation gives 3.
     */
    private int getColumnCount() {
        int orientation = getResources().getConfiguration().orientation;
        int colcount = 2;
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            colcount = 2;
        } else {
            colcount = 3;
        }
        return colcount;
    }

    /**
     * Gives 1 in portrait, 2 in landscape and 1 for any other orientation, plus one more on
     * tablets; e.g. a landscape tablet gives 3.
     */
    private int getSpanCount() {
        int spans = 1;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
        } else if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            spans = 2;
        }
        if (cameraController.isTablet()) {
            spans++;
        }
        return spans;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on activity result");
        }
        cameraController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on create");
        }

        int orientation = getResources().getConfiguration().orientation;
        boolean landscape = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Fullscreen is requested before setContentView; from Jelly Bean on, the toolbar is also
        // hidden in landscape.
        if (landscape) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_cameras_gridview);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (landscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setVisibility(View.GONE);
        }

        final Activity activity = this;

        gridCallbacks = new CameraListCallback() {
            @Override
            public ViewKind viewKind() {
                return ViewKind.GridView;
            }
            // When the grid has no children, the last visible position is one less than the first
            // (e.g. 0 and -1), and the guard returns an empty set.
            public Set<Camera> visibleCameras() {
                int firstPos = gridView.getFirstVisiblePosition();
                int lastPos = gridView.getLastVisiblePosition();
                assert(firstPos <= lastPos);
                if (firstPos > lastPos) {
                    if (DebugFlags.isErrorEnabled()) {
                        Logger.error(TAG,
                                "first-visible-position value is larger than last-visible-position, skip to avoid infinite loop!");
                    }
                    return new HashSet<Camera>();
                }
                Set<Camera> cameras = new HashSet<Camera>();
                for (int i = firstPos; i <= lastPos; i++) {
                    // Collected into a set, so a camera is counted once however often it appears.
                    cameras.add(
                            cameraController.items.get(i).camera);
                }
                return cameras;
            }
            @Override
            public CameraSize cameraSize() {
                return maxItemSize;
            }
            @Override
            public View viewFor(Camera camera) {
                if (DebugFlags.isDebugEnabled()) {
                    Logger.debug(TAG, "get list-grid-item-view for camera: " + camera.details.describe());
                }
                // Returns null when the camera is not in the list or its cell is not currently on
                // screen.
                int camIndex = positionOf(camera);
                if (camIndex == -1) {
                    if (DebugFlags.isErrorEnabled()) {
                        Logger.error(TAG, String.format(Locale.US,
                                "camera with id=%d and name=%s is not included in list-view items!",
                                camera.id, camera.info.name));
                    }
                    return null;
                } else {
                    return childViewAt(camIndex);
                }
            }
            private int positionOf(Camera camera) {
                // Matches by camera id while holding the list's monitor, and returns the first
                // match or -1.
                synchronized(cameraController.items) {
                    int result = -1;
                    for (int i = 0; i < cameraController.items.size(); i++) {
                        if (cameraController.items.get(i).camera.id == camera.id) {
                            result = i;
                            break;
                        }
                    }
                    return result;
                }
            }
            private View childViewAt(int position) {
                // Child views are indexed from the first visible position: adapter position 7 with
                // first visible position 4 is child 3.
                int childIndex = position - gridView.getFirstVisiblePosition();
                View child = null;
                if (childIndex < 0) {
                    if (DebugFlags.isWarningEnabled()) {
                        Logger.warning(TAG, "invalid listview-child-index, index < 0 !");
                    }
                } else if (childIndex > gridView.getChildCount()) {
                    if (DebugFlags.isWarningEnabled()) {
                        Logger.warning(TAG, "invalid listview-child-index, index > child-count!");
                    }
                } else {
                    child = gridView.getChildAt(childIndex);
                }
                return child;
            }
            @Override
            public void notifyDataChanged() {
                ((Activity)activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            @Override
            public void onVisibilityChanged() {
            }
        };

        // The controller is initialized before the adapter is attached because getCount reads
        // controller.items; the callbacks use gridView and adapter, which are assigned only after
        // init returns.
        cameraController = new CamerasListController();
        cameraController.init(this, gridCallbacks);

        gridView = (GridView) findViewById(R.id.activity_cameras_listgrid_view___listgrid_view);
        adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on create options menu");
        }
        return cameraController.createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on options item selected");
        }

        // Menu items the controller does not handle go to the default handling.
        boolean result = cameraController.onOptionsItemSelected(item);
        if (result) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on pause");
        }

        cameraController.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on prepare options menu");
        }
        return cameraController.prepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on resume");
        }

        // The service is started on every resume, not just once.
        ServiceLauncher.start(getApplicationContext());

        // Sizes and the column count are recomputed before the controller resumes, so cameraSize()
        // matches the current orientation and screen width when the controller uses it.
        updateItemSize();
        gridView.setNumColumns(getColumnCount());

        cameraController.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (DebugFlags.isDebugEnabled()) {
            Logger.debug(TAG, "on window focus changed: " + Boolean.toString(hasFocus));
        }
        super.onWindowFocusChanged(hasFocus);

        // Window focus changes are passed to the service's watcher configuration.
        AppService.getInstance().getWatcherConfigurationManager().setWindowFocus(hasFocus);
    }
}
