/*
 * Native bridge driven by integer ids from StreamH264JniCodes: properties are set or queried by
 * id, and command runs play or stop.
 */
package com.ixtaria.lib_ipcam_stream_live555;

public class StreamH264Jni {

    static  {
        System.loadLibrary("StreamH264Jni");
    }

    public static native void setProperty(int id, String value);
    public static native boolean getProperty(int id);

    public static native void setListener(Live555JniListener listener);

    public static native void command(int id);
}
