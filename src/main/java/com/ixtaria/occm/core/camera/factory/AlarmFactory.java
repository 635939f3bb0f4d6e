/*
 * Maps an FdbAlarm to an AlarmRecord, turning timeEnd > 0 and ack == 1 into its two flags.
 */
package com.ixtaria.occm.core.camera.factory;

import com.ixtaria.occm.core.alarm.AlarmRecord;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbAlarm;

public class AlarmFactory {
    public static AlarmRecord createAlarm(String alarmId, FdbAlarm fRecord) {
        return new AlarmRecord(alarmId, fRecord.cameraId, fRecord.timeStart,
                fRecord.timeEnd > 0, fRecord.ack == 1);
    }
}
