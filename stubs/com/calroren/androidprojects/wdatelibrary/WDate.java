// Stand-in for the WDate library (com.calroren.androidprojects.wdatelibrary), not the real library: a mutable date-time on java.util.Calendar (default time zone, months 0-11 as in Calendar and the date pickers); setters and addDays change this object and return it. Built from a null Date it formats as "" and its getters read the current time.
package com.calroren.androidprojects.wdatelibrary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WDate {
    private final Calendar calendar = Calendar.getInstance();
    private boolean empty;

    /** Now. */
    public WDate() {
    }

    public WDate(Date date) {
        if (date == null) {
            empty = true;
        } else {
            calendar.setTime(date);
        }
    }

    /** Now. */
    public static WDate today() {
        return new WDate();
    }

    /** This time tomorrow. */
    public static WDate tomorrow() {
        return new WDate().addDays(1);
    }

    /** This time the day after tomorrow. */
    public static WDate dayAfterTomorrow() {
        return new WDate().addDays(2);
    }

    /** Earliest of the dates; the list must not be empty. */
    public static WDate min(List<Date> dates) {
        return new WDate(Collections.min(dates));
    }

    /** Latest of the dates; the list must not be empty. */
    public static WDate max(List<Date> dates) {
        return new WDate(Collections.max(dates));
    }

    /** A copy: later changes to this WDate do not reach it. Null for a WDate made from null and not set since. */
    public Date getDate() {
        return empty ? null : calendar.getTime();
    }

    public WDate setDate(Date date) {
        calendar.setTime(date);
        empty = false;
        return this;
    }

    public WDate addDays(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
        empty = false;
        return this;
    }

    /** Moves to 00:00:00.000 of the same day. */
    public WDate atMidNight() {
        set(Calendar.HOUR_OF_DAY, 0);
        set(Calendar.MINUTE, 0);
        set(Calendar.SECOND, 0);
        return set(Calendar.MILLISECOND, 0);
    }

    public WDate setYear(int year) {
        return set(Calendar.YEAR, year);
    }

    /** 0 = January. */
    public WDate setMonth(int month) {
        return set(Calendar.MONTH, month);
    }

    /** Day of the month. */
    public WDate setDay(int day) {
        return set(Calendar.DAY_OF_MONTH, day);
    }

    public WDate setHours(int hours) {
        return set(Calendar.HOUR_OF_DAY, hours);
    }

    public WDate setMinutes(int minutes) {
        return set(Calendar.MINUTE, minutes);
    }

    public WDate setSeconds(int seconds) {
        return set(Calendar.SECOND, seconds);
    }

    // Calendar.set only records the field; the date is worked out (leniently) when next read, so
    // setDay(29).setMonth(1).setYear(2024) gives 29 February 2024 whatever the date was before.
    private WDate set(int field, int value) {
        calendar.set(field, value);
        empty = false;
        return this;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 0 = January. */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    /** Day of the month. */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHours() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSeconds() {
        return calendar.get(Calendar.SECOND);
    }

    /** 00:00:00, whatever the milliseconds. */
    public boolean isAtMidNight() {
        return getHours() == 0 && getMinutes() == 0 && getSeconds() == 0;
    }

    public boolean isSaturday() {
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    public boolean isSunday() {
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /** Same calendar day, whatever the time. */
    public boolean isSameDay(Date date) {
        if (date == null) {
            return false;
        }
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return getYear() == other.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /** Compares the exact instants. */
    public boolean isAfter(WDate other) {
        return calendar.getTimeInMillis() > other.calendar.getTimeInMillis();
    }

    /** Compares the exact instants. */
    public boolean isBefore(WDate other) {
        return calendar.getTimeInMillis() < other.calendar.getTimeInMillis();
    }

    /** Calendar days between the two dates, whatever their times and order (always >= 0). */
    public int getNumDaysBetween(Date date) {
        long from = new WDate(getDate()).atMidNight().calendar.getTimeInMillis();
        long to = new WDate(date).atMidNight().calendar.getTimeInMillis();
        return (int) Math.round(Math.abs(to - from) / 86400000.0);
    }

    /** SimpleDateFormat pattern, default locale; "" for a WDate made from null. */
    public String format(String pattern) {
        return empty ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
