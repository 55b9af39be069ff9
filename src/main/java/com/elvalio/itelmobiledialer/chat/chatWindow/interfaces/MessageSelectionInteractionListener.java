package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

public interface MessageSelectionInteractionListener {
    /**
     * Called after a message was added to or removed from the selection.
     */
    void onSelectOrDeselect();
}
