package com.elvalio.itelmobiledialer.processor.historyfetching;

/**
 * A stretch of message history [dateStart, dateEnd] already held for one user or group.
 */
public class IMTimeLineItem {
    private String id;
    private long dateStart;
    private long dateEnd;
    private String userIDorGroupID;
    private boolean isGroup;

    public IMTimeLineItem(String id, long dateStart, long dateEnd, String userIDorGroupID) {
        this(id, dateStart, dateEnd, userIDorGroupID, false);
    }

    public IMTimeLineItem(String id, long dateStart, long dateEnd, String userIDorGroupID, boolean isGroup) {
        this.id = id;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.userIDorGroupID = userIDorGroupID;
        this.isGroup = isGroup;
    }

    public String getId() {
        return id;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getUserIDorGroupID() {
        return userIDorGroupID;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
