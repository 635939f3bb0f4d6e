/*
 * Translates motion detection settings between two device record layouts and one typed form. The
 * form holds the on switch, a weekly half-hour schedule, sensitivity, trigger interval, four
 * action flags packed into one number, and a snapshot interval. fromRecord and fromLegacyRecord
 * read the same data from different record fields and return null when any parse throws. toRecord
 * builds the newer layout; writeToRecord and writeToLegacyRecord place its fields onto a copy of
 * an existing record, moving them to legacy positions where needed, and the remaining fields come
 * from that copy.
 */
package app.camera.model;

import camera.probe.model.BasicSettings;
import camera.probe.model.DeviceSettings;
import java.util.Locale;
import util.text.Strings;

public class MotionSettings {
    public boolean enabled = false;
    public WeeklySchedule schedule = new WeeklySchedule();
    /**
     * Unknown stands for an empty record field and is written back as empty.
     */
    public Sensitivity sensitivity = Sensitivity.Unknown;
    public Interval triggeredInterval = Interval.Unknown;
    public boolean ring = false;
    public boolean sendAsyncEmail = false;
    public boolean takeSnapshot = false;
    /**
     * -1 means no interval and is stored as an empty string in records.
     */
    public int snapshotTimeInterval = -1;
    public boolean record = false;

    public MotionSettings() {}

    /**
     * An empty string gives Unknown; a non-numeric one throws, which the calling reader turns into
     * a null result.
     */
    private static Sensitivity parseSensitivity(String value) {
        if (value.length()>0) {
            return Sensitivity.fromCode(Integer.parseInt(value));
        }
        return Sensitivity.Unknown;
    }

    /**
     * Same rule as parseSensitivity, but the number is an index into Interval.
     */
    private static Interval parseTriggeredInterval(String value) {
        if (value.length()>0) {
            return Interval.fromIndex(Integer.parseInt(value));
        }
        return Interval.Unknown;
    }

    public static MotionSettings fromRecord(BasicSettings rec) {
        try {
            MotionSettings value = new MotionSettings();

            // Only the exact string "1" enables detection; "0", "" or any other text leaves it
            // off.
            value.enabled = rec.settingB.equals("1");

            // Each day's schedule is a bit mask of half-hour cells.
            value.schedule.setDay(Weekday.MON, HalfHourSchedule.fromBits(Long.parseLong(rec.settingG)));
            value.schedule.setDay(Weekday.TUE, HalfHourSchedule.fromBits(Long.parseLong(rec.settingH)));
            value.schedule.setDay(Weekday.WED, HalfHourSchedule.fromBits(Long.parseLong(rec.settingI)));
            value.schedule.setDay(Weekday.THU, HalfHourSchedule.fromBits(Long.parseLong(rec.settingJ)));
            value.schedule.setDay(Weekday.FRI, HalfHourSchedule.fromBits(Long.parseLong(rec.settingK)));
            value.schedule.setDay(Weekday.SAT, HalfHourSchedule.fromBits(Long.parseLong(rec.settingL)));
            value.schedule.setDay(Weekday.SUN, HalfHourSchedule.fromBits(Long.parseLong(rec.settingM)));

            // In this layout settingE is sensitivity and settingF the interval; the legacy layout
            // keeps them in settingT and settingE.
            value.sensitivity = parseSensitivity(rec.settingE);

            value.triggeredInterval = parseTriggeredInterval(rec.settingF);

            // Flag bits: ring=1, sendAsyncEmail=2, snapshot=4, record=8
            int flags = Integer.parseInt( rec.settingC );
            // E.g. flags 13 = 1 + 4 + 8 turns on ring, takeSnapshot and record and leaves
            // sendAsyncEmail off; bits above 8 are ignored.
            value.ring = (flags & 1) == 1;
            value.sendAsyncEmail = (flags & 2) == 2;
            value.takeSnapshot = (flags & 4) == 4;
            value.record = (flags & 8) == 8;

            // Empty text means no interval and maps to -1; toRecord reverses this.
            value.snapshotTimeInterval = rec.settingD.equals("") ? -1 : Integer.parseInt( rec.settingD );

            return value;
        }
        catch(Exception ex) {
            return null;
        }
    }

    // Parses motion settings from the legacy record layout.
    public static MotionSettings fromLegacyRecord(DeviceSettings rec) {
        try {
            MotionSettings value = new MotionSettings();
            value.enabled = rec.settingB.equals("1");
            // In this layout the schedules start one field later, from settingH for Monday through
            // settingN for Sunday.
            value.schedule.setDay(Weekday.MON, HalfHourSchedule.fromBits(Long.parseLong(rec.settingH)));
            value.schedule.setDay(Weekday.TUE, HalfHourSchedule.fromBits(Long.parseLong(rec.settingI)));
            value.schedule.setDay(Weekday.WED, HalfHourSchedule.fromBits(Long.parseLong(rec.settingJ)));
            value.schedule.setDay(Weekday.THU, HalfHourSchedule.fromBits(Long.parseLong(rec.settingK)));
            value.schedule.setDay(Weekday.FRI, HalfHourSchedule.fromBits(Long.parseLong(rec.settingL)));
            value.schedule.setDay(Weekday.SAT, HalfHourSchedule.fromBits(Long.parseLong(rec.settingM)));
            value.schedule.setDay(Weekday.SUN, HalfHourSchedule.fromBits(Long.parseLong(rec.settingN)));
            // Sensitivity comes from settingT and the interval from settingE here, fields the
            // newer layout uses differently.
            value.sensitivity = parseSensitivity(rec.settingT);
            value.triggeredInterval = parseTriggeredInterval(rec.settingE);
            int flags = Integer.parseInt(rec.settingC);
            value.ring = (flags & 1) == 1;
            value.sendAsyncEmail = (flags & 2) == 2;
            value.takeSnapshot = (flags & 4) == 4;
            value.record = (flags & 8) == 8;
            value.snapshotTimeInterval = rec.settingD.equals("") ? -1 : Integer.parseInt( rec.settingD );
            return value;
        }
        catch(Exception ex) {
            return null;
        }
    }

    /**
     * Fills only the motion fields; outside callers go through writeToRecord or
     * writeToLegacyRecord, which merge it into a full record.
     */
    private static BasicSettings toRecord(MotionSettings src) {
        BasicSettings rec = new BasicSettings();

        rec.settingB = src.enabled ? "1" : "0";

        // Each day is written as a decimal long string, the form the readers parse back with
        // Long.parseLong.
        rec.settingG = Strings.longToString(src.schedule.getDay(Weekday.MON).toBits());
        rec.settingH = Strings.longToString(src.schedule.getDay(Weekday.TUE).toBits());
        rec.settingI = Strings.longToString(src.schedule.getDay(Weekday.WED).toBits());
        rec.settingJ = Strings.longToString(src.schedule.getDay(Weekday.THU).toBits());
        rec.settingK = Strings.longToString(src.schedule.getDay(Weekday.FRI).toBits());
        rec.settingL = Strings.longToString(src.schedule.getDay(Weekday.SAT).toBits());
        rec.settingM = Strings.longToString(src.schedule.getDay(Weekday.SUN).toBits());

        // Inverse of the flag decoding in fromRecord, e.g. ring plus record gives 1 + 8 = 9.
        int flags = 0;
        flags += src.ring ? 1 : 0;
        flags += src.sendAsyncEmail ? 2 : 0;
        flags += src.takeSnapshot ? 4 : 0;
        flags += src.record ? 8 : 0;
        rec.settingC = Integer.toString( flags );

        // -1 and Unknown values become empty strings, which the readers turn back into -1 and
        // Unknown.
        rec.settingD = (src.snapshotTimeInterval == -1) ? "" : Integer.toString( src.snapshotTimeInterval );

        rec.settingE = (src.sensitivity == Sensitivity.Unknown) ?
            "" : Integer.toString( Sensitivity.toCode( src.sensitivity ) );

        rec.settingF = (src.triggeredInterval == Interval.Unknown) ?
            "" : Integer.toString( Interval.toIndex( src.triggeredInterval ) );

        return rec;
    }

    /**
     * dst is copied first, so the caller's record is not modified and only fields settingB to
     * settingM of the copy are replaced.
     */
    public static BasicSettings writeToRecord(MotionSettings src, BasicSettings dst) {
        BasicSettings srcRec = toRecord(src);
        BasicSettings dstRec = BasicSettings.copy(dst);

        dstRec.settingB = srcRec.settingB;
        dstRec.settingC = srcRec.settingC;
        dstRec.settingD = srcRec.settingD;
        dstRec.settingE = srcRec.settingE;
        dstRec.settingF = srcRec.settingF;

        dstRec.settingG = srcRec.settingG;
        dstRec.settingH = srcRec.settingH;
        dstRec.settingI = srcRec.settingI;
        dstRec.settingJ = srcRec.settingJ;
        dstRec.settingK = srcRec.settingK;
        dstRec.settingL = srcRec.settingL;
        dstRec.settingM = srcRec.settingM;

        return dstRec;
    }

    /**
     * Newer-layout values move to legacy positions: settingE goes to settingT, settingF to
     * settingE, and each schedule shifts one field later.
     */
    public static DeviceSettings writeToLegacyRecord(MotionSettings src, DeviceSettings dst) {
        BasicSettings srcRec = toRecord(src);
        DeviceSettings dstRec = DeviceSettings.copy(dst);

        dstRec.settingB = srcRec.settingB;
        dstRec.settingC = srcRec.settingC;
        dstRec.settingD = srcRec.settingD;

        dstRec.settingT = srcRec.settingE; // sensitivity
        dstRec.settingE = srcRec.settingF; // triggered interval
        dstRec.settingH = srcRec.settingG;
        dstRec.settingI = srcRec.settingH;
        dstRec.settingJ = srcRec.settingI;
        dstRec.settingK = srcRec.settingJ;
        dstRec.settingL = srcRec.settingK;
        dstRec.settingM = srcRec.settingL;
        dstRec.settingN = srcRec.settingM;

        return dstRec;
    }

    @Override
    public MotionSettings clone() {
        MotionSettings other = new MotionSettings();

        other.enabled = this.enabled;
        // The schedule is mutable and is cloned; the enum fields can be shared.
        other.schedule = this.schedule.clone();
        other.sensitivity = this.sensitivity;
        other.triggeredInterval = this.triggeredInterval;
        other.ring = this.ring;
        other.sendAsyncEmail = this.sendAsyncEmail;
        other.takeSnapshot = this.takeSnapshot;
        other.snapshotTimeInterval = this.snapshotTimeInterval;
        other.record = this.record;

        return other;
    }

    /**
     * Schedules compare cell by cell through WeeklySchedule.sameAs rather than by reference.
     */
    public boolean isEqualTo(MotionSettings other) {
        return this.enabled == other.enabled &&
        this.schedule.sameAs(other.schedule) &&
        this.sensitivity == other.sensitivity &&
        this.triggeredInterval == other.triggeredInterval &&
        this.ring == other.ring &&
        this.sendAsyncEmail == other.sendAsyncEmail &&
        this.takeSnapshot == other.takeSnapshot &&
        this.snapshotTimeInterval == other.snapshotTimeInterval &&
        this.record == other.record;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "enabled=%s, sensitivity=%s, triggered-interval=%s, ring=%s, sendAsync-email=%s, take-snapshot=%s, snapshot-time-interval=%d, record=%s, schedule=[%s]",
            Strings.booleanToString(enabled), sensitivity.toString(), triggeredInterval.toString(), Strings.booleanToString(ring), Strings.booleanToString(sendAsyncEmail), Strings.booleanToString(takeSnapshot), snapshotTimeInterval, Strings.booleanToString(record), schedule.toString());
    }
}
