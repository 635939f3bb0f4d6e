/*
 * Integer ids shared with StreamH264Jni: property ids 11 to 13 go to setProperty and getProperty,
 * command ids 21 and 22 go to command.
 */
package com.ixtaria.lib_ipcam_stream_live555;

public class StreamH264JniCodes {

    public static class Properties {
        public static final int RTSP_URL = 11;
        public static final int IS_PLAYING_OR_TRYING_TO = 12;
        public static final int IS_STOPPING = 13;
    }

    public static class Commands {
        public static final int PLAY = 21;
        public static final int STOP = 22;
    }

}
