package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.stream.CameraCodec;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class CamerasListviewActivityTest {

    private FakeCamera camera;

    @Before
    public void setUp() {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.stop();
        }
        TestHost.unbindLocalService();
    }

    private ActivityController<CamerasListviewActivity> open() {
        ActivityController<CamerasListviewActivity> controller = Robolectric.buildActivity(CamerasListviewActivity.class).setup();
        TestHost.idle();
        return controller;
    }

    @Test
    public void showsTheWelcomeTextWhenEmptyAndTheStoredCamerasByName() throws Exception {
        CamerasListviewActivity list = open().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_cameras__empty_list_placeholder_layout).getVisibility());

        TestHost.addCamera("CAM001", CameraCodec.Foscam_MPEG, "Garden", 1);
        ListView rows = list.findViewById(R.id.activity_cameras__listview);
        assertTrue(TestHost.await(() -> rows.getCount() == 1));
        shadowOf(rows).populateItems();
        assertEquals("Garden", ((TextView) rows.getChildAt(0).findViewById(R.id.listview_item_name)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.activity_cameras__empty_list_placeholder_layout).getVisibility());
    }

    @Test
    public void aRowClickConnectsToTheCameraAndOpensItsView() throws Exception {
        camera = new FakeCamera(FakeCamera.Family.MPEG, "CAM001", "Garden", "admin", "secret").start(0);
        TestHost.addCamera("CAM001", CameraCodec.Foscam_MPEG, "Garden", camera.getPort());
        Intent view = TestHost.playFirstCamera(open().get());
        assertEquals(CameraViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("CAM001", view.getStringExtra("camera_id"));
    }

    @Test
    public void signOutFinishesWithResult3() {
        CamerasListviewActivity list = open().get();
        shadowOf(list).clickMenuItem(R.id.menu_action__cameras__sign_out);
        TestHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(list.isFinishing());
        assertEquals(3, shadowOf(list).getResultCode());
    }
}
