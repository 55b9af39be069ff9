/*
 * Names the measured operations used to tag and key TestTimer instances.
 */
package com.elvalio.itelmobiledialer.testunit;

public enum TimerType {
    SINGLE_MESSAGE_WINDOW_MESSAGE_LIST_LOADER,
    SINGLE_MESSAGE_WINDOW_MESSAGE_BIND_VIEW,
    CONTACTS,
    EmojiconInitialize
}
