/*
 * Holds a main method with an empty body.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

public class Test {

    public static void main(String args[]) {
    }
}
