package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Native contacts already marked as app users.
 */
public class SubscriberLookUpRepo {
    private static final SubscriberLookUpRepo ourInstance = new SubscriberLookUpRepo();

    public static SubscriberLookUpRepo get() {
        return ourInstance;
    }

    private SubscriberLookUpRepo() {
    }

    public boolean checkForSubscriberLookupInLookupTable(String lookUpKey) {
        return AppDatabase.get().subscriberLookUpDao().checkIfSubscriberLookExists(lookUpKey);
    }
}
