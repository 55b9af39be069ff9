/*
 * Event payload holding a message's content, its target and a caller id. The fields are assigned
 * only in the constructor and read through getters.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public class Message200OkFoundData extends EventData {
    String content;
    String target;
    String callerId;

    public Message200OkFoundData(String content, String target, String callerId) {
        this.content = content;
        this.target = target;
        this.callerId = callerId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {

        return content;
    }

    public String getTarget() {
        return target;
    }
}
