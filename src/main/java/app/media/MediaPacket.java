/*
 * Carries one payload and its presentation time, -1 until set.
 */
package app.media;

public class MediaPacket {

    public long presentationTime = -1;
    public byte[] payload = null;

    @Override
    public String toString() {
        return "";
    }
}
