/*
 * Holds the response bytes in data, with a count kept separately in length.
 */
package camera.probe;

public class RawResponse {
    public byte[] data;
    public int length;
}
