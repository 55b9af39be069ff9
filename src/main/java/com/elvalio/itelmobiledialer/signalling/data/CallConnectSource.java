/*
 * Two-constant enum with no attached values or methods.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum CallConnectSource {
    ACCEPT,
    M200OK
}
