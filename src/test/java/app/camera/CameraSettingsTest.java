package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.camera.adapter.CameraAdapter;
import app.camera.impl2.CameraController;
import app.camera.model.MailServerSettings;
import app.camera.model.SecurityMode;
import app.camera.model2.EmailSettings;
import app.camera.model2.TestMailResult;
import app.camera.model2.VideoSettings;
import app.stream.CameraCodec;
import app.stream.StreamInfo;
import camera.probe.error.QuotaException;
import fakecamera.FakeCamera;
import net.jalvovia.OkHttpFetcher;

import java.net.ServerSocket;

import org.junit.Test;

/** Settings written through the family's settings API reach the camera and read back; mail tests report the camera's answer. */
public class CameraSettingsTest {

    @Test
    public void mpegVideoAndMailSettings() throws Exception {
        FakeCamera camera = new FakeCamera(FakeCamera.Family.MPEG, "00626E4A1B2C", "Garden", "admin", "").start(0);
        try (ServerSocket mailServer = new ServerSocket(0)) {
            CameraAdapter adapter = new CameraAdapter(new StreamInfo(CameraCodec.Foscam_MPEG, "127.0.0.1", camera.getPort(), "admin", ""), new OkHttpFetcher());

            adapter.setBrightness(56);
            adapter.setFlipMirror(true, false);
            VideoSettings video = adapter.getVideoSettings();
            assertEquals(25, video.brightness);
            assertTrue(video.flipVertical);
            assertFalse(video.flipHorizontal);

            EmailSettings mail = new EmailSettings();
            mail.host = "127.0.0.1";
            mail.port = mailServer.getLocalPort();
            mail.sender = "cam@example.invalid";
            mail.recipient = "me@example.invalid";
            adapter.setMailSettings(mail);
            assertEquals("me@example.invalid", adapter.getMailSettings().recipient);
            assertEquals(TestMailResult.Succeeded, adapter.testMail());

            mailServer.close();
            assertEquals(TestMailResult.ConnectionFailure, adapter.testMail());
        } finally {
            camera.stop();
        }
    }

    @Test
    public void hdMailSettingsAndTest() throws Exception {
        FakeCamera camera = new FakeCamera(FakeCamera.Family.HD, "C4D6553F0A11", "Hall", "admin", "secret").start(0);
        try (ServerSocket mailServer = new ServerSocket(0)) {
            CameraController controller = new CameraController(new StreamInfo(CameraCodec.Foscam_H264, "127.0.0.1", camera.getPort(), "admin", "secret"), new OkHttpFetcher());

            MailServerSettings mail = controller.getMailSettings();
            mail.enabled = true;
            mail.host = "127.0.0.1";
            mail.port = mailServer.getLocalPort();
            mail.security = SecurityMode.fromCode(0);
            mail.senderAddress = "cam@example.invalid";
            mail.recipient1 = "me@example.invalid";
            mail.recipient2 = "you@example.invalid";
            controller.setMailSettings(mail);

            MailServerSettings stored = controller.getMailSettings();
            assertTrue(stored.enabled);
            assertEquals(mailServer.getLocalPort(), stored.port);
            assertEquals("you@example.invalid", stored.recipient2);
            assertEquals("me@example.invalid,you@example.invalid", camera.getSetting("smtp.reciever"));

            controller.testMail(stored);
            mailServer.close();
            try {
                controller.testMail(stored);
                fail("a mail test that cannot reach the server must fail");
            } catch (QuotaException expected) {
            }
        } finally {
            camera.stop();
        }
    }
}
