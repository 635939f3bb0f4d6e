/*
 * Contract for querying connectivity: the coarse state, which networks are connected, and the
 * Wi-Fi name.
 */
package app.device.util;

public interface NetworkStatus {
    public enum ConnectionType { None, Wifi, Mobile, WifiAndMobile };
    public enum ConnectionState { NoConnection, Connecting, Connected };

    boolean isMobile();
    boolean isConnected();

    String getWifiSsid();

    ConnectionState getState();
    ConnectionType getType();

}
