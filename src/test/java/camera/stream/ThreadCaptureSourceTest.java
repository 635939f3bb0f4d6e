package camera.stream;

import static org.junit.Assert.assertTrue;

import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.probe.RawResponse;
import com.ixtaria.occm.TestHost;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadCaptureSourceTest {

    /**
     * SetupNameActivity stops its capture on pause and starts it again on resume. A stop that
     * comes while a snapshot is on its way ends that poll once the snapshot arrives, and the new
     * poll stays the running one. A stop before any start does nothing.
     */
    @Test
    public void aRestartWhileASnapshotIsOnItsWayEndsTheOldPoll() throws Exception {
        new ThreadCaptureSource().stop();

        // the camera answers its first snapshot at once, and holds the later ones until answer
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch held = new CountDownLatch(1), answer = new CountDownLatch(1);
        HttpServer camera = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 16);
        camera.setExecutor(Executors.newCachedThreadPool());
        camera.createContext("/", exchange -> {
            if (requests.incrementAndGet() > 1) {
                held.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            exchange.close();
        });
        camera.start();
        ThreadCaptureSource capture = new ThreadCaptureSource();
        try {
            StreamInfo info = new StreamInfo(CameraCodec.Foscam_MPEG, "127.0.0.1", camera.getAddress().getPort(), "admin", "");
            // one listener for both starts, as SetupNameActivity hands in its own each time
            Thread[] first = new Thread[1];
            CaptureSource.CaptureListener frames = new CaptureSource.CaptureListener() {
                @Override
                public void onPacket(RawResponse packet) {
                    if (first[0] == null) {
                        first[0] = Thread.currentThread();
                    }
                }

                @Override
                public void onConnectionChanged(boolean isConnected) {
                }
            };
            capture.startCapture(info, null, frames);
            assertTrue(held.await(10, TimeUnit.SECONDS));
            capture.stop();
            capture.startCapture(info, null, frames);
            answer.countDown();
            assertTrue(TestHost.await(() -> !first[0].isAlive()));
            assertTrue(capture.isRunning());
        } finally {
            capture.stop();
            camera.stop(0);
        }
    }
}
