/*
 * Builds one touch handler per camera. For each device with a known address, it creates a
 * PtzGestureHandler bound to that camera's endpoint and to a fetcher from the client registry, and
 * pairs it with a touch listener. The listener detects double taps for the constructor-supplied
 * callback and forwards every event to the gesture handler, which turns drags into pan-tilt
 * commands.
 */
package app.camera.view;

import android.view.MotionEvent;
import android.view.View;

import app.stream.StreamInfo;
import com.ixtaria.occm.core.camera.model.CameraConfig;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.ixtaria.occm.core.service.address.AddressStore;
import com.ixtaria.occm.core.support.ClientRegistry;

import java.util.ArrayList;
import java.util.List;

public class GestureOverlayManager {

    public interface OnDoubleTapListener {
        void onDoubleTap(CameraConfig device);
    }

    List<OverlayItem> overlays = null;
    private ClientRegistry tileSource;
    private AddressStore addressResolver;
    private OnDoubleTapListener doubleTapListener;

    public GestureOverlayManager(AddressStore addressResolver,
                                 ClientRegistry tileSource,
                                 OnDoubleTapListener doubleTapListener) {
        this.tileSource = tileSource;
        this.addressResolver = addressResolver;
        this.doubleTapListener = doubleTapListener;
        this.overlays = new ArrayList<>();
    }

    private class OverlayItem {

        public OverlayItem(PtzGestureHandler manager, View.OnTouchListener onTouchListener) {

        }
    }


    /**
     * Synchronized so concurrent calls append to the shared list one at a time; addOverlays takes
     * no lock and relies on this.
     */
    public synchronized void addOverlay(CameraConfig device, StreamInfo sourceInfo) {
        PtzGestureHandler manager = new PtzGestureHandler(device, sourceInfo, tileSource.getOrCreateClient(device.id));

        overlays.add(new OverlayItem(manager,
                new View.OnTouchListener() {

                    // Each listener keeps its own state, so double-tap timing is tracked per
                    // camera; starting at 0 makes the first press a single tap.
                    long last_click_time = 0L;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                            long now_time = System.currentTimeMillis();
                            long between_time = now_time - last_click_time;

                            // Two presses within 400 ms count as a double tap
                            if (between_time < 400) {
                                doubleTapListener.onDoubleTap(device);
                            } else {
                                // The timestamp moves only on a single tap, so presses at 0, 300
                                // and 350 ms give two double taps, while a press at 600 ms instead
                                // restarts the window.
                                last_click_time = now_time;
                            }
                        }

                        // Every event reaches the gesture handler, double-tap presses included,
                        // and returning true claims the gesture so the later move and up events
                        // arrive here too.
                        manager.onTouchEvent(motionEvent);

                        return true;}
                }));
    }

    public void addOverlays(List<CameraConfig> devices) {
        for (CameraConfig device :  devices)    {
            Address address = addressResolver.getAddress(device.id);
            // Devices whose address is not known get no overlay.
            if (address == null) {
                continue;
            }

            StreamInfo endpoint = device.getEndpoint(address);
            addOverlay(device, endpoint);
        }
    }
}
