/*
 * Builds randomised demo records for tests, either one call log entry at a time or a fixed-size
 * list of contacts, with every field drawn from RandomData.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

public class DemoData {
    /**
     * Each call returns a new entry. recordFilePath is always left null, and callID is a fresh
     * UUID, so repeated entries never share an identifier.
     */
    public static CallLogEntry getCallLogEntry() {
        CallLogEntry callLogEntry = new CallLogEntry();

        callLogEntry.callType = RandomData.callType();
        callLogEntry.type = RandomData.callLogType();
        callLogEntry.time = RandomData.getRandomDate();
        callLogEntry.recordFilePath = null;
        callLogEntry.number = RandomData.number();
        callLogEntry.isVideoCall = RandomData.randomBoolean();
        callLogEntry.duration = RandomData.duration();
        callLogEntry.callStarted = RandomData.randomBoolean();
        callLogEntry.callRate = RandomData.callRate();
        callLogEntry.callID = RandomData.callId();

        return callLogEntry;
    }

    public static List<Contact> getPbxContacts()
    {
        List<Contact> data = new ArrayList<>();

        // Always returns exactly 50 contacts. number and processedNumber come from two separate
        // draws, so one contact's two numbers may differ, and values can repeat across contacts.
        for (int i = 0; i<50; i++)
        {
            Contact pbxContact = Contact.newBuilder()
                    .withName(RandomData.getName())
                    .withNumber(RandomData.number())
                    .withDesignation(RandomData.designation())
                    .withOfficeName(RandomData.officeName())
                    .withProcessedNumber(RandomData.number())
                    .withIsSignedUp(RandomData.randomBoolean())
                    .build();

            data.add(pbxContact);
        }

        return data;
    }

}
