/*
 * Holds one HalfHourSchedule per weekday in a map, and DAYS fixes the Monday-to-Sunday order that
 * clone, sameAs, fillAll and toString walk. Both constructors fill all seven days, so getDay finds
 * a schedule for each day unless setDay has replaced one.
 */
package app.camera.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklySchedule {
    private static final List<Weekday> DAYS = Arrays.asList(
            Weekday.MON,
            Weekday.TUE,
            Weekday.WED,
            Weekday.THU,
            Weekday.FRI,
            Weekday.SAT,
            Weekday.SUN);
    private Map<Weekday, HalfHourSchedule> dayMap = new HashMap<>();

    public WeeklySchedule() {
        dayMap.put(Weekday.MON, new HalfHourSchedule());
        dayMap.put(Weekday.TUE, new HalfHourSchedule());
        dayMap.put(Weekday.WED, new HalfHourSchedule());
        dayMap.put(Weekday.THU, new HalfHourSchedule());
        dayMap.put(Weekday.FRI, new HalfHourSchedule());
        dayMap.put(Weekday.SAT, new HalfHourSchedule());
        dayMap.put(Weekday.SUN, new HalfHourSchedule());
    }

    /**
     * Starts every cell of every day on or off, as isOn says.
     */
    public WeeklySchedule(boolean isOn) {
        dayMap.put(Weekday.MON, new HalfHourSchedule(isOn));
        dayMap.put(Weekday.TUE, new HalfHourSchedule(isOn));
        dayMap.put(Weekday.WED, new HalfHourSchedule(isOn));
        dayMap.put(Weekday.THU, new HalfHourSchedule(isOn));
        dayMap.put(Weekday.FRI, new HalfHourSchedule(isOn));
        dayMap.put(Weekday.SAT, new HalfHourSchedule(isOn));
        dayMap.put(Weekday.SUN, new HalfHourSchedule(isOn));
    }

    @Override
    public WeeklySchedule clone() {
        // The new instance already holds seven blank days; each is replaced by a clone of this
        // object's day so edits to the copy stay separate.
        WeeklySchedule other = new WeeklySchedule();
        for (Weekday day : DAYS) {
            other.dayMap.put(day, this.dayMap.get(day).clone());
        }
        return other;
    }

    /**
     * Stops at the first day whose cells differ.
     */
    public boolean sameAs(WeeklySchedule other) {
        for (Weekday day : DAYS) {
            HalfHourSchedule a = this.getDay(day);
            HalfHourSchedule b = other.getDay(day);
            if (!a.matchesGrid(b)) {
                return false;
            }
        }
        return true;
    }

    public HalfHourSchedule getDay(Weekday day) {
        return dayMap.get(day);
    }

    /**
     * Stores the given object itself, not a copy, so later changes to it show up in this schedule.
     */
    public void setDay(Weekday day, HalfHourSchedule hhSchedule) {
        dayMap.put(day, hhSchedule);
    }

    public void fillAll(boolean isOn) {
        for (Weekday day : DAYS) {
            getDay(day).fill(isOn);
        }
    }

    @Override
    public String toString() {
        String value = "";

        for (Weekday day : DAYS) {
            // One line per day, e.g. "[day=MON, schedule=00 00 ...]".
            value += "[day=" + day + ", schedule=" + getDay(day).toString() + "]\n";
        }

        return value;
    }
}
