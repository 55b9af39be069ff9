package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp;

@Dao
public interface SubscriberLookUpDao extends BaseDao<SubscriberLookUp> {
    @Query("DELETE FROM SUBSCRIBER_LOOKUP_TABLE")
    void deleteAllSubscribers();

    @Query("DELETE FROM SUBSCRIBER_LOOKUP_TABLE WHERE number=:number")
    void deleteSubscriberLookup(String number);

    @Query("SELECT COUNT(*) FROM SUBSCRIBER_LOOKUP_TABLE WHERE lookup_key=:lookUpKey")
    boolean checkIfSubscriberLookExists(String lookUpKey);

    @Query("SELECT * FROM SUBSCRIBER_LOOKUP_TABLE")
    Cursor getSubscriberLookUpCursor();
}
