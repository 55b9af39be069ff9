/*
 * Holds a public static flag, initially true, and an empty main.
 */
package com.elvalio.itelmobiledialer.testunit;

public class InAppManualTest {
    public static boolean enable = true;

    public static void main(String[] args) {
    }

}
