package com.elvalio.itelmobiledialer.chat.chatWindow.futureMessage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.FutureMessageDateTimeListener;

import java.util.Calendar;

/**
 * Date picker followed by a time picker; the chosen moment goes to the listener.
 */
public class FutureMessageTimeDialogs {
    public static void showDateTimePicker(Context context, FutureMessageDateTimeListener listener) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(context, (d, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            new TimePickerDialog(context, (t, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                picked.set(Calendar.SECOND, 0);
                picked.set(Calendar.MILLISECOND, 0);
                listener.onDateTimePicked(picked.getTime(), false);
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show();
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
