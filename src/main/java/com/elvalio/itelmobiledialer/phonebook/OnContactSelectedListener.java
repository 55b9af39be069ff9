/*
 * Callback for a contact selection, with the contact's data passed as a Bundle.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

public interface OnContactSelectedListener {
    void onContactSelected(Bundle bundle);
}
