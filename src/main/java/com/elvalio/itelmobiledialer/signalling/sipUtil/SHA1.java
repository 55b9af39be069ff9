package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHA1 {
    /** Lower-case hex SHA-1 of the UTF-8 bytes of text. */
    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
