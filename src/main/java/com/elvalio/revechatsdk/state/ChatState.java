package com.elvalio.revechatsdk.state;

/**
 * State of the visitor's chat session as the processors and ChatApi move it along.
 */
public enum ChatState {
    IDLE,
    INITIATE,
    CHATTING,
    BUSY,
    FEEDBACK,
    END
}
