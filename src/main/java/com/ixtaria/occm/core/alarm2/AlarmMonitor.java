/*
 * Contract for per-camera alarm polling and for updating connection parameters.
 */
package com.ixtaria.occm.core.alarm2;

import app.stream.StreamInfo;

public interface AlarmMonitor {
    AlarmState getState();
    void configure(StreamInfo info);
}
