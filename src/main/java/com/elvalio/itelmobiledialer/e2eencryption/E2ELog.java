/*
 * Writes a message to standard output as "tag: message".
 */
package com.elvalio.itelmobiledialer.e2eencryption;

public class E2ELog {
    static void print(String tag, String message) {
        System.out.println(tag+": "+message);
    }
}
