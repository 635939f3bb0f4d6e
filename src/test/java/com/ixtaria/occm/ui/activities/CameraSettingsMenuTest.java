package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.Switch;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.camera.motiondetection.SchedulePickerDialog;
import app.stream.CameraCodec;
import fakecamera.FakeCamera;

/** The settings menu of an HD camera's row, and the dialogs that it opens against the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsMenuTest {

    private FakeCamera camera;
    private CamerasListviewActivity list;

    @Before
    public void setUp() throws Exception {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        camera = new FakeCamera(FakeCamera.Family.HD, "00626E000004", "Porch", "admin", "secret").start(0);
        TestHost.addCamera("00626E000004", CameraCodec.Foscam_H264, "Porch", camera.getPort());
        TestHost.await(() -> TestHost.app().createConnection("00626E000004") != null);
        list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        TestHost.unbindLocalService();
    }

    /** The row's settings button, "Camera settings", then the item; returns the dialog holding the view. */
    private Dialog openFromMenu(int item, int view) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        TestHost.onlyRow(list).findViewById(R.id.listview_item_settings_button).performClick();
        TestHost.choosePopupMenuItem(list.getString(R.string.menu__camera_settings__in_camera));
        TestHost.choosePopupMenuItem(list.getString(item));
        return shownWith(before, view);
    }

    private static Dialog shownWith(Dialog before, int view) throws InterruptedException {
        Dialog[] shown = new Dialog[1];
        assertTrue(TestHost.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before
                && shown[0].isShowing() && shown[0].findViewById(view) != null));
        return shown[0];
    }

    @Test
    public void anImageValueSetInItsDialogReachesTheCameraAndReadsBack() throws Exception {
        Dialog image = openFromMenu(R.string.menu__camera_settings__image, R.id.dialog_camera_settings_hd_image__brightness_bar);
        SeekBar brightness = image.findViewById(R.id.dialog_camera_settings_hd_image__brightness_bar);
        brightness.setProgress(70);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertTrue(TestHost.await(() -> "70".equals(camera.getSetting("brightness"))));
        image.dismiss();

        image = openFromMenu(R.string.menu__camera_settings__image, R.id.dialog_camera_settings_hd_image__brightness_bar);
        assertEquals(70, ((SeekBar) image.findViewById(R.id.dialog_camera_settings_hd_image__brightness_bar)).getProgress());
    }

    /** UPnP (the router's port forwarding) is changed only through the camera's LAN address. */
    @Test
    public void upnpIsSwitchedOnOnlyThroughTheLanAddress() throws Exception {
        Dialog upnp = openFromMenu(R.string.menu__camera_settings__upnp, R.id.dialog_camera_settings_common_upnp__upnp_switch);
        Switch enabled = upnp.findViewById(R.id.dialog_camera_settings_common_upnp__upnp_switch);
        assertFalse(enabled.isChecked());
        enabled.performClick();
        // the notice before enabling: OK goes on
        TestHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(list.getString(R.string.dialog_settings_upnp__disable_not_allowed_with_external_address),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", camera.getSetting("upnp"));
        upnp.dismiss();

        TestHost.app().getConnectionFactory().setSecondaryAddress("00626E000004", new Address("127.0.0.1", camera.getPort()));
        TestHost.idle();
        upnp = openFromMenu(R.string.menu__camera_settings__upnp, R.id.dialog_camera_settings_common_upnp__upnp_switch);
        upnp.findViewById(R.id.dialog_camera_settings_common_upnp__upnp_switch).performClick();
        TestHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.await(() -> "1".equals(camera.getSetting("upnp"))));
    }

    @Test
    public void aScheduleSetInTheGridIsSentAsHalfHourBitsPerDay() throws Exception {
        // what the motion detection dialog's schedule button opens
        new SchedulePickerDialog(list, TestHost.app().createConnection("00626E000004"),
                TestHost.app().getSessionResetter().getOrCreateClient("00626E000004")).showDialog();
        Dialog grid = shownWith(null, R.id.dialog_camera_settings_hd_schedule__clear_all_button);
        grid.findViewById(R.id.dialog_camera_settings_hd_schedule__clear_all_button).performClick();
        assertTrue(TestHost.await(() -> "0".equals(camera.getSetting("schedule0")) && "0".equals(camera.getSetting("schedule6"))));

        // Monday 00:30-01:00 is the second half hour of the first day
        grid.findViewById(R.id.dialog_camera_settings_hd_schedule__d1_h00_c1_imagebutton).performClick();
        assertTrue(TestHost.await(() -> "2".equals(camera.getSetting("schedule0"))));
    }
}
