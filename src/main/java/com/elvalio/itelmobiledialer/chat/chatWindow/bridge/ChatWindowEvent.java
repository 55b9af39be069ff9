package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

/**
 * Things other screens tell the open chat window.
 */
public enum ChatWindowEvent {
    GrantedStoragePermission,
    FileProgress
}
