/*
 * Six named states with no attached values or behaviour.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum DisplayStatus {
    Registered,
    Unregistered,
    Registering,
    InvalidCode,
    InvalidLogin,
    Empty
}
