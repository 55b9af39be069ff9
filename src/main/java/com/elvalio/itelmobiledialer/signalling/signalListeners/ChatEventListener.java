/*
 * Chat callbacks for a BaseSipInterface implementer. They report typing state, delivery and seen
 * status, sent and received Message objects, group lifecycle changes, SMS status and end-to-end
 * key lookups. Group events carry either a Group model or a Message, and a boolean flag separates
 * group traffic from one-to-one traffic wherever both share a method.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;

public interface ChatEventListener extends BaseSipInterface {
    /**
     * Overloaded: this form takes only the status and caller, while the next adds a uri and a
     * group flag, so implementers must handle both.
     */
    void typingMessage(String typeStatus, String caller);

    void typingMessage(String uri, String typeStatus, boolean group);

    /**
     * The delivery state is given as a MessageDeliveryStatus for the message's callId, and the
     * boolean says whether it belongs to a group chat.
     */
    void setMessageDeliveryStatus(String callId, MessageDeliveryStatus imdnType, boolean group);

    void onMessageReceived(String callId, Message message);

    void onMessageSend(String callId, Message message);

    void onGroupCreated(Group pJsonObject);

    void onGroupInfoUpdated(Group group);

    void onGroupNameUpdated(Message message);

    void onGroupMembersAdded(Message message);

    void onGroupLeft(Message message);

    void onGroupMembersRemoved(Message message);

    /**
     * The 200 OK and seen notices share one shape: sender number, callId, and a long message type.
     */
    void onMessage200OKReceived(String number, String callId, long messageType);

    void onMessageSeenReceived(String number, String callId, long messageType);

    void onSMSStatusChanged(String messageId, String number, String content, boolean status, String statusText);

    void updateMessageSeenStatus(String buddyNumber, String groupId);

    void fetchE2EInfo(String number, boolean isGroup);
}
