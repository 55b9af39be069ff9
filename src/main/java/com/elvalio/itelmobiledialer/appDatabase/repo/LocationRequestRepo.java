package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Until when a number may be sent the user's location.
 */
public class LocationRequestRepo {
    private static final LocationRequestRepo ourInstance = new LocationRequestRepo();

    public static LocationRequestRepo get() {
        return ourInstance;
    }

    private LocationRequestRepo() {
    }

    /** The expiry time (millis) granted to the number, -1 when none. */
    public long expireTime(String number) {
        return AppDatabase.get().logDao().getLocationRequestExpireTime(number);
    }
}
