package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.camera.ptz.PtzDirection;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.probe.RawResponse;
import camera.probe.error.ProbeException;
import fakecamera.FakeCamera;
import net.jalvovia.OkHttpFetcher;
import util.bool.TriState;

import org.junit.Test;

/** The device operations the service and the camera view use, through CameraFactory, on both families. */
public class CameraDeviceTest {

    private void serialSnapshotMotionAndMove(FakeCamera.Family family, CameraCodec codec, String moveUpCommand) throws Exception {
        FakeCamera camera = new FakeCamera(family, "FAKECAM00001", "Porch", "admin", "pw").start(0);
        try {
            CameraDevice device = CameraFactory.create(new StreamInfo(codec, "127.0.0.1", camera.getPort(), "admin", "pw"), new OkHttpFetcher());

            assertEquals("FAKECAM00001", device.getSerialNumber());

            RawResponse picture = device.getSnapshot();
            assertTrue(picture.length > 100);
            assertEquals((byte) 0xFF, picture.data[0]);
            assertEquals((byte) 0xD8, picture.data[1]);

            assertEquals(TriState.False, device.getMotionArmed());
            device.setMotionArmed(true);
            assertEquals(TriState.True, device.getMotionArmed());

            device.move(PtzDirection.Up);
            assertEquals(moveUpCommand, camera.getCommands().get(0));

            device.setStreamInfo(new StreamInfo(codec, "127.0.0.1", camera.getPort(), "admin", "wrong"));
            try {
                device.getSerialNumber();
                fail("a wrong password must be refused");
            } catch (ProbeException expected) {
            }
        } finally {
            camera.stop();
        }
    }

    @Test
    public void mpegCamera() throws Exception {
        serialSnapshotMotionAndMove(FakeCamera.Family.MPEG, CameraCodec.Foscam_MPEG, "0");
    }

    @Test
    public void hdCamera() throws Exception {
        serialSnapshotMotionAndMove(FakeCamera.Family.HD, CameraCodec.Foscam_H264, "ptzMoveUp");
    }
}
