/*
 * Room type converters that map Date to epoch milliseconds and back, passing null through
 * unchanged in both directions.
 */
package com.elvalio.itelmobiledialer.sdkdb.typeConverter;

import androidx.room.TypeConverter;

import java.util.Date;

public class RoomDateTypeConverter {

    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }

}
