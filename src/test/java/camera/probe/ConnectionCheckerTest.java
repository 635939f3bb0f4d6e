package camera.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.stream.CameraCodec;
import app.stream.StreamInfo;
import fakecamera.FakeCamera;
import net.jalvovia.OkHttpFetcher;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionCheckerTest {
    private FakeCamera mpeg;
    private FakeCamera hd;

    @Before
    public void startCameras() throws Exception {
        mpeg = new FakeCamera(FakeCamera.Family.MPEG, "00626E4A1B2C", "Garden", "admin", "").start(0);
        hd = new FakeCamera(FakeCamera.Family.HD, "C4D6553F0A11", "Hall", "admin", "secret").start(0);
    }

    @After
    public void stopCameras() {
        mpeg.stop();
        hd.stop();
    }

    @Test
    public void typeProbeTellsTheFamiliesApart() throws Exception {
        OkHttpFetcher fetcher = new OkHttpFetcher();
        assertEquals(CameraCodec.Foscam_MPEG, ConnectionChecker.detectCameraType("127.0.0.1", mpeg.getPort(), fetcher));
        assertEquals(CameraCodec.Foscam_H264, ConnectionChecker.detectCameraType("127.0.0.1", hd.getPort(), fetcher));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(CameraCodec.Unknown, ConnectionChecker.detectCameraType("127.0.0.1", closedPort, fetcher));
    }

    @Test
    public void connectionNeedsTheRightTypeAndCredentials() {
        OkHttpFetcher fetcher = new OkHttpFetcher();
        assertTrue(ConnectionChecker.checkConnection(new StreamInfo(CameraCodec.Foscam_MPEG, "127.0.0.1", mpeg.getPort(), "admin", ""), fetcher));
        assertTrue(ConnectionChecker.checkConnection(new StreamInfo(CameraCodec.Foscam_H264, "127.0.0.1", hd.getPort(), "admin", "secret"), fetcher));

        assertFalse(ConnectionChecker.checkConnection(new StreamInfo(CameraCodec.Foscam_MPEG, "127.0.0.1", mpeg.getPort(), "admin", "wrong"), fetcher));
        assertFalse(ConnectionChecker.checkConnection(new StreamInfo(CameraCodec.Foscam_H264, "127.0.0.1", hd.getPort(), "admin", "wrong"), fetcher));
        assertFalse(ConnectionChecker.checkConnection(new StreamInfo(CameraCodec.Foscam_H264, "127.0.0.1", mpeg.getPort(), "admin", ""), fetcher));
    }
}
