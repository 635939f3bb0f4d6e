/*
 * Converts clock settings between the device record, whose fields are all strings, and a typed
 * form holding the sync flag, server, format choices, time zone and a Calendar. fromRecord parses
 * each string and returns null if any step throws. toRecord writes every field back as text. clone
 * copies the Calendar so the copy can be changed on its own.
 */
package app.camera.model;

import camera.probe.model.DateTimeRecord;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import util.text.Strings;

public class DateTimeSettings {

    /**
     * Builds a new formatter on each call with minute precision; seconds are not printed.
     */
    public static SimpleDateFormat createFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public boolean enabled;
    public String ntpServer;
    public DateFormat2 dateFormat;
    public TimeFormat timeFormat;
    public TimeZoneOffset timeZone;
    public Calendar calendar;

    public static DateTimeSettings fromRecord(DateTimeRecord rec) {
        try {
            DateTimeSettings value = new DateTimeSettings();
            // The record stores "0" when NTP sync is enabled; the inversion is intended.
            value.enabled = rec.timeSource.equals("0");
            value.ntpServer = rec.ntpServer;
            value.dateFormat = DateFormat2.fromCode(rec.dateFormat);
            value.timeFormat = TimeFormat.fromCode(rec.timeFormat);
            value.timeZone = TimeZoneOffset.fromOffsetString(rec.timeZone);
            // A null or non-numeric field throws here, and the catch below turns that into a null
            // result, so callers must check for null.
            int y = Integer.parseInt(rec.year);
            int m = Integer.parseInt(rec.month);
            int d = Integer.parseInt(rec.day);
            int h = Integer.parseInt(rec.hour);
            int i = Integer.parseInt(rec.minute);
            int s = Integer.parseInt(rec.sec);
            value.calendar = Calendar.getInstance();
            // The month string goes straight into Calendar.set, where January is 0, and toRecord
            // reads Calendar.MONTH back unchanged, so a stored "3" round-trips as "3".
            value.calendar.set(y, m, d, h, i, s);
            return value;
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static DateTimeRecord toRecord(DateTimeSettings dst) {
        DateTimeRecord rec = new DateTimeRecord();
        // The record stores "0" when NTP sync is enabled; the inversion is intended.
        rec.timeSource = dst.enabled ? "0" : "1";
        rec.ntpServer = dst.ntpServer;
        rec.dateFormat = DateFormat2.getCode(dst.dateFormat);
        rec.timeFormat = TimeFormat.getCode(dst.timeFormat);
        rec.timeZone = TimeZoneOffset.getOffsetString(dst.timeZone);
        // dst.calendar must be set; each date and time part is read from it in the same units that
        // fromRecord wrote.
        rec.year = Strings.intToString(dst.calendar.get(Calendar.YEAR));
        rec.month = Strings.intToString(dst.calendar.get(Calendar.MONTH));
        rec.day = Strings.intToString(dst.calendar.get(Calendar.DAY_OF_MONTH));
        rec.hour = Strings.intToString(dst.calendar.get(Calendar.HOUR_OF_DAY));
        rec.minute = Strings.intToString(dst.calendar.get(Calendar.MINUTE));
        rec.sec = Strings.intToString(dst.calendar.get(Calendar.SECOND));
        return rec;
    }

    @Override
    public DateTimeSettings clone() {
        DateTimeSettings other = new DateTimeSettings();
        other.enabled = this.enabled;
        other.ntpServer = this.ntpServer;
        other.dateFormat = this.dateFormat;
        other.timeFormat = this.timeFormat;
        other.timeZone = this.timeZone;
        // Calendar is mutable, so it is cloned; the other fields are enums or strings and are
        // shared.
        other.calendar = (Calendar)this.calendar.clone();

        return other;
    }

    @Override
    public String toString() {
        // Locale.US keeps the formatted digits ASCII whatever the default locale is.
        return String.format(Locale.US, "sync-with-ntp-server=%s, ntp-server=%s, date-format=%s, time-format=%s, time-zone=%s, year=%d, month=%d, day=%d, hour=%d, minute=%d, second=%d",
            Strings.booleanToString(enabled), ntpServer, DateFormat2.getLabel(dateFormat), TimeFormat.getName(timeFormat), TimeZoneOffset.getLabel(timeZone),
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) );
    }
}
