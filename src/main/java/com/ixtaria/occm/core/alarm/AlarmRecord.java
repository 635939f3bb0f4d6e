/*
 * Holds one alarm as plain mutable public fields: its id, its camera, a start time and
 * acknowledged and completed flags, with a field-by-field copy.
 */
package com.ixtaria.occm.core.alarm;

public class AlarmRecord {
    public String alarmId = "";
    public String cameraId = "";
    public long timeStart = 0;
    public boolean acknowledged = false;
    public boolean completed = false;

    public AlarmRecord() {
    }

    public AlarmRecord(String alarmId, String cameraId, long timeStart, boolean acknowledged, boolean completed) {
        this.alarmId = alarmId;
        this.cameraId = cameraId;
        this.timeStart = timeStart;
        this.acknowledged = acknowledged;
        this.completed = completed;
    }

    /**
     * Builds a new record and assigns each of the five fields from the argument, so later edits to
     * one record leave the other unchanged; a null argument throws NullPointerException.
     */
    public static AlarmRecord copy(AlarmRecord alarm) {
        AlarmRecord newAlarm = new AlarmRecord();
        newAlarm.alarmId = alarm.alarmId;
        newAlarm.cameraId = alarm.cameraId;
        newAlarm.timeStart = alarm.timeStart;
        newAlarm.acknowledged = alarm.acknowledged;
        newAlarm.completed = alarm.completed;
        return newAlarm;
    }

    @Override
    public String toString() {
        return "";
    }
}
