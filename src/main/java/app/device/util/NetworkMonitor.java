/*
 * Derives a coarse connection state, a connection type and the Wi-Fi network name from the system
 * connectivity and Wi-Fi services. getState and getType query the connectivity service afresh on
 * every call. The boolean helpers and getWifiSsid build on those two methods, so no result is
 * cached and only the context is stored.
 */
package app.device.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reports the current connection state and type.
 * Android: ACCESS_NETWORK_STATE (android.permission.ACCESS_NETWORK_STATE)
 */
public class NetworkMonitor implements NetworkStatus {
    /**
     * Used for each service lookup; getWifiSsid switches to its application context.
     */
    private Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public boolean isMobile() {
        // True only for Mobile; when Wi-Fi is connected too the type is WifiAndMobile, so this
        // returns false.
        return getType() == ConnectionType.Mobile;
    }

    @Override
    public String getWifiSsid() {
        Context context = this.context.getApplicationContext();
        // Every early exit returns this empty string, never null.
        String defaultSsid = "";
        // isWifi is false when mobile is also connected, so a name is read only when Wi-Fi is the
        // only connected network.
        if (!isWifi()) {
            return defaultSsid;
        }
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return defaultSsid;
        }
        if (!wifiMgr.isWifiEnabled()) {
            return defaultSsid;
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null) {
            return defaultSsid;
        }
        // Maps the supplicant state to a detailed state; a name is returned only for a finished
        // link or one still obtaining an address.
        DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
        boolean isConnectedOrObtaining = (state == DetailedState.CONNECTED
                || state == DetailedState.OBTAINING_IPADDR);
        if (!isConnectedOrObtaining) {
            return defaultSsid;
        }
        String ssid = wifiInfo.getSSID();
        return ssid;
    }

    public boolean isWifi() {
        return getType() == ConnectionType.Wifi;
    }

    @Override
    public ConnectionState getState() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on a device that lacks that network type, which is why each
        // flag below checks for null first.
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean hasConnectedWifi = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        boolean hasWifiAttempt = wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting();

        boolean hasConnectedMobile = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
        boolean hasMobileAttempt = mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting();

        boolean hasActiveConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        boolean hasActiveAttempt = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        // Connected wins if the Wi-Fi, mobile or active network reports connected; otherwise any
        // of them connecting gives Connecting. Example: with Wi-Fi connecting and no mobile
        // network, the result is Connecting.
        boolean hasAnyConnected = hasConnectedWifi || hasConnectedMobile || hasActiveConnected;
        boolean hasAttempt = hasWifiAttempt || hasMobileAttempt || hasActiveAttempt;

        if (hasAnyConnected) {
            return ConnectionState.Connected;
        } else if (hasAttempt) {
            return ConnectionState.Connecting;
        } else {
            return ConnectionState.NoConnection;
        }
    }

    @Override
    public ConnectionType getType() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean hasConnectedWifi = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        boolean hasWifiAttempt = wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting();

        boolean hasConnectedMobile = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
        boolean hasMobileAttempt = mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting();

        boolean hasActiveConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        boolean hasActiveAttempt = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        // Only the Wi-Fi and mobile connected flags decide the type, so a network that is only
        // connecting counts as None. Example: with Wi-Fi connected and mobile connecting, the
        // result is Wifi.
        if (hasConnectedWifi && hasConnectedMobile) {
            return ConnectionType.WifiAndMobile;
        } else if (hasConnectedWifi) {
            return ConnectionType.Wifi;
        } else if (hasConnectedMobile) {
            return ConnectionType.Mobile;
        } else {
            return ConnectionType.None;
        }
    }

    @Override
    public boolean isConnected() {
        // A Connecting state counts as not connected.
        return getState() == ConnectionState.Connected;
    }
}
