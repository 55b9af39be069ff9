package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;

@Dao
public interface CustomNotificationParamsDao extends BaseDao<CustomNotificationParam> {
    @Query("SELECT * FROM CUSTOM_NOTIFICATION_PARAM WHERE target=:target")
    CustomNotificationParam getCustomNotificationParam(String target);

    @Query("SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=:target AND custom_notification_enable=1")
    boolean isCustomNotificationEnable(String target);

    @Query("SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=:target")
    boolean isCustomNotificationExists(String target);
}
