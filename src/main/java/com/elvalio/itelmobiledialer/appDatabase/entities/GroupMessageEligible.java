package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * How many group members a group message was sent to, so seen and delivery counts can be set
 * against it.
 */
@Entity(tableName = "group_message_eligible_table")
public class GroupMessageEligible {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public long _id;
    @ColumnInfo(name = "callerid")
    public String callId;
    @ColumnInfo(name = "groupid")
    public String groupId;
    @ColumnInfo(name = "eligibleCount")
    public long eligibleCount;
}
