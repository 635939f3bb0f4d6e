package camera.probe.io;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes values for the query strings of camera URLs (UTF-8; a space becomes %20). Null
 * becomes "".
 */
public class UrlCodec {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
