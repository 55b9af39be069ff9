package com.elvalio.itelmobiledialer.topup;

import android.util.Log;

import com.elvalio.itelmobiledialer.util.Util;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Builds the requests to the mobile top-up server and reads its answers, all as CMessage packets
 * (type, length, then type/length/value attributes). Requests carry the user id and, where the
 * server asks for it, the MD5 of challenge + user + password. Answer types are the ones Connector
 * dispatches on (0x10F challenge, 0x20A-0x20E lists and results).
 */
public class TopUpEngine {
    private static final String TAG = "TopUpEngine";

    // request types
    static final int COUNTRY_LIST_REQUEST = 0x10A, OPERATOR_LIST_REQUEST = 0x10B, AMOUNT_REQUEST = 0x10C,
            DIALER_TOPUP_REQUEST = 0x10D, CHECK_STATUS_REQUEST = 0x10E, LOGIN_CHALLENGE_RESPONSE = 0x110,
            LOGOUT_REQUEST = 0x111;
    // attribute types
    static final int USER_ID = 1, PASSWORD = 2, CHALLENGE = 3, COUNTRY_ID = 4, COUNTRY_NAME = 5, OPERATOR_ID = 6,
            OPERATOR_NAME = 7, TOPUP_TYPE_ID = 8, TOPUP_TYPE_NAME = 9, AMOUNT = 10, MOBILE_NO = 11, CURRENCY = 12,
            TOPUP_ID = 13, STATUS_ID = 14, STATUS_TYPE = 15, STATUS_MESSAGE = 16, BALANCE_STATUS = 17, ORG_COST = 18,
            SYSTEM_CURRENCY = 19;

    public static String md5_1(String text) {
        return Util.getMD5Digest(text);
    }

    private static void send(Socket socket, CMessage message) {
        try {
            socket.getOutputStream().write(message.getMessage(), 0, CMessage.getMessageLength(message.getMessage()));
            socket.getOutputStream().flush();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "send failed: " + e);
        }
    }

    private static CMessage message(int type, String userID) {
        CMessage message = new CMessage(type);
        message.prepareMessage();
        message.addAttribute(USER_ID, userID);
        return message;
    }

    public static void sendLoginChallengeResponse(Socket socket, String md5Password) {
        CMessage message = new CMessage(LOGIN_CHALLENGE_RESPONSE);
        message.prepareMessage();
        message.addAttribute(USER_ID, Connector.userID);
        message.addAttribute(PASSWORD, md5Password);
        send(socket, message);
    }

    public static void sendLogoutRequest(Socket socket, String userID, String md5Password) {
        CMessage message = message(LOGOUT_REQUEST, userID);
        message.addAttribute(PASSWORD, md5Password);
        send(socket, message);
    }

    public static void sendTopupCountryListRequest(Socket socket, String userID) {
        send(socket, message(COUNTRY_LIST_REQUEST, userID));
    }

    /** @param password challenge + user + password, sent as its MD5 */
    public static void sendTopupOperatorListRequest(Socket socket, String password, String countryID, String userID) {
        CMessage message = message(OPERATOR_LIST_REQUEST, userID);
        message.addAttribute(PASSWORD, md5_1(password));
        message.addAttribute(COUNTRY_ID, countryID);
        send(socket, message);
    }

    public static void sendTopupAmountRequest(Socket socket, String amount, String operatorID, String topupTypeID, String userID, String password) {
        CMessage message = message(AMOUNT_REQUEST, userID);
        message.addAttribute(PASSWORD, md5_1(password));
        message.addAttribute(OPERATOR_ID, operatorID);
        message.addAttribute(TOPUP_TYPE_ID, topupTypeID);
        message.addAttribute(AMOUNT, amount);
        send(socket, message);
    }

    public static void sendDialerTopupRequest(Socket socket, String operatorID, String mobileNo, String amount, String userID, String password) {
        CMessage message = message(DIALER_TOPUP_REQUEST, userID);
        message.addAttribute(PASSWORD, md5_1(password));
        message.addAttribute(OPERATOR_ID, operatorID);
        message.addAttribute(MOBILE_NO, mobileNo);
        message.addAttribute(AMOUNT, amount);
        send(socket, message);
    }

    public static void sendCheckTopupStatusRequest(Socket socket, String[] topUpIDs, String userID) {
        CMessage message = message(CHECK_STATUS_REQUEST, userID);
        for (String id : topUpIDs) message.addAttribute(TOPUP_ID, id);
        send(socket, message);
    }

    /** Calls the visitor for each attribute of a received packet, in order. */
    private interface Visitor {
        void attribute(int type, String value);
    }

    private static void parse(byte[] response, Visitor visitor) {
        int end = Math.min(CMessage.getMessageLength(response), response.length);
        int i = CMessage.MINIMUM_PACKET_LEN;
        while (i + 4 <= end) {
            int type = CMessage.twoBytesToInt(response, i);
            int length = CMessage.twoBytesToInt(response, i + 2);
            i += 4;
            if (i + length > end) break;
            visitor.attribute(type, new String(response, i, length, StandardCharsets.ISO_8859_1));
            i += length;
        }
    }

    public static String processLoginChallengeRequest(byte[] response) {
        final String[] challenge = {""};
        parse(response, (type, value) -> {
            if (type == CHALLENGE) challenge[0] = value;
        });
        return challenge[0];
    }

    public static CountryListResponse processTopupCountryListResponse(byte[] response) {
        CountryListResponse result = new CountryListResponse();
        final String[] id = {null};
        parse(response, (type, value) -> {
            if (type == PASSWORD || type == CHALLENGE) result.password = value;
            else if (type == COUNTRY_ID) id[0] = value;
            else if (type == COUNTRY_NAME) result.countryList.add(new NameID(id[0], value));
        });
        return result;
    }

    public static OperatorListResponse processTopupOperatorListResponse(byte[] response) {
        OperatorListResponse result = new OperatorListResponse();
        final String[] id = {null};
        parse(response, (type, value) -> {
            if (type == CURRENCY) result.currency = value;
            else if (type == OPERATOR_ID || type == TOPUP_TYPE_ID) id[0] = value;
            else if (type == OPERATOR_NAME) {
                result.operatorList.add(new NameID(id[0], value));
                result.topupTypeList.add(new ArrayList<>());
            } else if (type == TOPUP_TYPE_NAME && !result.topupTypeList.isEmpty()) {
                result.topupTypeList.get(result.topupTypeList.size() - 1).add(new NameID(id[0], value));
            }
        });
        return result;
    }

    public static AmountResponse processTopupAmountResponse(byte[] response) {
        AmountResponse result = new AmountResponse();
        parse(response, (type, value) -> {
            if (type == BALANCE_STATUS) result.balanceStatus = value;
            else if (type == STATUS_MESSAGE) result.statusMessage = value;
            else if (type == ORG_COST) result.orgCost = value;
            else if (type == AMOUNT) result.topUpAmount = value;
            else if (type == SYSTEM_CURRENCY) result.systemCurrency = value;
        });
        return result;
    }

    private static void fill(DialerTopupResponse result, int type, String value) {
        if (type == TOPUP_ID) result.topUpID = value;
        else if (type == STATUS_ID) result.statusID = value;
        else if (type == STATUS_TYPE) result.statusType = value;
        else if (type == STATUS_MESSAGE) result.statusMessage = value;
    }

    public static DialerTopupResponse processDialerTopupResponse(byte[] response) {
        DialerTopupResponse result = new DialerTopupResponse();
        parse(response, (type, value) -> fill(result, type, value));
        return result;
    }

    /** One DialerTopupResponse per TOPUP_ID, with the status attributes that follow it. */
    public static ArrayList<DialerTopupResponse> processCheckTopupStatusResponse(byte[] response) {
        ArrayList<DialerTopupResponse> list = new ArrayList<>();
        parse(response, (type, value) -> {
            if (type == TOPUP_ID) list.add(new DialerTopupResponse());
            if (!list.isEmpty()) fill(list.get(list.size() - 1), type, value);
        });
        return list;
    }
}
