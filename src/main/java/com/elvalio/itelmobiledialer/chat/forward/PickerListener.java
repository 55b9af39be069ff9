package com.elvalio.itelmobiledialer.chat.forward;

/**
 * Called with the item after each tap toggles its selection.
 */
public interface PickerListener {
    void onPickerStateChanges(MessageForwardSingleItem item);
}
