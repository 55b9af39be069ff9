package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;

/**
 * Call rates kept for the rate list.
 */
public class RateRepo {
    private static final RateRepo ourInstance = new RateRepo();

    public static RateRepo get() {
        return ourInstance;
    }

    private RateRepo() {
    }

    public void deleteAllRates() {
        AppDatabase.get().rateDao().deleteAllRates();
    }

    /** The caller closes the cursor. */
    public Cursor getRates() {
        return AppDatabase.get().rateDao().getRates();
    }

    public long insertRate(String country, String operator, String callRate) {
        Rate rate = new Rate();
        rate.country = country;
        rate.operator = operator;
        rate.callRate = callRate;
        return AppDatabase.get().rateDao().insert(rate);
    }
}
