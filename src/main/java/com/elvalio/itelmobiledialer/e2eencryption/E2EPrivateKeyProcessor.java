package com.elvalio.itelmobiledialer.e2eencryption;

/**
 * Derives the private key by rotating the given key string right by the given length
 */

public class E2EPrivateKeyProcessor {

    public static void convertKeyToPrivateKey(String key, int seed) {
        String first_part = key.substring(key.length() - seed);
        String second_part = key.substring(0, key.length() - seed);
        E2ESharedVariables.privateKey = first_part + second_part;
    }
}
