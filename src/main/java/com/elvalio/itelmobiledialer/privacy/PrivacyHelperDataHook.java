/*
 * Supplies the user name, password and subscriber numbers that privacy packets carry.
 */
package com.elvalio.itelmobiledialer.privacy;

import java.util.ArrayList;

public interface PrivacyHelperDataHook {
    ArrayList<String> getSubscriberNumbers();

    String getUserName();

    String getUserPassword();
}
