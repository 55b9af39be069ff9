package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;
import java.util.List;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;

@Dao
public interface SubscribedPackageDao extends BaseDao<SubscribedPackage> {
    @Query("DELETE FROM SUBSCRIBED_PACKAGES")
    void deleteAll();

    @Query("SELECT * FROM subscribed_packages")
    List<SubscribedPackage> getAll();

    @Query("SELECT * FROM SUBSCRIBED_PACKAGES WHERE package_id=:s")
    SubscribedPackage getSubscribedPackageInfoByID(String s);
}
