/*
 * Process-wide singleton for the current chat: its state, starting IDLE; its agent, starting as
 * the ChatAgent singleton; and a queue number, starting at 0. Setters overwrite values without any
 * checks, and nothing here is synchronized.
 */
package com.elvalio.revechatsdk.chat;

import com.elvalio.revechatsdk.state.ChatState;

public enum ChatSession {
    INSTANCE;

    private ChatState chatState = ChatState.IDLE;
    private ChatAgent chatAgent;
    private int queueNo;

    private ChatSession() {
        chatAgent = ChatAgent.INSTANCE;
    }

    public ChatState getChatState() {
        return chatState;
    }

    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }

    public ChatAgent getChatAgent() {
        return chatAgent;
    }

    public void setChatAgent(ChatAgent chatAgent) {
        this.chatAgent = chatAgent;
    }

    public int getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(int queueNo) {
        this.queueNo = queueNo;
    }

}
