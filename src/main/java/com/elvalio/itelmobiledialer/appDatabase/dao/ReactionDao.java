/*
 * Adds two reaction queries to the BaseDao contract: one lists every row with a given ocid, newest
 * reaction_time first, and one sets reaction_index and reaction_time on rows matching both ocid
 * and sender.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;

import java.util.List;

@Dao
public interface ReactionDao extends BaseDao<Reaction>{

    @Query("SELECT * FROM REACTION WHERE ocid=:ocid order by reaction_time desc")
    List<Reaction> getReactionsByOCID(String ocid);

    @Query("UPDATE reaction SET reaction_index=:reactionIndex,reaction_time=:time WHERE ocid=:ocid and sender=:sender")
    void updateValues(String ocid, String sender, int reactionIndex, long time);
}
