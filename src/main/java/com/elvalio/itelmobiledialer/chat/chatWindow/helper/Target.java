package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

/**
 * Number or group id of the conversation the chat window shows.
 */
public class Target {
    public static volatile String target = "";
}
