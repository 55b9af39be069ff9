/*
 * Public holder for one contact string and an integer status, initialised to null and -1.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

public class UnblockUtil {

    public String unblockContact;
    public int status;

    public UnblockUtil()
    {
        unblockContact = null;
        status = -1;
    }
}
