/*
 * Holds the latest advanced-search contact list in one static list so other code can read it
 * later. set() turns each API contact into an app Contact, and getData() returns that same list.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchContactsDeposit {
    private static List<Contact> contacts = new ArrayList<>();

    /**
     * Deposits contacts so that they can be used later.
     *
     * @param newData new set of data
     */
    public static void set(List<com.elvalio.itelmobiledialer.contact.advancedsearch.api.Contact> newData) {
        // The list is cleared before the null check, so passing null leaves it empty.
        contacts.clear();
        if (newData != null)
            for (com.elvalio.itelmobiledialer.contact.advancedsearch.api.Contact contact : newData)
                contacts.add(
                        Contact.newBuilder()
                                .withName(contact.getName())
                                .withOfficeName(contact.getOfficeName())
                                .withProcessedNumber(contact.getActualPin())
                                .withNumber(contact.getActualPin())
                                .withDesignation(contact.getDesignation())
                                .withEmail(contact.getEmail())
                                .withPhoneNumber(contact.getActualPin())
                                .withProfilePicture(contact.getProfilePicture())
                                .withProfileHash(contact.getProfileHash())
                                .build()
                );
    }

    /**
     * Returns registered data
     *
     * @return last registered contact list
     */
    public static List<Contact> getData() {
        // This is the live list, not a copy, so a later set() clears and refills it under any
        // caller that kept it.
        return contacts;
    }
  }
