package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

/**
 * Requests the chat window can hand to the dialer.
 */
public interface Controllable {
    enum RequestType {
        AUDIO_CALL, VIDEO_CALL, PAID_CALL
    }
}
