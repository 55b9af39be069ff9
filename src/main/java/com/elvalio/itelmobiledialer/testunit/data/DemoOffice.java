/*
 * Supplies an office name picked uniformly from a fixed list of nine. The index comes from the
 * Random the caller passes in, not from one kept here.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;

class DemoOffice {
    private final static String[] offices = new String[]
            {
                    "Acme Systems", "Inaani", "Acme Motors",
                    "Acme Food", "Acme properties", "Songbird", "Acme Antivirus",
                    "Acme Security", "Acme Dredging and construction",
                };

    public static String get(Random random)
    {
        return offices[random.nextInt(offices.length)];
    }

}
