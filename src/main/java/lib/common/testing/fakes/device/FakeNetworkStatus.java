package lib.common.testing.fakes.device;

import android.content.Context;

import app.device.util.NetworkStatus;

/**
 * Network state set by test automation instead of read from the device: connected over Wi-Fi
 * until a test says otherwise.
 */
public class FakeNetworkStatus implements NetworkStatus {
    private ConnectionState state = ConnectionState.Connected;
    private ConnectionType type = ConnectionType.Wifi;

    public FakeNetworkStatus(Context context) {
    }

    /**
     * Throws unless the app runs with this fake, so test hooks cannot act on the real network.
     */
    public static void verify(NetworkStatus status) {
        if (!(status instanceof FakeNetworkStatus)) {
            throw new IllegalStateException("Not a fake network status: " + status);
        }
    }

    public synchronized void setConnectionState(ConnectionState state) {
        this.state = state;
    }

    public synchronized void setConnectionType(ConnectionType type) {
        this.type = type;
    }

    public synchronized void setNetworkAvailable(boolean available) {
        state = available ? ConnectionState.Connected : ConnectionState.NoConnection;
        type = available ? ConnectionType.Wifi : ConnectionType.None;
    }

    @Override
    public synchronized boolean isMobile() {
        return type == ConnectionType.Mobile || type == ConnectionType.WifiAndMobile;
    }

    @Override
    public synchronized boolean isConnected() {
        return state == ConnectionState.Connected;
    }

    @Override
    public String getWifiSsid() {
        return "";
    }

    @Override
    public synchronized ConnectionState getState() {
        return state;
    }

    @Override
    public synchronized ConnectionType getType() {
        return type;
    }
}
