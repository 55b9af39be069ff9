package com.elvalio.itelmobiledialer.inappbillingutill;

/**
 * Standard Base64 text of a byte array (RFC 4648, with padding, no line breaks).
 */
public class Base64 {
    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
