/*
 * Contract for decoding camera frames, from probe responses or stream packets, into per-device
 * bitmaps, with a per-device sample size and listeners told of each decoded bitmap.
 */
package app.camera.view;

import android.graphics.Bitmap;

import app.media.MediaPacket;
import camera.probe.RawResponse;

public interface ImageLoader {
    public interface Listener {
        void onImageDecoded(String deviceId, Bitmap bitmap);
    }

    void setSampleSize(String deviceId, int sampleSize);
    void loadFromData(String deviceId, RawResponse response);
    void loadFromStream(String deviceId, MediaPacket packet);
    void addListener(Listener listener);
    void removeListener(Listener listener);
}
