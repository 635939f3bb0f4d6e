/*
 * Loads the Live555Jni native library when the class initialises and exposes static calls to play
 * an RTSP URL, stop, and query state.
 */
package com.ixtaria.lib_ipcam_stream_live555;

public class Live555Jni {

    static {
        System.loadLibrary("Live555Jni");
    }

    public static native String getSampleString();

    public static native void play(String rtspUrl, Live555JniListener listener);
    public static native void stop();
    public static native boolean isStopping();
    public static native boolean isPlayingOrTryingTo();
}
