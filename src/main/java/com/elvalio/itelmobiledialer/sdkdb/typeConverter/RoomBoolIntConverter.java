package com.elvalio.itelmobiledialer.sdkdb.typeConverter;

import androidx.room.TypeConverter;

/**
 * Stores a boolean as 1 (true) or 0 (false); any non-zero value reads back as true.
 */
public class RoomBoolIntConverter {
    @TypeConverter
    public static boolean toBoolean(int value) {
        return value != 0;
    }

    @TypeConverter
    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
