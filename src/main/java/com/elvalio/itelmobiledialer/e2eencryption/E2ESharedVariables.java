/*
 * Static key material, plus a synchronized map from buddy or group id to its retry thread, which
 * the receiver interrupts.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class E2ESharedVariables {
    public static String publicKey = null;
    public static String seed = null;
    public static String privateKey = null;

    static Map<String, Thread> threadHashMap = Collections.synchronizedMap(new HashMap<String, Thread>());
}
