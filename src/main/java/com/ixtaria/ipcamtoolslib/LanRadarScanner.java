/*
 * Discovers devices on the local network by broadcasting a fixed UDP request and decoding the
 * replies, tracking each device by serial number and reporting changes to listeners. start opens
 * the socket, sends a first broadcast, and starts a receiver thread and an 8-second timer. Each
 * tick runs on the scan executor: it pings devices silent for over 12 seconds, drops those that
 * fail, publishes a device snapshot and rebroadcasts. Listener events queue on a separate
 * single-thread executor, and stop closes the socket so the receiver exits and sets Off.
 */
package com.ixtaria.ipcamtoolslib;

import android.content.Context;
import android.os.SystemClock;

import net.galtator.PingUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class LanRadarScanner implements LanRadar {

    // Variables
    private Context context;

    /**
     * Written from the scan executor, the receiver thread and the send-failure path; start and
     * stop hold stateLock while they check and change it.
     */
    private RadarState state;
    private final Object stateLock = new Object();

    private final List<LanRadarListener> listeners;

    /**
     * Shared by start, sendBroadcast, stop and the receiver thread; closing it is how stop wakes
     * the receiver from a pending receive.
     */
    private DatagramSocket socket = null;
    private DatagramPacket sendPacket;
    /**
     * Set by stop and by a send failure, and polled by the receiver loop, which exits once it
     * reads true.
     */
    private boolean stopRequested = false;
    private Timer timer = null;

    /**
     * Guards the check-and-set of receiverThread, so a second receiver thread returns at once
     * while one is registered; sendBroadcast reads the field to choose Stopping or Off.
     */
    private final Object threadLock = new Object();
    private Thread receiverThread = null;

    /**
     * Address of this device, used to skip the radar's own broadcast when it arrives back; cleared
     * together with the device map.
     */
    private String localAddress = "";

    /** Discovered devices. */
    private final Map<String, DeviceEntry> devices;

    /** Executors for scanning operations and listener notifications. */
    private ScheduledExecutorService scanExecutor;
    /**
     * Each executor has one thread. Scan work (start, stop, timer ticks) therefore runs one job at
     * a time in submission order, and listener callbacks run in order on a thread apart from both
     * the scan work and the receiver.
     */
    private ScheduledExecutorService notifyExecutor;

    /** Discovery request sent as UDP broadcast. */
    private static final byte[] discoveryPayload = new byte[]{
        0x4D, 0x4F, 0x5F, 0x49,
        0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x4,
        0x0, 0x0, 0x0, 0x4,
        0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x1
    };

    /**
     * Only prepares state; no socket or thread exists until start. If the broadcast packet cannot
     * be built, sendPacket stays null.
     */
    public LanRadarScanner(Context context) {
        this.context = context;

        state = RadarState.Off;

        listeners = new ArrayList<>();

        sendPacket = createBroadcastPacket();

        devices = new HashMap<>();

        scanExecutor = Executors.newSingleThreadScheduledExecutor();
        notifyExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Mutable record stored per serial: replies and successful pings refresh lastSeen, and
     * handlePacket swaps in a new device when the reported details differ.
     */
    static class DeviceEntry {
        long lastSeen; // Use SystemClock.elapsedRealtime()
        LanRadarDevice device;

        DeviceEntry(long lastSeen, LanRadarDevice device) {
            this.lastSeen = lastSeen;
            this.device = device;
        }
    }

    /*
        Notification 
    */
    private void notifyChanged(
        final String serialNumber,
        final LanRadarDevice oldDevice,
        final LanRadarDevice newDevice) {

        // Queued rather than called directly, so a caller holding the devices lock never waits on
        // listener code.
        submitNotify(new Runnable() {
            @Override
            public void run() {
                // Holding the listeners lock during delivery makes addListener and removeListener
                // on other threads wait until the broadcast finishes.
                synchronized (LanRadarScanner.this.listeners) {
                    String message = "broadcast change to " + listeners.size() + " listener(s)";
                    for (LanRadarListener l : listeners) {
                        l.onDeviceChanged(
                            serialNumber,
                            oldDevice,
                            newDevice);
                    }
                }
            }
        });
    }

    private void notifyFound(final LanRadarDevice device) {
        submitNotify(new Runnable() {
            @Override
            public void run() {
                synchronized (LanRadarScanner.this.listeners) {
                    String message = "broadcast new found to " + listeners.size() + " listener(s)";
                    for (LanRadarListener l : listeners) {
                        l.onDeviceFound(device);
                    }
                }
            }
        });
    }

    private void notifyLost(final String serialNumber) {
        submitNotify(new Runnable() {
            @Override
            public void run() {
                synchronized (LanRadarScanner.this.listeners) {
                    String message = "broadcast new lost to " + listeners.size() + " listener(s)";
                    for (LanRadarListener l : listeners) {
                        l.onDeviceLost(serialNumber);
                    }
                }
            }
        });
    }

    private void notifyResponse(final LanRadarDevice device) {
        submitNotify(new Runnable() {
            @Override
            public void run() {
                synchronized (LanRadarScanner.this.listeners) {
                    String message = "broadcast response to " + listeners.size() + " listener(s)";
                    for (LanRadarListener l : listeners) {
                        l.onDeviceResponse(device);
                    }
                }
            }
        });
    }

    private void notifyState(final RadarState newState) {
        submitNotify(new Runnable() {
            @Override
            public void run() {
                synchronized (LanRadarScanner.this.listeners) {
                    String message = "broadcast state change to " + listeners.size() + " listener(s)";
                    for (LanRadarListener l : listeners) {
                        l.onStateChanged(newState);
                    }
                }
            }
        });
    }

    private void notifyUpdate(final Map<String, LanRadarDevice> devices) {
        submitNotify(new Runnable() {
            @Override
            public void run() {
                synchronized (LanRadarScanner.this.listeners) {
                    String message = "broadcast update to " + listeners.size() + " listener(s)";
                    for (LanRadarListener l : listeners) {
                        // devices here is the parameter, the cloned map from getDevices, not the
                        // field, so listeners receive copies.
                        l.onDevicesUpdated(devices.values());
                    }
                }
            }
        });
    }

    /*
        Helper methods 
    */
    private void clearDevices() {
        devices.clear();
        localAddress = "";
    }

    /**
     * Port 10000, unless the setting occm.lanradar.localport names another (runs beside each other
     * on one machine).
     */
    private static int listenPort() {
        // Integer.getInteger returns the default when the property is missing or not a valid
        // integer.
        return Integer.getInteger("occm.lanradar.localport", 10000);
    }

    private DatagramPacket createBroadcastPacket() {
        DatagramPacket Result = null;

        try {
            // The settings occm.lanradar.target and occm.lanradar.port let runs aim at this machine.
            int port = Integer.getInteger("occm.lanradar.port", 10000);
            // With default settings the request goes to the limited broadcast address on port
            // 10000; any failure leaves the packet null.
            InetAddress address = InetAddress.getByName(System.getProperty("occm.lanradar.target", "255.255.255.255"));
            Result = new DatagramPacket(
                discoveryPayload,
                discoveryPayload.length,
                address,
                port);
        } catch (Exception e) {

        }

        return Result;
    }

    private Collection<LanRadarDevice> snapshotDevices() {
        synchronized (devices) {
            // Holds the stored device objects themselves, not clones; the result only feeds
            // logging.
            Collection<LanRadarDevice> Result = new HashSet<>();
            for (DeviceEntry entry : devices.values()) {
                Result.add(entry.device);
            }
            return Result;
        }
    }

    private void handlePacket(DatagramPacket p) {
        try {
            final long now = SystemClock.elapsedRealtime();
            String from = p.getAddress().getHostAddress();
            // A reply from our own address is the radar's broadcast coming back, not a device.
            if (from.equals(localAddress)) {
                // ignore own broadcast receiving
                return;
            }

            ScanResponseParser parser = new ScanResponseParser();
            // p.getLength() is the number of bytes actually received; the buffer behind getData is
            // 2048 bytes.
            LanScanDevice scanDevice = parser.parseDevice(
                p.getData(),
                p.getLength());

            final LanRadarDevice device = LanRadarConverter.toRadarDevice(scanDevice);
            // The serial is the map key, so a reply without one cannot be tracked.
            if (device.sn.isEmpty()) {
                return;
            }

            // Every usable reply raises a response event, even when nothing about the device
            // changed.
            notifyResponse(device);
            synchronized (devices) {
                DeviceEntry entry = devices.get(device.sn);
                // Whether the device is newly found
                if (entry == null) {
                    devices.put(device.sn, new DeviceEntry(now, device));
                    notifyFound(device);
                } else {
                    // Refreshing lastSeen on each reply is what keeps an answering device below
                    // the 12-second expiry.
                    entry.lastSeen = now;
                    // Is device info has changed?
                    if (!entry.device.equals(device)) {
                        LanRadarDevice oldDevice = entry.device;

                        entry.device = device;
                        notifyChanged(device.sn, oldDevice, device);
                    }
                }
            }
        } catch (Exception e) {
            // A packet that fails to parse or convert costs a 500 ms pause on the receiver thread,
            // after which the loop keeps receiving.
            SystemClock.sleep(500);
        }
    }

    private void logDevices(Collection<LanRadarDevice> device) {
        for (LanRadarDevice d : device) {
            String message = d.sn + ": " + d.ipAddress + ",\t" + d.portHttp + ",\t" + d.name;
        }
    }

    private Collection<String> findExpired(long now) {
        synchronized (devices) {
            Collection<String> expired = new ArrayList<>();

            for (DeviceEntry entry : devices.values()) {
                // Strictly more than 12000 ms since the last reply or successful ping. With
                // 8-second ticks, a device answering every broadcast sits near 8000 ms at each
                // check. One that misses a round is near 16000 ms at the next tick and is expired.
                if (now - entry.lastSeen > 12000) {
                    expired.add(entry.device.sn);
                }
            }

            return expired;
        }
    }


    /*
        Execution 
    */
    private void submitScan(Runnable runnable) {
        // start, stop and timer ticks all pass through here, so they never overlap each other.
        scanExecutor.submit(runnable);
    }

    private void submitNotify(Runnable runnable) {
        notifyExecutor.submit(runnable);
    }

    private void sendBroadcast() {
        try {
            if (socket == null) {
                // Reopened here after an earlier send failure closed it, on the same port that start
                // uses.
                socket = new DatagramSocket(listenPort());
                socket.setBroadcast(true);
                socket.setReuseAddress(true);
            }

            // The same prebuilt request goes out every time; the only callers are start and timer
            // ticks, both on the scan executor.
            socket.send(sendPacket);
        } catch (Exception e) {
            // Any send failure stops the timer and the receiver, closes the socket and sets Off,
            // or Stopping while a receiver is still registered, which then sets Off when it exits.
            stopRequested = true;
            if (timer != null) timer.cancel();
            closeSocket();
            setState(receiverThread != null ? RadarState.Stopping : RadarState.Off);
        }
    }

    /*
        State 
    */
    private void setState(RadarState newState) {
        // Listeners hear only real transitions; setting the current state again is silent.
        if (newState != state) {
            state = newState;

            String message = "" + state;
            notifyState(newState);
        }
    }

    /*
        Socket 
    */
    private void closeSocket() {
        if (socket != null) {
            // Closing also makes a receive blocked on this socket throw, which is how the receiver
            // loop notices a stop.
            socket.close();
            socket = null;
        }
    }

    private void startReceiver() {
        new Thread() {
            @Override
            public void run() {
                // A registered receiver makes this new thread end at once, so repeated starts
                // leave just the running one.
                synchronized (threadLock) {
                    if (receiverThread != null) {
                        // Receiver thread is running already.
                        return;
                    }

                    receiverThread = this;
                }

                MailSettings.getLocalIpAddress(context);

                // Receive responses until a stop is requested
                while (!stopRequested) {
                    try {
                        // Replies longer than 2048 bytes are cut to the buffer size.
                        byte[] buffer = new byte[2048];
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        // A reply arriving after stop is requested is dropped, and the loop
                        // condition then ends the thread.
                        if (stopRequested) {
                            continue;
                        }

                        handlePacket(packet);
                    } catch (Exception e) {
                        // After stop closes the socket, receive throws; after the pause the
                        // stopRequested check ends the loop.
                        SystemClock.sleep(500);
                    }
                }

                // On exit the registration is cleared so a later start can launch a new receiver,
                // the device list is emptied and the state becomes Off.
                socket = null;

                receiverThread = null;

                clearDevices();
                setState(RadarState.Off);
            }
        }.start();
    }

    private void startTimer() {
        timer = new Timer();

        // First run is now, then every 8000 ms at a fixed rate; the Timer thread only hands the
        // work to the scan executor.
        timer.scheduleAtFixedRate(
            new TimerTask() {
                  @Override
                  public void run() {

                      submitScan(new Runnable() {
                          @Override
                          public void run() {
                              // Ticks arriving in Stopping, Off or Error do nothing, so a tick
                              // queued behind stop sends nothing.
                              if (state == RadarState.On) {
                                  checkExpiredDevices();

                                  sendBroadcast();
                              } else {
                                  String message = "timer: state is " + state + ", do not send broadcast";
                              }
                          }
                      });
                  }
              },
            new Date(),
            8000);
    }

    private void checkExpiredDevices() {
        final long now = SystemClock.elapsedRealtime();
        // Find expired devices..
        synchronized (devices) {
            Collection<String> expired_sn_list = findExpired(now);

            for (final String sn : expired_sn_list) {
                final DeviceEntry entry = devices.get(sn);
                if(entry == null) {
                    continue;
                }

                // Expired devices are not dropped directly: each gets an asynchronous ping of its
                // IP and HTTP port, and the callback decides.
                PingUtils.pingAsync(
                    entry.device.ipAddress,
                    entry.device.portHttp,
                    new PingUtils.PingCallback() {
                    @Override
                    public void onResult(boolean pingSuccessful) {
                        if (pingSuccessful) {
                            String message = "" + sn;
                            // A successful ping counts as a sighting at the time this check
                            // started, so the device survives the next tick and is checked again
                            // the one after.
                            entry.lastSeen = now;
                        } else {
                            String message = "" + sn;

                            synchronized (devices) {
                                // A failed ping removes the entry and raises a lost event; a later
                                // reply from the same serial registers it as found again.
                                devices.remove(sn);
                            }
                            notifyLost(sn);
                        }
                    }
                });
            }

            Collection<LanRadarDevice> log_data = snapshotDevices();
            logDevices(log_data);

            String message = devices.size() + " camera(s)";

            // Pings above may still be pending, so this list can include devices about to be
            // reported lost.
            notifyUpdate(getDevices());
        }
    }

    /*
        Properties 
    */
    public Map<String, LanRadarDevice> getDevices() {
        // Values are clones keyed by serial, so callers can keep or change the result without
        // touching the radar's records.
        synchronized (devices) {
            Map<String, LanRadarDevice> Result = new HashMap<>();
            for (DeviceEntry entry : devices.values()) {
                Result.put(entry.device.sn, entry.device.clone());
            }
            return Result;
        }
    }

    /*
        Listener management 
    */
    @Override
    public void addListener(LanRadarListener listener) {
        synchronized (listeners) {
            // Duplicates, judged by equals, are ignored, so a listener added twice still gets each
            // event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);

                String message = "subscribe: new count is " + listeners.size();
            }
        }
    }

    @Override
    public boolean containsDevice(String serialNumber) {
        synchronized (devices) {
            // True for any stored serial, including a device whose expiry ping is still pending.
            return devices.get(serialNumber) != null;
        }
    }

    @Override
    public void removeListener(LanRadarListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);

                String message = "unsubscribe: new count is " + listeners.size();
            }
        }
    }

    @Override
    public RadarState getState() {
        return state;
    }

    /*
        Control 
    */
    @Override
    public void start() {
        // start only queues the work; the outcome reaches callers through onStateChanged.
        submitScan(new Runnable() {
            @Override
            public void run() {
                synchronized (stateLock) {
                    // No case handles Error, so a start request in Error does nothing.
                    switch (state) {
                        case Off: {
                            try {
                                clearDevices();

                                localAddress = MailSettings.getLocalIpAddress(context);

                                DatagramSocket oldSocket = socket;
                                // Opening the socket throws SocketException when the port cannot
                                // be bound; the handlers below then close any socket, empty the
                                // list and set Error.
                                socket = new DatagramSocket(listenPort());
                                socket.setBroadcast(true);
                                socket.setReuseAddress(true);

                                stopRequested = false;
                                setState(RadarState.On);

                                // The first broadcast goes out before the receiver starts; if it
                                // fails, sendBroadcast has already moved the state off On, so
                                // neither receiver nor timer starts.
                                sendBroadcast();
                                if (state != RadarState.On) break;

                                startReceiver();

                                startTimer();
                            } catch (SocketException e) {
                                closeSocket();

                                clearDevices();

                                setState(RadarState.Error);
                            } catch (Exception e) {
                                closeSocket();

                                clearDevices();

                                setState(RadarState.Error);
                            }
                            break;
                        }

                        case On:
                        case Stopping:
                            String message = "start: invalid request, current state is " + state;
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        submitScan(new Runnable() {
            @Override
            public void run() {
                synchronized (stateLock) {
                    switch (state) {
                        case On: {
                            // Off follows only when the receiver thread exits after the socket
                            // closes, so listeners see On, then Stopping, then Off; Error has no
                            // case here.
                            setState(RadarState.Stopping);

                            stopRequested = true;

                            // A tick already queued on the scan executor runs after this job and
                            // finds the state not On.
                            timer.cancel();

                            closeSocket();
                            break;
                        }

                        case Stopping:
                        case Off:
                            String message = "stop: invalid request, current state is " + state;
                            break;
                    }
                }
            }
        });
    }
}
