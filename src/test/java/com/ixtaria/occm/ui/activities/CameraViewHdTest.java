package com.ixtaria.occm.ui.activities;

import static org.junit.Assert.assertTrue;

import com.ixtaria.lib_ipcam_stream_live555.Live555Jni;
import com.ixtaria.occm.TestHost;
import com.ixtaria.xfoscamviewerdemo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import app.stream.CameraCodec;
import fakecamera.FakeCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraViewHdTest {

    private FakeCamera camera;

    @After
    public void tearDown() throws Exception {
        TestHost.app().getLocalService().getCameraStore().deleteMediaClient("00626E000009");
        TestHost.await(() -> !Live555Jni.isPlayingOrTryingTo());
        camera.stop();
        TestHost.unbindLocalService();
    }

    /** Opens the view of an HD camera as the list does (no talk notice for an HD camera). */
    private CameraViewActivity open() throws Exception {
        TestHost.bindLocalService();
        TestHost.signIn("owner@example.invalid");
        camera = new FakeCamera(FakeCamera.Family.HD, "00626E000009", "Porch", "admin", "secret").start(0);
        TestHost.addCamera("00626E000009", CameraCodec.Foscam_H264, "Porch", camera.getPort());
        CamerasListviewActivity list = Robolectric.buildActivity(CamerasListviewActivity.class).setup().get();
        TestHost.onlyRow(list).findViewById(R.id.listview_item_play_button).performClick();
        return Robolectric.buildActivity(CameraViewActivity.class, TestHost.cameraViewOpenedBy(list)).setup().get();
    }

    /** An HD camera's view plays its RTSP stream (H.264 through Live555StreamClient): connected, video on. */
    @Test
    public void anHdCamerasViewPlaysItsStream() throws Exception {
        CameraViewActivity view = open();
        assertTrue(TestHost.await(() -> view.mUI_connectionStatusTextview.getText().toString().equals("Connected")
                && view.mUI_playVideoStatusTextview.getText().toString().equals("On")));
    }

    /** The sound button plays the stream's G.711 sound decoded: the speaker gets the camera's tone (amplitude 8000) as 16-bit samples. */
    @Test
    public void theSoundButtonPlaysTheStreamsSoundDecoded() throws Exception {
        CameraViewActivity view = open();
        int[] peak = new int[1];
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            for (int i = 0; i + 1 < data.length; i += 2) {
                peak[0] = Math.max(peak[0], Math.abs((short) (data[i] & 0xFF | data[i + 1] << 8)));
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            view.mUI_toggleAudioButton.performClick();
            assertTrue(TestHost.await(() -> peak[0] > 7000));
            assertTrue(peak[0] < 8200);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    /** The record button records the stream (the MP4 muxer runs while video is on); its stop button ends it. */
    @Test
    public void theRecordButtonRecordsAndItsStopButtonStops() throws Exception {
        CameraViewActivity view = open();
        assertTrue(TestHost.await(() -> view.mUI_playVideoStatusTextview.getText().toString().equals("On")));
        view.mUI_recButton.performClick();
        assertTrue(TestHost.await(() -> view.mUI_recTextview.getText().toString().equals("On")));
        view.mUI_recStopButton.performClick();
        assertTrue(TestHost.await(() -> view.mUI_recTextview.getText().toString().equals("Off")));
    }
}
