package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;

import java.util.List;

/**
 * Eagerly created singleton over the subscriber table; every call runs on the calling thread.
 */
public class SubscriberRepo {
    private static final SubscriberRepo ourInstance = new SubscriberRepo();

    public static SubscriberRepo get() {
        return ourInstance;
    }

    private SubscriberRepo() {
    }

    private static SubscriberDao dao() {
        return AppDatabase.get().subscriberDao();
    }

    public long createSubscriber(Subscriber subscriber) {
        return dao().insert(subscriber);
    }

    /**
     * Adds the number as a subscriber; an existing row keeps its presence and keys.
     */
    public long createSubscriber(String number) {
        return dao().insertNumber(number);
    }

    public boolean checkForSubscriber(String number) {
        return dao().exists(number);
    }

    public boolean isSubscriber(String number) {
        return dao().exists(number);
    }

    public Subscriber getSubscriberByNumber(String number) {
        return dao().getByNumber(number);
    }

    public LiveData<List<Subscriber>> getSubscriberLive() {
        return dao().getAllLive();
    }

    public void deleteAllSubscribers() {
        dao().deleteAll();
    }

    public void deleteSubscriber(String number) {
        dao().deleteByNumber(number);
    }

    /** Everyone goes back to offline with no note. */
    public void resetSubscriber() {
        dao().resetPresence();
    }

    public String getSubscriberHash(String number) {
        return dao().getHash(number);
    }

    public void deleteSubscriberHash(String number) {
        dao().updateHash(number, null);
    }

    /** Stores the profile picture hash of the number. */
    public void updateSubscriber(String number, String hash) {
        dao().updateHash(number, hash);
    }

    public void updateSubscriber(String number, int presenceState, String note, long lastOnlineTime) {
        dao().updatePresence(number, presenceState, note, lastOnlineTime);
    }

    public void updateSubscriber(String number, int presenceState, long lastOnlineTime) {
        dao().updatePresence(number, presenceState, lastOnlineTime);
    }

    public String getPresenceNote(String number) {
        return dao().getPresenceNote(number);
    }

    /**
     * Stores the buddy's keys, adding the number as a subscriber first when it is not one yet.
     */
    public void updateE2EPublicKeyAndSeedForBuddy(String number, String publicKey, String seed) {
        if (dao().updateE2E(number, publicKey, seed) == 0) {
            dao().insertNumber(number);
            dao().updateE2E(number, publicKey, seed);
        }
    }

    public boolean isE2EPublicKeyAndSeedAvailableForBuddy(String number) {
        Subscriber s = dao().getByNumber(number);
        return s != null && !TextUtils.isEmpty(s.buddyPublicKey) && !TextUtils.isEmpty(s.buddySeed);
    }

    /** A holder with no key when the number is not a subscriber. */
    public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForBuddy(String number) {
        Subscriber s = dao().getByNumber(number);
        E2EPublicKeySeedAndPrivateKeyHolder holder = new E2EPublicKeySeedAndPrivateKeyHolder();
        if (s == null) return holder;
        holder.publicKey = s.buddyPublicKey;
        holder.seed = s.buddySeed;
        return holder;
    }

    /** The caller closes the cursor; the same holds for the three below. */
    public Cursor getSubscriberCursor() {
        return dao().getSubscriberCursor();
    }

    public Cursor getSubscriberSearch(String search) {
        return dao().getSubscriberSearch(search);
    }

    public Cursor getE2ESubscriber() {
        return dao().getE2ESubscriber();
    }

    public Cursor getE2ESubscriberSearch(String search) {
        return dao().getE2ESubscriberSearch(search);
    }
}
