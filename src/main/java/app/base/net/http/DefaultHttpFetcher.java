package app.base.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import camera.probe.io.StreamUtil;
import net.jalvovia.HttpFetcher;

/**
 * Plain GET over HttpURLConnection that keeps the body as bytes, so binary replies such as JPEG
 * snapshots arrive intact. The body is returned whatever the status code; an I/O failure gives
 * null. Timeouts are 8 seconds, as OkHttpFetcher's.
 */
public class DefaultHttpFetcher implements HttpFetcher {
    private static final int TIMEOUT_MILLISECONDS = 8000;

    @Override
    public String fetch(String url) {
        byte[] body = fetchBytes(url);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public byte[] fetchBytes(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLISECONDS);
            connection.setReadTimeout(TIMEOUT_MILLISECONDS);
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return new byte[0];
            }
            try {
                return StreamUtil.readStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
