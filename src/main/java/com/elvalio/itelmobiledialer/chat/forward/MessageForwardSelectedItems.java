/*
 * Keeps one process-wide list of the items picked for forwarding, shared through getInstance.
 * addItem does not check for duplicates. removeItem removes the first entry matching by equals.
 * reinitialize empties the list, and getSelectedItem returns the live list itself.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import java.util.ArrayList;
import java.util.List;

public class MessageForwardSelectedItems {
    private List<MessageForwardSingleItem> selectedItem;
    private static final MessageForwardSelectedItems ourInstance = new MessageForwardSelectedItems();

    public static MessageForwardSelectedItems getInstance() {
        return ourInstance;
    }

    private MessageForwardSelectedItems() {
        selectedItem = new ArrayList<>();
    }

    public void addItem(MessageForwardSingleItem item) {
        selectedItem.add(item);
    }

    public void removeItem(MessageForwardSingleItem item) {
        selectedItem.remove(item);
    }

    public void  reinitialize(){
        selectedItem.clear();
    }

    public List<MessageForwardSingleItem> getSelectedItem() {
        return selectedItem;
    }
}
