/*
 * Supplies a designation picked uniformly from a fixed list of nine, using the Random the caller
 * passes in so the caller controls the sequence.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;

class DemoDesignation {
    private final static String[] designation = new String[]
            {
                "Doctor", "Pilot", "Teacher", "Hunter", "Driver",
                    "Engineer", "Barber", "Potter", "Retired",
            };

    public static String get(Random random)
    {
        return designation[random.nextInt(designation.length)];
    }

}
