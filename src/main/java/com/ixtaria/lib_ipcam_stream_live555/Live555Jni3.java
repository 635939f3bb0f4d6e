/*
 * Native entry points in the Live555Jni3 library, loaded once by the static block; if loading
 * fails, first use throws UnsatisfiedLinkError.
 */
package com.ixtaria.lib_ipcam_stream_live555;

public class Live555Jni3 {

    static {
        System.loadLibrary("Live555Jni3");
    }

    public static native String getSampleString();

    public static native void play(String rtspUrl, Live555JniListener listener);
    public static native void stop();
    public static native boolean isStopping();
    public static native boolean isPlayingOrTryingTo();
}
