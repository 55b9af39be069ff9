/*
 * Kinds of contact list, used to choose the repository query, whether rows offer an unblock
 * control, and which details screen a click opens.
 */
package com.elvalio.itelmobiledialer.contact.list;

public enum  ContactType {
    ALL,
    APP,
    FAVORITE,
    BLOCKED,
    NOT_BLOCKED,
    APP_FOR_FORWARD,
    PBX,
    PBX_FROM_SERVER,
}
