package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaria.occm.TestHost;
import com.ixtaria.occm.core.service.camera.MediaClientManager;
import com.ixtaria.xfoscamviewerdemo.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ixtaria.mpegcamlib.IpcamJni;

import app.camera.notify.MailSettingsDialog;
import app.media.MediaClient;
import app.camera.notify.VideoSettingsDialog;
import app.stream.CameraCodec;
import app.stream.StreamType;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    private FakeCamera camera;

    @Before
    public void setUp() throws Exception {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        camera = new FakeCamera(FakeCamera.Family.MPEG, "CAM001", "Garden", "admin", "secret").start(0);
        TestHost.addCamera("CAM001", CameraCodec.Foscam_MPEG, "Garden", camera.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // the streaming library holds one connection per process: the next test's view needs it
        TestHost.app().getLocalService().getCameraStore().deleteMediaClient("CAM001");
        TestHost.await(() -> !IpcamJni.checkIsConnected());
        camera.stop();
        TestHost.unbindLocalService();
    }

    /** Opens the camera view the way the list does: a row's play button and its connect flow. */
    private CameraViewActivity open() throws Exception {
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        return Robolectric.buildActivity(CameraViewActivity.class, TestHost.playFirstCamera(list)).setup().get();
    }

    /** What a user sees, in native graphics as on a phone: the camera's picture, video on, its frames counted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheCamerasPictureAndConnectedStateAndMovesIt() throws Exception {
        CameraViewActivity view = open();
        ImageView image = view.findViewById(R.id.imageview);
        TextView state = view.findViewById(R.id.camera_connection_state_textview);
        TextView video = view.findViewById(R.id.camera_video_state_textview);
        TextView fps = view.findViewById(R.id.camera_video_fps_textview);
        assertTrue(TestHost.await(() -> image.isShown() && ((BitmapDrawable) image.getDrawable()).getBitmap() != null));
        int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(160, 120);
        int color = camera.serial.hashCode(); // FakeCamera paints its snapshots in this colour
        for (int shift = 0; shift <= 16; shift += 8) { // the camera's plain colour, through JPEG
            assertEquals(color >> shift & 0xFF, pixel >> shift & 0xFF, 4);
        }
        assertTrue(TestHost.await(() -> state.getText().toString().equals("Connected") && video.getText().toString().equals("On")
                && fps.getText().toString().matches("[1-9][0-9.]* fps")));

        view.findViewById(R.id.button__up).performClick();
        assertTrue(TestHost.await(() -> camera.getCommands().contains("0")));
    }

    @Test
    public void aSnapshotIsSavedAsAJpegFile() throws Exception {
        CameraViewActivity view = open();
        ImageView image = view.findViewById(R.id.imageview);
        assertTrue(TestHost.await(() -> image.getDrawable() != null));
        view.mUI_snapshotButton.performClick();

        File[] saved = view.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("CAM001_") && saved[0].getName().endsWith(".jpg"));
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(2, in.read(start));
        }
        assertEquals((byte) 0xFF, start[0]);
        assertEquals((byte) 0xD8, start[1]);
    }

    /** With the "direct connection" preference off the view takes the HTTP client, which polls snapshots. */
    @Test
    public void withoutDirectConnectionThePictureComesOverHttp() throws Exception {
        TestHost.app().getAppSettings().setDirectConnectionEnabled(false);
        CameraViewActivity view = open();
        ImageView image = view.findViewById(R.id.imageview);
        assertTrue(TestHost.await(() -> image.getDrawable() != null));
        // the socket client would report a stream
        assertNotEquals(StreamType.Stream, TestHost.app().getLocalService().getCameraStore().getAddressState("CAM001"));
    }

    /** A swipe to the left on the picture pans the camera as its right button does, and the release stops it. */
    @Test
    public void aSwipeOnThePictureMovesTheCamera() throws Exception {
        CameraViewActivity view = open();
        view.mUI_rightButton.performClick();
        assertTrue(TestHost.await(() -> camera.getCommands().size() == 1));
        String right = camera.getCommands().get(0);
        ImageView image = view.findViewById(R.id.imageview);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertTrue(TestHost.await(() -> camera.getCommands().size() == 2));
        assertEquals(right, camera.getCommands().get(1));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        view.mUI_stopButton.performClick();
        assertTrue(TestHost.await(() -> camera.getCommands().size() == 4));
        assertEquals(camera.getCommands().get(3), camera.getCommands().get(2));
    }

    /** The sound button plays the camera's sound (PCM from the streaming library); a second click stops it. */
    @Test
    public void theSoundButtonPlaysTheCamerasSoundAndStopsIt() throws Exception {
        CameraViewActivity view = open();
        assertTrue(TestHost.await(() -> view.mUI_playVideoStatusTextview.getText().toString().equals("On")));
        view.mUI_toggleAudioButton.performClick();
        assertTrue(TestHost.await(() -> view.mUI_playAudioStatusTextview.getText().toString().equals("On")));
        view.mUI_toggleAudioButton.performClick();
        assertTrue(TestHost.await(() -> view.mUI_playAudioStatusTextview.getText().toString().equals("Off")));
    }

    /** With the microphone allowed, the talk button talks to the camera and a second press stops it (the button reads the talk state). */
    @Test
    public void theTalkButtonTalksAndStopsTalking() throws Exception {
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CameraViewActivity view = open();
        MediaClientManager store = TestHost.app().getLocalService().getCameraStore();
        assertTrue(TestHost.await(() -> view.mUI_playVideoStatusTextview.getText().toString().equals("On")));
        view.mUI_toggleTalkButton.performClick();
        assertTrue(TestHost.await(() -> store.getTalkState("CAM001") == MediaClient.TalkState.On));
        view.mUI_toggleTalkButton.performClick();
        assertTrue(TestHost.await(() -> store.getTalkState("CAM001") == MediaClient.TalkState.Off));
    }

    /** Where baby monitor is supported, its button switches the mode on (after its two questions) and back off. */
    @Test
    public void theBabyMonitorButtonSwitchesTheModeOnAndOff() throws Exception {
        TestHost.app().getAppSettings().setBabyMonitorSupported(true);
        CameraViewActivity view = open();
        view.mUI_toggleBabyMonitorModeButton.performClick();
        for (int question = 0; question < 2; question++) { // the confirmation, then the disclaimer
            AlertDialog[] shown = new AlertDialog[1];
            assertTrue(TestHost.await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0].isShowing()));
            shown[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestHost.idle();
        }
        assertTrue(TestHost.await(() -> TestHost.app().getSettings().getBabyMonitorModeEnabled()));
        assertEquals("CAM001", TestHost.app().getSettings().getBabyMonitorCameraId());
        assertEquals(1f, view.mUI_toggleBabyMonitorModeButton.getAlpha(), 0);

        view.mUI_toggleBabyMonitorModeButton.performClick();
        TestHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(!TestHost.app().getSettings().getBabyMonitorModeEnabled());
        assertTrue(view.mUI_toggleBabyMonitorModeButton.getAlpha() < 1f);
    }

    @Test
    public void signOutFinishesWithResult52() throws Exception {
        CameraViewActivity view = open();
        shadowOf(view).clickMenuItem(R.id.menu_action__camera_view__sign_out);
        TestHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(view.isFinishing());
        assertEquals(52, shadowOf(view).getResultCode());
    }

    @Test
    public void aVideoSettingChangedInItsDialogReachesTheCamera() throws Exception {
        CameraViewActivity view = open();
        // what the settings menu's "Video" item opens once the camera's address is loaded
        new VideoSettingsDialog(view, TestHost.app().createConnection("CAM001"),
                TestHost.app().getSessionResetter().getOrCreateClient("CAM001")).showVideoDialog(0);
        Dialog[] shown = new Dialog[1];
        assertTrue(TestHost.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].findViewById(R.id.dialog_camera_settings_mpeg_video__flip_switch) != null));
        shown[0].findViewById(R.id.dialog_camera_settings_mpeg_video__flip_switch).performClick();
        assertTrue(TestHost.await(() -> "1".equals(camera.getSetting("flip"))));
    }

    @Test
    public void theMailTestReportsTheCamerasAnswer() throws Exception {
        CameraViewActivity view = open();
        // what the settings menu's "Mail" item opens for an MPEG camera
        new MailSettingsDialog(view, TestHost.app().createConnection("CAM001"),
                TestHost.app().getSessionResetter().getOrCreateClient("CAM001")).show();
        Dialog[] shown = new Dialog[1];
        assertTrue(TestHost.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].findViewById(R.id.dialog_camera_settings_mpeg_mail__test_button) != null));
        Dialog mail = shown[0];
        // a port that is no number is sent as 0
        ((EditText) mail.findViewById(R.id.dialog_camera_settings_mpeg_mail__smtp_port_edittext)).setText("25x");
        assertTrue(TestHost.await(() -> "0".equals(camera.getSetting("mail_port"))));
        // an SMTP server the camera can reach: here, the camera's own port
        String port = Integer.toString(camera.getPort());
        ((EditText) mail.findViewById(R.id.dialog_camera_settings_mpeg_mail__smtp_port_edittext)).setText(port);
        assertTrue(TestHost.await(() -> port.equals(camera.getSetting("mail_port"))));
        // the dialog keeps the server address in its first field (CameraAdapter's EmailSettings.host)
        ((EditText) mail.findViewById(R.id.dialog_camera_settings_mpeg_mail__sender)).setText("127.0.0.1");
        assertTrue(TestHost.await(() -> "127.0.0.1".equals(camera.getSetting("mail_svr"))));

        mail.findViewById(R.id.dialog_camera_settings_mpeg_mail__test_button).performClick();
        String succeeded = view.getString(R.string.dialog_mail_settings__succeeded_to_sent_test_email);
        assertTrue(TestHost.await(() -> ShadowDialog.getLatestDialog() != mail && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(succeeded)));
    }
}
