/*
 * Callback for a contact tap, identified only by its position in the list.
 */
package com.elvalio.itelmobiledialer.phonebook;

public interface OnContactClickedListener {
    void onContactClicked(int position);
}
