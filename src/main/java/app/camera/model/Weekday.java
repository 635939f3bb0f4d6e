/*
 * The seven days, Monday first, used as keys for weekly schedules.
 */
package app.camera.model;

public enum Weekday {
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT,
    SUN,
}
