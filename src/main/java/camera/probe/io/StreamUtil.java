package camera.probe.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stream utility helpers
 */
public class StreamUtil {

    private static final int BUFFER_SIZE = 16 * 1024;  // 16KB

    /**
     * Reads to end of stream. On any read error it returns the bytes gathered so far, so an empty
     * array can mean no data or an early failure. The stream is not closed here.
     */
    public static byte[] readStream(InputStream input) {
        byte[] chunk = new byte[BUFFER_SIZE];
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        try {
            while (true) {
                int bytesRead = input.read(chunk, 0, chunk.length);
                if (bytesRead == -1) {
                    break;
                }
                result.write(chunk, 0, bytesRead);
            }
        } catch (Exception e) {
            // Stop reading on error and return what was read so far
        }
        return result.toByteArray();
    }
}
