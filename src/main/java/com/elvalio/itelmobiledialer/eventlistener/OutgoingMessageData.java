/*
 * Event payload for an outgoing message, carrying caller id, group id, number and content. The
 * fields are assigned only by the constructor and read through getters.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public class OutgoingMessageData extends EventData{
    String callerId;
    String groupId;
    String number;
    String content;

    /**
     * No argument is checked, so any of the four values may be stored as null.
     */
    public OutgoingMessageData(String callerId, String groupId, String number, String content) {
        this.callerId = callerId;
        this.groupId = groupId;
        this.number = number;
        this.content = content;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
