/*
 * Immutable timetable row of three strings kept exactly as passed. Nothing here parses the days or
 * hours, so their format is whatever the caller supplies.
 */
package com.ixrivik.objects;

/**
 * One row of a line's timetable: the days it covers, the hours of service on them and a note on
 * the frequency.
 */
public class ScheduleSlot {
    private String days;
    private String hours;
    private String hoursDescription;

    public ScheduleSlot(String days, String hours, String hoursDescription) {
        this.days = days;
        this.hours = hours;
        this.hoursDescription = hoursDescription;
    }

    public String getDays() {
        return days;
    }

    public String getHours() {
        return hours;
    }

    public String getHoursDescription() {
        return hoursDescription;
    }
}
