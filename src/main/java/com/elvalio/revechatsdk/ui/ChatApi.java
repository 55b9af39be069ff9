/*
 * Static entry points drive a chat session over a web socket. init prepares visitor identifiers
 * from shared preferences, then either opens the connection or, if one already exists, tells the
 * activity's UI handler the current chat state and sends a login message. The other methods read
 * shared singleton state: ChatSession's chat state, ConnectionManager's socket state, the
 * visitor's login state and ChatAgent's agent state. They build a packet through MessageFactory
 * and hand it to MessageSender only when that state allows. sendChatRequest moves the session into
 * INITIATE, after which text, file and sneak-peek messages are accepted; closing either sends a
 * terminate packet or shuts the socket.
 */
package com.elvalio.revechatsdk.ui;

import android.content.Context;

import com.google.gson.JsonObject;
import com.elvalio.revechatsdk.Utility.Constant;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.ConnectionState;
import com.elvalio.revechatsdk.connection.WebSocketEventHandler;
import com.elvalio.revechatsdk.form.OfflineMessageForm;
import com.elvalio.revechatsdk.form.PreChatForm;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.ChatSessionRequestMessage;
import com.elvalio.revechatsdk.message.FeedbackSubmitRequestMessage;
import com.elvalio.revechatsdk.message.LoginRequestMessage;
import com.elvalio.revechatsdk.message.OfflineMessageRequest;
import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.message.VCARDMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.state.AgentState;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.storage.AppSharedPreferences;
import com.elvalio.revechatsdk.visitor.VisitorInfo;
import com.elvalio.revechatsdk.webrtc.constants.MessageType;

import java.util.UUID;

/**
 * This class contains methods for logging in,sending messages,closing web
 * connection and so on.This is a public interface for doing all actions with
 * SDK.
 */
public class ChatApi {

    public static final long TIME_PING = 10;
    public static final long TIME_RETRY = 10;

    private static final String TAG = "ChatApi";

    /**
     * Initiates connection with server and login
     *
     * @param context Context of UI Thread
     */
    public static void init(Context context) {

        // ReveChat must already hold visitor info; otherwise init only logs and returns without
        // connecting or touching preferences.
        VisitorInfo visitorInfo = ReveChat.getVisitorInfo();
        if (visitorInfo == null) {
            Logger.logDebug(TAG, "visitor null");
            return;
        }

        // A stored visitor id overrides whatever id the visitor info carried; when none is stored,
        // the existing value is left as it is.
        String visitorId = AppSharedPreferences.getVisitorId(context);
        if (visitorId != null) {
            visitorInfo.setVisitorId(visitorId);
        }

        // The tab id follows a fixed order. An id already set on the visitor wins, then the stored
        // one; failing both, a new random UUID is generated and saved so later calls reuse it.
        if (visitorInfo.getTabId() == null) {
            String tabId = AppSharedPreferences.getTabId(context);

            if (tabId == null) {
                tabId = UUID.randomUUID().toString();
                AppSharedPreferences.saveTabId(context, tabId);
            }

            Logger.logInfo(TAG, "tabId:" + tabId);
            visitorInfo.setTabId(tabId);
        }

        // The visitor session id follows the same three-step rule as the tab id: existing value,
        // then stored value, then a new saved UUID.
        if (visitorInfo.getVisitorSessionId() == null) {
            String visitorSessionId = AppSharedPreferences
                    .getVisitorSessionId(context);

            if (visitorSessionId == null) {
                visitorSessionId = UUID.randomUUID().toString();
                AppSharedPreferences.saveVisitorSessionId(context,
                        visitorSessionId);
            }

            Logger.logInfo(TAG, "visitorSessionId:" + visitorSessionId);
            visitorInfo.setVisitorSessionId(visitorSessionId);
        }

        // A new connection is started only when the socket is DISCONNECTED; any other connection
        // state falls to the else branch, which reuses the existing socket.
        if (ConnectionManager.INSTANCE
                .getCurrentWebSocketConnectionState() == ConnectionState.DISCONNECTED) {
            Logger.logDebug(TAG, "startWebSocketConnection");

            // Without network access the call just logs; this method does not retry.
            if (Utils.isInternetAvailable(context)) {
                ConnectionManager.INSTANCE.startWebSocketConnection(
                        Constant.getServerUrl(), true,
                        new WebSocketEventHandler(context));
            } else {
                Logger.logDebug(TAG, "No internet");
            }
        }
        else {
            // The UI is told only when both a chat state and the activity's handler exist;
            // otherwise a login message is sent straight away.
            if (ChatSession.INSTANCE.getChatState() != null
                    && ReveChatActivity.uiHandler != null) {
                // Notify the UI handler of the current chat state by message code
                switch (ChatSession.INSTANCE.getChatState()) {
                    // IDLE shows the pre-chat form and then breaks out of the switch to send a
                    // fresh login. INITIATE, CHATTING and BUSY only switch their screen and return
                    // without logging in again.
                    case IDLE:
                        ReveChatActivity.uiHandler
                                .obtainMessage(ReveChatActivity.MSG_TYPE.PRECHAT_FORM)
                                .sendToTarget();
                        break;
                    case INITIATE:
                        ReveChatActivity.uiHandler.obtainMessage(ReveChatActivity.MSG_TYPE.CHAT_INITIATE_INTERFACE)
                                .sendToTarget();
                        return;
                    case CHATTING:
                        ReveChatActivity.uiHandler.obtainMessage(ReveChatActivity.MSG_TYPE.CHATTING_INTERFACE)
                                .sendToTarget();
                        return;
                    case BUSY:
                        ReveChatActivity.uiHandler.obtainMessage(ReveChatActivity.MSG_TYPE.QUEUE_INTERFACE)
                                .sendToTarget();
                        return;
                    // Any other state, such as FEEDBACK or END, sends a login without a UI
                    // message.
                    default:
                        break;
                }

                LoginRequestMessage message = MessageFactory.INSTANCE.createLoginMessage();
                MessageSender.INSTANCE.send(message);
            }
            else {
                LoginRequestMessage message = MessageFactory.INSTANCE.createLoginMessage();
                MessageSender.INSTANCE.send(message);
            }
        }
    }

    /**
     * Proceed to request chat after successful login.
     */
    public static void proceedToRequestChat() {
        Logger.logDebug(TAG, "proceedToRequest");

        // Nothing happens unless all four conditions hold: the chat state is IDLE, FEEDBACK or
        // END; the socket is CONNECTED; the visitor is LOGGED_IN; and the agent state is YES. A
        // failed check is silent, so callers get no signal that no request went out.
        if ((ChatSession.INSTANCE.getChatState() == ChatState.IDLE
                || ChatSession.INSTANCE.getChatState() == ChatState.FEEDBACK
                || ChatSession.INSTANCE.getChatState() == ChatState.END)
                && ConnectionManager.INSTANCE
                .getCurrentWebSocketConnectionState() == ConnectionState.CONNECTED
                && ReveChat.getVisitorInfo().getLoginState() == LoginState.LOGGED_IN
                && ChatAgent.INSTANCE.getAgentState() == AgentState.YES) {
            sendChatRequest();
        }
    }

    /**
     * Send initiate message to server
     */
    public static void sendChatRequest() {
        System.out.println("sendChatRequest");
        // The pre-chat form is filled from the stored visitor details, with contact mapped to
        // phone, so the vCard packet is built from them.
        PreChatForm vcardInfo = new PreChatForm();
        vcardInfo.setEmail(ReveChat.getVisitorInfo().getEmail());
        vcardInfo.setName(ReveChat.getVisitorInfo().getName());
        vcardInfo.setPhone(ReveChat.getVisitorInfo().getContact());

        // The vCard is handed to the sender ahead of the initiate request.
        VCARDMessage vcardMessagePacket = MessageFactory.INSTANCE.createVCARDMessage(vcardInfo);
        MessageSender.INSTANCE.send(vcardMessagePacket);

        String state = "initiate";
        ChatSessionRequestMessage chatInitiatePacket = MessageFactory.INSTANCE
                .createChatSessionRequestPacket(state);
        MessageSender.INSTANCE.send(chatInitiatePacket);

        // The state changes locally right after sending, without waiting for a reply; this lets
        // the send methods below accept messages while in INITIATE.
        ChatSession.INSTANCE.setChatState(ChatState.INITIATE);
    }

    /**
     * Proceed to send chat message
     */
    public static void proceedToSendMessage(String message, int messageType) {
        Logger.logDebug(TAG, "proceedToSendMessage");
        Logger.logDebug(TAG, "chat state:" + ChatSession.INSTANCE.getChatState());
        // Messages are accepted in CHATTING and also in INITIATE, before the state reaches
        // CHATTING; in any other state the text is neither sent nor shown.
        if (ChatSession.INSTANCE.getChatState() == ChatState.CHATTING
                || ChatSession.INSTANCE.getChatState() == ChatState.INITIATE) {
            Logger.logDebug(TAG, "sending chat message");

            ChatMessage messagePacket = MessageFactory.INSTANCE.createMessagePacket(message,
                    messageType);
            MessageSender.INSTANCE.send(messagePacket);

            // The same packet that was sent is appended to the chat area as the visitor's own
            // message, so the displayed entry matches what went out.
            UIManager.INSTANCE.appendMessageFromVisitorToChatArea(messagePacket);
        }
    }

    /**
     * Proceed to send sneak peak message
     */
    public static void proceedToSendSneakPeekMessage(String message, int messageType) {
        Logger.logDebug(TAG, "proceedToSendMessage");
        Logger.logDebug(TAG, "chat state:" + ChatSession.INSTANCE.getChatState());
        // This uses the same state gate as a normal message, but the packet is only sent, never
        // appended to the chat area.
        if (ChatSession.INSTANCE.getChatState() == ChatState.CHATTING
                || ChatSession.INSTANCE.getChatState() == ChatState.INITIATE) {
            Logger.logDebug(TAG, "sending sneak peak message");

            ChatMessage messagePacket = MessageFactory.INSTANCE.createMessagePacket(message,
                    messageType);
            MessageSender.INSTANCE.send(messagePacket);

        }
    }

    /**
     * Proceed to send file chat message
     */
    public static void proceedToSendFileMessage(String filename, long filesize, String image,
                                                String thumb) {
        Logger.logDebug(TAG, "proceedToSendFileMessage");
        Logger.logDebug(TAG, "chat state:" + ChatSession.INSTANCE.getChatState());
        if (ChatSession.INSTANCE.getChatState() == ChatState.CHATTING
                || ChatSession.INSTANCE.getChatState() == ChatState.INITIATE) {
            Logger.logDebug(TAG, "sending file chat message");

            // File details go into a JSON object with keys name, size, image and thumb. An
            // exception while adding them is logged, and the object, possibly partial, is still
            // sent.
            JsonObject fileObject = new JsonObject();

            try {
                fileObject.addProperty("name", filename);
                fileObject.addProperty("size", filesize);
                fileObject.addProperty("image", image);
                fileObject.addProperty("thumb", thumb);
            } catch (Exception e) {
                Logger.logStackTrace(TAG, e);
            }

            // File messages go out with the fixed code 117, not a caller-supplied message type.
            ChatMessage messagePacket = MessageFactory.INSTANCE
                    .createMessagePacket(fileObject, MessageType.FILE);
            MessageSender.INSTANCE.send(messagePacket);
        }
    }

    public static void proceedToSendFeedback(String star) {
        // Feedback is sent only in FEEDBACK state; the star value is passed through unchanged as
        // the star count, alongside a fixed comment string.
        if (ChatSession.INSTANCE.getChatState() == ChatState.FEEDBACK) {
            String agentcomment = "letter";
            String noofstar = star;
            FeedbackSubmitRequestMessage messagePacket = MessageFactory.INSTANCE
                    .createFeedbackSubmitRequestMessage(agentcomment, noofstar);
            MessageSender.INSTANCE.send(messagePacket);
            System.out.println("feedback message sent");
        }
    }

    /**
     * Proceed to close chat by send terminate message to server
     */
    public static void proceedToCloseChat() {
        Logger.logDebug(TAG, "proceedToCloseChat");
        // From CHATTING, a terminate request is sent and the socket stays open; in every other
        // state the socket is closed directly through close().
        if (ChatSession.INSTANCE.getChatState() == ChatState.CHATTING) {
            Logger.logDebug(TAG, "ChatState:Chatting");
            String state = "terminate";
            ChatSessionRequestMessage chatTerminatePacket = MessageFactory.INSTANCE
                    .createChatSessionRequestPacket(state);
            MessageSender.INSTANCE.send(chatTerminatePacket);
        } else {
            close();
        }
    }

    /**
     * Send a true typing message to server
     */
    public static void proceedToSendTypingNotification() {

        // Typing notifications go out only during CHATTING, unlike messages, which are also
        // accepted in INITIATE.
        if (ChatSession.INSTANCE.getChatState() == ChatState.CHATTING) {
            TypingMessage typingTruePacket = MessageFactory.INSTANCE.createTypingMessage("true");
            MessageSender.INSTANCE.send(typingTruePacket);
        }
    }

    /**
     * Send a false typing message to server
     */
    public static void proceedToStopSendingTypingNotification() {

        // This pairs with the method above, sending the false flag under the same CHATTING-only
        // rule.
        if (ChatSession.INSTANCE.getChatState() == ChatState.CHATTING) {
            TypingMessage typingFalsePacket = MessageFactory.INSTANCE.createTypingMessage("false");
            MessageSender.INSTANCE.send(typingFalsePacket);
        }
    }

    /**
     * Send a offline message
     */
    public static boolean proceedToSendOfflineMessage(OfflineMessageForm offlineMessageForm) {
        // No state check is made, so the request is passed to the sender whatever the chat or
        // connection state, and the method returns true in every case.
        OfflineMessageRequest offlineMessageRequest = MessageFactory.INSTANCE
                .createOfflineMessageRequest(offlineMessageForm);
        MessageSender.INSTANCE.send(offlineMessageRequest);
        System.out.println("offline message sent !");

        return true;
    }


    /**
     * Close chat by closing the web socket connection if it is connected.
     */
    public static void close() {

        // Only a CONNECTED socket is closed; in any other state the call just logs, so a second
        // call does nothing more.
        if (ConnectionManager.INSTANCE
                .getCurrentWebSocketConnectionState() == ConnectionState.CONNECTED) {

            Logger.logDebug(TAG, "closing chat");

            ConnectionManager.INSTANCE.closeWebSocketConnection();
        } else {
            Logger.logDebug(TAG, "socket is not connected");
        }
    }

}
