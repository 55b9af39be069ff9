/*
 * Gathers the integer codes for request types, response outcomes, sub-codes and auto-renew states,
 * plus the billing endpoint URLs. The URLs are built from DialerService.BILLING_URL when the class
 * is initialized. checkIfpaymentAllowd is the only logic here; it reads a plain-text status reply
 * as allowed or not.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;

/**
 * Values are only unique within a group: 4 is both a sub-code and UPDATE_AUTO_RENEW_STATUS, and 21
 * is both a request and a response type. A receiver must know which group a code belongs to.
 */
public class PackageSelectionConstants {


    /*
    *---------------
    * Sub Codes
    *---------------
     */

    public static final int SOCKET_TIMEOUT_EXCEPTION = 4, SOCKET_EXCEPTION = 55, SECOND_REQUEST_FAILURE = 5;



    /*
    *---------------
    * REQUEST TYPES
    *---------------
    */

    public static final int
            GET_PACKAGES_LIST = 1,
            SUBSCRIBE_PACKAGE = 2,
            GET_SUBSCRIBED_PACKAGE = 3,
            UPDATE_AUTO_RENEW_STATUS = 4,
            GET_PACKAGES_GROUP_LIST = 5,
            GET_PACKAGES_BY_GROUP = 6,
            GET_PACKAGES_FOR_SHARE_CREDIT_WITH_CLIENTS = 7,
            SUBSCRIBE_PACKAGE_BY_PAYPAL = 8,
            SHARE_PACKAGE = 9,
            GET_PAYMENT_GATEWAY = 10,
            CHANGE_PARENT_NUMBER = 11,

            GET_OUTGOING_CALL_HISTORY = 12,
            GET_PACKAGE_HISTORY = 13,
            GET_PACKAGE_SHARE_HISTORY = 14,
            GET_CREDIT_SHARE_HISTORY = 15,
            GET_RECHARGE_HISTORY = 16,
            GET_SMS_HISTORY = 17,
            PAY_WITH_EC_MOBILE = 18,
            IS_ALLOWED_TO_RECHARGE = 19,
            GET_GLOBAL_CALLING_CREDITS_AMOUNTS = 20,

            //json data
            GET_PACKAGES_LIST_JSON = 21,
            GET_SUBSCRIBED_PACKAGE_JSON = 22,
            GET_PACKAGES_FOR_SHARE_CREDIT_WITH_CLIENTS_JSON = 23,
            SHARE_PACKAGE_JSON = 24,
            GET_PAYMENT_GATEWAY_JSON = 25;



    /*
    *---------------
    * RESPONSE TYPES
    *---------------
    */

    public static final int
        PACKAGE_GROUP_LIST_SUCCESS = 61,
        PACKAGE_LIST_SUCCESS = 21,
        SUBSCRIPTION_SUCCESS = 31,
        SUBSCRIPTION_FAILED = 32,
        SUBSCRIPTION_DETAILS_SUCCESS = 0,
        SUBSCRIPTION_DETAILS_FAILED = 33,
        AUTO_RENEW_CHANGED = 51,
        SHARE_PACKAGE_SUCCESS = 71,
        SHARE_PACKAGE_FAILED = 81,
        PAYMENT_GATEWAY_TYPE__SUCCESS = 91,
        PAYMENT_GATEWAY_TYPE__FAILED = 101,
        OUTGOING_CALL_HISTORY_SUCCESS = 111,
        OUTGOING_CALL_HISTORY_FAILED = 121,
        PACKAGE_HISTORY_SUCCESS = 131,
        PACKAGE_HISTORY_FAILED = 141,
        PACKAGE_SHARE_HISTORY_SUCCESS = 151,
        PACKAGE_SHARE_HISTORY_FAILED = 161,
        CREDIT_SHARE_HISTORY_SUCCESS = 171,
        CREDIT_SHARE_HISTORY_FAILED = 181,
        RECHARGE_HISTORY_SUCCESS = 191,
        RECHARGE_HISTORY_FAILED = 201,
        SMS_HISTORY_SUCCESS = 211,
        SMS_HISTORY_FAILED = 221,

        PAY_EC_WITH_MOBILE_PASS = 221,
        ALLOWED_TO_PURCHASE = 231,
        NOT_ALLOWED_TO_PURCHASE = 241,
        PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_SUCCESS = 251,
        PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_FAILED = 261,

        //json response
        PAYMENT_GATEWAY_TYPE__SUCCESS_JSON = 271;

    //List error codes
    public static final int VALIDATION_FAILURE = 3, PARSE_FAILURE=6;
    /**
     * Returns true only when the reply, once "status=" and commas are removed, is exactly "0";
     * "status=0," gives "0" and true, while "status=1" gives false.
     */
    public static boolean checkIfpaymentAllowd(String response){
        Log.d("BundleManager", "Response Before Parsing: "+response);
        // replaceAll takes a regular expression, but "status=" holds no special characters, so it
        // matches literally.
        response =  response.replaceAll("status=", "");
        // Removing commas joins any later fields onto the status, so "status=0,5" becomes "05" and
        // is rejected.
        response = response.replaceAll(",","").trim();
        Log.d("BundleManager", "Response After Parsing: "+response);
        return response.trim().equalsIgnoreCase("0");
    }

    /*
    *---------------
    * AUTO RENEW STATUS
    *---------------
    */
    public static final int AUTO_RENEW_NOT_CONFIGURED = 0, AUTO_RENEW_ENABLED = 1, AUTO_RENEW_DISABLED = 2;


    /*
    *---------------
    * SERVER STRINGS
    *---------------
    */

    public static String packageUrl = DialerService.BILLING_URL + "/api/packageApi.jsp";
    /**
     * These are non-final statics whose values are fixed at class initialization; a later
     * BILLING_URL value is not picked up unless a field is reassigned.
     */
    public static String packageHandlerUrl = DialerService.BILLING_URL + "/api/packageHandler.jsp";

    /**
     * URLs ending in "?" expect callers to append query parameters directly; the two above have no
     * "?".
     */
    public static String rechargeServerUri = DialerService.BILLING_URL + "/api/rechargeByAPI.jsp?";
    public static String addFundApi = DialerService.BILLING_URL + "/api/addFundAPI.jsp?";
    public static String parentChangeApi = DialerService.BILLING_URL + "/api/parentChangeAPI.jsp?";
    public static String OutgoingCallHistoryApi = DialerService.BILLING_URL + "/api/callHistoryApi.jsp?";
    public static String packageHistoryAPI = DialerService.BILLING_URL + "/api/packageHistoryAPI.jsp?";
    public static String packageShareHistoryAPI = DialerService.BILLING_URL + "/api/packageShareHistoryAPI.jsp?";
    public static String creditShareHistoryAPI = DialerService.BILLING_URL + "/api/creditShareHistoryAPI.jsp?";
    public static String rechargeHistoryAPI = DialerService.BILLING_URL + "/api/rechargeHistoryAPI.jsp?";
    public static String isAllowedToRechargeAPI = DialerService.BILLING_URL + "/api/isAllowedToRecharge.jsp?";
    public static String smsHistoryAPI = DialerService.BILLING_URL + "/api/smsHistoryAPI.jsp?";
}
