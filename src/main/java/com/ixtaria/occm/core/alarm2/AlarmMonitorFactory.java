/*
 * Chooses an alarm monitor from the stream type. Foscam_MPEG and Foscam_H264 each get their own
 * monitor. Any other type returns null, so callers must handle the case where no monitor is
 * available.
 */
package com.ixtaria.occm.core.alarm2;

import app.stream.StreamInfo;
import com.ixtaria.occm.core.OccmApplication;
import com.ixtaria.occm.core.alarm.device.H264AlarmMonitor;
import com.ixtaria.occm.core.alarm.device.MpegAlarmMonitor;
import net.jalvovia.HttpFetcher;

public class AlarmMonitorFactory {
    public static AlarmMonitor create(
            OccmApplication app,
            String camId,
            StreamInfo streamInfo,
            HttpFetcher client
    ) {
        String retData = "";

        // A null type would throw NullPointerException here, as with any switch on an enum.
        switch (streamInfo.type) {
            case Foscam_MPEG:
                return new MpegAlarmMonitor(app, camId, streamInfo, client);
            case Foscam_H264:
                return new H264AlarmMonitor(app, camId, streamInfo, client);
            default:
                retData += camId;
        }

        return null;
    }
}
