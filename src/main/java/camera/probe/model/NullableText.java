package camera.probe.model;

/**
 * Returned by executeCommand; the text starts null.
 */
public class NullableText {
    public String text = null;
}
