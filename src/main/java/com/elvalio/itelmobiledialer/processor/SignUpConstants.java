/*
 * Five distinct integer request codes, numbered 100 through 104, shared by implementing or
 * referencing classes.
 */
package com.elvalio.itelmobiledialer.processor;

public interface SignUpConstants {

    int SIGNUP_REQUEST = 100;
    int REGISTRATION_VERIFICATION_REQUEST = 101;
    int VOICE_CALL_REQUEST = 102;
    int SIGN_UP_BY_OTP_IN_CALL_REQUEST = 103;
    int LOG_OUT_REQUEST = 104;

}
