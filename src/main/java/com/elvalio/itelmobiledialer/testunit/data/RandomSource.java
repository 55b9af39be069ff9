/*
 * Holds the fixed value pools that RandomData samples from uniformly. Each pick is an index into
 * one of these arrays, so adding or removing entries changes the range of demo values with no
 * other code change.
 */
package com.elvalio.itelmobiledialer.testunit.data;

class RandomSource
{
    static int[] callTypes = new int[]{
            1,
            0
    };

    static short[] callLogType = new short[]{
            1,
            0,
            2

    };

    static double[] callRates = new double[]{
            0.05, 0.98, 0.045, 0.001, 0.012
    };

    /**
     * 27 entries, each a 13-digit string. Both the number and processedNumber fields of demo data
     * draw from this list.
     */
    static String[] processedNumber = new String[] {

            "8801700000001",
            "8801700000002", "8801700000003", "8801700000004", "8801700000005",
            "8801700000006", "8801700000007", "8801700000008", "8801700000009",
            "8801700000010", "8801700000011", "8801700000012", "8801700000013",
            "8801700000014", "8801700000015", "8801700000016", "8801700000017",
            "8801700000018", "8801700000019", "8801700000020", "8801700000021",
            "8801700000022", "8801700000023", "8801700000024", "8801700000025",
            "8801700000026", "8801700000027"
    };
}
