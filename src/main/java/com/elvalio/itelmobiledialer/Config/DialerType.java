/*
 * Dialer modes; prepare passes Regular to NatureTypeConfig.withDialerType.
 */
package com.elvalio.itelmobiledialer.Config;

public enum DialerType {
    Regular, Pbx
}
