package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.camera.motiondetection.SchedulePickerDialog;
import app.stream.CameraCodec;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class ScheduleSettingsTest {

    private FakeCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void aScheduleSetInTheGridIsSentAsHalfHourBitsPerDay() throws Exception {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        camera = new FakeCamera(FakeCamera.Family.HD, "00626E000004", "Porch", "admin", "secret").start(0);
        TestHost.addCamera("00626E000004", CameraCodec.Foscam_H264, "Porch", camera.getPort());
        TestHost.await(() -> TestHost.app().createConnection("00626E000004") != null);
        Activity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();

        // what the motion detection dialog's schedule button opens
        new SchedulePickerDialog(list, TestHost.app().createConnection("00626E000004"),
                TestHost.app().getSessionResetter().getOrCreateClient("00626E000004")).showDialog();
        Dialog[] shown = new Dialog[1];
        assertTrue(TestHost.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].findViewById(R.id.dialog_camera_settings_hd_schedule__clear_all_button) != null));
        shown[0].findViewById(R.id.dialog_camera_settings_hd_schedule__clear_all_button).performClick();
        assertTrue(TestHost.await(() -> "0".equals(camera.getSetting("schedule0")) && "0".equals(camera.getSetting("schedule6"))));

        // Monday 00:30-01:00 is the second half hour of the first day
        shown[0].findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h00_c1_imagebutton).performClick();
        assertTrue(TestHost.await(() -> "2".equals(camera.getSetting("schedule0"))));
    }
}
