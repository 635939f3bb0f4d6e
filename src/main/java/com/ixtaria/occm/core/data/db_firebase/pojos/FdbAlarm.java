package com.ixtaria.occm.core.data.db_firebase.pojos;

/**
 * One motion alarm as stored under alarms/history: times in milliseconds, timeEnd 0 while the
 * alarm goes on, ack 1 once the user has seen it.
 */
public class FdbAlarm {
    public String cameraId;
    public long timeStart;
    public long timeEnd;
    public int ack;

    @Override
    public String toString() {
        return "cameraId=" + cameraId + ", timeStart=" + timeStart + ", timeEnd=" + timeEnd + ", ack=" + ack;
    }
}
