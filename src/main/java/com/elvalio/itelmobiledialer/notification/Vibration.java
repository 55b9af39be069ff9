/*
 * Integer codes for vibration modes, from off (0) to long (3).
 */
package com.elvalio.itelmobiledialer.notification;

public interface Vibration {
    int VIBRATION_OFF = 0;
    int VIBRATION_DEFAULT = 1;
    int VIBRATION_SHORT = 2;
    int VIBRATION_LONG = 3;
}
