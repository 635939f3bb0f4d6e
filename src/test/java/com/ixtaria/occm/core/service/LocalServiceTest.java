package com.ixtaria.occm.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.ixtaria.occm.ui.activities.CamerasListviewActivity;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.stream.CameraCodec;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    private FakeCamera camera;
    private FakeCamera.LanRadarResponder radar;

    @After
    public void tearDown() throws Exception {
        // its watchers and notifications would outlive the test
        TestHost.unbindLocalService();
        if (radar != null) {
            TestHost.leaveLan(radar);
        }
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void bootBindsTheService() {
        TestHost.bindLocalService();
        TestHost.app().setLocalService(null); // not bound yet
        TestHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(TestHost.app().getPackageName()));
        TestHost.idle();
        assertNotNull(TestHost.app().getLocalService());
    }

    @Test
    public void aCameraSeenByTheLanRadarIsStoredWithItsLocalAddress() throws Exception {
        camera = new FakeCamera(FakeCamera.Family.MPEG, "00626E000001", "Garden", "admin", "secret").start(0);
        radar = TestHost.joinLanWith(camera);

        assertTrue(TestHost.await(() -> {
            Address address = TestHost.app().getConnectionFactory().getSecondaryAddress("00626E000001");
            return address != null && address.portHttp == camera.getPort();
        }));
    }

    /** A signed-in user's camera in the list, watched by the service with the settings that the program ships. */
    private CamerasListviewActivity watch(FakeCamera.Family family, CameraCodec type) throws Exception {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        camera = new FakeCamera(family, "CAM00" + family.ordinal(), "Garden", "admin", "secret").start(0);
        TestHost.addCamera(camera.serial, type, "Garden", camera.getPort());
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        assertTrue(TestHost.await(() -> TestHost.app().getLocalService().getCloudSync().isActive(camera.serial)));
        return list;
    }

    /** Whether the list's only row shows the view, as the list draws it now. */
    private static boolean shows(CamerasListviewActivity list, int view) {
        return TestHost.firstRow(list).findViewById(view).getVisibility() == View.VISIBLE;
    }

    /** Whether one of the program's notifications shows this text. */
    private static boolean notifies(String text) {
        NotificationManager notifications = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> text.equals(n.extras.getString(Notification.EXTRA_TEXT)));
    }

    /** An HD camera's alarm-state poll times out when it is gone (the MPEG family's never does). */
    @Test
    public void aCameraThatGoesAwayIsShownOfflineAndComesBackOnline() throws Exception {
        CamerasListviewActivity list = watch(FakeCamera.Family.HD, CameraCodec.Foscam_H264);
        int reachable = R.id.listview_item__connection_state__reachable_icon_image;
        int unreachable = R.id.listview_item__connection_state__unreachable_imagebutton;
        // reachable, and its alarm state read: disarmed
        assertTrue(TestHost.await(() -> shows(list, reachable) && shows(list, R.id.listview_item_motion_alarm_state_disarmed_imagebutton)));

        int port = camera.getPort();
        camera.stop();
        assertTrue(TestHost.await(() -> shows(list, unreachable) && !shows(list, reachable)));
        camera.start(port);
        assertTrue(TestHost.await(() -> shows(list, reachable) && !shows(list, unreachable)));
    }

    /** The LAN radar's camera is watched before it is set up; with the credentials set, its row shows it reachable. */
    @Test
    public void aWatchedCameraFoundOnTheLanIsReachableOnceItsCredentialsAreSet() throws Exception {
        camera = new FakeCamera(FakeCamera.Family.MPEG, "00626E000002", "Garden", "admin", "secret").start(0);
        radar = TestHost.joinLanWith(camera);
        assertTrue(TestHost.await(() -> TestHost.app().getLocalService().getCloudSync().isActive(camera.serial)));
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        TestHost.app().getConnectionFactory().setCredentials(camera.serial, new Credentials("admin", "secret"));
        TestHost.app().getConnectionFactory().setEnabled(camera.serial, true);
        assertTrue(TestHost.await(() -> shows(list, R.id.listview_item__connection_state__reachable_icon_image)));
    }

    @Test
    public void aMotionAlarmOnAnArmedCameraRaisesTheNotificationAndIsStoredInTheHistory() throws Exception {
        CamerasListviewActivity list = watch(FakeCamera.Family.MPEG, CameraCodec.Foscam_MPEG);
        shadowOf(list).clickMenuItem(R.id.menu_action__cameras__arm_all);
        assertTrue(TestHost.await(() -> "1".equals(camera.getSetting("alarm_motion_armed"))));

        camera.setMotionAlarm(true);
        assertTrue(TestHost.await(() -> notifies(list.getString(R.string.notifications__one_ongoing_alarm))));
        assertEquals(1, TestHost.app().getProfileStore().getCount());
        assertTrue(TestHost.app().getProfileStore().hasOngoing(camera.serial));
        // while the alarm is ongoing the watcher fetches the camera's pictures, and its row shows them
        assertTrue(TestHost.await(() -> ((BitmapDrawable) ((ImageView) TestHost.firstRow(list).findViewById(R.id.item_list_view__image)).getDrawable()).getBitmap() != null));

        // once the motion ends, the alarm ends and the notification goes back to the watched cameras
        camera.setMotionAlarm(false);
        assertTrue(TestHost.await(() -> notifies(list.getString(R.string.notifications__one_camera_enabled))));
        assertFalse(TestHost.app().getProfileStore().hasOngoing(camera.serial));

        // the armed camera deleted from its row: its alarms go from the history with it
        TestHost.firstRow(list).findViewById(R.id.listview_item_delete_button).performClick();
        TestHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.await(() -> TestHost.app().getProfileStore().getCount() == 0));
    }
}
