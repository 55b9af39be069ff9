package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Group;

import java.util.List;

@Dao
public interface GroupDao extends BaseDao<Group> {
    @Query("SELECT * FROM group_table WHERE groupid=:groupId LIMIT 1")
    Group getGroupById(String groupId);

    @Query("SELECT * FROM group_table ORDER BY date DESC")
    LiveData<List<Group>> getAllGroupLive();

    @Query("SELECT DISTINCT groupid FROM group_table")
    List<String> allUniqueGroupIds();

    @Query("UPDATE group_table SET member=:isMember WHERE groupid=:groupId")
    int updateMembership(String groupId, int isMember);

    @Query("UPDATE group_table SET number=:members WHERE groupid=:groupId")
    int updateMembers(String groupId, String members);

    @Query("UPDATE group_table SET groupname=:groupName WHERE groupid=:groupId")
    int updateName(String groupId, String groupName);

    @Query("UPDATE group_table SET buddy_public_key=:publicKey, buddy_seed=:seed, group_private_key=:privateKey WHERE groupid=:groupId")
    int updateE2E(String groupId, String publicKey, String seed, String privateKey);
}
