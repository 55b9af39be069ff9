/*
 * Parses one raw access-number record into a number, a country/state/city location and an enabled
 * flag. Colons are first turned into semicolons. The record is then split on semicolons, and the
 * field count picks the layout: 4 fields are number;state;country;flag, 5 are
 * number;city;state;country;flag, and 3 are number, an ignored middle field, then flag.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.material.R;

public class AccessNumber {
    /**
     * Country, state and city start as the "all" string resource, and they keep it whenever the
     * record layout has no field for them.
     */
    String country= Supplier.getString(R.string.all);
    String state= Supplier.getString(R.string.all);
    String city= Supplier.getString(R.string.all);
    String number="";
    boolean isEnable=false;
    public static AccessNumber get(String rawAccessNumber)
    {
        // Either separator is accepted this way, so "123:NY:US:1" is parsed the same as
        // "123;NY;US;1".
        rawAccessNumber=rawAccessNumber.replaceAll(":",";");
        AccessNumber accessNumber=new AccessNumber();
        if (rawAccessNumber.contains(";"))
        {
            String[] data=rawAccessNumber.split(";");
            if (data.length==4)
            {
                accessNumber.number=data[0];
                accessNumber.state=data[1];
                accessNumber.country=data[2];
                try {
                    // Any non-zero integer enables the entry. A non-numeric flag is caught and
                    // only logged, so isEnable stays false.
                    accessNumber.isEnable=Integer.parseInt(data[3])!=0;
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            else if (data.length==5)
            {
                accessNumber.number=data[0];
                accessNumber.city=data[1];
                accessNumber.state=data[2];
                accessNumber.country=data[3];
                try {
                    accessNumber.isEnable=Integer.parseInt(data[4])!=0;
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            else if (data.length==3)
            {
                // The three-field layout sets no location, so all three location fields keep the
                // default. For example, "555;;0" gives number "555" with the flag 0.
                accessNumber.number=data[0];
                try {
                    accessNumber.isEnable=Integer.parseInt(data[2])!=0;
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else {
            // A record with no separator becomes just the number, with the default location and
            // disabled.
            accessNumber.number=rawAccessNumber;
        }

        // Field counts other than 3, 4 or 5 fall through, returning an empty number with the
        // default location.
        return accessNumber;
    }

    @Override
    public String toString() {
        return "AccessNumber{" +
                "country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", number='" + number + '\'' +
                ", isEnable=" + isEnable +
                '}';
    }
}
