/*
 * Room data access for Persistent rows, using only what BaseDao declares.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.Persistent;

@Dao
public interface PersistentDao extends BaseDao<Persistent> {
}
