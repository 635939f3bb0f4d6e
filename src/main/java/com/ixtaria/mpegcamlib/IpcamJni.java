/*
 * Static bridge to the IpcamJni native library for one networked camera session. connect takes
 * host, port, credentials and a Listener, and native code then reports connection progress,
 * images, audio, alarms, statistics and stream results through that Listener. Audio, video and
 * talk each have start and stop calls and two checks, one for an active stream and one for a
 * stream still being set up. Buffer time and maximum rate are set through their own calls, and
 * addTalkAudio hands IpcamAudio objects to the talk side.
 */
package com.ixtaria.mpegcamlib;

import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamAudio;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamImage;
import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamOtherDeviceParams;

public class IpcamJni {

    static {
        System.loadLibrary("IpcamJni");
    }

    /**
     * Callbacks invoked from native code; the int errorcode arguments are compared with the values
     * in Errorcodes.
     */
    public interface Listener {

        public void onConnecting();
        /**
         * Carries the outcome of connect in result, together with the supportport value reported
         * by the device.
         */
        public void onConnectResult(int result, int supportport);
        public void onDisconnected(int errorcode);

        /**
         * isSdOrHd tells which of the two image streams the frame came from.
         */
        public void onImage(IpcamImage ipcamImage, boolean isSdOrHd);
        public void onAlarm2(int ipcamhandle, int alarmno, int alarmarea, int alarmmode, int alarmcount);

        public void onAudio(IpcamAudio ipcamAudio, boolean b);
        public void onAudioStopped(int errorcode);
        public void onVideoStopped(int errorcode);
        public void onTalkStopped(int errorcode);

        public void onStatistic(long length, int fps, long bytes, int resolution);

        public void onPlayVideoResult(int errorcode);
        public void onPlayAudioResult(int errorcode);
        public void onStartTalkResult(int errorcode);

        public void onOtherDevicesParamsChanged(IpcamOtherDeviceParams clientDeviceParam);
        public void onMonitorParamsChanged(int serverNumber, int clientNumber);

    }

    public static native void setBufferTime(int unitMs);

    public static native void setMaxRate(int kbps);

    public static native void connect(String host, int port, String user, String pass, Listener listener);

    public static native void disconnect();

    public static native void sensorControl(int sensorNumber, int controlOperation);

    public static native void decoderControl(int decoderOperation);

    public static native void playAudio();

    public static native void stopAudio();

    public static native void playVideo();

    public static native void stopVideo();

    public static native void startTalk();

    public static native void addTalkAudio(IpcamAudio audioObject);

    public static native void stopTalk();

    /**
     * Each area has an "is" check and an "is trying to" check, so callers can tell an established
     * state from one that is still pending.
     */
    public static native boolean checkIsConnected();

    public static native boolean checkIsTryingToConnect();

    public static native boolean checkIsPlayingAudio();

    public static native boolean checkIsTryingToPlayAudio();

    public static native boolean checkIsPlayingVideo();

    public static native boolean checkIsTryingToPlayVideo();

    public static native boolean checkIsTalking();

    public static native boolean checkIsTryingToTalk();
}
