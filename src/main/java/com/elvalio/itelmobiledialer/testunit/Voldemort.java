package com.elvalio.itelmobiledialer.testunit;

/**
 * A marker put on code paths under watch: each call counts as a WhiteBox hit of
 * TestType.AVRAKA_DAVRA (WhiteBox.registerForAll must have run).
 */
public class Voldemort {

    public static void avrakaDavra() {
        WhiteBox.hit(TestType.AVRAKA_DAVRA);
    }
}
