package com.elvalio.itelmobiledialer.service;

/** A received IM waiting in the message notification, with the call-ID it came under. */
public class MessagesToCallID {
    public String message;
    public final String callID;
    public final String userNameOrGroupID;
    public final String groupMessageSender;
    public final boolean isGroup;

    public MessagesToCallID(String message, String callID, String userNameOrGroupID, String groupMessageSender, boolean isGroup) {
        this.message = message;
        this.callID = callID;
        this.userNameOrGroupID = userNameOrGroupID;
        this.groupMessageSender = groupMessageSender;
        this.isGroup = isGroup;
    }

    public String getMessage() {
        return message;
    }

    public String getCallID() {
        return callID;
    }

    public String getUserNameOrGroupID() {
        return userNameOrGroupID;
    }

    public String getGroupMessageSender() {
        return groupMessageSender;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
