/*
 * Public holder for one contact string and an integer status, starting as null and -1.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

public class BlockUtil {
    public String blockContact;
    public int status;

    public BlockUtil()
    {
        blockContact = null;
        status = -1;
    }
}
