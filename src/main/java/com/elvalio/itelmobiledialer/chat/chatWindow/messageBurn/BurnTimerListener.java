/*
 * Declares a single callback, startBurning, to be invoked when burning should begin.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

public interface BurnTimerListener {
    void startBurning();
}
