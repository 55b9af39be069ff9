/*
 * Holds the single shared Random behind all demo values and turns it into typed picks: index
 * lookups into RandomSource arrays, the name, designation and office lists, bounded integers and
 * past times.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;
import java.util.UUID;

class RandomData
{
    private static Random random = new Random();

    static String callId()
    {
        return UUID.randomUUID().toString();
    }

    static String number()
    {
        return RandomSource.processedNumber[random.nextInt(RandomSource.processedNumber.length)];
    }

    static int callType()
    {
        return RandomSource.callTypes[random.nextInt(RandomSource.callTypes.length)];
    }

    static short callLogType()
    {
        return RandomSource.callLogType[random.nextInt(RandomSource.callLogType.length)];
    }

    static boolean randomBoolean()
    {
        return random.nextBoolean();
    }

    static int duration()
    {
        // Gives 0 to 249 inclusive, since the bound passed to nextInt is exclusive.
        return random.nextInt(250);
    }

    static double callRate()
    {
        return RandomSource.callRates[random.nextInt(RandomSource.callRates.length)];
    }

    static long getRandomDate() {
        // 259,200,000 ms is three days, so the time falls between now and just under three days
        // ago.
        return System.currentTimeMillis() - random.nextInt(259200000);
    }

    public static String getName()
    {
       return DemoNames.get(random);
    }

    public static String designation()
    {
        return DemoDesignation.get(random);
    }

    public static String officeName()
    {
        return DemoOffice.get(random);
    }
}
