/*
 * Holds the result of one alarm poll. The three TriState fields start as Unknown and timeout
 * starts as false, and each monitor overwrites only the fields it managed to read.
 */
package com.ixtaria.occm.core.alarm2;

import java.util.Locale;

import util.bool.TriState;

public class AlarmState {
    public TriState armed;
    public TriState active;
    public TriState fired;
    public boolean timeout;

    public AlarmState() {
        timeout = false;
        armed = TriState.Unknown;
        active = TriState.Unknown;
        fired = TriState.Unknown;
    }

    @Override
    public String toString() {
        // timeout is printed as 1 or 0, and the other fields use their TriState text.
        String fmt = "timeout=%s, alarm-armed=%s, alarm-active=%s, alarm-fired=%s";
        return String.format(
                Locale.US, fmt,
                this.timeout ? "1": "0",
                this.armed.toString(),
                this.active.toString(),
                this.fired.toString()
        );
    }
}
