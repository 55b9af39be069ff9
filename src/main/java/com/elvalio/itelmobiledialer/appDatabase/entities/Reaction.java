/*
 * A Room entity for the "reaction" table, where each row records one sender's reaction index and
 * time for the item named by ocid.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "reaction")
public class Reaction {

    /**
     * Room treats id 0 as unset and assigns a new id when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "ocid")
    public String ocid;

    @ColumnInfo(name = "sender")
    public String sender;

    @ColumnInfo(name = "reaction_index")
    public int reactionIndex;

    @ColumnInfo(name = "reaction_time")
    public long reactionTime;

}
