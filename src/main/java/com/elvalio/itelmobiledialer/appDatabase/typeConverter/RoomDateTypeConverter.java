/*
 * Lets Room store Date values as epoch-millisecond Long columns and read them back, with null
 * mapped to null both ways.
 */
package com.elvalio.itelmobiledialer.appDatabase.typeConverter;

import androidx.room.TypeConverter;

import java.util.Date;

public class RoomDateTypeConverter {
    @TypeConverter
    public static Date toDate(Long date){
        return (date == null) ? null : new Date(date);
    }

    @TypeConverter
    public static Long toLong(Date date){
        return (date == null) ? null : date.getTime();
    }
}
