/*
 * Callback that native playback code calls with each received frame, which may be audio or video.
 */
package com.ixtaria.lib_ipcam_stream_live555;

import com.ixtaria.lib_ipcam_stream_live555.cpp_mirror_types.Live555AvFrame;

public interface Live555JniListener {

    void onAvFrame(Live555AvFrame avFrame);

}
