package app.media.decoder;

import app.device.util.Size;

import java.util.List;

/**
 * A decoder accepts encoded chunks through offer only while its state is Ready.
 */
public interface Decoder {

    enum State {
        Uninitialized,
        Ready,
        Error
    }

    interface Listener {
        void onStateChanged(State state);
        void onSizeChanged(Size size);
    }

    void init();
    List<byte[]> offer(byte[] data);
    State getState();
    void stop();
}
