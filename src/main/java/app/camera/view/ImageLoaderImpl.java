/*
 * Decodes camera frame bytes into bitmaps away from the caller's thread. Both load methods drop
 * empty payloads and push the rest onto a QueueExecutor, whose single worker hands each request to
 * onDecoded. That method decodes the frame, stores the result as the device's cached bitmap and
 * notifies every listener on that worker thread. The cached bitmap becomes the target of the
 * device's next decode, and a sample size given to setSampleSize applies from the next decode on.
 */
package app.camera.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media.MediaPacket;
import camera.probe.RawResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoaderImpl implements ImageLoader {
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Must stay above decodeQueue: field initializers run in order, and the queue is built with
     * this consumer, which would otherwise still be null.
     */
    private final Queue.Consumer<DecodeRequest> decodeConsumer = createDecodeConsumer();
    private final Queue<DecodeRequest> decodeQueue = new QueueExecutor<>(decodeConsumer, "__bitmap_decoder");
    /**
     * Holds the last decoded bitmap per device id; decode uses it as the memory for that device's
     * next frame.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Devices absent from this map decode at full size (1).
     */
    private final Map<String, Integer> sampleSizes = new HashMap<>();

    class DecodeRequest {
        String key;
        byte[] data;

        DecodeRequest(String key, byte[] data) {
            this.key = key;
            this.data = data;
        }
    }

    /**
     * Called on the decoder thread with the listeners lock held, so add and remove calls from
     * other threads wait until every listener has returned.
     */
    private void notifyListeners(String deviceId, Bitmap bitmap) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onImageDecoded(deviceId, bitmap);
            }
        }
    }

    private Queue.Consumer<DecodeRequest> createDecodeConsumer() {
        return new Queue.Consumer<DecodeRequest>() {
            @Override
            public void consume(DecodeRequest item) {
                onDecoded(item);
            }
        };
    }

    /**
     * Returns null on any exception, so a corrupt frame is dropped: onDecoded then leaves the
     * cache unchanged and notifies no one.
     */
    private Bitmap decode(String deviceId, byte[] data) {
        int dataLength = data.length;
        final String prefix = logPrefix(deviceId);

        String msg = prefix + "decode: " + StringFormatter.formatSize(data.length);
        try {
            Bitmap bitmap = null;
            synchronized (bitmapCache) {
                bitmap = bitmapCache.get(deviceId);
            }

            if (bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // Mutable, so that the next frames can be decoded into it (inBitmap).
                options.inMutable = true;
                // With a sample size of 2, a 1280x720 frame decodes to 640x360, a quarter of the
                // pixels.
                options.inSampleSize = sampleSizeFor(deviceId);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                // Reuse the previously decoded bitmap's memory for this device
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inBitmap makes the decoder write into the cached bitmap. A listener still
                // holding it sees its pixels replaced. If the frame cannot fit, it is decoded
                // into a new bitmap instead.
                options.inBitmap = bitmap;
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSizeFor(deviceId);
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (IllegalArgumentException ex) {
                    options.inBitmap = null;
                    options.inMutable = true;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
            }

            msg = prefix + "output: " + StringFormatter.formatSize(bitmap.getByteCount());
            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The bitmap is cached before listeners hear of it, so the next frame of the same device
     * decodes into it.
     */
    private void onDecoded(DecodeRequest item) {
        String deviceId = item.key;
        byte[] data = item.data;
        int size = item.data.length;

        Bitmap bitmap = decode(item.key, item.data);
        if (bitmap != null) {
            synchronized (bitmapCache) {
                bitmapCache.put(item.key, bitmap);
            }

            notifyListeners(item.key, bitmap);
        }
    }

    private String logPrefix(String deviceId) {
        return "[ " + deviceId + " ] ";
    }

    private int sampleSizeFor(String deviceId) {
        synchronized (sampleSizes) {
            Integer value = sampleSizes.get(deviceId);
            return value == null ? 1 : value;
        }
    }

    /**
     * Only stores the value; frames already queued pick it up too, since decode reads the size
     * when it runs.
     */
    @Override
    public void setSampleSize(String deviceId, int sampleSize) {
        String log = logPrefix(deviceId) + "set sample size: " + sampleSize;

        synchronized (sampleSizes) {
            sampleSizes.put(deviceId, sampleSize);
        }
    }

    @Override
    public void loadFromData(String deviceId, RawResponse response) {
        byte[] data = response.data;
        byte[] payload = response.data;

        // A zero-length body is ignored and nothing is queued.
        if (payload.length != 0) {
            decodeQueue.add(new DecodeRequest(deviceId, payload));
        }
    }

    @Override
    public void loadFromStream(String deviceId, MediaPacket coded) {
        byte[] payload = coded.payload;
        if (payload.length != 0) {
            decodeQueue.add(new DecodeRequest(deviceId, payload));
        }
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per frame.
     */
    @Override
    public synchronized void addListener(Listener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener) == false) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public synchronized void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
