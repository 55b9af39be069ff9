package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;

import java.util.List;

/**
 * Subscribers keyed by number. The cursor queries join the contacts for the display name and
 * photo and give the number as subscribed_number.
 */
@Dao
public interface SubscriberDao extends BaseDao<Subscriber> {
    String LIST = "SELECT s.rowid AS _id, s.number AS subscribed_number, s.number AS number, s.number AS processed_number,"
            + " COALESCE(NULLIF(c.name, ''), NULLIF(s.name, ''), s.number) AS name, c.photo_uri AS photo_uri,"
            + " s.presencestate AS presencestate, s.presencenote AS presencenote, s.buddy_public_key AS buddy_public_key,"
            + " s.buddy_seed AS buddy_seed FROM subscriber s LEFT JOIN contacts c ON c.processed_number = s.number";
    String E2E = " (s.buddy_public_key IS NOT NULL AND s.buddy_public_key <> '' AND s.buddy_seed IS NOT NULL AND s.buddy_seed <> '')";
    String SEARCH = " (COALESCE(c.name, s.name, '') LIKE '%' || :search || '%' OR s.number LIKE '%' || :search || '%')";
    String ORDER = " GROUP BY s.number ORDER BY name COLLATE NOCASE";

    @Query("SELECT COUNT(*) FROM subscriber WHERE number=:number")
    boolean exists(String number);

    @Query("SELECT * FROM subscriber WHERE number=:number LIMIT 1")
    Subscriber getByNumber(String number);

    @Query("SELECT * FROM subscriber ORDER BY name COLLATE NOCASE")
    LiveData<List<Subscriber>> getAllLive();

    @Query("INSERT OR IGNORE INTO subscriber (number, subscriptionstate, presencestate, last_online_time) VALUES (:number, 0, 0, 0)")
    long insertNumber(String number);

    @Query("DELETE FROM subscriber")
    void deleteAll();

    @Query("DELETE FROM subscriber WHERE number=:number")
    void deleteByNumber(String number);

    @Query("UPDATE subscriber SET presencestate=0, presencenote=''")
    void resetPresence();

    @Query("UPDATE subscriber SET subscriberimagehash=:hash WHERE number=:number")
    void updateHash(String number, String hash);

    @Query("SELECT subscriberimagehash FROM subscriber WHERE number=:number LIMIT 1")
    String getHash(String number);

    @Query("SELECT presencenote FROM subscriber WHERE number=:number LIMIT 1")
    String getPresenceNote(String number);

    @Query("UPDATE subscriber SET presencestate=:state, presencenote=:note, last_online_time=:time WHERE number=:number")
    int updatePresence(String number, int state, String note, long time);

    @Query("UPDATE subscriber SET presencestate=:state, last_online_time=:time WHERE number=:number")
    int updatePresence(String number, int state, long time);

    @Query("UPDATE subscriber SET buddy_public_key=:publicKey, buddy_seed=:seed WHERE number=:number")
    int updateE2E(String number, String publicKey, String seed);

    @Query(LIST + ORDER)
    Cursor getSubscriberCursor();

    @Query(LIST + " WHERE" + SEARCH + ORDER)
    Cursor getSubscriberSearch(String search);

    @Query(LIST + " WHERE" + E2E + ORDER)
    Cursor getE2ESubscriber();

    @Query(LIST + " WHERE" + E2E + " AND" + SEARCH + ORDER)
    Cursor getE2ESubscriberSearch(String search);
}
