/*
 * Callbacks that report enable, disable and failure outcomes of a do-not-disturb setting, plus a
 * status text for a switch.
 */
package com.elvalio.itelmobiledialer.did;

public interface OnDoNotDisturbListener {

    void onEnable(boolean isEnabled);

    void onDisable(boolean isDisabled);

    void onFailed(boolean isEnabled);

    void setSwitchStatus(String message);
}
