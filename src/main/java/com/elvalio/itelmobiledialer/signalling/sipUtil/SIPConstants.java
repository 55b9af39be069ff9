/*
 * Configuration names and preference keys for the SIP layer; both keys use their own constant name
 * as their value.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

public interface SIPConstants {

    String VIDEO_CONFIGURATION_NAME = "VideoConf";
    String SDK_CONFIGURATION_NAME = "reveSdk";
    String MAIN_HISTORY_LOADINF_FOR_FIRST_TIME = "MAIN_HISTORY_LOADINF_FOR_FIRST_TIME";
    String LAST_ONLINE_TIME = "LAST_ONLINE_TIME";
}
