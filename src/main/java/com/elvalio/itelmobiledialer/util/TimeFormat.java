/*
 * Turns timestamps and durations into display strings, and parses one fixed date-time format back
 * to milliseconds. Most methods compare two formatted strings, so "today" and "yesterday" mean the
 * same formatted date in the default locale and time zone. Yesterday is found by formatting now
 * minus exactly 24 hours.
 */
package com.elvalio.itelmobiledialer.util;

import android.text.format.DateUtils;

import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.material.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

    /**
     * Created on first use and reused across isDifferentDate calls.
     */
    private static Calendar calendar1;
    private static Calendar calendar2;

    public static boolean isDifferentDate(Date d1, Date d2){
        if (calendar1 == null)
            calendar1 = Calendar.getInstance();
        if (calendar2 == null)
            calendar2 = Calendar.getInstance();

        calendar1.setTime(d1);
        calendar2.setTime(d2);

        // Day-of-year alone is not enough: the same day-of-year in two years differs only in YEAR,
        // and ERA separates years on either side of year one.
        return calendar1.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR)||
            calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)||
            calendar1.get(Calendar.ERA) != calendar2.get(Calendar.ERA);
    }

    public static String getFormattedTime(Date date) {
        String formattedDate;
        Date now = new Date();
        
        long mDiff = now.getTime() - date.getTime();
        
        // Anything less than 24 hours old, future dates with negative differences included, shows
        // a 12-hour time with AM/PM. A timestamp from yesterday evening that is still within 24
        // hours therefore shows only a time.
        if (mDiff < DateUtils.DAY_IN_MILLIS) {
          DateFormat sdf =  new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
          return sdf.format(date);
        }

        DateFormat sdf = SimpleDateFormat.getDateInstance();
        formattedDate = sdf.format(date);

        return formattedDate;
    }

    public static String getDateHeader(long dateMillis) {
        DateFormat df = SimpleDateFormat.getDateInstance();

        String today = df.format(System.currentTimeMillis());
        String date = df.format(dateMillis);

        // Equal formatted strings mean the same calendar day; the labels come from localized
        // string resources, and any other day returns the formatted date itself.
        if (today.equals(date))
            return Supplier.getString(R.string.today);

        today = df.format(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        if (today.equals(date))
            return  Supplier.getString(R.string.yesterday);

        return date;
    }

    /**
     * Same logic as the millisecond overload, applied to a Date.
     */
    public static String getDateHeader(Date day) {
        DateFormat df = SimpleDateFormat.getDateInstance();

        String today = df.format(System.currentTimeMillis());
        String date = df.format(day);

        if (today.equals(date))
            return Supplier.getString(R.string.today);

        today = df.format(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        if (today.equals(date))
            return  Supplier.getString(R.string.yesterday);

        return date;
    }
    public static String getChatHistoryDate(long dateMillis){
        // Uses the day and full month name in US English with no year. A match with today returns
        // a 24-hour time, a match with yesterday returns the label, and any other day returns the
        // day-month string.
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMMM", new Locale("en", "US"));

        String today = df2.format(System.currentTimeMillis());
        String date = df2.format(dateMillis);

        if (today.equals(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
            return simpleDateFormat.format(dateMillis);
        }

        today =  df2.format(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        if (today.equals(date))
            return  Supplier.getString(R.string.yesterday);

        return date;
    }

    /**
     * Same same-day check as getDateHeader, but today's timestamps show as a 24-hour HH:mm time
     * instead of a label.
     */
    public static String getDateButTimeIfToday(long dateMillis){
        DateFormat df = SimpleDateFormat.getDateInstance();

        String dateOfToday = df.format(System.currentTimeMillis());
        String anyDate = df.format(dateMillis);

        if (dateOfToday.equals(anyDate))
            return getTime(dateMillis);

        return anyDate;
    }

    public static String getTime(long dateMillis){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
        return simpleDateFormat.format(dateMillis);
    }

    public static String getFormattedDuration(Date d1, Date d2) {
        // Whole seconds are split into hours, minutes and seconds. For example, 3725000 ms is 3725
        // s, giving 1 h, 2 min and 5 s, or "01:02:05". A value of 125000 ms gives "02:05", with no
        // hour field.
        long duration = d2.getTime() - d1.getTime();//in millisecond;

        duration /= 1000;
        long hour = duration / 3600;

        duration -= hour * 3600;
        long minute = duration / 60;

        duration -= minute * 60;
        long second = duration;

        String s;
        if (hour > 0)
            s = String.format(Locale.ENGLISH,"%02d:%02d:%02d", hour, minute, second);
        else
            s = String.format(Locale.ENGLISH,"%02d:%02d", minute, second);
        return s;
    }

    /**
     * Same split as getFormattedDuration, applied directly to a millisecond count. Sub-second
     * remainders are dropped, so 59999 ms shows "00:59".
     */
    public static String formatDuration(long mills) {
        mills /= 1000;
        long hour = mills / 3600;

        mills -= hour * 3600;
        long minute = mills / 60;

        mills -= minute * 60;
        long second = mills;

        String s;
        if (hour > 0)
            s = String.format(Locale.ENGLISH,"%02d:%02d:%02d", hour, minute, second);
        else
            s = String.format(Locale.ENGLISH,"%02d:%02d", minute, second);
        return s;
    }


    /**
     * Parses dd-MM-yyyy HH:mm:ss in the default time zone and returns epoch milliseconds. Input
     * that does not match the pattern throws ParseException, and each result is logged at verbose
     * level.
     */
    public static long getTimeInLong(String inDate) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        Date date = formatter.parse(inDate);
        long time = date.getTime();

        android.util.Log.v("TImeFormat", "inDate: " + inDate);
        android.util.Log.v("TImeFormat", "time: " + time);
        android.util.Log.v("TImeFormat", "date: " + formatter.format(new Date(time)));
        return time;
    }

}
