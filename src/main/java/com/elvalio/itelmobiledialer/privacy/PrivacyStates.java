/*
 * Three privacy levels; AccountPreference stores their ordinals 0, 1 and 2.
 */
package com.elvalio.itelmobiledialer.privacy;

public enum PrivacyStates {
    EveryOne,
    MyContacts,
    NoBody
}
