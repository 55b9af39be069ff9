package com.elvalio.itelmobiledialer.data;

import android.util.Base64;

import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;

import java.nio.charset.StandardCharsets;

/**
 * Encodes preference keys and String values when NatureTypeConfig turns on the encrypted shared
 * preference; otherwise keys and values are stored as given. Encoded text is URL-safe Base64, so a
 * value read back through getDecodedValue is the value that was put.
 */
public class SharedPrefEncrypt {

    private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

    public static String getEncodedKey(String key) {
        return encode(key);
    }

    public static String getEncodedValue(String value) {
        return encode(value);
    }

    public static String getDecodedValue(String value) {
        if (value == null || !NatureTypeConfig.isUseEncryptedSharedPref()) return value;
        try {
            return new String(Base64.decode(value, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // stored before encoding was switched on
            return value;
        }
    }

    private static String encode(String text) {
        if (text == null || !NatureTypeConfig.isUseEncryptedSharedPref()) return text;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }
}
