/*
 * Seven constants; the configuration builder defaults to EXPRESS_PLATINUM.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum DialerType {
    EXPRESS_GOLD,
    EXPRESS_PLATINUM,
    PLUS_GOLD,
    PLUS_PLATINUM,
    APP_SPECIFIC,
    TEST,
    BABILON_M
}
