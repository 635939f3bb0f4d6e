package camera.probe.model;

/**
 * Returned by testSmtp; the text starts null.
 */
public class NullableText {
    public String text = null;
}
