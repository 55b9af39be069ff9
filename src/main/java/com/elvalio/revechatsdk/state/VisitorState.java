package com.elvalio.revechatsdk.state;

/**
 * The visitor's state as reported by the server in the agent status message.
 */
public enum VisitorState {
    IDLE,
    INITIATE,
    CHATTING,
    QUEUE,
    FEEDBACK
}
