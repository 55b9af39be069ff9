/*
 * Declares string keys for the phone or email verification steps, their statuses, the nonce, the
 * code and the request type, plus a network problem action. Each value is identical to its
 * constant's name, so a key seen in stored data maps straight back to its constant.
 */
package com.elvalio.itelmobiledialer.signalling;

public class SdkConstants {
    /**
     * Keys come in FIRST and SECOND pairs, so the two verification steps and their statuses stay
     * distinct.
     */
    public static final String PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION";
    public static final String PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION";
    public static final String NETWORK_PROBLEM_ACTION = "NETWORK_PROBLEM_ACTION";
    public static final String PHONE_TO_VERIFY = "PHONE_TO_VERIFY";
    public static final String EMAIL_TO_VERIFY = "EMAIL_TO_VERIFY";
    public static final String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION";
    public static final String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION";
    public static final String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS";
    public static final String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS";
    public static final String PHONE_OR_EMAIL_VERIFICATION_NONCE = "PHONE_OR_EMAIL_VERIFICATION_NONCE";
    public static final String PHONE_OR_EMAIL_VERIFICATION_CODE = "PHONE_OR_EMAIL_VERIFICATION_CODE";
    public static final String PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE = "PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE";
}
