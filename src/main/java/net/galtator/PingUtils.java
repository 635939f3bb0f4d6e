/*
 * Checks whether a host accepts a TCP connection on a port, either blocking or on a new thread.
 * pingHost, pingHostDefault and pingAsync all end in pingWithTimeout with a 3000 ms connect
 * timeout. Only true or false comes back; the cause of a failure is discarded.
 */
package net.galtator;

import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.net.Socket;

public class PingUtils {
    public static boolean pingHost(String ipAddress, int port) {
        return pingHostDefault(ipAddress, port);
    }

    public static boolean pingHostDefault(String ipAddress, int port) {
        final int longTimeout = 3000;
        return pingWithTimeout(ipAddress, port, longTimeout);
    }

    /**
     * Any exception from connect, such as an unresolved host, a refused connection or a timeout,
     * counts as failure. timeout is in milliseconds, and per Socket.connect a value of 0 waits
     * without limit.
     */
    public static boolean pingWithTimeout(String ipAddress, int port, int timeout) {
        long timeStart = SystemClock.elapsedRealtime();
        boolean _pingSucceeded = false;
        String msgStart = "ping " + ipAddress + ":" + port + " ...";
        Socket sock = null;
        try {
            sock = new Socket();
            sock.connect(new InetSocketAddress(ipAddress, port), timeout);
            _pingSucceeded = true;
        } catch (Exception ignore) {
            _pingSucceeded = false;
        }

        // Closed whether or not connect succeeded; close errors are ignored because they cannot
        // change the result.
        if (sock != null) {
            try {
                sock.close();
            } catch (Exception ignore) {
            }
        }

        boolean pingSucceeded = _pingSucceeded;
        long timeSpent = SystemClock.elapsedRealtime() - timeStart;
        String msgEnd = "ping " + ipAddress + ":" + port + " : " + pingSucceeded + " (took " + timeSpent + " ms)";
        return pingSucceeded;
    }

    /**
     * Starts a new thread per call, and callback runs on that background thread, not on the
     * caller's thread or the UI thread.
     */
    public static void pingAsync(final String ipAddress, final int port, final PingCallback callback) {
        Thread t = new Thread("PING_" + ipAddress + ":" + port) {
            @Override
            public void run() {
                callback.onResult(pingHostDefault(ipAddress, port));
            }
        };
        t.start();
    }

    public interface PingCallback {
        void onResult(boolean pingSucceeded);
    }
}
