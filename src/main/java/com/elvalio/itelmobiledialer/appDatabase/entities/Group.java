package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat group as stored: number holds the member numbers joined by ";". member is 1 while the
 * user belongs to the group. See signalling.model.Group for a group read from a signal.
 */
@Entity(tableName = "group_table")
public class Group {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "groupid")
    public String groupId = "";
    @ColumnInfo(name = "callerid")
    public String callerId;
    @ColumnInfo(name = "groupname")
    public String groupName;
    @ColumnInfo(name = "number")
    public String number;
    @ColumnInfo(name = "creatorNumber")
    public String creatorNumber;
    @ColumnInfo(name = "creator")
    public int isCreator;
    @ColumnInfo(name = "member")
    public int isMember;
    @ColumnInfo(name = "group_type")
    public String groupType;
    @ColumnInfo(name = "is_encrypted_group")
    public int isEncryptedGroup;
    @ColumnInfo(name = "buddy_public_key")
    public String buddyPublicKey;
    @ColumnInfo(name = "buddy_seed")
    public String buddySeed;
    @ColumnInfo(name = "group_private_key")
    public String groupPrivateKey;
    @ColumnInfo(name = "date")
    public long date;
}
