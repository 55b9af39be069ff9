package com.elvalio.itelmobiledialer.testunit;

/**
 * The points of the code whose hits WhiteBox counts.
 */
public enum TestType {
    /**
     * A hit of Voldemort.avrakaDavra, the marker put on code paths under watch.
     */
    AVRAKA_DAVRA
}
