/*
 * Lets a caller read the current list of selected Contact objects and add or remove one contact at
 * a time.
 */
package com.elvalio.itelmobiledialer.interfaces;

import com.elvalio.itelmobiledialer.model.Contact;

import java.util.ArrayList;

public interface SelectionActivity {
    ArrayList<Contact> getSelectionList();

    void addItemToSelectionList(Contact contact);

    void removeItemFromSelectionList(Contact contact);
}
