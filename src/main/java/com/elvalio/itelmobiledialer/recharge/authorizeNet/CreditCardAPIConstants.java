/*
 * Defines the codes and the server address for talking to a card-payment server, and builds that
 * server's binary messages in a byte array the caller supplies. A message is a four-byte header
 * followed by attributes. The header holds two bytes of message type and two bytes of total
 * length, both big-endian. Each attribute is a two-byte type, a two-byte length and the value
 * bytes. prepareMessage writes the header with length 4, and each addAttribute call reads that
 * length back from bytes 2 and 3, appends after it and rewrites it, so prepareMessage must run
 * first on the same array.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

public class CreditCardAPIConstants {

    public static final int MINIMUM_LENGTH = 4;

    public static boolean If_HIDE_PROGRESS_DIALOGUE = false;

    public static final int USER_NAME = 0x600;

    public static final int PASSWORD = 0x607;
    public static final int NONCE = 0x608;

    public static final int MERCHANT_ID = 0x611;
    public static final int SECRETE_KEY = 0x604;
    public static final int ACCOUNT_ID = 0x606;
    public static final int AMOUNT = 0x609;
    public static final int CURRENCY = 0x610;
    public static final int REFERENCE_ID = 0x61b;

    public static final int CARD_NUMBER = 0x307;
    public static final int CLIENT_ID = 0x300;
    public static final int EXPIRATION_DATE = 0x311;
    public static final int CVV = 0x304;


    public static final int RESPONSE_MESSAGE = 0x31b;
    public static final int STATUS_ID = 0x317;
    public static final int IP_ADDRESS = 0x319;
    public static final int PORT_NUMBER = 0x320;
    public static final int TRANSACTION_ID = 0x321;

    public static final int DEVICE_ID = 0x323;
    public static final int FIRSTNAME = 0x1001;
    public static final int LASTNAME = 0x1002;
    public static final int STREET = 0x1003;
    public static final int CITY = 0x1004;
    public static final int STATE = 0x1005;
    public static final int ZIP = 0x1006;
    public static final int COUNTRYCODE = 0x1007;
    public static final int EMAIL = 0x325;


    public static final int NONCE_REQUEST = 0xC0A;
    public static final int NONCE_RESPONSE = 0xC0B;
    public static final int PAYMENT_INFO_REQUEST = 0xC0C;
    public static final int PAYMENT_INFO_RESPONSE = 0xC0D;

    public static final int PAYMENT_RESPONSE = 0x20A;
    public static final int SEND_NEW_NONCE = 0x20C;
    public static final int PAYMENT_STATUS_REQUEST = 0x10B;
    public static final int PAYMENT_STATUS_RESPONSE = 0x20B;
    public static final int DIALER_PAYMENT_REQUEST = 0x10D;
    public static final int RESPONSE = 0x61C;

    public static int SUCCESS = 1;
    public static int FAILED = 0;
    public static int ERROR_INVALID_TYPE = 100;
    public static int INTERNAL_SERVER_ERROR = 101;
    public static int ERROR_INVALID_PARAMETER = 102;
    public static int ERROR_INVALID_PIN = 103;
    public static int ERROR_INVALID_PIN_OR_PASS = 104;
    public static int ERROR_INSUFFICIENT_PARAMETER = 105;
    public static int INVALID_NONCE = 106;
    public static final int CASHU = 4;
    public static int INVALID_PASSWORD = 108;
    public static int INVALID_USER = 109;
    public static int NEW_NONCE_CREATED = 110;
    public static int HASH_MATCH_FOUND = 111;
    public static int HASH_MATCH_NOT_FOUND = 112;
    public static int INSUFFICIENT_PARAMETER = 113;
    public static int INVALID_PARAMETER = 114;
    public static int PP_NOT_SET = 115;
    public static int SUCCESSFULLY_DOWNLOADED = 116;
    public static int FILE_DATA_CORRUPTED = 117;
    public static int PAYMENT_SUCCESSFUL = 118;
    public static int INVALID_SERIAL_CARD_NO = 119;
    public static int PAYMENT_FAILURE = 120;
    public static int COUNT_NOT_WITHIN_VALID_RANGE = 121;
    public static int RECHARGE_HISTORY_FOUND = 122;
    public static int PAYMENT_AMOUNT_UNMATCHED = 123;
    public static int PAYMENT_CURRENCY_UNMATCHED = 124;
    public static int DUPLICATE_PAYMENT_REQUEST = 125;

    /**
     * The quotes are part of each value, so these match the keys as they appear inside raw JSON
     * text.
     */
    public static final String ACCCESS_TOKEN = "\"access_token\"";
    public static final String EXPIRES = "\"expires_in\"";
    public static long accessTokenExpireTime = 0;

    /** The card server, host:port: the property elvalio.card_address, else port 7500 of the billing host. */
    private static final String[] SERVER_ADDRESS = System.getProperty("elvalio.card_address",
            com.elvalio.api.ServerAddress.host("203.0.113.10") + ":7500").split(":");
    /**
     * Element 0 is the host and element 1 the port. A value with no colon leaves only one element,
     * and a non-numeric port makes parseInt throw; either way this happens while the class is
     * being initialized.
     */
    public static final String SERVER_IP = SERVER_ADDRESS[0];
    public static final int SERVER_PORT = Integer.parseInt(SERVER_ADDRESS[1]);

    /**
     * Splits the type into its high and low bytes, so NONCE_REQUEST 0xC0A becomes 0x0C then 0x0A,
     * and records length 4, the size of the bare header. The returned 4 is the offset where the
     * first attribute goes.
     */
    public static int prepareMessage(byte[] message, int Message_type) {

        message[0] = (byte) ((Message_type >> 8) & 0xFF);
        message[1] = (byte) (Message_type & 0xFF);
        message[2] = 0x00;
        message[3] = 0x04;

        return 4;
    }

    /**
     * Reads bytes index and index+1 as an unsigned big-endian 16-bit value. The 0xFF masks stop
     * Java's signed bytes from sign-extending, so 0x01, 0xF4 gives 500 rather than a negative
     * number.
     */
    public static int twoByteToInt(byte[] data, int index) {
        int t;
        t = data[index] & 0xFF;
        return ((t << 8) | (data[index + 1] & 0xFF));
    }

    /**
     * Each char is cast to a byte, keeping only its low 8 bits, and the length field counts chars.
     * The array's size is not checked, so it needs 4 free bytes more than the value's length.
     * Example: after prepareMessage the length is 4; adding a 5-char value fills bytes 4 to 12 and
     * returns 13, the count to send.
     */
    public static int addAttribute(int attributeType, String attrValue, byte[] message) {
        int len = twoByteToInt(message, 2);
        int length;

        length = attrValue.length();

        message[len++] = (byte) ((attributeType >> 8) & 0xFF);
        message[len++] = (byte) (attributeType & 0xFF);
        message[len++] = (byte) ((length >> 8) & 0xFF);
        message[len++] = (byte) (length & 0xFF);

        for (int i = 0; i < length; i++) {
            message[len++] = (byte) attrValue.charAt(i);
        }

        // Writing the new total back lets the next call append after this attribute instead of
        // overwriting it.
        message[2] = (byte) ((len >> 8) & 0xFF);
        message[3] = (byte) ((len) & 0xFF);

        return len;
    }


}
