package com.elvalio.itelmobiledialer.contact.picker;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;

import java.util.List;

/**
 * Receives the numbers picked in ContactPickerActivity and the rows they came from.
 */
public interface ContactPickedListener {
    void onContactPicked(List<String> contacts, List<ContactListItem> contactItems);
}
