package com.elvalio.revechatsdk.Utility;

import java.util.Calendar;

/**
 * Calendar day of a time in milliseconds, in the device's time zone.
 */
public class DateTimeModel {
    private final int day;
    private final int month;
    private final int year;

    public DateTimeModel(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
