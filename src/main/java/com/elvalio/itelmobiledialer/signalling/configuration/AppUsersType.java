/*
 * Two-value setting whose builder default is USE_PHONE_CONTACT.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum AppUsersType {
    USE_PHONE_CONTACT, //Default
    USE_SERVER_CONTACT
}
