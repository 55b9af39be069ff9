package com.elvalio.itelmobiledialer.e2eencryption;

import java.util.HashMap;

public class E2ESharedVariables {
    public static String publicKey = null;
    public static String seed = null;
    public static String privateKey = null;

    static HashMap<String, Thread> threadHashMap = new HashMap<String, Thread>();
}
