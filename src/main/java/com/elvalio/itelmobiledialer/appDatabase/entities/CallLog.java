package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One call log row. callLogType: 0 outgoing, 1 incoming, 2 missed, 3 call-through (the codes of
 * signalling.model.CallLog.CallLogType).
 */
@Entity(tableName = "log")
public class CallLog {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long _id;
    @ColumnInfo(name = "number")
    public String number;
    @ColumnInfo(name = "date")
    public Date date;
    @ColumnInfo(name = "duration")
    public long duration;
    @ColumnInfo(name = "type")
    public int callLogType;
    @ColumnInfo(name = "call_type")
    public long callType;
    @ColumnInfo(name = "call_rate")
    public double callRate;
    @ColumnInfo(name = "is_video_call")
    public boolean isVideoCall;
    @ColumnInfo(name = "record_file_path")
    public String recordFilePath;
    @ColumnInfo(name = "callerid")
    public String callId;
}
