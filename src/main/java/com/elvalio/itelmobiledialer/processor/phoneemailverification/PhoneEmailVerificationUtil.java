/*
 * Holds the state of one verification request, which the helper's send methods fill, its response
 * parser updates and its retry thread reads.
 */
package com.elvalio.itelmobiledialer.processor.phoneemailverification;

public class PhoneEmailVerificationUtil {
    public static final int PHONE_VERIFICATION_REQUEST = 0;
    public static final int  EMAIL_VERIFICATION_REQUEST_1= 1;
    public static final int  EMAIL_VERIFICATION_REQUEST_2= 2;
    String value;
    int status = -1;
    int requestType;
    boolean alreadySentFirstStatus = false;
    String nonce;
    String verificationCode;
    int requestNumber;
}
