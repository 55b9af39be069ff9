/*
 * Integer codes for three encoding levels; only their values are defined here.
 */
package com.elvalio.itelmobiledialer.signalling;

public class EncodingLevel {
    public static final int NORMAL_ENCODING = 0;
    public static final int DOUBLE_ENCODING = 1;
    public static final int RANDOM_LENGTH_HEADER = 2;
}
